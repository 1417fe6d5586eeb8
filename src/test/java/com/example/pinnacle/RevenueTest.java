/*
 * Robolectric tests for the revenue screen, where one branch's coin collection is entered and
 * saved. A test picks the date, staff and type, enters each machine's meter and money in the
 * machine dialog, adds expenses through the expense dialog, then fills the sale and money-back
 * fields. It then saves with btnRVOK2 followed by a confirmation. Results are checked in the
 * revenue, machinerevenue and expense tables, in the dialog text, and once in the monthly report.
 * Other tests cover refused input, failed endpoints, the ten-expense limit and a draft saved on
 * one screen and restored on another. The @Before method seeds a trade name and points the global
 * singletons at branch 1. The static helpers tap, pickDate, select, choose and latestScreenDialog
 * are also used by other test classes.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Revenue entry (menu button10, selectbranch code 2): a branch's coin collection and its draft. */
public class RevenueTest extends BackOfficeTestCase {

    @Before
    public void chooseBranch() throws Exception {
        office.update("INSERT INTO tradename (name) VALUES ('บริษัท ห้างบางนา จำกัด')");
        // Code "2" with branch 1, as the menu and selectbranch set it for revenue entry.
        choose("2", "1", "สาขาบางนา");
    }

    @Test
    public void recordsRevenueWithMachinesExpenseAndTwoStaff() throws Exception {
        revenue screen = start(revenue.class);
        LocalDate today = LocalDate.now();
        pickDate(screen.findViewById(R.id.edtRVDate), today);
        select(screen.findViewById(R.id.spRVP2), "สมศรี มีสุข");
        select(screen.findViewById(R.id.spRVType), "ไขสด");
        Map<String, String> exchanger = office.rows("SELECT meter FROM machinerevenue WHERE machineid = 1 ORDER BY revenuedate DESC").get(0);
        Map<String, String> game = office.rows("SELECT meter FROM machinerevenue WHERE machineid = 2 ORDER BY revenuedate DESC").get(0);
        // Each meter is set above the machine's latest stored reading, by 10 and by 5.
        int meter1 = Integer.parseInt(exchanger.get("meter")) + 10, meter2 = Integer.parseInt(game.get("meter")) + 5;
        ListView machines = screen.findViewById(R.id.lvRevenueMachine);
        // The first machine takes 11900 in banknotes; the second 2000 in coin, 1900 token, 20
        // service and 40 defect.
        enterMachine(machines, 0, meter1, "11900", "", "", "", "");
        enterMachine(machines, 1, meter2, "", "2000", "1900", "20", "40");
        String machineCount = office.rows("SELECT COUNT(*) AS n FROM machine WHERE branch = '1' AND status = '1'").get(0).get("n");
        // Entered machines over the branch's active machines.
        assertEquals("2/" + machineCount, text(screen.findViewById(R.id.tvMachineAmount)));

        // The 500 expense with VAT 35 and WHT 15 comes to 520 paid at site, so cash back is 11900
        // - 520 = 11380.
        addExpense(screen, "500", "35", "15");
        ((EditText) screen.findViewById(R.id.edtRVSale)).setText("13900");
        ((EditText) screen.findViewById(R.id.edtRVCashBack)).setText("11380");
        ((EditText) screen.findViewById(R.id.edtRVCoinBack)).setText("2000");
        // Saving asks for confirmation before anything is sent.
        screen.findViewById(R.id.btnRVOK2).performClick();
        clickPositive();
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());

        List<Map<String, String>> saved = office.rows("SELECT * FROM revenue WHERE date = CURRENT_DATE");
        assertEquals(1, saved.size());
        Map<String, String> r = saved.get(0);
        // The expected figures are consistent with sale 13900 = 11900 + 2000; coinexchanger loss
        // -100 = 11900 - 12000; machine loss -40 = 2000 + 1900 + 20 + 40 - 4000; token loss -10100
        // = 1900 - 12000; and sale loss 0. Unopened machines are active machines less the 2
        // entered.
        assertEquals("1|1|2|1|" + machineCount + "|" + (Integer.parseInt(machineCount) - 2) + "|11900|2000|520|11380|2000|12000|4000|1900|20|40|-100|-40|-10100|0",
                String.join("|", r.get("branchid"), r.get("person1"), r.get("person2"), r.get("type"), r.get("totalmachine"), r.get("unopenmachine"),
                        r.get("cash"), r.get("coin"), r.get("payatsite"), r.get("cashback"), r.get("coinback"), r.get("sumcoinexchangermeter"),
                        r.get("summachinemeter"), r.get("sumtoken"), r.get("sumservice"), r.get("sumdefect"), r.get("coinexchangerloss"),
                        r.get("machineloss"), r.get("tokenloss"), r.get("saleloss")));
        // Each machine's new meter is stored on the revenue row, in machineid order.
        assertEquals(meter1 + "|" + meter2, office.rows("SELECT meter FROM machinerevenue WHERE revenueid = ? ORDER BY machineid", r.get("id"))
                .stream().map(l -> l.get("meter")).reduce((a, b) -> a + "|" + b).get());
        // The expense row's columns are joined in select order, so this relies on office.rows
        // keeping that order.
        assertEquals("บริษัท ห้างบางนา จำกัด|2|1|500|35|15", String.join("|", office.rows("SELECT t.name, e.payby, e.mode, e.amount, e.vat, e.wht"
                + " FROM expense e JOIN tradename t ON t.id = e.payto WHERE e.revenueid = ?", r.get("id")).get(0).values()));

