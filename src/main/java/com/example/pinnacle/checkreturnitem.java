/*
 * Loads every return not yet checked from a reader script and lists it, then lets the user open
 * one return and mark it checked. Every request goes through sendPost, which posts a form-encoded
 * body and returns the whole reply as text. The return arrays share list positions, so the tapped
 * row index picks the branch for the dialog header and the id for both the item request and the
 * update. The item arrays are refilled each time a dialog opens. A successful update reloads the
 * list, which replaces the return arrays and the adapter.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the returns of every branch that are not yet checked. A tap shows the return's items, and
 * confirming marks it checked, by whom and when, which puts its amounts back into the main stock.
 */
public class checkreturnitem extends AppCompatActivity {
    /**
     * The dialog buttons are looked up again each time an item dialog is built.
     */
    Button btnCRIback, btnCRIDback, btnCRIDOK;
    TextView tvCRIDheader;
    ListView lvCRI, lvCRID;

    /**
     * urladdress reads the returns, urladdress2 reads one return's items and urladdress3 posts the
     * check. userID is sent as checkby.
     */
    String globalurl, urladdress, urladdress2, urladdress3, userID;

    // Parallel arrays of the returns, indexed by list position.
    String[] returnID, branch, date, returnName, bringbackName;
    // Parallel arrays of the tapped return's items.
    String[] itemcode, itemtype, itemdescription, itemcost, itemsaleprice, itemamount, itemimage1, itemimage2;

