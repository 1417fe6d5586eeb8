/*
 * Shows a repair-work list as rows built from parallel arrays indexed by row position, with code
 * also serving as the adapter's item list. getView inflates or reuses a row with its cached
 * ViewHolder and writes the row number, branch, report date, reporter, detail, repair count and
 * day count. It then chooses the machine-code text and color from code and machinestatus. Only
 * rows with a real machine code read a thumbnail, from the globalURLClass base URL plus image1,
 * inside getView. Tapping the thumbnail opens a zoomable dialog with that row's image2.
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

import uk.co.senab.photoview.PhotoViewAttacher;

public class getrepairworkview extends ArrayAdapter<String> {
    private Activity context;
    /**
     * One entry per row in each array, with at least code.length entries. getView reads jobid only
     * for Job# rows and machinestatus and image1 only for the others, while image2 is read on a
     * tap for any row.
     */
    private String[] jobid,code,image1,image2,
            branchname,branchdescription,date,status,machinestatus,detail,informname,informsurname,repairtimes,datecount;

    /**
     * Day and month without leading zeros, four-digit year.
     */
    public static final String DATE_FORMAT = "d/M/yyyy";
    public getrepairworkview(Activity context, String[] jobid, String[] code,
                              String[] image1, String[] image2, String[] branchname,
                              String[] branchdescription, String[] date, String[] status,
                              String[] machinestatus, String[] detail, String[] informname,
                              String[] informsurname, String[] repairtimes, String[] datecount){
        // Passing code as the item array makes ArrayAdapter report code.length rows, so code
        // decides the positions that getView is asked for.
        super(context, R.layout.getrepairworkview,code);
        this.context=context;
        this.jobid=jobid;
        this.code=code;
        this.image1=image1;
        this.image2=image2;
        this.branchname=branchname;
        this.branchdescription=branchdescription;
        this.date=date;
        this.status=status;
        this.machinestatus=machinestatus;
        this.detail=detail;
        this.informname=informname;
        this.informsurname=informsurname;
        this.repairtimes=repairtimes;
        this.datecount=datecount;
    }

    public View getView(final int position, View view, ViewGroup parent){
        final DecimalFormat df = new DecimalFormat("#,###");
        globalURLClass gu = globalURLClass.getInstance();
        final String globalurl = gu.getData();
        View rowView=view;
        ViewHolder viewHolder = null;
        // A null view means no row to recycle, so the layout is inflated and its holder stored as
        // the tag; otherwise the earlier holder is reused.
        if(rowView==null){
            LayoutInflater layoutInflater= context.getLayoutInflater();
            rowView=layoutInflater.inflate(R.layout.getrepairworkview,null,true);

            viewHolder=new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)rowView.getTag();
        }

        final ImageView imgGRWV = (ImageView)rowView.findViewById(R.id.imgGRWV);
        // The position is tagged and the listener replaced on every bind, so a recycled row's tap
        // opens the picture for the row it now shows.
        imgGRWV.setTag(position);
        imgGRWV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                // Back and outside touches do not close the dialog; only the button wired below
                // does.
                dialog.setCancelable(false);

                final Button btnMID = (Button)dialog.findViewById(R.id.btnMID);
                // the row position is read back from the clicked view's tag
                Integer rmposition = (Integer)view.getTag();
                int position = 0;
                if(rmposition != null) {
                    position = rmposition;
                }
                ImageView imgMID = (ImageView)dialog.findViewById(R.id.imgMID);
                // The large picture uses image2, while the thumbnail uses image1; the full URL
                // goes to GetImageFromURL with the dialog's image view.
                new GetImageFromURL(imgMID).execute(globalurl+image2[position]);

                // PhotoViewAttacher adds pinch and double-tap zoom to the dialog's image view, and
                // update refreshes it for the view's current state.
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

        // Row numbers start at one: position 0 shows 1.
        viewHolder.tvGRWVno.setText(Integer.toString(position+1));
        // A branch named Main with description North shows as Main (North).
        viewHolder.tvGRWVbranchname.setText(branchname[position] + " ("+branchdescription[position]+")");
        // The date string is shown after the label as given; it is not parsed or reformatted here.
        viewHolder.tvGRWVdate.setText("แจ้งวันที่ "+date[position]);
        // First name and surname are joined with one space after the label.
        viewHolder.tvGRWVinformname.setText("ผู้แจ้ง "+informname[position]+" "+ informsurname[position]);
        viewHolder.tvGRWVbriefdetail.setText(detail[position]);
        // Repair count and day count are shown as given, with no number formatting.
        viewHolder.tvGRWVrepairtimes.setText(repairtimes[position]);
        viewHolder.tvGRWVtotalperiod.setText(datecount[position]);
        // A code of exactly "Job#" marks a row with no machine code. It shows "Job#" plus the job
        // id in blue and loads no thumbnail, so a recycled row's thumbnail is cleared.
        if(code[position].equals("Job#")){
            imgGRWV.setImageDrawable(null);
            viewHolder.tvGRWVmachinecode.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvGRWVmachinecode.setText("Job#"+jobid[position]);
        }
        else {
            // A status of exactly 0 gets one code color and any other value a second one; the code
            // text is the same in both cases.
            if(machinestatus[position].equals("0")){
                viewHolder.tvGRWVmachinecode.setTextColor(Color.parseColor("#F10808"));
                viewHolder.tvGRWVmachinecode.setText(code[position]);
            }
            else {
                viewHolder.tvGRWVmachinecode.setTextColor(Color.parseColor("#4CAF50"));
                viewHolder.tvGRWVmachinecode.setText(code[position]);
            }

            // Only machine rows fetch a thumbnail from the base URL plus image1. It is cleared
            // first, so if it cannot be opened, the trace is printed and the row shows none.
            imgGRWV.setImageDrawable(null);
            try {
                URL url = new URL(globalurl+image1[position]);
                Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                imgGRWV.setImageBitmap(bmp);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return rowView;
    }

    /**
     * Caches the row's text views once per inflate; the thumbnail view is not held here and is
     * looked up on every bind.
     */
    class ViewHolder{
        TextView tvGRWVno,tvGRWVbranchname,tvGRWVmachinecode,tvGRWVdate,tvGRWVinformname,
                tvGRWVbriefdetail,tvGRWVrepairtimes,tvGRWVtotalperiod;
        ViewHolder(View v){
            tvGRWVno= (TextView)v.findViewById(R.id.tvGRWVno);
            tvGRWVbranchname= (TextView)v.findViewById(R.id.tvGRWVbranchname);
            tvGRWVmachinecode= (TextView)v.findViewById(R.id.tvGRWVmachinecode);
            tvGRWVdate= (TextView)v.findViewById(R.id.tvGRWVdate);
            tvGRWVinformname= (TextView)v.findViewById(R.id.tvGRWVinformname);
            tvGRWVbriefdetail= (TextView)v.findViewById(R.id.tvGRWVbriefdetail);
            tvGRWVrepairtimes= (TextView)v.findViewById(R.id.tvGRWVrepairtimes);
            tvGRWVtotalperiod = (TextView)v.findViewById(R.id.tvGRWVtotalperiod);
        }
    }
}
