/*
 * Shows the branches a user may open and passes the chosen one on to the next screen. collectData
 * posts the search text to the branch-list endpoint and parses the JSON array into parallel
 * arrays. It then calls getEmployeeBranchRight for the user's right string and copies only the
 * allowed rows into the lv arrays that the list adapter shows. onCreate runs collectData once, and
 * each edit of the search field runs it again and rebuilds the adapter, so the lv arrays and
 * lvcount are shared state replaced on every call. A tap stores the row's id, name, description
 * and a scroll index in shared holders, then starts the screen picked by choose.
 */
package com.example.pinnacle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import org.json.JSONException;
import org.json.JSONObject;

public class selectbranch extends AppCompatActivity {

    String userID;
    String choose;
    String urladdress;
    String urladdress2;
    /**
     * Parallel arrays of the full server reply, indexed together; branchCheck marks which entries
     * passed the rights filter.
     */
    String[] branchID, branchname, branchdescription;
    Boolean[] branchCheck;
    String branchKey;
    ListView listView;
    EditText searchFilter;
    /**
     * count is the number of rows in the last reply; lvcount is how many of them passed the
     * filter, and it sizes the lv arrays.
     */
    int count = 0;
    int lvcount = 0;
    /**
     * Filtered rows in server order; a list position indexes these arrays directly.
     */
    String[] lvbranchID, lvbranchName, lvbranchDescription;
    /**
     * Write cursor used while copying allowed rows into the lv arrays.
     */
    int lvn;
    String globalurl;
    /**
     * Set from the search field on each text change, before collectData runs.
     */
    String searchtext = "";
    TextView tvCBcount;
    Button btnMMBack;
    String branchright;
    BufferedInputStream is;
    String line = null;
    String result = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbranch);
        getSupportActionBar().hide();

        // Each endpoint is the shared base URL with a script name appended directly, with no
        // separator added.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl+"branch_reader3.php";
        urladdress2 = globalurl+"getemployeebranchright.php";


        // userID is later posted to the rights endpoint as the id field.
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        userID = singleToneClass.getData();

        globalChooseID gc = globalChooseID.getInstance();
        // choose decides which screen a tap on a row opens.
        choose = gc.getData();

        btnMMBack = (Button) findViewById(R.id.btnMMBack);
        // The button starts the menu activity rather than finishing this one.
        btnMMBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),menu.class);
                startActivity(intent);
            }
        });

        tvCBcount = (TextView) findViewById(R.id.tvCBcount);

        listView = (ListView)findViewById(R.id.listView);
        searchFilter = (EditText)findViewById(R.id.searchFilter);

        // On failure the list is cleared and neither the search nor the tap listener is attached,
        // so the screen stays empty and inert.
        if (collectData()){
            tvCBcount.setText(Integer.toString(lvcount)+" สาขา");
            CustomListView customListView = new CustomListView(this,lvbranchID,lvbranchName,lvbranchDescription);
            listView.setAdapter(customListView);

            // Restores the scroll target saved by the last tap; the stored text must parse as an
            // int.
            globalBranchIndex gi = globalBranchIndex.getInstance();
            listView.setSelection(Integer.parseInt(gi.getData()));

            searchFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every text change sends fresh requests to both endpoints and builds a new
                    // adapter. The return value is ignored, so if the call throws before the lv
                    // arrays are replaced, the previous rows are shown again.
                    searchtext = searchFilter.getText().toString().trim();
                    collectData();
                    tvCBcount.setText(Integer.toString(lvcount)+" สาขา");
                    CustomListView customListView = new CustomListView(selectbranch.this,lvbranchID,lvbranchName,lvbranchDescription);
                    listView.setAdapter(customListView);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    globalBranchID gb = globalBranchID.getInstance();
                    // The tapped position indexes the lv arrays, which match the rows the adapter
                    // was built from.
                    gb.setData(lvbranchID[position]);

                    globalBranchName gn = globalBranchName.getInstance();
                    gn.setData(lvbranchName[position]);

                    globalBranchDescription gd = globalBranchDescription.getInstance();
                    gd.setData(lvbranchDescription[position]);

                    // The saved scroll target is five rows above the tap, clamped at zero, so a
                    // return to this screen shows the tapped row with rows above it. For example,
                    // position 3 gives 0 and position 12 gives 7.
                    int bidx = position-5;
                    if (bidx<0){
                        bidx = 0;
                    }
                    globalBranchIndex gi = globalBranchIndex.getInstance();
                    gi.setData(Integer.toString(bidx));

                    // A choose value with no matching branch here, such as 7, starts nothing,
                    // although the tapped branch data has already been stored.
                    if (choose.equals("1")){
                        Intent intent = new Intent(getApplicationContext(),machinepage.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("2")){
                        Intent intent = new Intent(getApplicationContext(),revenue.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("3")){
                        Intent intent = new Intent(getApplicationContext(),token.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("4")){
                        Intent intent = new Intent(getApplicationContext(),withdrawitem.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("5")){
                        Intent intent = new Intent(getApplicationContext(),returnitem.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("6")){
                        Intent intent = new Intent(getApplicationContext(),dailymachinereport.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("8")){
                        Intent intent = new Intent(getApplicationContext(),branchtransfer.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("9")){
                        Intent intent = new Intent(getApplicationContext(),cutbranchstock.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("10")){
                        Intent intent = new Intent(getApplicationContext(),confirmitem2.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("11")){
                        Intent intent = new Intent(getApplicationContext(),withdrawhistory.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("12")){
                        Intent intent = new Intent(getApplicationContext(),branchstock.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("13")){
                        Intent intent = new Intent(getApplicationContext(),informrepair.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("14")){
                        Intent intent = new Intent(getApplicationContext(),returnhistory.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("15")){
                        Intent intent = new Intent(getApplicationContext(),editpcmeter.class);
                        startActivity(intent);
                    }
                    else if (choose.equals("16")){
                        Intent intent = new Intent(getApplicationContext(),editrevenuemeter.class);
                        startActivity(intent);
                    }
                }
            });



        }
        else {
            tvCBcount.setText("0 สาขา");
            listView.setAdapter(null);
        }

    }

    /**
     * The hardware back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns true once the lv arrays are rebuilt. Any exception, whether from the network or from
     * JSON parsing, is printed and yields false.
     */
    private boolean collectData() {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // Form-encoded body with a single searchtext field.
            String post_data = URLEncoder.encode("searchtext","UTF-8")+"="+URLEncoder.encode(searchtext,"UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            is = new BufferedInputStream(con.getInputStream());
            BufferedReader br=new BufferedReader(new InputStreamReader(is));
            StringBuilder sb=new StringBuilder();
            // Each line is joined back with a newline, which JSON parsing treats as whitespace.
            while ((line=br.readLine())!=null)
            {
                sb.append(line+"\n");
            }
            result=sb.toString();
            br.close();
            is.close();
            con.disconnect();
            if (result != null) {
                // The reply must be a JSON array of objects, each with id, branch and description.
                // A missing key throws, and the whole load returns false.
                JSONArray ja = new JSONArray(result);
                count = ja.length();

                branchCheck = new Boolean[ja.length()];
                branchID = new String[ja.length()];
                branchname = new String[ja.length()];
                branchdescription = new String[ja.length()];

                for (int i=0;i<ja.length();i++){
                    JSONObject jo = ja.getJSONObject(i);

                    // Reset first so that no flag from an earlier, longer reply carries over.
                    branchCheck[i] = false;

                    branchID[i] = jo.getString("id");
                    branchname[i] = jo.getString("branch");
                    branchdescription[i] = jo.getString("description");
                }

                // Fetched on every call, so each search also fetches the rights again.
                branchright = getEmployeeBranchRight(userID);

                // The right is either "all" or a string holding "{id}" for each allowed branch
                if (!(branchright.equals("all"))){
                    lvcount = 0;
                    for (int i=0;i<count;i++){
                        // Wrapping the id in braces stops it from matching inside a longer id.
                        // With right "{1}{12}", id 2 builds "{2}", which is not found, while a
                        // bare "2" would match inside "12".
                        branchKey = "{"+branchID[i]+"}";
                        if (branchright.contains(branchKey)){
                            branchCheck[i] = true;
                            lvcount +=1;
                        }
                        else {
                            branchCheck[i] = false;
                        }
                    }

                }
                else {
                    // With the right "all", every row is shown, so lvcount equals count.
                    lvcount = count;
                    for (int i=0;i<count;i++){
                        branchCheck[i] = true;
                    }
                }

                // Sized by lvcount, which equals the number of true flags, so the copy loop fills
                // every slot exactly once.
                lvbranchID = new String[lvcount];
                lvbranchName = new String[lvcount];
                lvbranchDescription = new String[lvcount];

                lvn = 0;
                for (int i=0;i<count;i++){
                    if (branchCheck[i]){
                        lvbranchID[lvn] = branchID[i];
                        lvbranchName[lvn] = branchname[i];
                        lvbranchDescription[lvn] = branchdescription[i];
                        lvn +=1;
                    }
                }

                return true;

            }
            else {
                return false;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Posts the user id as field id and returns the branchright value from the first object of the
     * JSON array reply. Any exception is printed and yields null.
     */
    private String getEmployeeBranchRight(String pID) {
        try {
            String[] bs;

            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // Form-encoded body with a single id field.
            String post_data = URLEncoder.encode("id","UTF-8")+"="+URLEncoder.encode(pID,"UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br=new BufferedReader(new InputStreamReader(is));
            StringBuilder sb=new StringBuilder();
            String line = null;
            // Reads the whole reply, one line at a time, before parsing.
            while ((line=br.readLine())!=null)
            {
                sb.append(line+"\n");
            }
            String result=sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            JSONArray ja = new JSONArray(result);
            bs = new String[ja.length()];

            for (int i=0;i<ja.length();i++){
                JSONObject jo = ja.getJSONObject(i);
                bs[i] = jo.getString("branchright");
            }

            return bs[0];

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
