/*
 * Builds one list row for each entry of parallel arrays used in a stock count: a row number, a
 * type label, the code, the description, the cost, the stored amount, the counted amount and a
 * thumbnail. The code array is the adapter's item list, so the row count follows its length, and
 * the other arrays are read at the same index. Rows are reused through a ViewHolder tag. The
 * thumbnail is fetched from the globalURLClass prefix plus image1 on each bind, and tapping it
 * opens a zoomable dialog with image2.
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

public class countstocklistview extends ArrayAdapter<String> {
    private Activity context;
    /**
     * Parallel arrays, one entry per row, all indexed by the same position. None may be shorter
     * than code.
     */
    private String[] code;
    private String[] type;
    private String[] description;
    private String[] cost;
    private String[] amount;
    private String[] countamount;
    private String[] image1;
    private String[] image2;

    public countstocklistview(Activity context, String[] code,String[] type, String[] description, String[] cost, String[] amount,String[] countamount,String[] image1,String[] image2) {
        // Using code as the item list ties getCount to code.length.
        super(context,R.layout.countstocklistview,code);
        this.context = context;
        this.code = code;
        this.type = type;
        this.description = description;
        this.cost = cost;
        this.amount = amount;
        this.countamount = countamount;
        this.image1 = image1;
        this.image2 = image2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Two fixed decimals with grouping. For example, 1234.5 is shown as "1,234.50", and 0.5 as
        // ".50" because the integer part has no required digit.
        NumberFormat nf = new DecimalFormat("#,###.00");
        globalURLClass gu=globalURLClass.getInstance();
        // Base URL prefix. Both the thumbnail and the dialog image are this prefix with a stored
        // image name appended.
        final String globalurl=gu.getData();
        View r = convertView;
        ViewHolder viewHolder = null;
        // Inflation and holder creation happen only for a new row. A recycled view brings its
        // holder back through getTag.
        if (r == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r  = layoutInflater.inflate(R.layout.countstocklistview,null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder)r.getTag();

        ImageView imgCMSLVimage = (ImageView) r.findViewById(R.id.imgCMSLVimage);
        // The position is rewritten on every bind, so the listener reads the item the recycled
        // view currently shows rather than an older one.
        imgCMSLVimage.setTag(position);
        imgCMSLVimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                // The dialog is not cancelable, so it closes only through btnMID and not through
                // the back key or an outside tap.
                dialog.setCancelable(false);

                Button btnMID = (Button)dialog.findViewById(R.id.btnMID);
                Integer realPosition = (Integer) v.getTag();
                int ip = 0;
                // Index 0 is used only when the view carries no tag.
                if (realPosition != null) {
                    ip = realPosition;
                }
                ImageView imgMID = (ImageView)dialog.findViewById(R.id.imgMID);
                // The dialog loads the full-size name from image2, while the row uses image1.
                new GetImageFromURL(imgMID).execute(globalurl+ image2[ip]);
                // Gives the dialog image pinch zoom and panning.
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
        // Row numbers are 1-based.
        viewHolder.tvCMSLVno.setText(Integer.toString(position+1));
        // Types "1" and "2" each get their own label and code color. Any other string, such as "3"
        // or "", gets the third pair. Because every branch sets a color, recycled rows can't keep
        // a previous one.
        if (type[position].equals("1")) {
            viewHolder.tvCMSLVtype.setText("(สินค้าใส่เครื่องเล่น)");
            viewHolder.tvCMSLVcode.setTextColor(Color.parseColor("#5F04E1"));
        }else if(type[position].equals("2")) {
            viewHolder.tvCMSLVtype.setText("(สินค้าเพื่อขาย)");
            viewHolder.tvCMSLVcode.setTextColor(Color.parseColor("#E1042D"));
        }else {
            viewHolder.tvCMSLVtype.setText("(สินค้าอื่นๆ)");
            viewHolder.tvCMSLVcode.setTextColor(Color.parseColor("#26232B"));
        }
        viewHolder.tvCMSLVcode.setText(code[position]);
        viewHolder.tvCMSLVdescription.setText(description[position]);
        // Only the exact string "0" shows the fixed 0.00 text. A value such as "0.0" still goes
        // through nf and is shown as ".00". Any other value must parse as a float.
        if(cost[position].equals("0"))
            viewHolder.tvCMSLVcost.setText("ต้นทุน"+" 0.00 บาท");
        else
            viewHolder.tvCMSLVcost.setText("ต้นทุน"+" "+nf.format(Float.parseFloat(cost[position]))+" บาท");
        // The stored amount and the counted amount are shown as given, with no formatting.
        viewHolder.tvCMSLVnetamount.setText(amount[position]);
        viewHolder.tvCMSLVcountamount.setText(countamount[position]);
        // A malformed URL or I/O failure is only logged, and the row is still returned with no picture.
        imgCMSLVimage.setImageBitmap(null);
        try {
            URL url = new URL(globalurl+ image1[position]);
            // If the response can't be decoded as an image, decodeStream returns null and the
            // thumbnail stays blank.
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgCMSLVimage.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Caches the seven text views of one inflated row. It is kept as the row view's tag.
     */
    class ViewHolder{
        TextView tvCMSLVno;
        TextView tvCMSLVcode;
        TextView tvCMSLVtype;
        TextView tvCMSLVdescription;
        TextView tvCMSLVcost;
        TextView tvCMSLVnetamount;
        TextView tvCMSLVcountamount;

        ViewHolder(View view){
            tvCMSLVno  = (TextView)view.findViewById(R.id.tvCMSLVno);
            tvCMSLVcode  = (TextView)view.findViewById(R.id.tvCMSLVcode);
            tvCMSLVtype  = (TextView)view.findViewById(R.id.tvCMSLVtype);
            tvCMSLVdescription  = (TextView)view.findViewById(R.id.tvCMSLVdescription);
            tvCMSLVcost  = (TextView)view.findViewById(R.id.tvCMSLVcost);
            tvCMSLVnetamount  = (TextView)view.findViewById(R.id.tvCMSLVnetamount);
            tvCMSLVcountamount  = (TextView)view.findViewById(R.id.tvCMSLVcountamount);
        }
    }
}
