/*
 * Loads the counted items once in onCreate through collectStockData, which fills parallel arrays
 * indexed by list row, among them the tick array itemchoose that the adapter also holds. A tap
 * flips itemchoose at the row's position and refreshes the adapter. OK runs updateStockAmount,
 * which walks the ticked rows in index order and posts each one through writeToUpdateStock,
 * halting at the first reply whose StatusID is not 1. The system back key does nothing, so the
 * screen is left through the back button or the success dialog, and both start menu.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cuts the main stock to its count: lists the counted items with their amount and last count, a
 * tap ticks a row, and OK sets each ticked item's amount to its count.
 */
public class cutmainstock extends AppCompatActivity {
    Button btnCUTMback, btnCUTMOK;
    ListView lvCUTM;
    /**
     * Parallel arrays filled by collectStockData, one entry per object of the reader's reply;
     * index i of every array belongs to list row i.
     */
    String[] itemID, itemCode, itemType, itemDescription, itemCost, itemAmount, itemCountAmount, itemImage1, itemImage2;
    /** Passed to the adapter, which draws a row's check mark from it. */
    Boolean[] itemchoose;
    /**
     * Number of items read, as a decimal string. It stays null until collectStockData succeeds,
     * and updateStockAmount uses that null to tell that nothing was loaded.
     */
    String count;
    /**
     * urladdress reads the counted items and urladdress2 updates one item; registerby is the user
     * value sent with every update.
     */
    String urladdress, urladdress2, globalurl, registerby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutmainstock);
        getSupportActionBar().hide();

        // Both endpoints are the shared base address with a script name appended directly.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "cutmainstock_reader.php";
        urladdress2 = globalurl + "cutmainstock_update.php";

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby = singleToneClass1.getData();

        btnCUTMback = findViewById(R.id.btnCUTMback);
        btnCUTMback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        btnCUTMOK = findViewById(R.id.btnCUTMOK);
        btnCUTMOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStockAmount();
            }
        });

        lvCUTM = findViewById(R.id.lvCUTM);
        // The adapter and the tap handler are set only after a successful load; on failure the
        // arrays may be null, so the list is emptied and a toast is shown instead.
        if (collectStockData() == true) {
            // The adapter receives the same itemchoose array object, so flipping an entry in the
            // tap handler changes what it draws once notifyDataSetChanged runs.
            final cutmainstocklistview cmslv = new cutmainstocklistview(cutmainstock.this, itemchoose, itemCode, itemType, itemDescription, itemCost, itemAmount, itemCountAmount, itemImage1, itemImage2);
            lvCUTM.setAdapter(cmslv);
            lvCUTM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the parallel arrays directly, because the adapter was built
                    // from them in the same order.
                    itemchoose[position] = !itemchoose[position];
                    cmslv.notifyDataSetChanged();
                }
            });
        } else {
            lvCUTM.setAdapter(null);
            Toast.makeText(cutmainstock.this, "ไม่มีรายการสินค้าที่ตรวจนับ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty override: the system back key is ignored on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Posts each ticked item in turn and stops at the first refusal, which is shown with the
     * server's message.
     */
    private boolean updateStockAmount() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);
        // count is null when loading failed, so there are no rows to cut.
        if (count == null) {
            ad.setMessage("ไม่มีรายการตัดสต็อก");
            ad.show();
            return false;
        }
        // The first pass only counts ticks, so nothing is posted when none are chosen. For
        // example, three items ticked false, true, true give check = 2.
        int check = 0;
        for (int i = 0; i < Integer.parseInt(count); i++) {
            if (itemchoose[i] == true) {
                check++;
            }
        }
        if (check == 0) {
            ad.setMessage("กรุณาเลือกรายการที่จะตัดสต็อก");
            ad.show();
            return false;
        }
        // The second pass posts ticked rows in index order. Rows before a refused one have already
        // been sent when the refusal dialog appears.
        for (int j = 0; j < Integer.parseInt(count); j++) {
            if (itemchoose[j] == true) {
                // The item's counted amount is sent as the new amount for its id.
                String strMessage = writeToUpdateStock(itemID[j], itemCountAmount[j]);
                if (!strMessage.isEmpty()) {
                    ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                    // Only the reply text "Cannot write to Database" gets the write-failed
                    // message. Any other text, including the "Database cannot connect" default,
                    // gets the connection message.
                    if (strMessage.equals("Cannot write to Database"))
                        ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                    else
                        ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                    ad.show();
                    return false;
                }
            }
        }
        // Reached only when every ticked row returned an empty string. The new positive button
        // replaces Close, so closing this dialog goes to menu.
        ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
        ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });
        ad.show();
        return true;
    }

    /**
     * Posts itemid and countamount. Returns "" when the reply's StatusID is "1", else its Message
     * ("Database cannot connect" when there was no readable reply).
     */
    private String writeToUpdateStock(String itemid, String countamount) {
        // Form-encoded POST of itemid, countamount and registerby. The reply is read whole and
        // parsed as one JSON object.
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            String post_data = URLEncoder.encode("itemid", "UTF-8") + "=" + URLEncoder.encode(itemid, "UTF-8") + "&"
                    + URLEncoder.encode("countamount", "UTF-8") + "=" + URLEncoder.encode(countamount, "UTF-8") + "&"
                    + URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // The reply is decoded as ISO-8859-1, whereas collectStockData uses the platform
            // default charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            String result = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            JSONObject c = new JSONObject(result);
            // A reply missing StatusID, or missing Message when the status is not 1, throws and
            // falls through to the catch.
            return c.getString("StatusID").equals("1") ? "" : c.getString("Message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, whether from the connection, the read or the JSON
        // parse.
        return "Database cannot connect";
    }

    /**
     * Fills the item arrays from the reader's JSON array and clears every tick. Any exception
     * returns false.
     */
    private boolean collectStockData() {
        // POST with no body. The reply must be one JSON array, and every object must carry all
        // nine fields; otherwise getString throws and the whole load fails.
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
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
            con.disconnect();

            JSONArray ja = new JSONArray(result);
            itemchoose = new Boolean[ja.length()];
            itemID = new String[ja.length()];
            itemCode = new String[ja.length()];
            itemType = new String[ja.length()];
            itemDescription = new String[ja.length()];
            itemCost = new String[ja.length()];
            itemAmount = new String[ja.length()];
            itemCountAmount = new String[ja.length()];
            itemImage1 = new String[ja.length()];
            itemImage2 = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                itemchoose[i] = false;
                itemID[i] = jo.getString("id");
                itemCode[i] = jo.getString("code");
                itemType[i] = jo.getString("type");
                itemDescription[i] = jo.getString("description");
                itemCost[i] = jo.getString("unitprice");
                itemAmount[i] = jo.getString("amount");
                itemCountAmount[i] = jo.getString("countamount");
                itemImage1[i] = jo.getString("image1");
                itemImage2[i] = jo.getString("image2");
            }
            // count is set last, so it stays unset if any object fails to parse, even though the
            // arrays have already been replaced. An empty array gives "0" and succeeds, and OK
            // then shows the nothing-chosen message.
            count = Integer.toString(ja.length());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
