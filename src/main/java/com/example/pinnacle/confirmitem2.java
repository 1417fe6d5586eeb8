/*
 * Shows the withdrawals waiting to be received at the branch held in globalBranchID and lets the
 * user confirm one. onCreate reads the base address, the user ID and the branch from singletons.
 * showConfirmList then fetches the withdrawals into parallel arrays and binds them to the list. A
 * tap opens showItemDialog, which fetches that withdrawal's items into a second set of arrays. Its
 * OK button calls updateReceiveStatus, and a success rebuilds the list from the server. Every
 * request goes through sendPost and runs directly inside the method that calls it.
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
 * Lists the sent withdrawals of the branch picked in selectbranch. A tap shows the withdrawal's
 * items, and confirming receipt marks it received, which adds its amounts to the branch's stock.
 */
public class confirmitem2 extends AppCompatActivity {
    /**
     * btnCFI2back is on the activity's layout, while btnCFIDback and btnCFIDOK are looked up in
     * each new item dialog and overwritten every time one opens.
     */
    Button btnCFI2back, btnCFIDback, btnCFIDOK;
    /**
     * tvCFIDheader, like lvCFID below, points at the views of the most recently opened item
     * dialog.
     */
    TextView tvCFI2branch, tvCFIDheader;
    ListView lvCFI2, lvCFID;

    /**
     * The three urladdress values are the reader, item-list and update scripts, each formed by
     * appending a script name to globalurl in onCreate; userID and the branch values are copied
     * once from singletons there.
     */
    String globalurl, urladdress, urladdress2, urladdress3, userID, gbranchID, gbranchName;

    // Parallel arrays of the withdrawals, indexed by list position.
    String[] withdrawID, branch, prepareDate, prepareName, sendDate, sender, status;
    // Parallel arrays of the tapped withdrawal's items.
    String[] itemcode, itemtype, itemdescription, itemsaleprice, itemamount, itemimage1, itemimage2;

