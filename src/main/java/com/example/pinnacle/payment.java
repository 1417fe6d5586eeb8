/*
 * Sets up a screen with a list and a back button that asks for confirmation before opening the
 * menu activity, and it turns off the system back key. onCreate reads the base URL and the user
 * from two singletons. It then builds four script addresses from the base before calling showdata.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class payment extends AppCompatActivity {

    readMySQLdata rd;
    NumberFormat nt;
    /**
     * registerby comes from singleToneClass. The four urladdress values are globalurl followed by
     * a script name, set in onCreate.
     */
    String registerby, globalurl, urladdress, urladdress2, urladdress3, urladdress4;

    Button btnPMback, btnPMadd;
    ListView lvPM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "getbranchrepairdata.php";
        urladdress2 = globalurl + "checkbranchrepairdata.php";
        urladdress3 = globalurl + "checkrepairlist.php";
        urladdress4 = globalurl + "getrepairlist.php";

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby = singleToneClass1.getData();
        // No decimal places, so 1234.6 formats as 1,235.
        nt = new DecimalFormat("#,###");
        rd = new readMySQLdata();

        btnPMback = (Button) findViewById(R.id.btnPMback);
        btnPMback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The positive button closes the dialog and starts menu; the negative button only
                // closes the dialog.
                AlertDialog.Builder ad = new AlertDialog.Builder(payment.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                        Intent intent = new Intent(getApplicationContext(), menu.class);
                        startActivity(intent);
                    }
                });
                ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });
                ad.show();
            }
        });

        lvPM = (ListView) findViewById(R.id.lvPM);
        showdata();
    }

    private void showdata() {

    }

    @Override
    public void onBackPressed() {
        return;
    }
}