    /**
     * Left empty so the device back key does nothing; the back button is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkreturnitem);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "checkreturnitem_reader.php";
        urladdress2 = globalurl + "getreturnitemlist.php";
        urladdress3 = globalurl + "checkreturnitem_update.php";

        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        userID = singleToneClass.getData();

        btnCRIback = (Button) findViewById(R.id.btnCRIback);
        btnCRIback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Menu is started as a new activity, and this one is not finished.
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        lvCRI = (ListView) findViewById(R.id.lvCRI);
        showCheckReturnList();
    }

    private void showCheckReturnList() {
        // The adapter gets the arrays that were just filled, so it is only built after a
        // successful load.
        if (collectCheckReturnData()) {
            checkreturnitemview criv = new checkreturnitemview(checkreturnitem.this, branch, date, returnName, bringbackName);
            lvCRI.setAdapter(criv);
            lvCRI.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row position i is the same index into returnID and branch.
                    showItemDialog(i);
                }
            });
        } else {
            // This runs only on a failed request or parse. An empty array loads as true, so an
            // empty list shows no toast.
            lvCRI.setAdapter(null);
            Toast.makeText(checkreturnitem.this, "ไม่พบรายการสินค้าที่ส่งคืน", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the items of return i. OK marks it checked.
     */
    private void showItemDialog(final int i) {
        final Dialog dialog = new Dialog(checkreturnitem.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.checkreturnitemdialog);
        // The back key and outside taps cannot close it; only the back button or a successful save
        // closes it.
        dialog.setCancelable(false);

        tvCRIDheader = (TextView) dialog.findViewById(R.id.tvCRIDheader);
        tvCRIDheader.setText("รายการสินค้าที่ส่งคืน สาขา : " + branch[i]);

        lvCRID = (ListView) dialog.findViewById(R.id.lvCRID);
        // If the items fail to load the list stays empty, but OK can still mark the return
        // checked.
        if (getReturnItemList(returnID[i])) {
            itemDialogListView idlv = new itemDialogListView(checkreturnitem.this, itemcode, itemtype, itemdescription, itemcost, itemsaleprice, itemamount, itemimage1, itemimage2);
            lvCRID.setAdapter(idlv);
        } else {
            lvCRID.setAdapter(null);
        }

        btnCRIDback = (Button) dialog.findViewById(R.id.btnCRIDback);
        btnCRIDback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without posting anything.
                dialog.cancel();
            }
        });

        btnCRIDOK = (Button) dialog.findViewById(R.id.btnCRIDOK);
        btnCRIDOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boolean result is ignored; any feedback comes from the alert that
                // updateCheckStatus shows.
                updateCheckStatus(returnID[i], dialog);
            }
        });
        dialog.show();
    }

    /**
     * Posts id and checkby. On success the list is read again once the message is closed.
     */
    private boolean updateCheckStatus(String rID, final Dialog itemDialog) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // This plain close button is the default; the success path replaces it.
        ad.setPositiveButton("Close", null);
        try {
            // For rID "12" and userID "u1" the body is id=12&checkby=u1.
            String post_data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(rID, "UTF-8") + "&" +
                    URLEncoder.encode("checkby", "UTF-8") + "=" + URLEncoder.encode(userID, "UTF-8");
            // The reply must be a JSON object with StatusID and Message. A missing key or non-JSON
            // reply throws, returns false and shows no alert.
            JSONObject c = new JSONObject(sendPost(urladdress3, post_data));
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");

            // Only the text "1" counts as success.
            if (strStatusID.equals("1")) {
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item dialog is closed first, then the list is read again so the
                        // checked return drops out if the reader no longer sends it.
                        itemDialog.cancel();
                        showCheckReturnList();
                    }
                });
                ad.show();
                return true;
            } else {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // A message other than these three leaves the alert with a title and no message.
                if (strMessage.equals("Already Registered")) {
                    ad.setMessage("รายการนี้ได้ถูกบันทึกแล้ว");
                } else if (strMessage.equals("Cannot write to Database")) {
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                } else if (strMessage.equals("Database cannot connect")) {
                    ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                }
                ad.show();
                return false;
            }
        } catch (IOException e) {
            // A failed connection shows no alert; the dialog stays open so OK can be tried again.
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts returnid and fills the item arrays. Returns false on any failure.
     */
    private boolean getReturnItemList(String rID) {
        try {
            String post_data = URLEncoder.encode("returnid", "UTF-8") + "=" + URLEncoder.encode(rID, "UTF-8");
            // Every item array is sized from this length, so index i matches across them. An empty
            // array gives an empty list and true.
            JSONArray ja = new JSONArray(sendPost(urladdress2, post_data));
            itemcode = new String[ja.length()];
            itemtype = new String[ja.length()];
            itemdescription = new String[ja.length()];
            itemcost = new String[ja.length()];
            itemsaleprice = new String[ja.length()];
            itemamount = new String[ja.length()];
            itemimage1 = new String[ja.length()];
            itemimage2 = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                // A missing key throws, the method returns false, and the arrays are left partly
                // filled but not given to an adapter.
                itemcode[i] = jo.getString("itemcode");
                itemtype[i] = jo.getString("itemtype");
                itemdescription[i] = jo.getString("itemdescription");
                itemcost[i] = jo.getString("itemcost");
                itemsaleprice[i] = jo.getString("itemsaleprice");
                itemamount[i] = jo.getString("amount");
                itemimage1[i] = jo.getString("itemimage1");
                itemimage2[i] = jo.getString("itemimage2");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the returns not yet checked. An empty array still returns true.
     */
    private boolean collectCheckReturnData() {
        try {
            // The reader gets an empty body, so all unchecked returns come back unfiltered.
            JSONArray ja = new JSONArray(sendPost(urladdress, ""));
            returnID = new String[ja.length()];
            branch = new String[ja.length()];
            date = new String[ja.length()];
            returnName = new String[ja.length()];
            bringbackName = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                returnID[i] = jo.getString("id");
                branch[i] = jo.getString("branch");
                // who returned the items, on date, and who recorded them, as returnhistory shows
                date[i] = jo.getString("date");
                // First name and surname are joined with one space, so "Ann" and "Lee" give "Ann
                // Lee".
                returnName[i] = jo.getString("preparename") + " " + jo.getString("preparesurname");
                bringbackName[i] = jo.getString("sendername") + " " + jo.getString("sendersurname");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts the form-encoded body to the address and returns the reply.
     */
    private String sendPost(String address, String post_data) throws IOException {
        // The body is fully written and flushed before getInputStream sends the request and waits
        // for the reply.
        URL url = new URL(address);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        OutputStream outputStream = httpURLConnection.getOutputStream();
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        bufferedWriter.write(post_data);
        bufferedWriter.flush();
        bufferedWriter.close();
        outputStream.close();

        InputStream inputStream = httpURLConnection.getInputStream();
        // The reply is decoded as UTF-8. Any exception here reaches the caller, which turns it
        // into false.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // A newline is added after every line, which JSON parsing skips as whitespace.
            sb.append(line + "\n");
        }
        bufferedReader.close();
        inputStream.close();
        httpURLConnection.disconnect();
        return sb.toString();
    }
}
