/*
 * Shows sales summaries per branch for a date range, fetched from server scripts, and lets the
 * user drill into one branch's recent months and then one month's machines and items. Each fetch
 * method sends a form-encoded POST, reads the whole reply as a JSON array, and fills parallel
 * string arrays kept in fields. The list adapters then read those arrays. The fetches run one
 * after another on the calling thread, before each adapter is built. The month detail needs a
 * fixed order: item fetch, machine fetch, then prepareViewData, which merges both into one set of
 * display arrays.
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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the sales screen; all fetched data lives in its fields, so each new fetch
 * replaces what the earlier lists and dialogs showed.
 */
public class showsaledata extends AppCompatActivity {

    /**
     * Day and month are unpadded, so the first day of month 3 is written 1/3/yyyy; every date
     * string built or parsed here uses this pattern.
     */
    public static final String DATE_FORMAT = "d/M/yyyy";
    Button btnSSDback, btnSSDchoosemonth, btnSSDDback, btnSSDD2back;
    ListView lvSSD, lvSSDD, lvSSDD2;
    String globalurl,urladdress, urladdress2, urladdress3,urladdress4;
    /**
     * Per-branch arrays for the main list, all indexed the same way: slot i of every array belongs
     * to the branch in row i. collectSaleData re-creates them at the reply's length.
     */
    String[] branchid, branch, description, gp, gpvattype, rent, rentvattype, min, salary, elec, other, copyright,
            police, datecount, period, totalsale, totalcash, totalcost, totalgp, karaokesale, karaokeunit, cranemachinesale, cranemachineunit,
            rewardcost, rewardunit;
    /**
     * Per-month arrays for the branch dialog, each with seven slots. Slot 0 is the current month
     * up to today and slots 1 to 6 are the six whole months before it, newest first.
     */
    String[] Dduration, Dgp, Dgpvattype, Drent, Drentvattype, Dmin, Dsalary, Delec, Dother, Dcopyright, Dpolice,
            Ddatecount, Dperiod, Dtotalsale, Dtotalcash, Dtotalcost, Dtotalgp, Dkaraokesale, Dkaraokeunit, Dcranemachinesale,
            Dcranemachineunit, Drewardcost, Drewardunit, Dteenmachinesale, Dteenmachineunit, Dchildrenmachinesale, Dchildrenmachineunit,
            Dplayportsale, Dvrmachinesale, Dvrmachineunit, Dmassagechairsale, Dmassagechairunit, Dothermachinesale, Dothermachineunit, Ditemsale, Ditemsalecost, Dcashmachinesale;
    TextView tvSSDDbranch, tvSSDD2branch, tvSSDD2duration, tvSSDduration;
    /**
     * Start and end date strings for the seven dialog slots, set once in onCreate; they are reused
     * for whichever branch is opened.
     */
    String[] Ddate1, Ddate2;
    int currentmonth, currentyear;
    /**
     * cdate stays fixed at the creation day and is the upper limit for month picking, while sdate
     * and edate change with the picked month and drive the main list.
     */
    String sdate, edate, cdate, enddatechoose, monthchoose, yearchoose, startdatechoose;
    /**
     * The two counts hold the row counts of the last item and machine replies and size the merged
     * display arrays. indexchoose keeps the tapped branch row, because the inner list listener's
     * own parameter i shadows the outer one.
     */
    int itemcount = 0, machinecount = 0, indexchoose = 0;
    /**
     * Machine rows from the machine reply, parallel by index; the item unit and cost fields feed
     * the win-ratio detail of non-collecting type 6 machines.
     */
    String[] DDmachinecode, DDmachinetype, DDmachinecashcollect, DDmachineimage1, DDmachineimage2, DDmachineunitsale, DDmachinesale, // machine
            DDitem1unit, DDitem2unit, DDitem1cost, DDitem2cost;  // machine (type 6)
    String[] DDitemcode, DDitemdescription, DDitemtype, DDitemimage1, DDitemimage2, DDitemunitsale, DDitemsale; // item
    /**
     * Merged display rows for the month detail dialog: machine rows come first, then item rows
     * shifted by machinecount.
     */
    String[] VdataImage1, VdataImage2, VdataCode, VdataColor, VdataDescription, VdataDetail, VdataUnit, VdataSale; // show data

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showsaledata);
        getSupportActionBar().hide();
        NumberFormat nt;
        // The "#,###" pattern groups thousands and prints no fraction digits, so day counts and
        // ratios show as whole numbers.
        nt = new DecimalFormat("#,###");

         globalURLClass gu = globalURLClass.getInstance();
        // The shared base address is used as a plain prefix, so it must end with the separator
        // that the script names below need.
        globalurl = gu.getData();

        urladdress = globalurl+"getsaledata.php";
        urladdress2 = globalurl+"getsaledatafordialog.php";
        urladdress3 = globalurl+"getsaledatafordialog2b.php";
        urladdress4 = globalurl+"getsaledatafordialog2a.php";

        // All seven slots must exist before the branch dialog's loop writes to indices 0 through
        // 6.
        Ddate1 = new String[7];
        Ddate2 = new String[7];
        Dduration = new String[7];
        Dgp = new String[7];
        Dgpvattype = new String[7];
        Drent = new String[7];
        Drentvattype = new String[7];
        Dmin = new String[7];
        Dsalary = new String[7];
        Delec = new String[7];
        Dother = new String[7];
        Dcopyright = new String[7];
        Dpolice = new String[7];
        Ddatecount = new String[7];
        Dperiod = new String[7];
        Dtotalsale = new String[7];
        Dtotalcash = new String[7];
        Dtotalcost = new String[7];
        Dtotalgp = new String[7];
        Dkaraokesale = new String[7];
        Dkaraokeunit = new String[7];
        Dcranemachinesale = new String[7];
        Dcranemachineunit = new String[7];
        Drewardcost = new String[7];
        Drewardunit = new String[7];
        Dteenmachinesale = new String[7];
        Dteenmachineunit = new String[7];
        Dchildrenmachinesale = new String[7];
        Dchildrenmachineunit = new String[7];
        Dplayportsale = new String[7];
        Dvrmachinesale = new String[7];
        Dvrmachineunit = new String[7];
        Dmassagechairsale = new String[7];
        Dmassagechairunit = new String[7];
        Dothermachinesale = new String[7];
        Dothermachineunit = new String[7];
        Ditemsale = new String[7];
        Ditemsalecost = new String[7];
        Dcashmachinesale = new String[7];

        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.getDefault());
        // Today's date is stored twice: edate will later be replaced by a picked month's end, but
        // cdate stays as the limit for rejecting future months.
        cdate = edate = sdf.format(new Date()); // หาวันที่ปัจจุบันแล้วเก็บไว้ที cdate
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d/M/yyyy");
        // The string is parsed back with the same pattern only to read its month and year numbers
        // for the range math below.
        LocalDate localDate = LocalDate.parse(edate, formatter);
        currentmonth = localDate.getMonthValue();
        currentyear = localDate.getYear();
        // The default range runs from day 1 of the current month to today, which also becomes
        // dialog slot 0.
        sdate = "1" + "/" + Integer.toString(currentmonth) + "/" + Integer.toString(currentyear);   // ใส่ค่า start date เป็นวันที่ 1 ของเดือนนั้น
        Ddate1[0] = sdate;
        Ddate2[0] = edate;
        // YearMonth.minusMonths crosses year ends and atEndOfMonth gives each month's real length.
        // For example, in month 2 the loop gives month 1 for i=0 and month 12 of the previous year
        // for i=1, with end days of 31 for both.
        for (int i = 0; i < 6; i++) {
            Ddate1[i + 1] = YearMonth.of(currentyear, currentmonth).minusMonths(i + 1).atDay(1).format(formatter);
            Ddate2[i + 1] = YearMonth.of(currentyear, currentmonth).minusMonths(i + 1).atEndOfMonth().format(formatter);
        }

        lvSSD = findViewById(R.id.lvSSD);
        tvSSDduration = findViewById(R.id.tvSSDduration);
        // One is added because getDaysBetweenDates returns the difference, not an inclusive count:
        // from 1/M to 30/M it returns 29, so the label shows 30 days.
        tvSSDduration.setText("จากวันที่ " + sdate + " ถึงวันที่ " + edate + " (" + nt.format(getDaysBetweenDates(sdate, edate)+1) + " วัน)");


        /////////////////////// BUTTON BACK ///////////////////////
        btnSSDback = findViewById(R.id.btnSSDback);
        // Leaving needs a confirm dialog; confirming starts the menu activity, and cancelling only
        // closes the dialog.
        btnSSDback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder ad = new AlertDialog.Builder(showsaledata.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        Intent intent = new Intent(getApplicationContext(), menu.class);
                        startActivity(intent);
                    }
                });
                ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                ad.show();
            }
        });

        /////////////////////// BUTTON CHOOSE MONTH ///////////////////////
        final RackMonthPicker rackMonthPicker = new RackMonthPicker(this);
        // The picker is set to English month labels regardless of the device locale.
        rackMonthPicker.setLocale(Locale.ENGLISH);
        rackMonthPicker.setNegativeButton(new OnCancelMonthDialogListener() {
            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                rackMonthPicker.dismiss();
            }
        }).setPositiveButton(new DateMonthDialogListener() {
            @Override
            public void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel) {
                monthchoose = Integer.toString(month);
                yearchoose = Integer.toString(year);
                startdatechoose = Integer.toString(startDate);
                enddatechoose = Integer.toString(endDate);
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                Date chooseDate = null;
                SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_FORMAT);
                Date currentDate = null;
                try {
                    // Both values go through the same pattern so that the comparison below is
                    // between two parsed dates at midnight.
                    chooseDate = sdf.parse(startdatechoose + "/" + monthchoose + "/" + yearchoose);
                    currentDate = sdf2.parse(cdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A month counts as future only when its first day is after today, so the current
                // month is accepted even though its end day may be past today.
                if (chooseDate.after(currentDate)) {
                    Toast.makeText(showsaledata.this, "กรุณาเลือกเดือนในปัจจุบันหรืออดีต", Toast.LENGTH_LONG).show();
                } else {
                    // The new range replaces the fields that showdata reads, so these lines must
                    // come before the label update and the reload.
                    sdate = startdatechoose + "/" + monthchoose + "/" + yearchoose;
                    edate = enddatechoose + "/" + monthchoose + "/" + yearchoose;
                    tvSSDduration.setText("จากวันที่ " + sdate + " ถึงวันที่ " + edate + " (" + nt.format(getDaysBetweenDates(sdate, edate)+1) + " วัน)");
                    showdata();
                }
            }
        });
        /////////////////////// BUTTON CHOOSE MONTH ///////////////////////
        btnSSDchoosemonth = findViewById(R.id.btnSSDchoosemonth);
        btnSSDchoosemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rackMonthPicker.show();
            }
        });

        // The first load uses the current month range set up above.
        showdata();
    }

    /**
     * The body is empty, so the system back action does nothing; the confirm button is the only
     * way out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Fetches branch data for sdate to edate, binds it to the main list and sets the tap handler
     * again. Each call therefore replaces the previous adapter and listener.
     */
    private void showdata() {
        // The fetch runs to completion before the adapter is built. The arrays are replaced only
        // after a reply parses, so a failed fetch leaves the previous arrays in place.
        collectSaleData(sdate, edate);
        showsaledataview ssdv;
        ssdv = new showsaledataview(showsaledata.this, branchid, branch, description, gp, gpvattype, rent, rentvattype, min,
                salary, elec, other, copyright, police, datecount, period, totalsale, totalcash, totalcost, totalgp,
                karaokesale, karaokeunit, cranemachinesale, cranemachineunit, rewardcost, rewardunit);
        lvSSD.setAdapter(ssdv);

        lvSSD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                /////////////////////// SHOW DIALOG ///////////////////////
                final Dialog dialog1 = new Dialog(showsaledata.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.showsaledatadialog1);
                dialog1.setCancelable(false);
                indexchoose = i; // เก็บดัชนีของสาขาที่เลือก
                /////////////////////// SHOW BRANCH ID ///////////////////////
                tvSSDDbranch = dialog1.findViewById(R.id.tvSSDDbranch);
                // The header reads branch and description at the tapped row, which match because
                // both arrays come from the same reply.
                tvSSDDbranch.setText("สาขา : " + branch[i] + " (" + description[i] + ")");
                /////////////////////// BUTTON BACK ///////////////////////
                btnSSDDback = dialog1.findViewById(R.id.btnSSDDback);
                btnSSDDback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.cancel();
                    }
                });
                lvSSDD = dialog1.findViewById(R.id.lvSSDD);
                // เรียกข้อมูลเดือนปัจจุบันและย้อนหลัง 6 เดือน
                for (int j = 0; j < 7; j++) {
                    collectSaleDataForDialog(Ddate1[j], Ddate2[j], branchid[i], j);
                }
                showsaledatadialog1view ssdd1v;
                ssdd1v = new showsaledatadialog1view(showsaledata.this, Dduration, Dgp, Dgpvattype, Drent, Drentvattype,
                        Dmin, Dsalary, Delec, Dother, Dcopyright, Dpolice, Ddatecount, Dperiod, Dtotalsale, Dtotalcash,
                        Dtotalcost, Dtotalgp, Dkaraokesale, Dkaraokeunit, Dcranemachinesale, Dcranemachineunit,
                        Drewardcost, Drewardunit, Dteenmachinesale, Dteenmachineunit,
                        Dchildrenmachinesale, Dchildrenmachineunit, Dplayportsale, Dvrmachinesale, Dvrmachineunit,
                        Dmassagechairsale, Dmassagechairunit, Dothermachinesale, Dothermachineunit, Ditemsale, Ditemsalecost, Dcashmachinesale);
                lvSSDD.setAdapter(ssdd1v);

                // Here i is the tapped month row (0 to 6), used to pick the date range, while the
                // branch comes from indexchoose saved by the outer handler.
                lvSSDD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        final Dialog dialog2 = new Dialog(showsaledata.this);
                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog2.setContentView(R.layout.showsaledatadialog2);
                        dialog2.setCancelable(false);
                        tvSSDD2branch = dialog2.findViewById(R.id.tvSSDD2branch);
                        tvSSDD2branch.setText("สาขา : " + branch[indexchoose] + " (" + description[indexchoose] + ")");
                        tvSSDD2duration = dialog2.findViewById(R.id.tvSSDD2duration);
                        tvSSDD2duration.setText("ข้อมูลจากวันที่ " + Ddate1[i] + " ถึงวันที่ " + Ddate2[i]);
                        /////////////////////// BUTTON BACK ///////////////////////
                        btnSSDD2back = dialog2.findViewById(R.id.btnSSDD2back);
                        btnSSDD2back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Counts are cleared on close; the next month tap sets them again
                                // from new replies before prepareViewData reads them.
                                machinecount = 0;
                                itemcount = 0;
                                dialog2.cancel();
                            }
                        });
                        lvSSDD2 = dialog2.findViewById(R.id.lvSSDD2);
                        // ดึงข้อมูลสินค้าจาก start date ถึง end date ของแต่ละเดือน
                        collectSaleItemData(Ddate1[i], Ddate2[i], branchid[indexchoose]);
                        // ดึงข้อมูลจำนวน ยอดขาย ของเครื่อง ใน start date ถึง end date ของแต่ละเดือน
                        collectSaleMachineData(Ddate1[i], Ddate2[i], branchid[indexchoose]);
                        // นำข้อมูลทั้งหมดมารวมแล้วเอาไปเตรียมค่าสำหรับแสดงใน listview
                        prepareViewData();

                        showsaledatadialog2view ssdd2v;
                        ssdd2v = new showsaledatadialog2view(showsaledata.this, VdataCode, VdataColor, VdataDescription, VdataDetail,
                                VdataUnit, VdataSale, VdataImage1, VdataImage2);
                        lvSSDD2.setAdapter(ssdd2v);
                        dialog2.show();
                    }
                });

                dialog1.show();
            }
        });
    }

    /**
     * Fetches one branch's totals for one date range and writes them into slot idx of every
     * per-month array. Only the first object of the reply is read. A missing key stops the copying
     * partway, leaving the later fields of that slot with their old values.
     */
    private void collectSaleDataForDialog(final String d1, final String d2, final String bID, final int idx) {
        String line;
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();

            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // URLEncoder turns the slashes in the dates into %2F; the server receives the decoded
            // d/M/yyyy strings as date1 and date2.
            String post_data = URLEncoder.encode("date1", "UTF-8") + "=" + URLEncoder.encode(d1, "UTF-8") + "&" +
                    URLEncoder.encode("date2", "UTF-8") + "=" + URLEncoder.encode(d2, "UTF-8") + "&" +
                    URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(bID, "UTF-8");

            bw.write(post_data);
            bw.flush();
            // Closing the writer finishes the request body before getInputStream sends the request
            // and waits for the reply.
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            // Each line gets a newline back, so the text passed to the JSON parser keeps the
            // reply's line layout.
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            String result = sb.toString();

            br.close();
            is.close();
            os.close();
            con.disconnect();

            // Parsing JSONArray(result);
            JSONArray ja = new JSONArray(result);
            JSONObject jo;
            jo = ja.getJSONObject(0);
            // The duration label is built from the requested dates, not from the reply, and is
            // only set after the first object is read without error.
            Dduration[idx] = "วันที่ " + d1 + " ถึงวันที่ " + d2;
            Dgp[idx] = jo.getString("gp");
            Dgpvattype[idx] = jo.getString("gpvattype");
            Drent[idx] = jo.getString("rent");
            Drentvattype[idx] = jo.getString("rentvattype");
            Dmin[idx] = jo.getString("min");
            Dsalary[idx] = jo.getString("salary");
            // Several JSON keys differ from the array names: "electric", "otherexpense" and
            // "count" feed Delec, Dother and Ddatecount, and the "total..." machine keys feed the
            // unit arrays.
            Delec[idx] = jo.getString("electric");
            Dother[idx] = jo.getString("otherexpense");
            Dcopyright[idx] = jo.getString("copyright");
            Dpolice[idx] = jo.getString("police");
            Ddatecount[idx] = jo.getString("count");
            Dperiod[idx] = jo.getString("period");
            Dtotalsale[idx] = jo.getString("totalsale");
            Dtotalcash[idx] = jo.getString("totalcash");
            Dtotalcost[idx] = jo.getString("totalcost");
            Dtotalgp[idx] = jo.getString("totalgp");
            Dkaraokesale[idx] = jo.getString("karaokesale");
            Dkaraokeunit[idx] = jo.getString("totalkaraoke");
            Dcranemachinesale[idx] = jo.getString("cranemachinesale");
            Dcranemachineunit[idx] = jo.getString("totalcranemachine");
            Drewardcost[idx] = jo.getString("rewardcost");
            Drewardunit[idx] = jo.getString("rewardunit");
            Dteenmachinesale[idx] = jo.getString("teenmachinesale");
            Dteenmachineunit[idx] = jo.getString("totalteenmachine");
            Dchildrenmachinesale[idx] = jo.getString("childrenmachinesale");
            Dchildrenmachineunit[idx] = jo.getString("totalchildrenmachine");
            Dplayportsale[idx] = jo.getString("playportsale");
            Dvrmachinesale[idx] = jo.getString("vrmachinesale");
            Dvrmachineunit[idx] = jo.getString("totalvrmachine");
            Dmassagechairsale[idx] = jo.getString("massagechairsale");
            Dmassagechairunit[idx] = jo.getString("totalmassagechair");
            Dothermachinesale[idx] = jo.getString("othermachinesale");
            Dothermachineunit[idx] = jo.getString("totalothermachine");
            Ditemsale[idx] = jo.getString("itemsale");
            Ditemsalecost[idx] = jo.getString("itemsalecost");
            Dcashmachinesale[idx] =jo.getString("cashmachinesale");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches totals for every branch over d1 to d2 and rebuilds the per-branch arrays with one
     * slot per object in the reply. Unlike the dialog fetches, it sends no branch id.
     */
    private void collectSaleData(final String d1, final String d2) {
        String line;
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();

            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("date1", "UTF-8") + "=" + URLEncoder.encode(d1, "UTF-8") + "&" +
                    URLEncoder.encode("date2", "UTF-8") + "=" + URLEncoder.encode(d2, "UTF-8");

            bw.write(post_data);
            bw.flush();
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();
            // Parsing JSONArray(result);
            JSONArray ja = new JSONArray(result);
            // All arrays are sized from one reply, so they keep equal lengths and the list rows
            // line up across them.
            branchid = new String[ja.length()];
            branch = new String[ja.length()];
            description = new String[ja.length()];
            gp = new String[ja.length()];
            gpvattype = new String[ja.length()];
            rent = new String[ja.length()];
            rentvattype = new String[ja.length()];
            min = new String[ja.length()];
            salary = new String[ja.length()];
            elec = new String[ja.length()];
            other = new String[ja.length()];
            copyright = new String[ja.length()];
            police = new String[ja.length()];
            datecount = new String[ja.length()];
            period = new String[ja.length()];
            totalsale = new String[ja.length()];
            totalcash = new String[ja.length()];
            totalcost = new String[ja.length()];
            totalgp = new String[ja.length()];
            karaokesale = new String[ja.length()];
            karaokeunit = new String[ja.length()];
            cranemachinesale = new String[ja.length()];
            cranemachineunit = new String[ja.length()];
            rewardcost = new String[ja.length()];
            rewardunit = new String[ja.length()];

            JSONObject jo;
            for (int i = 0; i < ja.length(); i++) {
                jo = ja.getJSONObject(i);
                // The "id" value is the one sent back as branchid by the dialog and month-detail
                // fetches.
                branchid[i] = jo.getString("id");
                branch[i] = jo.getString("branch");
                description[i] = jo.getString("description");
                gp[i] = jo.getString("gp");
                gpvattype[i] = jo.getString("gpvattype");
                rent[i] = jo.getString("rent");
                rentvattype[i] = jo.getString("rentvattype");
                min[i] = jo.getString("min");
                salary[i] = jo.getString("salary");
                elec[i] = jo.getString("electric");
                other[i] = jo.getString("otherexpense");
                copyright[i] = jo.getString("copyright");
                police[i] = jo.getString("police");
                datecount[i] = jo.getString("count");
                period[i] = jo.getString("period");
                totalsale[i] = jo.getString("totalsale");
                totalcash[i] = jo.getString("totalcash");
                totalcost[i] = jo.getString("totalcost");
                totalgp[i] = jo.getString("totalgp");
                karaokesale[i] = jo.getString("karaokesale");
                karaokeunit[i] = jo.getString("totalkaraoke");
                cranemachinesale[i] = jo.getString("cranemachinesale");
                cranemachineunit[i] = jo.getString("totalcranemachine");
                rewardcost[i] = jo.getString("rewardcost");
                rewardunit[i] = jo.getString("rewardunit");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the latest machine and item replies into the Vdata arrays, machines first, each row
     * given a color tag, a type label, a detail text, a unit count and a sale.
     */
    private void prepareViewData() {
        int totalcount = 0;
        // The total sets the length of every display array; items fill the slots from machinecount
        // to totalcount - 1.
        totalcount = machinecount + itemcount;
        VdataImage1 = new String[totalcount];
        VdataImage2 = new String[totalcount];
        VdataCode = new String[totalcount];
        VdataColor = new String[totalcount];
        VdataDescription = new String[totalcount];
        VdataDetail = new String[totalcount];
        VdataUnit = new String[totalcount];
        VdataSale = new String[totalcount];

    // ข้อมูลเครื่อง
        for (int i=0;i<machinecount;i++) {
            // Machines whose cashcollect is "1" are tagged red and show their unit count; all
            // others fall to the branches below.
            if (DDmachinecashcollect[i].equals("1")) { // เก็บเงิน
                VdataImage1[i] = DDmachineimage1[i];
                VdataImage2[i] = DDmachineimage2[i];
                VdataCode[i] = DDmachinecode[i];
                VdataColor[i] = "red";  // หมายถึงเก็บเงิน
                // Type codes 2 to 9 each map to a fixed label; any other code leaves the
                // description slot unset.
                switch (DDmachinetype[i]) {
                    case "2":  // ตู้เล่นวัยรุ่น
                        VdataDescription[i] = "(เครื่องเล่นวัยรุ่น)";
                        break;
                    case "3":  // ตู้เล่นเด็กเล็ก
                        VdataDescription[i] = "(เครื่องเล่นเด็กเล็ก)";
                        break;
                    case "4":  // บ้านบอล
                        VdataDescription[i] = "(บ้านบอล)";
                        break;
                    case "5": // คาราโอเกะ
                        VdataDescription[i] = "(คาราโอเกะ)";
                        break;
                    case "6":  // ตู้คีบตุ๊กตา
                        VdataDescription[i] = "(ตู้คีบตุ๊กตา)";
                        break;
                    case "7": // ตู้เล่น VR
                        VdataDescription[i] = "(เครื่องเล่น VR)";
                        break;
                    case "8": // เก้าอี้นวด
                        VdataDescription[i] = "(เก้าอี้นวด)";
                        break;
                    case "9": // ตู้เล่นอื่นๆ
                        VdataDescription[i] = "(เครื่องเล่นอื่นๆ)";
                        break;
                }
                VdataDetail[i] = "";
                VdataUnit[i] = DDmachineunitsale[i];  // จำนวนที่เก็บเงิน(เหรียญ)
                VdataSale[i] = DDmachinesale[i]; // ยอดขาย
            } else {  // ไม่เก็บเงิน
                // Non-collecting type 6 machines are tagged blue and get a detail with win ratio,
                // reward count and cost percentage instead of a unit count.
                if (DDmachinetype[i].equals("6")) {
                    VdataImage1[i] = DDmachineimage1[i];
                    VdataImage2[i] = DDmachineimage2[i];
                    VdataCode[i] = DDmachinecode[i];
                    VdataColor[i] = "blue";
                    VdataDescription[i] = "(ตู้คีบตุ๊กตา)";
                    String winratio;
                    // The ratio is only computed when total reward units are nonzero; otherwise
                    // the detail shows N/A in place of a division by zero.
                    if (Double.parseDouble(DDitem1unit[i]) + Double.parseDouble(DDitem2unit[i]) != 0) {
                        NumberFormat nt = new DecimalFormat("#,###");
                        // Win ratio is sale divided by ten times the reward units. With sale 1000
                        // and units 3 and 2, that is 1000 / (5 * 10) = 20, shown as "20".
                        winratio = nt.format(Double.parseDouble(DDmachinesale[i]) / ((Double.parseDouble(DDitem1unit[i]) + Double.parseDouble(DDitem2unit[i])) * 10));
                    } else {
                        winratio = "N/A";
                    }
                    // Reward units are added as integers for display; with 3 and 2 the detail
                    // shows 5.
                    String totalreward = Integer.toString(Integer.parseInt(DDitem1unit[i]) + Integer.parseInt(DDitem2unit[i]));
                    String percentcost;
                    if (Double.parseDouble(DDmachinesale[i]) != 0) {
                        NumberFormat nt = new DecimalFormat("#,###");
                        // Cost percent is the reward cost times 100 divided by sale. With costs
                        // 150 and 100 and sale 1000, that gives 250 * 100 / 1000 = 25, so the
                        // detail reads "W/R=20 (5/25%)".
                        percentcost = nt.format(((Double.parseDouble(DDitem1cost[i]) + Double.parseDouble(DDitem2cost[i])) * 100) / Double.parseDouble(DDmachinesale[i]));
                    } else {
                        percentcost = "N/A";
                    }
                    VdataDetail[i] = "W/R=" + winratio + " (" + totalreward + "/" + percentcost + "%)";
                    VdataUnit[i] = "";
                    VdataSale[i] = DDmachinesale[i];
                } else {
                    VdataImage1[i] = DDmachineimage1[i];
                    VdataImage2[i] = DDmachineimage2[i];
                    VdataCode[i] = DDmachinecode[i];
                    // Non-collecting machines of every other type are tagged black and show only
                    // their sale, with no unit count or detail.
                    VdataColor[i] = "black";
                    switch (DDmachinetype[i]) {
                        case "2":  // ตู้เล่นวัยรุ่น
                            VdataDescription[i] = "(เครื่องเล่นวัยรุ่น)";
                            break;
                        case "3":  // ตู้เล่นเด็กเล็ก
                            VdataDescription[i] = "(เครื่องเล่นเด็กเล็ก)";
                            break;
                        case "4":  // บ้านบอล
                            VdataDescription[i] = "(บ้านบอล)";
                            break;
                        case "5": // คาราโอเกะ
                            VdataDescription[i] = "(คาราโอเกะ)";
                            break;
                        case "6":  // ตู้คีบตุ๊กตา
                            VdataDescription[i] = "(ตู้คีบตุ๊กตา)";
                            break;
                        case "7": // ตู้เล่น VR
                            VdataDescription[i] = "(เครื่องเล่น VR)";
                            break;
                        case "8": // เก้าอี้นวด
                            VdataDescription[i] = "(เก้าอี้นวด)";
                            break;
                        case "9": // ตู้เล่นอื่นๆ
                            VdataDescription[i] = "(เครื่องเล่นอื่นๆ)";
                            break;
                    }
                    VdataDetail[i] = "";
                    VdataUnit[i] = "";
                    VdataSale[i] = DDmachinesale[i];
                }
            }
        }

      //เริ่ม ข้อมูลสินค้า
        for (int i=machinecount;i<totalcount;i++) {
            VdataImage1[i] = DDitemimage1[i-machinecount];
            VdataImage2[i] = DDitemimage2[i-machinecount];
            VdataCode[i] = DDitemcode[i-machinecount];
            VdataColor[i] = "green";
            VdataDescription[i] = "(สินค้าเพื่อขาย)";
            VdataDetail[i] = "";
            VdataUnit[i] = DDitemunitsale[i-machinecount];  // จำนวนสินค้า
            VdataSale[i] = DDitemsale[i-machinecount];  // ยอดขาย

        }

    }

    /**
     * Fetches the sold items for one branch and date range and rebuilds the item arrays with one
     * slot per object in the reply.
     */
    private void collectSaleItemData(final String d1, final String d2, final String bID) {
        String line;
        try {
            URL url = new URL(urladdress3);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();

            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("date1", "UTF-8") + "=" + URLEncoder.encode(d1, "UTF-8") + "&" +
                    URLEncoder.encode("date2", "UTF-8") + "=" + URLEncoder.encode(d2, "UTF-8") + "&" +
                    URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(bID, "UTF-8");

            bw.write(post_data);
            bw.flush();
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            String result = sb.toString();

            br.close();
            is.close();
            os.close();
            con.disconnect();
            // Parsing JSONArray(result);
            JSONArray ja = new JSONArray(result);
            // itemcount is set from the reply length before the arrays are filled, and
            // prepareViewData trusts it as the number of valid item slots.
            itemcount = ja.length();
            DDitemcode = new String[ja.length()];
            DDitemdescription =new String[ja.length()];
            DDitemtype =new String[ja.length()];
            DDitemimage1 =new String[ja.length()];
            DDitemimage2 =new String[ja.length()];
            DDitemunitsale =new String[ja.length()];
            DDitemsale =new String[ja.length()];

            JSONObject jo;
            for (int i = 0; i < ja.length(); i++) {
                jo = ja.getJSONObject(i);
                // Keys "saleamount" and "sale" become the unit count and sale shown for each item
                // row.
                DDitemcode[i] = jo.getString("code");
                DDitemdescription[i] = jo.getString("description");
                DDitemtype[i] = jo.getString("type");
                DDitemimage1[i] = jo.getString("image1");
                DDitemimage2[i] = jo.getString("image2");
                DDitemunitsale[i] = jo.getString("saleamount");
                DDitemsale[i] = jo.getString("sale");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the machines for one branch and date range, including reward units and costs. It
     * rebuilds every machine array at the reply length and sets machinecount to that length.
     */
    private void collectSaleMachineData(final String d1, final String d2, final String bID) {
        String line;
        try {
            URL url = new URL(urladdress4);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();

            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("date1", "UTF-8") + "=" + URLEncoder.encode(d1, "UTF-8") + "&" +
                    URLEncoder.encode("date2", "UTF-8") + "=" + URLEncoder.encode(d2, "UTF-8") + "&" +
                    URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(bID, "UTF-8");

            bw.write(post_data);
            bw.flush();
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            String result = sb.toString();

            br.close();
            is.close();
            os.close();
            con.disconnect();
            // Parsing JSONArray(result);
            JSONArray ja = new JSONArray(result);
            machinecount = ja.length();
            DDmachinecode = new String[ja.length()];
            DDmachinetype =new String[ja.length()];
            DDmachinecashcollect =new String[ja.length()];
            DDmachineimage1 =new String[ja.length()];
            DDmachineimage2 =new String[ja.length()];
            DDmachineunitsale =new String[ja.length()];
            DDmachinesale =new String[ja.length()];
            DDitem1unit =new String[ja.length()];
            DDitem2unit =new String[ja.length()];
            DDitem1cost =new String[ja.length()];
            DDitem2cost =new String[ja.length()];

            JSONObject jo;
            for (int i = 0; i < ja.length(); i++) {
                jo = ja.getJSONObject(i);
                DDmachinecode[i] = jo.getString("code");
                DDmachinetype[i] = jo.getString("type");
                // The cashcollect string is compared with "1" in prepareViewData to choose between
                // the red rows and the blue or black rows.
                DDmachinecashcollect[i] = jo.getString("cashcollect");
                DDmachineimage1[i] = jo.getString("image1");
                DDmachineimage2[i] = jo.getString("image2");
                DDmachineunitsale[i] = jo.getString("unitsale");
                DDmachinesale[i] = jo.getString("sale");
                // The item unit and cost keys are read for every machine, though only
                // non-collecting type 6 rows use them.
                DDitem1unit[i] = jo.getString("item1unit");
                DDitem2unit[i] = jo.getString("item2unit");
                DDitem1cost[i] = jo.getString("item1cost");
                DDitem2cost[i] = jo.getString("item2cost");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses both strings as d/M/yyyy in the English locale and returns the whole days from start
     * to end. If either string fails to parse, it returns 0, so the label shows 1 day.
     */
    public static long getDaysBetweenDates(String start, String end){
        SimpleDateFormat dateFormat
                = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        Date startDate, endDate;
        long numberOfDays = 0;
        try {
            startDate = dateFormat.parse(start);
            endDate = dateFormat.parse(end);
            numberOfDays = getUnitBetweenDates(startDate, endDate,
                    TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return numberOfDays;
    }

    /**
     * TimeUnit.convert drops any remainder, so 36 hours gives 1 day. An end before the start gives
     * a negative count.
     */
    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit){
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff,TimeUnit.MILLISECONDS);
    }
}
