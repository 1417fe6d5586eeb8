/*
 * Drives the meter edit of branch records for branch 1 after selectbranch code 15. Tapping machine
 * BN-002 lists its readings newest first. Tapping a reading opens a dialog that saves a new meter.
 * The save rewrites the reading, logs the edit in editmeterlog with type 0, and moves the sale and
 * GP difference between the edited record and the next newer one. A meter that does not parse as a
 * number is refused, and neither the list nor the tables change.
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

/** Meter edit of branch records (menu button50, selectbranch code 15). */
public class EditPcMeterTest extends BackOfficeTestCase {

    @Test
    public void correctingAReadingMovesTheSaleBetweenItsRecordAndTheNextOne() throws Exception {
        RevenueTest.choose("15", "1", "สาขาบางนา");
        editpcmeter screen = start(editpcmeter.class);
        ListView machines = screen.findViewById(R.id.lvEPMmachinelist);
        // BN-002 is row 1 of the machine list, so tapping row 1 below selects machine 2.
        assertEquals("BN-002", text(machines.getAdapter().getView(1, null, machines).findViewById(R.id.txtCode)));
        RevenueTest.tap(machines, 1);

        // Machine 2 (BN-002, type 2, 800 a unit): its readings newest first; the second newest is corrected by +3.
        List<Map<String, String>> readings = office.rows("SELECT id, recordid, meter, date FROM branchrecordlist WHERE machineid = 2 ORDER BY date DESC");
        ListView meters = screen.findViewById(R.id.lvEPMmeterlist);
        assertEquals(readings.size(), meters.getAdapter().getCount());
        // The newest record follows the edited one, so the units it gains here are units the newer
        // record no longer counts.
        String newer = readings.get(0).get("recordid"), edited = readings.get(1).get("recordid");
        // Totals are taken before the save so only the moved amounts are compared, whatever the
        // test data holds.
        Map<String, String> before = sums(edited), beforeNewer = sums(newer);
        RevenueTest.tap(meters, 1);
        Dialog dialog = RevenueTest.latestScreenDialog();
        int oldMeter = Integer.parseInt(readings.get(1).get("meter"));
        ((EditText) dialog.findViewById(R.id.edtEPMDnewmeter)).setText(String.valueOf(oldMeter + 3));
        dialog.findViewById(R.id.btnEPMDsave).performClick();
        assertEquals("แก้ไขข้อมูลสำเร็จเรียบร้อย|", latestDialogText());

        assertEquals(String.valueOf(oldMeter + 3), office.rows("SELECT meter FROM branchrecordlist WHERE id = ?", readings.get(1).get("id")).get(0).get("meter"));
        // Log values are type 0, branch 1, machine 2, the reading's date, old and new meter, and
        // registerby 1.
        assertEquals("0|1|2|" + readings.get(1).get("date") + "|" + oldMeter + "|" + (oldMeter + 3) + "|1",
                String.join("|", office.rows("SELECT type, branchid, machineid, date, oldmeter, newmeter, registerby FROM editmeterlog").get(0).values()));
        // 3 units x 800 = 2400 of sale, and GP (branch 20% + machine 20%) 960, move from the newer record to the edited one.
        Map<String, String> after = sums(edited), afterNewer = sums(newer);
        for (String column : new String[]{"totalsale", "teenmachinesale", "totalgp"}) {
            double moved = column.equals("totalgp") ? 960 : 2400;
            // A tolerance of 0.001 absorbs rounding in the parsed decimal totals; the same amount
            // must appear on one record and vanish from the other.
            assertEquals(column, Double.parseDouble(before.get(column)) + moved, Double.parseDouble(after.get(column)), 0.001);
            assertEquals(column, Double.parseDouble(beforeNewer.get(column)) - moved, Double.parseDouble(afterNewer.get(column)), 0.001);
        }
    }

    @Test
    public void aMeterThatIsNotANumberIsRefused() throws Exception {
        RevenueTest.choose("15", "1", "สาขาบางนา");
        editpcmeter screen = start(editpcmeter.class);
        RevenueTest.tap(screen.findViewById(R.id.lvEPMmachinelist), 1);
        // The readings are captured as one string, so any change to id, meter or metersale makes
        // the later comparison fail.
        String readings = office.rows("SELECT id, meter, metersale FROM branchrecordlist WHERE machineid = 2 ORDER BY date DESC").toString();
        ListView meters = screen.findViewById(R.id.lvEPMmeterlist);
        String shown = text(meters.getAdapter().getView(0, null, meters).findViewById(R.id.tvMVmeter));
        RevenueTest.tap(meters, 0);
        Dialog dialog = RevenueTest.latestScreenDialog();
        ((EditText) dialog.findViewById(R.id.edtEPMDnewmeter)).setText("1,205");
        dialog.findViewById(R.id.btnEPMDsave).performClick();
        assertEquals("กรุณาใส่เลขมิเตอร์เป็นตัวเลข", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, text(meters.getAdapter().getView(0, null, meters).findViewById(R.id.tvMVmeter)));
        assertEquals(readings, office.rows("SELECT id, meter, metersale FROM branchrecordlist WHERE machineid = 2 ORDER BY date DESC").toString());
        assertEquals(0, office.rows("SELECT * FROM editmeterlog").size());
    }

    private static Map<String, String> sums(String recordId) throws Exception {
        // Returns the three totals of one summary record as strings; get(0) throws if no record
        // has that id.
        return office.rows("SELECT totalsale, teenmachinesale, totalgp FROM branchrecordsummarize WHERE id = ?", recordId).get(0);
    }
}
