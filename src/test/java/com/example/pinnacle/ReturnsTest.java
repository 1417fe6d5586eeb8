/*
 * Robolectric tests for the branch return screens and for sending stock to keepjung, each checked
 * both on screen and in the database. They share helpers imported from WithdrawalsTest:
 * chooseBranch sets the chosen menu code and branch, and tap, dialog and rowText drive the lists
 * and dialogs. Several tests read the result of a save back from the history screens. seedReturn
 * inserts an unchecked return for tests that need one before the screen starts. chooseMonth works
 * the month picker of the keepjung history the same way ReportsTest.pickMonth does. Failure cases
 * take an endpoint down with office.down and check that a history dialog shows no items rather
 * than those of the row opened before.
 */
package com.example.pinnacle;

import static com.example.pinnacle.WithdrawalsTest.amount;
import static com.example.pinnacle.WithdrawalsTest.chooseBranch;
import static com.example.pinnacle.WithdrawalsTest.click;
import static com.example.pinnacle.WithdrawalsTest.dialog;
import static com.example.pinnacle.WithdrawalsTest.pickDate;
import static com.example.pinnacle.WithdrawalsTest.pickItem;
import static com.example.pinnacle.WithdrawalsTest.picture;
import static com.example.pinnacle.WithdrawalsTest.rowText;
import static com.example.pinnacle.WithdrawalsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Returns from a branch and their check, and sends to keepjung with their history. */
public class ReturnsTest extends BackOfficeTestCase {

    /**
     * Inserts return 5 for branch 1 with status '0' and one line of 20 of item 3. Checking it
     * later is expected to raise item 3 in main stock from 200 to 220.
     */
    static void seedReturn() throws Exception {
        office.update("INSERT INTO returnitem (id, branchid, personid, returndate, registerby, registerdate, status)"
                + " VALUES (5, 1, 2, '2025-03-04', 1, '2025-03-04', '0')");
        office.update("INSERT INTO returnlist (returnid, itemid, amount) VALUES (5, 3, 20)");
    }

