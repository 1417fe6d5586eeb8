/*
 * Drives the login screen and the menu under Robolectric. It checks that a good login hands over
 * to menu and stores the employee's rights in singleToneClass, and that a bad login leaves the
 * screen, the next activity and that value untouched. It also checks that menu shows or hides each
 * GATED button according to the stored rights. logIn clears the shared rights value before each
 * login, so a later assertion on it sees only what that login wrote.
 */
package com.example.pinnacle;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends BackOfficeTestCase {
    /** Every button that menu shows by a "{n}" token of the employee's rights. */
    static final int[] GATED = {R.id.button4, R.id.button5, R.id.button7, R.id.button8, R.id.button9, R.id.btnMenuToken,
            R.id.btnIMitem, R.id.btnWDitem, R.id.btnCFitem, R.id.btnRTitem, R.id.btnRIC, R.id.btnCBS, R.id.btnCMS, R.id.btnASR,
            R.id.btnPCBR, R.id.btnCUTM, R.id.btnSupplierName, R.id.btnBankManage, R.id.button29, R.id.button30, R.id.button31,
            R.id.button32, R.id.button33, R.id.button34, R.id.button35, R.id.button36, R.id.button37, R.id.button38, R.id.button39,
            R.id.button42, R.id.button43, R.id.button44, R.id.button45, R.id.button46, R.id.button47, R.id.button48};

    private MainActivity logIn(String username, String password) throws InterruptedException {
        // Camera and storage permissions are granted before start, as MainActivityTest's start
        // also does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // Clearing the rights first is what lets the wrong-password test assert null afterwards,
        // proving the failed login wrote nothing.
        singleToneClass.getInstance().setData(null);
        MainActivity activity = start(MainActivity.class);
        ((EditText) activity.findViewById(R.id.editText8)).setText(username);
        ((EditText) activity.findViewById(R.id.editText9)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        // The login answer arrives asynchronously, so the wait ends on whichever comes first: the
        // activity finishing on success or a dialog appearing on failure.
        idleUntil(() -> activity.isFinishing() || latestDialog() != null);
        return activity;
    }

    @Test
    public void administratorReachesMenuWithEveryGatedButton() throws Exception {
        logIn("admin", "admin123");
        Intent next = nextStarted();
        assertEquals(menu.class.getName(), next.getComponent().getClassName());
        // The administrator's rights are stored as "1", and a menu started with that value must
        // show every GATED button.
        assertEquals("1", singleToneClass.getInstance().getData());
        menu screen = start(menu.class);
        for (int id : GATED) {
            assertEquals(screen.getResources().getResourceEntryName(id), View.VISIBLE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        MainActivity activity = logIn("admin", "wrong");
        assertTrue(latestDialogText().startsWith("เกิดข้อผิดพลาด|"));
        assertFalse(activity.isFinishing());
        assertNull(nextStarted());
        assertNull(singleToneClass.getInstance().getData());
    }

    @Test
    public void rightsShowOnlyTheirButtons() {
        // With rights "2", only button4 and btnSupplierName may be VISIBLE; every other gated
        // button must be GONE, not merely INVISIBLE.
        singleToneClass.getInstance().setData("2");
        menu screen = start(menu.class);
        for (int id : GATED) {
            boolean shown = id == R.id.button4 || id == R.id.btnSupplierName;
            assertEquals(screen.getResources().getResourceEntryName(id), shown ? View.VISIBLE : View.GONE,
                    screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void exitEndsTheApp() {
        menu screen = start(menu.class);
        screen.findViewById(R.id.btnExitapp).performClick();
        // Exit closes the app by finishing menu itself.
        assertTrue(screen.isFinishing());
    }
}
