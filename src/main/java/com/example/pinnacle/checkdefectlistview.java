/*
 * An ArrayAdapter that draws one row per record from four parallel arrays. The row count comes
 * from the date array, so the other arrays must be at least as long. Each row shows a 1-based
 * number, the date, the branch, the name and the formatted amount. Inflated rows are reused, with
 * their TextViews cached in a ViewHolder stored as the view tag.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class checkdefectlistview extends ArrayAdapter<String> {
    private Activity context;
    private String[] date, branchname, name, amount;
    NumberFormat nf;

    public checkdefectlistview(Activity context, String[] date, String[] branchname, String[] name, String[] amount) {
        super(context, R.layout.checkdefectlistview, date);
        this.context = context;
        this.date = date;
        this.branchname = branchname;
        this.name = name;
        this.amount = amount;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Under "#,###.00", "1234.5" becomes "1,234.50" and "0" becomes ".00", because the pattern
        // requires no integer digit. Non-numeric amount text makes Float.parseFloat throw.
        nf = new DecimalFormat("#,###.00");
        View r = convertView;
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view. Otherwise its cached holder
        // is reused.
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.checkdefectlistview, null, true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) r.getTag();
        }
        // position is zero-based, so the first row shows 1.
        viewHolder.tvCDFLVno.setText(Integer.toString(position+1));
        viewHolder.tvCDFLVdate.setText(date[position]);
        viewHolder.tvCDFLVbranch.setText(branchname[position]);
        viewHolder.tvCDFLVname.setText(name[position]);
        viewHolder.tvCDFLVamount.setText(nf.format(Float.parseFloat(amount[position])));
        return r;
    }

    class ViewHolder {
        TextView tvCDFLVno, tvCDFLVdate, tvCDFLVbranch, tvCDFLVname, tvCDFLVamount;

        ViewHolder(View view) {
            tvCDFLVno = (TextView) view.findViewById(R.id.tvCDFLVno);
            tvCDFLVdate = (TextView) view.findViewById(R.id.tvCDFLVdate);
            tvCDFLVbranch = (TextView) view.findViewById(R.id.tvCDFLVbranch);
            tvCDFLVname = (TextView) view.findViewById(R.id.tvCDFLVname);
            tvCDFLVamount = (TextView) view.findViewById(R.id.tvCDFLVamount);
        }
    }
}
