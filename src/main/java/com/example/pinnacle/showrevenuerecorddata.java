/*
 * Loads the coin collections that fall within one month from the server, lists them, and opens a
 * dialog listing a collection's machines when its row is tapped. onCreate sets sdate and edate to
 * the first and last day of the current month and calls showdata. showdata has
 * collectRevenueRecord post that range and fill the parallel arrays through column and dates. The
 * month picker overwrites sdate and edate and calls showdata again. A row tap has
 * collectRevenueMachine refill the dd arrays for that row's revenueid. Any network, JSON or number
 * failure makes a collect method return false, and the list is then cleared with a toast.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kal.rackmonthpicker.RackMonthPicker;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

/**
 * The coin collections of every branch in one month; a row's tap shows that collection's
 * machines. The twin of showrevenuedetail without the branch history step.
 */
public class showrevenuerecorddata extends AppCompatActivity {

    /**
     * btnSRRDDback, tvSRRDDbranch, tvSRRDDdate and lvSRRDD belong to the machine dialog and are
     * reassigned from each new dialog on every row tap.
     */
    Button btnSRRDback, btnSRRDchoosemonth, btnSRRDDback;
    TextView tvSRRDduration, tvSRRDDbranch, tvSRRDDdate;
    ListView lvSRRD, lvSRRDD;
    /**
     * sdate and edate bound the month sent to the server, both in d/M/yyyy.
     */
    String globalurl, cdate, urladdress, urladdress3, sdate, edate;
    /**
     * Month (1 to 12) and year of today's date, set once in onCreate and used only to build the
     * first range and label.
     */
    int currentmonth, currentyear;

