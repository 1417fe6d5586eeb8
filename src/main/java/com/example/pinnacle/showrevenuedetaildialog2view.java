/*
 * Builds one list row per machine for a revenue detail screen from parallel string arrays. The
 * constructor keeps the arrays, and getView reads entry `position` of each to fill a recycled or
 * new row through a ViewHolder. Each row shows the previous and current meter readings, a meter
 * amount and the five collected amounts with their sum. It also shows the loss and a thumbnail
 * fetched from a base URL. Tapping the thumbnail opens a dialog with the second image for that
 * row. Every number arrives as a string and is parsed again each time a row is drawn.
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
import java.text.DecimalFormat;
import java.text.NumberFormat;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Row adapter for the revenue detail list. All fifteen arrays are index-aligned: entry i of each
 * describes the same machine.
 */
public class showrevenuedetaildialog2view extends ArrayAdapter<String> {
    /**
     * Used to get the LayoutInflater when a row must be inflated rather than reused.
     */
    private Activity context;
    private String[] ddmachineid;
    private String[] ddmachinecode;
    private String[] ddmachinetype;
    private String[] ddmachineimage1;
    private String[] ddmachineimage2;
    private String[] ddrevenuedate;
    private String[] ddpreviousrevenuedate;
    private String[] ddmeter;
    private String[] ddpreviousmeter;
    private String[] ddcash;
    private String[] ddcoin;
    private String[] ddtoken;
    private String[] ddservice;
    private String[] dddefect;
    private String[] ddmetervalue;

