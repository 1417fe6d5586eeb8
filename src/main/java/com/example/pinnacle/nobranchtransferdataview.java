/*
 * Fills numbered rows with a branch name, description, date-count text and total cash from four
 * parallel arrays, caching each row's views in a ViewHolder. branchname is given to the
 * superclass, so its length sets the row count and the other arrays must be at least as long.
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

public class nobranchtransferdataview extends ArrayAdapter<String> {

    private Activity context;
    private String[] branchname, branchdescription, dateamount, totalcash;
    private static final String DATE_FORMAT = "d/M/yyyy";

    public nobranchtransferdataview(Activity context,String[] branchname,String[] branchdescription,String[] dateamount,String[] totalcash) {
        super(context, R.layout.nobranchtransferdataview, branchname);
        this.context = context;
        this.branchname = branchname;
        this.branchdescription = branchdescription;
        this.dateamount = dateamount;
        this.totalcash = totalcash;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Two fixed decimals with grouping, so 98765.4 becomes 98,765.40.
        NumberFormat nf = new DecimalFormat("#,###.00");
        View r = convertView;
        ViewHolder viewHolder = null;
        // Only a new row is inflated and has its views cached; recycled rows reuse the holder kept
        // in the tag.
        if(r==null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.nobranchtransferdataview, null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) r.getTag();
        }

        viewHolder.tvNBTFDVno.setText(Integer.toString(position+1));
        viewHolder.tvNBTFDVbranchname.setText(branchname[position]);
        viewHolder.tvNBTFDVbranchdetail.setText(branchdescription[position]);
        // dateamount is shown as stored, without parsing or formatting.
        viewHolder.tvNBTFDVdatecount.setText(dateamount[position]);
        // The pattern prints zero as .00, so zero is written as 0.00 directly. A non-numeric entry
        // throws NumberFormatException.
        if (Double.parseDouble(totalcash[position]) == 0) {
            viewHolder.tvNBTFDVtotalcash.setText("0.00");
        } else {
            viewHolder.tvNBTFDVtotalcash.setText(nf.format(Double.parseDouble(totalcash[position])));
        }
        return r;
    }

    class ViewHolder{
        TextView tvNBTFDVno, tvNBTFDVbranchname, tvNBTFDVbranchdetail,tvNBTFDVdatecount,tvNBTFDVtotalcash;

        ViewHolder(View v){
            tvNBTFDVno = (TextView) v.findViewById(R.id.tvNBTFDVno);
            tvNBTFDVbranchname = (TextView) v.findViewById(R.id.tvNBTFDVbranchname);
            tvNBTFDVbranchdetail = (TextView) v.findViewById(R.id.tvNBTFDVbranchdetail);
            tvNBTFDVdatecount = (TextView) v.findViewById(R.id.tvNBTFDVdatecount);
            tvNBTFDVtotalcash = (TextView) v.findViewById(R.id.tvNBTFDVtotalcash);
        }
    }
}
