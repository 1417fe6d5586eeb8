/*
 * Shows one row per branch from four parallel arrays, with the row count set by name. Each row
 * shows a one-based number, the name, the description and the sale grouped with no decimals. It
 * also shows the norecorddate value, red when it is exactly "0" and blue otherwise.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class showbranchrecorddataview2 extends ArrayAdapter<String> {
    /**
     * description, sale and norecorddate must be at least as long as name, which backs the
     * adapter.
     */
    private String[] name, description, sale, norecorddate;
    private Activity context;
    NumberFormat nt;

    public showbranchrecorddataview2(Activity context, String[] name, String[] description, String[] sale, String[] norecorddate) {
        super(context, R.layout.showbranchrecorddataview2, name);
        this.context = context;
        this.name = name;
        this.description = description;
        this.sale = sale;
        this.norecorddate = norecorddate;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new "#,###" format is made on every bind and stored in nt, which the sale line below
        // reads.
        nt = new DecimalFormat("#,###");

        View v = view;
        ViewHolder viewHolder;
        if (v == null) {
            v = context.getLayoutInflater().inflate(R.layout.showbranchrecorddataview2, null, true);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.tvSBRDVno.setText(Integer.toString(position + 1));
        viewHolder.tvSBRDVbranchname.setText(name[position]);
        viewHolder.tvSBRDVbranchdescription.setText(description[position]);
        // A sale of "2500.6" shows as "2,501"; null or non-numeric text throws from
        // Double.parseDouble.
        viewHolder.tvSBRDVsaleamount.setText(nt.format(Double.parseDouble(sale[position])));
        // Exact string match: "0" is red, and any other text, including "0.0", is blue. Both paths
        // set the colour, so recycled rows are reset.
        if (norecorddate[position].equals("0")) {
            viewHolder.tvSBRDVnorecorddateamount.setTextColor(Color.parseColor("#F10808"));
            viewHolder.tvSBRDVnorecorddateamount.setText(norecorddate[position]);
        } else {
            viewHolder.tvSBRDVnorecorddateamount.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvSBRDVnorecorddateamount.setText(norecorddate[position]);
        }

        return v;
    }

    class ViewHolder {
        TextView tvSBRDVno, tvSBRDVbranchname, tvSBRDVbranchdescription, tvSBRDVsaleamount, tvSBRDVnorecorddateamount;

        ViewHolder(View v) {
            tvSBRDVno = (TextView) v.findViewById(R.id.tvSBRDVno);
            tvSBRDVbranchname = (TextView) v.findViewById(R.id.tvSBRDVbranchname);
            tvSBRDVbranchdescription = (TextView) v.findViewById(R.id.tvSBRDVbranchdescription);
            tvSBRDVsaleamount = (TextView) v.findViewById(R.id.tvSBRDVsaleamount);
            tvSBRDVnorecorddateamount = (TextView) v.findViewById(R.id.tvSBRDVnorecorddateamount);
        }
    }
}
