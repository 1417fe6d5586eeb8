/*
 * Checks the password and username change screens against the back office: each test fills both
 * entries, reads the result dialog, and then checks either the stored employee row or whether
 * logging in through MainActivity works with the new and old values.
 */
package com.example.pinnacle;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends BackOfficeTestCase {

    /** Logs in through the login screen; true when it opens the menu. */
    private static boolean logsIn(String username, String password) throws Exception {
        // The permissions are granted before the login screen starts, so it starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class);
        ((EditText) main.findViewById(R.id.editText8)).setText(username);
        ((EditText) main.findViewById(R.id.editText9)).setText(password);
        // The dialog shown before the click is kept so that the wait can tell a new dialog from an
        // old one.
        AlertDialog before = latestDialog();
        main.findViewById(R.id.btnLogin).performClick();
        // A login attempt ends either by finishing the screen or by a new dialog; only the first,
        // with menu as the next screen, counts as success.
        idleUntil(() -> main.isFinishing() || latestDialog() != before);
        return main.isFinishing() && nextStarted().getComponent().getClassName().equals(menu.class.getName());
    }

    /** Fills both entries of a change screen, sends them and waits for the worker's answer. */
    private static void send(android.app.Activity screen, int first, int second, int ok, String value1, String value2) throws Exception {
        ((EditText) screen.findViewById(first)).setText(value1);
        ((EditText) screen.findViewById(second)).setText(value2);
        AlertDialog before = latestDialog();
        screen.findViewById(ok).performClick();
        idleUntil(() -> latestDialog() != before);
    }

    @Test
    public void newPasswordLogsInAndTheOldOneFails() throws Exception {
        ChangePassword screen = start(ChangePassword.class);
        // The first entry has spaces around it, yet the change is expected to succeed, and the
        // login below uses the value without them.
        send(screen, R.id.editText10, R.id.editText11, R.id.button6, " secret9 ", "secret9");
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        clickPositive();
        assertEquals(menu.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(logsIn("admin", "secret9"));
        // The old password no longer logs in.
        assertFalse(logsIn("admin", "admin123"));
    }

    @Test
    public void twoDifferentPasswordsStoreNothing() throws Exception {
        send(start(ChangePassword.class), R.id.editText10, R.id.editText11, R.id.button6, "secret9", "secret8");
        assertEquals("เกิดข้อผิดพลาด|คุณใส่ข้อมูลรหัสผ่าน 2 ครั้งไม่ตรงกัน", latestDialogText());
        // Mismatched entries leave the seeded password of employee 1 in place.
        assertEquals("admin123", office.rows("SELECT password FROM employee WHERE id = 1").get(0).get("password"));
    }

    @Test
    public void newUsernameLogsIn() throws Exception {
        send(start(changeusername.class), R.id.edtCU1, R.id.edtCU2, R.id.btnCUOK, "boss", "boss");
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        clickPositive();
        assertEquals(menu.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(logsIn("boss", "admin123"));
    }

    @Test
    public void usernameOfAnotherEmployeeIsRefused() throws Exception {
        send(start(changeusername.class), R.id.edtCU1, R.id.edtCU2, R.id.btnCUOK, "clerk", "clerk");
        // clerk already belongs to another seeded employee, so the change fails with the duplicate
        // message and the old login still works.
        assertEquals("การบันทึกข้อมูลล้มเหลว|ข้อมูลซ้ำกับที่มีอยู่แล้ว", latestDialogText());
        assertTrue(logsIn("admin", "admin123"));
    }
}
