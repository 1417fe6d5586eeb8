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
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists branch transfers waiting to be checked, across branches, lets the user toggle
 * rows, and posts each chosen transfer with userID to the update script. The String arrays are
 * parallel, so index i in each one describes the same transfer.
 */
public class checkbranchtransfer extends AppCompatActivity
{
    //the widgets that found on this page
    Button btnCBTFback;
    Button btnCBTFOK;
    ListView lvCBTF;

    //the global url that found from globalURLClass
    String globalurl;

    //the url address that connect into the server in each process
    String urladdress;
    String urladdress4;

    //the array list that stored data from database
    String count;
    String []transferID;
    String []date;
    String []bankid;
    String []bankname;
    String []branchname;
    String []personid;
    String []personname;
    String []amount;
    String []fee;
    String []slipimage;
    String []bigslipimage;
    /**
     * This same array is passed to the adapter, which keeps the reference. Toggling an entry here
     * changes the check mark the adapter draws after notifyDataSetChanged.
     */
    Boolean []itemchoose;
    String userID;

    //counts the chosen items in updateTransferStatus()
    int check;

    //decimal number format
    NumberFormat nf;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkbranchtransfer);
        // This assumes the theme provides an action bar, because getSupportActionBar returns null
        // otherwise.
        getSupportActionBar().hide();

        //get the globalurl
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        //let the url address equal to globalurl plus with php file name
        urladdress = globalurl + "checkbranchtransfer.php";
        urladdress4 = globalurl + "checkbranchtransfer_update.php";

        //Get The User ID Of Administer.
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        userID = singleToneClass.getData();

        //format numbers with thousands separators and 2 decimal places
        nf = new DecimalFormat("#,###.00");

        lvCBTF = (ListView)findViewById(R.id.lvCBTF);

        //When click on the back button than it will redirect to the Menu page
        btnCBTFback = (Button)findViewById(R.id.btnCBTFback);
        btnCBTFback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        //when click on the ok button than It will update the chosen transfers on database and then redirect to menu page.
        btnCBTFOK = (Button)findViewById(R.id.btnCBTFOK);
        btnCBTFOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateTransferStatus();
            }
        });

        // Loads the rows and fills the list. On any load failure the list is left with no adapter.
        updateCheckTransferListView();
    }

    //Override onBackPressed method to disable the back button
    @Override
    public void onBackPressed()
    {
    }

    /**
     * Returns false when no list was loaded, no row is chosen or a request fails, and true after
     * the requests are sent. The OK listener ignores the result.
     */
    private boolean updateTransferStatus()
    {
        //Build An Alert Dialog For Error Event
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // One builder serves both outcomes. The success path later replaces this title and the
        // close button.
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        // An empty result ("[]") sets count to "0" and passes this test. The loop then finds
        // nothing chosen, so the choose-an-item message is shown.
        if(count != null)
        {
            check = 0;
            for(int i = 0 ; i < Integer.parseInt(count) ; i++)
            {
                // Unboxing cannot meet null here because every entry is set to false when the data
                // is loaded.
                if(itemchoose[i] == true)
                {
                    check++;
                }
            }

            if(check == 0)
            {
                ad.setMessage("กรุณาเลือกรายการที่จะตรวจสอบ");
                ad.show();

                return false;
            }

            // Requests run one after another. The first one that fails stops the loop with the
            // failure dialog, so the success dialog below follows only when every one was sent.
            for(int j = 0 ; j < Integer.parseInt(count) ; j++)
            {
                if(itemchoose[j] == true)
                {
                    if(!writeToUpdateTransfer(transferID[j],userID))
                    {
                        ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                        ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                        ad.show();

                        return false;
                    }
                }
            }

            //Build An Alert Dialog For The Success Event
            ad.setTitle("บันทึกข้อมูลเรียบร้อย");
            // This replaces the plain close button, so dismissing the success dialog goes to the
            // menu.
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
            ad.setMessage("ไม่มีรายการตรวจสอบ");
            ad.show();

            return false;
        }

        return true;
    }

    /**
     * Posts a form-encoded body such as id=<transferId>&checkby=<checkBy>. The reply is read to
     * the end and then dropped. Returns false when the request could not be sent or answered.
     */
    private boolean writeToUpdateTransfer(String transferId,String checkBy)
    {
        try
        {
            //define the url that is the global url plus with the php file name
            URL url = new URL(urladdress4);
            //create the http connection
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            //set method to POST
            httpURLConnection.setRequestMethod("POST");
            //allow sending a request body
            httpURLConnection.setDoOutput(true);
            //allow reading the response
            httpURLConnection.setDoInput(true);
            //gave the place that we want to out put to
            OutputStream outputStream = httpURLConnection.getOutputStream();
            //bufferedWriter will carry our msg to the server
            BufferedWriter  bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            //the Data we want to transferred to the server place

            String post_data =  URLEncoder.encode("id","UTF-8")+"="+URLEncoder.encode(transferId,"UTF-8")+"&"
                    +URLEncoder.encode("checkby","UTF-8")+"="+URLEncoder.encode(checkBy,"UTF-8");

            //write out everything
            bufferedWriter.write(post_data);
            // The body must be fully written before getInputStream, which sends the request and
            // waits for the reply.
            bufferedWriter.flush();
            //close the writer and output stream.
            bufferedWriter.close();
            outputStream.close();

            //get read to read from the connecter
            InputStream inputStream = httpURLConnection.getInputStream();
            // The reply is decoded as ISO-8859-1, and its content is not inspected.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            StringBuilder stringBuilder = new StringBuilder();

            //read a line from  the bufferedReader until the line is null
            String json;
            while((json = bufferedReader.readLine()) != null)
            {
                stringBuilder.append(json+"\n");
            }

            //the response is read but not used
            @SuppressWarnings("unused")
            String result = stringBuilder.toString();

            //close the bufferReader inputStream , and Http Connection
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            return true;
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
     * The adapter is built only after a successful load, because it indexes every array by row
     * position.
     */
    private void updateCheckTransferListView()
    {
        if(collectCheckTransferData())
        {
            //create a listview class
            final checkbranchtransferlistview cflv = new checkbranchtransferlistview(this,itemchoose,date, branchname, bankname, personname, amount, fee,slipimage,bigslipimage);
            //set the Listview to cflv
            lvCBTF.setAdapter(cflv);
            lvCBTF.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Tapping a row flips its entry, and the redraw shows or hides its check mark.
                    if(itemchoose[position])
                    {
                        itemchoose[position] = false;
                    }
                    else
                    {
                        itemchoose[position] = true;
                    }

                    cflv.notifyDataSetChanged();
                }
            });
        }
        else
        {
            // On failure no list is shown, so OK finds nothing to check even when the load
            // stopped part way through the rows.
            count = null;
            lvCBTF.setAdapter(null);
        }
    }

    /**
     * Returns true only when the reply parses as a JSON array and every object has all the keys
     * read below. A missing key makes getString throw, and this method then returns false.
     */
    private boolean collectCheckTransferData()
    {
        try
        {
            //define the url that is the global url plus with the php file name
            URL url = new URL(urladdress);
            //create the http connection
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            //set method to POST
            con.setRequestMethod("POST");

            //get read to read from the connecter
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            // No charset is given, so the platform default is used.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            //read a line from  the bufferedReader json data until the line is null
            String line;
            while((line = br.readLine()) != null)
            {
                sb.append(line+"\n");
            }

            //when finish reading the response than convert it to string
            String result = sb.toString();

            //close the bufferReader inputStream , and Http Connection
            br.close();
            is.close();
            con.disconnect();

            if(result != null)
            {
                // creating a new json array with parameter result = our final json string
                JSONArray ja = new JSONArray(result);

                // count is derived from the same length that sizes every array, which keeps count
                // and the array bounds in step.
                count = Integer.toString(ja.length());
                //create the arrays for the transfer data by the length of json array
                itemchoose = new Boolean[ja.length()];

                transferID = new String[ja.length()];
                date = new String[ja.length()];
                bankid = new String[ja.length()];
                bankname = new String[ja.length()];
                branchname = new String[ja.length()];
                personid = new String[ja.length()];
                personname = new String[ja.length()];
                amount = new String[ja.length()];
                fee = new String[ja.length()];
                slipimage = new String[ja.length()];
                bigslipimage = new String[ja.length()];

                //now it's time to declare JSONObject for where to decode JSonArray,and search for data in json arrays
                JSONObject jo;
                for(int i = 0 ; i < ja.length() ; i++)
                {
                    //assign the value of json object into the new object
                    jo = ja.getJSONObject(i);

                    itemchoose[i] = false;
                    transferID[i] = jo.getString("id");
                    date[i] = jo.getString("date");
                    bankid[i] = jo.getString("bank");
                    bankname[i] = jo.getString("bankname");
                    branchname[i] = jo.getString("branch");
                    personid[i] = jo.getString("registerby");
                    // The two name parts are joined with one space, for example "A" and "B" give
                    // "A B".
                    personname[i] = jo.getString("firstname")+" "+jo.getString("surname");
                    amount[i] = jo.getString("amount");
                    fee[i] = jo.getString("fee");
                    // The adapter prefixes slipimage1 and slipimage2 with globalurl. The first is
                    // shown in the row and the second in the zoom dialog.
                    slipimage[i] = jo.getString("slipimage1");
                    bigslipimage[i] = jo.getString("slipimage2");
                }

                return true;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
