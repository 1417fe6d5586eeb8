/*
 * Tests the main-stock screens against the back office. mainstock lists the items, importitem
 * collects import lines and saves them, and edititem changes an item. countmainstock records
 * counted amounts, and cutmainstock sets each ticked item's amount to its count. Rows are built
 * with a null convertView, and table state is read through office.rows. amounts gives a one-line
 * snapshot of each item's code and amount in id order, for comparison before and after each
 * action.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/** The main stock: see it, bring items in, edit items, count, cut. */
public class MainStockTest extends BackOfficeTestCase {

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static View row(ListView lv, int row) {
        // A null convertView builds a fresh row, so recycling cannot carry values over.
        return lv.getAdapter().getView(row, null, lv);
    }

    private static String cell(ListView lv, int row, int id) {
        return text((TextView) row(lv, row).findViewById(id));
    }

    private static void tap(ListView lv, int row) {
        // The row position is also passed as the item id.
        lv.performItemClick(row(lv, row), row, row);
    }

    private static String amounts() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each row prints as its value list, for example [IT-001, 40], so the expected strings
        // rely on the row map keeping the SELECT's column order.
        for (Map<String, String> item : office.rows("SELECT code, amount FROM item ORDER BY id")) sb.append(item.values()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void mainStockShowsTheSeededItemsWithCostAmountAndPicture() {
        ListView lv = start(mainstock.class).findViewById(R.id.lvMS);
        // Three items are seeded.
        assertEquals(3, lv.getAdapter().getCount());
        View first = row(lv, 0);
        assertEquals("IT-001", text((TextView) first.findViewById(R.id.tvIMLcode)));
        assertEquals("(สินค้าใส่เครื่องเล่น)", text((TextView) first.findViewById(R.id.tvIMLtype)));
        // The cost is shown with two decimals and the amount as a plain integer.
        assertEquals("50.00", text((TextView) first.findViewById(R.id.tvIMLprice)));
        assertEquals("40", text((TextView) first.findViewById(R.id.tvIMLamount)));
        assertNotNull(((ImageView) first.findViewById(R.id.imgIMLimage)).getDrawable());
        // The type label depends on the item's type; the third seeded item is of the for-sale
        // type.
        assertEquals("(สินค้าเพื่อขาย)", cell(lv, 2, R.id.tvIMLtype));
    }

    @Test
    public void aRowWhosePictureIsMissingDoesNotKeepTheRecycledRowsPicture() throws Exception {
        // Setting image1 to '0' gives item 2 no small picture.
        office.update("UPDATE item SET image1 = '0' WHERE id = 2");
        ListView lv = start(mainstock.class).findViewById(R.id.lvMS);
        // Row 0, built with its picture, is handed back as convertView for row 1, so any drawable
        // on it would be left over from row 0.
        View recycled = lv.getAdapter().getView(1, row(lv, 0), lv);
        assertNull(((ImageView) recycled.findViewById(R.id.imgIMLimage)).getDrawable());
    }

    @Test
    public void importANewItemAndAnAmountOfAnOldOne() throws Exception {
        importitem screen = start(importitem.class);
        ((Spinner) screen.findViewById(R.id.spIMsupplier)).setSelection(2);
        // The code "it-010 " is stored as IT-010: trimmed and upper-cased.
        type(screen, R.id.edtIMcode, "it-010 ");
        ((Spinner) screen.findViewById(R.id.spIMtype)).setSelection(2);
        type(screen, R.id.edtIMdescription, "ช็อกโกแลต");
        type(screen, R.id.edtIMunitprice, "12");
        type(screen, R.id.edtIMsaleprice, "20");
        screen.findViewById(R.id.imgIMitem).performClick();
        // Tapping the picture sets screen.file. The test writes picture bytes there and calls
        // onActivityResult with request code 135 directly, as if the camera had returned.
        Files.write(Path.of(screen.file.getPath()), office.stored("images/item3b.png"));
        screen.onActivityResult(135, Activity.RESULT_OK, null);
        type(screen, R.id.edtIMamount, "50");
        // addnew adds a line for the new item with amount 50. Then addold, with the amount set to
        // 10, opens a dialog of existing items, and tapping its first entry adds IT-001 with 10.
        screen.findViewById(R.id.btnIMaddnew).performClick();
        type(screen, R.id.edtIMamount, "10");
        screen.findViewById(R.id.btnIMaddold).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lvIMAOD), 0);
        ListView lines = screen.findViewById(R.id.lvIM);
        // The new item's line comes first and the existing item's line second.
        assertEquals("IT-010", cell(lines, 0, R.id.tvIMLcode));
        assertEquals("10", cell(lines, 1, R.id.tvIMLamount));

        screen.findViewById(R.id.btnIMsave).performClick();
        assertTrue(latestDialogText().startsWith("บันทึกข้อมูลสำเร็จเรียบร้อย|"));
        // A successful save empties the line list.
        assertEquals(0, lines.getAdapter().getCount());
        // IT-001 goes from 40 to 50 (40 + 10), the new IT-010 starts at 50, and the other items
        // are unchanged.
        assertEquals("[IT-001, 50] [IT-002, 25] [IT-003, 200] [IT-010, 50]", amounts());
        List<Map<String, String>> stored = office.rows("SELECT type, image1, image2 FROM item WHERE code = 'IT-010'");
        assertEquals("2", stored.get(0).get("type"));
        assertTrue(office.stored(stored.get(0).get("image2")).length > 0);
        // Supplier position 2 saves as supplier id 2, with one import row per line, two in all.
        assertEquals(2, office.rows("SELECT * FROM importitem WHERE supplierid = 2").size());

