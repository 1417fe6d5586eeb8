/*
 * Shows the send records of one month, fetched from the server, and opens a dialog listing the
 * items of a record when it is tapped. onCreate works out the first and last day of the current
 * month into sdate and edate. showdata then posts them through collectWithdrawItemData, which
 * fills index-aligned arrays that feed the list adapter. A row tap posts that row's id through
 * getWithdrawItemList, which fills the item arrays and count that the dialog copies. Picking a
 * month in RackMonthPicker resets sdate and edate and calls showdata again. Both requests run
 * inside the calling method, so each list fills only after its reply has been read and parsed.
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

import com.kal.rackmonthpicker.RackMonthPicker;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;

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
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class sendkeepjunghistory extends AppCompatActivity {
    Button btnKJHback, btnKJHchoosemonth, btnIMAODback;
    TextView tvKJHduration, tvIMAODheader;
    ListView lvKJH, lvIMAOD;
    String globalurl;
    String sdate, edate;
    String urladdress2, urladdress4;
    /**
     * These arrays are index-aligned, with one slot per record of the last month reply; code[i] is
     * the id posted when row i is tapped.
     */
    String[] code, sendDate, listamount, prepareID, prepareName, prepareDate;
    /**
     * Copies of the first count item entries, passed to itemDialogListView in the order code,
     * type, description, cost, sale price, amount, image1, image2.
     */
    String[] data1, data2, data3, data4, data5, data6, data7, data8;
    String cdate;
    String[] itemid, itemtype, itemcode, itemdescription, itemcost, itemsaleprice, itemamount, itemimage1, itemimage2;
    /**
     * Number of items parsed by the last getWithdrawItemList call, or 0 after it failed; only the
     * first count slots of the item arrays are read.
     */
    int count = 0;

    int currentyear, currentmonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendkeepjunghistory);

        //hide title bar
        getSupportActionBar().hide();

        //create global URL
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        urladdress2 =  globalurl+"kjwithdrawhistory_reader.php";
        urladdress4 =  globalurl+"getwithdrawitemlist.php";

        //init data array
        itemid = new String[50];
        itemtype = new String[50];
        itemcode = new String[50];
        itemdescription = new String[50];
        itemcost = new String[50];
        itemsaleprice = new String[50];
        itemamount = new String[50];
        itemimage1 = new String[50];
        itemimage2 = new String[50];

        btnKJHback = (Button) findViewById(R.id.btnKJHback);
        btnKJHback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Confirming starts the menu activity; cancelling only closes the dialog and stays
                // on this screen.
                AlertDialog.Builder ad = new AlertDialog.Builder(sendkeepjunghistory.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");

                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener(){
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
                        dialog.cancel();
                    }
                });
                ad.show();
            }
        });

        // Declared final so that both picker listeners and the click handler of btnKJHchoosemonth
        // share this one instance.
        final RackMonthPicker rackMonthPicker = new RackMonthPicker(this);
        rackMonthPicker.setLocale(Locale.ENGLISH);
        rackMonthPicker.setNegativeButton(new OnCancelMonthDialogListener() {
            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                rackMonthPicker.dismiss();
            }
        });

        rackMonthPicker.setPositiveButton(new DateMonthDialogListener() {
            @Override
            public void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel) {
                // Builds the range in the same unpadded d/M/yyyy form as onCreate; e.g. month 2
                // with startDate 1 and endDate 28 gives sdate "1/2/" and edate "28/2/", each
                // followed by the year.
                sdate = Integer.toString(startDate)+"/"+Integer.toString(month)+"/"+Integer.toString(year);
                edate = Integer.toString(endDate)+"/"+ Integer.toString(month)+"/"+Integer.toString(year);
                // tvKJHduration is looked up further down in onCreate, but this callback runs only
                // after the picker is shown by a click, and by then the field is set.
                tvKJHduration.setText("งวดเดือน "+Integer.toString(month)+"/"+Integer.toString(year));
                showdata();
            }
        });

        lvKJH = (ListView) findViewById(R.id.lvKJH);

        // cdate is formatted and then parsed back with the same pattern to get the month and year.
        // The two patterns must stay identical, and Locale.US keeps to the digits and calendar
        // the parser reads, or LocalDate.parse throws.
        cdate = new SimpleDateFormat("d/M/yyyy", Locale.US).format(new Date());

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d/M/yyyy");
        LocalDate localDate = LocalDate.parse(cdate, formatter);
        currentmonth = localDate.getMonthValue();
        currentyear = localDate.getYear();
        // atDay(1) and atEndOfMonth give the first and last day of the month, so a 30-day month
        // yields 1/M/yyyy and 30/M/yyyy, and February of a leap year ends at 29.
        sdate = YearMonth.of(currentyear, currentmonth).atDay(1).format(formatter);
        edate = YearMonth.of(currentyear, currentmonth).atEndOfMonth().format(formatter);

        tvKJHduration = (TextView) findViewById(R.id.tvKJHduration);
        tvKJHduration.setText("งวดเดือน "+currentmonth+"/"+currentyear);

        btnKJHchoosemonth = (Button) findViewById(R.id.btnKJHchoosemonth);
        btnKJHchoosemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rackMonthPicker.show();
            }
        });
        // Loads the current month when the screen opens; the picker repeats the same call for the
        // month it returns.
        showdata();
    }

    /**
     * With no call to super, the back key does nothing, so the confirm dialog of btnKJHback is the
     * way out to the menu activity.
     */
    @Override
    public void onBackPressed() {
        // can't let user go back to previous page!
    }

    private void showdata(){
        // A true result means the record arrays were just replaced, so the adapter and the click
        // handler read the requested month; an empty JSON array also returns true and shows a
        // blank list without the toast.
        if(collectWithdrawItemData() == true){
            // The adapter takes sendDate, listamount, prepareDate and prepareName by position, so
            // their order must match its constructor.
            kjwithdrawhistoryview whv = new kjwithdrawhistoryview(sendkeepjunghistory.this, sendDate, listamount, prepareDate, prepareName);
            lvKJH.setAdapter(whv);

            // The listener is set again after each successful load; position i indexes code from
            // the latest reply.
            lvKJH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    final Dialog dialog = new Dialog(sendkeepjunghistory.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.addolditemdialog);
                    // Back and outside touches do not close it, so it closes through btnIMAODback.
                    dialog.setCancelable(false);

                    tvIMAODheader = (TextView) dialog.findViewById(R.id.tvIMAODheader);
                    tvIMAODheader.setText("รายการสินค้าที่จัดส่ง");

                    btnIMAODback = (Button) dialog.findViewById(R.id.btnIMAODback);
                    btnIMAODback.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) { dialog.cancel(); }
                    });

                    lvIMAOD = (ListView) dialog.findViewById(R.id.lvIMAOD);

                    // Fills the item arrays and sets count; on failure count is 0, so the dialog
                    // opens with an empty list.
                    getWithdrawItemList(code[i]);
                    data1 = new String[count];
                    data2 = new String[count];
                    data3 = new String[count];
                    data4 = new String[count];
                    data5 = new String[count];
                    data6 = new String[count];
                    data7 = new String[count];
                    data8 = new String[count];
                    // Only the first count entries are copied; e.g. a reply of 3 items gives eight
                    // 3-slot arrays.
                    for(int j = 0; j<count; j++){
                        data1[j] = itemcode[j];
                        data2[j] = itemtype[j];
                        data3[j] = itemdescription[j];
                        data4[j] = itemcost[j];
                        data5[j] = itemsaleprice[j];
                        data6[j] = itemamount[j];
                        data7[j] = itemimage1[j];
                        data8[j] = itemimage2[j];
                    }
                    itemDialogListView idlv = new itemDialogListView(sendkeepjunghistory.this, data1, data2, data3, data4, data5, data6, data7, data8);
                    lvIMAOD.setAdapter(idlv);
                    dialog.show();
                }
            });
        }
        else{
            // Clears the rows of the previous month so that a failed load shows nothing stale.
            lvKJH.setAdapter(null);
            Toast.makeText(sendkeepjunghistory.this, "ไม่พบข้อมูลการจัดส่ง", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the withdraw id and expects a top-level JSON array of item objects. Any exception is
     * printed and sets count to 0, so the dialog shows no item rather than an earlier withdraw's.
     */
    private void getWithdrawItemList(String wID){
        try {
            URL url = new URL(urladdress4);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");

            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // Form-encodes a single field; e.g. the id 42 is posted as "withdrawid=42".
            String post_data = URLEncoder.encode("withdrawid", "UTF-8") + "=" +
                    URLEncoder.encode(wID, "UTF-8");

            bw.write(post_data);
            bw.flush();
            bw.close();
            // Opening the input stream sends the request and waits for the reply, so the writer
            // must be flushed and closed first to complete the body.
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());

            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();

            String line;

            // Reads the whole reply; readLine drops line ends, and each is added back as "\n",
            // which the JSON parser treats as whitespace.
            while ((line = br.readLine()) != null){
                sb.append(line + "\n");
            }
            String result = sb.toString();

            br.close();
            is.close();
            os.close();
            con.disconnect();

            JSONArray ja = new JSONArray(result);
            JSONObject jo = null;
            // count is set before the arrays are rebuilt, but any later exception resets it to 0
            // in the catch.
            count = ja.length();

            // Each array is sized to the reply, so index i of every array describes item i.
            itemid = new String[ja.length()];
            itemtype = new String[ja.length()];
            itemcode = new String[ja.length()];
            itemdescription = new String[ja.length()];
            itemcost = new String[ja.length()];
            itemsaleprice = new String[ja.length()];
            itemamount = new String[ja.length()];
            itemimage1 = new String[ja.length()];
            itemimage2 = new String[ja.length()];

            for (int i = 0; i < ja.length(); i++) {
                jo = ja.getJSONObject(i);

                itemid[i] = jo.getString("itemid");
                itemcode[i] = jo.getString("itemcode");
                itemtype[i] = jo.getString("itemtype");
                itemdescription[i] = jo.getString("itemdescription");
                itemcost[i] = jo.getString("itemcost");
                itemsaleprice[i] = jo.getString("itemsaleprice");
                itemimage1[i] = jo.getString("itemimage1");
                itemimage2[i] = jo.getString("itemimage2");
                // The reply key "amount" goes into itemamount; a missing key throws and ends in
                // the catch.
                itemamount[i] = jo.getString("amount");
            }

        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
    }

    /**
     * Posts sdate and edate as date1 and date2 and parses the reply, a JSON array of send records,
     * into the record arrays. It returns true once every record is parsed and false on any
     * exception.
     */
    private boolean collectWithdrawItemData(){
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");

            con.setDoOutput(true);
            con.setDoInput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // URLEncoder turns each "/" into "%2F", so an sdate of "1/2/" plus the year is sent as
            // "1%2F2%2F" plus the year.
            String post_data = URLEncoder.encode("date1", "UTF-8") + "=" +
                    URLEncoder.encode(sdate, "UTF-8")+"&"+
                    URLEncoder.encode("date2", "UTF-8") + "=" +
                    URLEncoder.encode(edate, "UTF-8");

            bw.write(post_data);
            bw.flush();
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());

            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();

            String line;

            while ((line = br.readLine()) != null){
                sb.append(line + "\n");
            }
            String result = sb.toString();

            br.close();
            is.close();
            os.close();
            con.disconnect();

            if(result != null){
                // A reply that is not a JSON array throws here and returns false through the
                // catch.
                JSONArray ja = new JSONArray(result);
                JSONObject jo = null;

                code = new String[ja.length()];
                sendDate = new String[ja.length()];
                listamount = new String[ja.length()];
                prepareID = new String[ja.length()];
                prepareName = new String[ja.length()];
                prepareDate = new String[ja.length()];

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);

                    code[i] = jo.getString("id");
                    // senddate and registerdate arrive as yyyy-MM-dd and are stored as d/M/yyyy
                    // through parseDate; a date that does not parse is stored as null.
                    sendDate[i] = parseDate(jo.getString("senddate"));
                    listamount[i] = jo.getString("item");
                    prepareID[i] = jo.getString("registerby");
                    prepareDate[i] = parseDate(jo.getString("registerdate"));
                    // The display name is the first name and the surname joined by one space.
                    prepareName[i] = jo.getString("preparename") + " "+jo.getString("preparesurname");
                }
                return true;
            }
            else{
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Function to parse the date string
    private String parseDate(String d) {
        // Converts yyyy-MM-dd to unpadded d/M/yyyy, so day 05 of month 03 becomes "5/3/" followed
        // by the year; on a ParseException the trace is printed and null is returned.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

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
