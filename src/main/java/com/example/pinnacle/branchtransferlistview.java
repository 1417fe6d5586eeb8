/*
 * Adapter that renders one list row per entry of several parallel string arrays. Its item count
 * comes from revenuedate, which is handed to ArrayAdapter. Each row shows a 1-based number, a
 * reformatted date, a name, two cash figures with "M=" and "P=" prefixes, and a formatted total. A
 * check icon in the row is shown or hidden from rbchecked. A ViewHolder stored in each row's tag
 * caches the view lookups across recycled rows.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class branchtransferlistview extends ArrayAdapter<String> {
    NumberFormat nf;
    private String[] revenuedate;
    private String[] name;
    private String[] machinecash;
    private String[] itemcash;
    private String[] amount;
    private Boolean[] rbchecked;
    private Activity context;

    /**
     * The arrays are kept by reference, not copied. Each one must be at least as long as
     * revenuedate, because getView indexes all of them with the same position.
     */
    public branchtransferlistview(Activity context, Boolean[] rbchecked, String[] revenuedate, String[] name, String[] machinecash, String[] itemcash, String[] amount) {
        super(context, R.layout.branchtransferlistview, revenuedate);
        this.context = context;
        this.rbchecked = rbchecked;
        this.revenuedate = revenuedate;
        this.name = name;
        this.machinecash = machinecash;
        this.itemcash = itemcash;
        this.amount = amount;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // With this pattern 1234.5 becomes "1,234.50", 0 becomes "0.00" and 0.5 becomes "0.50".
        nf = new DecimalFormat("#,##0.00");

        View r = convertView;
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row. The layout is inflated with no
        // parent, and its ViewHolder is stored as the tag so later binds skip findViewById.
        if(r==null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.branchtransferlistview, null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);

        }
        else{
            viewHolder = (ViewHolder)r.getTag();
        }

        // A null element in rbchecked throws when it is unboxed. INVISIBLE keeps the icon's space
        // in the layout, so rows stay aligned.
        if (rbchecked[position] == true) {
            viewHolder.imgBTLV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgBTLV.setVisibility(View.INVISIBLE);
        }

        // Position is 0-based, so the first row shows "1".
        viewHolder.tvBTLVno.setText(Integer.toString(position+1));
        viewHolder.tvBTLVdate.setText(parseDate(revenuedate[position]));
        viewHolder.tvBTLVname.setText(name[position]);
        // parseDouble throws on a null or non-numeric string. Both zero and negative zero take
        // this branch.
        if(Double.parseDouble(machinecash[position]) == 0) {
            viewHolder.tvBTLVmachinecash.setText("M=0.00");
        }
        else{
            // Formats a double, so large amounts keep their cents.
            viewHolder.tvBTLVmachinecash.setText("M="+nf.format(Double.parseDouble(machinecash[position])));
        }
        if(Double.parseDouble(itemcash[position]) == 0) {
            viewHolder.tvBTLVitemcash.setText("P=0.00");
        }
        else{
            viewHolder.tvBTLVitemcash.setText("P="+nf.format(Double.parseDouble(itemcash[position])));
        }
        // The total is always run through the pattern and has no prefix.
        viewHolder.tvBTLVamount.setText(nf.format(Double.parseDouble(amount[position])));

        return r;
    }

    /**
     * Turns yyyy-MM-dd text into dd/MM/yyyy and returns null when the text cannot be parsed.
     * parse(String) reads from the start of the string only, so a trailing time part is ignored.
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

    class ViewHolder{
        TextView tvBTLVno;
        TextView tvBTLVdate;
        TextView tvBTLVname;
        TextView tvBTLVmachinecash;
        TextView tvBTLVitemcash;
        TextView tvBTLVamount;

        ImageView imgBTLV;

        ViewHolder(View v){
            tvBTLVno = (TextView)v.findViewById(R.id.tvBTLVno);
            tvBTLVdate = (TextView)v.findViewById(R.id.tvBTLVdate);
            tvBTLVname = (TextView)v.findViewById(R.id.tvBTLVname);
            tvBTLVmachinecash = (TextView)v.findViewById(R.id.tvBTLVmachinecash);
            tvBTLVitemcash = (TextView)v.findViewById(R.id.tvBTLVitemcash);
            tvBTLVamount = (TextView)v.findViewById(R.id.tvBTLVamount);

            imgBTLV = (ImageView)v.findViewById(R.id.imgBTLV);
        }
    }
}
