/*
 * Adapter for a list of branch transfers, with one row per entry of parallel arrays and the row
 * count taken from transferdate. Each bind fills the texts, shows or hides a check icon from
 * checked, and downloads the small slip image from the base URL plus the row's relative path.
 * Tapping the slip opens a non-cancelable dialog, where the large slip image is loaded through
 * GetImageFromURL and made zoomable with PhotoViewAttacher. Rows are recycled, and their view
 * lookups are cached in a ViewHolder tag.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class checkbranchtransferlistview extends ArrayAdapter<String> {
    NumberFormat nf;
    private String[] transferdate;
    private String[] branchname;
    private String[] bankname;
    private String[] name;
    private String[] amount;
    private String[] fee;
    private String[] slipimage;
    private String[] bigslipimage;
    private Boolean[] checked;
    private Activity context;

    Bitmap bitmap;

    /**
     * transferdate sets the item count. Every other array is indexed by the same position, so each
     * must be at least as long.
     */
    public checkbranchtransferlistview(Activity context, Boolean[] checked, String[] transferdate, String[] branchname, String[] bankname, String[] name, String[] amount, String[] fee, String[] slipimage, String[] bigslipimage) {
        super(context, R.layout.checkbranchtransferlistview, transferdate);
        this.context = context;
        this.checked = checked;
        this.transferdate = transferdate;
        this.branchname = branchname;
        this.bankname = bankname;
        this.name = name;
        this.amount = amount;
        this.fee = fee;
        this.slipimage = slipimage;
        this.bigslipimage = bigslipimage;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        nf = new DecimalFormat("#,##0.00");

        // The base URL is read again on every bind. It is final so the click listener below can
        // capture it.
        globalURLClass gu = globalURLClass.getInstance();
        final String globalurl = gu.getData();

        View r = convertView;
        ViewHolder viewHolder;
        if(r==null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.checkbranchtransferlistview, null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)r.getTag();
        }

        // Unboxing throws if the element is null. INVISIBLE keeps the icon's layout space.
        if (checked[position] == true) {
            viewHolder.imgCBTF.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgCBTF.setVisibility(View.INVISIBLE);
        }

        ImageView imgCBTFslip = (ImageView) r.findViewById(R.id.imgCBTFslip);
        // Storing the position in the tag on every bind lets a recycled row's listener read its
        // current item and not the one it showed first.
        imgCBTFslip.setTag(Integer.valueOf(position));
        imgCBTFslip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.transferslipimagedialog);
                // Because the dialog cannot be cancelled, only btnTSID closes it.
                dialog.setCancelable(false);

                Button btnTSID = (Button)dialog.findViewById(R.id.btnTSID);

                Integer realPosition = (Integer)v.getTag();
                int ip = 0;
                // A missing tag falls back to index 0.
                if (realPosition != null) {
                    ip = realPosition;
                }

                ImageView imgTSID = (ImageView) dialog.findViewById(R.id.imgTSID);
                // The large image path is a separate array from the thumbnail path. Loading is
                // started with execute on the dialog's ImageView.
                new GetImageFromURL(imgTSID).execute(globalurl + bigslipimage[ip]);

                // Attaches pinch-zoom handling to the dialog image, and update() refreshes the
                // attacher for the current image.
                PhotoViewAttacher photoView = new PhotoViewAttacher(imgTSID);
                photoView.update();

                btnTSID.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        viewHolder.tvCBTFno.setText(Integer.toString(position+1));
        viewHolder.tvCBTFdate.setText(parseDate(transferdate[position]));
        viewHolder.tvCBTFbranchname.setText(branchname[position]);
        viewHolder.tvCBTFbankname.setText(bankname[position]);
        viewHolder.tvCBTFname.setText(name[position]);
        viewHolder.tvCBTFamount.setText(nf.format(Double.parseDouble(amount[position])));
        // A zero fee is written out as "0.00", the same text the pattern gives it.
        if(Double.parseDouble(fee[position]) == 0) {
            viewHolder.tvCBTFfee.setText("0.00");
        }
        else{
            // For example, a fee of 15 shows as "15.00" and 1500 shows as "1,500.00".
            viewHolder.tvCBTFfee.setText(nf.format(Double.parseDouble(fee[position])));
        }

        // Downloads the thumbnail synchronously on every bind, including rebinds while scrolling.
        // It is cleared first, so a recycled row whose slip fails to load shows none. Undecodable
        // data yields null, which clears the image.
        imgCBTFslip.setImageBitmap(null);
        try{
            // If the base URL plus the relative path is not a valid URL, the error is caught and
            // the row keeps its cleared image.
            URL url = new URL(globalurl+slipimage[position]);
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgCBTFslip.setImageBitmap(bmp);
        }
        catch(MalformedURLException e) {
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Reads yyyy-MM-dd and writes dd/MM/yyyy, returning null if parsing fails. Text after the
     * date, such as a time, is ignored because parsing starts at the beginning of the string.
     */
    public String parseDate(String d) {

        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(d);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Caches the row's text views and check icon. The slip ImageView is looked up directly in
     * getView instead.
     */
    class ViewHolder{
        TextView tvCBTFno;
        TextView tvCBTFdate;
        TextView tvCBTFbranchname;
        TextView tvCBTFbankname;
        TextView tvCBTFname;
        TextView tvCBTFamount;
        TextView tvCBTFfee;

        ImageView imgCBTF;

        ViewHolder(View v){
            tvCBTFno = (TextView)v.findViewById(R.id.tvCBTFno);
            tvCBTFdate = (TextView)v.findViewById(R.id.tvCBTFdate);
            tvCBTFbranchname = (TextView)v.findViewById(R.id.tvCBTFbranchname);
            tvCBTFbankname = (TextView)v.findViewById(R.id.tvCBTFbankname);
            tvCBTFname = (TextView)v.findViewById(R.id.tvCBTFname);
            tvCBTFamount = (TextView)v.findViewById(R.id.tvCBTFamount);
            tvCBTFfee = (TextView)v.findViewById(R.id.tvCBTFfee);

            imgCBTF = (ImageView)v.findViewById(R.id.imgCBTF);
        }
    }
}
