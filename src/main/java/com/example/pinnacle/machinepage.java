/*
 * Lists the machines assigned to the current branch with a total count, and lets the user edit one
 * or move it to the warehouse. onCreate reads the base URL, user ID, branch ID and branch name
 * from shared singletons and wires three navigation buttons. It then calls updateListView, which
 * posts the branch ID through collectMachineData and fills seven parallel arrays indexed by row.
 * Tapping a row stores the machine ID in globalMachineID and opens a dialog showing its image.
 * Moving calls BringMachineToWarehouse, whose result dialog reloads the list when closed. The
 * Intents carry no extras, so the selection travels only through the singletons.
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
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class machinepage extends AppCompatActivity {

    /**
     * Endpoint for the branch's machine list; urladdress2 below is the endpoint that moves a
     * machine into the warehouse.
     */
    String urladdress;
    String urladdress2;
    /**
     * Shared by the read loop in collectMachineData; result keeps the last raw reply between
     * calls.
     */
    String line = null;
    String result = null;

    BufferedInputStream is;
    BufferedInputStream is1;

    /**
     * Row count of the last parsed reply as text, shown directly in tvMachineTotal.
     */
    String len;

    /**
     * Parallel arrays: the same index refers to the same machine in every array. Each successful
     * parse replaces all of them with arrays sized to the reply.
     */
    String[] machineID;
    String[] machineCode;
    String[] machineType;
    String[] machineCashCollect;
    String[] machineInstallDate;
    String[] machineImageURL;
    String[] machineBigImageURL;

    String branchID;
    String branchName;
    String userID;
    String globalurl;

    Boolean noData = true;
    String check;
    /**
     * Starts at 10. It is overwritten with the adapter's row count when a move is confirmed and
     * lowered by one when the server reports success.
     */
    int check1 = 10;

    TextView tvMachinePage;
    TextView tvMachineTotal;
    Button btnInsert;
    Button btnMachineWarehouse;
    Button btnMachineBack;

    ListView lvMachineList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machinepage);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        // The file names are appended with no separator, so the base URL must already end with a
        // path slash.
        urladdress = globalurl + "machine_reader.php";
        urladdress2 = globalurl + "machine_movetowarehouse.php";

        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        userID = singleToneClass.getData();

        globalBranchID gb = globalBranchID.getInstance();
        // Read once at creation. It is both the list filter and the branchid sent when moving a
        // machine.
        branchID = gb.getData();

        globalBranchName gn = globalBranchName.getInstance();
        branchName = gn.getData();

        tvMachinePage = (TextView)findViewById(R.id.tvMachinePage);
        // The heading is built once from the branch name read above and is not refreshed on
        // reload.
        tvMachinePage.setText("สาขา " + branchName);

        tvMachineTotal = (TextView)findViewById(R.id.tvMachineTotal);

        lvMachineList = (ListView) findViewById(R.id.lvMachineList);

        btnInsert = (Button)findViewById(R.id.btnMachineInsert);
        btnInsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), machine_insert.class);
                startActivity(intent);
            }
        });

        btnMachineBack = (Button)findViewById(R.id.btnMachineBack);
        btnMachineBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These buttons start new activities without finishing this one, so this screen
                // stays on the back stack.
                Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                startActivity(intent);
            }
        });

        btnMachineWarehouse = (Button)findViewById(R.id.btnMachineWarehouse);
        btnMachineWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), machine_warehouse.class);
                startActivity(intent);
            }
        });

        // The list is loaded once at creation. Later reloads come only from the move result
        // dialog.
        updateListView();
    }

    /**
     * The empty body does not call super, so the system back key does nothing here and the back
     * button is the way out.
     */
    public void onBackPressed() {

    }

    private void updateListView() {
        boolean checkData = collectMachineData();

        if(checkData) {
            // Shows the parsed row count, so an empty reply "[]" displays 0 with an empty list.
            tvMachineTotal.setText(len);

            // Arguments are positional. This adapter takes the install date where the warehouse
            // screen passes history text.
            MachineListView machineListView = new MachineListView(this, machineID, machineCode, machineType, machineCashCollect, machineInstallDate, machineImageURL, machineBigImageURL);
            lvMachineList.setAdapter(machineListView);
            // Registered again on every reload, replacing the previous listener together with the
            // arrays it reads.
            lvMachineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final Dialog dialog = new Dialog(machinepage.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.machine_choose);
                    // Not cancelable, so only the three buttons below can close it.
                    dialog.setCancelable(false);

                    globalMachineID gm = globalMachineID.getInstance();
                    // Stored before the dialog opens and left set even after Back. The editor and
                    // BringMachineToWarehouse both act on this shared value.
                    gm.setData(machineID[position]);

                    ImageView imgMachineChooseSelect = (ImageView)dialog.findViewById(R.id.imgMachineChooseSelect);
                    // The server sends a relative image path, which is joined onto the base URL
                    // before being handed to GetImageFromURL.
                    new GetImageFromURL(imgMachineChooseSelect).execute(globalurl + machineImageURL[position]);

                    TextView tvMachineChoose = (TextView)dialog.findViewById(R.id.tvMachineChoose);
                    tvMachineChoose.setText(machineCode[position]);

                    Button btnMachineEditChoose = (Button) dialog.findViewById(R.id.btnMachineEditChoose);
                    btnMachineEditChoose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), machine_edit.class);
                            // The dialog is dismissed before the editor starts, so it is not left
                            // over this activity on return.
                            dialog.cancel();
                            startActivity(intent);
                        }
                    });

                    Button btnMachineDeleteChoose = (Button) dialog.findViewById(R.id.btnMachineDeleteChoose);
                    btnMachineDeleteChoose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // Captures the row count at the moment of confirming, before the
                            // request is sent.
                            check1 = machineListView.getCount();
                            BringMachineToWarehouse();
                        }
                    });

                    Button btnMachineChooseBack = (Button) dialog.findViewById(R.id.btnMachineChooseBack);
                    btnMachineChooseBack.setOnClickListener(new View.OnClickListener() {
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
            // A failed fetch or parse shows a total of 0 and clears the list instead of leaving
            // stale rows.
            tvMachineTotal.setText("0");
            lvMachineList.setAdapter(null);
        }
    }

    /**
     * Returns true only when a reply was read and every element parsed. A missing key throws
     * inside the loop and returns false, after the arrays have already been replaced and partly
     * filled.
     */
    private boolean collectMachineData() {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();

            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // Sends a single form field. A branch ID of 12, for example, produces the body
            // branch=12.
            String post_data = URLEncoder.encode("branch","UTF-8") + "=" + URLEncoder.encode(branchID,"UTF-8");

            bw.write(post_data);
            bw.flush();
            // Closing the writer sends the body before the response is requested below.
            bw.close();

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
            os.close();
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
                // here and ends in the catch.
                JSONArray ja = new JSONArray(result);
                len = Integer.toString(ja.length());

                machineID = new String[ja.length()];
                machineCode = new String[ja.length()];
                machineType = new String[ja.length()];
                machineCashCollect = new String[ja.length()];
                machineInstallDate = new String[ja.length()];
                machineImageURL = new String[ja.length()];
                machineBigImageURL = new String[ja.length()];

                JSONObject jo;

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);

                    machineID[i] = jo.getString("id");
                    machineCode[i] = jo.getString("code");
                    machineType[i] = jo.getString("type");
                    machineCashCollect[i] = jo.getString("cashcollect");

                    // Stored as received, with no date reformatting on this screen.
                    machineInstallDate[i] = jo.getString("startdate");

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

    private void BringMachineToWarehouse() {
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
            // Both values are URL-encoded. The branch goes under the key "branchid", whereas the
            // warehouse screen sends "branch".
            String post_data = URLEncoder.encode("machineid","UTF-8") + "=" + URLEncoder.encode(gm.getData(),"UTF-8") + "&"
                    + URLEncoder.encode("branchid","UTF-8") + "=" + URLEncoder.encode(branchID,"UTF-8");

            bw1.write(post_data);
            bw1.flush();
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
                    ad.setTitle("บันทึกข้อมูลเข้าคลังสินค้าเรียบร้อย");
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
                        // The list and total reload only after the user closes this dialog, so the
                        // moved machine disappears at that point. A non-JSON reply shows no dialog
                        // and triggers no reload.
                        updateListView();
                    }
                });
                ad.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            // A network failure is only logged; the user sees no dialog and the list stays as it
            // was.
            e.printStackTrace();
        }
    }
}
