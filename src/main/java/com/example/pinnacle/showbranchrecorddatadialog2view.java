/*
 * List adapter for rows of machine meter readings, built from index-aligned arrays whose row count
 * comes from machineID. getView fills each row through a cached ViewHolder, colours the machine
 * code by its cash-collect flag and type, and formats the meter sale. It also loads a thumbnail
 * from the server base URL plus machineImageURL. Tapping the thumbnail opens a dialog with the
 * larger image from machineBigImageURL, which PhotoViewAttacher makes zoomable.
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
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class showbranchrecorddatadialog2view extends ArrayAdapter<String> {
    private Activity context;
    /**
     * Every array is read at the same position, so each must be at least as long as machineID.
     */
    private String[] machineID, machineImageURL, machineCode, machineType, machineCashCollect, date, previousdate, meter, previousmeter, metersale, machineBigImageURL;

    public showbranchrecorddatadialog2view(Activity context, String[] machineID, String[] machineImageURL, String[] machineBigImageURL, String[] machineCode, String[] machineType, String[] machineCashCollect, String[] date, String[] previousdate, String[] meter, String[] previousmeter, String[] metersale) {
        // Passing machineID to the superclass makes the row count equal to its length.
        super(context, R.layout.showbranchrecorddatadialog2view, machineID);
        this.context = context;
        this.machineID = machineID;
        this.machineImageURL = machineImageURL;
        this.machineBigImageURL = machineBigImageURL;
        this.machineCode = machineCode;
        this.machineType = machineType;
        this.machineCashCollect = machineCashCollect;
        this.date = date;
        this.previousdate = previousdate;
        this.meter = meter;
        this.previousmeter = previousmeter;
        this.metersale = metersale;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NumberFormat nf = new DecimalFormat("#,###");

        //create global URL
        globalURLClass gu = globalURLClass.getInstance();
        // The base URL is read from the singleton on each getView call and put in front of the
        // relative image paths.
        final String globalurl = gu.getData();

        View row=convertView;
        ViewHolder viewHolder = null;

        // A row is inflated only when none is recycled; its ViewHolder is stored as the tag and
        // reused for later positions.
        if(row==null){
            LayoutInflater inflater=context.getLayoutInflater();
            row = inflater.inflate(R.layout.showbranchrecorddatadialog2view, null, true);

            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) row.getTag();
        }

        // The image view is not held in ViewHolder, so it is looked up on each call; its tag keeps
        // the row position for the click handler.
        final ImageView imgSBRDD2V = (ImageView) row.findViewById(R.id.imgSBRDD2V);
        imgSBRDD2V.setTag(position);
        imgSBRDD2V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                dialog.setCancelable(false);

                final Button btnMID = (Button) dialog.findViewById(R.id.btnMID);

                // Reads the position from the tag, with 0 as the fallback when no tag is set, to
                // choose the large image URL.
                Integer realPosition = (Integer) v.getTag();
                int ip = 0;
                if (realPosition != null) {
                    ip = realPosition;
                }
                final ImageView imgMID = (ImageView) dialog.findViewById(R.id.imgMID);
                GetImageFromURL getImg = new GetImageFromURL(imgMID);
                getImg.execute(globalurl + machineBigImageURL[ip]);

                // PhotoViewAttacher adds pinch zoom and panning to the dialog image.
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

        // Rows are numbered from 1.
        viewHolder.tvSBRDD2VNo.setText(Integer.toString(position+1));

        // The cash-collect flag "1" takes priority over type, so such a row is red whatever its
        // type; otherwise type "6" is blue, type "1" green and any other value dark grey.
        if(machineCashCollect[position].equals("1")){
            viewHolder.tvSBRDD2Vcode.setTextColor(Color.parseColor("#F10808"));
            viewHolder.tvSBRDD2Vcode.setText(machineCode[position]);
        }
        else if(machineType[position].equals("6")){
            viewHolder.tvSBRDD2Vcode.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvSBRDD2Vcode.setText(machineCode[position]);
        }
        else if(machineType[position].equals("1")){
            viewHolder.tvSBRDD2Vcode.setTextColor(Color.parseColor("#4CAF50"));
            viewHolder.tvSBRDD2Vcode.setText(machineCode[position]);
        }
        else{
            viewHolder.tvSBRDD2Vcode.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvSBRDD2Vcode.setText(machineCode[position]);
        }
        viewHolder.tvSBRDD2Vdate.setText(parseDate(date[position]));
        viewHolder.tvSBRDD2Vpreviousdate.setText(parseDate(previousdate[position]));
        viewHolder.tvSBRDD2Vmeter.setText(meter[position]);
        viewHolder.tvSBRDD2Vpreviousmeter.setText(previousmeter[position]);
        // metersale must parse as a number, or getView throws; "#,###" groups thousands and drops
        // decimals, so "1234567.6" shows as "1,234,568".
        viewHolder.tvSBRDD2Vmetersale.setText(nf.format(Double.parseDouble(metersale[position])));

        // The thumbnail is fetched and decoded within getView itself; on an I/O error the trace is
        // printed and the view keeps whatever bitmap it already had.
        try {
            URL url = new URL(globalurl+machineImageURL[position]);
            URLConnection connection = url.openConnection();
            InputStream input = connection.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(input);

            imgSBRDD2V.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return row;
    }

    // Function to parse the date string
    public String parseDate(String d) {
        // Converts yyyy-MM-dd to unpadded d/M/yyyy and returns null when the text does not parse.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            Date date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Caches the seven text views of a row so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder{
        TextView tvSBRDD2VNo, tvSBRDD2Vcode, tvSBRDD2Vdate, tvSBRDD2Vpreviousdate, tvSBRDD2Vmeter, tvSBRDD2Vpreviousmeter, tvSBRDD2Vmetersale;

        ViewHolder(View v){
            tvSBRDD2VNo = (TextView) v.findViewById(R.id.tvSBRDD2VNo);
            tvSBRDD2Vcode = (TextView) v.findViewById(R.id.tvSBRDD2Vcode);
            tvSBRDD2Vdate = (TextView) v.findViewById(R.id.tvSBRDD2Vdate);
            tvSBRDD2Vpreviousdate = (TextView) v.findViewById(R.id.tvSBRDD2Vpreviousdate);
            tvSBRDD2Vmeter = (TextView) v.findViewById(R.id.tvSBRDD2Vmeter);
            tvSBRDD2Vpreviousmeter = (TextView) v.findViewById(R.id.tvSBRDD2Vpreviousmeter);
            tvSBRDD2Vmetersale = (TextView) v.findViewById(R.id.tvSBRDD2Vmetersale);
        }
    }
}
