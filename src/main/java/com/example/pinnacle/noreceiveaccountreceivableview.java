/*
 * Renders one numbered row per receivable payment, with a marker image, labelled date, account,
 * branch and person texts, and a colored amount. Seven parallel arrays feed it; choose is passed
 * to the superclass, so its length sets the row count, and every other array is read at the same
 * index. Row views are cached through a ViewHolder kept in the view tag.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class noreceiveaccountreceivableview extends ArrayAdapter<String> {

    private static final String DATE_FORMAT = "d/M/yyyy";

    private Activity context;
    private String[] choose, paydate, payby, accountname, branchname, personname, amount;

    public noreceiveaccountreceivableview(Activity context,String[] choose,String[] paydate,String[] payby,String[] accountname,String[] branchname,String[] personname,String[] amount) {
        super(context, R.layout.noreceiveaccountreceivableview, choose);
        this.context = context;
        this.choose = choose;
        this.paydate = paydate;
        this.payby = payby;
        this.accountname = accountname;
        this.branchname = branchname;
        this.personname = personname;
        this.amount = amount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Grouping with two decimals: 1500 prints as 1,500.00, and since amount has no zero case
        // here, 0 prints as .00.
        NumberFormat nt = new DecimalFormat("#,###.00");
        View r = convertView;
        ViewHolder viewHolder = null;

        if(r==null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.noreceiveaccountreceivableview, null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) r.getTag();
        }

        // A choose value of "0" makes the marker INVISIBLE, which hides it but keeps its space in
        // the layout; any other value shows it.
        if(choose[position].equals("0")) {
            viewHolder.imgNRARV.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.imgNRARV.setVisibility(View.VISIBLE);
        }

        viewHolder.tvNRARVno.setText(Integer.toString(position+1));
        // Each text gets a fixed Thai label placed before the stored value.
        viewHolder.tvNRARVdate.setText("วันที่ " + paydate[position]);
        viewHolder.tvNRARVaccountname.setText("ลูกหนี้ " + accountname[position]);
        viewHolder.tvNRARVbranch.setText("สาขา " + branchname[position]);
        viewHolder.tvNRARVperson.setText("ผู้ไขเหรียญ " + personname[position]);
        // A payby of "1" selects one color and any other value selects another. The amount is
        // formatted the same way in both branches, and a non-numeric amount throws
        // NumberFormatException.
        if(payby[position].equals("1") ){
            viewHolder.tvNRARVamount.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvNRARVamount.setText(nt.format(Double.parseDouble(amount[position])));
        } else {
            viewHolder.tvNRARVamount.setTextColor(Color.parseColor("#F41347"));
            viewHolder.tvNRARVamount.setText(nt.format(Double.parseDouble(amount[position])));
        }
        return r;
    }

    class ViewHolder{
        ImageView imgNRARV;
        TextView tvNRARVno, tvNRARVdate, tvNRARVaccountname, tvNRARVbranch, tvNRARVperson, tvNRARVamount;

        ViewHolder(View v){
            imgNRARV = (ImageView) v.findViewById(R.id.imgNRARV);
            tvNRARVno = (TextView) v.findViewById(R.id.tvNRARVno);
            tvNRARVdate = (TextView) v.findViewById(R.id.tvNRARVdate);
            tvNRARVaccountname = (TextView) v.findViewById(R.id.tvNRARVaccountname);
            tvNRARVbranch = (TextView) v.findViewById(R.id.tvNRARVbranch);
            tvNRARVperson = (TextView) v.findViewById(R.id.tvNRARVperson);
            tvNRARVamount = (TextView) v.findViewById(R.id.tvNRARVamount);
        }
    }
}
