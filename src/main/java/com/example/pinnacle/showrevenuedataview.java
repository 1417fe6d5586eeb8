/*
 * A list adapter that turns one row of branch revenue data into one list item. Each row is spread
 * across many parallel String arrays, all read at the same position. The branchid array is handed
 * to the superclass, so its length sets the row count. getView reuses recycled row views through a
 * ViewHolder, parses the numeric strings, formats them with thousands grouping, and colours lines
 * that need attention.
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
import java.text.NumberFormat;

public class showrevenuedataview extends ArrayAdapter<String> {
    /**
     * Supplies the LayoutInflater used when no recycled view is available.
     */
    private Activity context;
    /**
     * Each array is indexed by list position and must be at least as long as branchid. The numeric
     * ones are parsed on every bind, so a null, empty or non-numeric entry throws while the row is
     * being drawn.
     */
    private String[] showtype;
    private String[] branchid;
    private String[] branchname;
    private String[] branchdescription;
    private String[] date;
    private String[] period;
    private String[] previousdate;
    private String[] sale;
    private String[] sale30;
    private String[] cash;
    private String[] coin;
    private String[] payatsite;
    private String[] cashback;
    private String[] cashbackstatus;
    private String[] coinback;
    private String[] coinbackstatus;
    private String[] coinexchangerloss;
    private String[] machineloss;
    private String[] tokenloss;
    private String[] saleloss;
    private String[] sumservice;
    private String[] sumdefect;
    private String[] sumdefectstatus;
    private String[] personname;
    private String[] personsurname;
    private String[] totalmachine;
    private String[] unopenmachine;
    private String[] problemmeter;
    private String[] tokenamount;

    private static final String DATE_FORMAT="d/M/yyyy";

    public showrevenuedataview(Activity context,String[] showtype, String[] branchid, String[] branchname, String[] branchdescription, String[] date, String[] period, String[] previousdate, String[] sale, String[] sale30, String[] cash, String[] coin,
                                String[] payatsite, String[] cashback, String[] cashbackstatus,String[] coinback, String[] coinbackstatus, String[] coinexchangerloss, String[] machineloss, String[] tokenloss, String[] saleloss, String[] sumservice, String[] sumdefect, String[] sumdefectstatus,
                                String[] personname, String[] personsurname, String[] totalmachine, String[] unopenmachine, String[] problemmeter, String[] tokenamount) {
        // The superclass counts rows from branchid, so getCount equals branchid.length; every
        // other array is read at the same index.
        super(context, R.layout.showrevenuedataview, branchid);

        this.context = context;
        this.showtype = showtype;
        this.branchid = branchid;
        this.branchname = branchname;
        this.branchdescription = branchdescription;
        this.date = date;
        this.period = period;
        this.previousdate = previousdate;
        this.sale=sale;
        this.sale30=sale30;
        this.cash=cash;
        this.coin=coin;
        this.payatsite=payatsite;
        this.cashback=cashback;
        this.cashbackstatus=cashbackstatus;
        this.coinback=coinback;
        this.coinbackstatus=coinbackstatus;
        this.coinexchangerloss=coinexchangerloss;
        this.machineloss=machineloss;
        this.tokenloss=tokenloss;
        this.saleloss=saleloss;
        this.sumservice=sumservice;
        this.sumdefect=sumdefect;
        this.sumdefectstatus=sumdefectstatus;
        this.personname=personname;
        this.personsurname=personsurname;
        this.totalmachine=totalmachine;
        this.unopenmachine=unopenmachine;
        this.problemmeter=problemmeter;
        this.tokenamount=tokenamount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The pattern groups thousands and drops decimals using DecimalFormat's default half-even
        // rounding: 1234567.6 becomes "1,234,568", 2.5 becomes "2" and -1500 becomes "-1,500".
        NumberFormat nt = new DecimalFormat("#,###");

        ViewHolder viewHolder;

        // A new row view is inflated and its views are looked up only when the ListView has no
        // view to recycle; a recycled view brings its holder back through the tag.
        if (convertView == null) {
            LayoutInflater inflater=context.getLayoutInflater();
            // With a null parent the attach flag has no effect, and the inflated layout root is
            // returned.
            convertView=inflater.inflate(R.layout.showrevenuedataview, null, true);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row numbers start at 1, so position 0 is shown as "1".
        viewHolder.tvSRDVno.setText(Integer.toString(position+1));
        // A showtype of "1" puts the branch name and description in the header; any other value
        // puts the date there and moves the previous date to the second line. A null showtype
        // entry throws NullPointerException.
        if (showtype[position].equals("1")) {
            viewHolder.tvSRDVbranchname.setText(branchname[position]+" ("+branchdescription[position]+")");
            viewHolder.tvSRDVdate.setText("ไขวันที่ "+date[position]+" ("+period[position]+" วันจาก "+previousdate[position]+")");
        } else {
            viewHolder.tvSRDVbranchname.setText("วันที่ไข " + date[position]);
            viewHolder.tvSRDVdate.setText("ไขครั้งก่อน "+previousdate[position]+" ("+period[position]+" วัน)");
        }

        // Both counts must be integer strings, so "2.0" or "" throws NumberFormatException. The
        // text is identical in both branches. Only the red colour marks a row with any unopened
        // machine or problem meter. Each coloured line starts from the layout's own colour, so a
        // recycled row keeps no colour of the row it showed before.
        viewHolder.tvSRDVamount.setTextColor(viewHolder.defaultColor);
        if (Integer.parseInt(unopenmachine[position])<=0 && Integer.parseInt(problemmeter[position])<=0) {
            viewHolder.tvSRDVamount.setText(totalmachine[position] + " ตู้ (ไม่ได้ไข " + unopenmachine[position] + " ตู้/มิเตอร์มีปัญหา " + problemmeter[position] + " ตู้)");
        } else {
            viewHolder.tvSRDVamount.setTextColor(Color.parseColor("#F41347"));
            viewHolder.tvSRDVamount.setText(totalmachine[position] + " ตู้ (ไม่ได้ไข " + unopenmachine[position] + " ตู้/มิเตอร์มีปัญหา " + problemmeter[position] + " ตู้)");
        }

        // Sale and token amount are parsed as doubles only to be formatted, so "12000.4" shows as
        // "12,000".
        viewHolder.tvSRDVsale.setText("ยอดขาย "+nt.format(Double.parseDouble(sale[position]))+" (วงเงินโทเคน "+nt.format(Double.parseDouble(tokenamount[position]))+")");


        // The cash total is summed before rounding: cash "1500" plus coin "250.5" gives 1750.5,
        // shown as "1,750" by half-even rounding, followed by the two parts "1,500/250".
        double totalcash = Double.parseDouble(cash[position])+Double.parseDouble(coin[position]);
        viewHolder.tvSRDVsaletype.setText("เงินสด "+nt.format(totalcash)+" ("+nt.format(Double.parseDouble(cash[position]))+"/"+nt.format(Double.parseDouble(coin[position]))+")");

        viewHolder.tvSRDVpayatsite.setText("จ่ายเงินหน้างาน = "+nt.format(Double.parseDouble(payatsite[position])));

        // Each coloured line is first reset to the holder's default, so a recycled view never
        // keeps the colour from an earlier row.
        viewHolder.tvSRDVnoteback.setTextColor(viewHolder.defaultColor);
        // An amount of zero or less shows a plain zero whatever its status. That includes a
        // negative amount. Only a positive amount shows a status suffix.
        if (Double.parseDouble(cashback[position])>0) {
            // Status "1" is red and status "2" is blue. Any other status, null excepted, keeps the
            // default colour with the third suffix.
            if (cashbackstatus[position].equals("1")) {
                viewHolder.tvSRDVnoteback.setTextColor(Color.parseColor("#F41347"));
                viewHolder.tvSRDVnoteback.setText("ธนบัตรกลับ = "+nt.format(Double.parseDouble(cashback[position]))+" (ยังไม่โอน)");
            } else if (cashbackstatus[position].equals("2")) {
                viewHolder.tvSRDVnoteback.setTextColor(Color.parseColor("#2745F1"));
                viewHolder.tvSRDVnoteback.setText("ธนบัตรกลับ = "+nt.format(Double.parseDouble(cashback[position]))+" (โอนแล้ว)");
            } else {
                viewHolder.tvSRDVnoteback.setText("ธนบัตรกลับ = "+nt.format(Double.parseDouble(cashback[position]))+" (ตรวจสอบแล้ว)");
            }
        } else {
            viewHolder.tvSRDVnoteback.setText("ธนบัตรกลับ = 0");
        }

        viewHolder.tvSRDVcoinback.setTextColor(viewHolder.defaultColor);
        // Same scheme as the note-back line with two states: status "1" is red, and anything else
        // counts as delivered in the default colour.
        if (Double.parseDouble(coinback[position])>0) {
            if (coinbackstatus[position].equals("1")) {
                viewHolder.tvSRDVcoinback.setTextColor(Color.parseColor("#F41347"));
                viewHolder.tvSRDVcoinback.setText("เหรียญสิบกลับ = "+nt.format(Double.parseDouble(coinback[position]))+" (ยังไม่ส่งมอบ)");
            } else {
                viewHolder.tvSRDVcoinback.setText("เหรียญสิบกลับ = "+nt.format(Double.parseDouble(coinback[position]))+" (ส่งมอบแล้ว)");
            }
        } else {
            viewHolder.tvSRDVcoinback.setText("เหรียญสิบกลับ = 0");
        }

        // The 30-day sale value is shown bare, with no label or colour change.
        viewHolder.tvSRDV30sale.setText(nt.format(Double.parseDouble(sale30[position])));
        viewHolder.tvSRDVcoinexchangerloss.setTextColor(viewHolder.defaultColor);
        // Each loss line turns red only when the value is strictly negative; zero or positive
        // values keep the default colour. The text is built the same way in both branches.
        if (Double.parseDouble(coinexchangerloss[position])<0) {
            viewHolder.tvSRDVcoinexchangerloss.setTextColor(Color.parseColor("#F41347"));
            viewHolder.tvSRDVcoinexchangerloss.setText("ExchangerLoss "+nt.format(Double.parseDouble(coinexchangerloss[position])));
        } else {
            viewHolder.tvSRDVcoinexchangerloss.setText("ExchangerLoss "+nt.format(Double.parseDouble(coinexchangerloss[position])));
        }

        viewHolder.tvSRDVmachineloss.setTextColor(viewHolder.defaultColor);
        if (Double.parseDouble(machineloss[position])<0) {
            viewHolder.tvSRDVmachineloss.setTextColor(Color.parseColor("#F41347"));
            viewHolder.tvSRDVmachineloss.setText("MachineLoss "+nt.format(Double.parseDouble(machineloss[position])));
        } else {
            viewHolder.tvSRDVmachineloss.setText("MachineLoss "+nt.format(Double.parseDouble(machineloss[position])));
        }

        viewHolder.tvSRDVtokenloss.setTextColor(viewHolder.defaultColor);
        if (Double.parseDouble(tokenloss[position])<0) {
            viewHolder.tvSRDVtokenloss.setTextColor(Color.parseColor("#F41347"));
            viewHolder.tvSRDVtokenloss.setText("TokenLoss "+nt.format(Double.parseDouble(tokenloss[position])));
        } else {
            viewHolder.tvSRDVtokenloss.setText("TokenLoss "+nt.format(Double.parseDouble(tokenloss[position])));
        }

        viewHolder.tvSRDVsaleloss.setTextColor(viewHolder.defaultColor);
        if (Double.parseDouble(saleloss[position])<0) {
            viewHolder.tvSRDVsaleloss.setTextColor(Color.parseColor("#F41347"));
            viewHolder.tvSRDVsaleloss.setText("SaleLoss "+nt.format(Double.parseDouble(saleloss[position])));
        } else {
            viewHolder.tvSRDVsaleloss.setText("SaleLoss "+nt.format(Double.parseDouble(saleloss[position])));
        }

        viewHolder.tvSRDVservice.setText("เหรียญเซอร์วิส = "+nt.format(Double.parseDouble(sumservice[position])));

        viewHolder.tvSRDVdefect.setTextColor(viewHolder.defaultColor);
        // As with coin back, a positive defect amount with status "1" is red. Other statuses get
        // the delivered suffix, and zero or less shows a plain zero.
        if (Double.parseDouble(sumdefect[position])>0) {
            if (sumdefectstatus[position].equals("1")) {
                viewHolder.tvSRDVdefect.setTextColor(Color.parseColor("#F41347"));
                viewHolder.tvSRDVdefect.setText("เหรียญดำ="+nt.format(Double.parseDouble(sumdefect[position]))+" (ยังไม่ส่งมอบ)");
            } else {
                viewHolder.tvSRDVdefect.setText("เหรียญดำ="+nt.format(Double.parseDouble(sumdefect[position]))+" (ส่งมอบแล้ว)");
            }
        } else {
            viewHolder.tvSRDVdefect.setText("เหรียญดำ=0");
        }

        // Name and surname are joined with one space; a null part appears as the text "null".
        viewHolder.tvSRDVperson.setText(personname[position] + " " + personsurname[position]);

        return convertView;
    }

    /**
     * Holds the row's TextViews so a recycled view skips repeated findViewById lookups. It is
     * created once per inflated view and stored as that view's tag. Because it is an inner class,
     * each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView tvSRDVno;
        TextView tvSRDVbranchname;
        TextView tvSRDVdate;
        TextView tvSRDVamount;
        TextView tvSRDVsale;
        TextView tvSRDVsaletype;
        TextView tvSRDVpayatsite;
        TextView tvSRDVnoteback;
        TextView tvSRDVcoinback;
        TextView tvSRDV30sale;
        TextView tvSRDVcoinexchangerloss;
        TextView tvSRDVmachineloss;
        TextView tvSRDVtokenloss;
        TextView tvSRDVsaleloss;
        TextView tvSRDVservice;
        TextView tvSRDVdefect;
        TextView tvSRDVperson;
        // The text colour the layout gives these lines, before any is coloured.
        ColorStateList defaultColor;

        /**
         * Every id must exist in the row layout; a missing one leaves its field null, and setText
         * on it throws during binding.
         */
        ViewHolder(View view) {
            tvSRDVno = view.findViewById(R.id.tvSRDVno);
            tvSRDVbranchname = view.findViewById(R.id.tvSRDVbranchname);
            tvSRDVdate = view.findViewById(R.id.tvSRDVdate);
            tvSRDVamount = view.findViewById(R.id.tvSRDVamount);
            tvSRDVsale = view.findViewById(R.id.tvSRDVsale);
            tvSRDVsaletype = view.findViewById(R.id.tvSRDVsaletype);
            tvSRDVpayatsite = view.findViewById(R.id.tvSRDVpayatsite);
            tvSRDVnoteback = view.findViewById(R.id.tvSRDVnoteback);
            tvSRDVcoinback = view.findViewById(R.id.tvSRDVcoinback);
            tvSRDV30sale = view.findViewById(R.id.tvSRDV30sale);
            tvSRDVcoinexchangerloss = view.findViewById(R.id.tvSRDVcoinexchangerloss);
            tvSRDVmachineloss = view.findViewById(R.id.tvSRDVmachineloss);
            tvSRDVtokenloss = view.findViewById(R.id.tvSRDVtokenloss);
            tvSRDVsaleloss = view.findViewById(R.id.tvSRDVsaleloss);
            tvSRDVservice = view.findViewById(R.id.tvSRDVservice);
            tvSRDVdefect = view.findViewById(R.id.tvSRDVdefect);
            tvSRDVperson = view.findViewById(R.id.tvSRDVperson);
            // The colour is read from the amount line alone and reused to reset every coloured
            // line. It is captured right after inflation, before getView has recoloured anything.
            defaultColor = tvSRDVamount.getTextColors();

        }
    }
}
