/*
 * Tests the token screen, which shows a branch's current total and records increases or reductions
 * to it. openToken fills the four branch globals and then starts the screen. save picks a date,
 * types the amount, optionally ticks minus and presses OK, and it waits for an alert only when a
 * date was given. totalAfterSave follows the success alert into a fresh screen to read the new
 * total. The failure tests cover a missing date, a fractional amount and an unreachable lookup
 * endpoint, and the last test checks the detail screen's list of every branch.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TokenTest extends BackOfficeTestCase {

    /** Opens token as selectbranch does after menu's token button (code "3"). */
    private static token openToken(String branchId, String branchName) {
        // The choice code and branch globals are set before start, because the screen shows the
        // chosen branch as soon as it is created.
        globalChooseID.getInstance().setData("3");
        globalBranchIndex.getInstance().setData("0");
        globalBranchID.getInstance().setData(branchId);
        globalBranchName.getInstance().setData(branchName);
        return start(token.class);
    }

    /** Taps a date field and sets day/month/year in the picker it opens. */
    static void pickDate(View field, int year, int month, int day) {
        // The click on the field opens the picker, which is then read as the latest dialog.
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 3 is passed as 2.
        picker.updateDate(year, month - 1, day);
        // Pressing the positive button fires the listener that writes the field, and idling lets
        // its posted work finish.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Enters an amount (with a date unless none), presses OK and waits for the outcome when one is posted. */
    private static void save(token screen, boolean withDate, String amount, boolean minus) throws Exception {
        // Uses a fixed date, so the stored row can be compared exactly.
        if (withDate) pickDate(screen.findViewById(R.id.edtTKDate), 2024, 3, 5);
        ((EditText) screen.findViewById(R.id.edtTKamount)).setText(amount);
        if (minus) ((RadioGroup) screen.findViewById(R.id.rdgTKtype)).check(R.id.rdMinus);
        screen.findViewById(R.id.btnTKOK).performClick();
        // Waits for either the success alert or a failure alert. A missing date is refused at
        // once, so no wait is needed in that case.
        if (withDate) idleUntil(() -> latestDialogText().startsWith("บันทึกข้อมูลสำเร็จเรียบร้อย|") || latestDialogText().startsWith("การบันทึก"));
    }

    /** Closes the success alert and opens the screen it asks for, as the device would. */
    private static String totalAfterSave() {
        clickPositive();
        // The success alert asks for token again. The test checks that intent and creates a new
        // screen to read the updated total.
        assertEquals(token.class.getName(), nextStarted().getComponent().getClassName());
        return text((TextView) start(token.class).findViewById(R.id.tvTKtotal));
    }

    @Test
    public void limitOnBranchWithoutTokensShowsAmountAndType() throws Exception {
        token screen = openToken("3", "สาขาหาดใหญ่");
        assertEquals("สาขา สาขาหาดใหญ่", text((TextView) screen.findViewById(R.id.tvTKBranch)));
        // A branch with no tokens shows 0 and no type, and the type choice stays visible.
        assertEquals("วงเงินปัจจุบัน = 0", text((TextView) screen.findViewById(R.id.tvTKtotal)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutTK).getVisibility());
        ((RadioGroup) screen.findViewById(R.id.rdgTKcointype)).check(R.id.rdTKtype2);
        save(screen, true, "1500", false);
        // 1500 is shown with a thousands separator and with the type chosen above.
        assertEquals("วงเงินปัจจุบัน = 1,500 (แบบ 2)", totalAfterSave());
        // The stored row carries the picked date in ISO form and registerby 1.
        assertEquals("[{date=2024-03-05, amount=1500, type=2, registerby=1}]",
                office.rows("SELECT date, amount, type, registerby FROM token WHERE branch = '3'").toString());
    }

    @Test
    public void minusTakesAmountOffTheTotalAndKeepsType() throws Exception {
        token screen = openToken("1", "สาขาบางนา");
        assertEquals("วงเงินปัจจุบัน = 5,000 (แบบ 1)", text((TextView) screen.findViewById(R.id.tvTKtotal)));
        // Once a branch has tokens the type choice is hidden, and the total keeps type 1.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layoutTK).getVisibility());
        save(screen, true, "1200", true);
        // 5,000 minus 1,200 leaves 3,800, and the type stays 1.
        assertEquals("วงเงินปัจจุบัน = 3,800 (แบบ 1)", totalAfterSave());
    }

    @Test
    public void missingDateIsRefusedAndNothingStored() throws Exception {
        save(openToken("1", "สาขาบางนา"), false, "500", false);
        assertEquals("Error! |กรุณาใส่ข้อมูลวันที่เปลี่ยนวงเงิน", latestDialogText());
        // Idles so any posted work runs before the count is read. The table must keep its 3 rows.
        idle();
        assertEquals("3", office.rows("SELECT COUNT(*) AS n FROM token").get(0).get("n"));
    }

    /** The total is shown as a whole number, so a fraction must not reach the table. */
    @Test
    public void fractionalAmountFailsAndTotalStays() throws Exception {
        save(openToken("1", "สาขาบางนา"), true, "12.5", false);
        assertEquals("การบันทึกข้อมูลล้มเหลว|ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล", latestDialogText());
        // A freshly opened screen still shows the 5,000 total.
        assertEquals("วงเงินปัจจุบัน = 5,000 (แบบ 1)", text((TextView) openToken("1", "สาขาบางนา").findViewById(R.id.tvTKtotal)));
    }

    /** A failed total or type lookup closes the screen with the connection message. */
    @Test
    public void failedTotalOrTypeLookupSaysSoAndCloses() throws Exception {
        for (String endpoint : new String[]{"gettotaltoken.php", "gettokentype.php"}) {
            // Reset restores the data before each endpoint is taken down, so the two cases cannot
            // affect each other.
            office.reset();
            office.down(endpoint);
            token screen = openToken("1", "สาขาบางนา");
            assertEquals("ไม่สามารถเชื่อมต่อฐานข้อมูลได้", ShadowToast.getTextOfLatestToast());
            // A failed lookup both shows the connection toast and finishes the screen.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void seeTokenDetailListsEveryBranchWithTotalAndType() {
        seetokendetail screen = start(seetokendetail.class);
        ListView lv = screen.findViewById(R.id.lvSTD);
        assertEquals(3, lv.getAdapter().getCount());
        // Branch 3 has no tokens, so it shows 0 and a dash for the type.
        String[] expected = {"1|สาขาบางนา|ห้างบางนา ชั้น 3|5,000|1", "2|สาขาเชียงใหม่|เซ็นทรัลเชียงใหม่ ชั้น 2|2,000|2",
                "3|สาขาหาดใหญ่|ลีการ์เดนส์ ชั้น 1|0|-"};
        for (int i = 0; i < 3; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            StringBuilder shown = new StringBuilder();
            // Joins the five shown fields with a bar, so each row is compared as one string.
            for (int id : new int[]{R.id.tvSTDVno, R.id.tvSTDVbranchname, R.id.tvSTDVbranchdescription, R.id.tvSTDVtokenamount, R.id.tvSTDVtokentype}) {
                shown.append(shown.length() > 0 ? "|" : "").append(text((TextView) row.findViewById(id)));
            }
            assertEquals(expected[i], shown.toString());
        }
        // Back returns to the menu.
        screen.findViewById(R.id.btnSTDback).performClick();
        assertEquals(menu.class.getName(), nextStarted().getComponent().getClassName());
    }
}