        // The next confirmation returns to the menu activity.
        clickPositive();
        assertEquals(menu.class.getName(), nextStarted().getComponent().getClassName());
        // The month's revenue report lists the new collection with both machines.
        showrevenuerecorddata report = start(showrevenuerecorddata.class);
        ListView list = report.findViewById(R.id.lvSRRD);
        assertEquals(1, list.getAdapter().getCount());
        // The report's sale label is grouped and followed by more text, hence startsWith with a
        // trailing space.
        assertTrue(text(list.getAdapter().getView(0, null, list).findViewById(R.id.tvSRDVsale)).startsWith("ยอดขาย 13,900 "));
        tap(list, 0);
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSRRDD)).getAdapter().getCount());
    }

    @Test
    public void refusesWrongMoneyBackAndADateBeforeThePreviousOne() throws Exception {
        revenue screen = start(revenue.class);
        String previous = office.rows("SELECT MAX(date) AS d FROM revenue WHERE branchid = 1").get(0).get("d");
        // The date is set one day before the branch's latest stored collection.
        pickDate(screen.findViewById(R.id.edtRVDate), LocalDate.parse(previous).minusDays(1));
        select(screen.findViewById(R.id.spRVType), "ไขสด");
        ((EditText) screen.findViewById(R.id.edtRVSale)).setText("0");
        ((EditText) screen.findViewById(R.id.edtRVCashBack)).setText("5");
        ((EditText) screen.findViewById(R.id.edtRVCoinBack)).setText("0");
        screen.findViewById(R.id.btnRVOK2).performClick();
        clickPositive();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|ยอดเงินนำกลับคำนวณไม่ถูกต้อง", latestDialogText());

        ((EditText) screen.findViewById(R.id.edtRVCashBack)).setText("0");
        screen.findViewById(R.id.btnRVOK2).performClick();
        clickPositive();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|วันที่ไขเหรียญต้องหลังจากวันไขครั้งก่อนเท่านั้น", latestDialogText());
        // The previous day itself passes the screen, but the back office holds one collection a branch a day.
        pickDate(screen.findViewById(R.id.edtRVDate), LocalDate.parse(previous));
        screen.findViewById(R.id.btnRVOK2).performClick();
        clickPositive();
        assertEquals("การบันทึกข้อมูลล้มเหลว|รายการนี้ได้ถูกบันทึกแล้ว", latestDialogText());
        // No revenue or machinerevenue row is added by any of the three tries; 12 is the seeded
        // revenue count.
        assertEquals("12|0", office.rows("SELECT COUNT(*) AS n FROM revenue").get(0).get("n") + "|"
                + office.rows("SELECT COUNT(*) AS n FROM machinerevenue WHERE revenueid > 12").get(0).get("n"));
    }

    @Test
    public void draftOfABranchWithoutMachinesKeepsItsExpense() throws Exception {
        // office.update returns the new branch's id, which becomes the chosen branch.
        long branch = office.update("INSERT INTO branch (branch, description) VALUES ('สาขาใหม่', 'ยังไม่มีตู้')");
        choose("2", String.valueOf(branch), "สาขาใหม่");
        revenue first = start(revenue.class);
        addExpense(first, "300", "", "");
        ListView expenses = draftExpenses(first);
        assertEquals(1, expenses.getAdapter().getCount());
        // The restored expense shows the payee prefixed and the amount with two decimals.
        assertEquals("จ่ายให้ บริษัท ห้างบางนา จำกัด|300.00", text(expenses.getAdapter().getView(0, null, expenses).findViewById(R.id.tvREVpayto))
                + "|" + text(expenses.getAdapter().getView(0, null, expenses).findViewById(R.id.tvREVamount)));
    }

    @Test
    public void aMachineOrExpenseRowThatCannotBeSentIsAFailedSave() throws Exception {
        // With the expense endpoint down, a save with one machine and one expense must report
        // failure.
        office.down("expenserevenue_insert.php");
        revenue screen = start(revenue.class);
        int meter = Integer.parseInt(office.rows("SELECT meter FROM machinerevenue WHERE machineid = 1 ORDER BY revenuedate DESC").get(0).get("meter"));
        fillAndSave(screen, LocalDate.now(), meter + 10, "300", "300");
        assertEquals("การบันทึกข้อมูลล้มเหลว|ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล", latestDialogText());

        office.down("machinerevenue_insert.php");
        // The machine endpoint is also down; this save is for the next day, has a higher meter, no
        // expense and an empty banknote, so the sale is "0".
        fillAndSave(start(revenue.class), LocalDate.now().plusDays(1), meter + 20, "", null);
        assertEquals("การบันทึกข้อมูลล้มเหลว|ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล", latestDialogText());
    }

    @Test
    public void aSaleWithSatangIsSaved() throws Exception {
        saveSale(start(revenue.class), LocalDate.now(), "250.50");
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        Map<String, String> r = office.rows("SELECT sale, saleloss FROM revenue WHERE date = CURRENT_DATE").get(0);
        // The sale keeps its satang, and with no machine money its loss is -250.5.
        assertEquals(250.5, Double.parseDouble(r.get("sale")), 0.001);
        assertEquals(-250.5, Double.parseDouble(r.get("saleloss")), 0.001);
    }

    @Test
    public void unreadableTokenSumOrPreviousDateDoesNotStopTheScreen() throws Exception {
        // With both lookups down, the screen must still start and show a token amount of 0.
        office.down("gettotaltoken.php");
        office.down("getpreviousrevenuedate.php");
        revenue screen = start(revenue.class);
        screen.findViewById(R.id.btnSummarize).performClick();
        assertEquals("วงเงินโทเคนล่าสุด = 0", text(latestScreenDialog().findViewById(R.id.tvRSDtokenamount)));
        latestScreenDialog().findViewById(R.id.btnRSDBack).performClick();

        saveSale(screen, LocalDate.now(), "0");
        // Saving then fails with the connection message, and no revenue row is added.
        assertEquals("การบันทึกข้อมูลล้มเหลว|ไม่สามารถเชื่อมต่อฐานข้อมูลได้", latestDialogText());
        assertEquals("12", office.rows("SELECT COUNT(*) AS n FROM revenue").get(0).get("n"));
    }

    @Test
    public void anEleventhExpenseIsRefused() throws Exception {
        revenue screen = start(revenue.class);
        for (int i = 0; i < 10; i++) addExpense(screen, "10", "", "");
        // The tenth expense dialog is kept to compare with what the eleventh click shows.
        Dialog tenth = latestScreenDialog();
        screen.findViewById(R.id.btnREX).performClick();
        assertEquals("เพิ่มค่าใช้จ่ายได้ไม่เกิน 10 รายการ", ShadowToast.getTextOfLatestToast());
        // The eleventh click shows a toast and opens no new dialog, so the latest dialog is still
        // the tenth.
        assertTrue(latestScreenDialog() == tenth);
        assertEquals(10, ((ListView) screen.findViewById(R.id.lvREX)).getAdapter().getCount());
    }

    @Test
    public void aDraftKeepsCommasInATradeNameAndADescription() throws Exception {
        // A trade name containing a comma, chosen below for the draft.
        office.update("INSERT INTO tradename (name) VALUES ('นายสมชาย, ผู้ให้เช่า')");
        revenue first = start(revenue.class);
        first.findViewById(R.id.btnREX).performClick();
        Dialog dialog = latestScreenDialog();
        select(dialog.findViewById(R.id.spRDEPayto), "นายสมชาย, ผู้ให้เช่า");
        select(dialog.findViewById(R.id.spRDEmode), "ค่าเช่า");
        ((EditText) dialog.findViewById(R.id.edtRDEAmount)).setText("300");
        ((EditText) dialog.findViewById(R.id.edtRDEDescription)).setText("ค่าเช่า มีนาคม, เมษายน");
        dialog.findViewById(R.id.btnRDEOK).performClick();
        ListView expenses = draftExpenses(first);
        View row = expenses.getAdapter().getView(0, null, expenses);
        assertEquals("จ่ายให้ นายสมชาย, ผู้ให้เช่า|300.00", text(row.findViewById(R.id.tvREVpayto)) + "|" + text(row.findViewById(R.id.tvREVamount)));
        tap(expenses, 0);
        // Tapping the restored expense reopens its dialog with the description comma intact.
        assertEquals("ค่าเช่า มีนาคม, เมษายน", text(latestScreenDialog().findViewById(R.id.edtRDEDescription)));
    }

    /** Enters one machine (BN-001) and, unless expense is null, an expense, with the money back that balances them; then saves. */
    private static void fillAndSave(revenue screen, LocalDate date, int meter, String banknote, String expense) {
        enterMachine(screen.findViewById(R.id.lvRevenueMachine), 0, meter, banknote, "", "", "", "");
        if (expense != null) addExpense(screen, expense, "", "");
        // The sale equals the banknote amount, or "0" when it is empty, so sale and money back
        // balance without cash back.
        saveSale(screen, date, banknote.isEmpty() ? "0" : banknote);
    }

    /** Saves the screen's draft, restores it on a new revenue screen and returns that screen's expense list. */
    private static ListView draftExpenses(revenue first) {
        // Each of the two clickPositive calls confirms one step, the save and then the restore.
        first.findViewById(R.id.btnRVsavedraft).performClick();
        clickPositive();
        revenue second = start(revenue.class);
        second.findViewById(R.id.btnRVgetdraft).performClick();
        clickPositive();
        return second.findViewById(R.id.lvREX);
    }

    /** Picks the date and the type, enters the sale with no money back, then saves. */
    private static void saveSale(revenue screen, LocalDate date, String sale) {
        // Cash and coin back are 0, so any sale is only balanced by the machine money entered
        // earlier.
        pickDate(screen.findViewById(R.id.edtRVDate), date);
        select(screen.findViewById(R.id.spRVType), "ไขสด");
        ((EditText) screen.findViewById(R.id.edtRVSale)).setText(sale);
        ((EditText) screen.findViewById(R.id.edtRVCashBack)).setText("0");
        ((EditText) screen.findViewById(R.id.edtRVCoinBack)).setText("0");
        screen.findViewById(R.id.btnRVOK2).performClick();
        clickPositive();
    }

    /** Sets the singletons as menu (globalChooseID, globalBranchIndex) and selectbranch (the branch) set them. */
    static void choose(String chooseId, String branchId, String branchName) {
        // The branch index is always "0" and the description always empty.
        globalChooseID.getInstance().setData(chooseId);
        globalBranchIndex.getInstance().setData("0");
        globalBranchID.getInstance().setData(branchId);
        globalBranchName.getInstance().setData(branchName);
        globalBranchDescription.getInstance().setData("");
    }

    /** Taps the date field and sets the picker's date, as a user would. */
    static void pickDate(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so the month value is lowered by one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Selects the spinner item with this text and reports the selection as the device would. */
    static void select(Spinner spinner, String item) {
        // The first item whose toString matches is selected; if none matches, an AssertionError
        // names the text.
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(item)) {
                spinner.setSelection(i);
                // The listener is called directly with a null view and the index as both position
                // and id; a spinner with no listener makes this throw NullPointerException.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    static void tap(ListView list, int row) {
        // A fresh row view is passed to the click, with the row index as both position and id,
        // then idle runs before the caller looks for the dialog opened.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    static Dialog latestScreenDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Tapping the row opens that machine's dialog. An empty string leaves a field blank, and OK
     * applies the values to the list.
     */
    private static void enterMachine(ListView machines, int row, int meter, String banknote, String tencoin, String token, String service, String defect) {
        tap(machines, row);
        Dialog dialog = latestScreenDialog();
        ((EditText) dialog.findViewById(R.id.edtRDMMeter)).setText(String.valueOf(meter));
        ((EditText) dialog.findViewById(R.id.edtRDMBanknote)).setText(banknote);
        ((EditText) dialog.findViewById(R.id.edtRDMTencoin)).setText(tencoin);
        ((EditText) dialog.findViewById(R.id.edtRDMToken)).setText(token);
        ((EditText) dialog.findViewById(R.id.edtRDMService)).setText(service);
        ((EditText) dialog.findViewById(R.id.edtRDMDefect)).setText(defect);
        dialog.findViewById(R.id.btnRDMOK).performClick();
    }

    /** Adds a rent paid to the seeded trade name through the expense dialog. */
    private static void addExpense(revenue screen, String amount, String vat, String wht) {
        // The add button opens the expense dialog, and the payee and mode are chosen by their
        // visible text.
        screen.findViewById(R.id.btnREX).performClick();
        Dialog dialog = latestScreenDialog();
        select(dialog.findViewById(R.id.spRDEPayto), "บริษัท ห้างบางนา จำกัด");
        select(dialog.findViewById(R.id.spRDEmode), "ค่าเช่า");
        ((EditText) dialog.findViewById(R.id.edtRDEAmount)).setText(amount);
        ((EditText) dialog.findViewById(R.id.edtRDEVAT)).setText(vat);
        ((EditText) dialog.findViewById(R.id.edtRDEWHT)).setText(wht);
        dialog.findViewById(R.id.btnRDEOK).performClick();
        // A dialog still showing after OK means the entry was refused, which fails the calling
        // test here.
        assertTrue(!dialog.isShowing());
    }
}
