/*
 * Builds and saves a send from the main stock in steps that must run in order.
 * collectItemStockData loads the stock into parallel arrays in onCreate. The two dialogs record a
 * picked amount per item in itemchoose, and showChooseList rebuilds lvSKJ after every pick and
 * recounts count. SaveKeepjungData then posts the send, its lines and the confirmation. The date
 * picker sets senddate and clears datenofill, both of which the save depends on. Every server call
 * goes through sendPost, which runs on the calling thread and returns the raw reply text.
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends items to keepjung: items and amounts are picked from the main stock and a send date is
 * set. Saving stores the send as a withdrawal with no branch (branchid 0) and its lines, then
 * marks it sent, which takes the amounts off the main stock. sendkeepjunghistory lists it.
 */
public class sendkeepjung extends AppCompatActivity {
    Button btnSKJback, btnSKJadditem, btnSKJsave, btnIMAODback, btnIADOK, btnIADback;
    TextView tvIMAODheader, tvIADitem;
    EditText edtSKJsenddate, edtIADamount;
    ListView lvSKJ, lvIMAOD;
    DatePickerDialog picker;

    String globalurl, urladdress, urladdress2, urladdress3, urladdress4;
    String registerby, senddate;
    /**
     * Stays true until a date is picked. The save refuses to run while it is set, so senddate has
     * always been set before it is encoded.
     */
    Boolean datenofill = true;

