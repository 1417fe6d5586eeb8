/*
 * ArrayAdapter that renders meter readings one row per entry, showing a 1-based row number, a
 * date, a meter value and a formatted sale amount. The row count comes from the id array handed to
 * super. The date, meter and sale arrays are read by the same position, so they must be at least
 * as long as id. Each inflated row caches its four TextViews in a ViewHolder stored as the view's
 * tag, so recycled rows skip the findViewById lookups.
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

public class meterview extends ArrayAdapter<String> {

    private Activity context;
    private String[] id;
    private String[] meter;
    private String[] sale;
    private String[] date;

    public meterview(Activity context, String[] id, String[] date, String[] meter,
              String[] sale){
        // id decides how many rows the list reports; its values are never displayed.
        super(context, R.layout.meterview,id);

        this.context = context;
        this.id = id;
        this.date = date;
        this.meter = meter;
        this.sale = sale;
    }

    @Override
    public View getView(int position, View r, ViewGroup p) {

        // "#,###" groups thousands and drops the fraction by rounding. For example, 12345.6
        // becomes "12,346".
        NumberFormat df = new DecimalFormat("#,###");

        View row=r;
        ViewHolder viewHolder = null;
        if(row==null)
        {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            row = layoutInflater.inflate(R.layout.meterview, null, true);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // position is 0-based, so the first row shows 1.
        viewHolder.tvMVno.setText(Integer.toString(position+1));
        viewHolder.tvMVdate.setText(date[position]);
        viewHolder.tvMVmeter.setText(meter[position]);
        // A sale value that is not numeric, or null, makes parseDouble throw and the row fails to
        // render.
        if (Double.parseDouble(sale[position])==0){
            viewHolder.tvMVsale.setText("0");
        }
        else {
            viewHolder.tvMVsale.setText(df.format(Double.parseDouble(sale[position])));
        }


        return row;
    }

    class ViewHolder {
        TextView tvMVno;
        TextView tvMVdate;
        TextView tvMVmeter;
        TextView tvMVsale;

        ViewHolder(View v) {
            tvMVno = v.findViewById(R.id.tvMVno);
            tvMVdate = v.findViewById(R.id.tvMVdate);
            tvMVmeter = v.findViewById(R.id.tvMVmeter);
            tvMVsale = v.findViewById(R.id.tvMVsale);

        }
    }
}
