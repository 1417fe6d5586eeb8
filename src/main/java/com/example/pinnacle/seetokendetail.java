/*
 * Fetches every branch's token data from the server once in onCreate and shows it in lvSTD through
 * a seetokendetailview adapter. collectTokenData posts to urladdress, parses the JSON array reply
 * into four parallel arrays with one slot per branch, and reports whether that worked. onCreate
 * then builds the adapter from those arrays, or clears the list and shows a long toast. The arrays
 * are filled only by that call, so the adapter is created only after it returns true.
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

/**
 * Screen listing every branch with its token total and token type, read from token_reader.php.
 * The back key is disabled, so btnSTDback is the only way to leave.
 */
public class seetokendetail extends AppCompatActivity {
    Button btnSTDback;
    ListView lvSTD;
    String[] branchName;
    String[] branchDescription;
    String[] tokenAmount;
    String[] tokenType;
    String urladdress;
    String globalurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seetokendetail);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        // The script name is appended straight to the shared prefix from globalURLClass, with no
        // separator added here.
        urladdress = globalurl+"token_reader.php";

        btnSTDback = findViewById(R.id.btnSTDback);
        btnSTDback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        lvSTD = findViewById(R.id.lvSTD);
        // The network read runs here, before the list has an adapter. When it fails, the arrays
        // may still be null, so they are used only on true.
        if (collectTokenData()==true){
            seetokendetailview stdv = new seetokendetailview(seetokendetail.this,branchName,branchDescription,tokenAmount,tokenType);
            lvSTD.setAdapter(stdv);
        }
        else {
            lvSTD.setAdapter(null);
            Toast.makeText(seetokendetail.this,"ไม่พบข้อมูล",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Fills one slot per branch in every array from the JSON array reply. Any exception is printed
     * and returns false.
     */
    private boolean collectTokenData(){
        try{
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            // No body is written, so the request carries only the method and the address.
            con.setRequestMethod("POST");

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null){
                sb.append(line+"\n");
            }

            String result = sb.toString();
            br.close();
            is.close();
            con.disconnect();

            // The reply must be a JSON array. An object or an empty reply throws JSONException,
            // which the catch turns into false.
            JSONArray ja = new JSONArray(result);
            JSONObject jo = null;
            // The arrays are sized from the reply only after it parses, so all four stay in step,
            // with one index per array element.
            branchName = new String[ja.length()];
            branchDescription = new String[ja.length()];
            tokenAmount = new String[ja.length()];
            tokenType = new String[ja.length()];

            for(int i=0; i<ja.length(); i++)
            {
                jo = ja.getJSONObject(i);
                // Each element needs all four keys. getString throws on a missing one, which ends
                // the whole load with false even if earlier rows were read.
                branchName[i] = jo.getString("branch");
                branchDescription[i] = jo.getString("description");
                tokenAmount[i] = jo.getString("sum");
                tokenType[i] = jo.getString("type");
            }
            return true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
