/*
 * Robolectric tests that open the back-office report screens and check what their lists and
 * chained dialogs show against figures recomputed from the seeded database with office.rows. Most
 * tests start a screen, choose last month with pickMonth, read rows through the ListView's adapter
 * and tap a row with RevenueTest.tap to open the next level. Each new level is reached through
 * ShadowDialog.getLatestDialog, so every lookup must follow the tap that opened it. A reference to
 * an earlier dialog is kept only when it is needed again later. Other tests take an endpoint down
 * with office.down, edit seed rows, recycle row views or change the default locale, and check that
 * no stale data, colour or locale digits leak into the display. The helpers codes, num and colours
 * flatten rows into strings so that one assertEquals covers several labels.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Reports over the revenue and branch-record tables; figures are checked against sums of the seed. */
public class ReportsTest extends BackOfficeTestCase {
    /**
     * Last month relative to the day the tests run; the report tests query the seed for this
     * month, while each screen opens on the current month, which the empty-list test expects to
     * have no records.
     */
    static final YearMonth LAST = YearMonth.now().minusMonths(1);
    /**
     * WHOLE groups thousands and drops decimals, so 13900.4 shows as "13,900"; MONEY always keeps
     * two decimals, so 500 shows as "500.00". Both are built from patterns and so use the default
     * locale's symbols.
     */
    static final DecimalFormat WHOLE = new DecimalFormat("#,###"), MONEY = new DecimalFormat("#,###.00");

    @Test
    public void saleReportListsEachBranchWithSaleAndProfitAndItsMonths() throws Exception {
        // start returns the launched activity; the month button below changes the month shown from
        // the current one to LAST.
        showsaledata screen = start(showsaledata.class);
        pickMonth(screen.findViewById(R.id.btnSSDchoosemonth), LAST);
        ListView list = screen.findViewById(R.id.lvSSD);
        // Three branch rows are expected for last month.
        assertEquals(3, list.getAdapter().getCount());
        // Branch 1's fixed costs go into a mutable map, and the month's sums are merged into the
        // same map so that num can read both from one place.
        Map<String, String> b = office.rows("SELECT rent, min, salary, electric, otherexpense, copyright, police FROM branch WHERE id = 1").get(0);
        b.putAll(office.rows("SELECT SUM(totalsale) AS sale, SUM(totalcost) AS cost, SUM(totalgp) AS gp FROM branchrecordsummarize"
                + " WHERE branchid = 1 AND date BETWEEN ? AND ?", LAST.atDay(1), LAST.atEndOfMonth()).get(0));
        // Days is the length of LAST, so costs are prorated by days/30; a 31-day month charges
        // 31/30 of each monthly figure.
        double days = LAST.lengthOfMonth(), gp = num(b, "gp");
        double monthly = num(b, "salary") + num(b, "electric") + num(b, "otherexpense") + num(b, "copyright") + num(b, "police");
        // Expected profit is sale less cost less gp less prorated rent, less any shortfall of the
        // prorated minimum under gp, less the other monthly costs prorated. For example, with min
        // 6000 over 31 days the prorated minimum is 6200; with gp 5000 that takes off 1200, and
        // with gp 7000 the Math.max clamps the shortfall to 0.
        double profit = num(b, "sale") - num(b, "cost") - gp - num(b, "rent") * days / 30 - Math.max(0, num(b, "min") * days / 30 - gp)
                - monthly * days / 30;
        // Row 0 is expected to be branch 1, whose figures were just computed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ยอดขาย = " + WHOLE.format(num(b, "sale")) + "|กำไรขั้นต้น = " + WHOLE.format(profit),
                text(row.findViewById(R.id.tvSSDVtotalsale)) + "|" + text(row.findViewById(R.id.tvSSDVprofit)));

