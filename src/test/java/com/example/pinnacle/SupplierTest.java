/*
 * Exercises the insert screens for suppliers, trade names and bank accounts by typing into their
 * fields, pressing the insert button and reading the alert that follows. Alert text is compared as
 * a title and a message joined by a vertical bar. List rows are rebuilt from each adapter, and
 * stored rows are counted with SQL through the office helper. A successful insert is checked in
 * the list and, for trade names, also through the reader endpoint. Duplicate, empty and untyped
 * input must be refused, with nothing stored.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Suppliers, trade names and bank accounts. */
public class SupplierTest extends BackOfficeTestCase {

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * An id of 0 means the row view is itself the TextView, as in the trade-name list.
     */
    private static String cell(Activity screen, int list, int row, int id) {
        ListView lv = screen.findViewById(list);
        View view = lv.getAdapter().getView(row, null, lv);
        return text((TextView) (id == 0 ? view : view.findViewById(id)));
    }

    /**
     * Parses the first column of the first row. A query returning no rows or a non-numeric value
     * throws.
     */
    private static int count(String sql) throws Exception {
        return Integer.parseInt(office.rows(sql).get(0).values().iterator().next());
    }

    @Test
    public void addSupplierListsItAndRefusesTheSameNameAgain() throws Exception {
        suppliername screen = start(suppliername.class);
        // The same values are submitted twice. The first pass must succeed and list the supplier;
        // the second must hit the duplicate-name check.
        for (int attempt = 0; attempt < 2; attempt++) {
            type(screen, R.id.edtSupplierName, "บริษัท ตุ๊กตาสยาม จำกัด");
            type(screen, R.id.edtSupplierContactName, "คุณมาลี");
            type(screen, R.id.edtSupplierContactPhone, "029998888");
            screen.findViewById(R.id.btnSupplierNameInsert).performClick();
            if (attempt == 0) {
                // Only the title part is fixed; the message after the bar is not checked.
                assertTrue(latestDialogText().startsWith("บันทึกข้อมูลสำเร็จเรียบร้อย|"));
                // Dismisses the success alert before the list is read.
                clickPositive();
                // The new supplier appears as the third row, at index 2.
                assertEquals("บริษัท ตุ๊กตาสยาม จำกัด", cell(screen, R.id.lvSupplierName, 2, R.id.tvSupplierName));
                assertEquals("029998888", cell(screen, R.id.lvSupplierName, 2, R.id.tvSupplierContactPhone));
            }
        }
        assertEquals("การบันทึกข้อมูลล้มเหลว|ชื่อซ้ำกับรายชื่อที่มีอยู่แล้ว", latestDialogText());
        // Exactly one stored row proves that the second press wrote nothing.
        assertEquals(1, count("SELECT COUNT(*) FROM supplier WHERE name = 'บริษัท ตุ๊กตาสยาม จำกัด' AND contactperson = 'คุณมาลี'"));
    }

    @Test
    public void addTradeNameListsItAndRevenuesReaderReturnsIt() throws Exception {
        tradename_manage screen = start(tradename_manage.class);
        type(screen, R.id.edtTMname, "ร้านน้ำแข็งเย็นใจ");
        screen.findViewById(R.id.btnTMinsert).performClick();
        clickPositive();
        // The new trade name is the fourth row, read with id 0.
        assertEquals("ร้านน้ำแข็งเย็นใจ", cell(screen, R.id.lvTM, 3, 0));
        // Reads the reader endpoint directly so the new row is checked as served: id 4 follows the
        // three rows listed before it.
        try (InputStream in = new URL("http://backoffice.example/tradename_reader.php").openStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The reply is passed as the assertion message, so a failure shows what was served.
            assertTrue(reply, reply.contains("{\"id\":\"4\",\"name\":\"ร้านน้ำแข็งเย็นใจ\"}"));
        }
        // The same name again is refused.
        type(screen, R.id.edtTMname, "ร้านน้ำแข็งเย็นใจ");
        screen.findViewById(R.id.btnTMinsert).performClick();
        assertEquals("การบันทึกข้อมูลล้มเหลว|ชื่อซ้ำกับรายชื่อที่มีอยู่แล้ว", latestDialogText());
    }

    @Test
    public void addBankAccountListsItWithItsTypeLabel() {
        bankmanage screen = start(bankmanage.class);
        type(screen, R.id.edtBMcallname, "BBL-1");
        type(screen, R.id.edtBMname, "ธนาคารกรุงเทพ");
        type(screen, R.id.edtBMaccountname, "บริษัท พินนาเคิล จำกัด");
        type(screen, R.id.edtBMaccountnumber, "555-1-23456-7");
        ((Spinner) screen.findViewById(R.id.spBMaccounttype)).setSelection(3);
        // Spinner selection callbacks are posted, so the looper runs before insert to let position
        // 3 reach the screen. That position yields the type label checked below.
        idle();
        screen.findViewById(R.id.btnBMinsert).performClick();
        clickPositive();
        assertEquals("BBL-1", cell(screen, R.id.lvBM, 2, R.id.tvBankCallName));
        assertEquals("555-1-23456-7", cell(screen, R.id.lvBM, 2, R.id.tvBankAccountNumber));
        assertEquals("บัญชีฝากประจำ", cell(screen, R.id.lvBM, 2, R.id.tvBankAccountType));
    }

    @Test
    public void emptyNamesAreRefusedAndNothingIsStored() throws Exception {
        start(suppliername.class).findViewById(R.id.btnSupplierNameInsert).performClick();
        assertEquals("ข้อมูลไม่ครบถ้วน|กรุณาใส่ชื่อซัพพลายเออร์", latestDialogText());
        tradename_manage trade = start(tradename_manage.class);
        // A name of only spaces is refused as empty.
        type(trade, R.id.edtTMname, "   ");
        trade.findViewById(R.id.btnTMinsert).performClick();
        assertEquals("ข้อมูลไม่ครบถ้วน|กรุณาใส่ชื่อทางการค้า", latestDialogText());
        // With every bank field empty, the short account name is the first field reported.
        start(bankmanage.class).findViewById(R.id.btnBMinsert).performClick();
        assertEquals("ข้อมูลไม่ครบถ้วน|กรุณาใส่ชื่อย่อบัญชี", latestDialogText());
        // The three tables together hold 7 rows before the test, so any row stored by the refused
        // inserts would raise the sum.
        assertEquals(7, count("SELECT (SELECT COUNT(*) FROM supplier) + (SELECT COUNT(*) FROM tradename) + (SELECT COUNT(*) FROM bank)"));
    }

    @Test
    public void bankAccountWithoutTypeIsRefused() throws Exception {
        bankmanage screen = start(bankmanage.class);
        type(screen, R.id.edtBMcallname, "BBL-1");
        type(screen, R.id.edtBMname, "ธนาคารกรุงเทพ");
        type(screen, R.id.edtBMaccountname, "บริษัท พินนาเคิล จำกัด");
        type(screen, R.id.edtBMaccountnumber, "555-1-23456-7");
        // Every text field is filled but the type spinner is left untouched, so only the missing
        // type is reported.
        screen.findViewById(R.id.btnBMinsert).performClick();
        assertEquals("ข้อมูลไม่ครบถ้วน|กรุณาเลือกประเภทบัญชี", latestDialogText());
        // The bank table keeps its 2 rows.
        assertEquals(2, count("SELECT COUNT(*) FROM bank"));
    }
}
