package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import org.junit.Test;

/** The payment screen (menu button52): opens with its list empty, and its back button returns to the menu. */
public class PaymentTest extends BackOfficeTestCase {

    @Test
    public void backAsksThenReturnsToTheMenu() {
        payment screen = start(payment.class);
        assertNull(((ListView) screen.findViewById(R.id.lvPM)).getAdapter());
        screen.findViewById(R.id.btnPMback).performClick();
        assertEquals("กรุณายืนยันการออกจากการทำงาน|", latestDialogText());
        clickPositive();
        assertEquals(menu.class.getName(), nextStarted().getComponent().getClassName());
    }
}
