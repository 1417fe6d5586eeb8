package com.example.pinnacle;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import backoffice.BackOffice;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in back office once, resets its data before each test and points Java's proxy
 * settings at it, so the app keeps its own base URL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackOfficeTestCase {
    static BackOffice office;

    @Before
    public void startBackOffice() throws Exception {
        if (office == null) {
            office = new BackOffice();
        }
        office.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(office.port()));
        globalURLClass.getInstance().setData("http://backoffice.example/");
        singleToneClass.getInstance().setData("1");
    }

    /** Runs the main looper until the condition holds, for work that AsyncTasks finish later. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The title and message of the latest android.app.AlertDialog, as one string. */
    static String latestDialogText() {
        ShadowAlertDialog dialog = shadowOf(latestDialog());
        return dialog.getTitle() + "|" + dialog.getMessage();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }
}
