/*
 * Shows the list of branches. On creation it reads the shared base URL and user id from
 * singletons, then downloads a JSON array from the branch reader endpoint. It splits each object
 * into parallel String arrays, one array per field and one index per branch, and hands them to a
 * branchlistview adapter. Tapping a row stores that branch's id and name in shared holders and
 * opens a dialog with back, edit and remove buttons. Remove asks for confirmation, then sends the
 * action, the branch id and the user id to a BackgroundWorker.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Branch list screen; the parallel arrays below are shared by the adapter and the row click
 * handlers, which index them by list position.
 */
public class branchmanage extends AppCompatActivity {

    //data
    String len, strg, urladdress, globalurl, userID;
    /**
     * One array per JSON field, all the same length, where index i in every array describes the
     * same branch; they are replaced on each successful download.
     */
    String[] branchid, branch, description, startservicedate,
            zone, region, cluster, partner, contract, endcontractdate, area,
            deposit, depositvat, igp, gp, gpvattype, gpwht, gpmin,
            salary, rent, rentvattype, rentwht, machinecondition, elec,
            other, copyright, police;

    //component
    Button btnBMinsert, btnBMback, btnBMDback, btnBMDedit, btnBMDremove;
    TextView tvBMamount, tvBMDheader;
    ListView lvBM;

