/*
 * Lists unpaid cash-back revenues and records the transfer that pays them. onCreate builds four
 * endpoint URLs from the base in globalURLClass and reads the logged-in id from singleToneClass.
 * It fills the bank spinner through collectBankData and the list through collectTransferData,
 * whose parallel arrays are shared by index with the adapter, the tick handler and showTotal. The
 * date picker, the camera or gallery result and the row ticks set the flags and fields that
 * saveTransferData checks. On OK it posts the transfer with two Base64 JPEG sizes of the slip.
 * Only on StatusID 1 does it then post one status update per ticked revenue with the returned
 * transfer id.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the revenues whose cash back has not been transferred yet, across branches. The ticked
 * rows, with the transfer date, the bank account, the amount, the fee and a photo of the slip, are
 * stored as one transfer, and each ticked revenue is then marked transferred with its id.
 */
public class transfer extends AppCompatActivity
{
    //the widgets that found on this page
    Button btnTFback, btnTFOK, btnTFgallery;
    ListView lvTF;
    TextView tvTFtotal;
    EditText edtTFdate, edtTFamount, edtTFfee;
    Spinner spTFbank;
    ImageView imgTFslip;
    DatePickerDialog picker;

    //the global url that found from globalURLClass
    String globalurl;

    //the url address that connect into the server in each process
    String urladdress, urladdress2, urladdress3, urladdress4;

    //the array list that stored data from database, parallel by list position
    String count;
    /**
     * count, above, holds the row count as text and stays null until collectTransferData succeeds;
     * every loop over these arrays runs to Integer.parseInt(count), so they must be at least that
     * long.
     */
    String []revenueID;
    String []date;
    String []branchname;
    String []personname;
    String []amount;
    /**
     * One tick flag per row, all false after a load; the adapter holds this same array, so flips
     * made by the click handler show after notifyDataSetChanged.
     */
    Boolean []itemchoose;
    //the bank accounts of the spinner; index 0 is the prompt
    String []bankid;
    /**
     * Always the same length as bankid, so the spinner position indexes both arrays.
     */
    String []bankname;
    /**
     * transferdate is the picker's d/M/yyyy text and is set in the same callback that clears
     * datenofill.
     */
    String userID, transferdate;
    /**
     * Both start true in onCreate and turn false only when a date is picked or a slip image is
     * loaded; saveTransferData will not post while either is true.
     */
    Boolean datenofill, nopicture;

    //the slip photo: the camera writes it to file, the gallery hands its uri back
    Uri file;
    /**
     * The full-size slip, later scaled twice for posting; null until a camera or gallery result
     * arrives.
     */
    Bitmap bitmap;

    //decimal number format
    NumberFormat nf;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        getSupportActionBar().hide();

        //get the globalurl
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        //let the url address equal to globalurl plus with php file name
        urladdress = globalurl + "cashbacknotransfer.php";
        urladdress2 = globalurl + "bank_reader.php";
        urladdress3 = globalurl + "transfer_insert.php";
        urladdress4 = globalurl + "updatecashbackstatus.php";

        //Get The User ID Of Administer.
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        userID = singleToneClass.getData();

        // Two decimals with thousands grouping; for example, 1234.5 is shown as 1,234.50.
        nf = new DecimalFormat("#,##0.00");
        datenofill = true;
        nopicture = true;

        lvTF = (ListView)findViewById(R.id.lvTF);
        tvTFtotal = (TextView)findViewById(R.id.tvTFtotal);

        //When click on the back button than it will redirect to the Menu page
        btnTFback = (Button)findViewById(R.id.btnTFback);
        btnTFback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        edtTFdate = (EditText)findViewById(R.id.edtTFdate);
        // The date can only come from the picker.
        edtTFdate.setInputType(InputType.TYPE_NULL);
        edtTFdate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker opens on today's date.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                picker = new DatePickerDialog(transfer.this,
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                            {
                                // monthOfYear is zero-based, hence the +1; the text is d/M/yyyy
                                // without zero padding, and it is this text that is posted as
                                // date.
                                edtTFdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                datenofill = false;
                                transferdate = edtTFdate.getText().toString();
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        spTFbank = (Spinner)findViewById(R.id.spTFbank);
        // Must run before the adapter is built because it replaces bankname; if it fails, the
        // spinner shows only the prompt.
        collectBankData();
        ArrayAdapter<String> ba = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bankname);
        ba.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTFbank.setAdapter(ba);

