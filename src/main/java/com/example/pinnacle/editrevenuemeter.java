/*
 * Lets a user of the chosen branch correct one meter reading stored with a machine's revenue, in
 * two screens tracked by state: the branch's machines (1), then the chosen machine's readings (2).
 * Each screen reloads its rows by a form POST whose JSON array is split into parallel String
 * arrays, one index per row. A tapped reading opens a dialog whose save moves the sale difference
 * between the reading's revenue and the following reading's revenue, rewrites the meter and then
 * posts a log entry. The chosen machine, reading and values live in fields set by the list clicks
 * and read later by the save handler and writetolog, so a click must come before its save.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * editpcmeter's twin for the meters stored with revenue: choose a machine of the branch, see its
 * revenue readings newest first, and correct one. The revenues' meter sums follow the correction,
 * and the edit is logged with type 1.
 */
public class editrevenuemeter extends AppCompatActivity {
    LinearLayout loERMmeterheader;
    Button btnERMback, btnERMDback, btnERMDsave;
    TextView tvERMbranchname, tvERMmachineamount, tvERMmachinecode, tvERMDmeterdate, tvERMDoldmeter;
    ListView lvERMmachinelist, lvERMmeterlist;
    EditText edtERMDnewmeter;
    String urladdress, urladdress4, urladdress5;
    /**
     * Set to 1 while the machine list shows and to 2 while a machine's readings show; btnERMback
     * reads it to decide where to go.
     */
    int state;
    String machinecount, metercount;
    /**
     * Parallel arrays: the same index in each machine array describes one machine, and the same
     * index in each meter array one reading; each collect call replaces its own group.
     */
    String[] machineID, machineCode, machineType, machineCashCollect, machineInstallDate, machineImageURL, machineBigImageURL, machineUnitPrice, meterID, meterDate, meterValue, meterSale;
    /**
     * Filled by the list and dialog clicks and read by the save handler and writetolog;
     * meterIDchoosenext is only assigned when the tapped index is above 0, and only used then.
     */
    String machineIDChoose, machineCodeChoose, meterIDchoose, meterIDchoosenext, meterDatechoose, oldmeter, newmeter, revenueID, sumcolumn;
    int chooseindex;
    /**
     * diff is the change in sale caused by an edit, in money units (meter change times value per
     * unit); newsum is the revenue sum rewritten with it.
     */
    double metervalueperunit, diff, newsum;
    String userID, branchID, branchName, globalurl;
    /**
     * Its readvalue and updatevalue are called here with a row id, a column name and a table name.
     */
    readMySQLdata rd;

    //OnCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editrevenuemeter);
        getSupportActionBar().hide();

        // The base address comes from a shared instance, and each script name is appended to it
        // directly.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        // Machines of a branch, revenue readings of a machine, and the edit log, in that order.
        urladdress = globalurl+"DMR_reader.php";
        urladdress4 = globalurl+"revenuemeter_reader.php";
        urladdress5 = globalurl+"editmeterlog_insert.php";

        // User, branch id and branch name are also read from shared instances; the user id goes
        // into the log and the branch id into the machine request.
        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        userID = singleToneClass1.getData();

        globalBranchID gb = globalBranchID.getInstance();
        branchID = gb.getData();

        globalBranchName gn = globalBranchName.getInstance();
        branchName = gn.getData();

        rd = new readMySQLdata();

