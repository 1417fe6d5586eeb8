/*
 * Shows a read-only history list of withdrawal orders. Each row pairs the one-based position with
 * the order date, list amount, prepare date and preparer name taken from four parallel arrays at
 * the same index.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

public class kjwithdrawhistoryview extends ArrayAdapter<String> {

    private String[] orderdate;
    private String[] listamount;
    private String[] preparedate;
    private String[] preparename;
    private Activity context;

    /**
     * orderdate backs the adapter and fixes the row count. The other three arrays are indexed by
     * the same position and must be at least as long.
     */
    public kjwithdrawhistoryview(Activity  context,String[] orderdate,String[] listamount,String[] preparedate,String[] preparename){
        super(context, R.layout.kjwithdrawhistoryview, orderdate);
        this.context = context;
        this.orderdate = orderdate;
        this.listamount = listamount;
        this.preparedate = preparedate;
        this.preparename = preparename;
    }

    public View getView(int position, View r, ViewGroup parent) {

        DecimalFormat formatter = new DecimalFormat("#,###.00");

        View row = r;
        ViewHolder viewHolder;

        // A fresh row is inflated and its holder is stored in the tag only once. A recycled row
        // reuses its holder, and all five fields are overwritten below.
        if(row == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            row = layoutInflater.inflate(R.layout.kjwithdrawhistoryview, null,true);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)row.getTag();
        }

        // Position 0 shows "1".
        viewHolder.tvKJHVno.setText(Integer.toString(position+1));
        viewHolder.tvKJHVorderdate.setText(orderdate[position]);
        viewHolder.tvKJHVlistamount.setText(listamount[position]);
        viewHolder.tvKJHVpreparedate.setText(preparedate[position]);
        viewHolder.tvKJHVpreparename.setText(preparename[position]);

        return row;
    }

    /**
     * Keeps the five text views found once when the row is inflated.
     */
    class ViewHolder {

        TextView tvKJHVno,tvKJHVorderdate,tvKJHVlistamount,tvKJHVpreparedate,tvKJHVpreparename;

        ViewHolder(View v){

            tvKJHVno = (TextView) v.findViewById(R.id.tvKJHVno);
            tvKJHVorderdate = (TextView) v.findViewById(R.id.tvKJHVorderdate);
            tvKJHVlistamount = (TextView) v.findViewById(R.id.tvKJHVlistamount);
            tvKJHVpreparedate = (TextView) v.findViewById(R.id.tvKJHVpreparedate);
            tvKJHVpreparename = (TextView) v.findViewById(R.id.tvKJHVpreparename);
        }
    }
}
