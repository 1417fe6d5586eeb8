/*
 * Checks MainActivity's start-up. It shows the app's version, compares it with the minimum version
 * stored in the back office, and shows the login button only when that check passes. It also
 * checks that the login form validates its two fields in order. Each test grants camera and
 * storage permissions through its own start before launching.
 */
package com.example.pinnacle;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

public class MainActivityTest extends BackOfficeTestCase {

    private MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        return start(MainActivity.class);
    }

    @Test
    public void startShowsVersionAndLogin() {
        MainActivity activity = start();
        // The installed version is 3.30.
        assertEquals("version 3.30", text((TextView) activity.findViewById(R.id.tvVersion)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void newerMinimumVersionKeepsLoginHidden() throws Exception {
        // Raising the required version to 3.31, one step above the app's 3.30, makes the app count
        // as out of date.
        office.update("UPDATE version SET ver = '3.31'");
        MainActivity activity = start();
        assertTrue(latestDialogText().startsWith("รุ่นของแอปพลิเคชั่นเป็นรุ่นเก่า|"));
        // The button is INVISIBLE, not GONE, so it keeps its place in the layout but cannot be
        // tapped.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void failedVersionCheckSaysSoAndKeepsLoginHidden() {
        office.down("getversion.php");
        MainActivity activity = start();
        assertEquals("ไม่มีสัญญานอินเตอร์เน็ต|ไม่สามารถทำงานต่อได้", latestDialogText());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void loginFormAsksForUsernameThenPassword() {
        MainActivity activity = start();
        Button login = activity.findViewById(R.id.btnLogin);
        login.performClick();
        // The username is checked before the password; the password message appears only once a
        // username is filled in.
        assertEquals("เกิดข้อผิดพลาด|กรุณาใส่ Username ", latestDialogText());
        ((EditText) activity.findViewById(R.id.editText8)).setText("admin");
        login.performClick();
        assertEquals("เกิดข้อผิดพลาด|กรุณาใส่ Password ", latestDialogText());
    }
}
