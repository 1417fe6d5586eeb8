package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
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
        assertEquals(2, list.getAdapter().getCount());
        RevenueTest.tap(list, 0);
        RevenueTest.tap(list, 1);
        double total = Double.parseDouble(office.rows("SELECT SUM(cashback) AS s FROM revenue WHERE cashbackstatus = '1'").get(0).get("s"));
        assertEquals(String.format("ยอดรวม %,.2f บาท", total), text(screen.findViewById(R.id.tvTFtotal)));
        fillTransfer(screen, R.id.edtTFdate, R.id.spTFbank, R.id.edtTFamount, R.id.imgTFslip, String.valueOf(total));
        screen.findViewById(R.id.btnTFOK).performClick();
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        clickPositive();
        assertEquals(menu.class.getName(), nextStarted().getComponent().getClassName());

        Map<String, String> stored = office.rows("SELECT id, date, bank, fee, registerby, slipimage2 FROM transfer ORDER BY id DESC").get(0);
        assertEquals(LocalDate.now() + "|2|0|1", stored.get("date") + "|" + stored.get("bank") + "|" + stored.get("fee") + "|" + stored.get("registerby"));
        assertTrue(office.stored(stored.get("slipimage2")).length > 0);
        assertEquals("2|" + stored.get("id"), String.join("|", office.rows("SELECT DISTINCT cashbackstatus, transferid FROM revenue WHERE transferid = ?",
                stored.get("id")).get(0).values()));
        assertEquals(3, ((ListView) start(checktransfer.class).findViewById(R.id.lvCTF)).getAdapter().getCount());
        assertEquals(0, ((ListView) start(transfer.class).findViewById(R.id.lvTF)).getAdapter().getCount());
    }

    /** Picks today, the second bank account and the amount, and takes a photo of the slip. */
    static void fillTransfer(Activity screen, int date, int bank, int amount, int slip, String value) throws Exception {
        RevenueTest.pickDate(screen.findViewById(date), LocalDate.now());
        ((Spinner) screen.findViewById(bank)).setSelection(2);
        ((EditText) screen.findViewById(amount)).setText(value);
        screen.findViewById(slip).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri file = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(Path.of(file.getPath()), office.stored("images/slip1b.png"));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