    /**
     * The main-stock items, parallel arrays indexed as the stock list. itemchoose[i] is the amount
     * picked of item i, "0" when it is not picked.
     */
    String[] itemID, itemCode, itemType, itemDescription, itemCost, itemSaleprice, itemAmount, itemImage1, itemImage2, itemchoose;
    // the number of picked items
    int count = 0;

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendkeepjung);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "itemstock_reader.php";
        urladdress2 = globalurl + "withdraw_insert.php";
        urladdress3 = globalurl + "withdrawlist_insert.php";
        urladdress4 = globalurl + "confirmitem_update.php";

        // registerby is the value held by singleToneClass. It goes out as registerby with the send
        // and as senderid with the confirmation.
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        registerby = singleToneClass.getData();

        btnSKJback = (Button) findViewById(R.id.btnSKJback);
        btnSKJback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder ad = new AlertDialog.Builder(sendkeepjung.this);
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
                        dialog.cancel();
                    }
                });
                ad.show();
            }
        });

        edtSKJsenddate = (EditText) findViewById(R.id.edtSKJsenddate);
        // TYPE_NULL keeps the keyboard away, so the field is filled only through the date picker.
        edtSKJsenddate.setInputType(InputType.TYPE_NULL);
        edtSKJsenddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                picker = new DatePickerDialog(sendkeepjung.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the +1. The text is d/M/yyyy
                                // without leading zeros, and this same text is what gets posted as
                                // senddate.
                                edtSKJsenddate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                datenofill = false;
                                senddate = edtSKJsenddate.getText().toString();
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        lvSKJ = (ListView) findViewById(R.id.lvSKJ);

        // On failure the arrays are empty rather than null, so the dialogs below still open, with
        // an empty list.
        if (!collectItemStockData()) {
            Toast.makeText(this, "ไม่มีรายการสินค้าคงเหลือในสต็อก", Toast.LENGTH_LONG).show();
        }

        btnSKJadditem = (Button) findViewById(R.id.btnSKJadditem);
        btnSKJadditem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemStockDialog();
            }
        });

        btnSKJsave = (Button) findViewById(R.id.btnSKJsave);
        btnSKJsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveKeepjungData();
            }
        });
    }

    /**
     * Lists the main stock in a dialog. A tap on an item asks for the amount to withdraw.
     */
    private void showItemStockDialog() {
        final Dialog dialog = new Dialog(sendkeepjung.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addolditemdialog);
        dialog.setCancelable(false);

        tvIMAODheader = (TextView) dialog.findViewById(R.id.tvIMAODheader);
        tvIMAODheader.setText("รายการสินค้าในสต็อกหลัก");

        btnIMAODback = (Button) dialog.findViewById(R.id.btnIMAODback);
        btnIMAODback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        lvIMAOD = (ListView) dialog.findViewById(R.id.lvIMAOD);
        // The dialog lists all stock items in stock order, so the tapped position i indexes the
        // item arrays directly.
        itemDialogListView idlv = new itemDialogListView(sendkeepjung.this, itemCode, itemType, itemDescription, itemCost, itemSaleprice, itemAmount, itemImage1, itemImage2);
        lvIMAOD.setAdapter(idlv);
        lvIMAOD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showAmountDialog(i, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Asks for the amount of item i. OK keeps it as the item's line ("0" takes the item out) and
     * closes both dialogs.
     */
    private void showAmountDialog(final int i, final Dialog stockDialog) {
        final Dialog dialog = new Dialog(sendkeepjung.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.itemamountdialog);
        dialog.setCancelable(false);

        tvIADitem = (TextView) dialog.findViewById(R.id.tvIADitem);
        tvIADitem.setText(itemCode[i] + " " + itemDescription[i] + " คงเหลือ " + itemAmount[i]);

        edtIADamount = (EditText) dialog.findViewById(R.id.edtIADamount);
        // An item that is already picked reopens with its current amount; an unpicked one starts
        // empty.
        if (!itemchoose[i].equals("0")) {
            edtIADamount.setText(itemchoose[i]);
        }

        btnIADback = (Button) dialog.findViewById(R.id.btnIADback);
        btnIADback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        btnIADOK = (Button) dialog.findViewById(R.id.btnIADOK);
        btnIADOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount = edtIADamount.getText().toString().trim();
                if (amount.isEmpty()) {
                    Toast.makeText(sendkeepjung.this, "กรุณาใส่จำนวนสินค้า", Toast.LENGTH_LONG).show();
                    return;
                }
                // Parsing and printing the number again normalizes the text, so "05" is stored as
                // "5" and "00" as "0". The equals("0") checks elsewhere then read "0" as not
                // picked.
                itemchoose[i] = Integer.toString(Integer.parseInt(amount));
                // The list is rebuilt before both dialogs close, so count is current by the time
                // Save is pressed.
                showChooseList();
                dialog.cancel();
                stockDialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Shows the picked items, each with the amount to withdraw.
     */
    private void showChooseList() {
        // count is recomputed from scratch here. This is the only place count changes, so the
        // save's empty check follows the last rebuild.
        count = 0;
        for (int i = 0; i < itemchoose.length; i++) {
            if (!itemchoose[i].equals("0")) {
                count++;
            }
        }
        // For itemchoose {"0","5","0","2"}, count is 2 and the compacted arrays hold items 1 and 3
        // in stock order, with amount {"5","2"}.
        String[] code = new String[count], type = new String[count], description = new String[count], cost = new String[count],
                saleprice = new String[count], amount = new String[count], image1 = new String[count], image2 = new String[count];
        int j = 0;
        for (int i = 0; i < itemchoose.length; i++) {
            if (!itemchoose[i].equals("0")) {
                code[j] = itemCode[i];
                type[j] = itemType[i];
                description[j] = itemDescription[i];
                cost[j] = itemCost[i];
                saleprice[j] = itemSaleprice[i];
                amount[j] = itemchoose[i];
                image1[j] = itemImage1[i];
                image2[j] = itemImage2[i];
                j++;
            }
        }
        // The stock dialog's adapter is reused. Passing amount in the slot for the stock amount
        // makes the list show the picked amount instead.
        itemDialogListView idlv = new itemDialogListView(sendkeepjung.this, code, type, description, cost, saleprice, amount, image1, image2);
        lvSKJ.setAdapter(idlv);
    }

    /**
     * Checks the send date and the picked items, then stores the send and its lines and marks it sent.
     */
    private boolean SaveKeepjungData() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        // The checks run in order, so a missing date is reported before an empty pick list.
        if (datenofill) {
            ad.setMessage("กรุณาใส่วันที่จัดส่ง");
            ad.show();
            edtSKJsenddate.requestFocus();
            return false;
        } else if (count == 0) {
            ad.setMessage("กรุณาเลือกรายการสินค้าที่จะจัดส่ง");
            ad.show();
            return false;
        }

        try {
            // The send goes out with branchid 0.
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("senddate", "UTF-8") + "=" + URLEncoder.encode(senddate, "UTF-8") + "&" +
                    URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            // The reply must be a JSON object with StatusID and Message. A missing key throws
            // JSONException, which ends the save with no dialog.
            JSONObject c = new JSONObject(sendPost(urladdress2, post_data));
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");

            if (strStatusID.equals("1")) {
                // ID is read only on success. It ties the lines and the confirmation to this send.
                String withdrawID = c.getString("ID");
                // One post is made per picked item, in stock order. These replies are not read, so
                // a failed line stops neither the other lines nor the confirmation.
                for (int i = 0; i < itemchoose.length; i++) {
                    if (!itemchoose[i].equals("0")) {
                        post_data = URLEncoder.encode("withdrawid", "UTF-8") + "=" + URLEncoder.encode(withdrawID, "UTF-8") + "&" +
                                URLEncoder.encode("itemid", "UTF-8") + "=" + URLEncoder.encode(itemID[i], "UTF-8") + "&" +
                                URLEncoder.encode("amount", "UTF-8") + "=" + URLEncoder.encode(itemchoose[i], "UTF-8");
                        sendPost(urladdress3, post_data);
                    }
                }
                post_data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(withdrawID, "UTF-8") + "&" +
                        URLEncoder.encode("senderid", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
                // The confirmation is posted last, after every line has been posted.
                sendPost(urladdress4, post_data);
                // The builder is reused: the title and button change, the message stays unset, and
                // CLOSE goes back to menu.
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), menu.class);
                        startActivity(intent);
                    }
                });
                ad.show();
                return true;
            } else {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Only these three Message values get a text; any other value shows the title
                // alone.
                if (strMessage.equals("Already Registered")) {
                    ad.setMessage("รายการนี้ได้ถูกบันทึกแล้ว");
                } else if (strMessage.equals("Cannot write to Database")) {
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                } else if (strMessage.equals("Database cannot connect")) {
                    ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                }
                ad.show();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the main stock. Every item starts with nothing picked.
     */
    private boolean collectItemStockData() {
        try {
            // The stock reader is sent an empty body.
            JSONArray ja = new JSONArray(sendPost(urladdress, ""));
            itemID = new String[ja.length()];
            itemCode = new String[ja.length()];
            itemType = new String[ja.length()];
            itemDescription = new String[ja.length()];
            itemCost = new String[ja.length()];
            itemSaleprice = new String[ja.length()];
            itemAmount = new String[ja.length()];
            itemImage1 = new String[ja.length()];
            itemImage2 = new String[ja.length()];
            itemchoose = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                itemID[i] = jo.getString("id");
                itemCode[i] = jo.getString("code");
                itemType[i] = jo.getString("type");
                itemDescription[i] = jo.getString("description");
                itemCost[i] = jo.getString("unitprice");
                itemSaleprice[i] = jo.getString("saleprice");
                itemAmount[i] = jo.getString("amount");
                itemImage1[i] = jo.getString("image1");
                itemImage2[i] = jo.getString("image2");
                itemchoose[i] = "0";
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // One shared empty array is assigned to all ten fields, so every length is zero and no
            // later loop or adapter meets null.
            itemID = itemCode = itemType = itemDescription = itemCost = itemSaleprice = itemAmount = itemImage1 = itemImage2 = itemchoose = new String[0];
            return false;
        }
    }

    /**
     * Posts the form-encoded body to the address and returns the reply.
     */
    private String sendPost(String address, String post_data) throws IOException {
        URL url = new URL(address);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        // setDoOutput must be set before getOutputStream so the request can carry a body.
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        OutputStream outputStream = httpURLConnection.getOutputStream();
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        // post_data must already be URL-encoded; it is written as it is.
        bufferedWriter.write(post_data);
        bufferedWriter.flush();
        bufferedWriter.close();
        outputStream.close();

        InputStream inputStream = httpURLConnection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // Each line gets its newline back, so the returned text ends with a newline after the
            // JSON value.
            sb.append(line + "\n");
        }
        bufferedReader.close();
        inputStream.close();
        httpURLConnection.disconnect();
        return sb.toString();
    }
}
