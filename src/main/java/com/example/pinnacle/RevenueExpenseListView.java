/*
 * Shows expense entries kept as seven parallel string arrays indexed by row, with the payee array
 * as the backing list that sets the row count. Each row shows a number, payee, mode, payer kind,
 * the VAT, WHT and AMT figures, the amount, and a net of amount + VAT + AMT − WHT. Every numeric
 * entry must be a string that Double.parseDouble accepts.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class RevenueExpenseListView extends ArrayAdapter<String> {

    private String[] expensePayTo;
    private String[] expenseMode;
    private String[] expensePayBy;
    private String[] expenseAmount;
    private String[] expenseVAT;
    private String[] expenseWHT;
    private String[] expenseAMT;
    private Activity context;

    public RevenueExpenseListView(Activity context, String[] expensePayTo, String[] expenseMode, String[] expensePayBy, String[] expenseAmount, String[] expenseVAT, String[] expenseWHT, String[] expenseAMT) {
        // Only expensePayTo goes to the superclass, so the other arrays must be at least as long.
        super(context, R.layout.revenueexpenseview, expensePayTo);

        this.context = context;
        this.expensePayTo = expensePayTo;
        this.expenseMode = expenseMode;
        this.expensePayBy = expensePayBy;
        this.expenseAmount = expenseAmount;
        this.expenseVAT = expenseVAT;
        this.expenseWHT = expenseWHT;
        this.expenseAMT = expenseAMT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This pattern writes 1234.5 as "1,234.50", but 0 as ".00" because there is no required
        // integer digit. That is why each zero case below writes "0.00" itself.
        NumberFormat nf = new DecimalFormat("#,###.00");
        View rowView = convertView;
        ViewHolder viewHolder = null;

        if(rowView == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.revenueexpenseview,null, true);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.tvREVno.setText(Integer.toString(position + 1));
        viewHolder.tvREVpayto.setText("จ่ายให้ " + expensePayTo[position]);
        viewHolder.tvREVtype.setText("ประเภท " + expenseMode[position]);
        // "1" selects the first payer label; any other value, including an empty string, selects
        // the second.
        if(expensePayBy[position].equals("1")) {
            viewHolder.tvREVpayby.setText("จ่ายโดย บุคคลธรรมดา");
        } else {
            viewHolder.tvREVpayby.setText("จ่ายโดย บริษัท");
        }
        if(Double.parseDouble(expenseVAT[position]) == 0) {
            viewHolder.tvREVvat.setText("VAT=0.00");
        } else {
            viewHolder.tvREVvat.setText("VAT=" + nf.format(Double.parseDouble(expenseVAT[position])));
        }
        if(Double.parseDouble(expenseWHT[position]) == 0) {
            viewHolder.tvREVwht.setText("WHT=0.00");
        } else {
            viewHolder.tvREVwht.setText("WHT=" + nf.format(Double.parseDouble(expenseWHT[position])));
        }
        if(Double.parseDouble(expenseAMT[position]) == 0) {
            viewHolder.tvREVamt.setText("AMT=0.00");
        } else {
            viewHolder.tvREVamt.setText("AMT=" + nf.format(Double.parseDouble(expenseAMT[position])));
        }
        //amount,net ใส่คอมม่าด้วย หรือเอา format โชว์จอเป็นภาพเดียว database ใส่ปกติ
        if(Double.parseDouble(expenseAmount[position]) == 0) {
            viewHolder.tvREVamount.setText("0.00");
        } else {
            viewHolder.tvREVamount.setText(nf.format(Double.parseDouble(expenseAmount[position])));
        }
        // For example, amount 1000, VAT 70, AMT 0 and WHT 30 give 1040, shown as "1,040.00".
        double net = Double.parseDouble(expenseAmount[position]) + Double.parseDouble(expenseVAT[position]) + Double.parseDouble(expenseAMT[position]) - Double.parseDouble(expenseWHT[position]);
        // The exact zero test catches an all-zero row. A net that is only near zero, or a value
        // below 1 such as 0.5, still formats without a leading zero, as ".50".
        if(net == 0) {
            viewHolder.tvREVnet.setText("0.00");
        } else {
            viewHolder.tvREVnet.setText(nf.format(net));
        }

        return rowView;
    }

    /**
     * Holds the nine text views of one inflated row so that recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView tvREVno;
        TextView tvREVpayto;
        TextView tvREVpayby;
        TextView tvREVtype;
        TextView tvREVvat;
        TextView tvREVwht;
        TextView tvREVamt;
        TextView tvREVamount;
        TextView tvREVnet;

        ViewHolder(View v) {
            tvREVno = (TextView) v.findViewById(R.id.tvREVno);
            tvREVpayto = (TextView) v.findViewById(R.id.tvREVpayto);
            tvREVpayby = (TextView) v.findViewById(R.id.tvREVpayby);
            tvREVtype = (TextView) v.findViewById(R.id.tvREVtype);
            tvREVvat = (TextView) v.findViewById(R.id.tvREVvat);
            tvREVwht = (TextView) v.findViewById(R.id.tvREVwht);
            tvREVamt = (TextView) v.findViewById(R.id.tvREVamt);
            tvREVamount = (TextView) v.findViewById(R.id.tvREVamount);
            tvREVnet = (TextView) v.findViewById(R.id.tvREVnet);
        }
    }

}