        // Tapping branch 1 opens its months dialog; the months list is then found through the
        // latest dialog.
        RevenueTest.tap(list, 0);
        ListView months = ShadowDialog.getLatestDialog().findViewById(R.id.lvSSDD);
        assertEquals(7, months.getAdapter().getCount());
        // Month row 1 is expected to carry the same sale as branch 1's total for LAST.
        assertEquals("ยอดขาย = " + WHOLE.format(num(b, "sale")), text(months.getAdapter().getView(1, null, months).findViewById(R.id.tvSSDD1Vtotalsale)));
        // Opening that month shows its lines: the two machines first, then the sweets item.
        RevenueTest.tap(months, 1);
        ListView lines = ShadowDialog.getLatestDialog().findViewById(R.id.lvSSDD2);
        // Machines BN-001 and BN-002, then the sweets sold.
        assertEquals("BN-001|BN-002|IT-003", codes(lines, R.id.tvSSDD2Vcode));
        // SUM comes back as a string through office.rows, so it is parsed before formatting; it
        // totals saleitemcash over every line of branch 1's days in LAST.
        String sold = office.rows("SELECT SUM(l.saleitemcash) AS s FROM branchrecorditem l JOIN branchrecordsummarize s ON s.id = l.recordid"
                + " WHERE s.branchid = 1 AND s.date BETWEEN ? AND ?", LAST.atDay(1), LAST.atEndOfMonth()).get(0).get("s");
        assertEquals(WHOLE.format(Double.parseDouble(sold)), text(lines.getAdapter().getView(2, null, lines).findViewById(R.id.tvSSDD2Vsale)));
    }

    @Test
    public void revenueDetailListsTheMonthThenABranchsRecordsThenOneRecordsMachines() throws Exception {
        showrevenuedetail screen = start(showrevenuedetail.class);
        pickMonth(screen.findViewById(R.id.btnSRDchoosemonth), LAST);
        ListView list = screen.findViewById(R.id.lvSRD);
        // Six revenue records are expected in LAST.
        assertEquals(6, list.getAdapter().getCount());
        RevenueTest.tap(list, 0);
        ListView history = ShadowDialog.getLatestDialog().findViewById(R.id.lvSRDD1);
        // The history dialog is compared with all of branch 1's revenue rows, newest first, not
        // only those of LAST.
        List<Map<String, String>> records = office.rows("SELECT id, sale FROM revenue WHERE branchid = 1 ORDER BY date DESC");
        assertEquals(records.size(), history.getAdapter().getCount());
        // The sale label is cut at " (" so that only the part before the bracketed remainder is
        // compared.
        assertEquals("ยอดขาย " + WHOLE.format(num(records.get(0), "sale")),
                text(history.getAdapter().getView(0, null, history).findViewById(R.id.tvSRDVsale)).split(" \\(")[0]);
        // Tapping the newest record lists its machines.
        RevenueTest.tap(history, 0);
        ListView machines = ShadowDialog.getLatestDialog().findViewById(R.id.lvSRDD2);
        assertEquals("BN-001|BN-002", codes(machines, R.id.txtSRDD2Vcode));
        // BN-001's meter amount counts each unit at its own metervalue; Loss is the money less that amount.
        Map<String, String> m = office.rows("SELECT (l.meter - l.previousmeter) * m.metervalue AS amount, l.cash + l.coin + l.token + l.service"
                + " + l.defect - (l.meter - l.previousmeter) * m.metervalue AS loss FROM machinerevenue l JOIN machine m ON m.id = l.machineid"
                + " WHERE l.revenueid = ? AND l.machineid = 1", records.get(0).get("id")).get(0);
        // For example, a meter going from 1000 to 1010 with metervalue 10 gives an amount of 100;
        // with 90 in money, loss is -10.
        View row = machines.getAdapter().getView(0, null, machines);
        assertEquals("ยอดมิเตอร์ = " + WHOLE.format(num(m, "amount")) + "|Loss = " + WHOLE.format(num(m, "loss")),
                text(row.findViewById(R.id.txtSRDD2Vmeteramount)) + "|" + text(row.findViewById(R.id.txtSRDD2Vmachineloss)));
    }

    @Test
    public void branchRecordsListBranchesTheirDaysAndOneDaysMachines() throws Exception {
        showbranchrecorddata screen = start(showbranchrecorddata.class);
        pickMonth(screen.findViewById(R.id.btnSBRDchoosemonth), LAST);
        ListView list = screen.findViewById(R.id.lvSBRD);
        // Three branches are expected, as in the sale report.
        assertEquals(3, list.getAdapter().getCount());
        // Branch 1's days in LAST are ordered by date so that index 2 here can be matched with row
        // 2 of the days dialog.
        List<Map<String, String>> days = office.rows("SELECT id, totalsale, totalcash FROM branchrecordsummarize WHERE branchid = 1"
                + " AND date BETWEEN ? AND ? ORDER BY date", LAST.atDay(1), LAST.atEndOfMonth());
        double sale = days.stream().mapToDouble(d -> num(d, "totalsale")).sum();
        View row = list.getAdapter().getView(0, null, list);
        // The branch row joins name, month sale and the count label; "4" matches the four days the
        // dialog lists below.
        assertEquals("สาขาบางนา|" + WHOLE.format(sale) + "|4", text(row.findViewById(R.id.tvSBRDVbranchname)) + "|"
                + text(row.findViewById(R.id.tvSBRDVsaleamount)) + "|" + text(row.findViewById(R.id.tvSBRDVnorecorddateamount)));

        RevenueTest.tap(list, 0);
        // This dialog is kept because its machine button is clicked after later dialogs have
        // become the latest one.
        Dialog dayDialog = ShadowDialog.getLatestDialog();
        ListView dayList = dayDialog.findViewById(R.id.lvSBRDD1);
        assertEquals(4, dayList.getAdapter().getCount());
        View day = dayList.getAdapter().getView(2, null, dayList);
        // Day 2 is expected to show its cash with two decimals and the label for cash not yet
        // transferred.
        assertEquals(MONEY.format(num(days.get(2), "totalcash")) + "|ยังไม่ได้โอน",
                text(day.findViewById(R.id.tvSBRDDVtotalcash)) + "|" + text(day.findViewById(R.id.tvSBRDDVcashstatus)));
        RevenueTest.tap(dayList, 2);
        ListView machines = ShadowDialog.getLatestDialog().findViewById(R.id.lvSBRDD2);
        // Lines are ordered by machineid, so lines.get(1) is the second machine, BN-002, shown in
        // row 1.
        List<Map<String, String>> lines = office.rows("SELECT metersale FROM branchrecordlist WHERE recordid = ? ORDER BY machineid", days.get(2).get("id"));
        assertEquals("BN-001|BN-002", codes(machines, R.id.tvSBRDD2Vcode));
        assertEquals(WHOLE.format(num(lines.get(1), "metersale")),
                text(machines.getAdapter().getView(1, null, machines).findViewById(R.id.tvSBRDD2Vmetersale)));

        // The branch's machines over the month, and one machine's readings.
        dayDialog.findViewById(R.id.btnSBRDD1machine).performClick();
        // The totals dialog row 1 must match machine 2's summed metersale over LAST; the query
        // does not filter by branch.
        ListView totals = ShadowDialog.getLatestDialog().findViewById(R.id.lvSBRDD3);
        String machineSale = office.rows("SELECT SUM(metersale) AS s FROM branchrecordlist WHERE machineid = 2 AND date BETWEEN ? AND ?",
                LAST.atDay(1), LAST.atEndOfMonth()).get(0).get("s");
        assertEquals(WHOLE.format(Double.parseDouble(machineSale)), text(totals.getAdapter().getView(1, null, totals).findViewById(R.id.tvSBRDD3Vsale)));
        // Tapping that machine opens its readings; eight are expected.
        RevenueTest.tap(totals, 1);
        ListView readings = ShadowDialog.getLatestDialog().findViewById(R.id.lvSBRDD4);
        assertEquals(8, readings.getAdapter().getCount());
    }

    @Test
    public void revenueRecordsListEveryBranchOfTheMonthAndARecordsMachines() throws Exception {
        showrevenuerecorddata screen = start(showrevenuerecorddata.class);
        pickMonth(screen.findViewById(R.id.btnSRRDchoosemonth), LAST);
        ListView list = screen.findViewById(R.id.lvSRRD);
        // The query orders every branch's records by date and then branch, as the screen's list is
        // expected to, so index 5 here matches row 5.
        List<Map<String, String>> records = office.rows("SELECT r.sale, b.branch FROM revenue r JOIN branch b ON b.id = r.branchid"
                + " WHERE r.date BETWEEN ? AND ? ORDER BY r.date, r.branchid", LAST.atDay(1), LAST.atEndOfMonth());
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(5, null, list);
        // The branch label is expected to end with the fixed bracketed text shown; the sale label
        // is cut at " (" as in the revenue detail test.
        assertEquals(records.get(5).get("branch") + " (ลีการ์เดนส์ ชั้น 1)|ยอดขาย " + WHOLE.format(num(records.get(5), "sale")),
                text(row.findViewById(R.id.tvSRDVbranchname)) + "|" + text(row.findViewById(R.id.tvSRDVsale)).split(" \\(")[0]);
        RevenueTest.tap(list, 5);
        // Record 5's machine dialog is expected to list one machine.
        assertEquals("HY-001", codes(ShadowDialog.getLatestDialog().findViewById(R.id.lvSRRDD), R.id.txtSRDD2Vcode));
    }

    @Test
    public void cashNotYetTransferredCountsAndTotalsEachBranch() throws Exception {
        // This screen has no month picker and lists pending cash as soon as it starts.
        nobranchtransferdata screen = start(nobranchtransferdata.class);
        ListView list = screen.findViewById(R.id.lvNBTFD);
        // Branch 1's days with cashstatus '0' are ordered by date, so the first two make up row
        // 0's total.
        List<Map<String, String>> pending = office.rows("SELECT id, totalcash, itemsale FROM branchrecordsummarize WHERE branchid = 1 AND cashstatus = '0' ORDER BY date");
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the pending day count, 2, and the sum of those two totals with two
        // decimals.
        assertEquals("2|" + MONEY.format(num(pending.get(0), "totalcash") + num(pending.get(1), "totalcash")),
                text(row.findViewById(R.id.tvNBTFDVdatecount)) + "|" + text(row.findViewById(R.id.tvNBTFDVtotalcash)));

        RevenueTest.tap(list, 0);
        ListView records = ShadowDialog.getLatestDialog().findViewById(R.id.lvNBTFD1);
        // The branch's two pending days are listed; row 0 is expected to show the first day's
        // itemsale with a "P = " prefix.
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("P = " + MONEY.format(num(pending.get(0), "itemsale")),
                text(records.getAdapter().getView(0, null, records).findViewById(R.id.tvNBTFDD1Vproductsale)));
        RevenueTest.tap(records, 0);
        ListView lines = ShadowDialog.getLatestDialog().findViewById(R.id.lvNBTFD2);
        String cash = office.rows("SELECT cashsale FROM branchrecordlist WHERE recordid = ? AND machineid = 1", pending.get(0).get("id")).get(0).get("cashsale");
        assertEquals("BN-001|IT-003", codes(lines, R.id.tvNBTFDD1Vcode));
        assertEquals(cash, text(lines.getAdapter().getView(0, null, lines).findViewById(R.id.tvNBTFDD2Vsale)));
    }

    @Test
    public void aFailedLoadOfADaysLinesOrABranchsDaysOrALinesPictureShowsNoneOfTheEarlierOnes() throws Exception {
        // Item 3's picture is set to '0' so that its line, the second one, is expected to have no
        // picture.
        office.update("UPDATE item SET image1 = '0' WHERE id = 3");
        ListView list = start(nobranchtransferdata.class).findViewById(R.id.lvNBTFD);
        RevenueTest.tap(list, 0);
        ListView records = ShadowDialog.getLatestDialog().findViewById(R.id.lvNBTFD1);
        RevenueTest.tap(records, 0);
        ListView lines = ShadowDialog.getLatestDialog().findViewById(R.id.lvNBTFD2);
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertNotNull(WithdrawalsTest.picture(line, R.id.imgNBTFDD2V));
        assertNull(WithdrawalsTest.picture(lines.getAdapter().getView(1, line, lines), R.id.imgNBTFDD2V));
        // After this endpoint is taken down, opening the second day must show an empty list, not
        // the first day's two lines.
        office.down("nobranchtransferdatadialog2.php");
        RevenueTest.tap(records, 1);
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvNBTFD2)).getAdapter().getCount());
        // The same holds for the days dialog: with its endpoint down, tapping branch 1 shows no
        // days.
        office.down("nobranchtransferdatadialog1.php");
        RevenueTest.tap(list, 1);
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvNBTFD1)).getAdapter().getCount());
    }

    @Test
    public void aMonthWithNoRecordsShowsEmptyLists() {
        // Nothing is seeded in the current month, which each screen shows first.
        assertEquals(0, ((ListView) start(showsaledata.class).findViewById(R.id.lvSSD)).getAdapter().getCount());
        // Each screen opens on the current month, so every list starts empty.
        assertEquals(0, ((ListView) start(showrevenuedetail.class).findViewById(R.id.lvSRD)).getAdapter().getCount());
        assertEquals(0, ((ListView) start(showbranchrecorddata.class).findViewById(R.id.lvSBRD)).getAdapter().getCount());
        assertEquals(0, ((ListView) start(showrevenuerecorddata.class).findViewById(R.id.lvSRRD)).getAdapter().getCount());
    }

    @Test
    public void aRecycledRowTakesNoColourFromTheRowItShowedBefore() throws Exception {
        // Last month's revenue ids, ordered as the revenue detail list is expected to order them,
        // so get(0) and get(1) are rows 0 and 1.
        List<Map<String, String>> month = office.rows("SELECT id FROM revenue WHERE date BETWEEN ? AND ? ORDER BY date, branchid", LAST.atDay(1), LAST.atEndOfMonth());
        // The first record gets negative losses and set statuses, the values that make all eight
        // of row 0's labels take one colour.
        office.update("UPDATE revenue SET unopenmachine = 1, cashback = 100, cashbackstatus = '1', coinback = 50, coinbackstatus = '1', coinexchangerloss = -10,"
                + " machineloss = -10, tokenloss = -10, saleloss = -10, sumdefect = 30, sumdefectstatus = '1' WHERE id = ?", month.get(0).get("id"));
        // The second record gets zero losses and other status codes, so its row is drawn
        // differently from row 0.
        office.update("UPDATE revenue SET unopenmachine = 0, problemmeter = 0, cashback = 100, cashbackstatus = '3', coinback = 50, coinbackstatus = '2',"
                + " coinexchangerloss = 0, machineloss = 0, tokenloss = 0, saleloss = 0, sumdefect = 30, sumdefectstatus = '2' WHERE id = ?", month.get(1).get("id"));
        showrevenuedetail revenues = start(showrevenuedetail.class);
        pickMonth(revenues.findViewById(R.id.btnSRDchoosemonth), LAST);
        ListView list = revenues.findViewById(R.id.lvSRD);
        // The eight labels whose text colour depends on the record.
        int[] lines = {R.id.tvSRDVamount, R.id.tvSRDVnoteback, R.id.tvSRDVcoinback, R.id.tvSRDVcoinexchangerloss, R.id.tvSRDVmachineloss,
                R.id.tvSRDVtokenloss, R.id.tvSRDVsaleloss, R.id.tvSRDVdefect};
        View red = list.getAdapter().getView(0, null, list);
        // All eight labels in row 0 are expected to share one colour value, compared as ints.
        assertEquals("-781497,-781497,-781497,-781497,-781497,-781497,-781497,-781497", colours(red, lines));
        // Row 1 drawn from scratch and row 1 drawn into row 0's recycled view must give the same
        // colours, so every label's colour has to be set on each bind.
        assertEquals(colours(list.getAdapter().getView(1, null, list), lines), colours(list.getAdapter().getView(1, red, list), lines));

        // A day whose cash is not yet transferred is red; a transferred one drawn on its row is not.
        String day = office.rows("SELECT id FROM branchrecordsummarize WHERE branchid = 1 AND date BETWEEN ? AND ? ORDER BY date",
                LAST.atDay(1), LAST.atEndOfMonth()).get(3).get("id");
        // Day 3 is marked transferred while day 2 stays pending, so the two rows must differ.
        office.update("UPDATE branchrecordsummarize SET cashstatus = '1', totalcash = 500 WHERE id = ?", day);
        showbranchrecorddata records = start(showbranchrecorddata.class);
        pickMonth(records.findViewById(R.id.btnSBRDchoosemonth), LAST);
        RevenueTest.tap(records.findViewById(R.id.lvSBRD), 0);
        ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.lvSBRDD1);
        int[] status = {R.id.tvSBRDDVcashstatus};
        // Day 2 shows the pending label and its colour value.
        View unpaid = days.getAdapter().getView(2, null, days);
        assertEquals("ยังไม่ได้โอน|-980984", text(unpaid.findViewById(R.id.tvSBRDDVcashstatus)) + "|" + colours(unpaid, status));
        // Day 3 drawn into day 2's recycled view must match day 3 drawn fresh.
        assertEquals(colours(days.getAdapter().getView(3, null, days), status), colours(days.getAdapter().getView(3, unpaid, days), status));
    }

    @Test
    public void revenueDetailOpensWhereDigitsAreNotLatin() {
        // The default locale is saved and restored in finally, so later tests are not run under
        // ar-EG.
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            showrevenuedetail screen = start(showrevenuedetail.class);
            YearMonth now = YearMonth.now();
            // The expected label is built by string concatenation of int values, which always
            // gives Latin digits, so the screen must not format the month and year with the
            // locale's digits.
            assertEquals("งวดเดือน " + now.getMonthValue() + "/" + now.getYear(), text(screen.findViewById(R.id.tvSRDduration)));
        } finally {
            Locale.setDefault(old);
        }
    }

    /**
     * Reads each view's current text colour in the order of ids and joins them with commas, so one
     * string compares many labels.
     */
    private static String colours(View row, int[] ids) {
        List<String> colours = new ArrayList<>();
        for (int id : ids) colours.add(String.valueOf(((TextView) row.findViewById(id)).getCurrentTextColor()));
        return String.join(",", colours);
    }

    /** Opens the month picker and chooses the month, as a user would. */
    static void pickMonth(View button, YearMonth month) {
        // Clicking the button is expected to show an AlertDialog holding the month and year
        // NumberPickers.
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        // Pickers are collected depth-first from the dialog's decor view; the first found is taken
        // as the month (1 to 12) and the second as the year.
        pickers(dialog.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(month.getMonthValue());
        pickers.get(1).setValue(month.getYear());
        // The positive button applies the month, and idle runs before the caller reads the
        // refreshed list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search that adds each NumberPicker and does not look inside one, so nested
     * widgets are not counted.
     */
    private static void pickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pickers(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * Builds each row fresh with getView and joins the given label's text with "|", for example
     * "BN-001|BN-002".
     */
    private static String codes(ListView list, int id) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return String.join("|", codes);
    }

    /**
     * Parses a column as a double; a missing column or an SQL NULL, such as SUM over no rows,
     * makes Double.parseDouble throw NullPointerException.
     */
    private static double num(Map<String, String> row, String column) {
        return Double.parseDouble(row.get(column));
    }
}
