/*
 * Adapts five parallel string arrays into numbered list rows that show a date and three sale
 * amounts. The date array is given to the superclass, so its length sets the row count. getView
 * reads the other three arrays at the same position, so each must be at least that long. Each row
 * keeps its looked-up text views in a ViewHolder stored in the view tag. getView calls parseDate
 * to turn the stored date text into the displayed form.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class nobranchtransferdatadialog1view extends ArrayAdapter<String> {

    private Activity context;
    /**
     * Parallel arrays indexed by row position; every sale entry must parse as a double, or getView
     * throws NumberFormatException.
     */
    private String[] date, machinesale, productsale, totalsale;

    public nobranchtransferdatadialog1view(Activity context,String[] date,String[] machinesale,String[] productsale,String[] totalsale) {
        super(context, R.layout.nobranchtransferdatadialog1view, date);
        this.context = context;
        this.date = date;
        this.machinesale = machinesale;
        this.productsale = productsale;
        this.totalsale = totalsale;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Grouped with exactly two decimals, so 1234.5 becomes 1,234.50. Because the integer part
        // is optional, 0 would print as .00, which is why each zero case below writes 0.00 itself.
        NumberFormat nf = new DecimalFormat("#,###.00");
        View r = convertView;
        ViewHolder viewHolder = null;

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // text views are cached in the tag; recycled rows skip the lookups.
        if(r==null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.nobranchtransferdatadialog1view, null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) r.getTag();
        }

        // Row numbers start at 1, so position 0 shows 1.
        viewHolder.tvNBTFDD1Vno.setText(Integer.toString(position+1));
        viewHolder.tvNBTFDD1Vdate.setText(parseDate(date[position]));
        if (Double.parseDouble(machinesale[position]) == 0) {
            viewHolder.tvNBTFDD1Vmachinesale.setText("M = 0.00");
        } else {
            viewHolder.tvNBTFDD1Vmachinesale.setText("M = " + nf.format(Double.parseDouble(machinesale[position])));
        }
        if (Double.parseDouble(productsale[position]) == 0) {
            viewHolder.tvNBTFDD1Vproductsale.setText("P = 0.00");
        } else {
            viewHolder.tvNBTFDD1Vproductsale.setText("P = " + nf.format(Double.parseDouble(productsale[position])));
        }
        if (Double.parseDouble(totalsale[position]) == 0) {
            viewHolder.tvNBTFDD1Vtotalsale.setText("0.00");
        } else {
            viewHolder.tvNBTFDD1Vtotalsale.setText(nf.format(Double.parseDouble(totalsale[position])));
        }
        return r;
    }

    /**
     * Rewrites a year-month-day string as day/month/year. If the input does not match the pattern,
     * the exception is printed and null is returned.
     */
    public String parseDate(String d) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            Date date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    class ViewHolder{
        TextView tvNBTFDD1Vno,tvNBTFDD1Vdate,tvNBTFDD1Vmachinesale,tvNBTFDD1Vproductsale,tvNBTFDD1Vtotalsale;

        ViewHolder(View v){
            tvNBTFDD1Vno = (TextView) v.findViewById(R.id.tvNBTFDD1Vno);
            tvNBTFDD1Vdate = (TextView) v.findViewById(R.id.tvNBTFDD1Vdate);
            tvNBTFDD1Vmachinesale = (TextView) v.findViewById(R.id.tvNBTFDD1Vmachinesale);
            tvNBTFDD1Vproductsale = (TextView) v.findViewById(R.id.tvNBTFDD1Vproductsale);
            tvNBTFDD1Vtotalsale = (TextView) v.findViewById(R.id.tvNBTFDD1Vtotalsale);
        }
    }
}
