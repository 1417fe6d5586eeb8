/*
 * Builds one list row per sales summary from about forty string arrays that all share an index, so
 * a row's position picks the same element from every array. getView parses those strings as
 * numbers and prorates monthly costs over the period length at 30 days a month. From these it
 * works out profit, a 30-day sales rate and per-machine averages, then writes labelled,
 * comma-grouped text into the row's TextViews. ViewHolder caches the TextView lookups and is
 * stored as the row's tag, so a recycled row skips findViewById. The row count comes from duration
 * alone, so every other array must be at least as long.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * ArrayAdapter over the duration strings; all other figures are read by position from the parallel
 * arrays kept in the fields below.
 */
public class showsaledatadialog1view extends ArrayAdapter<String>{
    //on below line we are creating variables.

    private Activity context;
    /**
     * Passed to super, so its length decides how many rows the list shows; each element is also
     * shown unchanged as the row's title.
     */
    private String[] duration;
    private String[] gp;
    /**
     * Only the exact text "2" selects the VAT-inclusive branch in getView; any other value, such
     * as "1", is treated as without VAT.
     */
    private String[] gpvattype;
    private String[] rent;
    private String[] rentvattype;
    /**
     * A monthly amount prorated over the period like rent, then reduced by GP so that only the
     * shortfall is shown and charged.
     */
    private String[] min;
    private String[] salary;
    private String[] elec;
    private String[] other;
    private String[] copyright;
    private String[] police;
    /**
     * Shown as text only and never parsed, so it may hold any string.
     */
    private String[] datecount;
    /**
     * Number of days covered, parsed to a double for every prorating step and also shown as raw
     * text.
     */
    private String[] period;
    private String[] totalsale;
    private String[] totalcash;
    private String[] totalcost;
    private String[] totalgp;
    private String[] karaokesale;
    private String[] karaokeunit;
    private String[] cranemachinesale;
    private String[] cranemachineunit;
    /**
     * Compared against crane machine sales to give the reward percentage shown on the W/R line.
     */
    private String[] rewardcost;
    /**
     * Count of rewards; each one is valued at 10 when the win ratio is worked out.
     */
    private String[] rewardunit;
    private String[] teenmachinesale;
    private String[] teenmachineunit;
    private String[] childrenmachinesale;
    private String[] childrenmachineunit;
    private String[] playportsale;
    private String[] vrmachinesale;
    private String[] vrmachineunit;
    private String[] massagechairsale;
    private String[] massagechairunit;
    private String[] othermachinesale;
    private String[] othermachineunit;
    private String[] itemsale;
    private String[] itemsalecost;
    private String[] cashmachinesale;

    String[] Dchildrenmachinesale;
    String[] Dchildrenmachineunit;
    String[] Dmassagechairsale;
    String[] Dmassagechairunit;
    String[] Dplayportsale;
    String[] Dvrmachinesale;
    String[] Dvrmachineunit;
    String[] Dothermachinesale;
    String[] Dothermachineunit;
    String[] Dteenmachinesale;
    String[] Dteenmachineunit;
    String[] Ditemsale;
    private static final String DATE_FORMAT = "d/M/yyyy";//formate วันที่

