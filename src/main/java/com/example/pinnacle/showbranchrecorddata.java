/*
 * Drills from a month's branch list down to machine readings through four stacked dialogs, each
 * fed by its own POST to a PHP reader. showdata loads the branch list for sdate to edate. A branch
 * tap stores its position in branchindex and opens that branch's record days, and a day tap opens
 * that record's machines. The machine button opens per-machine totals for the branch in
 * branchindex, and a machine tap there opens its readings. Each collect method rebuilds one group
 * of parallel arrays from a JSON array reply and returns false on any exception. The adapters and
 * tap handlers index those same arrays, so a tap always refers to the group last loaded.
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
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Branch records of a month: every branch with its sale and number of record days; a branch's tap
 * lists its record days, a day's tap that record's machine readings. From the days, the branch's
 * per-machine totals of the month, and a machine's tap its readings.
 */
public class showbranchrecorddata extends AppCompatActivity {

    Button btnSBRDback, btnSBRDchoosemonth, btnSBRDD1back, btnSBRDD1machine, btnSBRDD2back, btnSBRDD3back, btnSBRDD4back;
    TextView tvSBRDduration, tvSBRDD1branch, tvSBRDD2branch, tvSBRDD2date, tvSBRDD3branch, tvSBRDD3duration, tvSBRDD4code;
    ListView lvSBRD, lvSBRDD1, lvSBRDD2, lvSBRDD3, lvSBRDD4;
    /**
     * sdate and edate bound the month sent to the server, in d/M/yyyy. cdate is today.
     */
    String globalurl, cdate, sdate, edate, urladdress, urladdress2, urladdress3, urladdress4, urladdress5;
    /**
     * This format is shared by today's text, the month picker's dates and parseDate's output, so
     * every date posted to the server is d/M/yyyy without leading zeros.
     */
    public static final String DATE_FORMAT = "d/M/yyyy";
    /**
     * Holds the position of the tapped branch in the branch arrays. The inner dialogs read it for
     * their headers and the totals request, because their own tap handlers receive other
     * positions.
     */
    int branchindex;

