/*
 * Shows one list row per bank account from five parallel string arrays read at the same position,
 * with the row count set by callname. The numeric account type "1", "2" or "3" is replaced by a
 * fixed label, and any other value gets a fallback label. Row views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class bankview extends ArrayAdapter<String> {

    private final Activity context;
    private String[] callname;
    private String[] name;
    private String[] accountname;
    private String[] accountnumber;
    private String[] accounttype;

    public bankview(Activity context, String[] callname, String[] name, String[] accountname, String[] accountnumber,String[] accounttype) {
        // Only callname's length sets the row count, so the other four arrays must be at least
        // that long.
        super(context, R.layout.bankview, callname);

        this.context = context;
        this.callname = callname;
        this.name = name;
        this.accountname = accountname;
        this.accountnumber = accountnumber;
        this.accounttype = accounttype;
    }

    public View getView(int position, View view, ViewGroup parent) {

        View r = view;
        ViewHolder viewHolder = null;
        // A layout is inflated only when no recycled view is given; otherwise the cached holder is
        // reused.
        if (r == null) {

            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.bankview, null, true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) r.getTag();
        }

        // Row numbers are one-based.
        viewHolder.tvBankNo.setText(Integer.toString(position+1));
        viewHolder.tvBankCallName.setText(callname[position]);
        viewHolder.tvBankName.setText(name[position]);
        viewHolder.tvBankAccountName.setText(accountname[position]);
        viewHolder.tvBankAccountNumber.setText(accountnumber[position]);
        // equals is called on the array element, so a null account type throws
        // NullPointerException. An empty or unknown code falls through to the last label.
        if (accounttype[position].equals("1")){
            viewHolder.tvBankAccountType.setText("บัญชีกระแสรายวัน");
        }  else if (accounttype[position].equals("2")) {
            viewHolder.tvBankAccountType.setText("บัญชีออมทรัพย์");
        }else if (accounttype[position].equals("3")) {
            viewHolder.tvBankAccountType.setText("บัญชีฝากประจำ");
        }else {
            viewHolder.tvBankAccountType.setText("ไม่ทราบชนิดบัญชี");
        }
        return r;
    }

    class ViewHolder
    {
        TextView tvBankNo;
        TextView tvBankCallName;
        TextView tvBankName;
        TextView tvBankAccountName;
        TextView tvBankAccountNumber;
        TextView tvBankAccountType;

        ViewHolder(View v)
        {
            tvBankNo = (TextView) v.findViewById(R.id.tvBankNo);
            tvBankCallName = (TextView) v.findViewById(R.id.tvBankCallName);
            tvBankName = (TextView) v.findViewById(R.id.tvBankName);
            tvBankAccountName = (TextView) v.findViewById(R.id.tvBankAccountName);
            tvBankAccountNumber = (TextView) v.findViewById(R.id.tvBankAccountNumber);
            tvBankAccountType = (TextView) v.findViewById(R.id.tvBankAccountType);
        }
    }
}
