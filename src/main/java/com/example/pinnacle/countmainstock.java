/*
 * Records a stock count for the main stock. onCreate reads the base address and the user ID from
 * singletons, and collectStockData fetches every item into parallel arrays that countstocklistview
 * shows. Tapping a row opens a dialog that writes the entered quantity into itemCountAmount and
 * flags the row in itemCounted. The save button calls saveCountData, which sends each flagged row
 * through writeToCountStock one request at a time. After a full success its message leads back to
 * menu.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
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
 * Counts the main stock: lists every item with its amount and last counted amount, a tap asks for
 * the counted quantity, and the save button stores the quantities entered on this screen.
 */
public class countmainstock extends AppCompatActivity {
    Button btnCMSback, btnCMSsave;
    ListView lvCMS;
    /**
     * Parallel arrays indexed by list position; itemCountAmount starts with the server's last
     * count and is overwritten by entries made on this screen.
     */
    String[] itemID, itemCode, itemType, itemDescription, itemCost, itemAmount, itemCountAmount, itemImage1, itemImage2;
    /** Set for the items whose count was entered on this screen; only those are saved. */
    Boolean[] itemCounted;
    /**
     * The row count as a decimal string, set only when collectStockData succeeds, so it stays null
     * after a failed load, which saveCountData checks first.
     */
    String count;
    /**
     * registerby holds the user ID from singleToneClass and is posted with every count.
     */
    String urladdress, urladdress2, globalurl, registerby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countmainstock);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "countmainstock_reader.php";
        urladdress2 = globalurl + "countmainstock_insert.php";

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby = singleToneClass1.getData();

        btnCMSback = findViewById(R.id.btnCMSback);
        btnCMSback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts menu without finishing this activity; with the back key disabled below,
                // this button and a successful save are the ways out.
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        btnCMSsave = findViewById(R.id.btnCMSsave);
        btnCMSsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCountData();
            }
        });

        lvCMS = findViewById(R.id.lvCMS);
        // The list and its tap handler are set up only when loading succeeded; an empty reply also
        // succeeds and simply gives an empty list.
        if (collectStockData() == true) {
            // cslv is final so the dialog's save handler can call notifyDataSetChanged on it.
            final countstocklistview cslv = new countstocklistview(countmainstock.this, itemCode, itemType, itemDescription, itemCost, itemAmount, itemCountAmount, itemImage1, itemImage2);
            lvCMS.setAdapter(cslv);
            lvCMS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    final Dialog dialog = new Dialog(countmainstock.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.countmainstockdialog);
                    dialog.setCancelable(false);

                    TextView tvCMSDitem = (TextView) dialog.findViewById(R.id.tvCMSDitem);
                    // The dialog header shows code, description and the current stock amount so
                    // the counter can compare them.
                    tvCMSDitem.setText(itemCode[i] + " " + itemDescription[i] + " คงเหลือ " + itemAmount[i]);
                    final EditText edtCMSDcount = (EditText) dialog.findViewById(R.id.edtCMSDcount);
                    // TYPE_CLASS_NUMBER brings up a numeric keyboard, but the value is still kept
                    // and sent as a string.
                    edtCMSDcount.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Prefilled with the last stored or entered count, so reopening a row shows
                    // what was typed before.
                    edtCMSDcount.setText(itemCountAmount[i]);

                    Button btnCMSDback = (Button) dialog.findViewById(R.id.btnCMSDback);
                    btnCMSDback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    Button btnCMSDsave = (Button) dialog.findViewById(R.id.btnCMSDsave);
                    btnCMSDsave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String countamount = edtCMSDcount.getText().toString().trim();
                            // Only an empty entry is ignored; the dialog then stays open.
                            if (!countamount.isEmpty()) {
                                // The value stays on the device until save; the flag is what makes
                                // saveCountData send it, even when it equals the prefilled count.
                                itemCountAmount[i] = countamount;
                                itemCounted[i] = true;
                                cslv.notifyDataSetChanged();
                                dialog.cancel();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            lvCMS.setAdapter(null);
            Toast.makeText(countmainstock.this, "ไม่มีรายการสินค้าคงเหลือในสต็อก", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Posts each counted item in turn and stops at the first refusal, which is shown with the
     * server's message.
     */
    private boolean saveCountData() {
        // One builder serves every outcome: its title starts as the missing-data error and is
        // changed for a failed write or for success.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);
        // count is null when the stock list never loaded, so there is nothing to save.
        if (count == null) {
            ad.setMessage("ไม่มีรายการตรวจนับ");
            ad.show();
            return false;
        }
        int check = 0;
        // This first pass only counts flagged rows, so nothing is posted when no count was
        // entered.
        for (int i = 0; i < Integer.parseInt(count); i++) {
            if (itemCounted[i] == true) {
                check++;
            }
        }
        if (check == 0) {
            ad.setMessage("กรุณาใส่จำนวนที่นับได้");
            ad.show();
            return false;
        }
        // Rows are posted in list order; e.g. with rows 0 and 2 flagged, row 0 is sent first, and
        // a refusal at row 2 stops there with row 0 already stored.
        for (int j = 0; j < Integer.parseInt(count); j++) {
            if (itemCounted[j] == true) {
                String strMessage = writeToCountStock(itemID[j], itemCountAmount[j]);
                if (!strMessage.isEmpty()) {
                    ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                    // Every message other than the write failure, including the fallback that
                    // writeToCountStock returns on an exception, is shown as a connection failure.
                    if (strMessage.equals("Cannot write to Database"))
                        ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                    else
                        ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                    ad.show();
                    return false;
                }
                // Clearing the flag after each accepted post means a retry after a failure sends
                // only the rows not yet stored.
                itemCounted[j] = false;
            }
        }
        ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
        // On success this button replaces the plain Close and leads back to menu.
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
     * Posts itemid, countamount and registerby. Returns "" when the reply's StatusID is "1", else
     * its Message ("Database cannot connect" when there was no readable reply).
     */
    private String writeToCountStock(String itemid, String countamount) {
        try {
            // Each counted item gets its own connection, and setDoOutput(true) makes it a POST
            // with a body.
            URL url = new URL(urladdress2);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Gives a body like itemid=5&countamount=12&registerby=7, each name and value
            // URL-encoded.
            String post_data = URLEncoder.encode("itemid", "UTF-8") + "=" + URLEncoder.encode(itemid, "UTF-8") + "&"
                    + URLEncoder.encode("countamount", "UTF-8") + "=" + URLEncoder.encode(countamount, "UTF-8") + "&"
                    + URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // The reply is decoded as ISO-8859-1 and its lines are joined without separators
            // before parsing.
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
            // StatusID "1" maps to the empty string, which saveCountData tests with isEmpty as its
            // success signal.
            return c.getString("StatusID").equals("1") ? "" : c.getString("Message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only through the catch, so any exception reaches the caller as this connection
        // message.
        return "Database cannot connect";
    }

    /**
     * Fills the item arrays from the reader's JSON array; countamount is "" for an item never
     * counted. Any exception returns false.
     */
    private boolean collectStockData() {
        try {
            URL url = new URL(urladdress);
            // The reader request is a POST that carries no parameters and no body.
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
            // Every array is sized from the reply, and itemCounted starts all false so nothing is
            // saved until a row is edited.
            itemCounted = new Boolean[ja.length()];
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
                itemCounted[i] = false;
                itemID[i] = jo.getString("id");
                itemCode[i] = jo.getString("code");
                itemType[i] = jo.getString("type");
                itemDescription[i] = jo.getString("description");
                itemCost[i] = jo.getString("unitprice");
                itemAmount[i] = jo.getString("amount");
                // This last count is shown in the list and prefills the dialog's entry.
                itemCountAmount[i] = jo.getString("countamount");
                itemImage1[i] = jo.getString("image1");
                itemImage2[i] = jo.getString("image2");
            }
            // count is written only after every row has parsed, so a failure part-way through
            // leaves it unchanged.
            count = Integer.toString(ja.length());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
