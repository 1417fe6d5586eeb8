/*
 * Builds list rows for items with a code, unit, sale and thumbnail, and opens a full-size picture
 * dialog when a thumbnail is tapped. Six parallel arrays back the rows; code is the array given to
 * the superclass, so it fixes the row count. The base address from the globalURLClass singleton is
 * prefixed to the smallurl entry for the thumbnail and to the bigurl entry for the dialog picture.
 * The thumbnail is fetched inside getView itself, while the large picture is handed to
 * GetImageFromURL.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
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

import uk.co.senab.photoview.PhotoViewAttacher;

public class nobranchtransferdatadialog2view extends ArrayAdapter<String> {

    private Activity context;
    private String[] code, type, smallurl, bigurl, unit, sale;

    public nobranchtransferdatadialog2view(Activity context,String[] code,String[] type,String[] smallurl,String[] bigurl,String[] unit,String[] sale) {
        super(context, R.layout.nobranchtransferdatadialog2view, code);
        this.context = context;
        this.code = code;
        this.type = type;
        this.smallurl = smallurl;
        this.bigurl = bigurl;
        this.unit = unit;
        this.sale = sale;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read on every getView call, so a change to the singleton's value affects the next rows
        // drawn.
        globalURLClass gu = globalURLClass.getInstance();
        final String globalurl = gu.getData();

        View r = convertView;
        ViewHolder viewHolder = null;
        if(r==null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.nobranchtransferdatadialog2view, null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) r.getTag();
        }

        // The image view is found directly rather than through the ViewHolder. Its tag is reset to
        // the current position on each call, so a recycled row's click opens the picture for the
        // row it now shows.
        ImageView img = (ImageView) r.findViewById(R.id.imgNBTFDD2V);
        img.setTag(position);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                // Not cancelable, so the back key and outside touches leave the dialog open; only
                // btnMID closes it.
                dialog.setCancelable(false);

                Button btnMID = (Button) dialog.findViewById(R.id.btnMID);
                Integer realPosition = (Integer) view.getTag();
                // Falls back to row 0 if the tapped view carries no position tag.
                int ip = 0;
                if(realPosition != null) {
                    ip = realPosition;
                }

                ImageView img = (ImageView) dialog.findViewById(R.id.imgMID);
                // The full-size address is the base URL followed by the bigurl entry for the
                // tapped row.
                new GetImageFromURL(img).execute(globalurl+bigurl[ip]);

                // Attaches PhotoViewAttacher to the dialog image so the picture it receives can be
                // zoomed.
                PhotoViewAttacher photoView = new PhotoViewAttacher(img);
                photoView.update();

                btnMID.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                dialog.show();
            }
        });

        viewHolder.tvNBTFDD2Vno.setText(Integer.toString(position+1));
        // A type of exactly "1" gives the code one color, and any other value gives a second
        // color.
        if(type[position].equals("1")) {
            viewHolder.tvNBTFDD1Vcode.setTextColor(Color.parseColor("#5F04E1"));
        } else {
            viewHolder.tvNBTFDD1Vcode.setTextColor(Color.parseColor("#E1042D"));
        }
        viewHolder.tvNBTFDD1Vcode.setText(code[position]);
        viewHolder.tvNBTFDD2Vunit.setText(unit[position]);
        viewHolder.tvNBTFDD2Vsale.setText(sale[position]);

        // A malformed URL or a failed read is only logged. The image is cleared first, so a recycled
        // row whose picture fails to load shows none.
        img.setImageBitmap(null);
        URL url = null;
        try {
            // The connection's stream is decoded directly. BitmapFactory returns null for data it
            // cannot decode, and that leaves the view empty.
            url = new URL(globalurl+smallurl[position]);
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            img.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    class ViewHolder{
        TextView tvNBTFDD2Vno, tvNBTFDD1Vcode, tvNBTFDD2Vunit,tvNBTFDD2Vsale;

        ViewHolder(View v){
            tvNBTFDD2Vno = (TextView) v.findViewById(R.id.tvNBTFDD2Vno);
            tvNBTFDD1Vcode = (TextView) v.findViewById(R.id.tvNBTFDD1Vcode);
            tvNBTFDD2Vunit = (TextView) v.findViewById(R.id.tvNBTFDD2Vunit);
            tvNBTFDD2Vsale = (TextView) v.findViewById(R.id.tvNBTFDD2Vsale);
        }
    }
}
