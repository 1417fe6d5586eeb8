package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the trade receivables of revenue expenses (money lent at a site) that have not been
 * received back yet. The user ticks the received ones and confirms, and each is posted to the
 * update script. The String arrays are parallel, so index i in each one describes the same
 * receivable.
 */
public class accountreceivable extends AppCompatActivity
{
    //the widgets that found on this page
    Button btnARback;
    Button btnAROK;
    ListView lvAR;

    //the global url that found from globalURLClass
    String globalurl;

    //the url address that connect into the server in each process
    String urladdress;
    String urladdress2;

    //the array list that stored data from database
    String count;
    String []expenseID;
    String []paydate;
    String []payby;
    String []accountname;
    String []branchname;
    String []personname;
    String []amount;
    /**
     * "0" or "1" per row, shared with the adapter, which shows the tick for "1".
     */
    String []choose;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountreceivable);
        getSupportActionBar().hide();

        //get the globalurl
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        //let the url address equal to globalurl plus with php file name
        urladdress = globalurl + "accountreceivable_reader.php";
        urladdress2 = globalurl + "accountreceivable_update.php";

        lvAR = (ListView)findViewById(R.id.lvAR);

        //When click on the back button than it will redirect to the Menu page
        btnARback = (Button)findViewById(R.id.btnARback);
        btnARback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        //when click on the ok button than It will mark the chosen receivables received and then redirect to menu page.
        btnAROK = (Button)findViewById(R.id.btnAROK);
        btnAROK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateReceiveStatus();
            }
        });

        updateAccountReceivableListView();
    }

    //Override onBackPressed method to disable the back button
    @Override
    public void onBackPressed()
    {
    }

    /**
     * Returns false when no list was loaded or no row is chosen, and true after the requests are
     * sent.
     */
    private boolean updateReceiveStatus()
    {
        //Build An Alert Dialog For Error Event
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        if(count != null)
        {
            int check = 0;
            for(int i = 0 ; i < Integer.parseInt(count) ; i++)
            {
                if(choose[i].equals("1"))
                {
                    check++;
                }
            }

            if(check == 0)
            {
                ad.setMessage("กรุณาเลือกรายการที่ได้รับเงินแล้ว");
                ad.show();

                return false;
            }

            for(int j = 0 ; j < Integer.parseInt(count) ; j++)
            {
                if(choose[j].equals("1"))
                {
                    writeToUpdateReceive(expenseID[j]);
                }
            }

            //Build An Alert Dialog For The Success Event
            ad.setTitle("บันทึกข้อมูลเรียบร้อย");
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
        }
        else
        {
            ad.setMessage("ไม่มีรายการลูกหนี้");
            ad.show();

            return false;
        }

        return true;
    }

    /**
     * Posts id=<expenseId>. The reply is read to the end and then dropped.
     */
    private void writeToUpdateReceive(String expenseId)
    {
        try
        {
            URL url = new URL(urladdress2);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            String post_data = URLEncoder.encode("id","UTF-8")+"="+URLEncoder.encode(expenseId,"UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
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
     * The adapter is built only after a successful load. Tapping a row flips its choice.
     */
    private void updateAccountReceivableListView()
    {
        if(collectAccountReceivableData())
        {
            final noreceiveaccountreceivableview nrarv = new noreceiveaccountreceivableview(this, choose, paydate, payby, accountname, branchname, personname, amount);
            lvAR.setAdapter(nrarv);
            lvAR.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if(choose[position].equals("1"))
                    {
                        choose[position] = "0";
                    }
                    else
                    {
                        choose[position] = "1";
                    }
                    nrarv.notifyDataSetChanged();
                }
            });
        }
        else
        {
            lvAR.setAdapter(null);
        }
    }

    /**
     * Returns true only when the reply parses as a JSON array and every object has all the keys
     * read below.
     */
    private boolean collectAccountReceivableData()
    {
        try
        {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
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

            JSONArray ja = new JSONArray(result);
            choose = new String[ja.length()];
            expenseID = new String[ja.length()];
            paydate = new String[ja.length()];
            payby = new String[ja.length()];
            accountname = new String[ja.length()];
            branchname = new String[ja.length()];
            personname = new String[ja.length()];
            amount = new String[ja.length()];

            JSONObject jo;
            for(int i = 0 ; i < ja.length() ; i++)
            {
                jo = ja.getJSONObject(i);
                choose[i] = "0";
                expenseID[i] = jo.getString("id");
                // The adapter shows the date as given, so it is turned into d/M/yyyy here.
                paydate[i] = parseDate(jo.getString("paydate"));
                payby[i] = jo.getString("payby");
                accountname[i] = jo.getString("accountname");
                branchname[i] = jo.getString("branchname");
                personname[i] = jo.getString("firstname")+" "+jo.getString("surname");
                amount[i] = jo.getString("amount");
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
     * Turns yyyy-MM-dd into d/M/yyyy. Returns null when the input cannot be parsed.
     */
    private String parseDate(String d)
    {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("d/M/yyyy");
        String str = null;
        try
        {
            Date date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return str;
    }
}
