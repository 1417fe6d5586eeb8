/*
 * Edits which menu buttons an employee may use. The static token and tokenButton arrays pair each
 * "{n}" right with a menu button, whose caption is read by inflating the menu layout. rightCheck
 * holds one tick per token and is shared with the branchrightlistview adapter, which redraws from
 * it. Choosing an employee fetches their buttonright through postData and ticks each token it
 * contains; saving joins the ticked tokens and posts them through saveRight. collectEmployeeData,
 * postData and saveRight are static so that assignrightforbranch reuses them with its own scripts
 * and field.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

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
 * Gives an employee the menu's button rights: every "{n}" token that menu tests, listed by the
 * text of the button it shows, ticked from getemployeebuttonright.php. Saving sends the ticked
 * tokens, joined, as the employee's buttonright.
 */
public class assignrightforbutton extends AppCompatActivity {

    /** The tokens menu tests and the buttons they show, index for index. */
    static final String[] token = {"{2}", "{3}", "{4}", "{5}", "{6}", "{8}", "{13}", "{14}", "{15}", "{16}", "{17}", "{22}", "{23}",
            "{24}", "{25}", "{26}", "{27}", "{28}", "{29}", "{30}", "{31}", "{32}", "{33}", "{34}", "{35}", "{36}", "{37}", "{38}",
            "{39}", "{42}", "{43}", "{44}", "{45}", "{46}", "{47}", "{48}"};
    /**
     * Must keep the same length and order as token: entry i labels token i, and a shorter array
     * would throw in the onCreate loop.
     */
    static final int[] tokenButton = {R.id.button4, R.id.button5, R.id.button7, R.id.button8, R.id.button9, R.id.btnMenuToken,
            R.id.btnIMitem, R.id.btnWDitem, R.id.btnCFitem, R.id.btnRTitem, R.id.btnRIC, R.id.btnCBS, R.id.btnCMS, R.id.btnASR,
            R.id.btnPCBR, R.id.btnCUTM, R.id.btnSupplierName, R.id.btnBankManage, R.id.button29, R.id.button30, R.id.button31,
            R.id.button32, R.id.button33, R.id.button34, R.id.button35, R.id.button36, R.id.button37, R.id.button38, R.id.button39,
            R.id.button42, R.id.button43, R.id.button44, R.id.button45, R.id.button46, R.id.button47, R.id.button48};

    String globalurl, registerby, employee;
    /**
     * Both arrays are sized from token, so a new token needs no change here.
     */
    String[] buttonname = new String[token.length];
    /**
     * Boxed Booleans, so each entry must be set before the first tap; the loop in onCreate sets
     * them all to false.
     */
    Boolean[] rightCheck = new Boolean[token.length];
    /** Spinner entries and their employee ids, index for index; 0 is the prompt. */
    List<String> lemployee = new ArrayList<>();
    List<String> lemployeeID = new ArrayList<>();

    Spinner spASRemployee;
    ListView lvASR;
    Button btnASRsave, btnASRback;
    branchrightlistview brlv;