    /**
     * Unprefixed arrays hold the branch list, "d" arrays one branch's record days, "dd" one
     * record's machines, "m" the branch's machines over the month and "mm" one machine's readings.
     */
    String[] branchid, branch, description, totalsale, datecount, drecordid, ddate, dtotalsale, dtotalcash, dcashstatus,
            ddmachineid, ddmachineimage1, ddmachineimage2, ddmachinecode, ddmachinetype, ddmachinecashcollect, dddate,
            ddpreviousdate, ddmeter, ddpreviousmeter, ddmetersale, mmachineid, mmachineimage1, mmachineimage2, mmachinecode,
            mmachinetype, mmachinecashcollect, mmetercount, mmetersale, mmdate, mmsale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showbranchrecorddata);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        // The five readers are, in order: branch list, record days, one record's machines,
        // per-machine totals and one machine's readings.
        urladdress = globalurl + "getsaledata.php";
        urladdress2 = globalurl + "branchrecordsummarize_reader.php";
        urladdress3 = globalurl + "branchrecordlist_reader.php";
        urladdress4 = globalurl + "getsaledatafordialog2a.php";
        urladdress5 = globalurl + "meter_reader.php";

        btnSBRDback = (Button) findViewById(R.id.btnSBRDback);
        btnSBRDback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(showbranchrecorddata.this);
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

        // The month runs from its first day to today, as in showsaledata; a picked month runs to
        // its last day.
        cdate = edate = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date());
        // The substring from the first slash keeps "/M/yyyy", and "1" is put before it. If today
        // is day 15, the range starts on day 1 of the same month and year.
        sdate = "1" + edate.substring(edate.indexOf("/"));
        tvSBRDduration = (TextView) findViewById(R.id.tvSBRDduration);
        tvSBRDduration.setText("จากวันที่ " + sdate + " ถึงวันที่ " + edate);

        // The picker is built once and shown again on each button press.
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
                        // This is the picked month's first day, and it is compared with today. The
                        // current month passes and any later month is rejected: with today on day
                        // 15, this month's day 1 is not after today, but next month's day 1 is.
                        String chooseDate = startDate + "/" + month + "/" + year;
                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                        try {
                            if (sdf.parse(chooseDate).after(sdf.parse(cdate))) {
                                Toast.makeText(showbranchrecorddata.this, "กรุณาเลือกเดือนในปัจจุบันหรืออดีต", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        sdate = chooseDate;
                        // endDate is the month's last day as the picker gives it, so a picked
                        // current month runs past today, unlike the start-up range.
                        edate = endDate + "/" + month + "/" + year;
                        tvSBRDduration.setText("จากวันที่ " + sdate + " ถึงวันที่ " + edate);
                        // Only the branch list reloads here; the inner dialogs read sdate and
                        // edate again each time they open.
                        showdata();
                    }
                });

        btnSBRDchoosemonth = (Button) findViewById(R.id.btnSBRDchoosemonth);
        btnSBRDchoosemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rackMonthPicker.show();
            }
        });

        lvSBRD = (ListView) findViewById(R.id.lvSBRD);
        showdata();
    }

    /**
     * The back key does nothing; leaving goes through btnSBRDback and its confirmation.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Loads the branch list for sdate to edate and replaces the list's adapter and tap handler. It
     * is called at start-up and after each accepted month pick.
     */
    private void showdata() {
        // On failure the old arrays may remain, but the adapter is cleared, so no tap can reach
        // them.
        if (collectBranchData()) {
            showbranchrecorddataview2 sbrdv = new showbranchrecorddataview2(this, branch, description, totalsale, datecount);
            lvSBRD.setAdapter(sbrdv);
            lvSBRD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    showRecordDays(i);
                }
            });
        } else {
            lvSBRD.setAdapter(null);
            Toast.makeText(this, "ไม่พบข้อมูล", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The record days of branch i in the month; a day's tap opens its machines, the machine
     * button the branch's per-machine totals.
     */
    private void showRecordDays(int i) {
        final Dialog dialog1 = new Dialog(showbranchrecorddata.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.showbranchrecorddatadialog1);
        dialog1.setCancelable(false);
        // The position is kept in a field because the nested handlers below receive positions of
        // their own.
        branchindex = i;

        tvSBRDD1branch = (TextView) dialog1.findViewById(R.id.tvSBRDD1branch);
        tvSBRDD1branch.setText("สาขา : " + branch[i] + " (" + description[i] + ")");

        btnSBRDD1back = (Button) dialog1.findViewById(R.id.btnSBRDD1back);
        btnSBRDD1back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.cancel();
            }
        });

        btnSBRDD1machine = (Button) dialog1.findViewById(R.id.btnSBRDD1machine);
        btnSBRDD1machine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on top of the days dialog, for the branch in branchindex.
                showMachineTotals();
            }
        });

        lvSBRDD1 = (ListView) dialog1.findViewById(R.id.lvSBRDD1);
        // branchid[i] pairs with branch[i] because both come from the same reply element.
        if (collectRecordDays(branchid[i])) {
            showbranchrecorddatadialogview sbrddv = new showbranchrecorddatadialogview(this, ddate, dtotalsale, dtotalcash, dcashstatus);
            lvSBRDD1.setAdapter(sbrddv);
            lvSBRDD1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // This i is the tapped day's position in the d arrays, and it shadows the
                    // branch position.
                    showRecordMachines(i);
                }
            });
        } else {
            lvSBRDD1.setAdapter(null);
            Toast.makeText(this, "ไม่พบข้อมูลรายการ", Toast.LENGTH_LONG).show();
        }
        dialog1.show();
    }

    /**
     * The machine readings of record day i of the chosen branch.
     */
    private void showRecordMachines(int i) {
        final Dialog dialog2 = new Dialog(showbranchrecorddata.this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.showbranchrecorddatadialog2);
        dialog2.setCancelable(false);

        tvSBRDD2branch = (TextView) dialog2.findViewById(R.id.tvSBRDD2branch);
        // The header reads branchindex, since i here is a day position.
        tvSBRDD2branch.setText("สาขา : " + branch[branchindex] + " (" + description[branchindex] + ")");
        tvSBRDD2date = (TextView) dialog2.findViewById(R.id.tvSBRDD2date);
        // ddate holds yyyy-MM-dd text, which is shown here as d/M/yyyy.
        tvSBRDD2date.setText("ข้อมูลวันที่ : " + parseDate(ddate[i]));

        btnSBRDD2back = (Button) dialog2.findViewById(R.id.btnSBRDD2back);
        btnSBRDD2back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.cancel();
            }
        });

        lvSBRDD2 = (ListView) dialog2.findViewById(R.id.lvSBRDD2);
        // drecordid[i] lines up with the tapped row because the days adapter was built from the
        // same d arrays.
        if (collectRecordMachines(drecordid[i])) {
            showbranchrecorddatadialog2view sbrdd2v = new showbranchrecorddatadialog2view(this, ddmachineid, ddmachineimage1, ddmachineimage2,
                    ddmachinecode, ddmachinetype, ddmachinecashcollect, dddate, ddpreviousdate, ddmeter, ddpreviousmeter, ddmetersale);
            lvSBRDD2.setAdapter(sbrdd2v);
        } else {
            lvSBRDD2.setAdapter(null);
            Toast.makeText(this, "ไม่พบข้อมูลรายการ", Toast.LENGTH_LONG).show();
        }
        dialog2.show();
    }

    /**
     * The chosen branch's machines with their meter count and sale over the month; a machine's
     * tap lists its readings.
     */
    private void showMachineTotals() {
        final Dialog dialog3 = new Dialog(showbranchrecorddata.this);
        dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog3.setContentView(R.layout.showbranchrecorddatadialog3);
        dialog3.setCancelable(false);

        tvSBRDD3branch = (TextView) dialog3.findViewById(R.id.tvSBRDD3branch);
        tvSBRDD3branch.setText("สาขา : " + branch[branchindex] + " (" + description[branchindex] + ")");
        tvSBRDD3duration = (TextView) dialog3.findViewById(R.id.tvSBRDD3duration);
        // Shows the range the totals cover, which is the same sdate and edate sent with them.
        tvSBRDD3duration.setText("ข้อมูลจากวันที่ " + sdate + " ถึงวันที่ " + edate);

        btnSBRDD3back = (Button) dialog3.findViewById(R.id.btnSBRDD3back);
        btnSBRDD3back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog3.cancel();
            }
        });

        lvSBRDD3 = (ListView) dialog3.findViewById(R.id.lvSBRDD3);
        // The totals are requested for the branch in branchindex over sdate to edate.
        if (collectMachineTotals(branchid[branchindex])) {
            showbranchrecorddatadialog3view sbrdd3v = new showbranchrecorddatadialog3view(this, mmachineid, mmachineimage1, mmachineimage2,
                    mmachinecode, mmachinetype, mmachinecashcollect, mmetercount, mmetersale);
            lvSBRDD3.setAdapter(sbrdd3v);
            lvSBRDD3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    showMachineReadings(i);
                }
            });
        } else {
            lvSBRDD3.setAdapter(null);
            Toast.makeText(this, "ไม่พบข้อมูลรายการ", Toast.LENGTH_LONG).show();
        }
        dialog3.show();
    }

    /**
     * Every reading of machine i of the month's list, newest first.
     */
    private void showMachineReadings(int i) {
        final Dialog dialog4 = new Dialog(showbranchrecorddata.this);
        dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog4.setContentView(R.layout.showbranchrecorddatadialog4);
        dialog4.setCancelable(false);

        tvSBRDD4code = (TextView) dialog4.findViewById(R.id.tvSBRDD4code);
        tvSBRDD4code.setText("รหัสเครื่อง " + mmachinecode[i]);

        btnSBRDD4back = (Button) dialog4.findViewById(R.id.btnSBRDD4back);
        btnSBRDD4back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog4.cancel();
            }
        });

        lvSBRDD4 = (ListView) dialog4.findViewById(R.id.lvSBRDD4);
        // Only machineid is sent, without sdate or edate, so the range of readings is whatever the
        // server returns for that machine.
        if (collectMachineReadings(mmachineid[i])) {
            // mmdate and mmsale are a separate pair, so loading readings leaves the m totals, and
            // the positions they serve, untouched.
            showbranchrecorddatadialog4view sbrdd4v = new showbranchrecorddatadialog4view(this, mmdate, mmsale);
            lvSBRDD4.setAdapter(sbrdd4v);
        } else {
            lvSBRDD4.setAdapter(null);
            Toast.makeText(this, "ไม่พบข้อมูลรายการ", Toast.LENGTH_LONG).show();
        }
        dialog4.show();
    }

    private boolean collectBranchData() {
        try {
            // date1 and date2 are sent as the d/M/yyyy text held in sdate and edate.
            String post_data = URLEncoder.encode("date1", "UTF-8") + "=" + URLEncoder.encode(sdate, "UTF-8") + "&" +
                    URLEncoder.encode("date2", "UTF-8") + "=" + URLEncoder.encode(edate, "UTF-8");
            // The reply must be a JSON array of objects that each carry all five keys. A missing
            // key or a reply that is not an array lands in the catch and returns false.
            JSONArray ja = new JSONArray(post(urladdress, post_data));
            // The five arrays are sized from the reply, so one index means one branch across all
            // of them.
            branchid = new String[ja.length()];
            branch = new String[ja.length()];
            description = new String[ja.length()];
            totalsale = new String[ja.length()];
            datecount = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                branchid[i] = jo.getString("id");
                branch[i] = jo.getString("branch");
                description[i] = jo.getString("description");
                totalsale[i] = jo.getString("totalsale");
                datecount[i] = jo.getString("count");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean collectRecordDays(String bid) {
        try {
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(bid, "UTF-8") + "&" +
                    URLEncoder.encode("date1", "UTF-8") + "=" + URLEncoder.encode(sdate, "UTF-8") + "&" +
                    URLEncoder.encode("date2", "UTF-8") + "=" + URLEncoder.encode(edate, "UTF-8");
            // The days returned are limited to branch bid and the range sdate to edate.
            JSONArray ja = new JSONArray(post(urladdress2, post_data));
            drecordid = new String[ja.length()];
            ddate = new String[ja.length()];
            dtotalsale = new String[ja.length()];
            dtotalcash = new String[ja.length()];
            dcashstatus = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                drecordid[i] = jo.getString("id");
                ddate[i] = jo.getString("date");
                dtotalsale[i] = jo.getString("totalsale");
                dtotalcash[i] = jo.getString("totalcash");
                dcashstatus[i] = jo.getString("cashstatus");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean collectRecordMachines(String rid) {
        try {
            // One record id selects that day's machine rows; no dates are sent.
            String post_data = URLEncoder.encode("recordid", "UTF-8") + "=" + URLEncoder.encode(rid, "UTF-8");
            JSONArray ja = new JSONArray(post(urladdress3, post_data));
            ddmachineid = new String[ja.length()];
            ddmachineimage1 = new String[ja.length()];
            ddmachineimage2 = new String[ja.length()];
            ddmachinecode = new String[ja.length()];
            ddmachinetype = new String[ja.length()];
            ddmachinecashcollect = new String[ja.length()];
            dddate = new String[ja.length()];
            ddpreviousdate = new String[ja.length()];
            ddmeter = new String[ja.length()];
            ddpreviousmeter = new String[ja.length()];
            ddmetersale = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                ddmachineid[i] = jo.getString("machineid");
                ddmachineimage1[i] = jo.getString("machineimage1");
                ddmachineimage2[i] = jo.getString("machineimage2");
                ddmachinecode[i] = jo.getString("machinecode");
                ddmachinetype[i] = jo.getString("machinetype");
                ddmachinecashcollect[i] = jo.getString("machinecashcollect");
                dddate[i] = jo.getString("date");
                ddpreviousdate[i] = jo.getString("previousdate");
                ddmeter[i] = jo.getString("meter");
                ddpreviousmeter[i] = jo.getString("previousmeter");
                ddmetersale[i] = jo.getString("metersale");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean collectMachineTotals(String bid) {
        try {
            String post_data = URLEncoder.encode("date1", "UTF-8") + "=" + URLEncoder.encode(sdate, "UTF-8") + "&" +
                    URLEncoder.encode("date2", "UTF-8") + "=" + URLEncoder.encode(edate, "UTF-8") + "&" +
                    URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(bid, "UTF-8");
            JSONArray ja = new JSONArray(post(urladdress4, post_data));
            // These eight arrays are replaced on every press of the machine button, for whichever
            // branch is then in branchindex.
            mmachineid = new String[ja.length()];
            mmachineimage1 = new String[ja.length()];
            mmachineimage2 = new String[ja.length()];
            mmachinecode = new String[ja.length()];
            mmachinetype = new String[ja.length()];
            mmachinecashcollect = new String[ja.length()];
            mmetercount = new String[ja.length()];
            mmetersale = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                mmachineid[i] = jo.getString("id");
                mmachineimage1[i] = jo.getString("image1");
                mmachineimage2[i] = jo.getString("image2");
                mmachinecode[i] = jo.getString("code");
                mmachinetype[i] = jo.getString("type");
                mmachinecashcollect[i] = jo.getString("cashcollect");
                // unitsale is stored as mmetercount.
                mmetercount[i] = jo.getString("unitsale");
                mmetersale[i] = jo.getString("sale");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean collectMachineReadings(String mid) {
        try {
            String post_data = URLEncoder.encode("machineid", "UTF-8") + "=" + URLEncoder.encode(mid, "UTF-8");
            JSONArray ja = new JSONArray(post(urladdress5, post_data));
            mmdate = new String[ja.length()];
            mmsale = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                mmdate[i] = jo.getString("date");
                mmsale[i] = jo.getString("metersale");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts the form-encoded body to the address and returns the reply text.
     */
    private String post(String address, String post_data) throws Exception {
        URL url = new URL(address);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setDoInput(true);
        // The body is written and the writer closed before the reply is read; the output stream
        // itself is closed only after reading.
        OutputStream os = con.getOutputStream();
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        bw.write(post_data);
        bw.flush();
        bw.close();

        BufferedInputStream is = new BufferedInputStream(con.getInputStream());
        // The reply is decoded with the platform default charset, while the body was written as
        // UTF-8.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line + "\n");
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
        // Text with month 03 and day 07 comes out as 7/3 followed by the year, with the leading
        // zeros dropped. Both formats use the default locale.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat(DATE_FORMAT);
        String str = null;
        try {
            // A ParseException leaves str null. parse reads from the start of the text and ignores
            // anything after the date, so text with extra characters after a valid date is still
            // accepted.
            str = outputFormat.format(inputFormat.parse(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
