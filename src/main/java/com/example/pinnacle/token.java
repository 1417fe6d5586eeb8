/*
 * Records a change to a branch's token amount. onCreate reads the base URL, user and branch from
 * singletons, then POSTs the branch ID to two endpoints: getTotalToken reads the current sum and
 * getTokenType the current type, both turning a JSON null into "0". If either returns null the
 * screen shows a toast and closes; otherwise the type radio is preselected, and the input layout
 * becomes visible only when the sum is zero. SaveTokenData checks the date and amount, signs the
 * amount from the plus/minus radio, maps the type radio to "1" to "3" and passes everything to
 * BackgroundWorker as a "token_insert" action.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class token extends AppCompatActivity {
    Button btnTKback, btnTKOK;
    LinearLayout layoutTK;
    DatePickerDialog picker;
    RadioGroup rdgTKtype, rdgTKcointype;
    EditText edtTKDate, edtTKamount;
    /**
     * totaltoken and totaltokentype hold the server values from onCreate; SaveTokenData later
     * overwrites totaltokentype with the user's choice, and tokendate holds the picked date text.
     */
    String globalurl, urladdress, urladdress2, registerby, branchID, branchName, tokendate, tkamount, totaltoken, totaltokentype;
    /**
     * Stays true until a date is picked, and SaveTokenData refuses to save while it is true.
     */
    Boolean datenofill = true;
    TextView tvTKBranch, tvTKtotal;
    NumberFormat nt;

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "gettotaltoken.php";
        urladdress2 = globalurl + "gettokentype.php";
        // Groups thousands with commas: 1500000 is formatted as "1,500,000".
        nt = new DecimalFormat("#,###");

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby = singleToneClass1.getData();
        globalBranchID gb = globalBranchID.getInstance();
        branchID = gb.getData();
        globalBranchName gn = globalBranchName.getInstance();
        branchName = gn.getData();

        tvTKBranch = (TextView) findViewById(R.id.tvTKBranch);
        tvTKBranch.setText("สาขา " + branchName);

        layoutTK = (LinearLayout) findViewById(R.id.layoutTK);
        rdgTKcointype = (RadioGroup) findViewById(R.id.rdgTKcointype);

        // Hidden by default; only the zero-total branch below makes it visible.
        layoutTK.setVisibility(View.INVISIBLE);
        tvTKtotal = (TextView) findViewById(R.id.tvTKtotal);
        totaltoken = getTotalToken(branchID);
        // Both lookups return null on any request or parse failure, and the screen then closes.
        totaltokentype = getTokenType(branchID);
        if (totaltoken == null || totaltokentype == null) {
            Toast.makeText(token.this, "ไม่สามารถเชื่อมต่อฐานข้อมูลได้", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // A type of "0", meaning the server had none, is neither "1" nor "2", so rdTKtype3 is
        // checked.
        if (totaltokentype.equals("1")) {
            rdgTKcointype.check(R.id.rdTKtype1);
        } else if (totaltokentype.equals("2")) {
            rdgTKcointype.check(R.id.rdTKtype2);
        } else {
            rdgTKcointype.check(R.id.rdTKtype3);
        }

        // Parsed as a double so "0.00" also counts as zero; only then is the input layout shown.
        if (Double.parseDouble(totaltoken) == 0) {
            // The total is requested again and parsed as an int for display.
            tvTKtotal.setText("วงเงินปัจจุบัน = " + nt.format(Integer.parseInt(getTotalToken(branchID))));
            layoutTK.setVisibility(View.VISIBLE);
        } else {
            // Same total label with the current type appended in parentheses.
            tvTKtotal.setText("วงเงินปัจจุบัน = " + nt.format(Integer.parseInt(getTotalToken(branchID))) + " (แบบ " + totaltokentype + ")");
        }

        edtTKDate = (EditText) findViewById(R.id.edtTKDate);
        // TYPE_NULL keeps the soft keyboard closed, so the date can only come from the picker.
        edtTKDate.setInputType(InputType.TYPE_NULL);
        edtTKDate.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // The picker opens on today's date.
                                             final Calendar cldr = Calendar.getInstance();
                                             int day = cldr.get(Calendar.DAY_OF_MONTH);
                                             int month = cldr.get(Calendar.MONTH);
                                             int year = cldr.get(Calendar.YEAR);
                                             // date picker dialog
                                             picker = new DatePickerDialog(token.this,
                                                     new DatePickerDialog.OnDateSetListener() {
                                                         @Override
                                                         public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                             // monthOfYear is 0-based, so day 5 with monthOfYear
                                                             // 2 gives "5/3/" followed by the year, with no zero
                                                             // padding.
                                                             edtTKDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                                             datenofill = false;
                                                             // This text is the date string sent to the server on
                                                             // save.
                                                             tokendate = edtTKDate.getText().toString();
                                                         }
                                                     }, year, month, day);
                                             picker.show();
                                         }
                                     }

        );

        edtTKamount = (EditText) findViewById(R.id.edtTKamount);
        rdgTKtype = (RadioGroup) findViewById(R.id.rdgTKtype);

        btnTKback = (Button) findViewById(R.id.btnTKback);
        btnTKback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opens branch selection on top of this activity without finishing it.
                Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                startActivity(intent);
            }
        });

        btnTKOK = (Button) findViewById(R.id.btnTKOK);
        btnTKOK.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SaveTokenData();
            }
        });
    }

    /**
     * POSTs branchid and reads "type" from the JSON reply; getString returns the text "null" for a
     * JSON null, which becomes "0". Any exception returns null, which onCreate treats as a
     * connection failure.
     */
    private String getTokenType(String bID) {
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(bID, "UTF-8");
            bw.write(post_data);
            bw.flush();
            // Closing the writer completes the body before getInputStream sends the request.
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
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
            JSONObject c = new JSONObject(result);
            // A missing "type" key throws, so the method returns null.
            String str = c.getString("type");
            if (str.equals("null")) {
                str = "0";
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same request shape as getTokenType against the total endpoint, reading "sum" and mapping a
     * JSON null to "0".
     */
    private String getTotalToken(String bID) {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(bID, "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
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
            JSONObject c = new JSONObject(result);
            // A missing "sum" key throws, so the method returns null.
            String str = c.getString("sum");
            if (str.equals("null")) {
                str = "0";
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks the date first, then the amount; each failure shows an alert, focuses the field and
     * returns false. The amount is checked only for emptiness, not for being a number.
     */
    private Boolean SaveTokenData() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ");
        ad.setPositiveButton("Close", null);
        if (datenofill) {
            ad.setMessage("กรุณาใส่ข้อมูลวันที่เปลี่ยนวงเงิน");
            ad.show();
            edtTKDate.requestFocus();
            return false;
        }
        tkamount = edtTKamount.getText().toString();
        if (tkamount.isEmpty()) {
            ad.setMessage("กรุณาใส่จำนวนวงเงิน");
            ad.show();
            edtTKamount.requestFocus();
            return false;
        }
        if (rdgTKtype.getCheckedRadioButtonId() == R.id.rdMinus) {
            // The minus radio turns "500" into "-500" before sending.
            tkamount = "-" + tkamount;
        }
        // Any choice other than type1 or type2, including no selection, sends "3".
        if (rdgTKcointype.getCheckedRadioButtonId() == R.id.rdTKtype1) {
            totaltokentype = "1";
        } else if (rdgTKcointype.getCheckedRadioButtonId() == R.id.rdTKtype2) {
            totaltokentype = "2";
        } else {
            totaltokentype = "3";
        }
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        // Arguments in order: action name, date text, branch ID, signed amount, type and user;
        // true means the task was started, not that the save succeeded.
        backgroundWorker.execute("token_insert", tokendate, branchID, tkamount, totaltokentype, registerby);
        return true;
    }
}
