/*
 * Shows the defect-coin records that still await a check, and lets the user record a check date
 * and recovered amount for one of them. collectNoDefectcoinCheckData fetches a JSON array by GET
 * and fills parallel arrays, one index per record, which checkdefectlistview displays. Tapping a
 * row opens a dialog whose OK button posts that row's data plus the user's input to the insert
 * endpoint. On StatusID "1" it posts the revenue id to the status endpoint and, when the alert
 * closes, reloads the arrays and the list. All requests run synchronously inside onCreate and the
 * click handlers.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class checkdefectcoin extends AppCompatActivity {
    ListView lvCDFC;
    Button btnCDFCback, btnCDFCDback, btnCDFCDOK, btnCDFCOK;
    EditText edtCDFCDrecoveramount,edtCDFCDcheckdate;
    TextView tvCDFCDperson,tvCDFCDdefectamount,tvCDFCDrevenuedate,tvCDFCDbranch;
    /**
     * The three URLs are built once in onCreate from the shared base URL, and userID is sent as
     * registerby. checkdate and recoveramount hold the open dialog's input.
     */
    String globalurl, urladdress2, urladdress5, urladdress6, userID, checkdate, recoveramount;
    int count;
    /**
     * True until a date is picked in the current dialog, and OK refuses to save while it is true.
     */
    Boolean datenofill;
    /**
     * Parallel arrays of equal length, where index i describes one record. Each reload replaces
     * them all, so the row listener always reads the latest load.
     */
    String[] date, branchid, branchname, personid, personname, amount, revenueid;
    Boolean[] itemchoose;
    DatePickerDialog picker;
    NumberFormat nf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkdefectcoin);
        getSupportActionBar().hide();
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress2 = globalurl + "defectcoinnocheck.php";
        urladdress5 = globalurl + "checkdefectcoin_insert.php";
        urladdress6 = globalurl + "updatedefectcoinstatus.php";
        nf = new DecimalFormat("#,###.00");
        datenofill = true;

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        userID = singleToneClass1.getData();

        lvCDFC = (ListView) findViewById(R.id.lvCDFC);

        btnCDFCback = (Button) findViewById(R.id.btnCDFCback);
        btnCDFCback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        btnCDFCOK = (Button) findViewById(R.id.btnCDFCOK);
        // The adapter and row listener are attached only when the first load succeeds. If it
        // fails, the list stays empty and rows have no click handler.
        if (collectNoDefectcoinCheckData()) {
            // The adapter uses the date array as its item list, so the row count equals
            // date.length.
            checkdefectlistview cdflv = new checkdefectlistview(checkdefectcoin.this, date, branchname,personname, amount);
            lvCDFC.setAdapter(cdflv);

            lvCDFC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    final Dialog dialog = new Dialog(checkdefectcoin.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.checkdefectcoindialog);
                    dialog.setCancelable(false);
                    // Each row's dialog starts without a check date, so no earlier row's date is sent.
                    datenofill = true;
                    checkdate = null;

                    tvCDFCDrevenuedate = (TextView) dialog.findViewById(R.id.tvCDFCDrevenuedate);
                    tvCDFCDrevenuedate.setText("วันที่ไขเหรียญ "+date[i]);

                    tvCDFCDbranch = (TextView) dialog.findViewById(R.id.tvCDFCDbranch);
                    tvCDFCDbranch.setText("สาขา "+branchname[i]);

                    tvCDFCDperson = (TextView) dialog.findViewById(R.id.tvCDFCDperson);
                    tvCDFCDperson.setText("ผู้ไขเหรียญ "+personname[i]);

                    tvCDFCDdefectamount = (TextView) dialog.findViewById(R.id.tvCDFCDdefectamount);
                    tvCDFCDdefectamount.setText("ยอดเหรียญชำรุด "+amount[i]+" บาท");

                    edtCDFCDcheckdate = (EditText) dialog.findViewById(R.id.edtCDFCDcheckdate);
                    // TYPE_NULL keeps the soft keyboard away, so the date can only come from the
                    // picker.
                    edtCDFCDcheckdate.setInputType(InputType.TYPE_NULL);
                    edtCDFCDcheckdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker opens on today's date.
                            final Calendar cldr = Calendar.getInstance();
                            int day = cldr.get(Calendar.DAY_OF_MONTH);
                            int month = cldr.get(Calendar.MONTH);
                            int year = cldr.get(Calendar.YEAR);
                            // date picker dialog
                            picker = new DatePickerDialog(checkdefectcoin.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                            // monthOfYear is zero-based, hence +1. Nothing is
                                            // zero-padded: dayOfMonth 5 and monthOfYear 2 give
                                            // "5/3/" plus the year, and that text is what is
                                            // posted as checkdate.
                                            edtCDFCDcheckdate.setText(dayOfMonth + "/" + ( monthOfYear+1 ) + "/" + year);
                                            datenofill = false;
                                            checkdate = edtCDFCDcheckdate.getText().toString();
                                        }
                                    }, year, month, day);
                            picker.show();
                        }
                    });

                    edtCDFCDrecoveramount = (EditText) dialog.findViewById(R.id.edtCDFCDrecoveramount);

                    btnCDFCDback = (Button) dialog.findViewById(R.id.btnCDFCDback);
                    btnCDFCDback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    btnCDFCDOK = (Button) dialog.findViewById(R.id.btnCDFCDOK);
                    btnCDFCDOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Trimming makes input of only spaces count as empty.
                            recoveramount=edtCDFCDrecoveramount.getText().toString().trim();
                            // Both a picked date and a non-empty amount are required. Otherwise a
                            // toast is shown, and the dialog still closes at the end of this
                            // handler.
                            if (!datenofill && !recoveramount.isEmpty()) {
                                final AlertDialog.Builder ad = new AlertDialog.Builder(checkdefectcoin.this);
                                try {
                                    URL url = new URL(urladdress5);
                                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                                    httpURLConnection.setRequestMethod("POST");
                                    httpURLConnection.setDoOutput(true);
                                    httpURLConnection.setDoInput(true);
                                    OutputStream outputStream = httpURLConnection.getOutputStream();
                                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                    // The form body sends row i's ids, date and amount, then the
                                    // user's date and amount, then the user id. Each key and value
                                    // is URL-encoded and joined with "&".
                                    String post_data =
                                            java.net.URLEncoder.encode("revenueid", "UTF-8") + "=" + URLEncoder.encode(revenueid[i], "UTF-8") + "&" +
                                                    java.net.URLEncoder.encode("revenuedate", "UTF-8") + "=" + URLEncoder.encode(date[i], "UTF-8") + "&" +
                                                    java.net.URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(branchid[i], "UTF-8") + "&" +
                                                    java.net.URLEncoder.encode("personid", "UTF-8") + "=" + URLEncoder.encode(personid[i], "UTF-8") + "&" +
                                                    java.net.URLEncoder.encode("amount", "UTF-8") + "=" + URLEncoder.encode(amount[i], "UTF-8") + "&" +
                                                    java.net.URLEncoder.encode("checkdate", "UTF-8") + "=" + URLEncoder.encode(checkdate, "UTF-8") + "&" +
                                                    java.net.URLEncoder.encode("recoveramount", "UTF-8") + "=" + URLEncoder.encode(recoveramount, "UTF-8") + "&" +
                                                    java.net.URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(userID, "UTF-8");

                                    bufferedWriter.write(post_data);
                                    bufferedWriter.flush();
                                    // The body must be complete and closed before getInputStream
                                    // reads the response.
                                    bufferedWriter.close();
                                    outputStream.close();

                                    InputStream inputStream = httpURLConnection.getInputStream();
                                    // The response is decoded as ISO-8859-1 while the request was
                                    // UTF-8. The values compared below ("1" and the three
                                    // messages) are plain ASCII.
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                                    StringBuilder sb = new StringBuilder();
                                    String line;
                                    while ((line = bufferedReader.readLine()) != null) {
                                        sb.append(line + "\n");
                                    }

                                    String result = sb.toString();
                                    bufferedReader.close();
                                    inputStream.close();
                                    httpURLConnection.disconnect();

                                    // The response must be a JSON object with StatusID and
                                    // Message. A missing key throws JSONException, which is only
                                    // printed, so no alert appears.
                                    JSONObject c = new JSONObject(result);
                                    final String statusId = c.getString("StatusID");
                                    String message = c.getString("Message");

                                    // Only "1" counts as success. The status update is sent before
                                    // the alert is built.
                                    if (statusId.equals("1")) {
                                        // The update's response is read but not checked, and its
                                        // failures are only printed.
                                        updateDefectCoinStatus(revenueid[i]);
                                        ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                                        // The dialog parameter here is the alert's own interface
                                        // and shadows the row dialog, so cancel closes the alert.
                                        // A failed reload clears the list.
                                        ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (collectNoDefectcoinCheckData()) {
                                                    checkdefectlistview cdflv = new checkdefectlistview(checkdefectcoin.this, date, branchname,personname, amount);
                                                    lvCDFC.setAdapter(cdflv);
                                                }else{
                                                    lvCDFC.setAdapter(null);
                                                }
                                                dialog.cancel();
                                            }
                                        });
                                        ad.show();
                                    } else {
                                        ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                                        // Three known messages get a matching text. Any other
                                        // message shows only the failure title.
                                        if (message.equals("Already Registered"))
                                            ad.setMessage("รายการนี้ได้ถูกบันทึกแล้ว");
                                        else if (message.equals("Cannot write to Database"))
                                            ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                                        else if (message.equals("Database cannot connect"))
                                            ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                                        ad.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(checkdefectcoin.this, "กรุณาใส่ข้อมูลให้ครบถ้วน!", Toast.LENGTH_LONG).show();
                            }
                            // The row dialog closes after every OK tap, whether the save
                            // succeeded, failed or the input was incomplete.
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            lvCDFC.setAdapter(null);
        }
    }

    /**
     * The empty override makes the system back key do nothing, so leaving goes through
     * btnCDFCback, which starts the menu activity.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Posts only the revenue id, then reads the response to the end and discards it.
     */
    private void updateDefectCoinStatus(String revenueid){
        try {
            URL url = new URL(urladdress6);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            String post_data =
                    java.net.URLEncoder.encode("revenueid", "UTF-8") + "=" + URLEncoder.encode(revenueid, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts year-month-day text into zero-padded day/month/year. It returns null when the input
     * does not parse, after printing the exception.
     */
    public String parseDate(String inputDate) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(inputDate);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Each array element must be an object with id, date, branchid, branchname, person1,
     * firstname, surname and sumdefect. An empty JSON array gives zero-length arrays and returns
     * true. Any exception, including a network error or a missing key, returns false.
     */
    private boolean collectNoDefectcoinCheckData() {
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            InputStream is = new BufferedInputStream(con.getInputStream());
            // Unlike the POST responses, this body is decoded with the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            con.disconnect();

            if (result != null) {
                JSONArray ja = new JSONArray(result);
                count = ja.length();
                // New arrays are allocated on every load, so adapters built earlier keep the old
                // arrays.
                itemchoose = new Boolean[ja.length()];
                revenueid = new String[ja.length()];
                date = new String[ja.length()];
                branchid = new String[ja.length()];
                branchname = new String[ja.length()];
                personid = new String[ja.length()];
                personname = new String[ja.length()];
                amount = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    itemchoose[i] = false;
                    revenueid[i] = jo.getString("id");
                    // Dates are stored already converted to day/month/year. That converted text is
                    // both displayed and posted as revenuedate, and it becomes null if the server
                    // date does not parse.
                    date[i] = parseDate(jo.getString("date"));
                    branchid[i] = jo.getString("branchid");
                    branchname[i] = jo.getString("branchname");
                    personid[i] = jo.getString("person1");
                    // The display name is the first name and surname joined by one space.
                    personname[i] = jo.getString("firstname") + " " + jo.getString("surname");
                    // Kept as the server's text. The adapter parses it as a float when it formats
                    // a row.
                    amount[i] = jo.getString("sumdefect");
                }
                return true;
            }else{
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // loading failed, the arrays are not usable
        return false;
    }
}
