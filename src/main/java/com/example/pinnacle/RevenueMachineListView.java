/*
 * Renders one list row per machine from parallel string arrays that share a row index, showing the
 * machine code, meter readings, counted amounts and two figures derived from them. The meter
 * revenue c is (current meter - previous meter) * meter value, the total d is the sum of the five
 * counted amounts, and the loss f is d - c. Each figure's text color is picked by comparing it
 * with fixed thresholds. Image paths are made into URLs by prefixing the base string from
 * globalURLClass. Tapping a row's thumbnail opens a modal dialog with that row's large image.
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
import java.text.DecimalFormat;
import java.text.NumberFormat;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The list has as many rows as machineID has entries; the other arrays supply the values shown for
 * each row.
 */
public class RevenueMachineListView extends ArrayAdapter<String> {

    private Activity context;
    /**
     * Every array below is read at the same position, so each must be at least as long as
     * machineID or getView throws ArrayIndexOutOfBoundsException.
     */
    private String[] machineID;
    private String[] machineImageURL;
    private String[] machineBigImageURL;
    private String[] machineCode;
    private String[] machinePreviousMeter;
    private String[] machineMeter;
    private String[] machineMetervalue;
    private String[] machineBanknote;
    private String[] machineTencoin;
    private String[] machineToken;
    private String[] machineService;
    private String[] machineDefect;
    private String[] machineType;

    public RevenueMachineListView(Activity context, String[] machineID, String[] machineImageURL,String[] machineBigImageURL,String[] machineCode,String[] machinePreviousMeter,String[] machineMeter,String[] machineMetervalue,String[] machineBanknote, String[] machineTencoin,String[] machineToken, String[] machineService,String[] machineDefect,String[] machineType) {
        // machineID is passed as the adapter's data, so its length alone sets the row count.
        super(context, R.layout.revenuemachineview, machineID);

        this.context = context;
        this.machineID = machineID;
        this.machineImageURL = machineImageURL;
        this.machineBigImageURL = machineBigImageURL;
        this.machineCode = machineCode;
        this.machinePreviousMeter = machinePreviousMeter;
        this.machineMeter = machineMeter;
        this.machineMetervalue = machineMetervalue;
        this.machineBanknote = machineBanknote;
        this.machineTencoin = machineTencoin;
        this.machineToken = machineToken;
        this.machineService = machineService;
        this.machineDefect = machineDefect;
        this.machineType = machineType;
    }

    Bitmap bitmap;

    /**
     * Builds or rebinds one row: it fills the cached text views, computes c, d and f from parsed
     * strings, and loads the thumbnail over the network before returning. Any numeric field that
     * is not an integer string makes Integer.parseInt throw NumberFormatException.
     */
    public View getView(final int position, View view, ViewGroup parent) {

        // Groups thousands for display, e.g. 12345 becomes "12,345" and -30 stays "-30".
        NumberFormat nf = new DecimalFormat("#,###");

        globalURLClass gu = globalURLClass.getInstance();
        final String globalurl = gu.getData();


        View r = view;
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
        // saved in the view's tag is reused, which avoids repeated findViewById calls.
        if (r == null) {

            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.revenuemachineview, null, true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) r.getTag();
        }

            // The thumbnail is looked up on every bind instead of being kept in the ViewHolder.
            final ImageView imgRevenueMachine = (ImageView) r.findViewById(R.id.imgRevenueMachine);

