/*
 * Adapter that draws one machineview row per machine code: a running number, a code coloured by
 * cash-collect flag and machine type, a type label, the install date reformatted by parseDate, a
 * CASH marker, and a thumbnail fetched from a URL. Image paths in the arrays are relative and get
 * the base URL from globalURLClass prepended. Tapping a thumbnail opens a dialog that loads the
 * larger image through GetImageFromURL and lets it be zoomed with PhotoViewAttacher. All arrays
 * are read at the row position, so each must be at least as long as the code array.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MachineListView extends ArrayAdapter<String>  {


    private String [] machineID;
    private String [] machineCode;
    private String [] machineType;
    private String [] machineCashCollect;
    private String [] machineInstallDate;
    private String [] machineImageURL;
    private String [] machineBigImageURL;
    private Activity context;
    Bitmap bitmap;


        public MachineListView(Activity context, String [] machineID, String [] machineCode, String [] machineType, String [] machineCashCollect
                          , String [] machineInstallDate , String [] machineImageURL , String [] machineBigImageURL) {
        super(context, R.layout.machineview, machineCode);

        this.context = context;
        this.machineID = machineID;
        this.machineCode = machineCode;
        this.machineType = machineType;
        this.machineCashCollect = machineCashCollect;
        this.machineInstallDate = machineInstallDate;
        this.machineImageURL = machineImageURL;
        this.machineBigImageURL = machineBigImageURL;

    }

    @Override
    public View getView (int position , View convertView, ViewGroup parent) {

        // The base URL is read on every bind, so a change in globalURLClass shows up in rows drawn
        // afterwards.
        globalURLClass gu = globalURLClass.getInstance();
        final String globalurl = gu.getData();

        View r = convertView;
        MachineListView.ViewHolder viewHolder = null;
        if (r == null) {

            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.machineview, null, true);
            viewHolder = new MachineListView.ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (MachineListView.ViewHolder) r.getTag();
        }

        // The image view is not in the ViewHolder and is looked up on each bind. Its tag carries
        // this row's position, so the click listener, also replaced on each bind, opens the
        // picture of the row now shown, not the one the recycled view first held.
        final ImageView imgMachineImage = (ImageView) r.findViewById(R.id.imgMachineImage);
        imgMachineImage.setTag(position);
        imgMachineImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                // The back key and taps outside the dialog do not dismiss it; only the close
                // button cancels it.
                dialog.setCancelable(false);

                Button btnMID = (Button) dialog.findViewById(R.id.btnMID);
                Integer realPosition = (Integer)v.getTag();
                int ip;
                // A missing tag falls back to the first row's big image.
                if (realPosition != null) {
                    ip = realPosition;
                 } else {
                    ip = 0;
                  }
                ImageView imgMID = (ImageView) dialog.findViewById(R.id.imgMID);

                new GetImageFromURL(imgMID).execute(globalurl+machineBigImageURL[ip]);

                // The zoom attacher is set on the image view right after the load is started and
                // before the dialog is shown.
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


        //set values in rows
        viewHolder.txtMachineNo.setText(Integer.toString(position + 1));

        // A cash-collect flag of "1" makes the code red whatever the type; otherwise type "6" is
        // blue, type "1" green and anything else the default dark colour. Example: flag "1" with
        // type "6" gives red, not blue.
        if (machineCashCollect[position].equals("1")) {
            viewHolder.txtCode.setTextColor(Color.parseColor("#F10808"));
            viewHolder.txtCode.setText(machineCode[position]);
        } else if (machineType[position].equals("6")) {
            viewHolder.txtCode.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.txtCode.setText(machineCode[position]);
        } else if (machineType[position].equals("1")) {
            viewHolder.txtCode.setTextColor(Color.parseColor("#4CAF50"));
            viewHolder.txtCode.setText(machineCode[position]);
        } else {
            viewHolder.txtCode.setTextColor(Color.parseColor("#26232B"));
            viewHolder.txtCode.setText(machineCode[position]);
        }

        // Types "1" to "8" each have their own label; any other value gets the generic one.
        if (machineType[position].equals("1")) {
            viewHolder.txtType.setText("(ตู้แลกเหรียญ)");
        } else if (machineType[position].equals("2")) {
            viewHolder.txtType.setText("(เครื่องเล่นเกมวัยรุ่น)");
        } else if (machineType[position].equals("3")) {
            viewHolder.txtType.setText("(เครื่องเล่นเกมเด็ก)");
        } else if (machineType[position].equals("4")) {
            viewHolder.txtType.setText("(บ้านบอล)");
        } else if (machineType[position].equals("5")) {
            viewHolder.txtType.setText("(คาราโอเกะ)");
        } else if (machineType[position].equals("6")) {
            viewHolder.txtType.setText("(ตู้คีบตุ๊กตา)");
        } else if (machineType[position].equals("7")) {
            viewHolder.txtType.setText("(เครื่องเล่น VR)");

        } else if (machineType[position].equals("8")) {
            viewHolder.txtType.setText("(เก้าอี้นวด)");
        } else {
            viewHolder.txtType.setText("(เครื่องเล่นอื่นๆ)");
        }

        viewHolder.txtInstallDate.setText(parseDate(machineInstallDate[position]));


        // The empty text in the else branch clears a CASH marker left on a recycled row by an
        // earlier machine.
        if (machineCashCollect[position].equals("1")) {
            viewHolder.txtCashCollect.setText("CASH");
        } else {
            viewHolder.txtCashCollect.setText("");
        }

        // The thumbnail is downloaded and decoded on each bind. On an exception the trace is
        // printed and the row shows no picture.
        imgMachineImage.setImageDrawable(null);
        try {
            URL url = new URL(globalurl+machineImageURL[position]);
            // The connection's stream is decoded directly; if the data cannot be decoded
            // BitmapFactory returns null and the row stays blank.
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgMachineImage.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    return r;
    }

    /**
     * Converts "yyyy-MM-dd" text to day/month/year, where the single-letter d and M drop leading
     * zeros. If the text cannot be parsed, the trace is printed and null is returned.
     */
    public String parseDate(String d) {

        String inputPattern = "yyyy-MM-dd"; // 2015-12-22
        String outputPattern = "d/M/yyyy"; // 22/12/2015
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        Date date = null;
        try {
            date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Caches the row's text views at inflation so a recycled row binds them without calling
     * findViewById again.
     */
    class ViewHolder {

        TextView txtMachineNo;
        TextView txtCode;
        TextView txtType;
        TextView txtCashCollect;
        TextView txtInstallDate;

        ViewHolder (View v) {

            txtMachineNo = (TextView) v.findViewById(R.id.txtMachineNo);
            txtCode = (TextView) v.findViewById(R.id.txtCode);
            txtType = (TextView) v.findViewById(R.id.txtType);
            txtCashCollect = (TextView) v.findViewById(R.id.txtCashCollect);
            txtInstallDate = (TextView) v.findViewById(R.id.txtInstallDate);

        }
    }


}
