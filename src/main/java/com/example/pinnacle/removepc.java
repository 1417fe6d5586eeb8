package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the branch staff (PC), at a branch or in the relief unit, read from the server. Tapping
 * one asks for confirmation, then removes the employee; BackgroundWorker opens this screen again,
 * so the list is read anew.
 */
public class removepc extends AppCompatActivity {

    //data
    String len, strg, urladdress, globalurl, userID;
    /**
     * Parallel arrays: index i in every array describes the same employee, in the order of the
     * JSON array, as removepersonview reads them.
     */
    String[] id, name, surname, nickname, sex, tel, pos, branch, branchname, department, birthdate, startdate, image1, image2;

    //component
    Button btnRMPCback;
    TextView tvRMPCamount;
    ListView lvRMPC;

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_removepc);
        getSupportActionBar().hide();

        //get global URL
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "pc_reader.php";
        //get user id
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        userID = singleToneClass.getData();

        tvRMPCamount = (TextView) findViewById(R.id.tvRMPCamount);
        lvRMPC = (ListView) findViewById(R.id.lvRMPC);

        btnRMPCback = (Button) findViewById(R.id.btnRMPCback);
        btnRMPCback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goto_next = new Intent(getApplicationContext(), menu.class);
                startActivity(goto_next);
            }
        });

        updatePersonListView();
    }

    /**
     * Fills the count label and the list. If the load fails, it shows a count of 0 and removes the
     * adapter.
     */
    private void updatePersonListView() {
        if (collectPersonData() == true) {
            tvRMPCamount.setText("จำนวน " + len + " คน");
            final removepersonview rpv = new removepersonview(this, id, name, surname, nickname, sex, tel, pos, branch, branchname,
                    department, birthdate, startdate, image1, image2);
            lvRMPC.setAdapter(rpv);
            lvRMPC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long l) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(removepc.this);
                    ad.setTitle("กรุณายืนยันการลบข้อมูลพนักงาน");
                    ad.setMessage(name[position] + " " + surname[position] + " (" + nickname[position] + ")");
                    ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.cancel();
                            BackgroundWorker backgroundWorker = new BackgroundWorker(removepc.this);
                            backgroundWorker.execute("employee_remove", id[position], userID);
                        }
                    });
                    ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.cancel();
                        }
                    });
                    ad.show();
                }
            });
        } else {
            tvRMPCamount.setText("จำนวน " + "0" + " คน");
            lvRMPC.setAdapter(null);
        }
    }

    /**
     * Downloads the employee JSON array with a GET and fills every parallel array. Returns true only
     * when all elements were read.
     */
    private boolean collectPersonData() {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            InputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((strg = br.readLine()) != null) {
                sb.append(strg + "\n");
            }
            br.close();
            is.close();
            con.disconnect();

            JSONArray ja = new JSONArray(sb.toString());
            len = Integer.toString(ja.length());
            id = new String[ja.length()];
            name = new String[ja.length()];
            surname = new String[ja.length()];
            nickname = new String[ja.length()];
            sex = new String[ja.length()];
            tel = new String[ja.length()];
            pos = new String[ja.length()];
            branch = new String[ja.length()];
            branchname = new String[ja.length()];
            department = new String[ja.length()];
            birthdate = new String[ja.length()];
            startdate = new String[ja.length()];
            image1 = new String[ja.length()];
            image2 = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                id[i] = jo.getString("id");
                name[i] = jo.getString("name");
                surname[i] = jo.getString("surname");
                nickname[i] = jo.getString("nickname");
                sex[i] = jo.getString("sex");
                tel[i] = jo.getString("tel");
                pos[i] = jo.getString("position");
                branch[i] = jo.getString("branch");
                branchname[i] = jo.getString("branchname");
                department[i] = jo.getString("department");
                birthdate[i] = jo.getString("birthdate");
                startdate[i] = jo.getString("startdate");
                image1[i] = jo.getString("image1");
                image2[i] = jo.getString("image2");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
