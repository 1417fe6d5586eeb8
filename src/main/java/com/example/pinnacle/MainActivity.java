/*
 * Login screen that decides whether the user may proceed at all. On create it stores the base URL
 * in the globalURLClass singleton, which other screens read. It then fetches the minimum version
 * from the server synchronously and reveals the login button only if the network is up, the local
 * version is at least the server's, and storage and camera permissions are granted. Any other
 * outcome shows a dialog whose only button closes the app's activities. Login checks that both
 * fields are filled and then passes the credentials to BackgroundWorker.
 */
package com.example.pinnacle;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    EditText edtUsername;
    EditText edtPassword;
    Button btnLogin;
    String username, password;
    String finalversion;
    /**
     * Compared with the server version as a decimal number, not as a version string.
     */
    String version = "3.30";
    /**
     * Besides being the request base, this value picks the label at 255: only the literal there
     * gives a label without "demo".
     */
    String globalurl = "http://backoffice.example/";
    TextView tvVersion;
    public static final int RequestPermissionCode  = 1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        // Lets network calls run on the main thread, which getVersion needs because onCreate calls
        // it directly. The policy set at 249 replaces this one and also permits network access.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());

        // This must happen before any screen that builds URLs from the singleton.
        globalURLClass gURL = globalURLClass.getInstance();
        gURL.setData(globalurl);

        tvVersion = (TextView)findViewById(R.id.tvVersion);
        if(globalurl.equals("http://backoffice.example/")) {
            tvVersion.setText("version " + version);
        } else {
            tvVersion.setText("demo version " + version);
        }

        edtUsername = (EditText) findViewById(R.id.editText8);
        edtPassword = (EditText) findViewById(R.id.editText9);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        // The button stays hidden until the network, version and permission checks pass.
        btnLogin.setVisibility(View.INVISIBLE);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Login();
            }
        });

        // Blocks onCreate until the server answers or the call fails. A failure returns null,
        // which the next check treats like having no network.
        finalversion = getVersion();

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = connMgr.getActiveNetworkInfo();
        if((network != null) && network.isAvailable() && network.isConnected() && (finalversion != null)) {
            // Both strings must parse as doubles. "3.30" becomes 3.3, so a server value of "3.4"
            // rejects this build. "3.10" becomes 3.1, which counts as below "3.9".
            if (Double.parseDouble(version) >= Double.parseDouble(finalversion)) {
                if (checkPermission()) {
                    btnLogin.setVisibility(View.VISIBLE);
                } else {
                    // The user's answer arrives in onRequestPermissionsResult, which shows the
                    // button only if both permissions are granted.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, RequestPermissionCode);
                }
            } else {
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle("รุ่นของแอปพลิเคชั่นเป็นรุ่นเก่า");
                ad.setMessage("กรุณาดาวโหลดและติดตั้ง version ขั้นต่ำสุด" + finalversion);

                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // finishAffinity closes this activity and the ones below it in the same
                        // task.
                        finishAffinity();
                    }
                });
                ad.show();
            }
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("ไม่มีสัญญานอินเตอร์เน็ต");
            ad.setMessage("ไม่สามารถทำงานต่อได้");

            ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finishAffinity();
                }
            });
            ad.show();
        }
    }

    /**
     * Sends a GET to the base URL plus getversion.php, reads the whole body line by line and
     * returns its "ver" field as a string; for example, {"ver":"3.30"} gives "3.30". Any
     * exception, whether from the network or from JSON parsing, gives null.
     */
    private String getVersion() {
        try {
            URL url = new URL(globalurl + "getversion.php");

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");

            // receive the response
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            // closing connections
            con.disconnect();

            JSONObject json = new JSONObject(result);
            return json.getString("ver");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when both storage and camera permissions are granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result, as when the request is interrupted, does nothing and leaves the
                // button hidden. Indexes 0 and 1 follow the order requested at 281: storage first,
                // then camera.
                if (grantResults.length> 0) {
                    boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean CameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && CameraPermission) {
                        Toast.makeText(MainActivity.this,"อนุญาตเรียบร้อย เริ่มการทำงานได้", Toast.LENGTH_LONG).show();
                        btnLogin.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(MainActivity.this,"ผู้ใช้ไม่อนุญาต ไม่สามารถทำงานต่อได้", Toast.LENGTH_LONG).show();
                    }
                }
        }
    }

    /**
     * Returns false and focuses the first empty field. True only means the login request was
     * handed to BackgroundWorker, not that the login succeeded.
     */
    public boolean Login() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("เกิดข้อผิดพลาด");
        // A null listener just dismisses the dialog.
        ad.setPositiveButton("Close", null);

        username = edtUsername.getText().toString();
        if(username.isEmpty()) {
            ad.setMessage("กรุณาใส่ Username ");
            ad.show();
            edtUsername.requestFocus();
            return false;
        }

        password = edtPassword.getText().toString();
        if(password.isEmpty()) {
            ad.setMessage("กรุณาใส่ Password ");
            ad.show();
            edtPassword.requestFocus();
            return false;
        }
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        backgroundWorker.execute("Login", username, password);
        return true;
    }

}
