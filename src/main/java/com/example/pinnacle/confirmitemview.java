/*
 * Builds one list row for each entry of six parallel arrays: branch, a first date, a preparer
 * name, a second date, a sender and a status. The branch array is the adapter's item list, so it
 * sets the row count, and the other arrays are read at the same index. getView reuses rows through
 * a ViewHolder tag and passes both dates through parseDate, which reorders yyyy-MM-dd text into
 * dd/MM/yyyy. Rows whose status is "0" are highlighted and hide the second date and the sender.
 * All other rows show both.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.content.res.ColorStateList;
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

public class confirmitemview extends ArrayAdapter<String> {
    private Activity context;
    private String[] branch;
    private String[] date1;
    private String[] preparename;
    private String[] date2;
    private String[] sender;
    private String[] status;

    public confirmitemview(Activity context,String[] branch,String[] date1,String[] preparename,String[] date2,String[] sender,String[] status){
        // The branch array becomes the item list, so every other array must hold at least
        // branch.length entries.
        super(context,R.layout.confirmitemview,branch);
        this.context = context;
        this.branch = branch;
        this.date1 = date1;
        this.preparename = preparename;
        this.date2 = date2;
        this.sender = sender;
        this.status = status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DecimalFormat nf = new DecimalFormat("#,###.00");
        View r = convertView;
        ViewHolder viewHolder = null;
        // A holder is built and tagged only for a newly inflated row. A recycled row reads its
        // holder back from the tag.
        if (r == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r  = layoutInflater.inflate(R.layout.confirmitemview,null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder)r.getTag();

        // Rows with status "0" get the highlight color on their first four fields. Other rows get
        // the layout's own color back, so a recycled row doesn't keep the highlight.
        if (status[position].equals("0")){
            viewHolder.tvCFIVno.setTextColor(Color.parseColor("#E1042D"));
            viewHolder.tvCFIVbranch.setTextColor(Color.parseColor("#E1042D"));
            viewHolder.tvCFIVdate1.setTextColor(Color.parseColor("#E1042D"));
            viewHolder.tvCFIVpreparename.setTextColor(Color.parseColor("#E1042D"));
        }
        else {
            viewHolder.tvCFIVno.setTextColor(viewHolder.textColor);
            viewHolder.tvCFIVbranch.setTextColor(viewHolder.textColor);
            viewHolder.tvCFIVdate1.setTextColor(viewHolder.textColor);
            viewHolder.tvCFIVpreparename.setTextColor(viewHolder.textColor);
        }
        // Both views are hidden on every bind and shown again only for a status other than "0". A
        // recycled row that showed them for an earlier item is hidden again when it is rebound to
        // a status "0" item.
        viewHolder.tvCFIVdate2.setVisibility(View.INVISIBLE);
        viewHolder.tvCFIVsendername.setVisibility(View.INVISIBLE);
        // Numbering is 1-based: position 0 shows "1".
        viewHolder.tvCFIVno.setText(Integer.toString(position+1));
        viewHolder.tvCFIVbranch.setText(branch[position]);
        // When parseDate can't read the text it returns null, and TextView shows null as empty
        // text.
        viewHolder.tvCFIVdate1.setText(parseDate(date1[position]));
        viewHolder.tvCFIVpreparename.setText(preparename[position]);
        // Status is compared as a string, so only the exact text "0" counts as the hidden-details
        // case.
        if (!status[position].equals("0")){
            viewHolder.tvCFIVdate2.setVisibility(View.VISIBLE);
            // The second date is formatted only for rows that show it, so date2 entries of status
            // "0" rows are never parsed.
            viewHolder.tvCFIVdate2.setText(parseDate(date2[position]));
            viewHolder.tvCFIVsendername.setVisibility(View.VISIBLE);
            viewHolder.tvCFIVsendername.setText(sender[position]);
        }
        return r;
    }

    /**
     * Reorders a yyyy-MM-dd value into day/month/year order. Both formatters use default leniency,
     * so an out-of-range month or day rolls forward into a later date instead of failing. Parsing
     * starts at the beginning of the text, and text after a valid date is ignored. On a
     * ParseException the method logs the error and returns null.
     */
    public String parseDate(String d){
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        // New formatter instances are made on every call instead of being shared between calls.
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
        return  str;
    }

    /**
     * Holds the six text views, looked up once per inflated row, and their color as inflated.
     */
    class ViewHolder{
        TextView tvCFIVno;
        TextView tvCFIVbranch;
        TextView tvCFIVdate1;
        TextView tvCFIVpreparename;
        TextView tvCFIVdate2;
        TextView tvCFIVsendername;
        ColorStateList textColor;


        ViewHolder(View view){
            tvCFIVno  = (TextView)view.findViewById(R.id.tvCFIVno);
            tvCFIVbranch  = (TextView)view.findViewById(R.id.tvCFIVbranch);
            tvCFIVdate1  = (TextView)view.findViewById(R.id.tvCFIVdate1);
            tvCFIVpreparename  = (TextView)view.findViewById(R.id.tvCFIVpreparename);
            tvCFIVdate2  = (TextView)view.findViewById(R.id.tvCFIVdate2);
            tvCFIVsendername  = (TextView)view.findViewById(R.id.tvCFIVsendername);
            // Saved before any color is overridden, so rows whose status is not "0" can be reset
            // to it. It is read from the number view and then applied to all four views that can
            // be highlighted.
            textColor = tvCFIVno.getTextColors();
        }
    }
}