    //on below line we creating constructor.
    //which is use to pass the array data and context.
    public showsaledatadialog1view(Activity context,String[] duration, String[] gp, String[] gpvattype,
                                   String[] rent, String[] rentvattype, String[] min, String[] salary,
                                   String[] elec, String[] other, String[] copyright, String[] police,
                                   String[] datecount,String[] period, String[] totalsale, String[] totalcash,
                                   String[] totalcost, String[] totalgp, String[] karaokesale, String[] karaokeunit,
                                   String[] cranemachinesale, String[] cranemachineunit, String[] rewardcost, String[] rewardunit,
                                   String[] teenmachinesale, String[] teenmachineunit, String[] childrenmachinesale, String[] childrenmachineunit,
                                   String[] playportsale, String[] vrmachinesale, String[] vrmachineunit, String[] massagechairsale,
                                   String[] massagechairunit, String[] othermachinesale, String[] othermachineunit, String[] itemsale,
                                   String[] itemsalecost, String[] cashmachinesale){
        // Hands duration to ArrayAdapter so getCount returns its length; getView inflates the same
        // layout id itself.
        super(context, R.layout.showsaledatadialog1view, duration);
        this.context=context;
        this.duration=duration;
        this.gp=gp;
        this.gpvattype=gpvattype;
        this.rent=rent;
        this.rentvattype=rentvattype;
        this.min=min;
        this.salary=salary;
        this.elec=elec;
        this.other=other;
        this.copyright=copyright;
        this.police=police;
        this.datecount=datecount;
        this.period=period;
        this.totalsale=totalsale;
        this.totalcash=totalcash;
        this.totalcost=totalcost;
        this.totalgp=totalgp;
        this.karaokesale=karaokesale;
        this.karaokeunit=karaokeunit;
        this.cranemachinesale=cranemachinesale;
        this.cranemachineunit=cranemachineunit;
        this.rewardcost=rewardcost;
        this.rewardunit=rewardunit;
        this.teenmachinesale=teenmachinesale;
        this.teenmachineunit=teenmachineunit;
        this.childrenmachinesale=childrenmachinesale;
        this.childrenmachineunit=childrenmachineunit;
        this.playportsale=playportsale;
        this.vrmachinesale=vrmachinesale;
        this.vrmachineunit=vrmachineunit;
        this.massagechairsale=massagechairsale;
        this.massagechairunit=massagechairunit;
        this.othermachinesale=othermachinesale;
        this.othermachineunit=othermachineunit;
        this.itemsale=itemsale;
        this.itemsalecost=itemsalecost;
        this.cashmachinesale=cashmachinesale;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // "#,###" groups thousands and drops decimals using HALF_EVEN rounding, so 1234.5 shows as
        // "1,234" and a 12.5 percentage shows as "12".
        NumberFormat nt = new DecimalFormat("#,###");
        View r = convertView;
        showsaledatadialog1view.ViewHolder viewHolder = null;
        // A null convertView means a fresh row: inflate it and build a holder once. Otherwise the
        // recycled row's tag already holds its holder.
        if(r==null){
            //on below line we are inflating our custom layout file.
            LayoutInflater layoutInflater = context.getLayoutInflater();
            // With a null root the third argument has no effect and the inflated view itself is
            // returned.
            r = layoutInflater.inflate(R.layout.showsaledatadialog1view, null,true);
            viewHolder=new showsaledatadialog1view.ViewHolder(r);//** (เอา Id จาก layout มาอ้างถึง)
            // Storing the holder as the tag is what lets the else branch below recover it without
            // calling findViewById again.
            r.setTag(viewHolder);
        }else {
            viewHolder=(showsaledatadialog1view.ViewHolder)r.getTag();
        }

        // Every derived value starts at 0, so a branch skipped because of a zero divisor leaves 0
        // on screen.
        double period1=0, rgp=0,rrent=0, rmin=0, rsalary=0,  relec=0,rother=0, rcopyright=0, rpolice=0;
        double profit=0, profitperform=0;
        double saleperday=0, avkaraokesale=0, percentreward=0, winratio=0;
        double avteenmachine=0,avchildrenmachine=0,avkaraoke=0, avcranemachine=0, avvrmachine=0, avmassagechair=0, avothermachine=0, percentitemsale=0;

        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so one bad element stops the whole row from binding.
        period1=Double.parseDouble(period[position]);
        // With VAT, GP gains 7 percent and min is prorated and gains 7 percent as well. For
        // example, min 30000 over a 15-day period gives 30000*15*1.07/30 = 16050.
        if(gpvattype[position].equals("2")){
            rgp=(((Double.parseDouble(totalgp[position]))*1.07));//gp with vat
            rmin=(((Double.parseDouble(min[position]))*period1*1.07)/30);//min with vat
        }
        else {
            rgp=Double.parseDouble(totalgp[position]);//gp without vat
            rmin=((Double.parseDouble(min[position]))*period1/30);//min without vat
        }
        // min becomes only the amount by which the prorated minimum exceeds GP, otherwise 0. For
        // example, GP 10000 against 16050 leaves 6050, so GP plus min always equals the larger of
        // the two.
        if(rgp>=rmin)
            rmin=0;
        else
            rmin=rmin-rgp;

        // Rent has its own VAT flag, independent of gpvattype, and is prorated to the period the
        // same way.
        if(rentvattype[position].equals("2")){
            rrent=((Double.parseDouble(rent[position]))*period1*1.07)/30;//rent with vat
        }
        else {
            rrent=((Double.parseDouble(rent[position]))*period1)/30;//rent without vat
        }
        rsalary=((Double.parseDouble(salary[position]))*period1)/30;
        relec=((Double.parseDouble(elec[position]))*period1)/30;
        rother=((Double.parseDouble(other[position]))*period1)/30;
        rcopyright=((Double.parseDouble(copyright[position]))*period1)/30;
        rpolice=((Double.parseDouble(police[position]))*period1)/30;

        // Sales minus product cost minus every prorated charge, including the VAT-adjusted GP and
        // the min shortfall.
        profit=(Double.parseDouble(totalsale[position])-Double.parseDouble(totalcost[position])-rgp-rrent-rmin-rsalary-relec-rother-rcopyright-rpolice);
        // Profit as a percentage of sales, left at 0 when sales are zero. For example, profit
        // 20000 on sales 100000 gives 20.
        if (Double.parseDouble(totalsale[position])!=0)
            profitperform=(profit*100)/(Double.parseDouble(totalsale[position]));
        // Projects sales to 30 days, so 50000 over 15 days gives 100000. A zero period falls back
        // to sales times 30 instead of dividing by zero.
        if(period1!=0)
            saleperday=((Double.parseDouble(totalsale[position]))*30)/period1;
        else
            saleperday=((Double.parseDouble(totalsale[position]))*30);

        // Karaoke sales are scaled to 30 days, then divided per unit. The unit test here compares
        // the text to "0" (a machine count is a whole number), while the tests below compare the
        // parsed number, so a sum sent as "0.00" divides nothing.
        if(period1!=0&&!karaokeunit[position].equals("0")){
            avkaraokesale=(((Double.parseDouble(karaokesale[position])*30)/period1))/(Double.parseDouble(karaokeunit[position]));//average karaoke sale
        }
        // Reward cost as a percentage of crane machine sales. For example, 1500 against 6000 gives
        // 25; zero sales leave it at 0.
        if(Double.parseDouble(cranemachinesale[position])!=0){
            percentreward=((Double.parseDouble(rewardcost[position])*100))/(Double.parseDouble(cranemachinesale[position]));//% reward
        }
        // Crane sales divided by the value of rewards handed out. For example, 6000 in sales with
        // 20 rewards gives 6000/(20*10) = 30.
        if(Double.parseDouble(rewardunit[position])!=0){
            double rewardprice10 = 10;//ของรางวัลละ10บาท
            winratio=(Double.parseDouble(cranemachinesale[position]))/((Double.parseDouble(rewardunit[position]))*rewardprice10);
        }
        // Per-machine averages from here down divide raw sales by the unit count with no 30-day
        // scaling, unlike avkaraokesale above; a zero count leaves the average at 0.
        if(Double.parseDouble(teenmachineunit[position])!=0){
            avteenmachine=(Double.parseDouble(teenmachinesale[position]))/(Double.parseDouble(teenmachineunit[position]));
        }
        if(Double.parseDouble(childrenmachineunit[position])!=0){
            avchildrenmachine=(Double.parseDouble(childrenmachinesale[position]))/(Double.parseDouble(childrenmachineunit[position]));
        }
        // The unscaled karaoke average, shown on the karaoke line, while avkaraokesale feeds the
        // AvgKaraoke line.
        if(Double.parseDouble(karaokeunit[position])!=0){
            avkaraoke=(Double.parseDouble(karaokesale[position]))/(Double.parseDouble(karaokeunit[position]));
        }
        if(Double.parseDouble(cranemachineunit[position])!=0){
            avcranemachine=(Double.parseDouble(cranemachinesale[position]))/(Double.parseDouble(cranemachineunit[position]));
        }
        if(Double.parseDouble(vrmachineunit[position])!=0){
            avvrmachine=(Double.parseDouble(vrmachinesale[position]))/(Double.parseDouble(vrmachineunit[position]));
        }
        if(Double.parseDouble(massagechairunit[position])!=0){
            avmassagechair=(Double.parseDouble(massagechairsale[position]))/(Double.parseDouble(massagechairunit[position]));
        }
        if(Double.parseDouble(othermachineunit[position])!=0){
                avothermachine=(Double.parseDouble(othermachinesale[position]))/(Double.parseDouble(othermachineunit[position]));
        }
            // Item cost as a percentage of item sales. For example, cost 700 on sales 1000 gives
            // 70.
            if(Double.parseDouble(itemsale[position])!=0){
                percentitemsale=(Double.parseDouble(itemsalecost[position])*100)/(Double.parseDouble(itemsale[position]));
        }

        viewHolder.tvSSDD1Vperiod.setText(duration[position]);
        viewHolder.tvSSDD1Vtotalsale.setText("ยอดขาย = "+nt.format(Double.parseDouble(totalsale[position])));
        // Only profit above zero gets the first colour; zero and losses share the second. The text
        // is built the same way in both branches.
        if(profit>0){
            viewHolder.tvSSDD1Vprofit.setTextColor(Color.parseColor("#5A9F09"));
            viewHolder.tvSSDD1Vprofit.setText( "กำไรขั้นต้น = "+nt.format(profit)+" ("+nt.format(profitperform)+"%)");
        }
        else {
            viewHolder.tvSSDD1Vprofit.setTextColor(Color.parseColor("#F41347"));
            viewHolder.tvSSDD1Vprofit.setText("กำไรขั้นต้น = "+nt.format(profit)+" ("+nt.format(profitperform)+"%)");
        }
        viewHolder.tvSSDD1V30daysale.setText("30daysale = "+nt.format(saleperday));
        viewHolder.tvSSDD1Vaveragesalekaraoke.setText("AvgKaraoke = "+nt.format(avkaraokesale));
        // Shows the win ratio, then the crane unit count exactly as stored, then the reward
        // percentage.
        viewHolder.tvSSDD1Vwinratio.setText("W/R = "+nt.format(winratio)+"("+cranemachineunit[position] +" ตู้"+"/"+nt.format(percentreward)+"%)");//อัตราการถูกของ
        // Day counts are shown as stored, without number formatting.
        viewHolder.tvSSDD1Vdataamount.setText("ช้อมูล "+datecount[position]+" วัน");
        viewHolder.tvSSDD1Vdataperiod.setText("ช่วงเวลา "+period[position]+" วัน");

        // Shows the raw totalgp, not the VAT-adjusted figure subtracted in profit, so the two can
        // differ by 7 percent.
        viewHolder.tvSSDD1Vgp.setText("GP = "+nt.format(Double.parseDouble(totalgp[position])));
        // Rent is shown after prorating and any VAT.
        viewHolder.tvSSDD1Vrent.setText("ค่าเช่า = "+nt.format(rrent));
        // A positive min shortfall is shown in the warning colour; when GP covered the minimum it
        // reads 0 in the plain colour.
        if(rmin>0){
            viewHolder.tvSSDD1Vmin.setTextColor(Color.parseColor("#F41347"));
            viewHolder.tvSSDD1Vmin.setText("MIN = "+nt.format(rmin));
        }
        else {
            viewHolder.tvSSDD1Vmin.setTextColor(Color.parseColor("#0C0003"));
            viewHolder.tvSSDD1Vmin.setText("MIN = "+nt.format(rmin));
        }
        viewHolder.tvSSDD1Vtotalcost.setText("ต้นทุนสินค้า = "+nt.format(Double.parseDouble(totalcost[position])));
        viewHolder.tvSSDD1Vpcsalary.setText("เงินเดือนพีซี = "+nt.format(rsalary));
        viewHolder.tvSSDD1Velectric.setText("ค่าไฟฟ้า = "+nt.format(relec));
        viewHolder.tvSSDD1Votherexpense.setText("คชจ.อื่นๆ = "+nt.format(rother));
        viewHolder.tvSSDD1Vcopyright.setText("ลิขสิทธิ์ = "+nt.format(rcopyright));
        viewHolder.tvSSDD1Vpolice.setText("ตำรวจ = "+nt.format(rpolice));
        // Each machine line reads sales, then (unit count/average per unit), with every value
        // rounded by nt.
        viewHolder.tvSSDD1Vteenmachine.setText("วัยรุ่น = "+nt.format(Double.parseDouble(teenmachinesale[position]))+" ("+nt.format(Double.parseDouble(teenmachineunit[position]))+"/"+nt.format(avteenmachine)+")");
        viewHolder.tvSSDD1Vchildrenmachine.setText("เด็กเล็ก = "+nt.format(Double.parseDouble(childrenmachinesale[position]))+" ("+nt.format(Double.parseDouble(childrenmachineunit[position]))+"/"+nt.format(avchildrenmachine)+")");
        // Play port has no unit array, so only its sales are shown.
        viewHolder.tvSSDD1Vplayport.setText("บ้านบอล = "+nt.format(Double.parseDouble(playportsale[position])));
        viewHolder.tvSSDD1Vkaraoke.setText("โอเกะ = "+nt.format(Double.parseDouble(karaokesale[position]))+" ("+nt.format(Double.parseDouble(karaokeunit[position]))+"/"+nt.format(avkaraoke)+")");
        viewHolder.tvSSDD1Vcranemachine.setText("ตู้คีบ = "+nt.format(Double.parseDouble(cranemachinesale[position]))+" ("+nt.format(Double.parseDouble(cranemachineunit[position]))+"/"+nt.format(avcranemachine)+")");
        viewHolder.tvSSDD1Vvrmachine.setText("VR = "+nt.format(Double.parseDouble(vrmachinesale[position]))+" ("+nt.format(Double.parseDouble(vrmachineunit[position]))+"/"+nt.format(avvrmachine)+")");
        viewHolder.tvSSDD1Vmassagechair.setText("เก้าอี้นวด = "+nt.format(Double.parseDouble(massagechairsale[position]))+" ("+nt.format(Double.parseDouble(massagechairunit[position]))+"/"+nt.format(avmassagechair)+")");
        viewHolder.tvSSDD1Vothermachine.setText("อื่นๆ = "+nt.format(Double.parseDouble(othermachinesale[position]))+" ("+nt.format(Double.parseDouble(othermachineunit[position]))+"/"+nt.format(avothermachine)+")");
        // Reads item sales, then (item cost/cost percentage).
        viewHolder.tvSSDD1Vitemsale.setText("ขายสินค้า = "+nt.format(Double.parseDouble(itemsale[position]))+" ("+nt.format(Double.parseDouble(itemsalecost[position]))+"/"+nt.format(percentitemsale)+"%)");
        viewHolder.tvSSDD1Vmachinecash.setText("เครื่องเล่นเก็บเงินสด = "+nt.format(Double.parseDouble(cashmachinesale[position])));
        //on below line we are returning our row item.
        return r;

    }
    //**** (เพื่อทำเป็น object) *****
    class ViewHolder{
        /**
         * One field per TextView in the row layout, filled once in the constructor and reused
         * every time the row is rebound.
         */
        TextView tvSSDD1Vperiod;
        TextView tvSSDD1Vtotalsale;
        TextView tvSSDD1Vprofit;
        TextView tvSSDD1V30daysale;
        TextView tvSSDD1Vaveragesalekaraoke;
        TextView tvSSDD1Vwinratio;
        TextView tvSSDD1Vdataamount;
        TextView tvSSDD1Vdataperiod;
        TextView tvSSDD1Vgp;
        TextView tvSSDD1Vrent;
        TextView tvSSDD1Vmin;
        TextView tvSSDD1Vtotalcost;
        TextView tvSSDD1Vpcsalary;
        TextView tvSSDD1Velectric;
        TextView tvSSDD1Votherexpense;
        TextView tvSSDD1Vcopyright;
        TextView tvSSDD1Vpolice;
        TextView tvSSDD1Vteenmachine;
        TextView tvSSDD1Vchildrenmachine;
        TextView tvSSDD1Vplayport;
        TextView tvSSDD1Vkaraoke;
        TextView tvSSDD1Vcranemachine;
        TextView tvSSDD1Vvrmachine;
        TextView tvSSDD1Vmassagechair;
        TextView tvSSDD1Vothermachine;
        TextView tvSSDD1Vitemsale;
        TextView tvSSDD1Vmachinecash;

