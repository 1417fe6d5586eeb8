/*
 * Shows one row per day from four parallel arrays, with the row count set by date. Each row shows
 * a one-based number, the reformatted date, sale and cash totals with two decimals, and a transfer
 * status. The status depends on both the cash amount and the status code. ViewHolder keeps the
 * row's TextViews and the status view's layout colour, so recycled rows can be reset.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class showbranchrecorddatadialogview extends ArrayAdapter<String> {
    /**
     * Parallel arrays indexed by position; sale, cash and status must be at least as long as date,
     * which backs the adapter.
     */
    private String[] date, sale, cash, status;
    private Activity context;

    public showbranchrecorddatadialogview(Activity context, String[] date, String[] sale, String[] cash, String[] status) {
        super(context, R.layout.showbranchrecorddatadialogview, date);
        this.context = context;
        this.date = date;
        this.sale = sale;
        this.cash = cash;
        this.status = status;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Two fixed decimals: 1234.5 becomes "1,234.50". The pattern needs no integer digit, so
        // zero would come out as ".00", which is why zero is written as "0.00" by hand below.
        NumberFormat nf = new DecimalFormat("#,###.00");

        View v = view;
        ViewHolder viewHolder;
        if (v == null) {
            v = context.getLayoutInflater().inflate(R.layout.showbranchrecorddatadialogview, null, true);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.tvSBRDDVno.setText(Integer.toString(position + 1));
        viewHolder.tvSBRDDVdate.setText(parseDate(date[position]));
        // Compared after parsing, so "0", "0.0" and "0.00" all take the literal branch;
        // non-numeric text throws.
        if (Double.parseDouble(sale[position]) == 0) {
            viewHolder.tvSBRDDVtotalsale.setText("0.00");
        } else {
            viewHolder.tvSBRDDVtotalsale.setText(nf.format(Double.parseDouble(sale[position])));
        }
        if (Double.parseDouble(cash[position]) == 0) {
            viewHolder.tvSBRDDVtotalcash.setText("0.00");
        } else {
            viewHolder.tvSBRDDVtotalcash.setText(nf.format(Double.parseDouble(cash[position])));
        }
        // The status text appears only for positive cash. "0" is coloured red, "1" has its own
        // text, and any other value gets the third text. The colour starts from the layout's own,
        // so a recycled row keeps no red of the row it showed before.
        viewHolder.tvSBRDDVcashstatus.setTextColor(viewHolder.defaultColor);
        // Negative cash counts as not positive and clears the status text.
        if (Double.parseDouble(cash[position]) > 0) {
            if (status[position].equals("0")) {
                viewHolder.tvSBRDDVcashstatus.setTextColor(Color.parseColor("#F10808"));
                viewHolder.tvSBRDDVcashstatus.setText("ยังไม่ได้โอน");
            } else if (status[position].equals("1")) {
                viewHolder.tvSBRDDVcashstatus.setText("โอนแล้ว");
            } else {
                viewHolder.tvSBRDDVcashstatus.setText("ตรวจสอบแล้ว");
            }
        } else {
            // The text is cleared so a recycled row does not show the previous row's status.
            viewHolder.tvSBRDDVcashstatus.setText("");
        }

        return v;
    }

    /**
     * Returns null if the text is not yyyy-MM-dd; otherwise the day and month lose their leading
     * zeros.
     */
    public String parseDate(String date) { // yyyy-MM-dd ->  d/M/yyyy
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date Date = null;
        String str = null;
        try {
            Date = inputFormat.parse(date);
            str = outputFormat.format(Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    class ViewHolder {
        TextView tvSBRDDVno, tvSBRDDVdate, tvSBRDDVtotalsale, tvSBRDDVtotalcash, tvSBRDDVcashstatus;
        /**
         * The status view's text colours as inflated from the layout, captured once per row and
         * restored before each bind.
         */
        ColorStateList defaultColor;

        ViewHolder(View v) {
            tvSBRDDVno = (TextView) v.findViewById(R.id.tvSBRDDVno);
            tvSBRDDVdate = (TextView) v.findViewById(R.id.tvSBRDDVdate);
            tvSBRDDVtotalsale = (TextView) v.findViewById(R.id.tvSBRDDVtotalsale);
            tvSBRDDVtotalcash = (TextView) v.findViewById(R.id.tvSBRDDVtotalcash);
            tvSBRDDVcashstatus = (TextView) v.findViewById(R.id.tvSBRDDVcashstatus);
            defaultColor = tvSBRDDVcashstatus.getTextColors();
        }
    }

}
