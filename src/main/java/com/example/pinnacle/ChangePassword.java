/*
 * Screen where the user types a new password twice. A button checks both entries and, when they
 * pass, hands the request to BackgroundWorker with the user ID read from singleToneClass. A failed
 * check shows an alert and moves focus to the field to correct. The back key does nothing here, so
 * the second button, which opens the menu screen, is the way out.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class ChangePassword extends AppCompatActivity {
    EditText edtPassword1, edtPassword2;
    String userID, password1, password2;

    Button btnChangePasword, btnCPback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().hide();  //hide title bar

        edtPassword1 = (EditText) findViewById(R.id.editText10);
        edtPassword2 = (EditText) findViewById(R.id.editText11);

        singleToneClass mySingleton = singleToneClass.getInstance();
        // Read once when the screen is created, so a value set in singleToneClass later is not
        // seen by this screen.
        userID = mySingleton.getData();

        btnChangePasword = (Button) findViewById(R.id.button6);
        btnChangePasword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassword();
            }
        });

        btnCPback = (Button) findViewById(R.id.btnCPback);
        btnCPback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // back button is disabled on this screen
    }

    /**
     * Returns false after the first failed check and true once the request is started; the click
     * handler ignores the result. Both entries are trimmed, so "  ab " and "ab" match, and an
     * entry of only spaces counts as empty.
     */
    public boolean ChangePassword() {
        AlertDialog.Builder ad = new AlertDialog.Builder(ChangePassword.this);
        ad.setTitle("เกิดข้อผิดพลาด");
        ad.setPositiveButton("Close",null);

        password1 = edtPassword1.getText().toString().trim();
        if (password1.isEmpty()) {
            ad.setMessage("กรุณาใส่รหัสผ่านใหม่");
            ad.show();
            edtPassword1.requestFocus();
            return false;
        }

        password2 = edtPassword2.getText().toString().trim();
        if (password2.isEmpty()) {
            ad.setMessage("กรุณาใส่รหัสผ่านใหม่ในช่องยืนยัน");
            ad.show();
            edtPassword2.requestFocus();
            return false;
        }

        // On a mismatch focus goes back to the first field, not the confirm field.
        if (!password1.equals(password2)) {
            ad.setMessage("คุณใส่ข้อมูลรหัสผ่าน 2 ครั้งไม่ตรงกัน");
            ad.show();
            edtPassword1.requestFocus();
            return false;
        }

        BackgroundWorker backgroundWorker = new BackgroundWorker(this); // this คือดึง context ของหน้าอ Activity ปัจจุบัน
        String type = "ChangePassword";
        backgroundWorker.execute(type, userID, password1);

        return true;
    }
}
