/*
 * Covers the cash-transfer screens, which share one pattern. List rows are ticked with
 * RevenueTest.tap, and a form is completed by fillTransfer. The OK button then shows either a
 * refusal naming the first missing input or a success alert. After each success the test checks
 * the office tables for the new statuses and ids, and reopens the follow-up screen to confirm the
 * rows moved between lists. fillTransfer answers the camera request by writing a fixture image
 * into the requested file and returning RESULT_OK. The last test forces large and fractional
 * amounts into the tables to check how each list formats them.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;

/** Cash transfers (menu btnRTF, btnBTF via selectbranch code 8, btnCBTF), receivables (button49) and ten-baht coins (btnTCcheck). */
public class TransfersTest extends BackOfficeTestCase {

    @Test
    public void twoTickedRevenuesGoOutInOneTransferThatCheckTransferLists() throws Exception {
        transfer screen = start(transfer.class);
        ListView list = screen.findViewById(R.id.lvTF);
        // Two revenues await transfer at the start.
        assertEquals(2, list.getAdapter().getCount());
        RevenueTest.tap(list, 0);
        RevenueTest.tap(list, 1);
        // The expected total comes from the table: the sum of cashback over rows still awaiting
        // transfer.
        double total = Double.parseDouble(office.rows("SELECT SUM(cashback) AS s FROM revenue WHERE cashbackstatus = '1'").get(0).get("s"));
        // Grouping and two decimals are expected, so a sum of 1500 appears as 1,500.00 inside the
        // label.
        assertEquals(String.format("ยอดรวม %,.2f บาท", total), text(screen.findViewById(R.id.tvTFtotal)));
        // The typed amount equals that total.
        fillTransfer(screen, R.id.edtTFdate, R.id.spTFbank, R.id.edtTFamount, R.id.imgTFslip, String.valueOf(total));
        screen.findViewById(R.id.btnTFOK).performClick();
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        clickPositive();
        // Closing the success alert returns to the menu.
        assertEquals(menu.class.getName(), nextStarted().getComponent().getClassName());

        // The newest transfer is the one with the highest id.
        Map<String, String> stored = office.rows("SELECT id, date, bank, fee, registerby, slipimage2 FROM transfer ORDER BY id DESC").get(0);
        // The stored row must hold today's date, bank 2 from the spinner position fillTransfer
        // picks, no fee and registerby 1.
        assertEquals(LocalDate.now() + "|2|0|1", stored.get("date") + "|" + stored.get("bank") + "|" + stored.get("fee") + "|" + stored.get("registerby"));
        // The slip image path must point to stored bytes.
        assertTrue(office.stored(stored.get("slipimage2")).length > 0);
        // DISTINCT over both ticked rows yields a single row only if both now have status 2 and
        // this transfer's id.
        assertEquals("2|" + stored.get("id"), String.join("|", office.rows("SELECT DISTINCT cashbackstatus, transferid FROM revenue WHERE transferid = ?",
                stored.get("id")).get(0).values()));
        assertEquals(3, ((ListView) start(checktransfer.class).findViewById(R.id.lvCTF)).getAdapter().getCount());
        // The transfer list is empty because both waiting revenues have been sent.
        assertEquals(0, ((ListView) start(transfer.class).findViewById(R.id.lvTF)).getAdapter().getCount());
    }

    @Test
    public void aTransferIsRefusedUntilRowsAreTickedAndTheFormIsComplete() throws Exception {
        transfer screen = start(transfer.class);
        // Refusals come in a fixed order: no ticked row, then no date, then no slip photo. Each is
        // reached only once the earlier input is given.
        screen.findViewById(R.id.btnTFOK).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาเลือกรายการที่จะโอน", latestDialogText());
        RevenueTest.tap(screen.findViewById(R.id.lvTF), 0);
        screen.findViewById(R.id.btnTFOK).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาใส่วันที่โอน", latestDialogText());
        RevenueTest.pickDate(screen.findViewById(R.id.edtTFdate), LocalDate.now());
        ((Spinner) screen.findViewById(R.id.spTFbank)).setSelection(1);
        ((EditText) screen.findViewById(R.id.edtTFamount)).setText("1000");
        screen.findViewById(R.id.btnTFOK).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาถ่ายภาพสลิปการโอน", latestDialogText());
        // The transfer table still holds its 3 rows.
        assertEquals(3, office.rows("SELECT id FROM transfer").size());
    }

