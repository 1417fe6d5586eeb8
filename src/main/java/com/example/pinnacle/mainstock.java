/*
 * Shows the branch's remaining stock as a list. onCreate reads a base URL and a user value from
 * two singletons and builds the stock-reader address. collectStockData then POSTs to that address
 * with no body and splits the returned JSON array into parallel string arrays that share one index
 * per item. Those arrays go to an itemDialogListView adapter, so the fetch has to finish before
 * the adapter is built. The on-screen back button opens menu, while the system back key is
 * ignored.
 */
package com.example.pinnacle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class mainstock extends AppCompatActivity {
    Button btnMSback;
    ListView lvMS;
    String[] itemID;
    String[] itemCode;
    String[] itemType;
    String[] itemDescription;
    String[] itemCost;
    String[] itemSaleprice;
    String[] itemAmount;
    String[] itemImage1;
    String[] itemImage2;
    String urladdress;
    String globalurl;
    /**
     * Set to the number of rows in the last parsed response.
     */
    int stockcount;
    String registerby;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainstock);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl+"itemstock_reader.php";

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby = singleToneClass1.getData();

        btnMSback = findViewById(R.id.btnMSback);
        btnMSback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        lvMS = findViewById(R.id.lvMS);
        // collectStockData allocates and fills the item arrays before they are read here. An empty
        // response array ([]) still returns true, so the list shows zero rows and no toast. A
        // network or parse failure returns false and shows the empty-stock toast instead.
        if (collectStockData()==true){
            // itemID is filled but not passed, so the adapter only sees the eight display arrays,
            // each aligned by row index.
            itemDialogListView idlv = new itemDialogListView(mainstock.this,itemCode,itemType,itemDescription,itemCost,itemSaleprice,itemAmount,itemImage1,itemImage2);
                lvMS.setAdapter(idlv);
        }
        else {
            lvMS.setAdapter(null);
            Toast.makeText(mainstock.this,"ไม่มีรายการสินค้าคงเหลือในสต็อกสาขา",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty so the system back key does nothing; btnMSback is the way out to menu.
     */
    @Override
    public void onBackPressed() {

    }

    private boolean collectStockData(){
        try{

            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");


            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null){
                // Each line gets its newline back so the JSON text keeps its original line breaks;
                // the parser treats them as whitespace.
                sb.append(line+"\n");
            }

            String result = sb.toString();
            br.close();
            is.close();
            con.disconnect();

            if (result != null)
            {
                JSONArray ja = new JSONArray(result);
                JSONObject jo = null;
                // Every array is sized from the same ja.length(), so index i refers to the same
                // item in all of them. For example, three objects give nine arrays of length
                // three.
                stockcount = ja.length();
                itemID = new String[ja.length()];
                itemCode = new String[ja.length()];
                itemType = new String[ja.length()];
                itemDescription = new String[ja.length()];
                itemCost = new String[ja.length()];
                itemSaleprice = new String[ja.length()];
                itemAmount = new String[ja.length()];
                itemImage1 = new String[ja.length()];
                itemImage2 = new String[ja.length()];

                for(int i=0; i<ja.length(); i++)
                {
                    jo = ja.getJSONObject(i);
                    // getString throws JSONException when a key is missing. The catch below then
                    // returns false, leaving the arrays allocated but only partly filled.
                    itemCode[i] = jo.getString("code");
                    itemDescription[i] = jo.getString("description");
                    itemCost[i] = jo.getString("unitprice");
                    itemAmount[i] = jo.getString("amount");
                    itemImage1[i] = jo.getString("image1");
                    itemImage2[i] = jo.getString("image2");
                    itemType[i] = jo.getString("type");
                    itemID[i] = jo.getString("id");
                    itemSaleprice[i] = jo.getString("saleprice");
                }
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e){
            // Any failure, from the connection, the HTTP status or the JSON, ends here and falls
            // through to return false.
            e.printStackTrace();
        }
        return false;
    }

}
