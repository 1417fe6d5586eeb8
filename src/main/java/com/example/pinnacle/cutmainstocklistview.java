/*
 * Builds one list row for each entry of parallel arrays used when deducting stock: a check mark, a
 * row number, a type label, the code, the description, the cost, the stored amount, a second
 * amount and a thumbnail. The code array is the adapter's item list, so its length sets the row
 * count, and every other array is read at the same position. Rows are reused through a ViewHolder
 * tag. The thumbnail is loaded from the globalURLClass prefix plus image1, and a tap opens a
 * zoomable dialog with image2.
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

public class cutmainstocklistview extends ArrayAdapter<String> {
    private Activity context;
    /**
     * Per-row mark flag. getView unboxes it, so each entry must be non-null or binding that row
     * throws.
     */
    private Boolean[] check;
    private String[] code;
    private String[] type;
    private String[] description;
    private String[] cost;
    private String[] amount;
    /**
     * Its values are shown in the holder's branchamount view, not in a view named after this
     * array.
     */
    private String[] countamount;
    private String[] image1;
    private String[] image2;

    public cutmainstocklistview(Activity context, Boolean[] check, String[] code, String[] type, String[] description, String[] cost, String[] amount, String[] countamount,String[] image1,String[] image2) {
        // The item list is code, so getCount equals code.length and every other array must reach
        // that length.
        super(context,R.layout.cutmainstocklistview,code);
        this.context = context;
        this.check = check;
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
        NumberFormat nf = new DecimalFormat("#,###.00");
        globalURLClass gu=globalURLClass.getInstance();
        // Prefix that both image URLs are built on, read from the shared instance on each bind.
        final String globalurl=gu.getData();
        View r = convertView;
        ViewHolder viewHolder = null;
        // The holder is created only for a freshly inflated row. Recycled rows read it back from
        // the tag, which skips the findViewById lookups.
        if (r == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r  = layoutInflater.inflate(R.layout.cutmainstocklistview,null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder)r.getTag();

        ImageView imgCUTMLVimage = (ImageView) r.findViewById(R.id.imgCUTMLVimage);
        // The position is refreshed on every bind, so a recycled row's listener opens the picture
        // of the item it now shows.
        imgCUTMLVimage.setTag(position);
        imgCUTMLVimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                // The dialog is not cancelable, so only btnMID dismisses it.
                dialog.setCancelable(false);

                Button btnMID = (Button)dialog.findViewById(R.id.btnMID);
                Integer realPosition = (Integer) v.getTag();
                int ip = 0;
                // Index 0 is used when the view has no tag.
                if (realPosition != null) {
                    ip = realPosition;
                }
                ImageView imgMID = (ImageView)dialog.findViewById(R.id.imgMID);
                // The full-size image name comes from image2, while the row uses image1.
                new GetImageFromURL(imgMID).execute(globalurl+ image2[ip]);
                // Attaches pinch zoom and panning to the dialog's image view.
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
        // Both branches set the visibility, so a recycled row never keeps the previous item's
        // mark. INVISIBLE keeps the mark's space, so the layout doesn't shift between marked and
        // unmarked rows.
        if (check[position])
            viewHolder.imgCUTMLVcheck.setVisibility(View.VISIBLE);
        else
            viewHolder.imgCUTMLVcheck.setVisibility(View.INVISIBLE);

        // Shown numbers start at 1.
        viewHolder.tvCUTMLVno.setText(Integer.toString(position+1));
        // Types "1" and "2" each have their own label and code color. Every other string falls to
        // the third pair, and each branch sets the color so recycled rows are repainted.
        if (type[position].equals("1")) {
            viewHolder.tvCUTMLVtype.setText("(สินค้าใส่เครื่องเล่น)");
            viewHolder.tvCUTMLVcode.setTextColor(Color.parseColor("#5F04E1"));
        }else if(type[position].equals("2")) {
            viewHolder.tvCUTMLVtype.setText("(สินค้าเพื่อขาย)");
            viewHolder.tvCUTMLVcode.setTextColor(Color.parseColor("#E1042D"));
        }else {
            viewHolder.tvCUTMLVtype.setText("(สินค้าอื่นๆ)");
            viewHolder.tvCUTMLVcode.setTextColor(Color.parseColor("#26232B"));
        }
        viewHolder.tvCUTMLVcode.setText(code[position]);
        viewHolder.tvCUTMLVdescription.setText(description[position]);
        // Only the exact text "0" shows the fixed 0.00 string. "0.0" would be formatted by nf as
        // ".00", and non-numeric text must not reach Float.parseFloat.
        if(cost[position].equals("0"))
            viewHolder.tvCUTMLVcost.setText("ต้นทุน"+" 0.00 บาท");
        else
            viewHolder.tvCUTMLVcost.setText("ต้นทุน"+" "+nf.format(Float.parseFloat(cost[position]))+" บาท");
        viewHolder.tvCUTMLVnetamount.setText(amount[position]);
        // The countamount entry is placed in the branch amount view. The stored amount above is
        // also shown unformatted.
        viewHolder.tvCUTMLVbranchamount.setText(countamount[position]);
        // A malformed URL or failed connection is only logged, and the row is still returned with no
        // picture.
        imgCUTMLVimage.setImageBitmap(null);
        try {
            URL url = new URL(globalurl+ image1[position]);
            // An undecodable response makes decodeStream return null, which leaves the thumbnail
            // blank.
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgCUTMLVimage.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Holds the check image and the seven text views of one inflated row. It is kept as that row's
     * tag.
     */
    class ViewHolder{
        ImageView imgCUTMLVcheck;
        TextView tvCUTMLVno;
        TextView tvCUTMLVcode;
        TextView tvCUTMLVtype;
        TextView tvCUTMLVdescription;
        TextView tvCUTMLVcost;
        TextView tvCUTMLVnetamount;
        TextView tvCUTMLVbranchamount;

        ViewHolder(View view){
            imgCUTMLVcheck  = (ImageView)view.findViewById(R.id.imgCUTMLVcheck);
            tvCUTMLVno  = (TextView)view.findViewById(R.id.tvCUTMLVno);
            tvCUTMLVcode  = (TextView)view.findViewById(R.id.tvCUTMLVcode);
            tvCUTMLVtype  = (TextView)view.findViewById(R.id.tvCUTMLVtype);
            tvCUTMLVdescription  = (TextView)view.findViewById(R.id.tvCUTMLVdescription);
            tvCUTMLVcost  = (TextView)view.findViewById(R.id.tvCUTMLVcost);
            tvCUTMLVnetamount  = (TextView)view.findViewById(R.id.tvCUTMLVnetamount);
            tvCUTMLVbranchamount  = (TextView)view.findViewById(R.id.tvCUTMLVbranchamount);
        }
    }
}