        // The tag is reset on every bind so a recycled view's click listener reads the row it now
        // shows, not the row it was first built for.
        imgRevenueMachine.setTag(Integer.valueOf(position));
            imgRevenueMachine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.machineimagedialog);
                    // The dialog can't be dismissed with Back or by touching outside it; only
                    // btnMID closes it.
                    dialog.setCancelable(false);

                    final Button btnMID = (Button) dialog.findViewById(R.id.btnMID);


                    Integer realPosition = (Integer) v.getTag();
                    int  ip = 0;
                    // Falls back to row 0 if the tag is missing.
                    if (realPosition!=null)
                         ip = realPosition;

                    ImageView imgMID =  (ImageView) dialog.findViewById(R.id.imgMID);
                    // GetImageFromURL is given the dialog's ImageView and the full URL of this
                    // row's large image.
                    new GetImageFromURL(imgMID).execute(globalurl+machineBigImageURL[ip]);
                    // PhotoViewAttacher adds pinch-zoom and pan to imgMID; update() makes it
                    // re-measure the current drawable.
                    PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                    photoView.update();
                    btnMID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Close dialog
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                }
            });




        // Row numbers shown to the user start at 1.
        viewHolder.txtRevenueMachineNo.setText(Integer.toString(position+1));

        // Types "6" and "1" each get their own color and every other type a default one; the code
        // text itself is the same in all three branches.
        if(machineType[position].equals("6")){
            viewHolder.txtRevenueMachineCode.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.txtRevenueMachineCode.setText(machineCode[position]);
        }else if(machineType[position].equals("1")){
            viewHolder.txtRevenueMachineCode.setTextColor(Color.parseColor("#4CAF50"));
            viewHolder.txtRevenueMachineCode.setText(machineCode[position]);
        }else{
            viewHolder.txtRevenueMachineCode.setTextColor(Color.parseColor("#26232B"));
            viewHolder.txtRevenueMachineCode.setText(machineCode[position]);
        }

        // A previous meter of "-1" means there is no earlier reading, so the label shows N/A.
        if(machinePreviousMeter[position].equals("-1")){
            viewHolder.txtRevenueMachinePreviousMeter.setText("มิเตอร์ครั้งก่อน=N/A");
        }else{
            viewHolder.txtRevenueMachinePreviousMeter.setText("มิเตอร์ครั้งก่อน="+machinePreviousMeter[position]);
        }

        int a = Integer.parseInt(machinePreviousMeter[position]); //Previous Meter
        int b = Integer.parseInt(machineMeter[position]);         //New Meter
        // Example: previous 1000, current 1250 and meter value 10 give c = 250 * 10 = 2500. When
        // the previous meter is "-1", c is still computed but is never shown, because every branch
        // that displays c or f requires a real previous reading.
        int c = (b-a)*Integer.parseInt(machineMetervalue[position]);

        viewHolder.txtRevenueMachineMeter.setText("มิเตอร์ครั้งนี้="+machineMeter[position]);


        // c is shown only when both readings are usable. It gets one color when it is at most 0,
        // another when it is 15000 or more, and a third for anything in between.
        if(machinePreviousMeter[position].equals("-1")){
            viewHolder.txtRevenueMeterDiff.setTextColor(Color.parseColor("#F10808"));
            viewHolder.txtRevenueMeterDiff.setText("ยอดมิเตอร์=N/A");
        }else{

            if(machineMeter[position].equals("0")){
                viewHolder.txtRevenueMeterDiff.setTextColor(Color.parseColor("#F10808"));
                viewHolder.txtRevenueMeterDiff.setText("ยอดมิเตอร์=N/A");

            }else{

                if(c<=0){
                    viewHolder.txtRevenueMeterDiff.setTextColor(Color.parseColor("#F10808"));
                    viewHolder.txtRevenueMeterDiff.setText("ยอดมิเตอร์="+nf.format(c));
                }else if(c>=15000) {
                    viewHolder.txtRevenueMeterDiff.setTextColor(Color.parseColor("#2745F1"));
                    viewHolder.txtRevenueMeterDiff.setText("ยอดมิเตอร์="+nf.format(c));
                }else {
                    viewHolder.txtRevenueMeterDiff.setTextColor(Color.parseColor("#4CAF50"));
                    viewHolder.txtRevenueMeterDiff.setText("ยอดมิเตอร์="+nf.format(c));
                }
            }
        }

        viewHolder.txtRevenueMachineBanknote.setText("ธนบัตร="+nf.format(Integer.parseInt(machineBanknote[position])));
        viewHolder.txtRevenueMachineTencoin.setText("เหรียญสิบ="+nf.format(Integer.parseInt(machineTencoin[position])));
        viewHolder.txtRevenueMachineToken.setText("โทเคน="+nf.format(Integer.parseInt(machineToken[position])));
        viewHolder.txtRevenueMachineService.setText("เซอร์วิส="+nf.format(Integer.parseInt(machineService[position])));
        viewHolder.txtRevenueMachineDefect.setText("ชำรุด="+nf.format(Integer.parseInt(machineDefect[position])));
        // Example: banknote 2000, tencoin 300, token 100 and service 50 give i = 2450. Adding
        // defect 20 gives d = 2470, and with c = 2500, f = -30.
        int i = Integer.parseInt(machineBanknote[position])+Integer.parseInt(machineTencoin[position])+Integer.parseInt(machineToken[position])+Integer.parseInt(machineService[position]);
        int d = Integer.parseInt(machineDefect[position])+i;
        int f = d-c;
        viewHolder.txtRevenueTotal.setTextColor(Color.parseColor("#2745F1"));
        viewHolder.txtRevenueTotal.setText("ผลรวม="+nf.format(d));

        // Type "1" labels f as ExchangerLoss and every other type as MachineLoss. Both use the
        // same N/A rule as c. f = 0 gets the non-negative color.
        if(machineType[position].equals("1")){
            if(machinePreviousMeter[position].equals("-1") || machineMeter[position].equals("0")){
                viewHolder.txtRevenueMachineloss.setTextColor(Color.parseColor("#F10808"));
                viewHolder.txtRevenueMachineloss.setText("ExchangerLoss=N/A");
            }else{
                if(f<0){
                    viewHolder.txtRevenueMachineloss.setTextColor(Color.parseColor("#F10808"));
                    viewHolder.txtRevenueMachineloss.setText("ExchangerLoss="+nf.format(f));
                }else{
                    viewHolder.txtRevenueMachineloss.setTextColor(Color.parseColor("#4CAF50"));
                    viewHolder.txtRevenueMachineloss.setText("ExchangerLoss="+nf.format(f));
                }
            }
        }else {
            if(machinePreviousMeter[position].equals("-1") || machineMeter[position].equals("0")){
                viewHolder.txtRevenueMachineloss.setTextColor(Color.parseColor("#F10808"));
                viewHolder.txtRevenueMachineloss.setText("MachineLoss=N/A");
            }else {
                if(f<0){
                    viewHolder.txtRevenueMachineloss.setTextColor(Color.parseColor("#F10808"));
                    viewHolder.txtRevenueMachineloss.setText("MachineLoss="+nf.format(f));
                }else{
                    viewHolder.txtRevenueMachineloss.setTextColor(Color.parseColor("#4CAF50"));
                    viewHolder.txtRevenueMachineloss.setText("MachineLoss="+nf.format(f));
                }
            }
        }

        try {
            URL url = new URL(globalurl+machineImageURL[position]);

            // The thumbnail is fetched and decoded inside getView. decodeStream returns null for
            // data it cannot decode, which leaves the ImageView with no bitmap.
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgRevenueMachine.setImageBitmap(bmp);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return r;



    }

    /**
     * Holds the text views of one inflated row so that rebinding a recycled row does no view
     * lookups.
     */
    class ViewHolder
    {

        TextView txtRevenueMachineNo;
        TextView txtRevenueMachineCode;
        TextView txtRevenueMachinePreviousMeter;
        TextView txtRevenueMachineMeter;
        TextView txtRevenueMeterDiff;
        TextView txtRevenueMachineBanknote;
        TextView txtRevenueMachineTencoin;
        TextView txtRevenueMachineToken;
        TextView txtRevenueMachineService;
        TextView txtRevenueMachineDefect;
        TextView txtRevenueMachineloss;
        TextView txtRevenueTotal;

        ViewHolder(View v)
        {

            txtRevenueMachineNo =(TextView) v.findViewById(R.id.txtRevenueMachineNo);
            txtRevenueMachineCode =(TextView) v.findViewById(R.id.txtRevenueMachineCode);
            txtRevenueMachinePreviousMeter =(TextView) v.findViewById(R.id.txtRevenueMachinePreviousMeter);
            txtRevenueMachineMeter =(TextView) v.findViewById(R.id.txtRevenueMachineMeter);
            txtRevenueMeterDiff =(TextView) v.findViewById(R.id.txtRevenueMeterDiff);
            txtRevenueMachineBanknote =(TextView) v.findViewById(R.id.txtRevenueMachineBanknote);
            txtRevenueMachineTencoin =(TextView) v.findViewById(R.id.txtRevenueMachineTenCoin);
            txtRevenueMachineToken =(TextView) v.findViewById(R.id.txtRevenueMachineToken);
            txtRevenueMachineService =(TextView) v.findViewById(R.id.txtRevenueMachineService);
            txtRevenueMachineDefect =(TextView) v.findViewById(R.id.txtRevenueMachineDefect);
            txtRevenueMachineloss =(TextView) v.findViewById(R.id.txtRevenueMachineloss);
            txtRevenueTotal =(TextView) v.findViewById(R.id.txtRevenueTotal);

        }
    }
}
