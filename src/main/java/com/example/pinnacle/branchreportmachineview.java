/*
 * Adapter that draws one row per machine in a branch report, all from parallel String arrays that
 * share an index. Each row shows a sequence number, the machine code coloured by type and by
 * cash-collect status, the previous and current meter readings, the meter sale and, for
 * cash-collect machines only, the cash sale. It also shows up to two item icons with their usage.
 * Images load asynchronously from the shared base URL plus a per-machine path. Tapping the machine
 * image opens a dialog with a larger, zoomable image.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The row count is the length of machineCode, so every other array needs at least that many
 * entries.
 */
public class branchreportmachineview extends ArrayAdapter<String> {
    private String[] machineID, machineCode, machineType, machineCashCollect,
            machinePreviousMeterDate, machinePreviousMeter, machineMeter, machineMeterSale, machineCashUnitSale, machineCashSale,
            machineItem1ID, machineItem1Usage, machineItem1ImageURL, machineItem2ID, machineItem2Usage, machineItem2ImageURL,
            machineImageURL, machineBigImageURL;
    private Activity context;

    public branchreportmachineview(Activity context, String[] machineID, String[] machineCode, String[] machineType, String[] machineCashCollect,
                             String[] machinePreviousMeterDate, String[] machinePreviousMeter, String[] machineMeter, String[] machineMeterSale, String[] machineCashUnitSale, String[] machineCashSale,
                             String[] machineItem1ID, String[] machineItem1Usage, String[] machineItem1ImageURL,String[] machineItem2ID, String[] machineItem2Usage, String[] machineItem2ImageURL,
                             String[] machineImageURL, String[] machineBigImageURL) {
        // machineCode is the backing list that ArrayAdapter counts; the other arrays are only
        // indexed.
        super(context, R.layout.branchreportmachineview, machineCode);
        this.context = context;
        this.machineID = machineID;
        this.machineCode = machineCode;
        this.machineType = machineType;
        this.machineCashCollect = machineCashCollect;
        this.machinePreviousMeterDate = machinePreviousMeterDate;
        this.machinePreviousMeter = machinePreviousMeter;
        this.machineMeter = machineMeter;
        this.machineMeterSale = machineMeterSale;
        this.machineCashUnitSale = machineCashUnitSale;
        this.machineCashSale = machineCashSale;
        this.machineItem1ID = machineItem1ID;
        this.machineItem1Usage = machineItem1Usage;
        this.machineItem1ImageURL = machineItem1ImageURL;
        this.machineItem2ID = machineItem2ID;
        this.machineItem2Usage = machineItem2Usage;
        this.machineItem2ImageURL = machineItem2ImageURL;
        this.machineImageURL = machineImageURL;
        this.machineBigImageURL = machineBigImageURL;
    }

