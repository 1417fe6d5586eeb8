/*
 * Shows a branch's product-return records and, on a tap, the items of one return. onCreate reads
 * the server base URL, user name, branch id and branch name from singleton holders and builds the
 * two endpoint addresses. It then calls collectReturnItemData, which posts the branch id and fills
 * eleven parallel per-return arrays. When that succeeds, the rows go to a withdrawhistoryview
 * adapter. Tapping row i posts code[i] through getReturnItemList, which refills the item arrays
 * and count; these are copied into data1..data8 for an itemDialogListView shown inside a dialog.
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

public class returnhistory extends AppCompatActivity {

    /**
     * globalurl is the server base; urladdress2 and urladdress4 are that base plus the return-list
     * and return-item script names, both set in onCreate before either request runs.
     */
    String globalurl, gbranchID, gbranchName, registerby, urladdress4, urladdress2;
    TextView tvRTHbranch, tvIMAODheader;
    Button btnRTHback, btnIMAODback;
    ListView lvRTH, lvIMAOD;
    /**
     * Parallel per-return arrays filled by collectReturnItemData, each as long as the reply. Index
     * i in every array describes the same return, and code[i] is the id posted when row i is
     * tapped.
     */
    String code[], senderID[], sender[], sendDate[], prepareID[], prepareName[], prepareDate[], receiveID[], receiveName[], receiveDate[], status[];
    /**
     * Parallel per-item arrays replaced by getReturnItemList on each tap, describing only the most
     * recently tapped return; reads stop at count.
     */
    String itemid[], itemcode[], itemtype[], itemdescription[], itemcost[], itemsaleprice[], itemamount[], itemimage1[], itemimage2[];
    /**
     * Per-dialog copies of the item arrays, in the order itemDialogListView takes them: code,
     * type, description, cost, sale price, amount, first image, second image.
     */
    String data1[], data2[], data3[], data4[], data5[], data6[], data7[], data8[];
    /**
     * Set by getReturnItemList to the number of items it parsed, or 0 when it failed. It is used
     * to size data1..data8.
     */
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnhistory);
        getSupportActionBar().hide();

        //รับค่าตัวแปร globalurl
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        // The script names are appended to the base without a separator, so the base must already
        // end with one for the addresses to resolve.
        urladdress2 = (globalurl + "returnhistory_reader.php");
        urladdress4 = (globalurl + "getreturnitemlist.php");

        //รับค่าตัวแปร username
        singleToneClass singleTone = singleToneClass.getInstance();
        registerby = singleTone.getData();

        //รับค่าตัวแปร globalBranchID
        globalBranchID gb = globalBranchID.getInstance();
        gbranchID = gb.getData();

        //รับค่าตัวแปร globalBranchName
        globalBranchName gn = globalBranchName.getInstance();
        gbranchName = gn.getData();

        btnRTHback = (Button) findViewById(R.id.btnRTHback);
        btnRTHback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens selectbranch as a new activity rather than finishing this one,
                // because onBackPressed below does nothing.
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });

        tvRTHbranch = (TextView) findViewById(R.id.tvRTHbranch);
        tvRTHbranch.setText("สาขา : "+gbranchName);

        lvRTH = (ListView) findViewById(R.id.lvRTH);

        //เช็คv่าว่ามีการส่งสินค้ามารับบ้างไหม
        boolean check = collectReturnItemData();

        if (check) {
            // The argument order fixes what withdrawhistoryview receives: prepare date and name,
            // send date and sender, receive date and name, then the mapped status code.
            withdrawhistoryview whv = new withdrawhistoryview(this, prepareDate, prepareName, sendDate, sender, receiveDate, receiveName, status);
            lvRTH.setAdapter(whv);
            lvRTH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //สร้าง Dialog
                    final Dialog dialog = new Dialog(returnhistory.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.addolditemdialog);
                    // With cancelling disabled, the back key does not close the dialog;
                    // btnIMAODback is the only way out.
                    dialog.setCancelable(false);

                    //กำหนดค่าให้ TextView ในDialog
                    tvIMAODheader = (TextView) dialog.findViewById(R.id.tvIMAODheader);
                    tvIMAODheader.setText("รายการสินค้าที่ส่งคืน");

                    //กำหนดค่า button
                    btnIMAODback = (Button) dialog.findViewById(R.id.btnIMAODback);
                    btnIMAODback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });

                    //ดึงรายการสินค้า
                    lvIMAOD = (ListView) dialog.findViewById(R.id.lvIMAOD);
                    // This call must come before the arrays below are sized, because it sets
                    // count. For example, a reply of 3 items gives count 3, while a failed request
                    // gives 0 and an empty dialog list.
                    getReturnItemList(code[i]);
                    data1 = new String[count];
                    data2 = new String[count];
                    data3 = new String[count];
                    data4 = new String[count];
                    data5 = new String[count];
                    data6 = new String[count];
                    data7 = new String[count];
                    data8 = new String[count];


                    //นำค่าที่ได้รับมาใส่ในตัวแปร
                    for (int k = 0; k < count; k++) {
                        data1[k] = itemcode[k];
                        data2[k] = itemtype[k];
                        data3[k] = itemdescription[k];
                        data4[k] = itemcost[k];
                        data5[k] = itemsaleprice[k];
                        data6[k] = itemamount[k];
                        data7[k] = itemimage1[k];
                        data8[k] = itemimage2[k];
                    }

                    //ส่งค่าไป adapter
                    itemDialogListView idlv = new itemDialogListView(returnhistory.this, data1, data2, data3, data4, data5, data6, data7, data8);
                    lvIMAOD.setAdapter(idlv);

                    dialog.show();
                }
            });
        }else {
            // Reached when collectReturnItemData failed; the list is left without rows.
            lvRTH.setAdapter(null);
        }

    }

    /**
     * The system back key is ignored, so leaving this screen goes through btnRTHback.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Posts returnid=rID and parses the reply as a JSON array of item objects into the item arrays
     * and count. Any exception is printed and not rethrown, and sets count to 0 so no earlier
     * return's items are shown.
     */
    private void getReturnItemList(final String rID){
        try {
            URL url = new URL(urladdress4);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

            // The form-encoded body, for example for rID "12", is returnid=12.
            String post_data = URLEncoder.encode("returnid","UTF-8")+"="+URLEncoder.encode(rID,"UTF-8");
            bw.write(post_data);
            bw.flush();
            // The body is flushed and closed before getInputStream, which then reads the server's
            // reply.
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = br.readLine())!=null){
                // Lines are rejoined with "\n", which the JSON parser treats as whitespace.
                sb.append(line+"\n");
            }
            String result = sb.toString();

            br.close();
            is.close();
            os.close();
            con.disconnect();

            //JSON
            JSONArray ja = new JSONArray(result);
            // count is set before the loop. If a later getString throws, the catch resets it to 0,
            // so partially filled arrays are never counted.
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

            for (int i = 0; i < ja.length(); i++){
                JSONObject jo = ja.getJSONObject(i);
                // Every listed key must be present in each object; a single missing key throws and
                // drops the whole list through the catch. The amount comes from the key "amount".
                itemid[i] = jo.getString("itemid");
                itemamount[i] = jo.getString("amount");
                itemcode[i] = jo.getString("itemcode");
                itemtype[i] = jo.getString("itemtype");
                itemdescription[i] = jo.getString("itemdescription");
                itemcost[i] = jo.getString("itemcost");
                itemsaleprice[i] = jo.getString("itemsaleprice");
                itemimage1[i] = jo.getString("itemimage1");
                itemimage2[i] = jo.getString("itemimage2");
            }
        }catch (Exception e){
            e.printStackTrace();
            count = 0;
        }
    }

    /**
     * Posts branchid=gbranchID to the return-history script and parses the reply into the
     * per-return arrays. Returns true once parsing completes, and false after printing any
     * exception, for example a network failure or a reply that is not a JSON array.
     */
    private boolean collectReturnItemData(){
        try{
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

            String post_data = URLEncoder.encode("branchid","UTF-8")+"="+URLEncoder.encode(gbranchID,"UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line= br.readLine())!=null){
                sb.append(line+"\n");

            }
            String result = sb.toString();

            br.close();
            is.close();
            os.close();
            con.disconnect();

            if (result!=null) {
                //JSON
                JSONArray ja = new JSONArray(result);
                // The arrays are sized to the reply's length. An empty array therefore yields zero
                // rows and still returns true.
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

                for (int i = 0; i < ja.length(); i++){
                    JSONObject jo = ja.getJSONObject(i);
                    code[i] = jo.getString("id");
                    // The ids kept here sit beside the joined display names built below; only the
                    // names and dates reach the adapter.
                    senderID[i] = jo.getString("registerby");
                    sendDate[i] = jo.getString("registerdate");
                    prepareID[i] = jo.getString("personid");
                    prepareDate[i] = jo.getString("date");
                    receiveID[i] = jo.getString("checkby");
                    receiveDate[i] = jo.getString("checkdate");
                    status[i] = jo.getString("status");
                    // The status is reduced to two codes: "0" becomes "1", and any other value,
                    // for example "3", becomes "2". The adapter only ever receives these two.
                    if (status[i].equals("0")){
                        status[i] = "1";
                    }else {
                        status[i] = "2";
                    }
                    // Names are the first name, a space and the surname; for example, "A" and "B"
                    // give "A B".
                    sender[i] = jo.getString("sendername")+" "+jo.getString("sendersurname");
                    prepareName[i] = jo.getString("preparename")+" "+jo.getString("preparesurname");
                    receiveName[i] = jo.getString("receivername")+" "+jo.getString("receiversurname");
                }

                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
