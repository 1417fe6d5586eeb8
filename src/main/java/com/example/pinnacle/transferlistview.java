/*
 * Binds parallel string arrays to the rows of a transfer list. Each row shows its 1-based number,
 * a reformatted date, a branch, a name, an amount with grouped thousands and two decimals, and an
 * image whose visibility follows a per-row Boolean flag. The array passed as revenuedate sets the
 * row count, so every other array must be at least as long. Row views are reused through a
 * ViewHolder kept in the view tag.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class transferlistview extends ArrayAdapter<String> {

    NumberFormat nf;
    private String[] revenuedate;
    private String[] branchname;
    private String[] name;
    private String[] amount;
    /**
     * One flag per row: true makes the row's image visible, and false hides it while keeping its
     * space, since INVISIBLE is used rather than GONE.
     */
    private Boolean[] rbchecked;
    private Activity context;

    public transferlistview(Activity context, Boolean[] rbchecked, String[] revenuedate, String[] branchname, String[] name, String[] amount) {
        // revenuedate is handed to the superclass, so its length is the number of rows the list
        // asks for.
        super(context, R.layout.transferlistview, revenuedate);
        this.context = context;
        this.rbchecked = rbchecked;
        this.revenuedate = revenuedate;
        this.branchname = branchname;
        this.name = name;
        this.amount = amount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // "#,##0.00" groups thousands and always shows two decimals: "1234.5" becomes "1,234.50",
        // and "0.5" becomes "0.50" because one integer digit is forced.
        nf = new DecimalFormat("#,##0.00");
        View r = convertView;
        ViewHolder viewHolder = null;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its child views are looked up and cached in the tag once; later calls with a recycled
        // row skip both steps.
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.transferlistview, null, true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) r.getTag();
        }
        if (rbchecked[position] == true) {
            viewHolder.imgTLV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgTLV.setVisibility(View.INVISIBLE);
        }
        // position is 0-based, so the first row shows 1.
        viewHolder.tvTLVno.setText(Integer.toString(position+1));
        viewHolder.tvTLVdate.setText(parseDate(revenuedate[position]));
        viewHolder.tvTLVbranch.setText(branchname[position]);
        viewHolder.tvTLVname.setText(name[position]);
        // Double.parseDouble throws NumberFormatException for text that is not a number.
        viewHolder.tvTLVamount.setText(nf.format(Double.parseDouble(amount[position])));
        return r;
    }

    /**
     * Rewrites year-month-day text as day/month/year, with day and month unpadded because the
     * output pattern uses single letters. If the input does not parse, the exception is printed
     * and null is returned.
     */
    public String parseDate(String d) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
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
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        TextView tvTLVno;
        TextView tvTLVdate;
        TextView tvTLVbranch;
        TextView tvTLVname;
        TextView tvTLVamount;
        ImageView imgTLV;

        ViewHolder(View v) {
            tvTLVno = (TextView) v.findViewById(R.id.tvTLVno);
            tvTLVdate = (TextView) v.findViewById(R.id.tvTLVdate);
            tvTLVbranch = (TextView) v.findViewById(R.id.tvTLVbranch);
            tvTLVname = (TextView) v.findViewById(R.id.tvTLVname);
            tvTLVamount = (TextView) v.findViewById(R.id.tvTLVamount);
            imgTLV = (ImageView) v.findViewById(R.id.imgTLV);
        }
    }
}