    public showrevenuedetaildialog2view(Activity context,String[] ddmachineid,
                                String[] ddmachinecode,
                                String[] ddmachinetype,
                                String[] ddmachineimage1,
                                String[] ddmachineimage2,
                                String[]  ddrevenuedate,
                                String[]  ddpreviousrevenuedate,
                                String[]  ddmeter,
                                String[]  ddpreviousmeter,
                                String[]  ddcash ,
                                String[]  ddcoin ,
                                String[]  ddtoken,
                                String[]  ddservice,
                                String[]  dddefect,
                                String[]  ddmetervalue
        ) {
        // ddmachineid is the adapter's backing list, so getCount is its length and every other
        // array must be at least that long.
        super(context, R.layout.showrevenuedetaildialog2view, ddmachineid);
        this.context = context;
        this.ddmachineid=ddmachineid;
        this.ddmachinecode=ddmachinecode;
        this.ddmachinetype=ddmachinetype;
        this.ddmachineimage1=ddmachineimage1;
        this.ddmachineimage2=ddmachineimage2;
        this.ddrevenuedate=ddrevenuedate;
        this.ddpreviousrevenuedate=ddpreviousrevenuedate;
        this.ddmeter=ddmeter;
        this.ddpreviousmeter=ddpreviousmeter;
        this.ddcash=ddcash;
        this.ddcoin=ddcoin;
        this.ddtoken=ddtoken;
        this.ddservice=ddservice;
        this.dddefect=dddefect;
        this.ddmetervalue=ddmetervalue;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Groups thousands and drops fractions, e.g. 1234567 becomes "1,234,567" and 500.6 becomes
        // "501".
        NumberFormat nf = new DecimalFormat("#,###");
        final globalURLClass gu=globalURLClass.getInstance();
        // The value from the globalURLClass instance is prefixed to both image paths below.
        final String globalurl=gu.getData();
        View r=view;
        ViewHolder viewHolder=null;
        // A null view means nothing can be recycled, so a row is inflated and its holder is stored
        // as the tag; otherwise the holder from that tag is reused.
        if(r==null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r=layoutInflater.inflate(R.layout.showrevenuedetaildialog2view,null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)r.getTag();
        }
        // The image view is not in the ViewHolder, so it is looked up on every call.
        final ImageView imgSRDD2V=(ImageView)r.findViewById(R.id.imgSRDD2V);
        // The row index is stored on the view so the click handler, which may run after the row is
        // recycled, knows which image to open.
        imgSRDD2V.setTag(position);
        imgSRDD2V.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                // Not cancelable, so back or an outside tap won't close it; only btnMID does.
                dialog.setCancelable(false);
                final Button btnMID=dialog.findViewById(R.id.btnMID);

                int ip=0;
                Integer realPosition = (Integer) v.getTag();
                // Falls back to index 0 when the tag is missing.
                if(realPosition !=null) {
                    ip=realPosition;
                }
                ImageView imgMID=dialog.findViewById(R.id.imgMID);
                new GetImageFromURL(imgMID).execute(globalurl+ddmachineimage2[ip]);
                // PhotoViewAttacher adds pinch zoom and pan to the dialog image.
                PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
        // Row numbers are shown 1-based.
        viewHolder.txtSRDD2Vno.setText(Integer.toString(position+1));
        // Only the text color depends on whether the type equals "6"; the code text is the same in
        // both branches.
        if("6".equals(ddmachinetype[position])) {
            viewHolder.txtSRDD2Vcode.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.txtSRDD2Vcode.setText(ddmachinecode[position]);
        }else {
            viewHolder.txtSRDD2Vcode.setTextColor(Color.parseColor("#26232B"));
            viewHolder.txtSRDD2Vcode.setText(ddmachinecode[position]);
        }

        // A previous meter of "-1" or "0" counts as no earlier reading, and a fixed message is
        // shown instead of the date and value.
        if(!ddpreviousmeter[position].equals("-1") && !ddpreviousmeter[position].equals("0")) {
            viewHolder.txtSRDD2Vprevious.setText(ddpreviousrevenuedate[position]+" = "+ddpreviousmeter[position]);
        }else {
            viewHolder.txtSRDD2Vprevious.setText("ไม่มีข้อมูลมิเตอร์ครั้งก่อน");
        }

        viewHolder.txtSRDD2Vnow.setText(ddrevenuedate[position]+" = "+ddmeter[position]);
        double meteramount=0;
        // A meter that went backwards, or a missing previous reading, gives a meter amount of 0.
        // Otherwise each meter unit counts as the machine's metervalue, e.g. 1250 - 1200 = 50 units
        // at metervalue 10 -> 500.
        if (Double.parseDouble(ddmeter[position])<Double.parseDouble(ddpreviousmeter[position])
                || Double.parseDouble(ddpreviousmeter[position])==0
                || Double.parseDouble(ddpreviousmeter[position])==-1) {
            meteramount=0;
            viewHolder.txtSRDD2Vmeteramount.setText("ยอดมิเตอร์ = "+nf.format(meteramount));
        }else {
            meteramount=(Double.parseDouble(ddmeter[position])-Double.parseDouble(ddpreviousmeter[position]))*Double.parseDouble(ddmetervalue[position]);
            viewHolder.txtSRDD2Vmeteramount.setText("ยอดมิเตอร์ = "+nf.format(meteramount));
        }

        // Sums cash, coin, token, service and defect, e.g. 300 + 100 + 50 + 20 + 10 = 480.
        double total=Double.parseDouble(ddcash[position])+Double.parseDouble(ddcoin[position])+
                Double.parseDouble(ddtoken[position])+Double.parseDouble(ddservice[position])+
                Double.parseDouble(dddefect[position]);
        double loss=0;
        // With no usable meter amount the loss is forced to 0, so a missing reading never appears
        // as a loss.
        if(meteramount==0){
            loss=0;
        }else {
            // Collected total minus expected meter amount; e.g. 480 - 500 = -20, which takes the
            // second color below.
            loss=total-meteramount;
        }
        if(loss>=0){
            viewHolder.txtSRDD2Vmachineloss.setTextColor(Color.parseColor("#26232B"));
            viewHolder.txtSRDD2Vmachineloss.setText("Loss = "+nf.format(loss));
        }else {
            viewHolder.txtSRDD2Vmachineloss.setTextColor(Color.parseColor("#F10808"));
            viewHolder.txtSRDD2Vmachineloss.setText("Loss = "+nf.format(loss));
        }

        // These five fields are parsed with Integer.parseInt, so they must be whole-number strings
        // or a NumberFormatException is thrown; the total above uses Double instead.
        viewHolder.txtSRDD2Vcash.setText("ธนบัตร="+nf.format(Integer.parseInt(ddcash[position])));
        viewHolder.txtSRDD2Vcoin.setText("เหรียญสิบ="+nf.format(Integer.parseInt(ddcoin[position])));
        viewHolder.txtSRDD2Vtoken.setText("โทเคน="+nf.format(Integer.parseInt(ddtoken[position])));
        viewHolder.txtSRDD2Vservice.setText("เซอร์วิส="+nf.format(Integer.parseInt(ddservice[position])));
        viewHolder.txtSRDD2Vdefect.setText("ชำรุด="+nf.format(Integer.parseInt(dddefect[position])));
        viewHolder.txtSRDD2Vtotal.setText("ผลรวม="+nf.format(total));

        // Opens the stream and decodes the thumbnail within getView itself. A malformed URL or I/O
        // failure is only printed, and the image view then keeps whatever bitmap it already held.
        try {
            Bitmap bmp=null;
            URL myFileUrl = new URL(globalurl + ddmachineimage1[position]);
            InputStream is = myFileUrl.openConnection().getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            imgSRDD2V.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return r;
    }
    /**
     * Caches the text views of one inflated row so recycled rows skip repeated findViewById calls;
     * it is created once per inflation and carried in the row's tag.
     */
    class ViewHolder {
        TextView txtSRDD2Vno;
        TextView txtSRDD2Vcode;
        TextView txtSRDD2Vprevious;
        TextView txtSRDD2Vnow;
        TextView txtSRDD2Vmeteramount;
        TextView txtSRDD2Vmachineloss;
        TextView txtSRDD2Vcash;
        TextView txtSRDD2Vcoin;
        TextView txtSRDD2Vtoken;
        TextView txtSRDD2Vservice;
        TextView txtSRDD2Vdefect;
        TextView txtSRDD2Vtotal;
        /**
         * Looks up the twelve text views once, right after inflation.
         */
        ViewHolder(View v){
            txtSRDD2Vno=(TextView)v.findViewById(R.id.txtSRDD2Vno);
            txtSRDD2Vcode=(TextView)v.findViewById(R.id.txtSRDD2Vcode);
            txtSRDD2Vprevious=(TextView)v.findViewById(R.id.txtSRDD2Vprevious);
            txtSRDD2Vnow=(TextView)v.findViewById(R.id.txtSRDD2Vnow);
            txtSRDD2Vmeteramount=(TextView)v.findViewById(R.id.txtSRDD2Vmeteramount);
            txtSRDD2Vmachineloss=(TextView)v.findViewById(R.id.txtSRDD2Vmachineloss);
            txtSRDD2Vcash=(TextView)v.findViewById(R.id.txtSRDD2Vcash);
            txtSRDD2Vcoin=(TextView)v.findViewById(R.id.txtSRDD2Vcoin);
            txtSRDD2Vtoken=(TextView)v.findViewById(R.id.txtSRDD2Vtoken);
            txtSRDD2Vservice=(TextView)v.findViewById(R.id.txtSRDD2Vservice);
            txtSRDD2Vdefect=(TextView)v.findViewById(R.id.txtSRDD2Vdefect);
            txtSRDD2Vtotal=(TextView)v.findViewById(R.id.txtSRDD2Vtotal);
        }
    }
}
