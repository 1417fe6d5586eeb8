/*
 * Three-level drill-down over branch cash still waiting to be transferred. onCreate GETs a list of
 * branches. Tapping one opens a dialog whose per-date totals are loaded by posting that branch's
 * id. Tapping a date opens a second dialog whose per-item sale lines are loaded by posting the
 * date record's id. Each load overwrites shared parallel-array fields just before the adapter that
 * reads them is built, and branchchoose carries the branch name from the first dialog into the
 * second. Leaving the screen needs a confirmation dialog, and the system back key is ignored.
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

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nobranchtransferdata extends AppCompatActivity {
    Button btnNBTFDback,btnNBTFD1back,btnNBTFD2back;
    /**
     * urladdress lists branches, urladdress3 lists one branch's dates, and urladdress4 lists one
     * date's sale lines.
     */
    String urladdress,urladdress3,urladdress4;
    String userID;
    String globalurl;
    /**
     * The branch fields are indexed by row in lvNBTFD. dtotalsale is filled by the date-level load
     * and read by the first dialog's adapter.
     */
    String[] branchid,branchname,branchdescription,datecount,totalcash,dtotalsale;
    /**
     * Date-level fields are indexed by row in lvNBTFD1. drecordid is the key posted for the second
     * dialog.
     */
    String[] drecordid,ddate,dmachinesale,dproductsale;
    /**
     * Sale-line fields are indexed by row in lvNBTFD2. The type value decides which JSON keys
     * filled each entry.
     */
    String[] d2id,d2type,d2code,d2bigpictureurl,d2smallpictureurl,d2unit,d2sale;
    ListView lvNBTFD,lvNBTFD1,lvNBTFD2;
    TextView tvNBTFD1branch,tvNBTFD2branch,tvNBTFD2date;
    String branchchoose,datechoose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nobranchtransferdata);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl+"nobranchtransferdata1.php";
        urladdress3 = globalurl+"nobranchtransferdatadialog1.php";
        urladdress4 = globalurl+"nobranchtransferdatadialog2.php";

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        userID = singleToneClass1.getData();


        btnNBTFDback = findViewById(R.id.btnNBTFDback);
        btnNBTFDback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only the positive button leaves for menu.
                android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(nobranchtransferdata.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");

                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(getApplicationContext(), menu.class);
                        startActivity(intent);
                    }
                });

                ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel(); // Cancels the dialog.
                    }
                });
                ad.show();
            }
        });

        lvNBTFD = findViewById(R.id.lvNBTFD);
        // On failure the list gets no adapter and a toast; the branch click listener is only
        // attached when the load succeeded.
        if (collectNoBranchTransferData()==true){
            nobranchtransferdataview nbtdv = new nobranchtransferdataview(nobranchtransferdata.this,branchname,
                    branchdescription,datecount,totalcash);
            lvNBTFD.setAdapter(nbtdv);

            lvNBTFD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final Dialog dialog2 = new Dialog(nobranchtransferdata.this);
                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog2.setContentView(R.layout.nobranchtransferdatadialog1);
                    // Not cancelable, so the back key and outside touches do nothing;
                    // btnNBTFD1back is the only way to close it.
                    dialog2.setCancelable(false);

                    // Stored in a field because the nested listener's own i parameter shadows this
                    // one, so the branch row index is out of reach there.
                    branchchoose = branchname[i];

                    tvNBTFD1branch = dialog2.findViewById(R.id.tvNBTFD1branch);
                    tvNBTFD1branch.setText("สาขา : "+branchname[i]);

                    btnNBTFD1back = dialog2.findViewById(R.id.btnNBTFD1back);
                    btnNBTFD1back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog2.cancel();
                        }
                    });

                    lvNBTFD1 = dialog2.findViewById(R.id.lvNBTFD1);
                    // The load runs before the adapter is built. If it throws, the adapter gets
                    // an empty date list.
                    collectNoBranchTransferDataDialog1(branchid[i]);
                    // The adapter receives references to the arrays the load just assigned. A
                    // later load replaces those fields rather than altering these arrays.
                    nobranchtransferdatadialog1view nbtddv = new nobranchtransferdatadialog1view(nobranchtransferdata.this,
                            ddate,dmachinesale,dproductsale,dtotalsale);
                    lvNBTFD1.setAdapter(nbtddv);

                    lvNBTFD1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            final Dialog dialog3 = new Dialog(nobranchtransferdata.this);
                            dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog3.setContentView(R.layout.nobranchtransferdatadialog2);
                            dialog3.setCancelable(false);

                            datechoose = ddate[i];

                            tvNBTFD2branch = dialog3.findViewById(R.id.tvNBTFD2branch);
                            tvNBTFD2branch.setText("สาขา : "+branchchoose);

                            tvNBTFD2date = dialog3.findViewById(R.id.tvNBTFD2date);
                            // parseDate turns yyyy-MM-dd text into dd/MM/yyyy. If the text does
                            // not parse, the label ends with "null".
                            tvNBTFD2date.setText("ข้อมูลวันที่ : "+parseDate(datechoose));

                            btnNBTFD2back = dialog3.findViewById(R.id.btnNBTFD2back);
                            btnNBTFD2back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog3.cancel();
                                }
                            });

                            lvNBTFD2 = dialog3.findViewById(R.id.lvNBTFD2);
                            // On failure d2code becomes empty, so the second dialog shows no rows
                            // even though the other d2 fields may hold data from an earlier date.
                            collectNoBranchTransferDataDialog2(drecordid[i]);
                            // The argument order puts the small picture before the big one, which
                            // differs from the field declaration order.
                            nobranchtransferdatadialog2view nbtddv2 = new nobranchtransferdatadialog2view(nobranchtransferdata.this,
                                    d2code,d2type,d2smallpictureurl,d2bigpictureurl,d2unit,d2sale);
                            lvNBTFD2.setAdapter(nbtddv2);

                            dialog3.show();
                        }
                    });


                    dialog2.show();
                }
            });
        }
        else {
            Toast.makeText(nobranchtransferdata.this,"ไม่พบรายการเงินสดสาขาที่ค้างโอน",Toast.LENGTH_LONG).show();
            lvNBTFD.setAdapter(null);
        }
    }


    @Override
    public void onBackPressed() {

    }

    /**
     * Returns null when d does not match the input pattern; the ParseException is only printed.
     * SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll over
     * into the next year instead of failing.
     */
    public String parseDate(String d) {

        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Loads the sale lines for one date record, posted as the form field recordid. Errors are
     * printed and leave d2code, which sets the row count, empty, so no earlier date's lines show.
     */
    private void collectNoBranchTransferDataDialog2(String rid){
        try{

            URL url = new URL(urladdress4);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            // setDoOutput(true) is what allows getOutputStream below to send a request body.
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // Sent as a form body of the shape recordid=<value>, with both name and value
            // URL-encoded as UTF-8. A null rid makes encode throw, which the generic catch
            // handles.
            String post_data = URLEncoder.encode("recordid","UTF-8")+"="+URLEncoder.encode(rid,"UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();

            // getInputStream completes the request. HttpURLConnection throws an IOException here
            // for error statuses (400 and up), which lands in the generic catch.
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
            os.close();
            con.disconnect();


            JSONArray ja = new JSONArray(result);
            JSONObject jo = null;

            // All seven arrays are replaced before the loop. If a getString fails midway, the
            // catch empties d2code, but the others keep their new, partly filled arrays.
            d2type = new String[ja.length()];
            d2id = new String[ja.length()];
            d2code = new String[ja.length()];
            d2smallpictureurl = new String[ja.length()];
            d2bigpictureurl = new String[ja.length()];
            d2unit = new String[ja.length()];
            d2sale = new String[ja.length()];


            for(int i=0; i<ja.length(); i++)
            {
                jo = ja.getJSONObject(i);
                d2type[i] = jo.getString("type");
                // Type "1" rows read the machine-prefixed keys. Any other value, including
                // unexpected ones, reads the item keys, and a missing key throws JSONException.
                if (d2type[i].equals("1")){
                    d2id[i] = jo.getString("machineid");
                    d2unit[i] = jo.getString("machinesaleunit");
                    d2sale[i] = jo.getString("machinesalecash");
                    d2code[i] = jo.getString("machinecode");
                    d2smallpictureurl[i] = jo.getString("machineimage1");
                    d2bigpictureurl[i] = jo.getString("machineimage2");
                }
                else {
                    d2id[i] = jo.getString("itemid");
                    d2unit[i] = jo.getString("saleitemunit");
                    d2sale[i] = jo.getString("saleitemcash");
                    d2code[i] = jo.getString("itemcode");
                    d2smallpictureurl[i] = jo.getString("itemimage1");
                    d2bigpictureurl[i] = jo.getString("itemimage2");
                }
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
            // Emptying d2code alone is enough to show zero rows, because it is the array the
            // adapter is sized by.
            d2code = new String[0];
        }
        catch (Exception e){
            e.printStackTrace();
            d2code = new String[0];
        }
    }

    /**
     * Loads one branch's per-date totals by posting branchid. The five arrays are aligned by
     * index. Errors are printed and leave ddate, which sets the row count, empty, so no earlier
     * branch's dates show.
     */
    private void collectNoBranchTransferDataDialog1(String bid){
        try{

            URL url = new URL(urladdress3);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // Same form-body shape as the sale-line load, but keyed branchid, with the id taken
            // from the tapped branch row.
            String post_data = URLEncoder.encode("branchid","UTF-8")+"="+URLEncoder.encode(bid,"UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();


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
            os.close();
            con.disconnect();


            JSONArray ja = new JSONArray(result);
            JSONObject jo = null;

            // Each object fills the same index in all five arrays, so date row i pairs with
            // drecordid[i] when the next dialog is opened.
            drecordid = new String[ja.length()];
            ddate = new String[ja.length()];
            dmachinesale = new String[ja.length()];
            dproductsale = new String[ja.length()];
            dtotalsale = new String[ja.length()];


            for(int i=0; i<ja.length(); i++)
            {
                jo = ja.getJSONObject(i);
                drecordid[i] = jo.getString("id");
                ddate[i] = jo.getString("date");
                dmachinesale[i] = jo.getString("cashmachinesale");
                dproductsale[i] = jo.getString("itemsale");
                dtotalsale[i] = jo.getString("totalcash");
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
            // ddate is the array the first dialog's adapter is sized by, so emptying it shows no
            // dates even though the other date fields may hold partial data.
            ddate = new String[0];
        }
        catch (Exception e){
            e.printStackTrace();
            ddate = new String[0];
        }
    }

    private boolean collectNoBranchTransferData(){
        try{

            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            // GET with no parameters; userID is not sent, so the server decides which branches are
            // returned.
            con.setRequestMethod("GET");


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

            if (result != null)
            {
                JSONArray ja = new JSONArray(result);
                JSONObject jo = null;
                // branchid is never displayed; it is kept only to post when a branch row is
                // tapped.
                branchid = new String[ja.length()];
                branchname = new String[ja.length()];
                branchdescription = new String[ja.length()];
                datecount = new String[ja.length()];
                totalcash = new String[ja.length()];


                for(int i=0; i<ja.length(); i++)
                {
                    jo = ja.getJSONObject(i);
                    branchid[i] = jo.getString("branchid");
                    branchname[i] = jo.getString("branch");
                    branchdescription[i] = jo.getString("description");
                    datecount[i] = jo.getString("count");
                    totalcash[i] = jo.getString("totalcash");
                }
                // An empty JSON array still returns true, giving an empty list with no toast.
                return true;
            }
            else {
                return false;
            }
        }
        catch (JSONException e) {
            // A malformed response or missing key returns false, which leads to the
            // no-pending-cash toast.
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
