/*
 * Shows the machines held in the warehouse and lets the user move one of them into the current
 * branch. onCreate builds two endpoint addresses from the shared base URL and reads the branch ID
 * from a shared singleton, then updateWarehouseListView fetches the list through
 * collectMachineWarehouseData, which fills eleven parallel arrays indexed by row. Tapping a row
 * stores that machine's ID in the globalMachineID singleton and opens a confirm dialog. Confirming
 * calls BringMachineFromWarehouse, which posts the stored ID with the branch ID and reloads the
 * list when its result dialog is closed. Every network read runs synchronously inside the calling
 * method.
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

import androidx.appcompat.app.AppCompatActivity;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class machine_warehouse extends AppCompatActivity {

    /**
     * Endpoint that returns the warehouse list; urladdress2 below is the endpoint that performs
     * the move.
     */
    String urladdress;
    String urladdress2;
    /**
     * Shared by the read loop in collectMachineWarehouseData; result keeps the last raw reply
     * between calls.
     */
    String line = null;
    String result = null;

    BufferedInputStream is;
    BufferedInputStream is1;

    /**
     * Row count of the last parsed reply, kept as text.
     */
    String len;

    /**
     * Parallel arrays: the same index refers to the same machine in every array. Each successful
     * parse replaces all of them with arrays sized to the reply's JSON array.
     */
    String[] machineID;
    String[] machineCode;
    String[] machineType;
    String[] machineCashCollect;
    String[] machineInstallDate;
    String[] machineFromBranch;
    String[] machineFromDate;
    /**
     * Not read from the reply directly; built from frombranch, fromdate, branchname and
     * branchdescription during parsing.
     */
    String[] machineHistory1;
    String[] machineHistory2;
    String[] machineImageURL;
    String[] machineBigImageURL;

    String branchID;
    String globalurl;

    /**
     * Starts at 10. It is overwritten with the adapter's row count when a move is confirmed and
     * lowered by one when the server reports success.
     */
    int check1 = 10;

    Button btnWarehouseListBack;

    ListView lvMachineWarehouse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_warehouse);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        // The file names are appended with no separator, so the base URL must already end with a
        // path slash.
        urladdress = globalurl + "machine_warehouse.php";
        urladdress2 = globalurl + "machine_fromwarehouse.php";

        globalBranchID gb = globalBranchID.getInstance();
        // Read once here and sent with every move request from this screen.
        branchID = gb.getData();

        lvMachineWarehouse = (ListView) findViewById(R.id.lvMachineWarehouse);

        btnWarehouseListBack = (Button)findViewById(R.id.btnWarehouseListBack);
        btnWarehouseListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new machinepage instead of finishing this activity, so this screen
                // stays on the back stack underneath.
                Intent intent = new Intent(getApplicationContext(), machinepage.class);
                startActivity(intent);
            }
        });

        // The list is loaded once at creation. Later reloads come only from the move result
        // dialog.
        updateWarehouseListView();
    }

    /**
     * The empty body does not call super, so the system back key leaves this screen in place and
     * the on-screen back button is the way out.
     */
    public void onBackPressed() {

    }

    private void updateWarehouseListView() {
        boolean checkData = collectMachineWarehouseData();

        if(checkData) {
            // Arguments are positional. The two history arrays take the slots that machinepage
            // fills with type-specific data.
            MachineListView2 machineListView = new MachineListView2(this, machineID, machineCode, machineType, machineCashCollect, machineHistory1, machineHistory2, machineImageURL, machineBigImageURL);
            lvMachineWarehouse.setAdapter(machineListView);
            // Registered again on every reload, replacing the previous listener together with the
            // arrays it reads.
            lvMachineWarehouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final Dialog dialog = new Dialog(machine_warehouse.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.warehouse_machine_dialog);
                    // Not cancelable, so only the two buttons below can close it.
                    dialog.setCancelable(false);

                    globalMachineID gm = globalMachineID.getInstance();
                    // Stored before the dialog is shown, so it stays set even when the user backs
                    // out. BringMachineFromWarehouse reads it from the singleton rather than
                    // taking a parameter.
                    gm.setData(machineID[position]);

                    TextView tvWarehouseMachineChoose = (TextView)dialog.findViewById(R.id.tvWarehouseMachineChoose);
                    tvWarehouseMachineChoose.setText(machineCode[position]);

                    Button btnWarehouseMachineConfirm = (Button) dialog.findViewById(R.id.btnWarehouseMachineConfirm);
                    btnWarehouseMachineConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            check1 = machineListView.getCount();
                            BringMachineFromWarehouse();
                        }
                    });

                    Button btnWarehouseMachineBack = (Button) dialog.findViewById(R.id.btnWarehouseMachineBack);
                    btnWarehouseMachineBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                }
            });
        }
        else {
            // A failed fetch or parse empties the list instead of leaving stale rows on screen.
            lvMachineWarehouse.setAdapter(null);
        }
    }

    /**
     * Returns true only when a reply was read and every element parsed. An empty array "[]" still
     * returns true with zero-length arrays. A missing key throws JSONException inside the loop and
     * returns false, after the arrays have already been replaced and partly filled.
     */
    private boolean collectMachineWarehouseData() {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // A POST with no request body; the server returns the whole warehouse list regardless
            // of branch.
            con.setRequestMethod("POST");

            is = new BufferedInputStream(con.getInputStream());

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // The newline is put back after each line. The JSON parser ignores it as
                // whitespace.
                sb.append(line + "\n");
            }
            result = sb.toString();

            br.close();
            is.close();
            con.disconnect();
        }

        catch (Exception e) {
            e.printStackTrace();
            // A failed reload must not parse the previous reply again.
            result = null;
        }

        try {
            if (result != null) {
                // The reply must be a top-level JSON array. An object or an HTML error page throws
                // here and ends in the catch below.
                JSONArray ja = new JSONArray(result);
                len = Integer.toString(ja.length());

                machineID = new String[ja.length()];
                machineCode = new String[ja.length()];
                machineType = new String[ja.length()];
                machineCashCollect = new String[ja.length()];
                machineInstallDate = new String[ja.length()];
                machineFromBranch = new String[ja.length()];
                machineFromDate = new String[ja.length()];
                machineHistory1 = new String[ja.length()];
                machineHistory2 = new String[ja.length()];
                machineImageURL = new String[ja.length()];
                machineBigImageURL = new String[ja.length()];

                JSONObject jo;

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);

                    machineID[i] = jo.getString("id");
                    machineCode[i] = jo.getString("code");
                    machineType[i] = jo.getString("type");
                    machineCashCollect[i] = jo.getString("cashcollect");

                    machineInstallDate[i] = jo.getString("startdate");

                    machineFromBranch[i] = jo.getString("frombranch");
                    machineFromDate[i] = jo.getString("fromdate");

                    // A frombranch of "0" marks a machine with no previous branch. Both history
                    // slots then get the same fixed text, and branchname and branchdescription are
                    // not read, so those keys may be absent.
                    if(machineFromBranch[i].equals("0")) {
                        machineHistory1[i] = "ไม่มีข้อมูล";
                        machineHistory2[i] = "ไม่มีข้อมูล";
                    }
                    else {
                        // For any other frombranch value, both keys are required; if either is
                        // missing, the whole parse fails.
                        machineHistory1[i] = "ยกจาก" + jo.getString("branchname") + " (" + jo.getString("branchdescription") + ")";
                        // The date is reformatted through parseDate. If fromdate does not match
                        // yyyy-MM-dd, parseDate returns null and the concatenation appends "null".
                        machineHistory2[i] = "ยกเมื่อ " + parseDate(machineFromDate[i]);
                    }

                    machineImageURL[i] = jo.getString("image1");
                    machineBigImageURL[i] = jo.getString("image2");
                }
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void BringMachineFromWarehouse() {
        // These locals shadow the fields of the same names, so a move request never touches the
        // reply cached for the list.
        String result = "";
        String line = "";

        globalMachineID gm = globalMachineID.getInstance();

        try {
            URL url1 = new URL(urladdress2);
            HttpURLConnection con1 = (HttpURLConnection) url1.openConnection();
            con1.setRequestMethod("POST");
            con1.setDoOutput(true);
            con1.setDoInput(true);
            OutputStream os1 = con1.getOutputStream();
            BufferedWriter bw1 = new BufferedWriter(new OutputStreamWriter(os1,"UTF-8"));
            // Both values are URL-encoded. The machine ID is the one stored when the row was
            // tapped, and the branch is sent under the key "branch".
            String post_data = URLEncoder.encode("machineid","UTF-8") + "=" + URLEncoder.encode(gm.getData(),"UTF-8") + "&"
                    + URLEncoder.encode("branch","UTF-8") + "=" + URLEncoder.encode(branchID,"UTF-8");

            bw1.write(post_data);
            bw1.flush();
            // Closing the writer sends the body before the response is requested below.
            bw1.close();

            is1 = new BufferedInputStream(con1.getInputStream());

            BufferedReader br1 = new BufferedReader(new InputStreamReader(is1));
            while ((line=br1.readLine())!=null) {
                // Lines are joined with no separator, unlike the list reader.
                result += line;
            }

            br1.close();
            is1.close();
            os1.close();
            con1.disconnect();

            try {
                JSONObject c = new JSONObject(result);
                String strStatusID = c.getString("StatusID");
                String strMessage = c.getString("Message");
                AlertDialog ad = new AlertDialog.Builder(this).create();
                // Only a StatusID of "1" counts as success and lowers check1; any other value gets
                // the failure title.
                if (strStatusID.equals("1")) {
                    ad.setTitle("ย้ายเครื่องเล่นเข้าสาขาเรียบร้อย");
                    check1--;
                } else {
                    ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                }
                // A message is set only for these two known server texts. Any other Message leaves
                // the dialog with only a title.
                if (strMessage.equals("Cannot write to DB")) {
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                } else if (strMessage.equals("Database cannot connect")) {
                    ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                }
                ad.setButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The list reloads only after the user closes this dialog. If the reply is
                        // not valid JSON, no dialog appears and the list is not refreshed.
                        updateWarehouseListView();
                    }
                });
                ad.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            // A network failure is only logged; the user sees no dialog.
            e.printStackTrace();
        }
    }

    /**
     * Converts yyyy-MM-dd into d/M/yyyy, which drops leading zeros. A month of 03 and a day of 09
     * come out as 9/3 followed by the unchanged year.
     */
    public String parseDate(String d) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            // parse(String) reads from the start of the text and may ignore trailing characters,
            // so a value with a time part after the date still parses.
            date = inputFormat.parse(d);
            str = outputFormat.format(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns null when the input does not match the pattern.
        return str;
    }
}