    /**
     * Left empty without calling super, so the back key does nothing here; btnCFI2back, which
     * starts selectbranch, is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmitem2);
        getSupportActionBar().hide();

        // The script names are appended straight to the base address, so any path separator has to
        // be part of the value from globalURLClass already.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "confirmitem2_reader.php";
        urladdress2 = globalurl + "getwithdrawitemlist.php";
        urladdress3 = globalurl + "confirmitem2_update.php";

        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        userID = singleToneClass.getData();

        globalBranchID gb = globalBranchID.getInstance();
        gbranchID = gb.getData();

        globalBranchName gn = globalBranchName.getInstance();
        gbranchName = gn.getData();

        tvCFI2branch = (TextView) findViewById(R.id.tvCFI2branch);
        // The header shows the same branch name that collectConfirmData copies into every row's
        // branch.
        tvCFI2branch.setText("สาขา : " + gbranchName);

        btnCFI2back = (Button) findViewById(R.id.btnCFI2back);
        btnCFI2back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts selectbranch as a new activity without finishing this one.
                Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                startActivity(intent);
            }
        });

        lvCFI2 = (ListView) findViewById(R.id.lvCFI2);
        // The list is filled from the server right away, before onCreate returns.
        showConfirmList();
    }

    /**
     * Called from onCreate and again after a confirmed receipt, so each call rebuilds the arrays,
     * a fresh adapter and the click listener instead of updating the old ones.
     */
    private void showConfirmList() {
        if (collectConfirmData()) {
            // The adapter gets only the display arrays; withdrawID stays out of it and is looked
            // up later by the same position.
            confirmitemview cfiv = new confirmitemview(confirmitem2.this, branch, prepareDate, prepareName, sendDate, sender, status);
            lvCFI2.setAdapter(cfiv);
            lvCFI2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i indexes withdrawID and branch because the arrays and the adapter rows
                    // share one order.
                    showItemDialog(i);
                }
            });
        } else {
            // Reached only when the request or the JSON parsing fails; an empty reply array takes
            // the other branch and shows an empty list with no toast.
            lvCFI2.setAdapter(null);
            Toast.makeText(confirmitem2.this, "ไม่พบรายการสินค้าที่รอรับ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the items of withdrawal i. OK marks it received.
     */
    private void showItemDialog(final int i) {
        final Dialog dialog = new Dialog(confirmitem2.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirmitemdialog);
        // The dialog closes only through its own back button or a confirmed success, never through
        // the back key or an outside touch.
        dialog.setCancelable(false);

        tvCFIDheader = (TextView) dialog.findViewById(R.id.tvCFIDheader);
        tvCFIDheader.setText("รายการสินค้าที่จัดส่ง สาขา : " + branch[i]);

        lvCFID = (ListView) dialog.findViewById(R.id.lvCFID);
        // The items are fetched on every tap, overwriting the item arrays of the previous dialog;
        // if that fails the dialog still opens with an empty list and OK stays usable.
        if (getWithdrawItemList(withdrawID[i])) {
            confirmitemdialogview cfidv = new confirmitemdialogview(confirmitem2.this, itemcode, itemtype, itemdescription, itemsaleprice, itemamount, itemimage1, itemimage2);
            lvCFID.setAdapter(cfidv);
        } else {
            lvCFID.setAdapter(null);
        }

        btnCFIDback = (Button) dialog.findViewById(R.id.btnCFIDback);
        btnCFIDback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        btnCFIDOK = (Button) dialog.findViewById(R.id.btnCFIDOK);
        btnCFIDOK.setText("ยืนยันการรับสินค้า");
        btnCFIDOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item dialog is passed along so a success can close it; after a failure it
                // stays open for another try.
                updateReceiveStatus(withdrawID[i], dialog);
            }
        });
        dialog.show();
    }

    /**
     * Posts id and receiverid. On success the list is read again once the message is closed.
     */
    private boolean updateReceiveStatus(String wID, final Dialog itemDialog) {
        // The builder starts with a plain Close button; only the success case replaces it with one
        // that also closes the item dialog and refreshes.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setPositiveButton("Close", null);
        try {
            // Both names and values are URL-encoded, giving a body like id=12&receiverid=7 for
            // withdrawal 12 and user 7.
            String post_data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(wID, "UTF-8") + "&" +
                    URLEncoder.encode("receiverid", "UTF-8") + "=" + URLEncoder.encode(userID, "UTF-8");
            // The reply must be one JSON object holding StatusID and Message; a non-JSON reply or
            // a missing key throws JSONException.
            JSONObject c = new JSONObject(sendPost(urladdress3, post_data));
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");

            // StatusID is compared as text, so only the exact string "1" counts as success.
            if (strStatusID.equals("1")) {
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        itemDialog.cancel();
                        // The list is read again only after the user closes the message, so the
                        // confirmed withdrawal drops out of the list at that moment.
                        showConfirmList();
                    }
                });
                ad.show();
                return true;
            } else {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Each of the three known Message values gets its own text; any other message
                // leaves the dialog showing only the failure title.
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
            // Network and parse failures are only logged, so no dialog appears and the item dialog
            // stays open.
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts withdrawid and fills the item arrays. Returns false on any failure.
     */
    private boolean getWithdrawItemList(String wID) {
        try {
            String post_data = URLEncoder.encode("withdrawid", "UTF-8") + "=" + URLEncoder.encode(wID, "UTF-8");
            // The reply is taken as a JSON array of item objects; a missing key makes getString
            // throw and the method returns false.
            JSONArray ja = new JSONArray(sendPost(urladdress2, post_data));
            // All seven arrays are reallocated to the reply's length, so an empty reply leaves
            // them empty and still returns true.
            itemcode = new String[ja.length()];
            itemtype = new String[ja.length()];
            itemdescription = new String[ja.length()];
            itemsaleprice = new String[ja.length()];
            itemamount = new String[ja.length()];
            itemimage1 = new String[ja.length()];
            itemimage2 = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                itemcode[i] = jo.getString("itemcode");
                itemtype[i] = jo.getString("itemtype");
                itemdescription[i] = jo.getString("itemdescription");
                itemsaleprice[i] = jo.getString("itemsaleprice");
                // The quantity is read from the key amount, while the other keys match their array
                // names.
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
     * Reads the branch's sent withdrawals. Every row's branch is the chosen branch. An empty array still returns true.
     */
    private boolean collectConfirmData() {
        try {
            // Only the branch ID is posted, so choosing which withdrawals to return is left to the
            // reader script.
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(gbranchID, "UTF-8");
            JSONArray ja = new JSONArray(sendPost(urladdress, post_data));
            withdrawID = new String[ja.length()];
            branch = new String[ja.length()];
            prepareDate = new String[ja.length()];
            prepareName = new String[ja.length()];
            sendDate = new String[ja.length()];
            sender = new String[ja.length()];
            status = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                withdrawID[i] = jo.getString("id");
                branch[i] = gbranchName;
                prepareDate[i] = jo.getString("registerdate");
                // Given name and surname are joined by one space, e.g. preparename A and
                // preparesurname B give "A B"; the sender is built the same way below.
                prepareName[i] = jo.getString("preparename") + " " + jo.getString("preparesurname");
                sendDate[i] = jo.getString("senddate");
                sender[i] = jo.getString("sendername") + " " + jo.getString("sendersurname");
                status[i] = jo.getString("status");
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
        // Each call opens a new connection, and setDoOutput(true) is what lets getOutputStream
        // send the body with the POST.
        URL url = new URL(address);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        OutputStream outputStream = httpURLConnection.getOutputStream();
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        // The body is written and its stream closed before getInputStream, which sends the request
        // and waits for the reply.
        bufferedWriter.write(post_data);
        bufferedWriter.flush();
        bufferedWriter.close();
        outputStream.close();

        InputStream inputStream = httpURLConnection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        // Every line, including the last, is followed by "\n" in the returned text.
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line + "\n");
        }
        bufferedReader.close();
        inputStream.close();
        // disconnect runs after the whole reply has been read into sb.
        httpURLConnection.disconnect();
        return sb.toString();
    }
}
