package com.example.pinnacle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a picture off the UI thread and shows it in the given ImageView. A picture that can't be
 * fetched leaves the view as it was.
 */
public class GetImageFromURL extends AsyncTask<String, Void, Bitmap> {
    ImageView imgV;

    public GetImageFromURL(ImageView imgV) {
        this.imgV = imgV;
    }

    @Override
    protected Bitmap doInBackground(String... url) {
        try {
            InputStream srt = new URL(url[0]).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(srt);
            srt.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imgV.setImageBitmap(bitmap);
        }
    }
}
