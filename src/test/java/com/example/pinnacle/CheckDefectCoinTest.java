/*
 * Drives the defect-coin check screen against the test back office in `office`. The list holds
 * revenues whose defect sum awaits a check. Saving one writes a checkdefectcoin row, moves the
 * revenue's sumdefectstatus from 1 to 2 and drops the revenue from the list. The dialog opened for
 * the next row must start empty, so a save without a freshly picked date is refused.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Checking the defect coins of revenues (menu btnTDcheck). */
public class CheckDefectCoinTest extends BackOfficeTestCase {

    @Test
    public void aCheckedRevenueLeavesTheListAndTheNextNeedsItsOwnDate() throws Exception {
        checkdefectcoin screen = start(checkdefectcoin.class);
        ListView list = screen.findViewById(R.id.lvCDFC);
        assertEquals(2, list.getAdapter().getCount());
        // The first waiting revenue (status 1, positive defect sum) in date-then-id order; the
        // test relies on this being list row 0.
        String first = office.rows("SELECT id FROM revenue WHERE sumdefectstatus = '1' AND sumdefect > 0 ORDER BY date, id").get(0).get("id");

        RevenueTest.tap(list, 0);
        Dialog dialog = RevenueTest.latestScreenDialog();
        RevenueTest.pickDate(dialog.findViewById(R.id.edtCDFCDcheckdate), LocalDate.now());
        ((EditText) dialog.findViewById(R.id.edtCDFCDrecoveramount)).setText("30");
        // Both the picked date and the amount are required; the stored row later reads
        // revenueid|today|30|1, the last value being registerby.
        dialog.findViewById(R.id.btnCDFCDOK).performClick();
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        assertEquals(first + "|" + LocalDate.now() + "|30|1", String.join("|",
                office.rows("SELECT revenueid, checkdate, recoveramount, registerby FROM checkdefectcoin WHERE revenueid = ?", first).get(0).values()));
        assertEquals("2", office.rows("SELECT sumdefectstatus FROM revenue WHERE id = ?", first).get(0).get("sumdefectstatus"));
        clickPositive();
        // The count is read only after the success dialog is dismissed, and by then the checked
        // revenue is gone.
        assertEquals(1, list.getAdapter().getCount());

        // The next row's dialog starts without a date: it is refused, not sent with the first row's date.
        RevenueTest.tap(list, 0);
        dialog = RevenueTest.latestScreenDialog();
        ((EditText) dialog.findViewById(R.id.edtCDFCDrecoveramount)).setText("10");
        dialog.findViewById(R.id.btnCDFCDOK).performClick();
        assertEquals("กรุณาใส่ข้อมูลให้ครบถ้วน!", ShadowToast.getTextOfLatestToast());
        // One save above makes this four, so the refused save added no row; a save using the stale
        // date would have made it five.
        assertEquals("4", office.rows("SELECT COUNT(*) AS n FROM checkdefectcoin").get(0).get("n"));
    }
}
