/*
 * Renders one list row per branch from parallel string arrays that share an index. getView either
 * inflates a new row and caches its TextViews in a ViewHolder stored as the row's tag, or reuses a
 * recycled row through that tag, then fills every field for the given position. For the date
 * fields, parseDate turns stored yyyy-MM-dd strings into dd/MM/yyyy. getDaysBetweenDates then
 * parses those with a d/M/yyyy pattern and gets a whole-day difference from getUnitBetweenDates,
 * and getView divides that by 365 to show years. Money fields are grouped with DecimalFormat, and
 * coded fields such as contract, VAT type and region are mapped to fixed Thai labels.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class branchlistview extends ArrayAdapter<String>{

    private final Activity context;
    private String[] id;
    private String[] branch;
    private String[] description;
    private String[] startservicedate;
    private String[] zone;
    private String[] region;
    private String[] cluster;
    private String[] partner;
    private String[] contract;
    private String[] endcontractdate;
    private String[] area;
    private String[] deposit;
    private String[] depositvat;
    private String[] gp;
    private String[] igp;
    private String[] gpvattype;
    private String[] gpwht;
    private String[] gpmin;
    private String[] rent;
    private String[] rentvattype;
    private String[] rentwht;
    private String[] machinecondition;
    private String[] salary;
    private String[] elec;
    private String[] other;
    private String[] copyright;
    private String[] police;

    public branchlistview(Activity context, String[] id, String[] branch, String[] description, String[] startservicedate, String[] zone, String[] region, String[] cluster, String[] partner, String[] contract, String[] endcontractdate, String[] area, String[] deposit, String[] depositvat, String[] gp, String[] igp, String[] gpvattype, String[] gpwht, String[] gpmin, String[] rent, String[] rentvattype, String[] rentwht, String[] machinecondition, String[] salary, String[] elec, String[] other, String[] copyright, String[] police) {
        // The adapter's item count comes from id, so every other array must hold at least
        // id.length entries, or getView indexes past its end.
        super(context, R.layout.branchlistview,id);
        this.context=context;
        this.id=id;
        this.branch=branch;
        this.description=description;
        this.startservicedate=startservicedate;
        this.zone=zone;
        this.region=region;
        this.cluster=cluster;
        this.partner=partner;
        this.contract=contract;
        this.endcontractdate=endcontractdate;
        this.area=area;
        this.deposit=deposit;
        this.depositvat=depositvat;
        this.gp=gp;
        this.igp=igp;
        this.gpvattype=gpvattype;
        this.gpwht=gpwht;
        this.gpmin=gpmin;
        this.rent=rent;
        this.rentvattype=rentvattype;
        this.rentwht=rentwht;
        this.machinecondition=machinecondition;
        this.salary=salary;
        this.elec=elec;
        this.other=other;
        this.copyright=copyright;
        this.police=police;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // nf keeps two decimals but has no required integer digit, so 0.5 formats as ".50". That
        // is why the year texts below add a leading "0" whenever the value is under 1 in size. nt
        // drops decimals and groups thousands, so 12500 becomes "12,500".
        final NumberFormat nf = new DecimalFormat("#,###.00");
        final NumberFormat nt = new DecimalFormat("#,###");
        String con = "";
        View rowView;
        final globalURLClass urls = globalURLClass.getInstance();
        urls.getData();
        final ViewHolder viewHolder;
        if(view==null){
            LayoutInflater inflater=context.getLayoutInflater();
            // With a null root the attach flag has no effect, and the freshly inflated row is
            // returned as is.
            rowView=inflater.inflate(R.layout.branchlistview,null,true);

            viewHolder = new ViewHolder(rowView);
            // Storing the holder as the tag lets later calls with a recycled view skip the
            // findViewById lookups.
            rowView.setTag(viewHolder);

        }else{
            rowView=view;
            viewHolder=(ViewHolder)rowView.getTag();
        }

        // Rows are numbered from 1 for display.
        viewHolder.tvBLV2no.setText(Integer.toString(position+1));
        viewHolder.tvBLV2name.setText(branch[position]);
        viewHolder.tvBLV2description.setText(description[position]);
        Locale locale=Locale.ENGLISH;
        String pattern = "dd/MM/yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,locale);
        // Today is formatted in the same day/month/year shape that parseDate produces, so
        // getDaysBetweenDates can parse both sides with one pattern.
        String today = simpleDateFormat.format(new Date());
        String sDate = parseDate(startservicedate[position]);

        // Each year is counted as 365 days with no leap-year adjustment. For example, 730 days
        // gives 2.00 and 182 days gives about 0.50. If either date fails to parse, the day count
        // is 0 and the text shows 0.00 years.
        double periodyear = (double) getDaysBetweenDates(sDate, today) / (double)365;
        if(periodyear >= 0 && periodyear < 1)
        {
            // This covers the range 0 to under 1, where nf leaves no integer digit. For example,
            // 0.5 gives ".50", which shows here as "(0.50 ปี)".
            viewHolder.tvBLV2opendate.setText("เปิด " + parseDate(startservicedate[position]) + " (0" + nf.format(periodyear) + " ปี)");
        }
        else
        {
            viewHolder.tvBLV2opendate.setText("เปิด " + parseDate(startservicedate[position]) + " (" + nf.format(periodyear) + " ปี)");
        }

        // Years left on the contract; negative once it has expired
        if(contract[position].equals("0"))
        {
            viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#E1042D"));
            viewHolder.tvBLV2contract.setText("ไม่มีสัญญา");
        }
        else if(contract[position].equals("1")) {
            // Days run from today to the contract end, so the value is positive before the end
            // date and negative after it. For example, 90 days left gives about 0.25, and 400 days
            // past gives about -1.10.
            double enddatelong = (double) getDaysBetweenDates(today, parseDate(endcontractdate[position])) / (double)365;
            // All values of -1 or less keep their integer digit when formatted, so they are shown
            // as is.
            if(enddatelong <= -1) {
                viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#E1042D"));
                viewHolder.tvBLV2contract.setText("สัญญาบริษัท (" + parseDate(endcontractdate[position]) + " " + nf.format(enddatelong) + " ปี)");
            } else if (enddatelong > -1 && enddatelong < 0) {
                viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#E1042D"));
                // nf would render -0.3 as "-.30", so the absolute value is formatted and "-0" is
                // prefixed, giving "-0.30".
                viewHolder.tvBLV2contract.setText("สัญญาบริษัท (" + parseDate(endcontractdate[position]) + " -0" + nf.format(Math.abs(enddatelong)) + " ปี)");
            } else if (enddatelong >= 0 && enddatelong <= 0.25) {
                // Contracts with at most 0.25 years, about 91 days, left are also shown in
                // #E1042D, the same color as expired ones.
                viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#E1042D"));
                viewHolder.tvBLV2contract.setText("สัญญาบริษัท (" + parseDate(endcontractdate[position]) + " 0" + nf.format(enddatelong) + " ปี)");
            } else if (enddatelong > 0.25 && enddatelong < 1) {
                // From just over 0.25 up to under 1 year left, the text switches back to black but
                // still needs the "0" prefix.
                viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#000000"));
                viewHolder.tvBLV2contract.setText("สัญญาบริษัท (" + parseDate(endcontractdate[position]) + " 0" + nf.format(enddatelong) + " ปี)");
            } else {
                viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#000000"));
                viewHolder.tvBLV2contract.setText("สัญญาบริษัท (" + parseDate(endcontractdate[position]) + " " + nf.format(enddatelong) + " ปี)");
            }
        }
        else if(contract[position].equals("2")) {
            // This branch repeats the thresholds and formatting of contract code "1", with only
            // the label text differing.
            double enddatelong = (double) getDaysBetweenDates(today, parseDate(endcontractdate[position])) / (double)365;
            if(enddatelong <= -1) {
                viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#E1042D"));
                viewHolder.tvBLV2contract.setText("สัญญาสมศักดิ์ (" + parseDate(endcontractdate[position]) + " " + nf.format(enddatelong) + " ปี)");
            } else if (enddatelong > -1 && enddatelong < 0) {
                viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#E1042D"));
                viewHolder.tvBLV2contract.setText("สัญญาสมศักดิ์ (" + parseDate(endcontractdate[position]) + " -0" + nf.format(Math.abs(enddatelong)) + " ปี)");
            } else if (enddatelong >= 0 && enddatelong <= 0.25) {
                viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#E1042D"));
                viewHolder.tvBLV2contract.setText("สัญญาสมศักดิ์ (" + parseDate(endcontractdate[position]) + " 0" + nf.format(enddatelong) + " ปี)");
            } else if (enddatelong > 0.25 && enddatelong < 1) {
                viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#000000"));
                viewHolder.tvBLV2contract.setText("สัญญาสมศักดิ์ (" + parseDate(endcontractdate[position]) + " 0" + nf.format(enddatelong) + " ปี)");
            } else {
                viewHolder.tvBLV2contract.setTextColor(Color.parseColor("#000000"));
                viewHolder.tvBLV2contract.setText("สัญญาสมศักดิ์ (" + parseDate(endcontractdate[position]) + " " + nf.format(enddatelong) + " ปี)");
            }
        }

        // GP percentages are shown only when gp is not "0". VAT type codes 1, 2 and 3 each append
        // a different label, and any other code appends nothing.
        if(!gp[position].equals("0"))
        { 
            // For example, gp "30", igp "25" and VAT type "1" give "GP 30%,25% " followed by the
            // type 1 label.
            con = "GP " + gp[position] + "%,"+ igp[position] + "% ";
            if(gpvattype[position].equals("1")) {
                con += "(รวม VAT) ";
            } else if(gpvattype[position].equals("2")) {
                con += "(ไม่รวม VAT) ";
            } else if(gpvattype[position].equals("3")) {
                con += "(ไม่มี VAT) ";
            }
        }
        if(!gpmin[position].equals("0")) {
            // This appends to whatever con already holds. For example, gpmin "5000" adds "min
            // 5,000 ".
            con += "min " + nt.format(Double.parseDouble(gpmin[position])) + " ";
        }
        if(!rent[position].equals("0")) {
            // A nonzero rent assigns con afresh, so any GP and minimum text built above is
            // replaced by the rent text.
            con = "เช่า " + rent[position] + " บาท/เดือน ";
            if (rentvattype[position].equals("1")) {
                con += "(รวม VAT)";
            } else if (rentvattype[position].equals("2")) {
                con += "(ไม่รวม VAT)";
            } else if (rentvattype[position].equals("3")) {
                con += "(ไม่มี VAT)";
            }
        }
        // When both gp and rent are "0", the machine condition text replaces con, including any
        // minimum text added above.
        if(gp[position].equals("0") && rent[position].equals("0")){
            con = machinecondition[position];
        }
        viewHolder.tvBLV2condition.setText(con);

        viewHolder.tvBLV2zone.setText("เขต " + zone[position]);
        // Region codes 1 to 6 map to fixed Thai region names. Any other code leaves the view's
        // text unchanged.
        if(region[position].equals("1")) {
            viewHolder.tvBLV2region.setText("กรุงเทพและปริมณฑล");
        } else if(region[position].equals("2")) {
            viewHolder.tvBLV2region.setText("ภาคกลาง");
        } else if(region[position].equals("3")) {
            viewHolder.tvBLV2region.setText("ภาคตะวันออก");
        } else if(region[position].equals("4")) {
            viewHolder.tvBLV2region.setText("ภาคตะวันออกเฉียงเหนือ");
        } else if(region[position].equals("5")) {
            viewHolder.tvBLV2region.setText("ภาคเหนือ");
        } else if(region[position].equals("6")) {
            viewHolder.tvBLV2region.setText("ภาคใต้");
        }
        // Each amount is parsed as a double and then shown without decimals. A value that is not
        // numeric makes Double.parseDouble throw NumberFormatException.
        viewHolder.tvBLV2deposit.setText("เงินประกัน " +  nt.format(Double.parseDouble(deposit[position])));
        viewHolder.tvBLV2pcsalary.setText("เงินเดือนพีซี " +  nt.format(Double.parseDouble(salary[position])));
        viewHolder.tvBLV2elec.setText("ค่าไฟฟ้า " +  nt.format(Double.parseDouble(elec[position])));
        viewHolder.tvBLV2other.setText("ค่าใช้จ่ายอื่นๆ " + nt.format(Double.parseDouble(other[position])));
        viewHolder.tvBLV2copyright.setText("ค่าลิขสิทธิ์ " +  nt.format(Double.parseDouble(copyright[position])));
        viewHolder.tvBLV2police.setText("ค่าตำรวจ " + nt.format(Double.parseDouble(police[position])));

        return  rowView;
    }

    /**
     * Holds the row's TextViews, looked up once when the row is inflated, so reused rows can be
     * filled without searching the view tree again.
     */
    class ViewHolder {
        TextView tvBLV2no;
        TextView tvBLV2name;
        TextView tvBLV2description;
        TextView tvBLV2opendate;
        TextView tvBLV2contract;
        TextView tvBLV2condition;
        TextView tvBLV2zone;
        TextView tvBLV2region;
        TextView tvBLV2deposit;
        TextView tvBLV2pcsalary;
        TextView tvBLV2elec;
        TextView tvBLV2other;
        TextView tvBLV2copyright;
        TextView tvBLV2police;

        ViewHolder(View v) {
            tvBLV2no = v.findViewById(R.id.tvBLV2no);
            tvBLV2name = v.findViewById(R.id.tvBLV2name);
            tvBLV2description = v.findViewById(R.id.tvBLV2description);
            tvBLV2opendate = v.findViewById(R.id.tvBLV2opendate);
            tvBLV2contract = v.findViewById(R.id.tvBLV2contract);
            tvBLV2condition = v.findViewById(R.id.tvBLV2condition);
            tvBLV2zone = v.findViewById(R.id.tvBLV2zone);
            tvBLV2region = v.findViewById(R.id.tvBLV2region);
            tvBLV2deposit = v.findViewById(R.id.tvBLV2deposit);
            tvBLV2pcsalary = v.findViewById(R.id.tvBLV2pcsalary);
            tvBLV2elec = v.findViewById(R.id.tvBLV2elec);
            tvBLV2other = v.findViewById(R.id.tvBLV2other);
            tvBLV2copyright = v.findViewById(R.id.tvBLV2copyright);
            tvBLV2police = v.findViewById(R.id.tvBLV2police);
        }
    }

    /**
     * Converts "2023-04-05" style input into "05/04/2023". On a ParseException it prints the trace
     * and returns null, and getDaysBetweenDates later turns that null into a day count of 0. Both
     * formats use the default locale.
     */
    public String parseDate(String dateString)
    {
        final String INPUT_PATTERN = "yyyy-MM-dd";
        final String OUTPUT_PATTERN = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(INPUT_PATTERN);
        SimpleDateFormat outputFormat = new SimpleDateFormat(OUTPUT_PATTERN);
        String str = null;

        try {
            Date date = inputFormat.parse(dateString);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Single-letter d and M still parse zero-padded input, so the dd/MM/yyyy strings from
     * parseDate and from today both match this pattern.
     */
    private static final String DATE_FORMAT = "d/M/yyyy";

    // Whole days from the first date to the second; 0 if either cannot be parsed
    public static long getDaysBetweenDates(String fromDateStr, String toDateStr) {

        // The ENGLISH locale keeps digit parsing fixed whatever the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT,Locale.ENGLISH);
        long diffInDays = 0;

        try {
            Date fromDate = dateFormat.parse(fromDateStr);
            Date toDate = dateFormat.parse(toDateStr);

            diffInDays = getUnitBetweenDates(fromDate, toDate, TimeUnit.DAYS);

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        return diffInDays;
    }

    private static long getUnitBetweenDates(Date fromDate, Date toDate, TimeUnit unit) {
        // Because both dates are parsed at midnight, the millisecond difference is normally a
        // multiple of one day, and it is negative when toDate is earlier.
        long timeDiffInMillisec = toDate.getTime() - fromDate.getTime();
        // TimeUnit.convert truncates toward zero. For example, 36 hours would become 1 day, and
        // -36 hours would become -1 day.
        return unit.convert(timeDiffInMillisec,TimeUnit.MILLISECONDS);
    }
}
