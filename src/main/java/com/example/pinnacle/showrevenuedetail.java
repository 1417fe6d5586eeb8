/*
 * Shows coin-collection revenue in three drill-down levels, each filled by a blocking POST whose
 * JSON array is unpacked into parallel String arrays held in fields. showdata sends the current or
 * picked month range (sdate/edate) and lists one summary row per branch. Tapping a row opens a
 * dialog that posts that branch's id and lists its collection records. Tapping a record opens a
 * second dialog that posts the record id and lists per-machine rows. Each collect method must
 * return true before an adapter reads its arrays, and branchindex carries the tapped branch from
 * the first dialog into the second.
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
import org.json.JSONException;
import org.json.JSONObject;

public class showrevenuedetail extends AppCompatActivity {

    /**
     * Back buttons for the screen and both dialogs; the dialog ones are looked up again each time
     * a dialog is built.
     */
    Button btnSRDback, btnSRDchoosemonth, btnSRDD1back, btnSRDD2back;
    TextView tvSRDduration, tvSRDD1branch, tvSRDD2branch, tvSRDD2date;
    ListView lvSRD, lvSRDD1, lvSRDD2;
    /**
     * sdate and edate hold the month range sent to the first endpoint, as unpadded d/M/yyyy text,
     * and are overwritten by the month picker before each reload.
     */
    String globalurl, cdate, urladdress, urladdress3, urladdress5, sdate, edate;
    int currentmonth, currentyear;
    /**
     * Row position of the branch tapped in lvSRD, saved so the nested record-level listener can
     * still read it.
     */
    int branchindex;

    /**
     * Three groups of parallel arrays: unprefixed ones come from collectRevenueDetail, d-prefixed
     * ones from collectRevenueDetail2, and dd-prefixed ones (plus dddefect) from
     * collectRevenueDetail3. Within a group, index i of every array describes the same row, and
     * each collect call replaces the whole group.
     */
    String[] showtype, revenueid, branchid, branchname, branchdescription, date, period, previousdate, sale, sale30,
            cash, coin, payatsite, cashback, cashbackstatus, coinback, coinbackstatus, coinexchangerloss,
            machineloss, tokenloss, saleloss, sumservice, sumdefect, sumdefectstatus, personname,
            personsurname, totalmachine, unopenmachine, problemmeter, tokenamount, dshowtype,
            drevenueid, dbranchid, dbranchname, dbranchdescription, ddate, dperiod, dpreviousdate, dsale, dsale30,
            dcash, dcoin, dpayatsite, dcashback, dcashbackstatus, dcoinback, dcoinbackstatus, dcoinexchangerloss,
            dmachineloss, dtokenloss, dsaleloss, dsumservice, dsumdefect, dsumdefectstatus, dpersonname,
            dpersonsurname, dtotalmachine, dunopenmachine, dproblemmeter, dtokenamount, ddmachineid , ddmachinecode,
            ddmachinetype, ddmachineimage1, ddmachineimage2, ddrevenuedate, ddpreviousrevenuedate, ddmeter,
            ddpreviousmeter, ddcash, ddcoin, ddtoken, ddservice, dddefect, ddmetervalue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showrevenuedetail);
        // The screen uses its own layout header, so the support action bar is hidden; this assumes
        // the theme supplies one.
        getSupportActionBar().hide();

        // All three endpoints share the base address from the singleton, so changing it there
        // moves every request in this screen.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "getrevenuedata.php";
        urladdress3 = globalurl + "getrevenuedata2.php";
        urladdress5 = globalurl + "getrevenuedata3.php";


        btnSRDback = (Button) findViewById(R.id.btnSRDback);
        btnSRDback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving needs confirmation; the positive button opens the menu screen and the
                // negative one only closes the dialog.
                AlertDialog.Builder ad = new AlertDialog.Builder(showrevenuedetail.this);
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

        // One picker is built per screen and reused; btnSRDchoosemonth only shows it, and its
        // cancel button just dismisses it.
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
                        // The picked month becomes a start-to-end range in the same unpadded
                        // d/M/yyyy form used for the initial range, so the server always receives
                        // one date format.
                        sdate = Integer.toString(startDate)+"/"+Integer.toString(month)+"/"+Integer.toString(year);
                        edate = Integer.toString(endDate)+"/"+Integer.toString(month)+"/"+Integer.toString(year);
                        // The label is updated before the fetch, so it shows the picked month even
                        // when the fetch fails and the list is cleared.
                        tvSRDduration.setText("งวดเดือน "+Integer.toString(month)+"/"+Integer.toString(year));
                        showdata();
                    }
                });

        lvSRD = (ListView) findViewById(R.id.lvSRD);
        // Today is formatted and parsed back with the same d/M/yyyy pattern only to read the
        // current month and year. Locale.US keeps the digits Latin, as the parser reads them.
        cdate = new SimpleDateFormat("d/M/yyyy", Locale.US).format(new Date());
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d/M/yyyy");
        LocalDate localDate = LocalDate.parse(cdate,formatter);
        currentmonth = localDate.getMonthValue();
        currentyear = localDate.getYear();
        // First and last day of the current month; atEndOfMonth gives 30, 31, 28 or 29 as the
        // month requires, so edate needs no day arithmetic.
        sdate = YearMonth.of(currentyear, currentmonth).atDay(1).format(formatter);
        edate = YearMonth.of(currentyear, currentmonth).atEndOfMonth().format(formatter);

        tvSRDduration = (TextView) findViewById(R.id.tvSRDduration);
        // The first label matches the format the picker callback writes, without zero padding.
        tvSRDduration.setText("งวดเดือน "+currentmonth+"/"+currentyear);

        btnSRDchoosemonth = (Button) findViewById(R.id.btnSRDchoosemonth);
        btnSRDchoosemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rackMonthPicker.show();
            }
        });

        // Loads the current month at once; tvSRDduration and lvSRD are assigned above, as showdata
        // needs them.
        showdata();
    }

    /**
     * An empty override that never calls super, so the hardware back key does nothing and the
     * confirm dialog behind btnSRDback is the only way out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Fetches the month range in sdate/edate and rebuilds the branch list and its tap handler; on
     * failure it clears the list and shows a toast.
     */
    private void showdata() {

        // False comes only from a caught exception (network, non-array body, missing key,
        // non-numeric period or sale); an empty JSON array returns true and gives an empty list
        // with no toast.
        if(collectRevenueDetail(sdate, edate)) {

            // The adapter gets the arrays filled by the call just above; revenueid is not passed
            // to it.
            showrevenuedataview srdv = new showrevenuedataview(this, showtype, branchid, branchname, branchdescription, date, period, previousdate,
                    sale, sale30, cash, coin, payatsite, cashback, cashbackstatus, coinback, coinbackstatus, coinexchangerloss, machineloss,
                    tokenloss, saleloss, sumservice, sumdefect, sumdefectstatus, personname, personsurname, totalmachine, unopenmachine,
                    problemmeter, tokenamount);
            lvSRD.setAdapter(srdv);
            lvSRD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final Dialog dialog1 = new Dialog(showrevenuedetail.this);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.showrevenuedetaildialog1);
                    // Not cancelable, so outside taps and the back key leave it open and
                    // btnSRDD1back is the only way to close it.
                    dialog1.setCancelable(false);

                    // The nested listener's own parameter is also named i and hides this one, so
                    // the branch position is kept in a field for the second dialog's header.
                    branchindex = i;

                    tvSRDD1branch = (TextView) dialog1.findViewById(R.id.tvSRDD1branch);
                    tvSRDD1branch.setText("สาขา : "+branchname[i]+" ("+branchdescription[i]+")");

                    btnSRDD1back = (Button) dialog1.findViewById(R.id.btnSRDD1back);
                    btnSRDD1back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.cancel();
                        }
                    });

                    lvSRDD1 = (ListView) dialog1.findViewById(R.id.lvSRDD1);
                    // The branch's records are fetched before the dialog is shown, so a tap waits
                    // for the request to finish.
                    if(collectRevenueDetail2(branchid[i])) {

                        // Same adapter class as the month list, fed the d-prefixed arrays; the "2"
                        // in dshowtype is the only value that differs from the "1" in the month
                        // list.
                        showrevenuedataview srdv2 = new showrevenuedataview(showrevenuedetail.this, dshowtype, dbranchid, dbranchname, dbranchdescription,
                                ddate, dperiod, dpreviousdate, dsale, dsale30, dcash, dcoin, dpayatsite, dcashback, dcashbackstatus,
                                dcoinback, dcoinbackstatus, dcoinexchangerloss, dmachineloss, dtokenloss, dsaleloss, dsumservice, dsumdefect,
                                dsumdefectstatus, dpersonname, dpersonsurname, dtotalmachine, dunopenmachine, dproblemmeter, dtokenamount);
                        lvSRDD1.setAdapter(srdv2);
                        lvSRDD1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                final Dialog dialog2 = new Dialog(showrevenuedetail.this);
                                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog2.setContentView(R.layout.showrevenuedetaildialog2);
                                dialog2.setCancelable(false);

                                tvSRDD2branch = (TextView) dialog2.findViewById(R.id.tvSRDD2branch);
                                // Here i is the record row in lvSRDD1, so the branch name comes
                                // through branchindex rather than i.
                                tvSRDD2branch.setText("สาขา : "+branchname[branchindex]+" ("+branchdescription[branchindex]+")");

                                tvSRDD2date = (TextView) dialog2.findViewById(R.id.tvSRDD2date);
                                // ddate and dperiod are the arrays lvSRDD1's adapter was built
                                // from, so index i is the tapped record.
                                tvSRDD2date.setText("วันที่ไข : "+ddate[i]+" (ช่วงเวลา "+dperiod[i]+" วัน)");

                                btnSRDD2back = (Button) dialog2.findViewById(R.id.btnSRDD2back);
                                btnSRDD2back.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog2.cancel();
                                    }
                                });

                                lvSRDD2 = (ListView) dialog2.findViewById(R.id.lvSRDD2);
                                // Passes the id of the tapped record, read from the id key by
                                // collectRevenueDetail2.
                                if(collectRevenueDetail3(drevenueid[i])) {

                                    showrevenuedetaildialog2view srdd2v = new showrevenuedetaildialog2view(showrevenuedetail.this, ddmachineid, ddmachinecode, ddmachinetype,
                                            ddmachineimage1, ddmachineimage2, ddrevenuedate, ddpreviousrevenuedate, ddmeter, ddpreviousmeter,
                                            ddcash, ddcoin, ddtoken, ddservice, dddefect, ddmetervalue);
                                    lvSRDD2.setAdapter(srdd2v);

                                } else {
                                    // A null adapter leaves the machine list empty while the
                                    // dialog still opens with its header and back button.
                                    lvSRDD2.setAdapter(null);

                                    Toast.makeText(showrevenuedetail.this, "ไม่พบข้อมูลรายการ", Toast.LENGTH_LONG).show();
                                }

                                dialog2.show();
                            }
                        });

                    } else {
                        // The first dialog still opens on failure, with an empty list and a toast,
                        // so the user closes it with its back button.
                        lvSRDD1.setAdapter(null);

                        Toast.makeText(showrevenuedetail.this, "ไม่พบข้อมูลรายการไขเหรียญในช่วงดังกล่าว", Toast.LENGTH_LONG).show();
                    }

                    dialog1.show();
                }
            });

        } else {
            // Clears rows left from an earlier month so a failed fetch does not keep showing old
            // data.
            lvSRD.setAdapter(null);

            Toast.makeText(this, "ไม่พบข้อมูลรายการไขเหรียญในช่วงดังกล่าว", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts one record id to the third endpoint and fills the dd-prefixed arrays with one entry
     * per machine; returns false on any caught exception.
     */
    private boolean collectRevenueDetail3(String rid) {
        try {

            URL url = new URL(urladdress5);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // POST with output enabled so the form body can be written before the response is
            // read.
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

            // Form-encoded body revenueid=<rid>; URLEncoder escapes characters such as & and = so
            // the id cannot split the field.
            String post_data = URLEncoder.encode("revenueid", "UTF-8")+"="+URLEncoder.encode(rid, "UTF-8");
            bw.write(post_data);
            bw.flush();
            // Closing the writer sends the body; getInputStream below then performs the exchange
            // and throws IOException on an HTTP error status, which the outer catch turns into
            // false.
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            // Decodes with the platform default charset, while the request body was written as
            // UTF-8.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;

            while((line = br.readLine()) != null) {

                // Lines are rejoined with newlines; the JSON parser ignores that whitespace, so
                // line breaks in the response do not matter.
                sb.append(line+"\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            if(result != null) {
                // The body must be a top-level JSON array; an object or plain error text throws
                // JSONException and the method returns false.
                JSONArray ja = new JSONArray(result);
                // Arrays are sized to the response and replaced on each call, so rows from an
                // earlier record are dropped; a response of [] leaves them empty and still returns
                // true.
                ddmachineid = new String[ja.length()];
                ddmachinecode = new String[ja.length()];
                ddmachinetype = new String[ja.length()];
                ddmachineimage1 = new String[ja.length()];
                ddmachineimage2 = new String[ja.length()];
                ddrevenuedate = new String[ja.length()];
                ddpreviousrevenuedate = new String[ja.length()];
                ddmeter = new String[ja.length()];
                ddpreviousmeter = new String[ja.length()];
                ddcash = new String[ja.length()];
                ddcoin = new String[ja.length()];
                ddtoken = new String[ja.length()];
                ddservice = new String[ja.length()];
                dddefect = new String[ja.length()];
                ddmetervalue = new String[ja.length()];


                for(int i=0; i<ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    // getString throws JSONException for a missing key, so one incomplete element
                    // fails the whole call.
                    ddmachineid[i] = jo.getString("machineid");
                    ddmachinecode[i] = jo.getString("machinecode");
                    ddmachinetype[i] = jo.getString("machinetype");
                    ddmachineimage1[i] = jo.getString("machineimage1");
                    ddmachineimage2[i] = jo.getString("machineimage2");
                    // Both revenue dates go through parseDate, turning server yyyy-MM-dd text into
                    // the d/M/yyyy form used elsewhere on screen.
                    ddrevenuedate[i] = parseDate(jo.getString("revenuedate"));
                    ddpreviousrevenuedate[i] = parseDate(jo.getString("previousrevenuedate"));
                    ddmeter[i] = jo.getString("meter");
                    ddpreviousmeter[i] = jo.getString("previousmeter");
                    ddcash[i] = jo.getString("cash");
                    ddcoin[i] = jo.getString("coin");
                    ddtoken[i] = jo.getString("token");
                    ddservice[i] = jo.getString("service");
                    dddefect[i] = jo.getString("defect");
                    ddmetervalue[i] = jo.getString("metervalue");
                }

                return true;

            } else {

                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Posts a branch id to the second endpoint and fills the d-prefixed arrays with that branch's
     * collection records in response order; returns false on any caught exception.
     */
    private boolean collectRevenueDetail2(String bd) {
        try {

            URL url = new URL(urladdress3);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

            // Single form field branchid=<bd>, encoded the same way as the other two requests.
            String post_data = URLEncoder.encode("branchid", "UTF-8")+"="+URLEncoder.encode(bd, "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;

            while((line = br.readLine()) != null) {

                sb.append(line+"\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            if(result != null) {
                // Same response handling as collectRevenueDetail3: a top-level array, one element
                // per record, each array index matching the element index.
                JSONArray ja = new JSONArray(result);
                dshowtype = new String[ja.length()];
                drevenueid = new String[ja.length()];
                dbranchid = new String[ja.length()];
                dbranchname = new String[ja.length()];
                dbranchdescription = new String[ja.length()];
                ddate = new String[ja.length()];
                dperiod = new String[ja.length()];
                dpreviousdate = new String[ja.length()];
                dsale = new String[ja.length()];
                dsale30 = new String[ja.length()];
                dcash = new String[ja.length()];
                dcoin = new String[ja.length()];
                dpayatsite = new String[ja.length()];
                dcashback = new String[ja.length()];
                dcashbackstatus = new String[ja.length()];
                dcoinback = new String[ja.length()];
                dcoinbackstatus = new String[ja.length()];
                dcoinexchangerloss = new String[ja.length()];
                dmachineloss = new String[ja.length()];
                dtokenloss = new String[ja.length()];
                dsaleloss = new String[ja.length()];
                dsumservice = new String[ja.length()];
                dsumdefect = new String[ja.length()];
                dsumdefectstatus = new String[ja.length()];
                dpersonname = new String[ja.length()];
                dpersonsurname = new String[ja.length()];
                dtotalmachine = new String[ja.length()];
                dunopenmachine = new String[ja.length()];
                dproblemmeter = new String[ja.length()];
                dtokenamount = new String[ja.length()];

                for(int i=0; i<ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    // A constant tag, the same for every row, passed to the adapter as its first
                    // array.
                    dshowtype[i] = "2";
                    // The record id kept here is what the second dialog posts to the third
                    // endpoint.
                    drevenueid[i] = jo.getString("id");
                    dbranchid[i] = jo.getString("branchid");
                    dbranchname[i] = jo.getString("branchname");
                    dbranchdescription[i] = jo.getString("branchdescription");
                    ddate[i] = parseDate(jo.getString("date"));
                    dperiod[i] = jo.getString("period");
                    dpreviousdate[i] = parseDate(jo.getString("previousdate"));
                    dsale[i] = jo.getString("sale");
                    // Sale scaled to a 30-day period
                    if(Double.parseDouble(dperiod[i])!=0) {
                        dsale30[i] = Double.toString((Double.parseDouble(dsale[i])/Double.parseDouble(dperiod[i])) * 30);
                    } else {
                        dsale30[i] = "0";
                    }
                    dcash[i] = jo.getString("cash");
                    dcoin[i] = jo.getString("coin");
                    dpayatsite[i] = jo.getString("payatsite");
                    dcashback[i] = jo.getString("cashback");
                    dcashbackstatus[i] = jo.getString("cashbackstatus");
                    dcoinback[i] = jo.getString("coinback");
                    dcoinbackstatus[i] = jo.getString("coinbackstatus");
                    dcoinexchangerloss[i] = jo.getString("coinexchangerloss");
                    dmachineloss[i] = jo.getString("machineloss");
                    dtokenloss[i] = jo.getString("tokenloss");
                    dsaleloss[i] = jo.getString("saleloss");
                    dsumservice[i] = jo.getString("sumservice");
                    dsumdefect[i] = jo.getString("sumdefect");
                    dsumdefectstatus[i] = jo.getString("sumdefectstatus");
                    dpersonname[i] = jo.getString("personname");
                    dpersonsurname[i] = jo.getString("personsurname");
                    dtotalmachine[i] = jo.getString("totalmachine");
                    dunopenmachine[i] = jo.getString("unopenmachine");
                    dproblemmeter[i] = jo.getString("problemmeter");
                    dtokenamount[i] = jo.getString("tokenamount");
                }

                return true;

            } else {

                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Posts the d/M/yyyy range to the first endpoint and fills the unprefixed arrays with one
     * summary row per element; returns false on any caught exception.
     */
    private boolean collectRevenueDetail(String sd, String ed) {
        try {

            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

            // Two form fields date1 and date2; the slashes are percent-encoded by URLEncoder and
            // decoded again on the server side.
            String post_data = URLEncoder.encode("date1", "UTF-8")+"="+URLEncoder.encode(sd, "UTF-8")+"&"+
                    URLEncoder.encode("date2", "UTF-8")+"="+URLEncoder.encode(ed, "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;

            while((line = br.readLine()) != null) {

                sb.append(line+"\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            if(result != null) {
                JSONArray ja = new JSONArray(result);
                showtype = new String[ja.length()];
                revenueid = new String[ja.length()];
                branchid = new String[ja.length()];
                branchname = new String[ja.length()];
                branchdescription = new String[ja.length()];
                date = new String[ja.length()];
                period = new String[ja.length()];
                previousdate = new String[ja.length()];
                sale = new String[ja.length()];
                sale30 = new String[ja.length()];
                cash = new String[ja.length()];
                coin = new String[ja.length()];
                payatsite = new String[ja.length()];
                cashback = new String[ja.length()];
                cashbackstatus = new String[ja.length()];
                coinback = new String[ja.length()];
                coinbackstatus = new String[ja.length()];
                coinexchangerloss = new String[ja.length()];
                machineloss = new String[ja.length()];
                tokenloss = new String[ja.length()];
                saleloss = new String[ja.length()];
                sumservice = new String[ja.length()];
                sumdefect = new String[ja.length()];
                sumdefectstatus = new String[ja.length()];
                personname = new String[ja.length()];
                personsurname = new String[ja.length()];
                totalmachine = new String[ja.length()];
                unopenmachine = new String[ja.length()];
                problemmeter = new String[ja.length()];
                tokenamount = new String[ja.length()];

                for(int i=0; i<ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    // The month list tags every row with "1", where collectRevenueDetail2 uses
                    // "2", so one adapter class serves both lists.
                    showtype[i] = "1";
                    // Stored with the row but not passed to the month-level adapter; the branch
                    // dialog looks records up by branchid instead.
                    revenueid[i] = jo.getString("id");
                    branchid[i] = jo.getString("branchid");
                    branchname[i] = jo.getString("branchname");
                    branchdescription[i] = jo.getString("branchdescription");
                    date[i] = parseDate(jo.getString("date"));
                    period[i] = jo.getString("period");
                    previousdate[i] = parseDate(jo.getString("previousdate"));
                    sale[i] = jo.getString("sale");
                    // Sale scaled to a 30-day period
                    if(Double.parseDouble(period[i])!=0) {
                        sale30[i] = Double.toString((Double.parseDouble(sale[i])/Double.parseDouble(period[i])) * 30);
                    } else {
                        sale30[i] = "0";
                    }
                    cash[i] = jo.getString("cash");
                    coin[i] = jo.getString("coin");
                    payatsite[i] = jo.getString("payatsite");
                    cashback[i] = jo.getString("cashback");
                    cashbackstatus[i] = jo.getString("cashbackstatus");
                    coinback[i] = jo.getString("coinback");
                    coinbackstatus[i] = jo.getString("coinbackstatus");
                    coinexchangerloss[i] = jo.getString("coinexchangerloss");
                    machineloss[i] = jo.getString("machineloss");
                    tokenloss[i] = jo.getString("tokenloss");
                    saleloss[i] = jo.getString("saleloss");
                    sumservice[i] = jo.getString("sumservice");
                    sumdefect[i] = jo.getString("sumdefect");
                    sumdefectstatus[i] = jo.getString("sumdefectstatus");
                    personname[i] = jo.getString("personname");
                    personsurname[i] = jo.getString("personsurname");
                    totalmachine[i] = jo.getString("totalmachine");
                    unopenmachine[i] = jo.getString("unopenmachine");
                    problemmeter[i] = jo.getString("problemmeter");
                    tokenamount[i] = jo.getString("tokenamount");
                }

                return true;

            } else {

                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Converts server yyyy-MM-dd text to unpadded d/M/yyyy, so a zero-padded month or day loses
     * its leading zero; on a ParseException it prints the trace and returns null, and that null is
     * stored in the calling array.
     */
    private String parseDate(String d){
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        // Both formatters use the default locale; parse reads from the start of the text and may
        // ignore what follows, so a value with a trailing time part still parses and the time is
        // dropped.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