    /**
     * Overridden with an empty body, so the system back key does nothing here and the screen is
     * left only through its own buttons.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branchmanage);
        getSupportActionBar().hide();

        //get global URL
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        // Endpoint is the shared base URL with the reader script name appended, so the base must
        // already end with a path separator.
        urladdress = globalurl + "branch_reader.php";
        //get user id
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        // Kept so a removal request can say which user made it.
        userID =singleToneClass.getData();

        tvBMamount = (TextView) findViewById(R.id.tvBMamount);
        lvBM = (ListView) findViewById(R.id.lvBM);

        btnBMinsert = (Button) findViewById(R.id.btnBMinsert);
        btnBMinsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goto_next = new Intent(getApplicationContext(), branch_register.class);
                startActivity(goto_next);
            }
        });

        btnBMback = (Button) findViewById(R.id.btnBMback);
        btnBMback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the menu activity as a new start instead of finishing this one.
                Intent goto_next = new Intent(getApplicationContext(), menu.class);
                startActivity(goto_next);
            }
        });

        // Runs once per creation; nothing else here reloads the list.
        updateBranchListView();
    }

    /**
     * Fills the count label and the list from collectBranchData, or shows a count of zero and an
     * empty list when the download or parsing fails.
     */
    private void updateBranchListView() {
        // collectBranchData must run first because it sets len and every array that the adapter
        // and click handlers read.
        if (collectBranchData() == true) {
            // With a two-object response, len is "2" and the label reads "จำนวน 2 สาขา"; an empty
            // array "[]" gives "0" and an empty list.
            tvBMamount.setText("จำนวน "+len+" สาขา");
            final branchlistview blv = new branchlistview
                    (this, branchid, branch, description, startservicedate,
                            zone, region, cluster, partner, contract, endcontractdate, area,
                            deposit, depositvat, gp, igp, gpvattype, gpwht, gpmin,
                            rent, rentvattype, rentwht, machinecondition, salary, elec,
                            other, copyright, police);
            lvBM.setAdapter(blv);
            lvBM.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    //set global branchid
                    globalBranchID gb = globalBranchID.getInstance();
                    // The tapped branch's id and name go into shared holders so the value survives
                    // after this screen opens another activity.
                    gb.setData(branchid[position]);

                    //set global branchname
                    globalBranchName gn =globalBranchName.getInstance();
                    gn.setData(branch[position]);

                    final Dialog dialog2 = new Dialog(branchmanage.this);
                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog2.setContentView(R.layout.branchmanagedialog);
                    // Not cancelable, so the back key and outside taps do not close it; only its
                    // three buttons do.
                    dialog2.setCancelable(false);
                    tvBMDheader = dialog2.findViewById(R.id.tvBMDheader);
                    tvBMDheader.setText("สาขา "+branch[position]);

                    btnBMDback = dialog2.findViewById(R.id.btnBMDback);
                    btnBMDback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog2.cancel();
                        }
                    });

                    btnBMDedit = dialog2.findViewById(R.id.btnBMDedit);
                    btnBMDedit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is closed before the edit screen starts, so it is not
                            // left showing when the user comes back.
                            dialog2.cancel();
                            Intent goto_next = new Intent(getApplicationContext(), branch_edit.class);
                            startActivity(goto_next);
                        }
                    });

                    btnBMDremove = dialog2.findViewById(R.id.btnBMDremove);
                    btnBMDremove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The menu dialog is closed first and a separate confirmation dialog
                            // takes its place.
                            dialog2.cancel();
                            AlertDialog.Builder ad = new AlertDialog.Builder(branchmanage.this);
                            ad.setTitle("กรุณายืนยันการลบข้อมูลสาขา");
                            ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                    BackgroundWorker backgroundWorker = new BackgroundWorker(branchmanage.this);
                                    // The removal request carries three arguments in this order:
                                    // the action name, the id of the tapped branch and the stored
                                    // user id.
                                    backgroundWorker.execute("branch_remove", branchid[position], userID);
                                }
                            });
                            ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                }
                            });
                            ad.show();
                        }
                    });

                    dialog2.show();
                }

            });
        } else {
            tvBMamount.setText("จำนวน "+"0"+" สาขา");
            // Clearing the adapter removes any rows left from an earlier load.
            lvBM.setAdapter(null);
        }
    }

    /**
     * Downloads the branch JSON with a GET, reads the whole body as text and parses it into the
     * field arrays. It returns true on success. Any network, read or JSON error is printed and
     * gives false, and then the arrays may be left partly filled.
     */
    private boolean collectBranchData() {
        InputStream is = null;
        BufferedReader br = null;
        String result = null;

        try {
            //collect Branch Data
            //Download JSON Data
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            //Read JSON Data
            //set con method
            con.setRequestMethod("GET");
            is = new BufferedInputStream(con.getInputStream());
            //read InputStream and convert to string
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            // The strg field serves as the loop variable; each line gets its newline back, which
            // JSON parsing ignores.
            while ((strg = br.readLine()) != null) {
                sb.append(strg + "\n");
            }

            // The body is fully buffered before parsing, and the stream and connection are closed
            // only on this path; an exception thrown earlier skips these closes.
            result = sb.toString();
            //close buffer and inputstream
            br.close();
            is.close();
            con.disconnect();

            //Convert JSON Data
            //check result
            if (result != null) {
                //Convert String to JSON Array
                JSONArray ja = new JSONArray(result);
                //get data
                len = Integer.toString(ja.length());
                // Every array is sized to the response length, so index i is valid in all of them
                // for each object i.
                branchid = new String[ja.length()];
                branch = new String[ja.length()];
                description = new String[ja.length()];
                startservicedate = new String[ja.length()];
                zone = new String[ja.length()];
                region = new String[ja.length()];
                cluster = new String[ja.length()];
                partner = new String[ja.length()];
                contract = new String[ja.length()];
                endcontractdate = new String[ja.length()];
                area = new String[ja.length()];
                deposit = new String[ja.length()];
                depositvat = new String[ja.length()];
                gp = new String[ja.length()];
                igp = new String[ja.length()];
                gpvattype = new String[ja.length()];
                gpwht =  new String[ja.length()];
                gpmin = new String[ja.length()];
                rent = new String[ja.length()];
                rentvattype = new String[ja.length()];
                rentwht = new String[ja.length()];
                machinecondition = new String[ja.length()];
                salary = new String[ja.length()];
                elec = new String[ja.length()];
                other = new String[ja.length()];
                copyright = new String[ja.length()];
                police = new String[ja.length()];

                // getString throws JSONException when a key is missing, which aborts the loop and
                // makes the method return false.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    branchid[i] = jo.getString("id");
                    branch[i] = jo.getString("branch");
                    description[i] = jo.getString("description");
                    startservicedate[i] = jo.getString("startservicedate");
                    zone[i]  = jo.getString("zone");
                    region[i] = jo.getString("region");
                    cluster[i] = jo.getString("cluster");
                    partner[i] = jo.getString("partner");
                    contract[i] = jo.getString("contract");
                    endcontractdate[i] = jo.getString("endcontractdate");
                    area[i] = jo.getString("area");
                    deposit[i] = jo.getString("deposit");
                    depositvat[i] = jo.getString("depositvat");
                    gp[i] = jo.getString("gp");
                    igp[i] = jo.getString("igp");
                    gpvattype[i] = jo.getString("gpvattype");
                    gpwht[i] = jo.getString("gpwht");
                    // Three JSON keys differ from the array names: "min" fills gpmin, "electric"
                    // fills elec and "otherexpense" fills other.
                    gpmin[i] = jo.getString("min");
                    rent[i] = jo.getString("rent");
                    rentvattype[i] = jo.getString("rentvattype");
                    rentwht[i] = jo.getString("rentwht");
                    machinecondition[i] = jo.getString("machinecondition");
                    salary[i] = jo.getString("salary");
                    elec[i] = jo.getString("electric");
                    other[i] = jo.getString("otherexpense");
                    copyright[i] = jo.getString("copyright");
                    police[i] = jo.getString("police");
                }
                return true;
            } else {
                return false;
            }
        } catch(JSONException e){
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
        // Reached only after a caught exception.
        return false;
    }
}
