/*
 * Adapter for the withdrawal history list, one row per record, with three date-and-name pairs for
 * preparation, sending and receipt. getView picks the row's text color, and which pairs are
 * visible, from the status string. parseDate rewrites each year-month-day date as zero-padded
 * day/month/year. Row views are reused through a ViewHolder kept in the view tag, and date1 sets
 * the row count, so every other array must be at least as long.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class withdrawhistoryview extends ArrayAdapter<String> {

    /**
     * The three date arrays pair by index with preparename, sendername and receivername, and each
     * pair is one stage of a record.
     */
    private String[] date1;
    private String[] preparename;
    private String[] date2;
    private String[] sendername;
    private String[] date3;
    private String[] receivername;
    private String[] status;
    private Activity context;

    public withdrawhistoryview(Activity context, String[] date1, String[] preparename, String[] date2, String[] sendername, String[] date3, String[] receivername, String[] status) {
        // date1 is given to the superclass, so its length is the number of rows.
        super(context, R.layout.withdrawhistoryview, date1);
        this.context = context;
        this.date1 = date1;
        this.preparename = preparename;
        this.date2 = date2;
        this.sendername = sendername;
        this.date3 = date3;
        this.receivername = receivername;
        this.status = status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DecimalFormat df = new DecimalFormat("#,###.00");
        View r = convertView;
        ViewHolder viewHolder = null;
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.withdrawhistoryview, null, true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) r.getTag();
        }
        // A recycled row may still have fields hidden for an earlier status.
        viewHolder.tvWDHVdate2.setVisibility(View.VISIBLE);
        viewHolder.tvWDHVsendername.setVisibility(View.VISIBLE);
        viewHolder.tvWDHVdate3.setVisibility(View.VISIBLE);
        viewHolder.tvWDHVreceivername.setVisibility(View.VISIBLE);
        // Status "2": every field is filled and all share one text color.
        if (status[position].equals("2")) {
            viewHolder.tvWDHVno.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvWDHVno.setText(Integer.toString(position + 1));
            viewHolder.tvWDHVdate1.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvWDHVdate1.setText(parseDate(date1[position]));
            viewHolder.tvWDHVpreparename.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvWDHVpreparename.setText(preparename[position]);
            viewHolder.tvWDHVdate2.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvWDHVdate2.setText(parseDate(date2[position]));
            viewHolder.tvWDHVsendername.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvWDHVsendername.setText(sendername[position]);
            viewHolder.tvWDHVdate3.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvWDHVdate3.setText(parseDate(date3[position]));
            viewHolder.tvWDHVreceivername.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvWDHVreceivername.setText(receivername[position]);
        } else if (status[position].equals("1")) {
            viewHolder.tvWDHVno.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvWDHVno.setText(Integer.toString(position + 1));
            viewHolder.tvWDHVdate1.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvWDHVdate1.setText(parseDate(date1[position]));
            viewHolder.tvWDHVpreparename.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvWDHVpreparename.setText(preparename[position]);
            viewHolder.tvWDHVdate2.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvWDHVdate2.setText(parseDate(date2[position]));
            viewHolder.tvWDHVsendername.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvWDHVsendername.setText(sendername[position]);
            viewHolder.tvWDHVdate3.setVisibility(View.INVISIBLE);
            viewHolder.tvWDHVreceivername.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvWDHVno.setTextColor(Color.parseColor("#F10808"));
            viewHolder.tvWDHVno.setText(Integer.toString(position + 1));
            viewHolder.tvWDHVdate1.setTextColor(Color.parseColor("#F10808"));
            viewHolder.tvWDHVdate1.setText(parseDate(date1[position]));
            viewHolder.tvWDHVpreparename.setTextColor(Color.parseColor("#F10808"));
            viewHolder.tvWDHVpreparename.setText(preparename[position]);
            // INVISIBLE keeps the space of the hidden views, so rows keep the same layout whatever
            // their status.
            viewHolder.tvWDHVdate2.setVisibility(View.INVISIBLE);
            viewHolder.tvWDHVsendername.setVisibility(View.INVISIBLE);
            viewHolder.tvWDHVdate3.setVisibility(View.INVISIBLE);
            viewHolder.tvWDHVreceivername.setVisibility(View.INVISIBLE);
        }
        return r;
    }

    /**
     * Unlike the transfer adapter, this output pattern pads day and month to two digits. A value
     * that does not match year-month-day is printed and gives null.
     */
    public String parseDate(String d) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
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
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView tvWDHVno;
        TextView tvWDHVdate1;
        TextView tvWDHVpreparename;
        TextView tvWDHVdate2;
        TextView tvWDHVsendername;
        TextView tvWDHVdate3;
        TextView tvWDHVreceivername;

        ViewHolder(View v) {
            tvWDHVno = (TextView) v.findViewById(R.id.tvWDHVno);
            tvWDHVdate1 = (TextView) v.findViewById(R.id.tvWDHVdate1);
            tvWDHVpreparename = (TextView) v.findViewById(R.id.tvWDHVpreparename);
            tvWDHVdate2 = (TextView) v.findViewById(R.id.tvWDHVdate2);
            tvWDHVsendername = (TextView) v.findViewById(R.id.tvWDHVsendername);
            tvWDHVdate3 = (TextView) v.findViewById(R.id.tvWDHVdate3);
            tvWDHVreceivername = (TextView) v.findViewById(R.id.tvWDHVreceivername);
        }
    }
}
