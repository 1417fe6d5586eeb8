/*
 * Shows the server's supplier list and lets the user add a supplier. onCreate builds the reader
 * and insert URLs from the global base URL, reads the logged-in user from singleToneClass, wires
 * the two buttons and loads the list. collectSupplierNameData GETs a JSON array into parallel
 * String arrays, and updateSupplierNameList passes three of them to a supplierview adapter.
 * InsertSupplierNameData checks the three fields, POSTs them with the user as registerby and, on
 * status 1, clears the form and reloads the list once the dialog button is tapped. Both requests
 * run inside the calling method and block until the server answers.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class suppliername extends AppCompatActivity {
    ListView lvSupplierName;
    Button btnSupplierNameInsert, btnSupplierNameBack;
    EditText edtSupplierName, edtSupplierContactName, edtSupplierContactPhone;
    /**
     * registerby is set once in onCreate; name, contactname and contactphone hold the trimmed
     * values from the last insert attempt.
     */
    String registerby, name, contactname, contactphone;
    /**
     * urladdress is the list reader and urladdress2 the insert endpoint; globalurl is the shared
     * base both are built from.
     */
    String urladdress, urladdress2, globalurl;
    /**
     * Parallel arrays: index i describes the same supplier in all four, and all are replaced
     * together on each reload; supplierID is filled but not passed to the adapter.
     */
    String[] supplierName, supplierContactName, supplierContactPhone, supplierID;

    /**
     * Back key is swallowed, so leaving this screen goes through btnSupplierNameBack.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suppliername);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        // The script name is appended with no separator, so the base URL must already end with a
        // slash.
        urladdress = globalurl + "suppliername_reader.php";
        urladdress2 = globalurl + "suppliername_insert.php";

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        // This user name is sent as registerby with every insert.
        registerby = singleToneClass1.getData();

        edtSupplierName = (EditText) findViewById(R.id.edtSupplierName);
        edtSupplierContactName = (EditText) findViewById(R.id.edtSupplierContactName);
        edtSupplierContactPhone = (EditText) findViewById(R.id.edtSupplierContactPhone);

        btnSupplierNameBack = (Button) findViewById(R.id.btnSupplierNameBack);
        btnSupplierNameBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Starts the menu activity on top of this one; this activity is not finished.
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        btnSupplierNameInsert = (Button) findViewById(R.id.btnSupplierNameInsert);
        btnSupplierNameInsert.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InsertSupplierNameData();
            }
        });

        lvSupplierName = (ListView) findViewById(R.id.lvSupplierName);

        // The list is loaded here and later only from the success dialog of an insert.
        updateSupplierNameList();
    }

    private void updateSupplierNameList() {
        // On any fetch or parse failure the adapter is removed, so the list goes empty rather than
        // keeping the old rows.
        if (collectSupplierNameData() == true) {
            supplierview sv = new supplierview(this, supplierName, supplierContactName, supplierContactPhone);
            lvSupplierName.setAdapter(sv);
        } else {
            lvSupplierName.setAdapter(null);
        }
    }

    /**
     * Fields are checked in order name, contact, phone; the first blank one gets an alert and
     * focus, and false is returned. Once all three pass it returns true, even when the request or
     * JSON parsing throws, since the catches only print the trace.
     */
    private boolean InsertSupplierNameData() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // Default button only dismisses; on success it is replaced by a listener that also resets
        // the form.
        ad.setPositiveButton("CLOSE", null);
        // Trimming makes a whitespace-only entry count as empty.
        name = edtSupplierName.getText().toString().trim();
        if (name.isEmpty()) {
            ad.setTitle("ข้อมูลไม่ครบถ้วน");
            ad.setMessage("กรุณาใส่ชื่อซัพพลายเออร์");
            ad.show();
            edtSupplierName.requestFocus();
            return false;
        }
        contactname = edtSupplierContactName.getText().toString().trim();
        if (contactname.isEmpty()) {
            ad.setTitle("ข้อมูลไม่ครบถ้วน");
            ad.setMessage("กรุณาใส่ชื่อผู้ติดต่อ");
            ad.show();
            edtSupplierContactName.requestFocus();
            return false;
        }
        contactphone = edtSupplierContactPhone.getText().toString().trim();
        if (contactphone.isEmpty()) {
            ad.setTitle("ข้อมูลไม่ครบถ้วน");
            ad.setMessage("กรุณาใส่เบอร์โทร");
            ad.show();
            edtSupplierContactPhone.requestFocus();
            return false;
        }
        // construct query + paramter
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            // paramaters for query
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Form-encoded body, e.g. name "A B" becomes name=A+B; URLEncoder also percent-encodes
            // non-ASCII characters as UTF-8 bytes.
            String post_data = URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8") + "&"
                        + URLEncoder.encode("contactname", "UTF-8") + "=" + URLEncoder.encode(contactname, "UTF-8") + "&"
                        + URLEncoder.encode("contactphone", "UTF-8") + "=" + URLEncoder.encode(contactphone, "UTF-8") + "&"
                        + URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            // Closing the writer finishes the request body before the response is read below.
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // Each response byte is read as one ISO-8859-1 character, and lines are joined with no
            // separator.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            String result = "";
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // Reply must be an object with StatusID and Message; if either is missing getString
            // throws, the catch prints it and no dialog appears.
            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");
            // Only StatusID "1" counts as saved; any other value takes the failure branch.
            if (strStatusID.equals("1")) {
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                // Form clearing and the list reload happen only when the user taps CLOSE, not when
                // the dialog appears.
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.cancel();
                                edtSupplierName.setText("");
                                edtSupplierContactName.setText("");
                                edtSupplierContactPhone.setText("");
                                edtSupplierName.requestFocus();
                                updateSupplierNameList();
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Only these three Message values get a message; any other leaves the failure
                // title with no body text.
                if (strMessage.equals("Name Exists"))
                    ad.setMessage("ชื่อซ้ำกับรายชื่อที่มีอยู่แล้ว");
                else if (strMessage.equals("Cannot write to Database"))
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                else if (strMessage.equals("Database cannot connect"))
                    ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
            }
            // One show serves both branches; the title and message were set above.
            ad.show();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true only if the whole body parses as a JSON array; "[]" yields zero-length arrays
     * and still returns true. Any exception, including a missing key, returns false.
     */
    private boolean collectSupplierNameData() {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            // No charset is given, so the platform default decodes the reply.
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
                JSONArray ja = new JSONArray(result);
                // All four arrays are sized from the same count, which keeps the indexes aligned.
                supplierID = new String[ja.length()];
                supplierName = new String[ja.length()];
                supplierContactName = new String[ja.length()];
                supplierContactPhone = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    // Each element needs id, name, contactperson and phone; a missing key throws
                    // mid-loop, leaving the arrays part-filled and the method returning false.
                    JSONObject jo = ja.getJSONObject(i);
                    supplierID[i] = jo.getString("id");
                    supplierName[i] = jo.getString("name");
                    supplierContactName[i] = jo.getString("contactperson");
                    supplierContactPhone[i] = jo.getString("phone");
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
