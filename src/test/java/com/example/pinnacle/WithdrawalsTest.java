/*
 * Drives the withdrawal screens end to end against the office back end: preparing a withdrawal for
 * a branch, confirming that it was sent, confirming its receipt, viewing history, and viewing or
 * cutting branch stock. Each test first sets the shared singletons that a screen reads on start,
 * then opens the screen, clicks and taps its views, and checks either the dialogs it shows or the
 * rows written to the office tables. The static helpers run idle() after each action, so the next
 * assertion sees the settled result. Several tests also check that a list row reused as a
 * convertView drops the picture or colour left over from its previous row.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Withdrawals to a branch, their confirmation and receipt, and the branch's stock. */
public class WithdrawalsTest extends BackOfficeTestCase {

    /** As menu and selectbranch leave the singletons for a screen reached through selectbranch. */
    static void chooseBranch(String code, String id, String name) {
        // Sets the choose code first; the tests change only this value between screens while
        // keeping the same branch, so the code picks which screen behaviour applies.
        globalChooseID.getInstance().setData(code);
        globalBranchIndex.getInstance().setData("0");
        globalBranchID.getInstance().setData(id);
        globalBranchName.getInstance().setData(name);
        globalBranchDescription.getInstance().setData("");
    }

    static Dialog dialog() {
        // Reads the newest dialog on every call, so after a click opens another dialog the helpers
        // act on that one rather than an earlier one.
        return ShadowDialog.getLatestDialog();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void tap(ListView list, int row) {
        // Builds the row view from the adapter and passes it with the row as both position and id,
        // which is what a real tap would deliver to the item click listener.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /** The bitmap a row's picture shows, or null when it shows none. */
    static android.graphics.Bitmap picture(View row, int id) {
        return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) row.findViewById(id)).getDrawable()).getBitmap();
    }

    static String rowText(ListView list, int row, int id) {
        return text((TextView) list.getAdapter().getView(row, null, list).findViewById(id));
    }

    /** Picks the send or return date in a screen's DatePickerDialog. */
    static void pickDate(android.app.DatePickerDialog picker, int year, int month, int day) {
        // DatePickerDialog counts months from zero, so March is passed as month 3 and sent as 2.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks row of the main stock in the addolditemdialog and enters its amount. */
    static void pickItem(Activity activity, int addButton, int row, String amount) {
        // The steps must run in this order: the add button opens the dialog, the tapped row
        // selects the item, and the amount is set before OK reads it.
        click(activity, addButton);
        tap(dialog().findViewById(R.id.lvIMAOD), row);
        ((EditText) dialog().findViewById(R.id.edtIADamount)).setText(amount);
        dialog().findViewById(R.id.btnIADOK).performClick();
        idle();
    }

    /** A withdrawal for branch 2 of 4 × item 1 and 3 × item 2, at the given status. */
    static void seedWithdrawal(String status) throws Exception {
        // The status is bound as a parameter, so one seed can serve the send step ("0") and the
        // receipt step ("1").
        office.update("INSERT INTO withdraw (id, branchid, registerby, registerdate, senddate, senderid, status)"
                + " VALUES (5, 2, 1, '2025-03-01', '2025-03-05', 1, ?)", status);
        office.update("INSERT INTO withdrawlist (withdrawid, itemid, amount) VALUES (5, 1, 4), (5, 2, 3)");
    }

    static String amount(String table, String where) throws Exception {
        // Sums amount over the matching rows, so a check reads one total even if an item has
        // several rows.
        return office.rows("SELECT SUM(amount) AS a FROM " + table + " WHERE " + where).get(0).get("a");
    }

    @Test
    public void withdrawalOfTwoItemsIsPreparedAndShownInHistory() throws Exception {
        chooseBranch("4", "2", "สาขาเชียงใหม่");
        withdrawitem screen = start(withdrawitem.class);
        click(screen, R.id.edtWDIsenddate);
        pickDate(screen.picker, 2025, 3, 5);
        pickItem(screen, R.id.btnWDIadditem, 0, "4");
        pickItem(screen, R.id.btnWDIadditem, 1, "3");
        assertEquals(2, ((ListView) screen.findViewById(R.id.lvWDI)).getAdapter().getCount());
        click(screen, R.id.btnWDIsave);
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        // id > 1 leaves out the withdrawal the seed already holds; the refusal test shows that
        // seed count as 1. registerby 1 is the signed-in user.
        assertEquals("[{branchid=2, senddate=2025-03-05, registerby=1, status=0}]",
                office.rows("SELECT branchid, senddate, registerby, status FROM withdraw WHERE id > 1").toString());

        // Same branch under another choose code, so the history screen lists the withdrawal just
        // saved.
        chooseBranch("11", "2", "สาขาเชียงใหม่");
        withdrawhistory history = start(withdrawhistory.class);
        ListView list = history.findViewById(R.id.lvWDH);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("สมชาย ใจดี", rowText(list, 0, R.id.tvWDHVpreparename));
        tap(list, 0);
        ListView items = dialog().findViewById(R.id.lvIMAOD);
        assertEquals(2, items.getAdapter().getCount());
        // Row 1 is the second item picked, entered with amount 3.
        assertEquals("3", rowText(items, 1, R.id.tvIMLamount));
    }

    @Test
    public void withdrawalWithNoItemIsRefused() throws Exception {
        chooseBranch("4", "2", "สาขาเชียงใหม่");
        withdrawitem screen = start(withdrawitem.class);
        click(screen, R.id.btnWDIsave);
        // The date is checked before the items: with neither set, only the missing-date message
        // appears.
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาใส่วันที่จัดส่ง", latestDialogText());
        click(screen, R.id.edtWDIsenddate);
        pickDate(screen.picker, 2025, 3, 5);
        click(screen, R.id.btnWDIsave);
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาเลือกรายการสินค้าที่จะเบิก", latestDialogText());
        // Both refusals leave the table with only its seeded row.
        assertEquals("1", office.rows("SELECT COUNT(*) AS n FROM withdraw").get(0).get("n"));
    }

    @Test
    public void confirmingSendingMarksItSentAndLowersMainStock() throws Exception {
        seedWithdrawal("0");
        confirmitem screen = start(confirmitem.class);
        ListView list = screen.findViewById(R.id.lvCFI);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("สาขาเชียงใหม่", rowText(list, 0, R.id.tvCFIVbranch));
        tap(list, 0);
        Dialog items = dialog();
        assertEquals(2, ((ListView) items.findViewById(R.id.lvCFID)).getAdapter().getCount());
        items.findViewById(R.id.btnCFIDOK).performClick();
        clickPositive();
        // Confirming sends it from status 0 to 1.
        assertEquals("1", office.rows("SELECT status FROM withdraw WHERE id = 5").get(0).get("status"));
        // Item 1 drops from 40 to 36 after 4 are sent, and item 2 drops by 3 to 22.
        assertEquals("36", amount("item", "id = 1"));
        assertEquals("22", amount("item", "id = 2"));
        // Once its status is no longer 0, the withdrawal leaves the list of sends still waiting.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void confirmingAWithdrawalSentMeanwhileIsRefusedAndKeepsTheStock() throws Exception {
        seedWithdrawal("0");
        confirmitem screen = start(confirmitem.class);
        tap(screen.findViewById(R.id.lvCFI), 0);
        // The status changes after the dialog opens but before OK, so the screen must recheck the
        // status when it saves rather than trust the list it loaded.
        office.update("UPDATE withdraw SET status = '1' WHERE id = 5");
        dialog().findViewById(R.id.btnCFIDOK).performClick();
        assertEquals("การบันทึกข้อมูลล้มเหลว|รายการนี้ได้ถูกบันทึกแล้ว", latestDialogText());
        // The stock stays at the seeded 40.
        assertEquals("40", amount("item", "id = 1"));
    }

    @Test
    public void confirmingReceiptMarksItReceivedAndStocksTheBranch() throws Exception {
        seedWithdrawal("1");
        // The branch already holds 6 of item 1, so receipt must add to this row rather than insert
        // a second one.
        office.update("INSERT INTO branchstock (branchid, itemid, netamount) VALUES (2, 1, 6)");
        chooseBranch("10", "2", "สาขาเชียงใหม่");
        confirmitem2 screen = start(confirmitem2.class);
        ListView list = screen.findViewById(R.id.lvCFI2);
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);
        dialog().findViewById(R.id.btnCFIDOK).performClick();
        clickPositive();
        // Receipt moves the status from 1 to 2.
        assertEquals("2", office.rows("SELECT status FROM withdraw WHERE id = 5").get(0).get("status"));

        chooseBranch("12", "2", "สาขาเชียงใหม่");
        ListView stock = start(branchstock.class).findViewById(R.id.lvBS);
        assertEquals(2, stock.getAdapter().getCount());
        // 6 already held plus 4 received gives 10; item 2 had no row, so its row shows just the 3
        // received.
        assertEquals("10", rowText(stock, 0, R.id.tvIMLamount));
        assertEquals("3", rowText(stock, 1, R.id.tvIMLamount));
    }

    @Test
    public void branchStockShowsItemsWithAmountsAndHidesCostFromBranchStaff() throws Exception {
        chooseBranch("12", "1", "สาขาบางนา");
        ListView stock = start(branchstock.class).findViewById(R.id.lvBS);
        assertEquals(2, stock.getAdapter().getCount());
        assertEquals("IT-001", rowText(stock, 0, R.id.tvIMLcode));
        assertEquals("10", rowText(stock, 0, R.id.tvIMLamount));
        // The seeded user is shown the cost.
        assertEquals("50.00", rowText(stock, 0, R.id.tvIMLprice));

        // Gives employee 1, the signed-in user, another department and position; the reopened
        // screen then shows 0.00 in place of the cost.
        office.update("UPDATE employee SET department = '4', position = '10' WHERE id = 1");
        stock = start(branchstock.class).findViewById(R.id.lvBS);
        assertEquals("0.00", rowText(stock, 0, R.id.tvIMLprice));
    }

    @Test
    public void cuttingATickedItemRemovesItFromBranchStock() throws Exception {
        chooseBranch("9", "1", "สาขาบางนา");
        cutbranchstock screen = start(cutbranchstock.class);
        click(screen, R.id.btnCBSOK);
        // Saving with nothing ticked is refused before any question is asked.
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาเลือกรายการที่จะตัดสต็อก", latestDialogText());
        tap(screen.findViewById(R.id.lvCBS), 0);
        click(screen, R.id.btnCBSOK);
        clickPositive();
        // The cut row disappears, leaving one of the two.
        assertEquals(1, ((ListView) screen.findViewById(R.id.lvCBS)).getAdapter().getCount());

        chooseBranch("12", "1", "สาขาบางนา");
        ListView stock = start(branchstock.class).findViewById(R.id.lvBS);
        assertEquals(1, stock.getAdapter().getCount());
        // Only IT-003 is left, so the ticked row 0 was IT-001.
        assertEquals("IT-003", rowText(stock, 0, R.id.tvIMLcode));
    }

    @Test
    public void aHistoryRowWhoseItemsFailToLoadShowsNoneOfAnEarlierRowsItems() throws Exception {
        seedWithdrawal("0");
        office.update("INSERT INTO withdraw (id, branchid, registerby, registerdate, senddate, senderid, status)"
                + " VALUES (6, 2, 1, '2025-03-02', '2025-03-06', 1, '0')");
        chooseBranch("11", "2", "สาขาเชียงใหม่");
        ListView list = start(withdrawhistory.class).findViewById(R.id.lvWDH);
        tap(list, 0);
        assertEquals(2, ((ListView) dialog().findViewById(R.id.lvIMAOD)).getAdapter().getCount());
        // From here the item list endpoint fails, so the second tap gets no reply data.
        office.down("getwithdrawitemlist.php");
        tap(list, 1);
        // The dialog must show no rows rather than the 2 items loaded for the first row.
        assertEquals(0, ((ListView) dialog().findViewById(R.id.lvIMAOD)).getAdapter().getCount());
    }

    @Test
    public void aRecycledRowWhosePictureIsMissingShowsNone() throws Exception {
        seedWithdrawal("0");
        // A picture of '0' means none; item 1 keeps its picture, while items 2 and 3 lose theirs,
        // covering both the withdrawal items and the branch 1 stock (items 1 and 3).
        office.update("UPDATE item SET image1 = '0' WHERE id IN (2, 3)");
        confirmitem screen = start(confirmitem.class);
        tap(screen.findViewById(R.id.lvCFI), 0);
        ListView items = dialog().findViewById(R.id.lvCFID);
        View row = items.getAdapter().getView(0, null, items);
        assertNotNull(picture(row, R.id.imgCFIDV));
        // Row 1 is drawn into row 0's view, which holds a bitmap, so the adapter must clear the
        // picture instead of leaving it.
        assertNull(picture(items.getAdapter().getView(1, row, items), R.id.imgCFIDV));

        chooseBranch("9", "1", "สาขาบางนา");
        ListView stock = start(cutbranchstock.class).findViewById(R.id.lvCBS);
        row = stock.getAdapter().getView(0, null, stock);
        assertNotNull(picture(row, R.id.imgCSLV));
        assertNull(picture(stock.getAdapter().getView(1, row, stock), R.id.imgCSLV));
    }

    @Test
    public void aRecycledRowOfAnotherStatusDoesNotKeepTheHighlight() {
        confirmitem screen = start(confirmitem.class);
        String[] two = {"2025-03-01", "2025-03-01"};
        // Builds the adapter directly from parallel arrays, where only the last array, the
        // statuses, differs between the two rows.
        confirmitemview rows = new confirmitemview(screen, new String[]{"สาขาบางนา", "สาขาบางนา"}, two, two, two, two, new String[]{"0", "1"});
        ListView list = screen.findViewById(R.id.lvCFI);
        // Reads the normal colour from a fresh view of the status "1" row, so the test does not
        // depend on the theme's colour.
        int normal = ((TextView) rows.getView(1, null, list).findViewById(R.id.tvCFIVbranch)).getCurrentTextColor();
        View red = rows.getView(0, null, list);
        assertEquals(android.graphics.Color.parseColor("#E1042D"), ((TextView) red.findViewById(R.id.tvCFIVbranch)).getCurrentTextColor());
        // Row 1 drawn into the red view of the status "0" row must go back to the normal colour.
        assertEquals(normal, ((TextView) rows.getView(1, red, list).findViewById(R.id.tvCFIVbranch)).getCurrentTextColor());
    }
}