    /**
     * Rebinds every view on each call because recycled rows keep their previous colours, text and
     * visibility.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        branchreportmachineview.ViewHolder viewHolder;
        // Built on each call; "#,###" adds grouping and drops decimals, so 1234567.4 prints as
        // "1,234,567".
        NumberFormat nf = new DecimalFormat("#,###");
        globalURLClass gu = globalURLClass.getInstance();
        final String globalurl = gu.getData();
        View r = convertView;
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.branchreportmachineview, null, true);
            // The holder keeps the child lookups, so recycled rows skip findViewById.
            viewHolder = new branchreportmachineview.ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (branchreportmachineview.ViewHolder) r.getTag();
        }

        final ImageView imgBRM = r.findViewById(R.id.imgBRM);
        // The machine image is not in the holder. It is looked up on each call and tagged with
        // this position, so the click handler can find which row's large image to load.
        imgBRM.setTag(i);
        imgBRM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view1) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                dialog.setCancelable(false);

                final Button btnMID = dialog.findViewById(R.id.btnMID);

                Integer realPosition = (Integer) view1.getTag();
                int ip = 0;
                // When no tag is present the index falls back to 0, the first machine.
                if (realPosition != null) {
                    ip = realPosition;
                }

                final ImageView imgMID = dialog.findViewById(R.id.imgMID);
                new GetImageFromURL(imgMID).execute(globalurl+machineBigImageURL[ip]);
                // Attaches pinch-zoom and pan handling to the dialog image.
                PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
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

        viewHolder.tvBRMno.setText(Integer.toString(i+1));
        // Cash-collect machines show red. Type "6" is checked afterwards, so blue wins when both
        // apply. Any other machine is dark, also on a recycled row.
        viewHolder.tvBRMcode.setTextColor(Color.parseColor("#26232B"));
        if (machineCashCollect[i].equals("1")) {
            viewHolder.tvBRMcode.setTextColor(Color.parseColor("#F10808"));
        }
        if (machineType[i].equals("6")) {
            viewHolder.tvBRMcode.setTextColor(Color.parseColor("#1935ED"));
        }
        viewHolder.tvBRMcode.setText(machineCode[i]);

        // A value of "-1" in either the date or the reading marks a missing previous reading, and
        // the row shows the "no previous meter data" text instead.
        if (machinePreviousMeterDate[i].equals("-1") || machinePreviousMeter[i].equals("-1")) {
            viewHolder.tvBRMpreviousmeter.setText("ไม่มีข้อมูลมิเตอร์ครั้งก่อน");
        } else {
            viewHolder.tvBRMpreviousmeter.setText(machinePreviousMeterDate[i]+"="+machinePreviousMeter[i]);
        }
        viewHolder.tvBRMmeter.setText("มิเตอร์ครั้งนี้="+machineMeter[i]);
        // Sets colour by meter sale. A value of 0 or below is red, so "0" shows red
        // "ยอดมิเตอร์=0". A value above 1000 is blue, so "1500" shows "1,500". Anything else is
        // dark. A non-numeric string throws NumberFormatException.
        if (Double.parseDouble(machineMeterSale[i]) <= 0) {
            viewHolder.tvBRMdiff.setTextColor(Color.parseColor("#F10808"));
            viewHolder.tvBRMdiff.setText("ยอดมิเตอร์="+nf.format(Double.parseDouble(machineMeterSale[i])));
        } else if (Double.parseDouble(machineMeterSale[i]) > 1000) {
            viewHolder.tvBRMdiff.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvBRMdiff.setText("ยอดมิเตอร์="+nf.format(Double.parseDouble(machineMeterSale[i])));
        } else {
            viewHolder.tvBRMdiff.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvBRMdiff.setText("ยอดมิเตอร์="+nf.format(Double.parseDouble(machineMeterSale[i])));
        }
        // The cash sale shows only for cash-collect machines, with the unit count in brackets, so
        // "12500" and "25" give "ยอดขาย=12,500(25)". Other rows get empty text so that a recycled
        // row drops old text.
        if (machineCashCollect[i].equals("1")) {
            viewHolder.tvBRMcashsale.setText("ยอดขาย="+nf.format(Double.parseDouble(machineCashSale[i]))+"("+machineCashUnitSale[i]+")");
        } else {
            viewHolder.tvBRMcashsale.setText("");
        }

        //preload machine image
        new GetImageFromURL(imgBRM).execute(globalurl + machineImageURL[i]);

        // A usage of "0" hides the icon with INVISIBLE, which keeps its space in the layout, and
        // clears the amount. Any other value shows the icon and loads its image.
        if (machineItem1Usage[i].equals("0")) {
            viewHolder.imgBRMitem1.setVisibility(View.INVISIBLE);
            viewHolder.tvBRMitem1amount.setText("");
        } else {
            viewHolder.imgBRMitem1.setVisibility(View.VISIBLE);
            new GetImageFromURL(viewHolder.imgBRMitem1).execute(globalurl + machineItem1ImageURL[i]);
            viewHolder.tvBRMitem1amount.setText(machineItem1Usage[i]);
        }

        if (machineItem2Usage[i].equals("0")) {
            viewHolder.imgBRMitem2.setVisibility(View.INVISIBLE);
            viewHolder.tvBRMitem2amount.setText("");
        } else {
            viewHolder.imgBRMitem2.setVisibility(View.VISIBLE);
            new GetImageFromURL(viewHolder.imgBRMitem2).execute(globalurl + machineItem2ImageURL[i]);
            viewHolder.tvBRMitem2amount.setText(machineItem2Usage[i]);
        }

        return r;
    }

    /**
     * Caches the row's text and item image views.
     */
    class ViewHolder {
        TextView tvBRMno;
        TextView tvBRMcode;
        TextView tvBRMpreviousmeter;
        TextView tvBRMmeter;
        TextView tvBRMdiff;
        TextView tvBRMcashsale;
        TextView tvBRMitem1amount;
        TextView tvBRMitem2amount;
        ImageView imgBRMitem1, imgBRMitem2;

        ViewHolder(View v){
            tvBRMno = (TextView) v.findViewById(R.id.tvBRMno);
            tvBRMcode = (TextView) v.findViewById(R.id.tvBRMcode);
            tvBRMpreviousmeter = (TextView) v.findViewById(R.id.tvBRMpreviousmeter);
            tvBRMmeter = (TextView) v.findViewById(R.id.tvBRMmeter);
            tvBRMdiff = (TextView) v.findViewById(R.id.tvBRMdiff);
            tvBRMcashsale = (TextView) v.findViewById(R.id.tvBRMcashsale);
            tvBRMitem1amount = (TextView) v.findViewById(R.id.tvBRMitem1amount);
            tvBRMitem2amount = (TextView) v.findViewById(R.id.tvBRMitem2amount);
            imgBRMitem1 = (ImageView) v.findViewById(R.id.imgBRMitem1);
            imgBRMitem2 = (ImageView) v.findViewById(R.id.imgBRMitem2);
        }
    }
}
