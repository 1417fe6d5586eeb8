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

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * ArrayAdapter takes its row count from transferdate, so every other array must be at least as
 * long.
 */
public class checktransferlistview extends ArrayAdapter<String>
{
    //get the Activity instance from a constructor
    private Activity context;
    /**
     * This is the array the activity toggles, held by reference rather than copied.
     */
    private Boolean []checked;

    //get the array of data for binding from a constructor.
    private String []transferdate;
    private String []bankname;
    private String []name;
    private String []amount;
    private String []fee;
    private String []slipimage;
    private String []bigslipimage;

    Bitmap bitmap;

    //decimal number format
    NumberFormat nf;

    public checktransferlistview(Activity context, Boolean []checked, String []transferdate, String []bankname, String []name, String []amount, String []fee,String []slipimage,String []bigslipimage)
    {
        super(context, R.layout.checktransferlistview,transferdate);
        this.context = context;
        this.checked = checked;
        this.transferdate = transferdate;
        this.bankname = bankname;
        this.name = name;
        this.amount = amount;
        this.fee = fee;
        this.slipimage = slipimage;
        this.bigslipimage = bigslipimage;
    }

    //holder class that keeps the widgets of a listview row
    class ViewHolder
    {
        TextView tvCTFdate;
        TextView tvCTFbankname;
        TextView tvCTFname;
        TextView tvCTFamount;
        TextView tvCTFfee;
        ImageView imgCTF;

        ViewHolder(View v)
        {
            tvCTFdate = (TextView)v.findViewById(R.id.tvCTFdate);
            tvCTFbankname = (TextView)v.findViewById(R.id.tvCTFbankname);
            tvCTFname = (TextView)v.findViewById(R.id.tvCTFname);
            tvCTFamount = (TextView)v.findViewById(R.id.tvCTFamount);
            tvCTFfee = (TextView)v.findViewById(R.id.tvCTFfee);
            imgCTF = (ImageView) v.findViewById(R.id.imgCTF);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //format numbers with thousands separators and 2 decimal places
        nf = new DecimalFormat("#,##0.00");

        //Getting global url from globalURLClass
        globalURLClass gu = globalURLClass.getInstance();
        final String globalurl = gu.getData();

        //create a listview layout as a row variable
        View row = convertView;
        //assign that layout to view holder class
        ViewHolder viewHolder;

        // A recycled row already carries its holder in the tag, so inflating and lookup happen
        // only once per view.
        if(row == null)
        {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            row = layoutInflater.inflate(R.layout.checktransferlistview, null, true);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) row.getTag();
        }

        //show the check mark for chosen items
        if(checked[position])
        {
            viewHolder.imgCTF.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.imgCTF.setVisibility(View.INVISIBLE);
        }

        //find the row number text and the slip image of this row
        final TextView tvCTFno = (TextView)row.findViewById(R.id.tvCTFno);
        final ImageView imgCTFslip = (ImageView)row.findViewById(R.id.imgCTFslip);
        // The tag is reset on every bind. A recycled row's listener therefore reads the position
        // it currently shows, not the one it was created for.
        imgCTFslip.setTag(position);
        imgCTFslip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //show the big slip image in a dialog
                Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.transferslipimagedialog);
                // The dialog ignores the back key and outside taps, so btnTSID is the only way to
                // close it.
                dialog.setCancelable(false);
                final Button btnTSID = (Button)dialog.findViewById(R.id.btnTSID);

                //Getting Position Of Slip Image
                Integer realPosition = (Integer)v.getTag();

                // If the tag is missing, the big image of the first row is shown.
                int ip = 0;
                if(realPosition != null)
                {
                    ip = realPosition;
                }

                ImageView imgTSID = (ImageView)dialog.findViewById(R.id.imgTSID);

                //FOR PICTURE
                new GetImageFromURL(imgTSID).execute(globalurl+bigslipimage[ip]);
                PhotoViewAttacher photoView = new PhotoViewAttacher(imgTSID);
                photoView.update();
                btnTSID.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.cancel();
                    }
                });

                dialog.show();
            }
        });
        //set its new value depend in the position
        tvCTFno.setText(Integer.toString(position + 1));
        //ASSIGN TEXT TO LAYOUT.TEXT
        viewHolder.tvCTFdate.setText(parseDate(transferdate[position]));
        viewHolder.tvCTFbankname.setText(bankname[position]);
        viewHolder.tvCTFname.setText(name[position]);
        // Parsed as a double, so "16777217" formats as "16,777,217.00".
        // Non-numeric text throws here because nothing catches it.
        viewHolder.tvCTFamount.setText(nf.format(Double.parseDouble(amount[position])));
        viewHolder.tvCTFfee.setText(nf.format(Double.parseDouble(fee[position])));

        // Cleared first, so a recycled row whose slip fails to load shows none.
        imgCTFslip.setImageBitmap(null);
        try
        {
            // The thumbnail is downloaded again on every bind. When it fails, the error is only
            // printed.
            URL url = new URL(globalurl+slipimage[position]);
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgCTFslip.setImageBitmap(bmp);
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        //finally return it as a listview row
        return row;
    }

    /**
     * Turns yyyy-MM-dd text into dd/MM/yyyy text and returns null if parsing fails. Text after the
     * date part, such as a time, is ignored.
     */
    public String parseDate(String d)
    {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;
        Date date = null;

        try
        {
            date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        return str;
    }
}
