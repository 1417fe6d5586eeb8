/*
 * Shows one list row per machine, with each field taken from parallel string arrays at the row's
 * position. getView reuses rows through ViewHolder and colours the machine code by the cash
 * collect flag and the type. It formats the sale and loads a thumbnail from the global base URL
 * plus a relative path. Tapping the thumbnail opens a dialog showing the larger image.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class showbranchrecorddatadialog3view extends ArrayAdapter<String> {
    /**
     * Parallel arrays: entry i of each describes the same machine. Only machineID decides the row
     * count, so any shorter array throws ArrayIndexOutOfBoundsException once its end is passed.
     */
    private String[] machineID, machineImageURL, machineBigImageURL, machineCode, machineType, machineCashCollect, metercount, metersale;
    private Activity context;

    public showbranchrecorddatadialog3view(Activity context, String[] machineID, String[] machineImageURL, String[] machineBigImageURL, String[] machineCode, String[] machineType, String[] machineCashCollect, String[] metercount, String[] metersale) {
        super(context, R.layout.showbranchrecorddatadialog3view, machineID);
        this.context = context;
        this.machineID = machineID;
        this.machineImageURL = machineImageURL;
        this.machineBigImageURL = machineBigImageURL;
        this.machineCode = machineCode;
        this.machineType = machineType;
        this.machineCashCollect = machineCashCollect;
        this.metercount = metercount;
        this.metersale = metersale;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Grouping with no decimals, used for the sale: "1234567.8" becomes "1,234,568". A null or
        // non-numeric sale throws from Double.parseDouble.
        NumberFormat nf = new DecimalFormat("#,###");

        // Both image paths are relative and are appended to this base URL from the shared
        // globalURLClass instance.
        globalURLClass gu = globalURLClass.getInstance();
        String globalurl = gu.getData();

        View v = view;
        ViewHolder viewHolder;
        // A row is inflated, and its TextViews cached in the tag, only when no old row is handed
        // in. A reused row keeps its old values, so every field is set again below.
        if (v == null) {
            v = context.getLayoutInflater().inflate(R.layout.showbranchrecorddatadialog3view, null, true);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // The thumbnail is looked up on each bind rather than cached. Its tag carries the current
        // position, so the click handler can open the right machine; on a recycled row that
        // handler replaces the earlier one.
        ImageView imgSBRDD3V = (ImageView) v.findViewById(R.id.imgSBRDD3V);
        imgSBRDD3V.setTag(position);
        imgSBRDD3V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                // Back presses and outside taps do not close the dialog; only btnMID does.
                dialog.setCancelable(false);
                Button btnMID = (Button) dialog.findViewById(R.id.btnMID);
                // Position read back from the tapped view's tag; if the tag is absent, index 0 is
                // used.
                Integer realPosition = (Integer) v.getTag();
                int ip = 0;
                if (realPosition != null) {
                    ip = realPosition;
                }
                ImageView imgMID = (ImageView) dialog.findViewById(R.id.imgMID);
                // GetImageFromURL fetches the large image into imgMID, and PhotoViewAttacher is
                // then attached to that same view for zoom and pan.
                new GetImageFromURL(imgMID).execute(globalurl + machineBigImageURL[ip]);
                PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                photoView.update();
                btnMID.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        viewHolder.tvSBRDD3VNo.setText(Integer.toString(position + 1));
        //if machineCashCollect == 1 display spicific machineCode in red
        if (machineCashCollect[position].equals("1")) {
            viewHolder.tvSBRDD3Vcode.setTextColor((Color.parseColor("#F10808")));
            viewHolder.tvSBRDD3Vcode.setText(machineCode[position]);
            // if machineType == 6 display spicific machineCode in blue
        } else if (machineType[position].equals("6")) {
            viewHolder.tvSBRDD3Vcode.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvSBRDD3Vcode.setText(machineCode[position]);
            // if machineType == 1 display spicific machineCode in green
        } else if (machineType[position].equals("1")) {
            viewHolder.tvSBRDD3Vcode.setTextColor(Color.parseColor("#4CAF50"));
            viewHolder.tvSBRDD3Vcode.setText(machineCode[position]);
        } else {
            viewHolder.tvSBRDD3Vcode.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvSBRDD3Vcode.setText(machineCode[position]);
        }
        // display count
        viewHolder.tvSBRDD3Vcount.setText(metercount[position]);
        // display sale
        viewHolder.tvSBRDD3Vsale.setText(nf.format(Double.parseDouble(metersale[position])));

        // fatch image
        try {
            // The thumbnail is read within this call by opening the URL stream and decoding it. On
            // a bad URL or an I/O error, the stack trace is printed and the view keeps the bitmap
            // it last showed.
            URL url = new URL(globalurl + machineImageURL[position]); // link string
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgSBRDD3V.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Returns null when the text does not parse as yyyy-MM-dd; otherwise the day and month lose
     * their leading zeros.
     */
    public String parseDate(String date) { // yyyy-MM-dd ->  d/M/yyyy
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date Date = null;
        String str = null;
        try {
            Date = inputFormat.parse(date);
            str = outputFormat.format(Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    class ViewHolder {
        TextView tvSBRDD3VNo, tvSBRDD3Vcode, tvSBRDD3Vcount, tvSBRDD3Vsale;

        ViewHolder(View v) {
            tvSBRDD3VNo = (TextView) v.findViewById(R.id.tvSBRDD3VNo);
            tvSBRDD3Vcode = (TextView) v.findViewById(R.id.tvSBRDD3Vcode);
            tvSBRDD3Vcount = (TextView) v.findViewById(R.id.tvSBRDD3Vcount);
            tvSBRDD3Vsale = (TextView) v.findViewById(R.id.tvSBRDD3Vsale);
        }
    }

}