        btnERMback = (Button) findViewById(R.id.btnERMback);
        btnERMback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the readings screen, back returns to the machine list and fetches it again;
                // from the machine list it opens selectbranch without finishing this activity.
                if (state == 2) {
                    state = 1;
                    showMachineList();
                } else {
                    Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                    startActivity(intent);
                }
            }
        });

        tvERMbranchname = (TextView) findViewById(R.id.tvERMbranchname);
        tvERMmachineamount = (TextView) findViewById(R.id.tvERMmachineamount);
        lvERMmachinelist = (ListView) findViewById(R.id.lvERMmachinelist);
        loERMmeterheader = (LinearLayout) findViewById(R.id.loERMmeterheader);
        lvERMmeterlist = (ListView) findViewById(R.id.lvERMmeterlist);
        tvERMmachinecode = (TextView) findViewById(R.id.tvERMmachinecode);

        // state must be 1 before the first load so that btnERMback leaves the activity until a
        // machine is tapped.
        state = 1;

        showMachineList();

    }

    /**
     * System back is ignored. Navigation happens only through btnERMback, which follows state.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Hides the readings views, shows the machine list and fetches the machines again on each
     * call, so returning from state 2 shows fresh data.
     */
    private void showMachineList() {
        lvERMmeterlist.setVisibility(View.GONE);
        loERMmeterheader.setVisibility(View.GONE);
        tvERMmachinecode.setVisibility(View.GONE);

        lvERMmachinelist.setVisibility(View.VISIBLE);

        tvERMbranchname.setText("สาขา " + branchName);
        // On a failed fetch the adapter is cleared, so an old list is not left tappable.
        if (collectMachineData()) {
            MachineListView machineListView = new MachineListView(this, machineID, machineCode, machineType, machineCashCollect, machineInstallDate, machineImageURL, machineBigImageURL);
            lvERMmachinelist.setAdapter(machineListView);
            lvERMmachinelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i indexes the arrays filled by the last collectMachineData, so the id and
                    // code chosen belong to the same row.
                    machineIDChoose = machineID[i];
                    machineCodeChoose = machineCode[i];
                    // machineIDChoose must be set before showMeterList, because collectMeterData
                    // posts it.
                    state = 2;
                    showMeterList();
                }
            });
        } else {
            Toast.makeText(editrevenuemeter.this, "ไม่พบข้อมูล", Toast.LENGTH_LONG).show();
            lvERMmachinelist.setAdapter(null);
        }
    }

    /**
     * Swaps the machine list for the chosen machine's code, header and readings, then fetches the
     * readings of machineIDChoose.
     */
    private void showMeterList() {
        lvERMmachinelist.setVisibility(View.GONE);

        tvERMmachinecode.setVisibility(View.VISIBLE);
        loERMmeterheader.setVisibility(View.VISIBLE);
        lvERMmeterlist.setVisibility(View.VISIBLE);

        tvERMmachinecode.setText("รหัสเครื่อง " + machineCodeChoose);
        // A machine with no readings still returns true and shows an empty list; only a failed
        // request or parse reaches the toast below.
        if (collectMeterData()) {
            final meterview mv = new meterview(this, meterID, meterDate, meterValue, meterSale);
            lvERMmeterlist.setAdapter(mv);
            lvERMmeterlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final Dialog dialog = new Dialog(editrevenuemeter.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.editrevenuemeterdialog);
                    // Not cancelable, so only btnERMDback or a finished save closes the dialog.
                    dialog.setCancelable(false);

                    meterIDchoose = meterID[i];
                    meterDatechoose = meterDate[i];
                    oldmeter = meterValue[i];

                    // Kept in a field because the save handler runs later and needs the row for
                    // both the tapped reading and its neighbour.
                    chooseindex = i;
                    // Index 0 is the newest reading, so it has no following reading to adjust.
                    if(chooseindex!=0){
                        meterIDchoosenext = meterID[chooseindex-1];
                    }

                    btnERMDback = (Button) dialog.findViewById(R.id.btnERMDback);
                    btnERMDback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    btnERMDsave = (Button) dialog.findViewById(R.id.btnERMDsave);
                    btnERMDsave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // edtERMDnewmeter is assigned further down, before dialog.show, so it
                            // is set by the time save can be tapped.
                            newmeter = edtERMDnewmeter.getText().toString().trim();

                            // Only an empty entry is rejected silently. Any other text must
                            // be a number, or the edit is refused before anything changes.
                            if (!newmeter.isEmpty()) {
                                double meter;
                                try {
                                    meter = Double.parseDouble(newmeter);
                                } catch (NumberFormatException e) {
                                    Toast.makeText(editrevenuemeter.this, "กรุณาใส่เลขมิเตอร์เป็นตัวเลข", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The shown meter is replaced by the text as typed; the server
                                // rows are updated in the steps below.
                                meterValue[chooseindex] = newmeter;
                                metervalueperunit = Double.parseDouble(rd.readvalue(machineIDChoose, "metervalue", "machine"));
                                // The difference is taken against the meter stored with the
                                // revenue and scaled by the machine's value per unit.
                                diff = (meter - Double.parseDouble(rd.readvalue(meterIDchoose, "meter", "machinerevenue"))) * metervalueperunit;

                                // A coin exchanger's meter is summed apart from the game machines'
                                // meters, as revenue sums them.
                                if (rd.readvalue(machineIDChoose, "type", "machine").equals("1")) {
                                    sumcolumn = "sumcoinexchangermeter";
                                } else {
                                    sumcolumn = "summachinemeter";
                                }
                                // A first reading (previous meter -1) made no sale in its revenue,
                                // so only the following reading's revenue changes.
                                if (Double.parseDouble(rd.readvalue(meterIDchoose, "previousmeter", "machinerevenue")) != -1) {
                                    // Example: stored meter 1200, new meter 1250, value per unit
                                    // 10 gives diff 500; this reading's sale and its revenue sum
                                    // rise by 500 and the following reading's sale and sum fall by
                                    // 500, so the total over both stays the same.
                                    meterSale[chooseindex] = Double.toString(diff + Double.parseDouble(meterSale[chooseindex]));
                                    // The revenue row is found through the reading, and only its
                                    // sum column chosen above changes.
                                    revenueID = rd.readvalue(meterIDchoose, "revenueid", "machinerevenue");
                                    newsum = diff + Double.parseDouble(rd.readvalue(revenueID, sumcolumn, "revenue"));
                                    // The sum is read, changed and written back as text.
                                    rd.updatevalue(revenueID, sumcolumn, "revenue", Double.toString(newsum));
                                }

                                // The following reading (index - 1, newest first) is counted from
                                // this one, so it starts from the new meter and its revenue loses
                                // the same amount.
                                if(chooseindex!=0){
                                    // Without this, the following reading would still count its
                                    // sale from the old meter.
                                    rd.updatevalue(meterIDchoosenext, "previousmeter", "machinerevenue", newmeter);
                                    // The neighbour's shown sale gets the opposite change, using
                                    // the same diff.
                                    meterSale[chooseindex-1] = Double.toString((diff*-1) + Double.parseDouble(meterSale[chooseindex-1]));

                                    revenueID = rd.readvalue(meterIDchoosenext, "revenueid", "machinerevenue");
                                    newsum = (diff*-1) + Double.parseDouble(rd.readvalue(revenueID, sumcolumn, "revenue"));
                                    rd.updatevalue(revenueID, sumcolumn, "revenue", Double.toString(newsum));
                                }
                                // Written last, because the diff above reads the old meter.
                                rd.updatevalue(meterIDchoose, "meter", "machinerevenue", newmeter);

                                // Runs after every row is updated, so it logs the date, old meter
                                // and new meter this click stored in fields.
                                writetolog();

                                AlertDialog.Builder ad = new AlertDialog.Builder(editrevenuemeter.this);
                                ad.setCancelable(false);
                                ad.setTitle("แก้ไขข้อมูลสำเร็จเรียบร้อย");
                                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Asks the readings list to redraw from its adapter after
                                        // meterValue and meterSale were changed in place above.
                                        mv.notifyDataSetChanged();
                                        dialogInterface.cancel();
                                        // Closes both the message and the edit dialog, going back
                                        // to the readings list.
                                        dialog.cancel();
                                    }
                                });
                                ad.show();
                            }
                        }
                    });

                    tvERMDmeterdate = (TextView) dialog.findViewById(R.id.tvERMDmeterdate);
                    // The date is already in d/M/yyyy from parseDate, or null if that parse
                    // failed.
                    tvERMDmeterdate.setText("มิเตอร์วันที่ " + meterDate[i]);

                    tvERMDoldmeter = (TextView) dialog.findViewById(R.id.tvERMDoldmeter);
                    tvERMDoldmeter.setText("เลขมิเตอร์ " + meterValue[i]);

                    // Assigned on every tap to the field read by the save handler, so save always
                    // reads this dialog's box.
                    edtERMDnewmeter = (EditText) dialog.findViewById(R.id.edtERMDnewmeter);

                    dialog.show();
                }
            });
        } else {
            Toast.makeText(editrevenuemeter.this, "ไม่พบข้อมูล", Toast.LENGTH_LONG).show();
            lvERMmeterlist.setAdapter(null);
        }
    }

    /**
     * Posts the branch id, reads the whole reply and parses it as a JSON array of machines. An
     * empty array returns true with zero-length arrays and a count of 0. Any exception returns
     * false; a missing key partway through leaves the arrays partly filled, but the caller then
     * clears the adapter.
     */
    private boolean collectMachineData() {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // Both name and value are URL-encoded as UTF-8 to form one form-encoded pair.
            String post_data = URLEncoder.encode("branch", "UTF-8") + "=" + URLEncoder.encode(branchID, "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());

            // No charset is given, so the reply is decoded with the platform default, which is
            // UTF-8 on Android.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            if (result != null) {
                JSONArray ja = new JSONArray(result);
                // Kept as text because it is only shown, followed by the Thai unit word.
                machinecount = Integer.toString(ja.length());

                machineID= new String[ja.length()];
                machineCode= new String[ja.length()];
                machineType= new String[ja.length()];
                machineCashCollect= new String[ja.length()];
                machineInstallDate= new String[ja.length()];
                machineImageURL= new String[ja.length()];
                machineBigImageURL= new String[ja.length()];
                machineUnitPrice = new String[ja.length()];

                // Each element must have all eight keys, or getString throws and the method
                // returns false.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);

                    machineID[i] = jo.getString("id");
                    machineCode[i] = jo.getString("code");
                    machineType[i] = jo.getString("type");
                    machineCashCollect[i] = jo.getString("cashcollect");
                    machineInstallDate[i] = jo.getString("startdate");
                    machineImageURL[i] = jo.getString("image1");
                    machineBigImageURL[i] = jo.getString("image2");
                    machineUnitPrice[i] = jo.getString("unitsale");
                }
                tvERMmachineamount.setText(machinecount + " ตู้");
                return true;
            } else {
                tvERMmachineamount.setText("0 ตู้");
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
     * Same request and parse steps as collectMachineData, but posts machineIDChoose and fills the
     * four reading arrays. An empty array returns true with zero-length arrays.
     */
    private boolean collectMeterData() {
        try{
            URL url = new URL(urladdress4);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("machineid","UTF-8")+"="+URLEncoder.encode(machineIDChoose,"UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) !=null){
                sb.append(line+"\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            if(result != null){
                JSONArray ja = new JSONArray(result);
                metercount = Integer.toString(ja.length());

                meterID= new String[ja.length()];
                meterDate= new String[ja.length()];
                meterValue= new String[ja.length()];
                meterSale= new String[ja.length()];

                for(int i = 0; i<ja.length();i++){
                    JSONObject jo = ja.getJSONObject(i);

                    meterID[i] = jo.getString("id");
                    // Dates come in as yyyy-MM-dd and are stored as display text, so meterDate
                    // holds no server format.
                    meterDate[i] = parseDate(jo.getString("date"));
                    meterValue[i] = jo.getString("meter");
                    meterSale[i] = jo.getString("metersale");
                }
                return true;
            } else {
                return false;
            }
        } catch (JSONException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This posts one edit entry with type 1 (a revenue meter) and the branch, machine, date, old
     * and new meter, and user. The response is read as ISO-8859-1 and must be a JSON object. It returns true only
     * when StatusID is exactly "1". Parse and IO failures return false.
     */
    private boolean writetolog(){
        boolean finalResult;
        try {
            URL url = new URL(urladdress5);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Seven form fields joined with &, each name and value URL-encoded as UTF-8; type 1
            // marks a revenue meter.
            String post_data = URLEncoder.encode("type","UTF-8")+"="+URLEncoder.encode("1","UTF-8")+"&"
                    +URLEncoder.encode("branchid","UTF-8")+"="+URLEncoder.encode(branchID,"UTF-8")+"&"
                    +URLEncoder.encode("machineid","UTF-8")+"="+URLEncoder.encode(machineIDChoose,"UTF-8")+"&"
                    +URLEncoder.encode("date","UTF-8")+"="+URLEncoder.encode(meterDatechoose,"UTF-8")+"&"
                    +URLEncoder.encode("oldmeter","UTF-8")+"="+URLEncoder.encode(oldmeter,"UTF-8")+"&"
                    +URLEncoder.encode("newmeter","UTF-8")+"="+URLEncoder.encode(newmeter,"UTF-8")+"&"
                    +URLEncoder.encode("registerby","UTF-8")+"="+URLEncoder.encode(userID,"UTF-8");

            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // Lines are joined without separators, which is enough for parsing a single JSON
            // object.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            String result = "";
            String line;
            while((line = bufferedReader.readLine())!= null){
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // Both StatusID and Message must be present, or getString throws and the method
            // returns false.
            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strError = c.getString("Message");

            // A numeric 1 also passes, since getString returns the value as text.
            finalResult = strStatusID.equals("1");

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if(finalResult){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts a yyyy-MM-dd date to d/M/yyyy, dropping leading zeros from day and month. A string
     * that does not parse prints its trace and yields null instead of throwing.
     */
    private String parseDate(String d){
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        // Both formats use the device's default locale, and new instances are made on each call.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date;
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
