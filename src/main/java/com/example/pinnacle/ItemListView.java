/*
 * Adapter that draws one itemlistview row per item code, reading type, description, prices, amount
 * and picture from parallel arrays at the same position, so every array must be at least as long
 * as the code array. Each row shows a type label and colours the code by type, formats both prices
 * with thousands separators and two decimals, and shows the amount as given. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ItemListView extends ArrayAdapter<String> {

    private String [] itemCode;
    private String [] itemType;
    private String [] itemDescription;
    private String [] itemPrice;
    private String [] itemSaleprice;
    private String [] itemAmount;
    private Bitmap [] itemImage;
    private Activity  context;


    public ItemListView(Activity context, String [] itemCode, String [] itemType, String [] itemDescription, String [] itemPrice
                     , String [] itemSaleprice, String [] itemAmount, Bitmap [] itemImage) {
        // The code array goes to the superclass, so its length decides how many rows the list
        // shows.
        super(context, R.layout.itemlistview, itemCode);

        this.context = context;
        this.itemCode = itemCode;
        this.itemType = itemType;
        this.itemDescription = itemDescription;
        this.itemPrice = itemPrice;
        this.itemSaleprice = itemSaleprice;
        this.itemAmount = itemAmount;
        this.itemImage = itemImage;

    }

    @Override
    public View getView (int position , View convertView, ViewGroup parent) {

        // The pattern has no required integer digit, so 1234.5 becomes "1,234.50" but zero would
        // print as ".00"; the "0" checks below cover that case.
        NumberFormat formatter = new DecimalFormat("#,###.00");
        View r = convertView;
        ItemListView.ViewHolder viewHolder = null;
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.itemlistview, null, true);
            viewHolder = new ItemListView.ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (ItemListView.ViewHolder) r.getTag();
        }

        //set values in rows
        viewHolder.tvIMLno.setText(Integer.toString(position + 1));

        // Types "1" and "2" get their own label and code colour; any other value falls to the
        // generic label.
        if (itemType[position].equals("1")) {
            viewHolder.tvIMLtype.setText("(สินค้าใส่เครื่องเล่น)");
            viewHolder.tvIMLcode.setTextColor(Color.parseColor("#5F04E1"));  // Violet
        } else if (itemType[position].equals("2")) {
            viewHolder.tvIMLtype.setText("(สินค้าเพื่อขาย)");
            viewHolder.tvIMLcode.setTextColor(Color.parseColor("#E1042D"));  // Red
        } else {
            viewHolder.tvIMLtype.setText("(สินค้าอื่นๆ)");
            viewHolder.tvIMLcode.setTextColor(Color.parseColor("#26232B"));
        }

        viewHolder.tvIMLcode.setText(itemCode[position]);
        viewHolder.tvIMLdescription.setText(itemDescription[position]);

        // Only the exact text "0" is special-cased; "0.0" still goes through the formatter and
        // shows ".00", and non-numeric text makes Float.parseFloat throw NumberFormatException
        // while the row is bound.
        if (itemPrice[position].equals("0")) {
            viewHolder.tvIMLprice.setText("0.00");
        } else {
            viewHolder.tvIMLprice.setText(formatter.format(Float.parseFloat(itemPrice[position])));
        }
        // The sale price is red whatever the item type.
        viewHolder.tvIMLsaleprice.setTextColor(Color.parseColor("#E1042D"));  // Red

        if (itemSaleprice[position].equals("0")) {
            viewHolder.tvIMLsaleprice.setText("0.00");
        } else {
            viewHolder.tvIMLsaleprice.setText(formatter.format(Float.parseFloat(itemSaleprice[position])));
        }

        viewHolder.tvIMLamount.setText(itemAmount[position]);
        viewHolder.imgIMLimage.setImageBitmap(itemImage[position]);

        return r;
    }

    /**
     * Holds the row's child views, found once at inflation, so later binds of the same row only
     * set values.
     */
    class ViewHolder {

        TextView tvIMLno;
        TextView tvIMLcode;
        TextView tvIMLdescription;
        TextView tvIMLtype;
        TextView tvIMLprice;
        TextView tvIMLsaleprice;
        TextView tvIMLamount;
        ImageView imgIMLimage;

        ViewHolder (View v) {

            tvIMLno = (TextView) v.findViewById(R.id.tvIMLno);
            tvIMLcode = (TextView) v.findViewById(R.id.tvIMLcode);
            tvIMLtype = (TextView) v.findViewById(R.id.tvIMLtype);
            tvIMLdescription = (TextView) v.findViewById(R.id.tvIMLdescription);
            tvIMLprice = (TextView) v.findViewById(R.id.tvIMLprice);
            tvIMLsaleprice = (TextView) v.findViewById(R.id.tvIMLsaleprice);
            tvIMLamount = (TextView) v.findViewById(R.id.tvIMLamount);
            imgIMLimage = (ImageView) v.findViewById(R.id.imgIMLimage);

        }
    }
}
