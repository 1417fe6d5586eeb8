/*
 * Shows one row per day from two parallel arrays, date and sale, with the row count set by date.
 * getView reuses rows through ViewHolder and shows a one-based row number. It reformats the date
 * via parseDate and prints the sale grouped with no decimals.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class showbranchrecorddatadialog4view extends ArrayAdapter<String> {
    private String[] date, sale;
    private Activity context;

    public showbranchrecorddatadialog4view(Activity context, String[] date, String[] sale) {
        // date backs the adapter, so sale must hold at least as many entries.
        super(context, R.layout.showbranchrecorddatadialog4view, date);
        this.context = context;
        this.date = date;
        this.sale = sale;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NumberFormat nf = new DecimalFormat("#,###");

        View v = view;
        ViewHolder viewHolder;
        if (v == null) {
            v = context.getLayoutInflater().inflate(R.layout.showbranchrecorddatadialog4view, null, true);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.tvSBRDDV4no.setText(Integer.toString(position + 1));
        viewHolder.tvSBRDDV4date.setText(parseDate(date[position]));
        // A sale of "98765.4" prints as "98,765"; a null or non-numeric value throws from
        // Double.parseDouble.
        viewHolder.tvSBRDDV4sale.setText(nf.format(Double.parseDouble(sale[position])));

        return v;
    }

    /**
     * Returns null when the text fails to parse as yyyy-MM-dd, and the date cell then receives
     * that null. Otherwise the day and month lose their leading zeros.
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
        TextView tvSBRDDV4no, tvSBRDDV4date, tvSBRDDV4sale;

        ViewHolder(View v) {
            tvSBRDDV4no = (TextView) v.findViewById(R.id.tvSBRDDV4no);
            tvSBRDDV4date = (TextView) v.findViewById(R.id.tvSBRDDV4date);
            tvSBRDDV4sale = (TextView) v.findViewById(R.id.tvSBRDDV4sale);
        }
    }

}