    /**
     * Empty, so the system back key does nothing and the screen is left through btnASRback.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignrightforbutton);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        registerby = singleToneClass.getData();

        // Each token is labelled with its button's text, as the menu shows it.
        View menuView = getLayoutInflater().inflate(R.layout.activity_menu, null);
        // Runs before the adapter is built, so the adapter never sees a null caption or tick.
        for (int i = 0; i < token.length; i++) {
            // Each id in tokenButton must be a Button in activity_menu; the inflated view is never
            // attached, and only its captions are read.
            buttonname[i] = ((Button) menuView.findViewById(tokenButton[i])).getText().toString();
            rightCheck[i] = false;
        }

        lvASR = (ListView) findViewById(R.id.lvASR);
        // The tick array fills the check slot, the caption the name slot and the token the
        // description slot, where assignrightforbranch puts branch name and description.
        brlv = new branchrightlistview(this, rightCheck, buttonname, token);
        lvASR.setAdapter(brlv);
        lvASR.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row flips its entry, and the redraw shows or hides its check mark.
                rightCheck[position] = !rightCheck[position];
                brlv.notifyDataSetChanged();
            }
        });

        spASRemployee = (Spinner) findViewById(R.id.spASRemployee);
        // The prompt is index 0 with an empty id, keeping spinner positions and lemployeeID
        // aligned; employees are appended after it.
        lemployee.add(0, "เลือกพนักงาน");
        lemployeeID.add(0, "");
        collectEmployeeData(globalurl, lemployee, lemployeeID);
        ArrayAdapter<String> employeeadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lemployee);
        employeeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spASRemployee.setAdapter(employeeadapter);
        spASRemployee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The prompt gives an empty id, which makes saving refuse.
                employee = lemployeeID.get(position);
                String right = null;
                if (position > 0) {
                    // The prompt is never looked up and any failure returns null; both become an
                    // empty right that clears every tick.
                    right = postData(globalurl + "getemployeebuttonright.php", "id", employee, "buttonright");
                }
                if (right == null) right = "";
                for (int i = 0; i < token.length; i++) {
                    // Tokens carry their braces, so a right of "{2}{13}" ticks {2} and {13} but
                    // not {3}, since "{3}" does not occur in "{13}".
                    rightCheck[i] = right.contains(token[i]);
                }
                brlv.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnASRsave = (Button) findViewById(R.id.btnASRsave);
        btnASRsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the employee is checked; an employee with no ticks is saved with an empty
                // right.
                if (employee == null || employee.isEmpty()) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(assignrightforbutton.this);
                    ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
                    ad.setMessage("กรุณาเลือกพนักงาน");
                    ad.setPositiveButton("Close", null);
                    ad.show();
                    return;
                }
                String buttonright = "";
                for (int i = 0; i < token.length; i++) {
                    // Tokens are joined in array order, not tap order: ticking {5} and then {2}
                    // sends "{2}{5}".
                    if (rightCheck[i]) buttonright += token[i];
                }
                // The screen stays open after the outcome dialog, so another employee can be
                // edited.
                saveRight(assignrightforbutton.this, globalurl + "updateemployeebuttonright.php",
                        "buttonright", buttonright, employee, registerby);
            }
        });

        btnASRback = (Button) findViewById(R.id.btnASRback);
        btnASRback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menu is started on top without finishing this screen.
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds the active employees from employee_reader2.php to the spinner lists, shown as
     * "name surname (nickname)".
     */
    static void collectEmployeeData(String globalurl, List<String> lemployee, List<String> lemployeeID) {
        try {
            URL url = new URL(globalurl + "employee_reader2.php");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // A plain GET with no form body.
            con.setRequestMethod("GET");
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            con.disconnect();
            JSONArray ja = new JSONArray(sb.toString());
            // The first bad object or failed read stops the loop, and the entries already added
            // are kept.
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                lemployeeID.add(jo.getString("id"));
                lemployee.add(jo.getString("name") + " " + jo.getString("surname") + " (" + jo.getString("nickname") + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one field and returns the given key of the first object of the JSON array that comes
     * back, or null on any failure, as menu's getEmployeeButtonRight does.
     */
    static String postData(String urladdress, String field, String value, String key) {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // A single form field, such as id set to the chosen employee.
            bw.write(URLEncoder.encode(field, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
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
            os.close();
            con.disconnect();
            // Only the first object is read; an empty array throws, and the method returns null as
            // for any other failure.
            return new JSONArray(sb.toString()).getJSONObject(0).getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the employee's new right and shows the outcome, as suppliername's insert does.
     */
    static void saveRight(AppCompatActivity activity, String urladdress, String field, String right, String id, String registerby) {
        // Built on the calling activity, so the outcome shows over whichever screen called.
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.setPositiveButton("CLOSE", null);
        // These stand when the request or the parse fails, so any failure shows the
        // connection-failure text.
        String strStatusID = "0";
        String strMessage = "Database cannot connect";
        try {
            URL url = new URL(urladdress);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Three fields in a fixed order; the braces are percent-encoded, so a right of
            // "{2}{5}" travels as %7B2%7D%7B5%7D.
            String post_data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8") + "&"
                    + URLEncoder.encode(field, "UTF-8") + "=" + URLEncoder.encode(right, "UTF-8") + "&"
                    + URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            // The reply lines are joined with no separator and parsed as one JSON object holding
            // StatusID and Message.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "iso-8859-1"));
            String result = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            httpURLConnection.disconnect();
            JSONObject c = new JSONObject(result);
            strStatusID = c.getString("StatusID");
            strMessage = c.getString("Message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only StatusID "1" counts as success, and the success dialog has a title but no message.
        if (strStatusID.equals("1")) {
            ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
        } else {
            ad.setTitle("การบันทึกข้อมูลล้มเหลว");
            // Two known messages get Thai text; any other failure shows the title alone.
            if (strMessage.equals("Cannot write to Database"))
                ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
            else if (strMessage.equals("Database cannot connect"))
                ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
        }
        // CLOSE has no listener, so dismissing the dialog leaves the caller on its own screen.
        ad.show();
    }
}