        edtTFamount = (EditText)findViewById(R.id.edtTFamount);
        edtTFfee = (EditText)findViewById(R.id.edtTFfee);

        imgTFslip = (ImageView)findViewById(R.id.imgTFslip);
        imgTFslip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent takepicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = getOutputMediaFile();
                // storage directory could not be created
                if (mediaFile == null)
                {
                    return;
                }
                // Kept in a field because onActivityResult needs the same uri to read the photo
                // back and delete it.
                file = Uri.fromFile(mediaFile);
                takepicture.putExtra(MediaStore.EXTRA_OUTPUT, file);
                // 135 and 136 are the request codes that onActivityResult uses to tell camera
                // results from gallery picks.
                startActivityForResult(takepicture, 135);
            }
        });
        btnTFgallery = (Button)findViewById(R.id.btnTFgallery);
        btnTFgallery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent folder = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(folder, 136);
            }
        });

        //when click on the ok button than It will save the transfer and mark the chosen revenues.
        btnTFOK = (Button)findViewById(R.id.btnTFOK);
        btnTFOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveTransferData();
            }
        });

        // Runs last, after lvTF and tvTFtotal exist, because it sets the adapter and the total
        // text.
        updateTransferListView();
    }

    //Override onBackPressed method to disable the back button
    @Override
    public void onBackPressed()
    {
    }

    /**
     * The checks run in the order shown, and only the first missing item is reported. True means
     * the transfer was stored and the chosen revenues were marked.
     */
    private boolean saveTransferData()
    {
        //Build An Alert Dialog For Error Event
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // This title serves every validation error; the success and failure branches below replace
        // it.
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        if(count == null)
        {
            ad.setMessage("ไม่มีรายการโอน");
            ad.show();
            return false;
        }

        int check = 0;
        // Counts ticked rows; with an empty list count is 0 and the loop is skipped, so the check
        // below reports that nothing was chosen.
        for(int i = 0 ; i < Integer.parseInt(count) ; i++)
        {
            if(itemchoose[i] == true)
            {
                check++;
            }
        }
        if(check == 0)
        {
            ad.setMessage("กรุณาเลือกรายการที่จะโอน");
            ad.show();
            return false;
        }
        if(datenofill)
        {
            ad.setMessage("กรุณาใส่วันที่โอน");
            ad.show();
            return false;
        }
        // Position 0 is the prompt; an empty spinner gives -1.
        if(spTFbank.getSelectedItemPosition() <= 0)
        {
            ad.setMessage("กรุณาเลือกบัญชีธนาคาร");
            ad.show();
            return false;
        }
        // Only emptiness is checked; the amount is sent to the server exactly as typed.
        String transferamount = edtTFamount.getText().toString().trim();
        if(transferamount.isEmpty())
        {
            ad.setMessage("กรุณาใส่ยอดเงินโอน");
            ad.show();
            return false;
        }
        String transferfee = edtTFfee.getText().toString().trim();
        // An empty fee is sent as 0 instead of being refused.
        if(transferfee.isEmpty())
        {
            transferfee = "0";
        }
        if(nopicture)
        {
            ad.setMessage("กรุณาถ่ายภาพสลิปการโอน");
            ad.show();
            return false;
        }

        try
        {
            // One request carries all the fields; the bank value is the id at the spinner's
            // position, which matches because collectBankData builds both arrays together.
            URL url = new URL(urladdress3);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            // The slip goes in two sizes: slipimage1 for the list row, slipimage2 for the zoom.
            String post_data = URLEncoder.encode("date","UTF-8")+"="+URLEncoder.encode(transferdate,"UTF-8")+"&"
                    +URLEncoder.encode("bank","UTF-8")+"="+URLEncoder.encode(bankid[spTFbank.getSelectedItemPosition()],"UTF-8")+"&"
                    +URLEncoder.encode("amount","UTF-8")+"="+URLEncoder.encode(transferamount,"UTF-8")+"&"
                    +URLEncoder.encode("fee","UTF-8")+"="+URLEncoder.encode(transferfee,"UTF-8")+"&"
                    +URLEncoder.encode("slipimage1","UTF-8")+"="+URLEncoder.encode(imageToString(bitmap,100,100),"UTF-8")+"&"
                    +URLEncoder.encode("slipimage2","UTF-8")+"="+URLEncoder.encode(imageToString(bitmap,1000,1000),"UTF-8")+"&"
                    +URLEncoder.encode("registerby","UTF-8")+"="+URLEncoder.encode(userID,"UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = bufferedReader.readLine()) != null)
            {
                sb.append(line+"\n");
            }
            String result = sb.toString();
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // A reply that is not a JSON object with StatusID and Message throws here; the catch
            // only prints it, and the method returns false without showing a dialog.
            JSONObject c = new JSONObject(result);
            String statusId = c.getString("StatusID");
            String message = c.getString("Message");

            if(statusId.equals("1"))
            {
                // The new transfer's id goes on every chosen revenue.
                String transferID = c.getString("ID");
                // One POST per ticked revenue, in list order, each waiting for its reply; a failed
                // update is only printed and the loop continues.
                for(int j = 0 ; j < Integer.parseInt(count) ; j++)
                {
                    if(itemchoose[j] == true)
                    {
                        writeToUpdateCashBackStatus(revenueID[j], transferID);
                    }
                }

                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                // Closing the dialog starts menu instead of reloading this list.
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(getApplicationContext(), menu.class);
                        startActivity(intent);
                    }
                });
                ad.show();
                return true;
            }
            else
            {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Known server messages get Thai text; any other message leaves only the failure
                // title.
                if (message.equals("Already Registered"))
                    ad.setMessage("รายการนี้ได้ถูกบันทึกแล้ว");
                else if (message.equals("Cannot write to Database"))
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                else if (message.equals("Database cannot connect"))
                    ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                ad.show();
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Posts revenueid and transferid. The reply is read to the end and then dropped.
     */
    private void writeToUpdateCashBackStatus(String revenueId, String transferId)
    {
        try
        {
            URL url = new URL(urladdress4);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            String post_data = URLEncoder.encode("revenueid","UTF-8")+"="+URLEncoder.encode(revenueId,"UTF-8")+"&"
                    +URLEncoder.encode("transferid","UTF-8")+"="+URLEncoder.encode(transferId,"UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            // The reply is read to the end before the streams close; its content is not checked.
            while(bufferedReader.readLine() != null)
            {
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is built only after a successful load. Tapping a row flips its tick and shows the
     * total of the ticked amounts.
     */
    private void updateTransferListView()
    {
        if(collectTransferData())
        {
            // The adapter gets the same itemchoose array that the click handler flips, so
            // notifyDataSetChanged alone redraws the ticks.
            final transferlistview tflv = new transferlistview(this, itemchoose, date, branchname, personname, amount);
            lvTF.setAdapter(tflv);
            lvTF.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if(itemchoose[position])
                    {
                        itemchoose[position] = false;
                    }
                    else
                    {
                        itemchoose[position] = true;
                    }
                    tflv.notifyDataSetChanged();
                    showTotal();
                }
            });
        }
        else
        {
            lvTF.setAdapter(null);
        }
        // Runs in both branches, so the label shows 0.00 when nothing has loaded.
        showTotal();
    }

    /**
     * Sums amount over the ticked rows; for example, ticks on 150.50 and 49.50 give 200, shown as
     * 200.00. Each ticked amount must parse as a double or Double.parseDouble throws.
     */
    private void showTotal()
    {
        double total = 0;
        if(count != null)
        {
            for(int i = 0 ; i < Integer.parseInt(count) ; i++)
            {
                if(itemchoose[i])
                {
                    total += Double.parseDouble(amount[i]);
                }
            }
        }
        tvTFtotal.setText("ยอดรวม " + nf.format(total) + " บาท");
    }

    /**
     * Returns true only when the reply parses as a JSON array and every object has all the keys
     * read below.
     */
    private boolean collectTransferData()
    {
        try
        {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // A POST with no body; the reply is read right away.
            con.setRequestMethod("POST");

            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = br.readLine()) != null)
            {
                sb.append(line+"\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            con.disconnect();

            // Every array is re-created at the reply's length, and count is set only after all
            // rows are read.
            JSONArray ja = new JSONArray(result);
            itemchoose = new Boolean[ja.length()];
            revenueID = new String[ja.length()];
            date = new String[ja.length()];
            branchname = new String[ja.length()];
            personname = new String[ja.length()];
            amount = new String[ja.length()];

            JSONObject jo;
            for(int i = 0 ; i < ja.length() ; i++)
            {
                jo = ja.getJSONObject(i);
                itemchoose[i] = false;
                revenueID[i] = jo.getString("id");
                // The adapter turns yyyy-MM-dd into d/M/yyyy itself.
                date[i] = jo.getString("date");
                branchname[i] = jo.getString("branchname");
                // The person column joins firstname and surname with one space.
                personname[i] = jo.getString("firstname")+" "+jo.getString("surname");
                amount[i] = jo.getString("cashback");
            }
            count = Integer.toString(ja.length());
            return true;
        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fills the bank spinner's arrays with the prompt at index 0 and then every account as its
     * short name and number. On a failure only the prompt is left.
     */
    private void collectBankData()
    {
        bankid = new String[]{"0"};
        bankname = new String[]{"เลือกบัญชีธนาคาร"};
        try
        {
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            InputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = br.readLine()) != null)
            {
                sb.append(line+"\n");
            }
            br.close();
            is.close();
            con.disconnect();

            JSONArray ja = new JSONArray(sb.toString());
            // One extra slot for the prompt shifts every account by one; for example, the third
            // account in the reply, i = 2, lands at index 3.
            String[] id = new String[ja.length()+1];
            String[] name = new String[ja.length()+1];
            id[0] = bankid[0];
            name[0] = bankname[0];
            for(int i = 0 ; i < ja.length() ; i++)
            {
                JSONObject jo = ja.getJSONObject(i);
                id[i+1] = jo.getString("id");
                name[i+1] = jo.getString("callname")+" "+jo.getString("accountnumber");
            }
            // The fields are swapped only after the whole reply has parsed, so a failure partway
            // through leaves the prompt-only arrays.
            bankid = id;
            bankname = name;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving any earlier slip in place.
        if (requestCode == 135 && resultCode == RESULT_OK)
        {
            try
            {
                // Reads the full-size photo back from the file the camera wrote.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);
            } catch (IOException e)
            {
                e.printStackTrace();
                return;
            }
            // The preview is scaled to about 150 pixels on its longer side, while bitmap keeps the
            // full size for posting.
            imgTFslip.setImageBitmap(compressBitmap(bitmap,150,150));
            nopicture = false;
            // The photo file is deleted once decoded, since bitmap now holds the image.
            File f1 = new File(file.getPath());
            f1.delete();
        }
        if (requestCode == 136 && resultCode == RESULT_OK)
        {
            // The gallery returns a content uri; the ImageView decodes it, and its drawable is
            // cast to BitmapDrawable to get the full bitmap.
            Uri selectedImage = data.getData();
            imgTFslip.setImageURI(selectedImage);
            bitmap = ((BitmapDrawable)imgTFslip.getDrawable()).getBitmap();
            imgTFslip.setImageBitmap(compressBitmap(bitmap,150,150));
            nopicture = false;
        }
    }

    /**
     * Builds a CameraDemo folder under the public Pictures directory and a file name stamped to
     * the second, so two shots in the same second get the same name. Returns null only when the
     * folder cannot be created.
     */
    private static File getOutputMediaFile()
    {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");
        if (! mediaStorageDir.exists())
        {
            if (! mediaStorageDir.mkdirs())
            {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
    }

    /**
     * Scales the bitmap down by a whole factor so its longer side is about the requested size.
     */
    private Bitmap compressBitmap(Bitmap bitmaptemp, int reqWidth, int reqHeight)
    {
        final int height = bitmaptemp.getHeight();
        final int width = bitmaptemp.getWidth();
        // The factor is the rounded ratio of the longer side to its requested size; for example,
        // 4000x3000 with 150x150 gives round(26.67) = 27 and 148x111. An image already within the
        // request keeps factor 1 and its size.
        float inSampleSize = 1;
        if (height > reqHeight || width > reqWidth)
        {
            if (width < height)
            {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else
            {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        // Dividing by the float factor and truncating with intValue can give one pixel less than
        // rounding would.
        Float sHeightbmp = height / inSampleSize;
        Float sWidthbmp = width / inSampleSize;
        return Bitmap.createScaledBitmap(bitmaptemp, sWidthbmp.intValue(), sHeightbmp.intValue(), true);
    }

    /**
     * The scaled bitmap as JPEG at quality 50, in Base64 text.
     */
    private String imageToString(Bitmap bitmaptemp, int reqWidth, int reqHeight)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Base64.DEFAULT inserts line breaks, which URLEncoder then escapes in the post body.
        compressBitmap(bitmaptemp, reqWidth, reqHeight).compress(Bitmap.CompressFormat.JPEG,50,outputStream);
        return Base64.encodeToString(outputStream.toByteArray(),Base64.DEFAULT);
    }
}
