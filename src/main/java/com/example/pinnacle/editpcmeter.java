/*
 * Lets a user pick one machine of the current branch and correct one of its stored meter readings,
 * then moves the sale and gp effect of that correction through the related records. The screen has
 * two states in one layout: state 1 shows the machine list fetched by collectMachineData, and
 * state 2 shows the chosen machine's readings fetched by collectMeterData. Clicking a reading
 * opens a dialog, and Save computes the money difference from the old and new reading. It adds
 * that difference to the reading's own row, its summary record and one per-type sale column, and
 * subtracts it from the neighbouring reading at index i-1. writetolog then posts the old and new
 * values. The list clicks fill shared selection fields that the Save handler and writetolog read
 * later.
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class editpcmeter extends AppCompatActivity {
    LinearLayout loEPMmachineheader, loEPMmeterheader;
    Button btnEPMback, btnEPMDback, btnEPMDsave;
    TextView tvEPMbranchname, tvEPMmachineamount, tvEPMmachinecode, tvEPMDmeterdate, tvEPMDoldmeter;
    ListView lvEPMmachinelist, lvEPMmeterlist;
    EditText edtEPMDnewmeter;
    /**
     * Endpoint addresses, each built in onCreate by appending a script name to globalurl:
     * urladdress feeds the machine list, urladdress4 the meter list and urladdress5 the edit log.
     */
    String urladdress, urladdress4, urladdress5;
    /**
     * Screen mode: 1 while the machine list is shown, 2 while a machine's meter list is shown; the
     * back button reads it to decide between returning to the machine list and leaving the screen.
     */
    int state;
    String machinecount, metercount;
    /**
     * Parallel arrays rebuilt on each fetch, so index i in every machine array describes the same
     * JSON element, and the same holds for the meter arrays.
     */
    String[] machineID, machineCode, machineType, machineCashCollect, machineInstallDate, machineImageURL, machineBigImageURL, machineUnitPrice, meterID, meterDate, meterValue, meterSale;
    /**
     * Selection state written by the two list click handlers and the Save handler, and read later
     * by collectMeterData, the save arithmetic and writetolog.
     */
    String machineIDChoose, machineCodeChoose, meterIDchoose, meterIDchoosenext, meterDatechoose, oldmeter, newmeter, branchrecordID;
    /**
     * chooseindex is the clicked row in the meter list; formachinetype is the machine's type
     * number that picks which per-type sale column the save adjusts.
     */
    int chooseindex, formachinetype;
    /**
     * Intermediate results of one Save: diff is the sale change and gpdiff its gp share, and the
     * other values are the updated totals written back.
     */
    double metervalueperunit, diff, gpdiff, newtotalsale, newtotalgp, newsale, newmetersale, newgpexpense;
    String userID, branchID, branchName, globalurl;
    readMySQLdata rd;

    //OnCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpcmeter);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        // All three addresses share the same prefix, so changing globalurl moves every request
        // made by this screen.
        urladdress = globalurl+"DMR_reader.php";
        urladdress4 = globalurl+"meter_reader.php";
        urladdress5 = globalurl+"editmeterlog_insert.php";

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        userID = singleToneClass1.getData();

        globalBranchID gb = globalBranchID.getInstance();
        branchID = gb.getData();

        globalBranchName gn = globalBranchName.getInstance();
        branchName = gn.getData();

        rd = new readMySQLdata();

        btnEPMback = (Button) findViewById(R.id.btnEPMback);
        // In state 2 the button goes back to the machine list and refetches it. In any other state
        // it starts the branch selection activity.
        btnEPMback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == 2) {
                    state = 1;
                    showMachineList();
                } else {
                    Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                    startActivity(intent);
                }
            }
        });

        loEPMmachineheader = (LinearLayout) findViewById(R.id.loEPMmachineheader);
        tvEPMbranchname = (TextView) findViewById(R.id.tvEPMbranchname);
        tvEPMmachineamount = (TextView) findViewById(R.id.tvEPMmachineamount);
        lvEPMmachinelist = (ListView) findViewById(R.id.lvEPMmachinelist);
        loEPMmeterheader = (LinearLayout) findViewById(R.id.loEPMmeterheader);
        lvEPMmeterlist = (ListView) findViewById(R.id.lvEPMmeterlist);
        tvEPMmachinecode = (TextView) findViewById(R.id.tvEPMmachinecode);

        // State must be 1 before the first showMachineList so that the back button leaves the
        // screen instead of redrawing the list.
        state = 1;

        showMachineList();

    }

    /**
     * Left empty, so the system back key does nothing here and the only way out is the on-screen
     * back button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Hides the meter widgets, shows the machine list and refills it from the server on every
     * call, so returning from state 2 always shows fresh data.
     */
    private void showMachineList() {
        lvEPMmeterlist.setVisibility(View.GONE);
        loEPMmeterheader.setVisibility(View.GONE);
        tvEPMmachinecode.setVisibility(View.GONE);

        lvEPMmachinelist.setVisibility(View.VISIBLE);

        tvEPMbranchname.setText("สาขา " + branchName);
        // When the fetch fails the adapter is cleared, so no stale rows from an earlier fetch stay
        // clickable.
        if (collectMachineData()) {
            MachineListView machineListView = new MachineListView(this, machineID, machineCode, machineType, machineCashCollect, machineInstallDate, machineImageURL, machineBigImageURL);
            lvEPMmachinelist.setAdapter(machineListView);
            lvEPMmachinelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stores the clicked machine's id and code before showMeterList, because
                    // collectMeterData posts machineIDChoose and the header shows
                    // machineCodeChoose.
                    machineIDChoose = machineID[i];
                    machineCodeChoose = machineCode[i];
                    state = 2;
                    showMeterList();
                }
            });
        } else {
            Toast.makeText(editpcmeter.this, "ไม่พบข้อมูล", Toast.LENGTH_LONG).show();
            lvEPMmachinelist.setAdapter(null);
        }
    }

    /**
     * Switches the layout to state 2 and loads the readings of machineIDChoose, so it depends on
     * the machine click handler having set that id first.
     */
    private void showMeterList() {
        lvEPMmachinelist.setVisibility(View.GONE);

        tvEPMmachinecode.setVisibility(View.VISIBLE);
        loEPMmeterheader.setVisibility(View.VISIBLE);
        lvEPMmeterlist.setVisibility(View.VISIBLE);

        tvEPMmachinecode.setText("รหัสเครื่อง " + machineCodeChoose);
        if (collectMeterData()) {
            // Declared final because the Save handler's confirmation button needs this adapter
            // later to redraw the edited rows.
            final meterview mv = new meterview(this, meterID, meterDate, meterValue, meterSale);
            lvEPMmeterlist.setAdapter(mv);
            lvEPMmeterlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A new dialog is built for each clicked reading, and its buttons are wired to
                    // this click's index and ids.
                    final Dialog dialog = new Dialog(editpcmeter.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.editpcmeterdialog);
                    // Not cancelable, so only the Back and Save buttons close it and the selection
                    // fields cannot change while it is open.
                    dialog.setCancelable(false);

                    meterIDchoose = meterID[i];
                    meterDatechoose = meterDate[i];
                    oldmeter = meterValue[i];

                    // When the clicked row is not the first one, the row at index i-1 is
                    // remembered as the neighbour whose sale must absorb the opposite change. For
                    // index 0 there is no neighbour, and the field keeps whatever an earlier click
                    // left there, unused.
                    chooseindex = i;
                    if(chooseindex!=0){
                        meterIDchoosenext = meterID[chooseindex-1];
                    }

                    btnEPMDback = (Button) dialog.findViewById(R.id.btnEPMDback);
                    btnEPMDback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    btnEPMDsave = (Button) dialog.findViewById(R.id.btnEPMDsave);
                    btnEPMDsave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // edtEPMDnewmeter is assigned further down, before dialog.show, so by
                            // the time Save can be pressed it refers to this dialog's input box.
                            newmeter = edtEPMDnewmeter.getText().toString().trim();

                            // Only an empty entry is rejected silently. Any other text must
                            // be a number, or the edit is refused before anything changes.
                            if (!newmeter.isEmpty()) {
                                double meter;
                                try {
                                    meter = Double.parseDouble(newmeter);
                                } catch (NumberFormatException e) {
                                    Toast.makeText(editpcmeter.this, "กรุณาใส่เลขมิเตอร์เป็นตัวเลข", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The local array is changed first so the list shows the new
                                // reading once the adapter is refreshed.
                                meterValue[chooseindex] = newmeter;
                                // Per-unit value of one meter step for this machine, parsed from
                                // the value rd.readvalue returns for the machine's metervalue
                                // column.
                                metervalueperunit = Double.parseDouble(rd.readvalue(machineIDChoose, "metervalue", "machine"));
                                // The difference is taken against the meter value returned for
                                // this row before anything is written. For example, stored 1200,
                                // new 1250 and 10 per unit give diff = (1250 - 1200) * 10 = 500,
                                // and a lower new reading gives a negative diff.
                                diff = (meter - Double.parseDouble(rd.readvalue(meterIDchoose, "meter", "branchrecordlist"))) * metervalueperunit;
                                // The gp share adds the branch gp and the machine gp as
                                // percentages. With diff 500, branch gp 20 and machine gp 5,
                                // gpdiff = 500 * (20 + 5) * 0.01 = 125.
                                gpdiff = diff * (Double.parseDouble(rd.readvalue(branchID, "gp", "branch")) + Double.parseDouble(rd.readvalue(machineIDChoose, "gp", "machine"))) * .01;

                                // The row's metersale is shifted by diff rather than recomputed,
                                // so a value of 3000 becomes 3500 in the example, and the local
                                // meterSale array is kept in step for the list.
                                newmetersale = diff + Double.parseDouble(rd.readvalue(meterIDchoose, "metersale", "branchrecordlist"));
                                meterSale[chooseindex] = Double.toString(newmetersale);
                                rd.updatevalue(meterIDchoose, "metersale", "branchrecordlist", Double.toString(newmetersale));

                                newgpexpense = gpdiff + Double.parseDouble(rd.readvalue(meterIDchoose, "gpexpense", "branchrecordlist"));
                                rd.updatevalue(meterIDchoose, "gpexpense", "branchrecordlist", Double.toString(newgpexpense));

                                // The summary record id is looked up through the reading row, and
                                // the totals, total gp and per-type sale are adjusted there by the
                                // same diff and gpdiff.
                                branchrecordID = rd.readvalue(meterIDchoose, "recordid", "branchrecordlist");
                                newtotalsale = diff + Double.parseDouble(rd.readvalue(branchrecordID, "totalsale", "branchrecordsummarize"));
                                rd.updatevalue(branchrecordID, "totalsale", "branchrecordsummarize", Double.toString(newtotalsale));

                                newtotalgp = gpdiff + Double.parseDouble(rd.readvalue(branchrecordID, "totalgp", "branchrecordsummarize"));
                                rd.updatevalue(branchrecordID, "totalgp", "branchrecordsummarize", Double.toString(newtotalgp));

                                // Types 2 to 9 each select one summary column. Any other type
                                // number updates no per-type column, although the totals above
                                // were already changed.
                                formachinetype = Integer.parseInt(rd.readvalue(machineIDChoose, "type", "machine"));
                                switch (formachinetype) {
                                    case 2:
                                        newsale = diff + Double.parseDouble(rd.readvalue(branchrecordID, "teenmachinesale", "branchrecordsummarize"));
                                        rd.updatevalue(branchrecordID, "teenmachinesale", "branchrecordsummarize", Double.toString(newsale));
                                        break;
                                    case 3:
                                        newsale = diff + Double.parseDouble(rd.readvalue(branchrecordID, "childrenmachinesale", "branchrecordsummarize"));
                                        rd.updatevalue(branchrecordID, "childrenmachinesale", "branchrecordsummarize", Double.toString(newsale));
                                        break;
                                    case 4:
                                        newsale = diff + Double.parseDouble(rd.readvalue(branchrecordID, "playportsale", "branchrecordsummarize"));
                                        rd.updatevalue(branchrecordID, "playportsale", "branchrecordsummarize", Double.toString(newsale));
                                        break;
                                    case 5:
                                        newsale = diff + Double.parseDouble(rd.readvalue(branchrecordID, "karaokesale", "branchrecordsummarize"));
                                        rd.updatevalue(branchrecordID, "karaokesale", "branchrecordsummarize", Double.toString(newsale));
                                        break;
                                    case 6:
                                        newsale = diff + Double.parseDouble(rd.readvalue(branchrecordID, "cranemachinesale", "branchrecordsummarize"));
                                        rd.updatevalue(branchrecordID, "cranemachinesale", "branchrecordsummarize", Double.toString(newsale));
                                        break;
                                    case 7:
                                        newsale = diff + Double.parseDouble(rd.readvalue(branchrecordID, "vrmachinesale", "branchrecordsummarize"));
                                        rd.updatevalue(branchrecordID, "vrmachinesale", "branchrecordsummarize", Double.toString(newsale));
                                        break;
                                    case 8:
                                        newsale = diff + Double.parseDouble(rd.readvalue(branchrecordID, "massagechairsale", "branchrecordsummarize"));
                                        rd.updatevalue(branchrecordID, "massagechairsale", "branchrecordsummarize", Double.toString(newsale));
                                        break;
                                    case 9:
                                        newsale = diff + Double.parseDouble(rd.readvalue(branchrecordID, "othermachinesale", "branchrecordsummarize"));
                                        rd.updatevalue(branchrecordID, "othermachinesale", "branchrecordsummarize", Double.toString(newsale));
                                        break;
                                }

                                // A reading marks the edge between two sale intervals, so the same
                                // amount is taken back from the neighbour at index i-1. With diff
                                // 500 and gpdiff 125, that row's metersale and gpexpense drop by
                                // 500 and 125, so the two rows together change by zero.
                                if(chooseindex!=0){
                                    newmetersale = (diff*-1) + Double.parseDouble(rd.readvalue(meterIDchoosenext, "metersale", "branchrecordlist"));
                                    rd.updatevalue(meterIDchoosenext, "metersale", "branchrecordlist", Double.toString(newmetersale));
                                    meterSale[chooseindex-1] = Double.toString(newmetersale);

                                    newgpexpense = (gpdiff*-1) + Double.parseDouble(rd.readvalue(meterIDchoosenext, "gpexpense", "branchrecordlist"));
                                    rd.updatevalue(meterIDchoosenext, "gpexpense", "branchrecordlist", Double.toString(newgpexpense));

                                    // The summary record is looked up again through the neighbour,
                                    // since it can belong to a different summary record than the
                                    // edited row. When both share one record, the totals end with
                                    // a net change of zero.
                                    branchrecordID = rd.readvalue(meterIDchoosenext, "recordid", "branchrecordlist");
                                    newtotalsale = (diff*-1) + Double.parseDouble(rd.readvalue(branchrecordID, "totalsale", "branchrecordsummarize"));
                                    rd.updatevalue(branchrecordID, "totalsale", "branchrecordsummarize", Double.toString(newtotalsale));

                                    newtotalgp = (gpdiff*-1)  + Double.parseDouble(rd.readvalue(branchrecordID, "totalgp", "branchrecordsummarize"));
                                    rd.updatevalue(branchrecordID, "totalgp", "branchrecordsummarize", Double.toString(newtotalgp));

                                    // Uses the same type-to-column mapping as the first switch,
                                    // with the sign reversed.
                                    switch (formachinetype) {
                                        case 2:
                                            newsale = (diff*-1) + Double.parseDouble(rd.readvalue(branchrecordID, "teenmachinesale", "branchrecordsummarize"));
                                            rd.updatevalue(branchrecordID, "teenmachinesale", "branchrecordsummarize", Double.toString(newsale));
                                            break;
                                        case 3:
                                            newsale = (diff*-1) + Double.parseDouble(rd.readvalue(branchrecordID, "childrenmachinesale", "branchrecordsummarize"));
                                            rd.updatevalue(branchrecordID, "childrenmachinesale", "branchrecordsummarize", Double.toString(newsale));
                                            break;
                                        case 4:
                                            newsale = (diff*-1) + Double.parseDouble(rd.readvalue(branchrecordID, "playportsale", "branchrecordsummarize"));
                                            rd.updatevalue(branchrecordID, "playportsale", "branchrecordsummarize", Double.toString(newsale));
                                            break;
                                        case 5:
                                            newsale = (diff*-1) + Double.parseDouble(rd.readvalue(branchrecordID, "karaokesale", "branchrecordsummarize"));
                                            rd.updatevalue(branchrecordID, "karaokesale", "branchrecordsummarize", Double.toString(newsale));
                                            break;
                                        case 6:
                                            newsale = (diff*-1) + Double.parseDouble(rd.readvalue(branchrecordID, "cranemachinesale", "branchrecordsummarize"));
                                            rd.updatevalue(branchrecordID, "cranemachinesale", "branchrecordsummarize", Double.toString(newsale));
                                            break;
                                        case 7:
                                            newsale = (diff*-1) + Double.parseDouble(rd.readvalue(branchrecordID, "vrmachinesale", "branchrecordsummarize"));
                                            rd.updatevalue(branchrecordID, "vrmachinesale", "branchrecordsummarize", Double.toString(newsale));
                                            break;
                                        case 8:
                                            newsale = (diff*-1) + Double.parseDouble(rd.readvalue(branchrecordID, "massagechairsale", "branchrecordsummarize"));
                                            rd.updatevalue(branchrecordID, "massagechairsale", "branchrecordsummarize", Double.toString(newsale));
                                            break;
                                        case 9:
                                            newsale = (diff*-1) + Double.parseDouble(rd.readvalue(branchrecordID, "othermachinesale", "branchrecordsummarize"));
                                            rd.updatevalue(branchrecordID, "othermachinesale", "branchrecordsummarize", Double.toString(newsale));
                                            break;
                                    }
                                }
                                // The stored reading is overwritten only after every derived value
                                // was adjusted. diff was computed from the value stored before
                                // this write, so saving the same number a second time gives diff
                                // 0.
                                rd.updatevalue(meterIDchoose, "meter", "branchrecordlist", newmeter);

                                // Posts the date, old reading, new reading and user of this edit.
                                // Its boolean result does not change the confirmation that
                                // follows.
                                writetolog();

                                // Closing the confirmation redraws the list from the updated
                                // arrays and closes both the alert and the edit dialog.
                                AlertDialog.Builder ad = new AlertDialog.Builder(editpcmeter.this);
                                ad.setCancelable(false);
                                ad.setTitle("แก้ไขข้อมูลสำเร็จเรียบร้อย");
                                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        mv.notifyDataSetChanged();
                                        dialogInterface.cancel();
                                        dialog.cancel();
                                    }
                                });
                                ad.show();
                            }
                        }
                    });

                    // Header texts of the dialog show the clicked reading's date and its current
                    // value before any edit.
                    tvEPMDmeterdate = (TextView) dialog.findViewById(R.id.tvEPMDmeterdate);
                    tvEPMDmeterdate.setText("มิเตอร์วันที่ " + meterDate[i]);

                    tvEPMDoldmeter = (TextView) dialog.findViewById(R.id.tvEPMDoldmeter);
                    tvEPMDoldmeter.setText("เลขมิเตอร์ " + meterValue[i]);

                    edtEPMDnewmeter = (EditText) dialog.findViewById(R.id.edtEPMDnewmeter);

                    dialog.show();
                }
            });
        } else {
            Toast.makeText(editpcmeter.this, "ไม่พบข้อมูล", Toast.LENGTH_LONG).show();
            lvEPMmeterlist.setAdapter(null);
        }
    }

    /**
     * Posts branch=branchID to urladdress, expects a JSON array of machine objects and fills the
     * machine arrays and the count label from it. A network, parse or missing-key failure falls
     * into the catch blocks and returns false, which makes showMachineList show the not-found
     * toast.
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
            // Form-encoded body with a single field. Both the name and the value are URL-encoded
            // in UTF-8.
            String post_data = URLEncoder.encode("branch", "UTF-8") + "=" + URLEncoder.encode(branchID, "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // The whole response is read line by line into one string, with a newline after each
            // line, before it is parsed.
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            if (result != null) {
                // Array lengths follow the response, so an empty JSON array gives zero-length
                // arrays, a "0" count and still returns true with an empty list.
                JSONArray ja = new JSONArray(result);
                machinecount = Integer.toString(ja.length());

                machineID= new String[ja.length()];
                machineCode= new String[ja.length()];
                machineType= new String[ja.length()];
                machineCashCollect= new String[ja.length()];
                machineInstallDate= new String[ja.length()];
                machineImageURL= new String[ja.length()];
                machineBigImageURL= new String[ja.length()];
                machineUnitPrice = new String[ja.length()];

                // Each element must contain every key read below, because JSONObject.getString
                // throws on a missing key and the whole fetch then returns false.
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
                // The count label is set only on success. On failure it keeps its previous text.
                tvEPMmachineamount.setText(machinecount + " ตู้");
                return true;
            } else {
                tvEPMmachineamount.setText("0 ตู้");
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
     * Same request pattern as collectMachineData, but it posts machineid=machineIDChoose to
     * urladdress4 and fills the four meter arrays. Dates are reformatted through parseDate as they
     * are read.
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
            // machineIDChoose must already be set by the machine click, because URLEncoder.encode
            // throws on a null value and the method would then return false.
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
                    // A date that does not match yyyy-MM-dd becomes null in meterDate rather than
                    // failing the whole fetch.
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
     * Sends one edit record to urladdress5 and returns true only when the JSON reply has StatusID
     * "1". Any JSON, URL or IO failure returns false.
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
            // type is always sent as "0". The other fields come from the selection state set by
            // the list clicks and the Save handler, so this must run after newmeter, oldmeter and
            // meterDatechoose are filled.
            String post_data = URLEncoder.encode("type","UTF-8")+"="+URLEncoder.encode("0","UTF-8")+"&"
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
            // The reply is decoded as ISO-8859-1, and the lines are joined without separators
            // before JSON parsing.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            String result = "";
            String line;
            while((line = bufferedReader.readLine())!= null){
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // The reply must be a JSON object with both StatusID and Message keys. If either is
            // missing, getString throws and the method returns false.
            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strError = c.getString("Message");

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
     * Turns a yyyy-MM-dd string into d/M/yyyy without leading zeros, so day 05 of month 04 prints
     * as 5/4 followed by the year.
     */
    private String parseDate(String d){
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        // The input format uses the default locale and the output format Locale.US. Both patterns
        // use only digits, so the result is the same plain numeric form.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date;
        String str = null;

        try {
            date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Stays null when parsing fails, so callers receive null instead of an exception.
        return str;

    }
}
