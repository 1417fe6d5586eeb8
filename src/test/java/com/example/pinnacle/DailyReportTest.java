/*
 * Drives the daily machine report for branch 1 after selectbranch code 6. The test picks the
 * branch's latest summarized day and compares the machine list with branchrecordlist rows joined
 * to that day's branchrecordsummarize record. It shows the machine count, each meter and
 * metersale, and the single sold item with its units and cash. One machine row is drawn into a
 * reused view, to check that the text and colour are reset.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** The daily machine report of a branch (menu btnDMR, selectbranch code 6). */
public class DailyReportTest extends BackOfficeTestCase {

    @Test
    public void aDaysRecordShowsEachMachinesMeterSaleAndTheItemsSold() throws Exception {
        // Sets the menu code, branch id and name singletons that the report screen reads when it
        // starts.
        RevenueTest.choose("6", "1", "สาขาบางนา");
        dailymachinereport screen = start(dailymachinereport.class);
        // The newest day that has a summary, so the picked date always has records to show.
        String day = office.rows("SELECT MAX(date) AS d FROM branchrecordsummarize WHERE branchid = 1").get(0).get("d");
        RevenueTest.pickDate(screen.findViewById(R.id.edtDMRdate), LocalDate.parse(day));

        // Ordered by machineid to match the list order of the screen.
        List<Map<String, String>> machines = office.rows("SELECT l.meter, l.metersale FROM branchrecordlist l JOIN branchrecordsummarize s"
                + " ON s.id = l.recordid WHERE s.branchid = 1 AND s.date = ? ORDER BY l.machineid", day);
        ListView lv = screen.findViewById(R.id.lvDMRmachine);
        assertEquals(machines.size() + " ตู้", text(screen.findViewById(R.id.tvDMRmachineamount)));
        View first = lv.getAdapter().getView(0, null, lv);
        for (int i = 0; i < machines.size(); i++) {
            // Row 1 is drawn into row 0's view, so its texts must be fully rewritten; every other
            // row gets a fresh view.
            View row = lv.getAdapter().getView(i, i == 1 ? first : null, lv);
            assertEquals("มิเตอร์ครั้งนี้=" + machines.get(i).get("meter"), text(row.findViewById(R.id.tvBRMmeter)));
            // The meter sale is shown with grouping and no decimals, e.g. 12345 becomes 12,345.
            assertEquals(String.format("ยอดมิเตอร์=%,.0f", Double.parseDouble(machines.get(i).get("metersale"))), text(row.findViewById(R.id.tvBRMdiff)));
        }
        // BN-001 collects cash (red); BN-002, drawn on BN-001's recycled row, does not.
        assertEquals(Color.parseColor("#26232B"), ((TextView) first.findViewById(R.id.tvBRMcode)).getCurrentTextColor());

        Map<String, String> item = office.rows("SELECT i.saleitemunit, i.saleitemcash FROM branchrecorditem i JOIN branchrecordsummarize s"
                + " ON s.id = i.recordid WHERE s.branchid = 1 AND s.date = ?", day).get(0);
        ListView items = screen.findViewById(R.id.lvDMRitem);
        // The day has exactly one sold item, so get(0) above is that item.
        assertEquals(1, items.getAdapter().getCount());
        View row = items.getAdapter().getView(0, null, items);
        // The three texts are joined with | to compare code, units and cash, the cash with two
        // decimals, in one assertion.
        assertEquals("IT-003|" + item.get("saleitemunit") + "|" + String.format("%,.2f", Double.parseDouble(item.get("saleitemcash"))),
                text(row.findViewById(R.id.tvIMLcode)) + "|" + text(row.findViewById(R.id.tvIMLprice)) + "|" + text(row.findViewById(R.id.tvIMLamount)));
    }
}
