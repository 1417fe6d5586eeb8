/*
 * Drives the returned-cash transfer check screen. Tapping rows ticks them, and OK sends the ticked
 * transfers to the back office. That sets the transfer's status to 2 with checkby, sets its
 * revenues' cashbackstatus to 3 and returns to the menu. The tests also cover an endpoint that is
 * down, a list answer whose rows lack the fee field, and how a row's amount, fee and slip picture
 * are redrawn when a list row view is reused.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import backoffice.BackOffice;

import org.junit.Test;

/** Checking returned-cash transfers (menu btnTFcheck). */
public class CheckTransferTest extends BackOfficeTestCase {

    @Test
    public void aTickedTransferIsCheckedAndLeavesTheList() throws Exception {
        checktransfer screen = start(checktransfer.class);
        ListView list = screen.findViewById(R.id.lvCTF);
        assertEquals(2, list.getAdapter().getCount());
        // With nothing ticked, OK is refused with the select-an-item message instead of posting an
        // empty check.
        screen.findViewById(R.id.btnCTFOK).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาเลือกรายการที่จะตรวจสอบ", latestDialogText());

        // Row 0 is transfer id 2, and its amount must appear with thousands separators and two
        // decimals.
        String amount = office.rows("SELECT amount FROM transfer WHERE id = 2").get(0).get("amount");
        assertEquals(String.format("%,.2f", Double.parseDouble(amount)),
                text(list.getAdapter().getView(0, null, list).findViewById(R.id.tvCTFamount)));
        RevenueTest.tap(list, 0);
        screen.findViewById(R.id.btnCTFOK).performClick();
        assertEquals("บันทึกข้อมูลเรียบร้อย|", latestDialogText());
        assertEquals("2|1", String.join("|", office.rows("SELECT status, checkby FROM transfer WHERE id = 2").get(0).values()));
        // Every revenue tied to transfer 2 shares one cashbackstatus, so DISTINCT yields a single
        // row.
        assertEquals("3", office.rows("SELECT DISTINCT cashbackstatus FROM revenue WHERE transferid = 2").get(0).get("cashbackstatus"));
        clickPositive();
        assertEquals(menu.class.getName(), nextStarted().getComponent().getClassName());

        // A fresh start reloads the list from the back office, and the checked transfer no longer
        // appears.
        ListView again = start(checktransfer.class).findViewById(R.id.lvCTF);
        assertEquals(1, again.getAdapter().getCount());
    }

    @Test
    public void aCheckThatFailsIsShownAsFailedAndAnIncompleteListLeavesNothingToCheck() throws Exception {
        checktransfer screen = start(checktransfer.class);
        RevenueTest.tap(screen.findViewById(R.id.lvCTF), 0);
        // With the update endpoint down, the failure dialog shows and the transfer keeps status 1.
        office.down("checktransfer_update.php");
        screen.findViewById(R.id.btnCTFOK).performClick();
        assertEquals("การบันทึกข้อมูลล้มเหลว|ไม่สามารถเชื่อมต่อฐานข้อมูลได้", latestDialogText());
        assertEquals("1", office.rows("SELECT status FROM transfer WHERE id = 2").get(0).get("status"));

        BackOffice.Endpoint real = office.endpoint("checktransfer.php");
        // The real answer is rewritten so each row carries "charge" instead of "fee"; the screen
        // then has nothing it can check.
        office.on("checktransfer.php", form -> real.answer(form).replace("\"fee\"", "\"charge\""));
        try {
            screen = start(checktransfer.class);
        } finally {
            // Restored in finally so the rewrite cannot leak into later calls even if start
            // throws.
            office.on("checktransfer.php", real);
        }
        screen.findViewById(R.id.btnCTFOK).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|ไม่มีรายการตรวจสอบ", latestDialogText());
    }

    @Test
    public void rowsShowExactAmountsAZeroFeeAndNoRecycledSlip() throws Exception {
        // A seven-digit amount checks the grouping, and the missing slip image of row 1 checks
        // that nothing is carried over from row 0.
        office.update("UPDATE transfer SET amount = 1234567.89 WHERE id = 2");
        office.down("images/slip3s.png");
        ListView list = start(checktransfer.class).findViewById(R.id.lvCTF);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1,234,567.89", text(row.findViewById(R.id.tvCTFamount)));
        assertNotNull(WithdrawalsTest.picture(row, R.id.imgCTFslip));
        // Row 0's view is passed back as the convert view for row 1. The fee must read 0.00 and
        // the slip must be cleared, not left holding row 0's picture.
        View recycled = list.getAdapter().getView(1, row, list);
        assertEquals("0.00", text(recycled.findViewById(R.id.tvCTFfee)));
        assertNull(WithdrawalsTest.picture(recycled, R.id.imgCTFslip));
    }
}
