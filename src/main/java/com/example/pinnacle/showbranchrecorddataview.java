/*
 * Shows one row per branch from three parallel arrays, with the row count set by name. Each row
 * shows a one-based number, the branch name and description, and the norecorddate value. That
 * value is coloured red when it is exactly "0" and blue otherwise.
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

public class showbranchrecorddataview extends ArrayAdapter<String> {
    /**
     * description and norecorddate must be at least as long as name, which backs the adapter.
     */
    private String[] name, description, norecorddate;
    private Activity context;
    NumberFormat nt;

    public showbranchrecorddataview(Activity context, String[] name, String[] description, String[] norecorddate) {
        super(context,R.layout.showbranchrecorddataview, name);
        this.context = context;
        this.name = name;
        this.description = description;
        this.norecorddate = norecorddate;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        nt = new DecimalFormat("#,###");

        View v = view;
        ViewHolder viewHolder;
        // A fresh row is inflated, with its holder stored as the tag, only when there is no view
        // to reuse.
        if (v == null) {
            v = context.getLayoutInflater().inflate(R.layout.showbranchrecorddataview, null, true);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.tvSBRDVno.setText(Integer.toString(position + 1));
        viewHolder.tvSBRDVbranchname.setText(name[position]);
        viewHolder.tvSBRDVbranchdescription.setText(description[position]);
        // Matched as text, so "00" or " 0" takes the blue branch. Both branches set a colour, so a
        // recycled row never keeps the previous one.
        if (norecorddate[position].equals("0")) {
            viewHolder.tvSBRDVnorecorddateamount.setTextColor(Color.parseColor("#F10808"));
            viewHolder.tvSBRDVnorecorddateamount.setText(norecorddate[position]);
        } else {
            viewHolder.tvSBRDVnorecorddateamount.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvSBRDVnorecorddateamount.setText(norecorddate[position]);
        }

        return v;
    }

    /**
     * Holds the four TextViews, found once per inflated row.
     */
    class ViewHolder {
        TextView tvSBRDVno, tvSBRDVbranchname, tvSBRDVbranchdescription, tvSBRDVnorecorddateamount;

        ViewHolder(View v) {
            tvSBRDVno = (TextView) v.findViewById(R.id.tvSBRDVno);
            tvSBRDVbranchname = (TextView) v.findViewById(R.id.tvSBRDVbranchname);
            tvSBRDVbranchdescription = (TextView) v.findViewById(R.id.tvSBRDVbranchdescription);
            tvSBRDVnorecorddateamount = (TextView) v.findViewById(R.id.tvSBRDVnorecorddateamount);
        }
    }
}
