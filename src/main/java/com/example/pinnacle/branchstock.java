/*
 * Shows the stock held by one branch as a list. onCreate reads the server base URL, the signed-in
 * employee id and the branch id, name and description from singleton holders, then makes two
 * blocking POST requests in a fixed order. IsPC posts the employee id and sets isPC from the
 * returned department and position. collectBranchStockData then posts the branch id and fills nine
 * parallel item arrays, and it reads isPC to decide whether item costs are hidden. The filled
 * arrays go to an itemDialogListView adapter, and a toast is shown instead when loading fails.
 */
package com.example.pinnacle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONException;
import org.json.JSONObject;

public class branchstock extends AppCompatActivity {
    Button btnBSback;

    ListView lvBS;
    TextView tvBSbranch;

    String gbranchID;
    String gbranchName;
    String gbranchDescription;
    String globalurl;
    String urladdress2;
    String urladdress4;
    boolean isPC;

    String[] itemID;
    String[] itemCode;
    String[] itemType;
    String[] itemDescription;
    String[] itemCost;
    String[] itemSaleprice;
    String[] itemAmount;
    String[] itemImage1;
    String[] itemImage2;

    String len;
    String department;
    String position;
    String registerby;

    /**
     * The empty body turns the system back key into a no-op, so btnBSback is the only way out of
     * this screen.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branchstock);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        // Both endpoint names are appended straight onto the base URL, so any separator has to
        // come from the stored base value.
        urladdress2 = globalurl+"branchstock_reader.php";
        urladdress4 = globalurl+"getpositionanddepartment.php";

        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        registerby = singleToneClass.getData();

        // This has to run after registerby is set, because it posts that value, and before
        // collectBranchStockData, because the item loop reads isPC.
        isPC = IsPC();

        globalBranchID gb = globalBranchID.getInstance();
        gbranchID = gb.getData();

        globalBranchName gn = globalBranchName.getInstance();
        gbranchName = gn.getData();

        globalBranchDescription gd = globalBranchDescription.getInstance();
        gbranchDescription = gd.getData();

        btnBSback = (Button) findViewById(R.id.btnBSback);
        btnBSback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts selectbranch without calling finish(), so this activity stays in the task
                // beneath it.
                Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                startActivity(intent);
            }
        });

        tvBSbranch = (TextView) findViewById(R.id.tvBSbranch);
        // With branch name A and description B, the label ends in "A (B)".
        tvBSbranch.setText("สาขา : " + gbranchName + " (" + gbranchDescription + ")");

        lvBS = (ListView) findViewById(R.id.lvBS);
        // An empty JSON array "[]" still returns true, so an empty list is shown with no toast.
        // The toast appears only when the request or the parsing fails.
        if(collectBranchStockData()) {
            // itemID and len are filled but never passed to the adapter.
            itemDialogListView idlv = new itemDialogListView(this, itemCode, itemType, itemDescription, itemCost, itemSaleprice, itemAmount, itemImage1, itemImage2);
            lvBS.setAdapter(idlv);
        }
        else {
            lvBS.setAdapter(null);
            Toast.makeText(this,"ไม่มีรายการสินค้าคงเหลือในสต็อกสาขา",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the first object of the response has department "4" and position
     * "10". Any failure returns false, including an empty array (getJSONObject(0) throws) or a
     * missing key. The method also sets the department and position fields as a side effect.
     */
    private boolean IsPC(){
        try{
            URL url = new URL(urladdress4);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // A null registerby makes URLEncoder.encode throw, and the generic catch then makes
            // the method return false.
            String post_data = URLEncoder.encode("employeeid","UTF-8")+"="+URLEncoder.encode(registerby, "UTF-8");
            bw.write(post_data);
            bw.flush();
            // Closing the writer ends the request body before the response is read.
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line=br.readLine())!=null){
                // The added newlines only put whitespace between JSON tokens, which the parser
                // ignores.
                sb.append(line+"\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            JSONArray ja = new JSONArray(result);
            JSONObject jo = ja.getJSONObject(0);

            department = (jo.getString("department"));
            position = (jo.getString("position"));

            // These are exact string comparisons, so "04" or " 4" does not match.
            if( (department.equals("4")) && (position.equals("10")) ){
                return true;
            }
        }
        catch (JSONException e) {           // JSON Fetching Error
            e.printStackTrace();
        }
        catch (Exception e){                // Other Error
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true once every element of the response array has been copied into the parallel
     * arrays. It returns false on any network, JSON or missing-field error.
     */
    private boolean collectBranchStockData() {
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            String post_data = URLEncoder.encode("branchid","UTF-8")+"="+URLEncoder.encode(gbranchID, "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            //response
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line=br.readLine())!=null){
                sb.append(line+"\n");
            }

            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            if (result!=null) {

                JSONArray ja = new JSONArray(result);

                // len holds the item count as text; for three items it is "3".
                len = Integer.toString(ja.length());

                // All nine arrays share one length, and index i across them describes the same
                // item.
                itemID = new String[ja.length()];
                itemCode = new String[ja.length()];
                itemType = new String[ja.length()];
                itemDescription = new String[ja.length()];
                itemCost = new String[ja.length()];
                itemSaleprice = new String[ja.length()];
                itemAmount = new String[ja.length()];
                itemImage1 = new String[ja.length()];
                itemImage2 = new String[ja.length()];

                JSONObject jo;

                // get item data
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);

                    // getString throws when a key is missing. One incomplete item therefore aborts
                    // the whole load with false and leaves the arrays partly filled.
                    itemID[i] = (jo.getString("itemid"));
                    itemAmount[i] = (jo.getString("netamount"));
                    itemType[i] = (jo.getString("type"));
                    itemCode[i] = (jo.getString("itemcode"));
                    itemDescription[i] = (jo.getString("itemdescription"));

                    // When isPC is true, the real cost is never read and every row gets "0".
                    if (isPC) {
                        itemCost[i] = "0";
                    }
                    else {
                        itemCost[i] = (jo.getString("itemcost"));
                    }

                    itemSaleprice[i] = (jo.getString("itemsaleprice"));
                    itemImage1[i] = (jo.getString("itemimage1"));
                    itemImage2[i] = (jo.getString("itemimage2"));
                }
                return true;
            }
        }
        catch (JSONException e) {           // JSON Fetching Error
            e.printStackTrace();
        }
        catch (Exception e){                // Other Error
            e.printStackTrace();
        }
        return false;
    }
}