        ListView stock = start(mainstock.class).findViewById(R.id.lvMS);
        // In a reopened mainstock, IT-001 now shows 50 and the new item is listed last, at row 3.
        assertEquals("50", cell(stock, 0, R.id.tvIMLamount));
        assertEquals("IT-010", cell(stock, 3, R.id.tvIMLcode));
        assertEquals("50", cell(stock, 3, R.id.tvIMLamount));
    }

    @Test
    public void importWithoutAnAmountIsRefusedAndChangesNothing() throws Exception {
        importitem screen = start(importitem.class);
        ((Spinner) screen.findViewById(R.id.spIMsupplier)).setSelection(1);
        // Adding an existing item with no amount is refused before any item dialog opens, and
        // saving with no lines is refused next.
        screen.findViewById(R.id.btnIMaddold).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาใส่จำนวนสินค้า", latestDialogText());
        screen.findViewById(R.id.btnIMsave).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาเพิ่มรายการสินค้า", latestDialogText());
        assertEquals("[IT-001, 40] [IT-002, 25] [IT-003, 200]", amounts());
        // Neither refusal touched the stock amounts or wrote an import row.
        assertEquals(0, office.rows("SELECT * FROM importitem").size());
    }

    @Test
    public void editedSalePriceShowsInMainStock() throws Exception {
        edititem screen = start(edititem.class);
        tap(screen.findViewById(R.id.lvEI), 0);
        // Tapping a row shows the edit form; after the save is confirmed, the list is shown again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.svEIform).getVisibility());
        assertEquals("IT-001", text((TextView) screen.findViewById(R.id.edtEIcode)));
        type(screen, R.id.edtEIsaleprice, "120");
        screen.findViewById(R.id.btnEIsave).performClick();
        clickPositive();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lvEI).getVisibility());
        // A sale price of 120 is shown as 120.00.
        assertEquals("120.00", cell(start(mainstock.class).findViewById(R.id.lvMS), 0, R.id.tvIMLsaleprice));
        // The item's type and small picture keep their seeded values when the edit only changes
        // the price.
        assertEquals("[1, images/item1s.png]", office.rows("SELECT type, image1 FROM item WHERE id = 1").get(0).values().toString());
    }

    @Test
    public void countedQuantityIsStoredAndShownAfterReopening() throws Exception {
        countmainstock screen = start(countmainstock.class);
        ListView lv = screen.findViewById(R.id.lvCMS);
        // Row 1 is IT-002, which has 25 in stock.
        tap(lv, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtCMSDcount)).setText("23");
        dialog.findViewById(R.id.btnCMSDsave).performClick();
        // The counted value shows in the row before anything is saved.
        assertEquals("23", cell(lv, 1, R.id.tvCMSLVcountamount));
        screen.findViewById(R.id.btnCMSsave).performClick();
        assertTrue(latestDialogText().startsWith("บันทึกข้อมูลสำเร็จเรียบร้อย|"));
        // The regex strips the key names and braces from the printed rows, leaving item 2, its
        // stock amount of 25 at the time of counting, and the count of 23.
        assertEquals("[2, 25, 23]", office.rows("SELECT itemid, amount, countamount FROM stockcount").toString().replaceAll("[a-z]+=|\\{|\\}", ""));

        ListView reopened = start(countmainstock.class).findViewById(R.id.lvCMS);
        assertEquals("23", cell(reopened, 1, R.id.tvCMSLVcountamount));
        // An item that was not counted shows an empty count.
        assertEquals("", cell(reopened, 0, R.id.tvCMSLVcountamount));
    }

    @Test
    public void cutMakesTheTickedItemsAmountEqualItsCount() throws Exception {
        // Two counts are seeded directly: item 2 counted 23 against 25, and item 3 counted 190
        // against 200.
        office.update("INSERT INTO stockcount (itemid, amount, countamount, registerby, registerdate) VALUES (2, 25, 23, '1', CURRENT_DATE), (3, 200, 190, '1', CURRENT_DATE)");
        cutmainstock screen = start(cutmainstock.class);
        ListView lv = screen.findViewById(R.id.lvCUTM);
        // Only items that have a count are listed.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("23", cell(lv, 0, R.id.tvCUTMLVbranchamount));
        tap(lv, 0);
        // Tapping a row shows its tick mark.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.imgCUTMLVcheck).getVisibility());
        screen.findViewById(R.id.btnCUTMOK).performClick();
        assertTrue(latestDialogText().startsWith("บันทึกข้อมูลสำเร็จเรียบร้อย|"));
        // Only item 2 was ticked, so IT-002 becomes 23 while IT-003 stays at 200 despite its count
        // of 190.
        assertEquals("[IT-001, 40] [IT-002, 23] [IT-003, 200]", amounts());
    }

    @Test
    public void cutWithNothingTickedIsRefused() throws Exception {
        office.update("INSERT INTO stockcount (itemid, amount, countamount, registerby, registerdate) VALUES (2, 25, 23, '1', CURRENT_DATE)");
        cutmainstock screen = start(cutmainstock.class);
        ListView lv = screen.findViewById(R.id.lvCUTM);
        tap(lv, 0);
        // A second tap on the same row removes the tick, so nothing is selected.
        tap(lv, 0);
        screen.findViewById(R.id.btnCUTMOK).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาเลือกรายการที่จะตัดสต็อก", latestDialogText());
        assertEquals("[IT-001, 40] [IT-002, 25] [IT-003, 200]", amounts());
    }
}