    @Test
    public void aTransferredRecordLeavesTheBranchsCashAwaitingTransfer() throws Exception {
        // Sets selection code 8 and branch 1 before the branch transfer screen is opened.
        RevenueTest.choose("8", "1", "สาขาบางนา");
        branchtransfer screen = start(branchtransfer.class);
        ListView list = screen.findViewById(R.id.lvBTF);
        // Takes branch 1's records not yet sent, oldest first, matching the list order.
        java.util.List<Map<String, String>> waiting = office.rows("SELECT id, totalcash FROM branchrecordsummarize WHERE branchid = 1 AND cashstatus = '0' ORDER BY date");
        assertEquals(waiting.size(), list.getAdapter().getCount());
        assertEquals("สมศรี มีสุข", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tvBTLVname)));
        RevenueTest.tap(list, 0);
        // Sends the oldest record with its own total as the amount.
        fillTransfer(screen, R.id.edtBTFdate, R.id.spBTFbank, R.id.edtBTFamount, R.id.imgBTFslip, waiting.get(0).get("totalcash"));
        screen.findViewById(R.id.btnBTFOK).performClick();
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        // The record now points at a branch transfer for branch 1, and its cash status is 1.
        assertEquals("1|1", String.join("|", office.rows("SELECT b.branchid, s.cashstatus FROM branchrecordsummarize s JOIN branchtransfer b"
                + " ON b.id = s.transferid WHERE s.id = ?", waiting.get(0).get("id")).get(0).values()));

        // Reopens the summary of untransferred cash. One date remains for the branch, and its
        // total is the second waiting record's total, formatted with grouping and two decimals.
        ListView branches = start(nobranchtransferdata.class).findViewById(R.id.lvNBTFD);
        View row = branches.getAdapter().getView(0, null, branches);
        assertEquals("1", text(row.findViewById(R.id.tvNBTFDVdatecount)));
        assertEquals(String.format("%,.2f", Double.parseDouble(waiting.get(1).get("totalcash"))), text(row.findViewById(R.id.tvNBTFDVtotalcash)));
    }

    @Test
    public void aCheckedBranchTransferLeavesTheListAndChecksItsRecords() throws Exception {
        checkbranchtransfer screen = start(checkbranchtransfer.class);
        ListView list = screen.findViewById(R.id.lvCBTF);
        // Three branch transfers await checking.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("สาขาบางนา", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tvCBTFbranchname)));
        // Pressing OK with nothing ticked is refused.
        screen.findViewById(R.id.btnCBTFOK).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาเลือกรายการที่จะตรวจสอบ", latestDialogText());
        RevenueTest.tap(list, 0);
        screen.findViewById(R.id.btnCBTFOK).performClick();
        assertEquals("บันทึกข้อมูลเรียบร้อย|", latestDialogText());
        // The checked transfer for branch 1 now has status 2 and today's check date.
        String id = office.rows("SELECT id FROM branchtransfer WHERE branchid = 1 AND status = '2' AND checkdate = CURRENT_DATE").get(0).get("id");
        // Every record of that transfer is marked checked, with cash status 2.
        assertEquals("[{cashstatus=2, branchid=1}]", office.rows("SELECT DISTINCT cashstatus, branchid FROM branchrecordsummarize WHERE transferid = ?", id).toString());
        // The checked transfer leaves the list.
        assertEquals(2, ((ListView) start(checkbranchtransfer.class).findViewById(R.id.lvCBTF)).getAdapter().getCount());
    }

    @Test
    public void aBranchTransferCheckThatFailsIsShownAsFailed() throws Exception {
        checkbranchtransfer screen = start(checkbranchtransfer.class);
        RevenueTest.tap(screen.findViewById(R.id.lvCBTF), 0);
        // The update endpoint is taken down after the row is ticked, so the check is attempted and
        // fails.
        office.down("checkbranchtransfer_update.php");
        screen.findViewById(R.id.btnCBTFOK).performClick();
        assertEquals("การบันทึกข้อมูลล้มเหลว|ไม่สามารถเชื่อมต่อฐานข้อมูลได้", latestDialogText());
        // Nothing changed, so all three transfers are still listed.
        assertEquals(3, ((ListView) start(checkbranchtransfer.class).findViewById(R.id.lvCBTF)).getAdapter().getCount());
    }

    @Test
    public void aReceivableConfirmedAsReceivedLeavesTheList() throws Exception {
        accountreceivable screen = start(accountreceivable.class);
        ListView list = screen.findViewById(R.id.lvAR);
        // One receivable is open at the start.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ลูกหนี้ ร้านช่างซ่อมบำรุง|สาขา สาขาหาดใหญ่|300.00", text(row.findViewById(R.id.tvNRARVaccountname)) + "|"
                + text(row.findViewById(R.id.tvNRARVbranch)) + "|" + text(row.findViewById(R.id.tvNRARVamount)));
        screen.findViewById(R.id.btnAROK).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาเลือกรายการที่ได้รับเงินแล้ว", latestDialogText());
        RevenueTest.tap(list, 0);
        screen.findViewById(R.id.btnAROK).performClick();
        assertEquals("บันทึกข้อมูลเรียบร้อย|", latestDialogText());
        // The expense with mode 99 is marked received, with today's date.
        assertEquals("1|" + LocalDate.now(), String.join("|", office.rows("SELECT apstatus, apdate FROM expense WHERE mode = '99'").get(0).values()));
        assertEquals(0, ((ListView) start(accountreceivable.class).findViewById(R.id.lvAR)).getAdapter().getCount());
    }

    @Test
    public void aCheckedTenBahtCoinCollectionLeavesTheListWithItsCheckStored() throws Exception {
        checktencoin screen = start(checktencoin.class);
        ListView list = screen.findViewById(R.id.lvCTC);
        // Takes collections with a coin amount still awaiting a check, ordered by date then id to
        // match the list.
        java.util.List<Map<String, String>> waiting = office.rows("SELECT id, coinback FROM revenue WHERE coinbackstatus = '1' AND coinback > 0 ORDER BY date, id");
        assertEquals(waiting.size(), list.getAdapter().getCount());
        RevenueTest.tap(list, 0);
        // Tapping a row opens a dialog instead of ticking it.
        android.app.Dialog dialog = RevenueTest.latestScreenDialog();
        assertEquals("ยอดเหรียญสิบนำกลับ " + waiting.get(0).get("coinback") + " บาท", text(dialog.findViewById(R.id.tvCTCDcoinamount)));
        RevenueTest.pickDate(dialog.findViewById(R.id.edtCTCDcheckdate), LocalDate.now());
        ((EditText) dialog.findViewById(R.id.edtCTCDrecoveramount)).setText(waiting.get(0).get("coinback"));
        // The recovered amount equals the amount shown.
        dialog.findViewById(R.id.btnCTCDOK).performClick();
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        clickPositive();
        // The same list drops one row without the screen being reopened.
        assertEquals(waiting.size() - 1, list.getAdapter().getCount());
        // The check row, joined to its revenue, stores today's date, the recovered amount and coin
        // status 2.
        assertEquals(LocalDate.now() + "|" + waiting.get(0).get("coinback") + "|2", String.join("|", office.rows("SELECT c.checkdate, c.recoveramount,"
                + " r.coinbackstatus FROM checktencoin c JOIN revenue r ON r.id = c.revenueid WHERE r.id = ?", waiting.get(0).get("id")).get(0).values()));
    }

    @Test
    public void transferRowsShowLargeAmountsToTheCentAndSmallOnesWithALeadingZero() throws Exception {
        // Forces amounts large enough to need grouping and small enough to need a leading zero.
        office.update("UPDATE revenue SET cashback = 1234567.89 WHERE cashbackstatus = '1' AND cashback > 0");
        // totalcash is the machine sale plus the item sale: 1234567.89 + 0.5 = 1234568.39.
        office.update("UPDATE branchrecordsummarize SET cashmachinesale = 1234567.89, itemsale = 0.5, totalcash = 1234568.39"
                + " WHERE branchid = 1 AND cashstatus = '0' AND totalcash > 0");
        office.update("UPDATE branchtransfer SET amount = 1234567.89, fee = 0.5 WHERE status = '1'");
        ListView list = start(transfer.class).findViewById(R.id.lvTF);
        assertEquals("1,234,567.89", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tvTLVamount)));
        RevenueTest.choose("8", "1", "สาขาบางนา");
        list = start(branchtransfer.class).findViewById(R.id.lvBTF);
        View row = list.getAdapter().getView(0, null, list);
        // Machine and item cash carry M= and P= prefixes, and 0.5 is shown as 0.50.
        assertEquals("M=1,234,567.89|P=0.50|1,234,568.39", text(row.findViewById(R.id.tvBTLVmachinecash)) + "|"
                + text(row.findViewById(R.id.tvBTLVitemcash)) + "|" + text(row.findViewById(R.id.tvBTLVamount)));
        list = start(checkbranchtransfer.class).findViewById(R.id.lvCBTF);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("1,234,567.89|0.50", text(row.findViewById(R.id.tvCBTFamount)) + "|" + text(row.findViewById(R.id.tvCBTFfee)));
    }

    /** Picks today, the second bank account and the amount, and takes a photo of the slip. */
    static void fillTransfer(Activity screen, int date, int bank, int amount, int slip, String value) throws Exception {
        RevenueTest.pickDate(screen.findViewById(date), LocalDate.now());
        ((Spinner) screen.findViewById(bank)).setSelection(2);
        ((EditText) screen.findViewById(amount)).setText(value);
        // Clicking the slip image starts the camera for a result. Robolectric records the intent
        // instead of opening a camera.
        screen.findViewById(slip).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The camera is expected to write its photo to the Uri in EXTRA_OUTPUT.
        Uri file = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes fixture image bytes to that path, as a camera would.
        Files.write(Path.of(file.getPath()), office.stored("images/slip1b.png"));
        // Returns RESULT_OK with no data, because the photo is found through the output file, not
        // the result intent.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