        /**
         * Each id must exist in the row layout; findViewById returns null for a missing one, and
         * the matching setText in getView would then throw.
         */
        ViewHolder(View v){
            tvSSDD1Vperiod = v.findViewById(R.id.tvSSDD1Vperiod);
            tvSSDD1Vtotalsale = v.findViewById(R.id.tvSSDD1Vtotalsale);
            tvSSDD1Vprofit = v.findViewById(R.id.tvSSDD1Vprofit);
            tvSSDD1V30daysale = v.findViewById(R.id.tvSSDD1V30daysale);
            tvSSDD1Vaveragesalekaraoke = v.findViewById(R.id.tvSSDD1Vaveragesalekaraoke);
            tvSSDD1Vwinratio = v.findViewById(R.id.tvSSDD1Vwinratio);
            tvSSDD1Vdataamount = v.findViewById(R.id.tvSSDD1Vdataamount);
            tvSSDD1Vdataperiod = v.findViewById(R.id.tvSSDD1Vdataperiod);
            tvSSDD1Vgp = v.findViewById(R.id.tvSSDD1Vgp);
            tvSSDD1Vrent = v.findViewById(R.id.tvSSDD1Vrent);
            tvSSDD1Vmin = v.findViewById(R.id.tvSSDD1Vmin);
            tvSSDD1Vtotalcost = v.findViewById(R.id.tvSSDD1Vtotalcost);
            tvSSDD1Vpcsalary = v.findViewById(R.id.tvSSDD1Vpcsalary);
            tvSSDD1Velectric = v.findViewById(R.id.tvSSDD1Velectric);
            tvSSDD1Votherexpense = v.findViewById(R.id.tvSSDD1Votherexpense);
            tvSSDD1Vcopyright = v.findViewById(R.id.tvSSDD1Vcopyright);
            tvSSDD1Vpolice = v.findViewById(R.id.tvSSDD1Vpolice);
            tvSSDD1Vteenmachine = v.findViewById(R.id.tvSSDD1Vteenmachine);
            tvSSDD1Vchildrenmachine = v.findViewById(R.id.tvSSDD1Vchildrenmachine);
            tvSSDD1Vplayport = v.findViewById(R.id.tvSSDD1Vplayport);
            tvSSDD1Vkaraoke = v.findViewById(R.id.tvSSDD1Vkaraoke);
            tvSSDD1Vcranemachine = v.findViewById(R.id.tvSSDD1Vcranemachine);
            tvSSDD1Vvrmachine = v.findViewById(R.id.tvSSDD1Vvrmachine);
            tvSSDD1Vmassagechair = v.findViewById(R.id.tvSSDD1Vmassagechair);
            tvSSDD1Vothermachine = v.findViewById(R.id.tvSSDD1Vothermachine);
            tvSSDD1Vitemsale = v.findViewById(R.id.tvSSDD1Vitemsale);
            tvSSDD1Vmachinecash = v.findViewById(R.id.tvSSDD1Vmachinecash);

        }
    }
}
