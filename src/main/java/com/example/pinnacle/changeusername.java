/*
 * Lets the signed-in user pick a new username by typing it twice. The OK button runs
 * ChangeUsername, which checks both fields and then hands the stored user id and the new name to a
 * BackgroundWorker with the action "ChangeUsername". The system back key is disabled, and a
 * separate button returns to menu.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class changeusername extends AppCompatActivity {
    EditText edtCU1;
    EditText edtCU2;

    Button btnCUOK;
    Button btnCUback;

    String username1;
    String username2;
    String userID;

    /**
     * The empty body makes the system back key do nothing, so btnCUback is the only way to leave.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeusername);
        getSupportActionBar().hide();

        edtCU1 = (EditText) findViewById(R.id.edtCU1);
        edtCU2 = (EditText) findViewById(R.id.edtCU2);

        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        userID = singleToneClass.getData();

        btnCUOK = (Button) findViewById(R.id.btnCUOK);
        btnCUOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChangeUsername();
            }
        });

        btnCUback = (Button) findViewById(R.id.btnCUback);
        btnCUback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Stops at the first failed check, shows that check's message in the shared dialog builder and
     * focuses the field to correct. The result says only whether validation passed, not whether
     * the change itself succeeded.
     */
    public boolean ChangeUsername() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("เกิดข้อผิดพลาด");
        ad.setPositiveButton("Close", null);

        // Trimming makes whitespace-only input count as empty, and " bob " matches "bob".
        username1 = edtCU1.getText().toString().trim();
        if(username1.isEmpty()) {
            ad.setMessage("กรุณาใส่ Username ใหม่");
            ad.show();
            edtCU1.requestFocus();
            return false;
        }

        username2 = edtCU2.getText().toString().trim();
        if(username2.isEmpty()) {
            ad.setMessage("กรุณาใส่ Username ใหม่ในช่องยืนยัน");
            ad.show();
            edtCU2.requestFocus();
            return false;
        }

        // equals is case-sensitive, so "Bob" and "bob" are rejected as different.
        if(!username1.equals(username2)) {
            ad.setMessage("คุณใส่ข้อมูล 2 ครั้งไม่ตรงกัน");
            ad.show();
            edtCU1.requestFocus();
            return false;
        }

        // The request runs in the BackgroundWorker. Any success or failure feedback comes from
        // there, not from this method.
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        backgroundWorker.execute("ChangeUsername", userID, username1);

        return true;
    }
}
