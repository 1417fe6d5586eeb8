package com.example.pinnacle;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

/** Checking returned-cash transfers (menu btnTFcheck). */
public class CheckTransferTest extends BackOfficeTestCase {

    @Test
    public void aTickedTransferIsCheckedAndLeavesTheList() throws Exception {
        checktransfer screen = start(checktransfer.class);
        ListView list = screen.findViewById(R.id.lvCTF);
        assertEquals(2, list.getAdapter().getCount());
        screen.findViewById(R.id.btnCTFOK).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาเลือกรายการที่จะตรวจสอบ", latestDialogText());

        String amount = office.rows("SELECT amount FROM transfer WHERE id = 2").get(0).get("amount");
        assertEquals(String.format("%,.2f", Double.parseDouble(amount)),
                text(list.getAdapter().getView(0, null, list).findViewById(R.id.tvCTFamount)));
        RevenueTest.tap(list, 0);
        screen.findViewById(R.id.btnCTFOK).performClick();
        assertEquals("บันทึกข้อมูลเรียบร้อย|", latestDialogText());
        assertEquals("2|1", String.join("|", office.rows("SELECT status, checkby FROM transfer WHERE id = 2").get(0).values()));
        assertEquals("3", office.rows("SELECT DISTINCT cashbackstatus FROM revenue WHERE transferid = 2").get(0).get("cashbackstatus"));
        clickPositive();
        assertEquals(menu.class.getName(), nextStarted().getComponent().getClassName());

        ListView again = start(checktransfer.class).findViewById(R.id.lvCTF);
        assertEquals(1, again.getAdapter().getCount());
    }
}
