package com.example.pinnacle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backoffice.BackOffice;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** Creates, starts and resumes a screen as the app starts it. */
    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen that the app asked to open next, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the latest android.app.AlertDialog. */
    static void clickPositive() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the main looper until the condition holds, for work that AsyncTasks finish later. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out; latest dialog: " + (latestDialog() == null ? null : latestDialogText()));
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
