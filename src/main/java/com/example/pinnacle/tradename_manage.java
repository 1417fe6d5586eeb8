/*
 * Shows the trade names stored on the server and lets the user add one. onCreate builds the reader
 * and insert URLs from the base URL in globalURLClass and reads the logged-in id from
 * singleToneClass. It then loads the list through updateTradeNameList, which asks
 * collectTradeNameData for a JSON array and binds the names. The insert button posts the typed
 * name with that id as a form body. When the server answers StatusID 1, closing the dialog clears
 * the field and reloads the list.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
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

/**
 * Lists the trade names that revenue's expenses are paid to and posts new ones; a twin of
 * suppliername.
 */
public class tradename_manage extends AppCompatActivity {
    ListView lvTM;
    Button btnTMinsert, btnTMback;
    EditText edtTMname;
    /**
     * registerby is the logged-in id sent with each new name; name holds the last trimmed input
     * from edtTMname.
     */
    String registerby, name;
    /**
     * urladdress is the reader endpoint and urladdress2 the insert endpoint, each the shared base
     * URL plus a script name.
     */
    String urladdress, urladdress2, globalurl;
    /**
     * Parallel arrays rebuilt on each successful load: index i of tradeID and tradeName come from
     * the same JSON object, and only tradeName is shown in the list.
     */
    String[] tradeName, tradeID;

    /**
     * Left empty so the system back key does nothing; leaving this screen goes through btnTMback,
     * which starts menu.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradename_manage);
        getSupportActionBar().hide();

        // Both endpoints are built from the base URL here, so globalURLClass must hold it before
        // this screen is created.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "tradename_reader.php";
        urladdress2 = globalurl + "tradename_insert.php";

        // Read once at creation, so the id sent with every insert is whatever the login stored
        // before this screen opened.
        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby = singleToneClass1.getData();

        edtTMname = (EditText) findViewById(R.id.edtTMname);

        btnTMback = (Button) findViewById(R.id.btnTMback);
        btnTMback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        btnTMinsert = (Button) findViewById(R.id.btnTMinsert);
        btnTMinsert.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InsertTradeNameData();
            }
        });

        lvTM = (ListView) findViewById(R.id.lvTM);

        // Runs after lvTM is found, because updateTradeNameList sets its adapter.
        updateTradeNameList();
    }

    /**
     * Binds tradeName on a successful load; otherwise the adapter is removed so no earlier list
     * stays on screen.
     */
    private void updateTradeNameList() {
        if (collectTradeNameData() == true) {
            ArrayAdapter<String> tn = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tradeName);
            lvTM.setAdapter(tn);
        } else {
            lvTM.setAdapter(null);
        }
    }

    /**
     * Checks the trimmed name, posts it with registerby and shows one dialog about the server's
     * answer. The returned flag is false only for an empty name, and the click handler ignores it.
     */
    private boolean InsertTradeNameData() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // A plain close button is set first so the empty-name dialog can be dismissed; on success
        // it is replaced by one that also resets the form.
        ad.setPositiveButton("CLOSE", null);
        name = edtTMname.getText().toString().trim();
        if (name.isEmpty()) {
            ad.setTitle("ข้อมูลไม่ครบถ้วน");
            ad.setMessage("กรุณาใส่ชื่อทางการค้า");
            ad.show();
            edtTMname.requestFocus();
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
            // Keys and values are URL-encoded as UTF-8, so a name with spaces or Thai letters
            // arrives intact; for example, a b is sent as a+b.
            String post_data = URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8") + "&"
                        + URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // readLine drops the line breaks and the lines are joined with nothing between them,
            // which still leaves a JSON reply parseable.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            String result = "";
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // The reply must be a JSON object with both StatusID and Message; a missing key throws
            // JSONException, and the catch only prints it, so no dialog appears.
            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");
            if (strStatusID.equals("1")) {
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                // The list reloads only when the user closes the success dialog.
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        edtTMname.setText("");
                        edtTMname.requestFocus();
                        updateTradeNameList();
                    }
                });
            } else {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Each known server message gets its own Thai text; any other message leaves the
                // dialog with only the failure title.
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
        return true;
    }

    /**
     * Fetches the trade names by GET, the same reader revenue uses: a JSON array of id and name.
     */
    private boolean collectTradeNameData() {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // Each line gets a newline back, which the JSON parser ignores.
            while ((line = br.readLine()) != null)
                sb.append(line + "\n");
            String result = sb.toString();
            br.close();
            is.close();
            con.disconnect();

            if (result != null) {
                // A reply that is not a JSON array, or an object without id or name, throws, and
                // the method then returns false.
                JSONArray ja = new JSONArray(result);
                // Both arrays are sized from the reply's length, so an empty array yields an empty
                // list that still counts as success.
                tradeID = new String[ja.length()];
                tradeName = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    tradeID[i] = jo.getString("id");
                    tradeName[i] = jo.getString("name");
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
