/*
 * Edits which branches an employee may see. onCreate loads every branch into the parallel arrays
 * branchID, branchname, branchdescription and branchCheck, and hands branchCheck to the
 * branchrightlistview adapter. It fills the employee spinner through assignrightforbutton's static
 * helpers. Picking an employee fetches their stored branchright, and showRight ticks the rows from
 * it. Taps and the all box edit branchCheck in place for the adapter to redraw, and saving turns
 * the ticks back into a right string posted through assignrightforbutton.saveRight.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives an employee the branches selectbranch lists for them: the branches are ticked from
 * getemployeebranchright.php, and saving sends "{id}" for each ticked branch, or "all" when
 * chkPCBRall is checked, as the employee's branchright.
 */
public class assignrightforbranch extends AppCompatActivity {

    /**
     * registerby is the id stored at login; employee is the id picked in the spinner, and it is
     * empty while the prompt is shown.
     */
    String globalurl, registerby, employee;
    String[] branchID, branchname, branchdescription;
    /**
     * Read by the adapter on every redraw; null means the branch load failed, which showRight and
     * the save check rely on.
     */
    Boolean[] branchCheck;
    /**
     * Length of the four branch arrays.
     */
    int count;
    /** Spinner entries and their employee ids, index for index; 0 is the prompt. */
    List<String> lemployee = new ArrayList<>();
    List<String> lemployeeID = new ArrayList<>();

    Spinner spPCBRemployee;
    CheckBox chkPCBRall;
    ListView lvPCBR;
    TextView tvPCBRcount;
    Button btnPCBRsave, btnPCBRback;
    /**
     * Built only after a successful load, so it is null whenever branchCheck is.
     */
    branchrightlistview brlv;

    /**
     * Empty, so the system back key does nothing and the screen is left through btnPCBRback.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignrightforbranch);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        registerby = singleToneClass.getData();

        tvPCBRcount = (TextView) findViewById(R.id.tvPCBRcount);
        lvPCBR = (ListView) findViewById(R.id.lvPCBR);
        chkPCBRall = (CheckBox) findViewById(R.id.chkPCBRall);
        // The list and the all box get their listeners only after a successful load.
        if (collectBranchData()) {
            tvPCBRcount.setText(Integer.toString(count) + " สาขา");
            brlv = new branchrightlistview(this, branchCheck, branchname, branchdescription);
            lvPCBR.setAdapter(brlv);
            lvPCBR.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a row flips its entry; a branch taken out ends the right to all.
                    branchCheck[position] = !branchCheck[position];
                    // Ticking every row by hand leaves the box unchecked, so saving then sends
                    // each id rather than "all".
                    if (!branchCheck[position]) chkPCBRall.setChecked(false);
                    brlv.notifyDataSetChanged();
                }
            });
            chkPCBRall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking ticks every row; unchecking clears every row instead of restoring
                    // the earlier ticks.
                    showRight(chkPCBRall.isChecked() ? "all" : "");
                }
            });
        } else {
            tvPCBRcount.setText("0 สาขา");
            lvPCBR.setAdapter(null);
        }

        spPCBRemployee = (Spinner) findViewById(R.id.spPCBRemployee);
        // The prompt goes in first with an empty id, so spinner positions match lemployeeID and
        // the helper appends employees after it.
        lemployee.add(0, "เลือกพนักงาน");
        lemployeeID.add(0, "");
        // If the load fails, only the prompt is left.
        assignrightforbutton.collectEmployeeData(globalurl, lemployee, lemployeeID);
        ArrayAdapter<String> employeeadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lemployee);
        employeeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPCBRemployee.setAdapter(employeeadapter);
        spPCBRemployee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives the empty id, which makes saving refuse.
                employee = lemployeeID.get(position);
                String right = null;
                if (position > 0) {
                    // A failed lookup returns null, which is treated below as no rights.
                    right = assignrightforbutton.postData(globalurl + "getemployeebranchright.php", "id", employee, "branchright");
                }
                showRight(right == null ? "" : right);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnPCBRsave = (Button) findViewById(R.id.btnPCBRsave);
        btnPCBRsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses when no employee is picked or the branches never loaded.
                if (employee == null || employee.isEmpty() || branchCheck == null) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(assignrightforbranch.this);
                    ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
                    ad.setMessage("กรุณาเลือกพนักงาน");
                    ad.setPositiveButton("Close", null);
                    ad.show();
                    return;
                }
                String branchright = "";
                // With the box checked, the row ticks are ignored.
                if (chkPCBRall.isChecked()) {
                    branchright = "all";
                } else {
                    for (int i = 0; i < count; i++) {
                        // Ids are joined in list order: ticked branches 3 and 7 give "{3}{7}", and
                        // no ticks give an empty right.
                        if (branchCheck[i]) branchright += "{" + branchID[i] + "}";
                    }
                }
                // The screen stays open after the outcome dialog, so another employee can be
                // picked.
                assignrightforbutton.saveRight(assignrightforbranch.this, globalurl + "updateemployeebranchright.php",
                        "branchright", branchright, employee, registerby);
            }
        });

        btnPCBRback = (Button) findViewById(R.id.btnPCBRback);
        btnPCBRback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menu is started on top without finishing this screen.
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Ticks the branches a right holds, read as selectbranch reads it: "all" is every branch,
     * otherwise each branch whose "{id}" it contains.
     */
    private void showRight(String branchright) {
        // Returns when the load failed, which also keeps brlv, null in that case, untouched.
        if (branchCheck == null) return;
        chkPCBRall.setChecked(branchright.equals("all"));
        for (int i = 0; i < count; i++) {
            // The braces keep ids apart: a right of "{12}" does not tick branch 1, because "{1}"
            // is not a substring of it.
            branchCheck[i] = branchright.equals("all") || branchright.contains("{" + branchID[i] + "}");
        }
        brlv.notifyDataSetChanged();
    }

    /**
     * Reads every branch from branch_reader3.php, as selectbranch does, with nothing ticked.
     */
    private boolean collectBranchData() {
        try {
            URL url = new URL(globalurl + "branch_reader3.php");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The only form value is an empty searchtext.
            bw.write(URLEncoder.encode("searchtext", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8"));
            bw.flush();
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            br.close();
            is.close();
            con.disconnect();

            JSONArray ja = new JSONArray(sb.toString());
            // An empty array still succeeds, giving count 0 and an empty list.
            count = ja.length();
            branchCheck = new Boolean[count];
            branchID = new String[count];
            branchname = new String[count];
            branchdescription = new String[count];
            for (int i = 0; i < count; i++) {
                JSONObject jo = ja.getJSONObject(i);
                branchCheck[i] = false;
                branchID[i] = jo.getString("id");
                branchname[i] = jo.getString("branch");
                branchdescription[i] = jo.getString("description");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also discards arrays left half-filled by an exception, so a partial list is never shown.
        branchCheck = null;
        return false;
    }
}
