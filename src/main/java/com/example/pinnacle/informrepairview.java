/*
 * Turns parallel string arrays about repair reports into list rows, one row per entry of code.
 * Each row shows a running number, the detail, the report date and reporter, a status label whose
 * text and color follow status, and three counters. The code line's text and color follow code and
 * machinestatus. The thumbnail is fetched from the global base URL plus image1, and tapping it
 * opens a modal dialog that loads image2 for the same row. Rows are reused through a ViewHolder
 * kept in each view's tag.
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

public class informrepairview extends ArrayAdapter<String> {

    public final static String DATE_FORMAT= "d/M/yyyy";
    private String[] jobid;
    private String[] code;
    private String[] image1;
    private String[] image2;
    private String[] detail;
    private String[] informdate;
    private String[] informer;
    private String[] status;
    private String[] machinestatus;
    private String[] repairtimes;
    private String[] interdatecount;
    private String[] datecount;
    private String[] enterdate;
    private Activity context;

    /**
     * Every array is read at the same position, so each must hold at least as many entries as
     * code. Code is the backing list given to super, so it fixes the row count. For example, a
     * code of length 3 makes getView read index 2 of every other array.
     */
    public informrepairview(Activity  context,String[] jobid,String[] code,String[] image1,String[] image2, String[] detail ,String[] informdate,String[] informer,String[] status,String[] machinestatus,String[] repairtimes,String[] interdatecount,String[] datecount,String[] enterdate){
        super(context, R.layout.informrepairview, code);
        this.context = context;
        this.jobid = jobid;
        this.code = code;
        this.image1 = image1;
        this.image2 = image2;
        this.detail = detail;
        this.informdate = informdate;
        this.informer = informer;
        this.status = status;
        this.machinestatus = machinestatus;
        this.repairtimes = repairtimes;
        this.interdatecount = interdatecount;
        this.datecount = datecount;
        this.enterdate = enterdate;
    }

    public View getView(int position, View r, ViewGroup parent) {

        DecimalFormat formatter = new DecimalFormat("#,###");
        // The base URL comes from the shared globalURLClass instance on each bind. It is joined to
        // image paths by plain concatenation, so it must already end with any separator the paths
        // need.
        globalURLClass gu = globalURLClass.getInstance();
        final String globalurl = gu.getData();

        View row = r;
        ViewHolder viewHolder;

        // A null r means there is no row to reuse, so the layout is inflated and its holder is
        // made once and stored in the tag. A recycled row hands back its holder, and every field
        // below is set again because it still shows another position's values.
        if(row == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            row = layoutInflater.inflate(R.layout.informrepairview, null,true);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)row.getTag();
        }

        ImageView imgIRV = (ImageView) row.findViewById(R.id.imgIRV);
        // The tag and the click handler are replaced on every bind. This way a recycled view opens
        // the picture of the row it now shows, not the row it was first built for.
        imgIRV.setTag(position);
        imgIRV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getContext());

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);

                // Back presses and outside taps do not close the dialog; btnMID is the only way
                // out.
                dialog.setCancelable(false);
                Button btnMID = (Button)dialog.findViewById(R.id.btnMID);

                Integer realPosition = (Integer) view.getTag();
                int i;
                if( realPosition != null ) {
                    i = realPosition;
                }else i=0;

                ImageView imgMID = (ImageView)dialog.findViewById(R.id.imgMID);
                // The dialog shows image2, while the row shows image1. The load is handed to
                // GetImageFromURL with imgMID as the target. PhotoViewAttacher then adds pinch
                // zoom to that view.
                new GetImageFromURL(imgMID).execute(globalurl+image2[i]);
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


        // Numbering starts at one, e.g. position 0 shows "1".
        viewHolder.tvIRVno.setText(Integer.toString(position+1));
        viewHolder.tvIRVdetail.setText(detail[position]);
        viewHolder.tvIRVinformdate.setText("แจ้งงานวันที่ "+ informdate[position]);
        viewHolder.tvIRVinformer.setText("ผู้แจ้ง "+ informer[position]);

        // Only the exact string "1" selects the waiting label and its color. Any other value,
        // empty included, shows the in-progress label with enterdate[position] in parentheses.
        if(status[position].equals("1")){
            viewHolder.tvIRVstatus.setTextColor(Color.parseColor("#F10808"));
            viewHolder.tvIRVstatus.setText("สถานะ : รอรับงาน");
        }
        else{
            viewHolder.tvIRVstatus.setTextColor(Color.parseColor("#4CAF50"));
            viewHolder.tvIRVstatus.setText("สถานะ : ดำเนินการ (est."+enterdate[position]+")");
        }

        viewHolder.tvIRVrepairtimes.setText(repairtimes[position]);
        viewHolder.tvIRVinterperiod.setText(interdatecount[position]);
        viewHolder.tvIRVtotalperiod.setText(datecount[position]);


        // A row whose code is exactly "Job#" shows the job id instead, e.g. jobid "57" gives
        // "Job#57", and shows no row image, clearing one a recycled row holds.
        if(!code[position].equals("Job#")){

            // Only "0" picks the first code color; any other value picks the second, and the code
            // text is the same either way.
            if(machinestatus[position].equals("0")){
                viewHolder.tvIRVcode.setTextColor(Color.parseColor("#F10808"));
                viewHolder.tvIRVcode.setText(code[position]);
            }
            else{
                viewHolder.tvIRVcode.setTextColor(Color.parseColor("#4CAF50"));
                viewHolder.tvIRVcode.setText(code[position]);
            }

            // A bad URL or a failed read is only logged. The image is cleared first, so a
            // recycled row whose picture fails shows none.
            imgIRV.setImageDrawable(null);
            try {
                URL url = new URL(globalurl+image1[position]);
                // If the fetched bytes are not an image, decodeStream returns null and the view
                // stays empty.
                Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                imgIRV.setImageBitmap(bmp);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else{
            imgIRV.setImageDrawable(null);
            viewHolder.tvIRVcode.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvIRVcode.setText("Job#"+jobid[position]);
        }

        return row;
    }

    /**
     * Keeps the text views found once when the row is inflated, so a reused row skips those
     * lookups.
     */
    class ViewHolder {

        TextView tvIRVno,tvIRVcode,tvIRVdetail,tvIRVinformdate,tvIRVinformer,tvIRVstatus,tvIRVrepairtimes,tvIRVinterperiod,tvIRVtotalperiod;

        ViewHolder(View v){

            tvIRVno = (TextView) v.findViewById(R.id.tvIRVno);
            tvIRVcode = (TextView) v.findViewById(R.id.tvIRVcode);
            tvIRVdetail = (TextView) v.findViewById(R.id.tvIRVbriefdetail);
            tvIRVinformdate= (TextView) v.findViewById(R.id.tvIRVinformdate);
            tvIRVinformer= (TextView) v.findViewById(R.id.tvIRVinformer);
            tvIRVstatus = (TextView) v.findViewById(R.id.tvIRVstatus);
            tvIRVrepairtimes = (TextView) v.findViewById(R.id.tvIRVrepairtimes);
            tvIRVinterperiod = (TextView) v.findViewById(R.id.tvIRVinterperiod);
            tvIRVtotalperiod = (TextView) v.findViewById(R.id.tvIRVtotalperiod);
        }
    }
}
