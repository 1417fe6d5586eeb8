/*
 * Fills one list row per return item from seven parallel arrays indexed by position. Each row
 * shows a running number, the code coloured by item type, a type label, the description, the
 * formatted sale price, the net and returned amounts, and a picture fetched from the server base
 * URL plus the item's image path. Rows are recycled through a ViewHolder stored in the view's tag.
 * itemCode sets the row count, so the other arrays must be at least as long.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class returnitemlistview extends ArrayAdapter<String> {

    private Activity context;
    private String[] itemCode;
    private String[] itemDescription;
    private String[] itemType;
    private String[] itemSaleprice;
    private String[] itemNetAmount;
    private String[] itemReturnAmount;
    private String[] itemImage;

    public returnitemlistview(Activity context, String[] itemCode, String[] ItemDescription, String[] itemType,
                              String[] ItemSaleprice, String[] ItemNetAmount, String[] ItemReturnAmount, String[] ItemImage){
        // itemCode is the list that ArrayAdapter counts, so the number of rows equals
        // itemCode.length.
        super(context, R.layout.returnitemlistview, itemCode);
        this.context = context;
        this.itemCode = itemCode;
        this.itemDescription = ItemDescription;
        this.itemType = itemType;
        this.itemSaleprice = ItemSaleprice;
        this.itemNetAmount = ItemNetAmount;
        this.itemReturnAmount = ItemReturnAmount;
        this.itemImage = ItemImage;
    }

    /**
     * Holds the row's views so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder{
        TextView tvRILno, tvRILcode, tvRILtype, tvRILdescription, tvRILsaleprice, tvRILnetamount, tvRILreturnamount;
        ImageView imgRILimage;

        ViewHolder(View v){
            tvRILno = (TextView) v.findViewById(R.id.tvRILno);
            tvRILcode = (TextView) v.findViewById(R.id.tvRILcode);
            tvRILtype = (TextView) v.findViewById(R.id.tvRILtype);
            tvRILdescription = (TextView) v.findViewById(R.id.tvRILdescription);
            tvRILsaleprice = (TextView) v.findViewById(R.id.tvRILsaleprice);
            tvRILnetamount = (TextView) v.findViewById(R.id.tvRILnetamount);
            tvRILreturnamount = (TextView) v.findViewById(R.id.tvRILreturnamount);
            imgRILimage = (ImageView) v.findViewById(R.id.imgRILimage);
        }
    }

    @Override
    public View getView(int position, View r, ViewGroup parent){
        // The pattern groups thousands and always shows two decimals. For example, 1234.5 becomes
        // "1,234.50", and 0.5 becomes ".50" with no leading zero.
        NumberFormat nf = new DecimalFormat("#,###.00");

        //รับค่าตัวแปร globalurl
        globalURLClass gu = globalURLClass.getInstance();
        String globalurl = gu.getData();

        View row = r;
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored as the tag; otherwise the holder is read back from the tag.
        if (row == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            row = layoutInflater.inflate(R.layout.returnitemlistview,null,true);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) row.getTag();
        }

        //ตรวจสอบว่าเป็นสินค้าประเภทไหน
        if (itemType[position].equals("1")){
            viewHolder.tvRILtype.setText("(สินค้าใส่เครื่องเล่น)");
            viewHolder.tvRILcode.setTextColor(Color.parseColor("#5F04E1"));
        }else if (itemType[position].equals("2")){
            viewHolder.tvRILtype.setText("(สินค้าเพื่อขาย)");
            viewHolder.tvRILcode.setTextColor(Color.parseColor("#E1042D"));
        }else {
            viewHolder.tvRILtype.setText("(สินค้าอื่นๆ)");
            viewHolder.tvRILcode.setTextColor(Color.parseColor("#26232B"));
        }

        //กำหนดค่าให้ TextView ต่างๆ
        viewHolder.tvRILno.setText(Integer.toString(position+1));
        viewHolder.tvRILcode.setText(itemCode[position]);
        viewHolder.tvRILdescription.setText(itemDescription[position]);
        // Only the exact text "0" skips parsing and prints a fixed zero price. Other text goes
        // through Float.parseFloat, so "0.0" takes the formatted path and non-numeric text throws
        // NumberFormatException.
        if (itemSaleprice[position].equals("0")){
            viewHolder.tvRILsaleprice.setText("ราคาขาย 0.00 บาท");
        }else {
            viewHolder.tvRILsaleprice.setText("ราคาขาย = "+nf.format(Float.parseFloat(itemSaleprice[position]))+" บาท");
        }
        viewHolder.tvRILnetamount.setText(itemNetAmount[position]);
        viewHolder.tvRILreturnamount.setText(itemReturnAmount[position]);

        // Cleared first, so a recycled row whose picture fails to load shows none.
        viewHolder.imgRILimage.setImageBitmap(null);
        try{
            // The stored image path is appended to the base URL unchanged. If the stream cannot be
            // decoded, BitmapFactory returns null and the image stays empty.
            URL url = new URL(globalurl+itemImage[position]);
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            viewHolder.imgRILimage.setImageBitmap(bmp);
        }catch (MalformedURLException me){
            me.printStackTrace();
        }catch (IOException ie){
            ie.printStackTrace();
        }

        return row;
    }
}