    /**
     * Parallel arrays of the month's collections and, "dd", of one collection's machines.
     */
    String[] showtype, revenueid, branchid, branchname, branchdescription, date, period, previousdate, sale, sale30,
            cash, coin, payatsite, cashback, cashbackstatus, coinback, coinbackstatus, coinexchangerloss,
            machineloss, tokenloss, saleloss, sumservice, sumdefect, sumdefectstatus, personname,
            personsurname, totalmachine, unopenmachine, problemmeter, tokenamount, ddmachineid, ddmachinecode,
            ddmachinetype, ddmachineimage1, ddmachineimage2, ddrevenuedate, ddpreviousrevenuedate, ddmeter,
            ddpreviousmeter, ddcash, ddcoin, ddtoken, ddservice, dddefect, ddmetervalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showrevenuerecorddata);
        getSupportActionBar().hide();

        // Both endpoints share the base address held by the globalURLClass singleton: urladdress
        // serves the month's collection list and urladdress3 serves one collection's machines.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "getrevenuedata.php";
        urladdress3 = globalurl + "getrevenuedata3.php";

        btnSRRDback = (Button) findViewById(R.id.btnSRRDback);
        btnSRRDback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button leaves; it opens the menu activity, while the negative
                // button just closes the dialog.
                AlertDialog.Builder ad = new AlertDialog.Builder(showrevenuerecorddata.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(getApplicationContext(), menu.class);
                        startActivity(intent);
                    }
                });
                ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                ad.show();
            }
        });

        // Built once and reused, so every press of btnSRRDchoosemonth shows the same picker.
        final RackMonthPicker rackMonthPicker = new RackMonthPicker(this);
        rackMonthPicker.setLocale(Locale.ENGLISH)
                .setNegativeButton(new OnCancelMonthDialogListener() {
                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog alertDialog) {
                        rackMonthPicker.dismiss();
                    }
                })
                .setPositiveButton(new DateMonthDialogListener() {
                    @Override
                    public void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel) {
                        // The picker supplies the chosen month's first and last day numbers.
                        // Joining them without zero padding gives the same d/M/yyyy form that
                        // onCreate produces, so both paths send alike-shaped dates.
                        sdate = Integer.toString(startDate)+"/"+Integer.toString(month)+"/"+Integer.toString(year);
                        edate = Integer.toString(endDate)+"/"+Integer.toString(month)+"/"+Integer.toString(year);
                        // tvSRRDduration is assigned later in onCreate but before the picker can
                        // be shown, so it is set by the time this listener runs.
                        tvSRRDduration.setText("งวดเดือน "+Integer.toString(month)+"/"+Integer.toString(year));
                        // Reloads with the new range and replaces the adapter and row listener.
                        showdata();
                    }
                });

        lvSRRD = (ListView) findViewById(R.id.lvSRRD);
        // Today is formatted and parsed back with the same d/M/yyyy pattern only to read its month
        // and year.
        cdate = new SimpleDateFormat("d/M/yyyy", Locale.getDefault()).format(new Date());
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d/M/yyyy");
        LocalDate localDate = LocalDate.parse(cdate,formatter);
        currentmonth = localDate.getMonthValue();
        currentyear = localDate.getYear();
        // atEndOfMonth gives 28, 29, 30 or 31 as the month and leap year require, so edate is
        // always the true last day.
        sdate = YearMonth.of(currentyear, currentmonth).atDay(1).format(formatter);
        edate = YearMonth.of(currentyear, currentmonth).atEndOfMonth().format(formatter);

        tvSRRDduration = (TextView) findViewById(R.id.tvSRRDduration);
        tvSRRDduration.setText("งวดเดือน "+currentmonth+"/"+currentyear);

        btnSRRDchoosemonth = (Button) findViewById(R.id.btnSRRDchoosemonth);
        btnSRRDchoosemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rackMonthPicker.show();
            }
        });

        // First load, for the current month, before any picker choice.
        showdata();
    }

    /**
     * The back key does nothing; leaving goes through btnSRRDback and its confirmation.
     */
    @Override
    public void onBackPressed() {
    }

    private void showdata() {
        if (collectRevenueRecord(sdate, edate)) {
            // The adapter gets the display arrays; revenueid is not passed and is read only by the
            // row listener to fetch machines.
            showrevenuedataview srdv = new showrevenuedataview(this, showtype, branchid, branchname, branchdescription, date, period, previousdate,
                    sale, sale30, cash, coin, payatsite, cashback, cashbackstatus, coinback, coinbackstatus, coinexchangerloss, machineloss,
                    tokenloss, saleloss, sumservice, sumdefect, sumdefectstatus, personname, personsurname, totalmachine, unopenmachine,
                    problemmeter, tokenamount);
            lvSRRD.setAdapter(srdv);
            // Position i indexes every parallel array of the latest load, so these arrays must not
            // be replaced while this adapter is shown.
            lvSRRD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final Dialog dialog = new Dialog(showrevenuerecorddata.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.showrevenuerecorddatadialog);
                    // With cancel disabled, btnSRRDDback is the only way to close the dialog.
                    dialog.setCancelable(false);

                    tvSRRDDbranch = (TextView) dialog.findViewById(R.id.tvSRRDDbranch);
                    tvSRRDDbranch.setText("สาขา : "+branchname[i]+" ("+branchdescription[i]+")");
                    tvSRRDDdate = (TextView) dialog.findViewById(R.id.tvSRRDDdate);
                    tvSRRDDdate.setText("วันที่ไข : "+date[i]+" (ช่วงเวลา "+period[i]+" วัน)");

                    btnSRRDDback = (Button) dialog.findViewById(R.id.btnSRRDDback);
                    btnSRRDDback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });

                    lvSRRDD = (ListView) dialog.findViewById(R.id.lvSRRDD);
                    // Each tap sends a new request and overwrites all dd arrays, so the dialog
                    // always shows the tapped row's machines.
                    if (collectRevenueMachine(revenueid[i])) {
                        showrevenuedetaildialog2view srdd2v = new showrevenuedetaildialog2view(showrevenuerecorddata.this, ddmachineid, ddmachinecode,
                                ddmachinetype, ddmachineimage1, ddmachineimage2, ddrevenuedate, ddpreviousrevenuedate, ddmeter, ddpreviousmeter,
                                ddcash, ddcoin, ddtoken, ddservice, dddefect, ddmetervalue);
                        lvSRRDD.setAdapter(srdd2v);
                    } else {
                        // Clearing the adapter keeps an empty list in the dialog instead of
                        // leaving a previous row's machines visible.
                        lvSRRDD.setAdapter(null);
                        Toast.makeText(showrevenuerecorddata.this, "ไม่พบข้อมูลรายการ", Toast.LENGTH_LONG).show();
                    }
                    dialog.show();
                }
            });
        } else {
            lvSRRD.setAdapter(null);
            Toast.makeText(this, "ไม่พบข้อมูลรายการไขเหรียญในช่วงดังกล่าว", Toast.LENGTH_LONG).show();
        }
    }

    private boolean collectRevenueMachine(String rid) {
        try {
            // Form body revenueid=<id>, with both name and value URL-encoded.
            String post_data = URLEncoder.encode("revenueid","UTF-8")+"="+URLEncoder.encode(rid,"UTF-8");
            // The reply must be a JSON array of objects that each have every key read below; a
            // missing key throws, and the method returns false.
            JSONArray ja = new JSONArray(post(urladdress3, post_data));
            ddmachineid = column(ja, "machineid");
            ddmachinecode = column(ja, "machinecode");
            ddmachinetype = column(ja, "machinetype");
            ddmachineimage1 = column(ja, "machineimage1");
            ddmachineimage2 = column(ja, "machineimage2");
            ddrevenuedate = dates(column(ja, "revenuedate"));
            ddpreviousrevenuedate = dates(column(ja, "previousrevenuedate"));
            ddmeter = column(ja, "meter");
            ddpreviousmeter = column(ja, "previousmeter");
            ddcash = column(ja, "cash");
            ddcoin = column(ja, "coin");
            ddtoken = column(ja, "token");
            ddservice = column(ja, "service");
            dddefect = column(ja, "defect");
            ddmetervalue = column(ja, "metervalue");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean collectRevenueRecord(String sd, String ed) {
        try {
            // Form body date1=<sdate>&date2=<edate>, both in d/M/yyyy.
            String post_data = URLEncoder.encode("date1","UTF-8")+"="+URLEncoder.encode(sd,"UTF-8")+"&"+
                    URLEncoder.encode("date2","UTF-8")+"="+URLEncoder.encode(ed,"UTF-8");
            JSONArray ja = new JSONArray(post(urladdress, post_data));
            // showtype and sale30 are not in the reply; they are sized to the row count and filled
            // by the loop below.
            showtype = new String[ja.length()];
            sale30 = new String[ja.length()];
            // An empty reply array yields zero-length arrays and a true result, so showdata sets
            // an empty adapter and shows no toast.
            revenueid = column(ja, "id");
            branchid = column(ja, "branchid");
            branchname = column(ja, "branchname");
            branchdescription = column(ja, "branchdescription");
            date = dates(column(ja, "date"));
            period = column(ja, "period");
            previousdate = dates(column(ja, "previousdate"));
            sale = column(ja, "sale");
            cash = column(ja, "cash");
            coin = column(ja, "coin");
            payatsite = column(ja, "payatsite");
            cashback = column(ja, "cashback");
            cashbackstatus = column(ja, "cashbackstatus");
            coinback = column(ja, "coinback");
            coinbackstatus = column(ja, "coinbackstatus");
            coinexchangerloss = column(ja, "coinexchangerloss");
            machineloss = column(ja, "machineloss");
            tokenloss = column(ja, "tokenloss");
            saleloss = column(ja, "saleloss");
            sumservice = column(ja, "sumservice");
            sumdefect = column(ja, "sumdefect");
            sumdefectstatus = column(ja, "sumdefectstatus");
            personname = column(ja, "personname");
            personsurname = column(ja, "personsurname");
            totalmachine = column(ja, "totalmachine");
            unopenmachine = column(ja, "unopenmachine");
            problemmeter = column(ja, "problemmeter");
            tokenamount = column(ja, "tokenamount");
            for (int i = 0; i < ja.length(); i++) {
                // Every row of this screen gets type "1" for the shared adapter.
                showtype[i] = "1";
                // Sale scaled to 30 days, as in showrevenuedetail; "0" for a zero-day period.
                if (Double.parseDouble(period[i]) != 0) {
                    // Example: sale 4500 over a period of 15 days gives (4500 / 15) * 30 = 9000.0,
                    // stored as "9000.0". A non-numeric sale or period throws, and the whole load
                    // returns false.
                    sale30[i] = Double.toString((Double.parseDouble(sale[i]) / Double.parseDouble(period[i])) * 30);
                } else {
                    sale30[i] = "0";
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * One field of every row of the reply, in row order.
     */
    private String[] column(JSONArray ja, String key) throws Exception {
        // One pass per key, so each array has exactly ja.length() entries in reply order, which
        // keeps them parallel.
        String[] values = new String[ja.length()];
        for (int i = 0; i < ja.length(); i++) {
            // getString throws when the key is absent, which aborts the caller's load.
            values[i] = ja.getJSONObject(i).getString(key);
        }
        return values;
    }

    private String[] dates(String[] d) {
        // Converts in place and returns the same array that was passed in.
        for (int i = 0; i < d.length; i++) {
            d[i] = parseDate(d[i]);
        }
        return d;
    }

    /**
     * Posts the form-encoded body to the address and returns the reply text.
     */
    private String post(String address, String post_data) throws Exception {
        // Writes the body, then reads the reply. A reply status that getInputStream rejects
        // throws, and the caller returns false.
        URL url = new URL(address);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setDoInput(true);
        OutputStream os = con.getOutputStream();
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
        bw.write(post_data);
        bw.flush();
        // Closing the writer sends the whole body before the reply is read.
        bw.close();

        BufferedInputStream is = new BufferedInputStream(con.getInputStream());
        // The reader has no charset argument, so the reply is decoded with the platform default
        // charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            // Each line gets a trailing newline, so the text always ends with "\n"; the JSON
            // parser ignores that whitespace.
            sb.append(line+"\n");
        }
        br.close();
        is.close();
        os.close();
        con.disconnect();
        return sb.toString();
    }

    /**
     * yyyy-MM-dd → d/M/yyyy; null when the text does not parse.
     */
    private String parseDate(String d) {
        // Input dates such as year-03-05 come out as 5/3/year, because the d and M output fields
        // drop leading zeros. A date that fails to parse leaves null in that array slot, which is
        // passed on to the adapter.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("d/M/yyyy");
        String str = null;
        try {
            str = outputFormat.format(inputFormat.parse(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
