/*
 * Builds a one-branch, one-date report by posting both values to two reader scripts.
 * collectMachineData fills the machine arrays and the machine-count label, collectItemData fills
 * the item arrays, and showReport gives each set to its own list adapter. branchID and branchName
 * come from shared singletons. reportdate, a d/M/yyyy string, is the state that changes between
 * loads. Each load reassigns the arrays and builds new adapters, and either list is cleared on its
 * own when its read fails.
 */
package com.example.pinnacle;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chosen branch's record of one day: each machine's previous and current meter, meter sale,
 * cash sale and the prize items it used, and below them the items sold at the branch. It opens on
 * today and reloads whenever another date is picked.
 */
public class dailymachinereport extends AppCompatActivity {
    Button btnDMRback;
    EditText edtDMRdate;
    TextView tvDMRbranchname, tvDMRmachineamount;
    ListView lvDMRmachine, lvDMRitem;
    /**
     * Kept as a field, but a new dialog is built on every tap of the date field.
     */
    DatePickerDialog picker;
    /**
     * urladdress reads the machines and urladdress2 the items sold. reportdate is posted as the
     * date, and machinecount is the machine total as a string.
     */
    String globalurl, urladdress, urladdress2, branchID, branchName, reportdate, machinecount;
    /**
     * Parallel arrays, one entry per machine of the record, in the adapter's order.
     */
    String[] machineID, machineCode, machineType, machineCashCollect, machinePreviousMeterDate, machinePreviousMeter, machineMeter,
            machineMeterSale, machineCashUnitSale, machineCashSale, machineItem1ID, machineItem1Usage, machineItem1ImageURL,
            machineItem2ID, machineItem2Usage, machineItem2ImageURL, machineImageURL, machineBigImageURL;
    /**
     * Parallel arrays, one entry per item sold.
     */
    String[] itemCode, itemDescription, itemAmount, itemSalePrice, itemSale, itemImageURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailymachinereport);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "dailymachinereport_reader.php";
        urladdress2 = globalurl + "dailysaleitem_reader.php";

        globalBranchID gb = globalBranchID.getInstance();
        branchID = gb.getData();

        globalBranchName gn = globalBranchName.getInstance();
        branchName = gn.getData();

        btnDMRback = (Button) findViewById(R.id.btnDMRback);
        btnDMRback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to selectbranch instead of finishing, so another branch can be chosen.
                Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                startActivity(intent);
            }
        });

        tvDMRbranchname = (TextView) findViewById(R.id.tvDMRbranchname);
        tvDMRbranchname.setText("สาขา " + branchName);
        tvDMRmachineamount = (TextView) findViewById(R.id.tvDMRmachineamount);
        lvDMRmachine = (ListView) findViewById(R.id.lvDMRmachine);
        lvDMRitem = (ListView) findViewById(R.id.lvDMRitem);

        edtDMRdate = (EditText) findViewById(R.id.edtDMRdate);
        // The date can only come from the picker.
        edtDMRdate.setInputType(InputType.TYPE_NULL);
        edtDMRdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date currently shown.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                picker = new DatePickerDialog(dailymachinereport.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so one is added. For example,
                                // dayOfMonth 5, monthOfYear 2 and year Y give "5/3/Y", the same
                                // unpadded form as the initial date.
                                edtDMRdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                // reportdate must be updated before showReport, because post reads
                                // it for both requests.
                                reportdate = edtDMRdate.getText().toString();
                                showReport();
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        // The initial date uses the same unpadded d/M/yyyy pattern as the picker, so the server
        // receives one format either way.
        reportdate = new SimpleDateFormat("d/M/yyyy").format(new Date());
        edtDMRdate.setText(reportdate);
        showReport();
    }

    /**
     * System back is ignored. The screen is left through btnDMRback.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs both reads in turn. The two lists succeed or fail independently, and only a failed
     * machine read shows the not-found toast.
     */
    private void showReport() {
        if (collectMachineData()) {
            // The arrays are passed in the order the adapter's constructor takes them, and they
            // are the fresh objects from this load.
            branchreportmachineview brmv = new branchreportmachineview(this, machineID, machineCode, machineType, machineCashCollect,
                    machinePreviousMeterDate, machinePreviousMeter, machineMeter, machineMeterSale, machineCashUnitSale, machineCashSale,
                    machineItem1ID, machineItem1Usage, machineItem1ImageURL, machineItem2ID, machineItem2Usage, machineItem2ImageURL,
                    machineImageURL, machineBigImageURL);
            lvDMRmachine.setAdapter(brmv);
        } else {
            Toast.makeText(dailymachinereport.this, "ไม่พบข้อมูล", Toast.LENGTH_LONG).show();
            lvDMRmachine.setAdapter(null);
        }
        if (collectItemData()) {
            saleitemlistview silv = new saleitemlistview(this, itemCode, itemDescription, itemAmount, itemSalePrice, itemSale, itemImageURL);
            lvDMRitem.setAdapter(silv);
        } else {
            lvDMRitem.setAdapter(null);
        }
    }

    /**
     * Posts the branch and the date and reads the record's machines. Any exception, including an
     * object missing a field, returns false.
     */
    private boolean collectMachineData() {
        try {
            // An empty array counts as success: every array has length zero, the label shows 0 and
            // the list is empty, with no toast.
            JSONArray ja = new JSONArray(post(urladdress));
            machinecount = Integer.toString(ja.length());

            machineID = new String[ja.length()];
            machineCode = new String[ja.length()];
            machineType = new String[ja.length()];
            machineCashCollect = new String[ja.length()];
            machinePreviousMeterDate = new String[ja.length()];
            machinePreviousMeter = new String[ja.length()];
            machineMeter = new String[ja.length()];
            machineMeterSale = new String[ja.length()];
            machineCashUnitSale = new String[ja.length()];
            machineCashSale = new String[ja.length()];
            machineItem1ID = new String[ja.length()];
            machineItem1Usage = new String[ja.length()];
            machineItem1ImageURL = new String[ja.length()];
            machineItem2ID = new String[ja.length()];
            machineItem2Usage = new String[ja.length()];
            machineItem2ImageURL = new String[ja.length()];
            machineImageURL = new String[ja.length()];
            machineBigImageURL = new String[ja.length()];

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);

                machineID[i] = jo.getString("id");
                machineCode[i] = jo.getString("code");
                machineType[i] = jo.getString("type");
                machineCashCollect[i] = jo.getString("cashcollect");
                // "-1" means no previous reading; a date is shown as d/M/yyyy.
                machinePreviousMeterDate[i] = jo.getString("previousmeterdate");
                // A date that cannot be parsed becomes null through parseDate instead of failing
                // the load.
                if (!machinePreviousMeterDate[i].equals("-1")) {
                    machinePreviousMeterDate[i] = parseDate(machinePreviousMeterDate[i]);
                }
                machinePreviousMeter[i] = jo.getString("previousmeter");
                machineMeter[i] = jo.getString("meter");
                machineMeterSale[i] = jo.getString("metersale");
                machineCashUnitSale[i] = jo.getString("cashunitsale");
                machineCashSale[i] = jo.getString("cashsale");
                machineItem1ID[i] = jo.getString("item1id");
                machineItem1Usage[i] = jo.getString("item1usage");
                machineItem1ImageURL[i] = jo.getString("item1image");
                machineItem2ID[i] = jo.getString("item2id");
                machineItem2Usage[i] = jo.getString("item2usage");
                machineItem2ImageURL[i] = jo.getString("item2image");
                machineImageURL[i] = jo.getString("image1");
                machineBigImageURL[i] = jo.getString("image2");
            }
            // Set only after every object parsed, so the label matches the new arrays.
            tvDMRmachineamount.setText(machinecount + " ตู้");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the label falls back to zero machines, while arrays already reassigned in
        // this attempt keep their partial contents.
        tvDMRmachineamount.setText("0 ตู้");
        return false;
    }

    /**
     * Posts the branch and the date and reads the items sold in the record.
     */
    private boolean collectItemData() {
        try {
            // A failed item read leaves the item list empty without any toast.
            JSONArray ja = new JSONArray(post(urladdress2));

            itemCode = new String[ja.length()];
            itemDescription = new String[ja.length()];
            itemAmount = new String[ja.length()];
            itemSalePrice = new String[ja.length()];
            itemSale = new String[ja.length()];
            itemImageURL = new String[ja.length()];

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);

                itemCode[i] = jo.getString("itemcode");
                itemDescription[i] = jo.getString("itemdescription");
                itemAmount[i] = jo.getString("saleitemunit");
                itemSalePrice[i] = jo.getString("itemsaleprice");
                itemSale[i] = jo.getString("saleitemcash");
                itemImageURL[i] = jo.getString("itemimage1");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts branch and date to the address and returns the reply's text.
     */
    private String post(String address) throws Exception {
        // Used by both readers. The body is branch and date, form-encoded in UTF-8.
        URL url = new URL(address);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setDoInput(true);

        OutputStream os = con.getOutputStream();
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        String post_data = URLEncoder.encode("branch", "UTF-8") + "=" + URLEncoder.encode(branchID, "UTF-8") + "&"
                + URLEncoder.encode("date", "UTF-8") + "=" + URLEncoder.encode(reportdate, "UTF-8");
        bw.write(post_data);
        bw.flush();
        bw.close();

        // The reply is decoded with the platform default charset, and each line gets a newline
        // appended, which the JSON parser treats as whitespace.
        BufferedInputStream is = new BufferedInputStream(con.getInputStream());
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line + "\n");
        }
        br.close();
        is.close();
        os.close();
        con.disconnect();
        return sb.toString();
    }

    /**
     * Turns yyyy-MM-dd into d/M/yyyy. Returns null when the input cannot be parsed.
     */
    private String parseDate(String d) {
        // Leading zeros are dropped on output: a value with month 03 and day 07 becomes 7/3
        // followed by its year.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("d/M/yyyy");
        String str = null;
        try {
            Date date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
