/*
 * Shows the withdrawal history of the current branch and, when a row is tapped, a dialog listing
 * the items of that withdrawal. onCreate reads the base URL, user and branch from singleton
 * holders, then calls collectWithdrawItemData, which posts the branch id and fills parallel
 * per-record arrays from the JSON reply. Those arrays feed withdrawhistoryview. A row tap takes
 * the record id from code at the tapped index and calls getWithdrawItemList to refill the per-item
 * arrays and count. It then copies count entries into the data arrays for the dialog's adapter.
 * Both requests run inline in the calling method and wait until the whole reply is read.
 */
package com.example.pinnacle;

import android.app.Dialog;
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
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class withdrawhistory extends AppCompatActivity {

    Button btnWDHback, btnIMAODback;
    TextView tvWDHbranch, tvIMAODheader;
    ListView lvWDH, lvIMAOD;

    String gbranchID, gbranchName;

    /**
     * Base URL from the shared holder, plus the two endpoints built from it.
     */
    String globalurl, urladdress2, urladdress4;

    String registerby;

    /**
     * Parallel arrays indexed by record and sized to the history reply: index i of every array
     * describes the same withdrawal, and code holds the id sent when that row is tapped.
     */
    String[] code, senderID, sender, sendDate, prepareID, prepareName, prepareDate, receiveID, receiveName, receiveDate, status;

    /**
     * Parallel per-item arrays for the withdrawal opened last; getWithdrawItemList replaces them
     * with arrays sized to its reply.
     */
    String[] itemid, itemtype, itemcode, itemdescription, itemcost, itemsaleprice, itemamount, itemimage1, itemimage2;
    /**
     * Exact-length copies of the first count item entries, in the order the dialog adapter takes
     * them.
     */
    String[] data1, data2, data3, data4, data5, data6, data7, data8;
    /**
     * Number of items from the last response parsed by getWithdrawItemList, or 0 when it failed.
     * It decides how many entries are copied into the dialog.
     */
    int count;

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawhistory);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        // The endpoint file names are appended to the base with no separator added between them.
        urladdress2 = globalurl + "withdrawhistory_reader.php";
        urladdress4 = globalurl + "getwithdrawitemlist.php";

        singleToneClass singleTone = singleToneClass.getInstance();
        registerby = singleTone.getData();

        globalBranchID gb = globalBranchID.getInstance();
        gbranchID = gb.getData();

        globalBranchName gn = globalBranchName.getInstance();
        gbranchName = gn.getData();

        // Initial arrays of 30 entries. A successful item fetch replaces them, and the dialog
        // reads only as far as count, not these lengths.
        itemid = new String[30];
        itemtype = new String[30];
        itemcode = new String[30];
        itemdescription = new String[30];
        itemcost = new String[30];
        itemsaleprice = new String[30];
        itemamount = new String[30];
        itemimage1 = new String[30];
        itemimage2 = new String[30];

        btnWDHback = (Button) findViewById(R.id.btnWDHback);
        // With hardware back disabled, this button is the way out; it starts the branch selection
        // screen as a new activity rather than finishing this one.
        btnWDHback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                startActivity(intent);
            }
        });

        tvWDHbranch = (TextView) findViewById(R.id.tvWDHbranch);
        tvWDHbranch.setText("สาขา : " + gbranchName);

        lvWDH = (ListView) findViewById(R.id.lvWDH);
        // Fills the per-record arrays before the adapter is built. On false those arrays are not
        // used, and the list gets no adapter.
        boolean success = collectWithdrawItemData();
        if (success) {
            // The argument order maps record fields to the adapter's columns: prepareDate and
            // prepareName become the first date and name, sendDate and sender the second,
            // receiveDate and receiveName the third, and status chooses which of them are shown.
            withdrawhistoryview whv =  new withdrawhistoryview(withdrawhistory.this, prepareDate, prepareName, sendDate, sender, receiveDate, receiveName, status);
            lvWDH.setAdapter(whv);
            lvWDH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    Dialog dialog = new Dialog(withdrawhistory.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.addolditemdialog);
                    // Not cancelable, so a back press or an outside touch does not close the
                    // dialog; only its own back button does.
                    dialog.setCancelable(false);
                    tvIMAODheader = (TextView) dialog.findViewById(R.id.tvIMAODheader);
                    tvIMAODheader.setText("รายการสินค้าที่จัดส่ง");
                    btnIMAODback = (Button) dialog.findViewById(R.id.btnIMAODback);
                    btnIMAODback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });

                    lvIMAOD = (ListView) dialog.findViewById(R.id.lvIMAOD);
                    // i is the tapped row position, which matches the record index because the
                    // adapter was built from these same arrays in the same order.
                    getWithdrawItemList(code[i]);
                    // Worked case: after a reply of 3 items, count is 3 and each data array holds
                    // entries 0 to 2 of the matching item array.
                    data1 = new String[count];
                    data2 = new String[count];
                    data3 = new String[count];
                    data4 = new String[count];
                    data5 = new String[count];
                    data6 = new String[count];
                    data7 = new String[count];
                    data8 = new String[count];
                    for (int j = 0; j < count; j++) {
                        data1[j] = itemcode[j];
                        data2[j] = itemtype[j];
                        data3[j] = itemdescription[j];
                        data4[j] = itemcost[j];
                        data5[j] = itemsaleprice[j];
                        data6[j] = itemamount[j];
                        data7[j] = itemimage1[j];
                        data8[j] = itemimage2[j];
                    }
                    // Column order for the dialog adapter: code, type, description, cost, sale
                    // price, amount, then the two image values.
                    itemDialogListView idlv = new itemDialogListView(withdrawhistory.this, data1, data2, data3, data4, data5, data6, data7, data8);
                    lvIMAOD.setAdapter(idlv);
                    dialog.show();
                }
            });

        } else {
            lvWDH.setAdapter(null);
        }
    }

    /**
     * Posts the form field withdrawid and expects a JSON array of item objects. Any exception is
     * printed and not rethrown, and sets count to 0 so no earlier record's items are shown.
     */
    private void getWithdrawItemList(String wID) {
        try {
            URL url = new URL(urladdress4);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The body is a single form field, URL-encoded in UTF-8; a record id of 17 is sent as
            // withdrawid=17.
            String post_data = URLEncoder.encode("withdrawid", "UTF-8") + "=" + URLEncoder.encode(wID, "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are rejoined with a newline, which JSON parsing treats as whitespace.
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();
            JSONArray ja = new JSONArray(result);
            JSONObject jo;
            count = ja.length();
            itemid = new String[ja.length()];
            itemtype = new String[ja.length()];
            itemcode = new String[ja.length()];
            itemdescription = new String[ja.length()];
            itemcost = new String[ja.length()];
            itemsaleprice = new String[ja.length()];
            itemamount = new String[ja.length()];
            itemimage1 = new String[ja.length()];
            itemimage2 = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                jo = ja.getJSONObject(i);
                // Every object must carry all nine keys, since getString throws for a missing key
                // and that ends in the catch. The quantity is read from the key amount.
                itemid[i] = jo.getString("itemid");
                itemcode[i] = jo.getString("itemcode");
                itemtype[i] = jo.getString("itemtype");
                itemdescription[i] = jo.getString("itemdescription");
                itemcost[i] = jo.getString("itemcost");
                itemsaleprice[i] = jo.getString("itemsaleprice");
                itemimage1[i] = jo.getString("itemimage1");
                itemimage2[i] = jo.getString("itemimage2");
                itemamount[i] = jo.getString("amount");
            }

        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
    }

    /**
     * Posts the branch id and parses the reply as a JSON array of withdrawal records. Returns true
     * when the array parses and every record has all the keys read below. Any exception, such as a
     * network failure, a reply that is not an array, or a missing key, is printed and gives false.
     * An empty array gives true with zero-length arrays, so the list shows no rows.
     */
    private boolean collectWithdrawItemData() {
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(gbranchID, "UTF-8");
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
            if (result != null) {
                JSONArray ja = new JSONArray(result);
                JSONObject jo = null;
                code = new String[ja.length()];
                senderID = new String[ja.length()];
                sender = new String[ja.length()];
                sendDate = new String[ja.length()];
                prepareID = new String[ja.length()];
                prepareName = new String[ja.length()];
                prepareDate = new String[ja.length()];
                receiveID = new String[ja.length()];
                receiveName = new String[ja.length()];
                receiveDate = new String[ja.length()];
                status = new String[ja.length()];

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    code[i] = jo.getString("id");
                    senderID[i] = jo.getString("senderid");
                    sendDate[i] = jo.getString("senddate");
                    // The preparer id comes from the key registerby and the prepare date from
                    // registerdate.
                    prepareID[i] = jo.getString("registerby");
                    prepareDate[i] = jo.getString("registerdate");
                    receiveID[i] = jo.getString("receiverid");
                    receiveDate[i] = jo.getString("receivedate");
                    status[i] = jo.getString("status");
                    // Each full name joins a first name and a surname with one space, so a
                    // sendername of A and a sendersurname of B yield "A B".
                    sender[i] = jo.getString("sendername") + " " + jo.getString("sendersurname");
                    prepareName[i] = jo.getString("preparename") + " " + jo.getString("preparesurname");
                    receiveName[i] = jo.getString("receivername") + " " + jo.getString("receiversurname");
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
