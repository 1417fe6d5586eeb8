/*
 * Removes chosen items from the stock of the branch held in globalBranchID. showBranchStockList
 * loads the branch's items into parallel arrays through collectBranchStockData. It then binds them
 * to cutstocklistview together with the itemchoose array, whose entries a tap flips. OK calls
 * updateBranchStock, which posts one request per ticked item and reloads the list once its message
 * is closed. Requests go through sendPost, and count bounds every loop over the arrays.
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
import org.json.JSONObject;

/**
 * Lists the stock of the branch picked in selectbranch with a tick per item. OK takes the ticked
 * items out of the branch's stock.
 */
public class cutbranchstock extends AppCompatActivity {
    Button btnCBSback, btnCBSOK;
    TextView tvCBSbranch;
    ListView lvCBS;

    /**
     * urladdress reads the branch stock and urladdress2 removes an item; both are built from
     * globalurl in onCreate.
     */
    String globalurl, urladdress, urladdress2, gbranchID, gbranchName;

    // Parallel arrays of the branch's items, indexed by list position.
    String[] itemID, itemCode, itemType, itemDescription, itemSaleprice, itemAmount, itemImage1, itemImage2;
    /**
     * Shared with the adapter: a tap flips the entry and the redraw shows or hides the tick.
     */
    Boolean[] itemchoose;
    /**
     * Number of loaded rows; it is set to 0 when loading fails, so updateBranchStock then finds
     * nothing ticked.
     */
    int count;

    /**
     * Empty without calling super, so the back key does nothing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutbranchstock);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "branchstock_reader.php";
        urladdress2 = globalurl + "cutbranchstock_update.php";

        globalBranchID gb = globalBranchID.getInstance();
        gbranchID = gb.getData();

        globalBranchName gn = globalBranchName.getInstance();
        gbranchName = gn.getData();

        tvCBSbranch = (TextView) findViewById(R.id.tvCBSbranch);
        tvCBSbranch.setText("สาขา : " + gbranchName);

        btnCBSback = (Button) findViewById(R.id.btnCBSback);
        btnCBSback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts selectbranch without finishing this activity.
                Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                startActivity(intent);
            }
        });

        btnCBSOK = (Button) findViewById(R.id.btnCBSOK);
        btnCBSOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateBranchStock();
            }
        });

        lvCBS = (ListView) findViewById(R.id.lvCBS);
        showBranchStockList();
    }

    /**
     * Runs at start and after each OK, replacing the arrays, the adapter and the click listener
     * each time.
     */
    private void showBranchStockList() {
        if (collectBranchStockData()) {
            final cutstocklistview cslv = new cutstocklistview(this, itemchoose, itemCode, itemType, itemDescription, itemSaleprice, itemAmount, itemImage1, itemImage2);
            lvCBS.setAdapter(cslv);
            lvCBS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each tap toggles the tick, e.g. two taps on the same row leave it unticked.
                    itemchoose[position] = !itemchoose[position];
                    cslv.notifyDataSetChanged();
                }
            });
        } else {
            count = 0;
            lvCBS.setAdapter(null);
            Toast.makeText(this, "ไม่มีรายการสินค้าคงเหลือในสต็อกสาขา", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts branchid and itemid for every ticked item, then reads the stock again.
     */
    private boolean updateBranchStock() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        int check = 0;
        // This first pass only counts ticks, so nothing is posted unless at least one row is
        // ticked.
        for (int i = 0; i < count; i++) {
            if (itemchoose[i]) {
                check++;
            }
        }
        if (check == 0) {
            ad.setMessage("กรุณาเลือกรายการที่จะตัดสต็อก");
            ad.show();
            return false;
        }

        for (int j = 0; j < count; j++) {
            if (itemchoose[j]) {
                try {
                    // Each ticked item is posted on its own as branchid and itemid, both
                    // URL-encoded.
                    String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(gbranchID, "UTF-8") + "&" +
                            URLEncoder.encode("itemid", "UTF-8") + "=" + URLEncoder.encode(itemID[j], "UTF-8");
                    // No status is read from the reply, and an IOException is only logged before
                    // the loop moves on, so the success message follows whatever the single
                    // replies were.
                    sendPost(urladdress2, post_data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ad.setTitle("บันทึกข้อมูลเรียบร้อย");
        ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reloading rebuilds itemchoose with every entry false, which clears all ticks.
                showBranchStockList();
            }
        });
        ad.show();
        return true;
    }

    /**
     * Posts branchid and fills the item arrays, every tick cleared. An empty array still returns
     * true.
     */
    private boolean collectBranchStockData() {
        try {
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(gbranchID, "UTF-8");
            // The reply must be a JSON array; an empty one sets count to 0 and still succeeds.
            JSONArray ja = new JSONArray(sendPost(urladdress, post_data));
            count = ja.length();
            itemchoose = new Boolean[ja.length()];
            itemID = new String[ja.length()];
            itemCode = new String[ja.length()];
            itemType = new String[ja.length()];
            itemDescription = new String[ja.length()];
            itemSaleprice = new String[ja.length()];
            itemAmount = new String[ja.length()];
            itemImage1 = new String[ja.length()];
            itemImage2 = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                itemchoose[i] = false;
                itemID[i] = jo.getString("itemid");
                itemCode[i] = jo.getString("itemcode");
                itemType[i] = jo.getString("type");
                itemDescription[i] = jo.getString("itemdescription");
                itemSaleprice[i] = jo.getString("itemsaleprice");
                // The amount shown for each item is the reply's netamount.
                itemAmount[i] = jo.getString("netamount");
                itemImage1[i] = jo.getString("itemimage1");
                itemImage2[i] = jo.getString("itemimage2");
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
        // Each call opens a new connection, and setDoOutput(true) lets the body go out with the
        // POST.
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

        // getInputStream comes after the body stream is closed; it sends the request and waits for
        // the reply.
        InputStream inputStream = httpURLConnection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // Every reply line, including the last, is followed by "\n" in the returned text.
            sb.append(line + "\n");
        }
        bufferedReader.close();
        inputStream.close();
        httpURLConnection.disconnect();
        return sb.toString();
    }
}
