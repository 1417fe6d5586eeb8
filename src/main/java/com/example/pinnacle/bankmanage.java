/*
 * Manages bank accounts on one screen. onCreate builds both script URLs from the globalURLClass
 * base, reads the registering user from singleToneClass, wires the form and loads the list.
 * collectBankData fills six parallel arrays from a GET reply, and updateBankList hands five of
 * them to a bankview adapter. InsertBankData checks the form, posts the fields with the account
 * type taken from the spinner and the user id, and on a success reply clears the form and reloads
 * the list from the server.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the company's bank accounts through bankview and posts new ones; a twin of suppliername.
 * The account type sent is the spinner position: 1 current, 2 savings, 3 fixed deposit.
 */
public class bankmanage extends AppCompatActivity {
    ListView lvBM;
    Button btnBMinsert, btnBMback;
    EditText edtBMcallname, edtBMname, edtBMaccountname, edtBMaccountnumber;
    Spinner spBMaccounttype;
    /**
     * Starts true so an insert is refused until a real account type is picked; the spinner
     * listener keeps it in step with the selection.
     */
    Boolean noaccounttypechoose = true;
    /**
     * InsertBankData copies the trimmed form values here before posting; accounttype holds the
     * spinner position as text.
     */
    String registerby, callname, name, accountname, accountnumber, accounttype;
    /**
     * urladdress reads the account list and urladdress2 inserts one; both are the shared base URL
     * plus a script name, set in onCreate.
     */
    String urladdress, urladdress2, globalurl;
    /**
     * Filled together by collectBankData, so index i in each array describes the same account;
     * bankID is stored but not passed to the adapter.
     */
    String[] bankID, bankCallName, bankName, bankAccountName, bankAccountNumber, bankAccountType;

    /**
     * With an empty body the system back key does nothing here; leaving the screen goes through
     * btnBMback, which starts menu.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankmanage);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "bank_reader.php";
        urladdress2 = globalurl + "bank_insert.php";

        // The shared singleton holds the logged-in user's id, which is sent as registerby with
        // each insert.
        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby = singleToneClass1.getData();

        edtBMcallname = (EditText) findViewById(R.id.edtBMcallname);
        edtBMname = (EditText) findViewById(R.id.edtBMname);
        edtBMaccountname = (EditText) findViewById(R.id.edtBMaccountname);
        edtBMaccountnumber = (EditText) findViewById(R.id.edtBMaccountnumber);

        spBMaccounttype = (Spinner) findViewById(R.id.spBMaccounttype);
        // Index 0 is a prompt, so spinner positions 1 to 3 line up with the account type codes the
        // server receives.
        List<String> banktype = new ArrayList<String>();
        banktype.add(0, "เลือกประเภทบัญชี");
        banktype.add("บัญชีกระแสรายวัน");
        banktype.add("บัญชีออมทรัพย์");
        banktype.add("บัญชีฝากประจำ");
        ArrayAdapter<String> banktypeadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, banktype);
        banktypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBMaccounttype.setAdapter(banktypeadapter);
        spBMaccounttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the second real entry, for example, gives position 2, which is sent as
                // "2"; position 0 is the prompt and marks the type as unchosen.
                accounttype = Integer.toString(position);
                noaccounttypechoose = position == 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnBMback = (Button) findViewById(R.id.btnBMback);
        btnBMback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        btnBMinsert = (Button) findViewById(R.id.btnBMinsert);
        btnBMinsert.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InsertBankData();
            }
        });

        lvBM = (ListView) findViewById(R.id.lvBM);

        // Loads the list once when the screen opens; later loads happen only after a successful
        // insert.
        updateBankList();
    }

    /**
     * A null adapter is set when the load fails, so a failed load shows an empty list rather than
     * stale rows.
     */
    private void updateBankList() {
        if (collectBankData() == true) {
            bankview bv = new bankview(this, bankCallName, bankName, bankAccountName, bankAccountNumber, bankAccountType);
            lvBM.setAdapter(bv);
        } else {
            lvBM.setAdapter(null);
        }
    }

