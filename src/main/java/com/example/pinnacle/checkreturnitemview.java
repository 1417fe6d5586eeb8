package com.example.pinnacle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An ArrayAdapter for return records that shows a 1-based number, the branch, the date, the return
 * name and the bring-back name on each row. The branch array is the item list, so it sets the row
 * count, and the other arrays must be at least as long. Dates arrive as year-month-day and are
 * converted by parseDate each time a row is bound. Views are recycled through a ViewHolder kept in
 * the view tag.
 */
public class checkreturnitemview extends ArrayAdapter<String> {
    private Activity context;
    private String[] branch, date, bringbackname, returnname;

    /**
     * The return name is the fourth argument and the bring-back name the fifth, and the fields are
     * assigned by name, so callers must keep this order.
     */
    public checkreturnitemview(Activity context, String[] branch, String[] date, String[] returnname, String[] bringbackname) {
        super(context, R.layout.checkreturnitemview, branch);
        this.context = context;
        this.branch = branch;
        this.date = date;
        this.returnname = returnname;
        this.bringbackname = bringbackname;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View r = convertView;
        checkreturnitemview.ViewHolder viewHolder = null;
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.checkreturnitemview, null, true);
            viewHolder = new checkreturnitemview.ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (checkreturnitemview.ViewHolder) r.getTag();
        }
        viewHolder.tvCRIVno.setText(Integer.toString(position+1));
        viewHolder.tvCRIVbranch.setText(branch[position]);
        // A date that fails to parse gives null text in this cell instead of throwing.
        viewHolder.tvCRIVdate.setText(parseDate(date[position]));
        viewHolder.tvCRIVreturnname.setText(returnname[position]);
        viewHolder.tvCRIVbringbackname.setText(bringbackname[position]);
        return r;
    }

    /**
     * Both formats here use the default locale, whereas the activity's version formats its output
     * with Locale.US. Zero-padded day/month/year comes out, or null when parsing fails.
     */
    public String parseDate(String inputDate) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(inputDate);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Looks up the five TextViews once per inflated row so that rebinding needs no findViewById
     * calls.
     */
    class ViewHolder {
        TextView tvCRIVno, tvCRIVbranch, tvCRIVdate, tvCRIVreturnname,tvCRIVbringbackname;

        ViewHolder(View view) {
            tvCRIVno = (TextView) view.findViewById(R.id.tvCRIVno);
            tvCRIVbranch = (TextView) view.findViewById(R.id.tvCRIVbranch);
            tvCRIVdate = (TextView) view.findViewById(R.id.tvCRIVdate);
            tvCRIVreturnname = (TextView) view.findViewById(R.id.tvCRIVreturnname);
            tvCRIVbringbackname= (TextView) view.findViewById(R.id.tvCRIVbringbackname);
        }
    }
}
