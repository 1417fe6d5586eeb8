/*
 * Drives the meter edit of revenue readings for branch 1 after selectbranch code 16. A reading of
 * machine BN-002 is picked newest first. The save rewrites its meter and the next newer reading's
 * previousmeter, logs type 1 in editmeterlog, and moves the meter sum (units times 800) between
 * the two revenues. A reading whose previousmeter is -1 changes only the next revenue, and input
 * that is not a number leaves the log empty.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Meter edit of revenue readings (menu button51, selectbranch code 16). */
public class EditRevenueMeterTest extends BackOfficeTestCase {

    @Test
    public void correctingAReadingMovesTheMeterSumBetweenItsRevenueAndTheNextOne() throws Exception {
        List<Map<String, String>> readings = readingsOfBN002();
        Dialog dialog = openReading(1);
        int oldMeter = Integer.parseInt(readings.get(1).get("meter"));
        String edited = readings.get(1).get("revenueid"), newer = readings.get(0).get("revenueid");
        // Sums are read before the save so only the shift of plus or minus 2400 is checked.
        double before = sum(edited), beforeNewer = sum(newer);
        ((EditText) dialog.findViewById(R.id.edtERMDnewmeter)).setText(String.valueOf(oldMeter + 3));
        dialog.findViewById(R.id.btnERMDsave).performClick();
        assertEquals("แก้ไขข้อมูลสำเร็จเรียบร้อย|", latestDialogText());

        // 3 units x 800 a unit move from the newer revenue's machine meter sum to the edited one's.
        assertEquals(before + 2400, sum(edited), 0.001);
        assertEquals(beforeNewer - 2400, sum(newer), 0.001);
        assertEquals(String.valueOf(oldMeter + 3), office.rows("SELECT meter FROM machinerevenue WHERE id = ?", readings.get(1).get("id")).get(0).get("meter"));
        // The newer reading's previousmeter follows the edit, so its difference shrinks by the
        // same 3 units that the edited reading gains.
        assertEquals(String.valueOf(oldMeter + 3), office.rows("SELECT previousmeter FROM machinerevenue WHERE id = ?", readings.get(0).get("id")).get(0).get("previousmeter"));
        // Type 1 marks a revenue meter edit; registerby is not part of this check.
        assertEquals("1|1|2|" + readings.get(1).get("revenuedate") + "|" + oldMeter + "|" + (oldMeter + 3),
                String.join("|", office.rows("SELECT type, branchid, machineid, date, oldmeter, newmeter FROM editmeterlog").get(0).values()));
    }

    @Test
    public void correctingAFirstReadingChangesOnlyTheNextRevenue() throws Exception {
        List<Map<String, String>> readings = readingsOfBN002();
        int last = readings.size() - 1;
        // With previousmeter set to -1 on the oldest reading, its own revenue sum is expected to
        // stay as it was.
        office.update("UPDATE machinerevenue SET previousmeter = -1 WHERE id = ?", readings.get(last).get("id"));
        String first = readings.get(last).get("revenueid"), next = readings.get(last - 1).get("revenueid");
        double before = sum(first), beforeNext = sum(next);
        Dialog dialog = openReading(last);
        ((EditText) dialog.findViewById(R.id.edtERMDnewmeter)).setText(String.valueOf(Integer.parseInt(readings.get(last).get("meter")) - 1));
        dialog.findViewById(R.id.btnERMDsave).performClick();
        assertEquals(before, sum(first), 0.001);
        assertEquals(beforeNext + 800, sum(next), 0.001);
    }

    @Test
    public void aMeterThatIsNotANumberIsRefused() throws Exception {
        Dialog dialog = openReading(0);
        ((EditText) dialog.findViewById(R.id.edtERMDnewmeter)).setText("12o5");
        dialog.findViewById(R.id.btnERMDsave).performClick();
        assertEquals("กรุณาใส่เลขมิเตอร์เป็นตัวเลข", ShadowToast.getTextOfLatestToast());
        assertEquals(readingsOfBN002(), office.rows("SELECT id, revenueid, revenuedate, meter FROM machinerevenue WHERE machineid = 2 ORDER BY revenuedate DESC"));
        assertEquals(0, office.rows("SELECT * FROM editmeterlog").size());
    }

    /** Chooses branch 1 as selectbranch would, taps BN-002 and then its reading at this row (newest first). */
    private static Dialog openReading(int row) {
        RevenueTest.choose("16", "1", "สาขาบางนา");
        editrevenuemeter screen = start(editrevenuemeter.class);
        // BN-002 is row 1 of the machine list.
        RevenueTest.tap(screen.findViewById(R.id.lvERMmachinelist), 1);
        ListView meters = screen.findViewById(R.id.lvERMmeterlist);
        RevenueTest.tap(meters, row);
        return RevenueTest.latestScreenDialog();
    }

    private static List<Map<String, String>> readingsOfBN002() throws Exception {
        // Sorted newest first, so index 0 is the newest reading and the last index is the oldest.
        return office.rows("SELECT id, revenueid, revenuedate, meter FROM machinerevenue WHERE machineid = 2 ORDER BY revenuedate DESC");
    }

    private static double sum(String revenueId) throws Exception {
        // Parses the revenue's summachinemeter; get(0) throws if the id has no revenue.
        return Double.parseDouble(office.rows("SELECT summachinemeter FROM revenue WHERE id = ?", revenueId).get(0).get("summachinemeter"));
    }
}