    /**
     * Checks short name, bank, account name, number and type in that order and stops at the first
     * one missing.
     */
    private boolean InsertBankData() {
        // One builder serves both the validation errors and the server reply; its title and button
        // are replaced below when the post succeeds.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setPositiveButton("CLOSE", null);
        ad.setTitle("ข้อมูลไม่ครบถ้วน");
        callname = edtBMcallname.getText().toString().trim();
        if (callname.isEmpty()) {
            ad.setMessage("กรุณาใส่ชื่อย่อบัญชี");
            ad.show();
            edtBMcallname.requestFocus();
            return false;
        }
        name = edtBMname.getText().toString().trim();
        if (name.isEmpty()) {
            ad.setMessage("กรุณาใส่ชื่อธนาคาร");
            ad.show();
            edtBMname.requestFocus();
            return false;
        }
        accountname = edtBMaccountname.getText().toString().trim();
        if (accountname.isEmpty()) {
            ad.setMessage("กรุณาใส่ชื่อบัญชี");
            ad.show();
            edtBMaccountname.requestFocus();
            return false;
        }
        accountnumber = edtBMaccountnumber.getText().toString().trim();
        if (accountnumber.isEmpty()) {
            ad.setMessage("กรุณาใส่เลขที่บัญชี");
            ad.show();
            edtBMaccountnumber.requestFocus();
            return false;
        }
        // This check comes last, after all the text fields, so its error shows only once every
        // field has text.
        if (noaccounttypechoose == true) {
            ad.setMessage("กรุณาเลือกประเภทบัญชี");
            ad.show();
            spBMaccounttype.requestFocus();
            return false;
        }
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Every key and value is URL-encoded as UTF-8 so Thai text and symbols survive in the
            // form body; accounttype is the position string set by the spinner listener.
            String post_data = URLEncoder.encode("callname", "UTF-8") + "=" + URLEncoder.encode(callname, "UTF-8") + "&"
                        + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8") + "&"
                        + URLEncoder.encode("accountname", "UTF-8") + "=" + URLEncoder.encode(accountname, "UTF-8") + "&"
                        + URLEncoder.encode("accountnumber", "UTF-8") + "=" + URLEncoder.encode(accountnumber, "UTF-8") + "&"
                        + URLEncoder.encode("accounttype", "UTF-8") + "=" + URLEncoder.encode(accounttype, "UTF-8") + "&"
                        + URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            String result = "";
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // The reply must be one JSON object with StatusID and Message; a missing key throws
            // JSONException, which is only printed, so no dialog appears.
            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");
            if (strStatusID.equals("1")) {
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                // This replaces the plain CLOSE button: closing the success dialog resets the form
                // and reloads the list. setSelection(0) fires the spinner listener, which sets
                // noaccounttypechoose back to true.
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        edtBMcallname.setText("");
                        edtBMname.setText("");
                        edtBMaccountname.setText("");
                        edtBMaccountnumber.setText("");
                        spBMaccounttype.setSelection(0);
                        edtBMcallname.requestFocus();
                        updateBankList();
                    }
                });
            } else {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Only these three messages get a body; any other Message leaves the dialog with
                // the failure title alone.
                if (strMessage.equals("Name Exists"))
                    ad.setMessage("ชื่อซ้ำกับรายชื่อที่มีอยู่แล้ว");
                else if (strMessage.equals("Cannot write to Database"))
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                else if (strMessage.equals("Database cannot connect"))
                    ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
            }
            ad.show();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after the post whether or not the server accepted it; false comes only from a
        // validation stop.
        return true;
    }

    /**
     * Fetches the accounts by GET: a JSON array of id, callname, name, accountname, accountnumber
     * and accounttype.
     */
    private boolean collectBankData() {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null)
                sb.append(line + "\n");
            String result = sb.toString();
            br.close();
            is.close();
            con.disconnect();

            if (result != null) {
                // The arrays are sized to the reply length, so an empty JSON array gives empty
                // arrays and still returns true, showing an empty list.
                JSONArray ja = new JSONArray(result);
                bankID = new String[ja.length()];
                bankCallName = new String[ja.length()];
                bankName = new String[ja.length()];
                bankAccountName = new String[ja.length()];
                bankAccountNumber = new String[ja.length()];
                bankAccountType = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    bankID[i] = jo.getString("id");
                    bankCallName[i] = jo.getString("callname");
                    bankName[i] = jo.getString("name");
                    bankAccountName[i] = jo.getString("accountname");
                    bankAccountNumber[i] = jo.getString("accountnumber");
                    bankAccountType[i] = jo.getString("accounttype");
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, including a reply that is not an array or a missing key, ends here and
        // makes updateBankList clear the list.
        return false;
    }
}