    /**
     * Unlike the ReportsTest version, this one also searches inside a found NumberPicker, since a
     * picker is itself a ViewGroup; this only adds more entries if pickers are nested.
     */
    static void pickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pickers(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Chooses a month in sendkeepjunghistory's month picker. */
    static void chooseMonth(sendkeepjunghistory screen, int month, int year) {
        // Opens the month dialog. The first picker found takes the month and the second the year,
        // then the positive button applies them and idle lets the list reload.
        click(screen, R.id.btnKJHchoosemonth);
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) dialog();
        List<NumberPicker> found = new ArrayList<>();
        pickers(picker.getWindow().getDecorView(), found);
        found.get(0).setValue(month);
        found.get(1).setValue(year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void returnIsStoredLowersBranchStockAndShowsUncheckedInHistory() throws Exception {
        // Code "5" opens the return entry screen for branch 1.
        chooseBranch("5", "1", "สาขาบางนา");
        returnitem screen = start(returnitem.class);
        ListView list = screen.findViewById(R.id.lvRTI);
        // Tapping the first item opens the amount dialog.
        tap(list, 0);
        ((EditText) dialog().findViewById(R.id.edtIADamount)).setText("4");
        dialog().findViewById(R.id.btnIADOK).performClick();
        // The row shows the amount entered, 4.
        assertEquals("4", rowText(list, 0, R.id.tvRILreturnamount));
        click(screen, R.id.edtRTIdate);
        pickDate(screen.picker, 2025, 3, 4);
        // Saving needs the date chosen first through the screen's picker.
        click(screen, R.id.btnRTIsave);
        // latestDialogText joins title and message with "|"; an empty message leaves a trailing
        // bar.
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        assertEquals("[{branchid=1, personid=1, returndate=2025-03-04, status=0}]",
                office.rows("SELECT branchid, personid, returndate, status FROM returnitem").toString());
        // Branch 1's stock of item 1 falls from 10 to 6; 10 is the most the refusal test lets
        // through, since 11 is refused.
        assertEquals("6", office.rows("SELECT netamount FROM branchstock WHERE branchid = 1 AND itemid = 1").get(0).get("netamount"));

        // Code "14" opens the return history for the same branch.
        chooseBranch("14", "1", "สาขาบางนา");
        ListView history = start(returnhistory.class).findViewById(R.id.lvRTH);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("04/03/2025", rowText(history, 0, R.id.tvWDHVdate1));
        // An unchecked return hides its third date; after a check it is visible.
        assertEquals(View.INVISIBLE, history.getAdapter().getView(0, null, history).findViewById(R.id.tvWDHVdate3).getVisibility());
        tap(history, 0);
        // Tapping the return lists its one item with the amount 4.
        ListView items = dialog().findViewById(R.id.lvIMAOD);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("4", rowText(items, 0, R.id.tvIMLamount));
    }

    @Test
    public void aRecycledReturnRowWhosePictureIsMissingShowsNone() throws Exception {
        // Item 3's picture is set to '0', so the second row is expected to have none.
        office.update("UPDATE item SET image1 = '0' WHERE id = 3");
        chooseBranch("5", "1", "สาขาบางนา");
        ListView list = start(returnitem.class).findViewById(R.id.lvRTI);
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(picture(row, R.id.imgRILimage));
        // The second row is built from the first row's recycled view, so a picture left over from
        // it would make this non-null.
        assertNull(picture(list.getAdapter().getView(1, row, list), R.id.imgRILimage));
    }

    @Test
    public void returnAboveTheBranchAmountIsRefused() {
        chooseBranch("5", "1", "สาขาบางนา");
        returnitem screen = start(returnitem.class);
        ListView list = screen.findViewById(R.id.lvRTI);
        tap(list, 0);
        ((EditText) dialog().findViewById(R.id.edtIADamount)).setText("11");
        dialog().findViewById(R.id.btnIADOK).performClick();
        // An amount above what the branch holds shows an error dialog, and the row keeps 0.
        assertEquals("Error! |จำนวนที่ส่งคืนมากกว่าจำนวนคงเหลือในสาขา", latestDialogText());
        assertEquals("0", rowText(list, 0, R.id.tvRILreturnamount));
    }

    @Test
    public void checkingAReturnMarksItCheckedAndRaisesMainStock() throws Exception {
        // The seeded return is the only unchecked one, so the list starts with one row.
        seedReturn();
        checkreturnitem screen = start(checkreturnitem.class);
        ListView list = screen.findViewById(R.id.lvCRI);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("สมศรี มีสุข", rowText(list, 0, R.id.tvCRIVreturnname));
        tap(list, 0);
        assertEquals(1, ((ListView) dialog().findViewById(R.id.lvCRID)).getAdapter().getCount());
        // OK in the detail dialog asks for confirmation, which clickPositive gives.
        dialog().findViewById(R.id.btnCRIDOK).performClick();
        clickPositive();
        // Once checked, the return leaves the unchecked list.
        assertEquals(0, list.getAdapter().getCount());
        // Item 3's main stock goes from 200 to 220 by the returned 20.
        assertEquals("220", amount("item", "id = 3"));

        chooseBranch("14", "1", "สาขาบางนา");
        ListView history = start(returnhistory.class).findViewById(R.id.lvRTH);
        // After the check the history shows a receiver name and makes the third date visible.
        assertEquals("สมชาย ใจดี", rowText(history, 0, R.id.tvWDHVreceivername));
        assertEquals(View.VISIBLE, history.getAdapter().getView(0, null, history).findViewById(R.id.tvWDHVdate3).getVisibility());
    }

    @Test
    public void sendToKeepjungIsStoredAndLowersMainStock() throws Exception {
        sendkeepjung screen = start(sendkeepjung.class);
        click(screen, R.id.edtSKJsenddate);
        // The send date must be picked before saving.
        pickDate(screen.picker, 2025, 3, 5);
        // pickItem adds the item at list position 0 with 5 units, then position 2 with 30.
        pickItem(screen, R.id.btnSKJadditem, 0, "5");
        pickItem(screen, R.id.btnSKJadditem, 2, "30");
        click(screen, R.id.btnSKJsave);
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        // id > 1 skips the seeded withdraw; a keepjung send is stored with branchid 0 and status
        // 1.
        assertEquals("[{branchid=0, senddate=2025-03-05, status=1}]",
                office.rows("SELECT branchid, senddate, status FROM withdraw WHERE id > 1").toString());
        assertEquals("35", amount("item", "id = 1"));
        // Item 3 drops from 200 to 170 by the 30 sent, consistent with the 220 after a return of
        // 20.
        assertEquals("170", amount("item", "id = 3"));
    }

    @Test
    public void keepjungHistoryListsTheSendsOfTheChosenMonth() throws Exception {
        // One send to keepjung, on 10 Feb 2025, with two lines.
        office.update("INSERT INTO withdraw (id, branchid, registerby, registerdate, senderid, senddate, status)"
                + " VALUES (6, 0, 1, '2025-02-09', 1, '2025-02-10', '1')");
        office.update("INSERT INTO withdrawlist (withdrawid, itemid, amount) VALUES (6, 1, 5), (6, 2, 2)");
        sendkeepjunghistory screen = start(sendkeepjunghistory.class);
        ListView list = screen.findViewById(R.id.lvKJH);
        // Choosing February 2025 lists it; the date label has no zero padding, unlike the return
        // history's "04/03/2025".
        chooseMonth(screen, 2, 2025);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("10/2/2025", rowText(list, 0, R.id.tvKJHVorderdate));
        // The list amount counts lines (2), not units.
        assertEquals("2", rowText(list, 0, R.id.tvKJHVlistamount));
        tap(list, 0);
        assertEquals(2, ((ListView) dialog().findViewById(R.id.lvIMAOD)).getAdapter().getCount());

        // March has no sends, so the same list becomes empty.
        chooseMonth(screen, 3, 2025);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aHistoryRowWhoseItemsFailToLoadShowsNoneOfAnEarlierRowsItems() throws Exception {
        seedReturn();
        // A second unchecked return with no lines, so history row 1 has nothing to show.
        office.update("INSERT INTO returnitem (id, branchid, personid, returndate, registerby, registerdate, status)"
                + " VALUES (6, 1, 2, '2025-03-05', 1, '2025-03-05', '0')");
        chooseBranch("14", "1", "สาขาบางนา");
        ListView history = start(returnhistory.class).findViewById(R.id.lvRTH);
        tap(history, 0);
        assertEquals(1, ((ListView) dialog().findViewById(R.id.lvIMAOD)).getAdapter().getCount());
        // With the items endpoint down, opening row 1 must show an empty list, not row 0's one
        // item.
        office.down("getreturnitemlist.php");
        tap(history, 1);
        assertEquals(0, ((ListView) dialog().findViewById(R.id.lvIMAOD)).getAdapter().getCount());
    }

    @Test
    public void keepjungHistoryOpensOnTheCurrentMonthInAThaiLocaleAndShowsNoEarlierSendsItemsOnAFailure() throws Exception {
        Locale old = Locale.getDefault();
        sendkeepjunghistory screen;
        // The screen is created under a Thai locale that uses Thai digits, and the default is
        // restored right after start.
        Locale.setDefault(Locale.forLanguageTag("th-TH-u-nu-thai"));
        try {
            screen = start(sendkeepjunghistory.class);
        } finally {
            Locale.setDefault(old);
        }
        LocalDate today = LocalDate.now();
        // The expected month and year come from LocalDate and concatenation, so they are Gregorian
        // with Latin digits.
        assertEquals("งวดเดือน " + today.getMonthValue() + "/" + today.getYear(), text(screen.findViewById(R.id.tvKJHduration)));

        // Two February sends; only send 6 gets lines.
        office.update("INSERT INTO withdraw (id, branchid, registerby, registerdate, senderid, senddate, status)"
                + " VALUES (6, 0, 1, '2025-02-09', 1, '2025-02-10', '1'), (7, 0, 1, '2025-02-11', 1, '2025-02-12', '1')");
        office.update("INSERT INTO withdrawlist (withdrawid, itemid, amount) VALUES (6, 1, 5), (6, 2, 2)");
        ListView list = screen.findViewById(R.id.lvKJH);
        chooseMonth(screen, 2, 2025);
        tap(list, 0);
        assertEquals(2, ((ListView) dialog().findViewById(R.id.lvIMAOD)).getAdapter().getCount());
        // With the items endpoint down, send 7's dialog must be empty rather than keep send 6's
        // two lines.
        office.down("getwithdrawitemlist.php");
        tap(list, 1);
        assertEquals(0, ((ListView) dialog().findViewById(R.id.lvIMAOD)).getAdapter().getCount());
    }
}
