/*
 * Lists one row per entry with a running number, the name, the description, the token amount
 * without decimals and a type label. It reads four parallel arrays by position, recycles rows
 * through a ViewHolder kept in the tag, and takes its row count from name.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class seetokendetailview extends ArrayAdapter<String> {

    private Activity context;
    private String [] name;
    private String [] description;
    private String [] amount;
    private String [] type;
    /**
     * Re-created on each getView call before it is used.
     */
    NumberFormat nf;

    public seetokendetailview(Activity context, String[] name, String[] description, String[] amount, String[] type){
        super(context,R.layout.seetokendetailview,name);
        this.context = context;
        this.name = name;
        this.description = description;
        this.amount = amount;
        this.type = type;
    }

    class ViewHolder{
        TextView tvSTDVno,tvSTDVbranchname,tvSTDVbranchdescription,tvSTDVtokenamount,tvSTDVtokentype;

        ViewHolder(View v){
            tvSTDVno = (TextView) v.findViewById(R.id.tvSTDVno);
            tvSTDVbranchname = (TextView) v.findViewById(R.id.tvSTDVbranchname);
            tvSTDVbranchdescription = (TextView) v.findViewById(R.id.tvSTDVbranchdescription);
            tvSTDVtokenamount = (TextView) v.findViewById(R.id.tvSTDVtokenamount);
            tvSTDVtokentype = (TextView) v.findViewById(R.id.tvSTDVtokentype);
        }
    }

    @Override
    public View getView(int position, View r, ViewGroup parent){
        // "#,###" rounds to a whole number with grouping; for example, 1234.6 shows "1,235" under
        // DecimalFormat's default half-even rounding.
        nf = new DecimalFormat("#,###");

        View row = r;
        ViewHolder viewHolder;
        // The row is inflated only when there is none to reuse; otherwise the cached holder comes
        // from the tag.
        if (row == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            row = layoutInflater.inflate(R.layout.seetokendetailview,null,true);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) row.getTag();
        }

        viewHolder.tvSTDVno.setText(Integer.toString(position+1));
        viewHolder.tvSTDVbranchname.setText(name[position]);
        viewHolder.tvSTDVbranchdescription.setText(description[position]);
        // The amount is parsed here first, so non-numeric text throws before the zero check below.
        viewHolder.tvSTDVtokenamount.setText(nf.format(Double.parseDouble(amount[position])));
        // A zero amount, such as "0", shows "-" in place of the type.
        if (Double.parseDouble(amount[position])==0){
            viewHolder.tvSTDVtokentype.setText("-");
        }else {
            viewHolder.tvSTDVtokentype.setText(type[position]);
        }

        return row;
    }
}
