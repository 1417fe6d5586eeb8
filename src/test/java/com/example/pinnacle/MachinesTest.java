/*
 * Exercises the machine screens against the test back office. machinepage lists a branch's
 * machines, machine_insert adds one, machine_edit changes one, and machinepage and
 * machine_warehouse move machines between a branch and the warehouse list. The screens read their
 * context from global singletons such as the chosen menu code, branch id, index, name and machine
 * id, so each test sets these before start. office seeds the data, answers SQL for checks and,
 * through office.down, makes a given path fail to drive the failure cases. A screen that hands off
 * is checked through nextStarted and then started again by the test, because Robolectric only
 * records a started intent.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RadioGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

public class MachinesTest extends BackOfficeTestCase {

    /** Opens machinepage as selectbranch does after menu's machine button (code "1"). */
    private static machinepage openBranch(String id, String name) {
        // All four values must be set before start because machinepage is built from them; only
        // the id and name vary between tests.
        globalChooseID.getInstance().setData("1");
        globalBranchIndex.getInstance().setData("0");
        globalBranchID.getInstance().setData(id);
        globalBranchName.getInstance().setData(name);
        return start(machinepage.class);
    }

    /** A row's number, code, type and install date as shown. */
    private static String row(ListView lv, int i) {
        // Passing null as convertView builds a fresh row, so the text comes only from item i and
        // not from a reused view.
        View r = lv.getAdapter().getView(i, null, lv);
        // Joining with "|" lets a whole row be compared in one assertion, for example
        // "1|BN-001|(ตู้แลกเหรียญ)|1/5/2018".
        return text((TextView) r.findViewById(R.id.txtMachineNo)) + "|" + text((TextView) r.findViewById(R.id.txtCode)) + "|"
                + text((TextView) r.findViewById(R.id.txtType)) + "|" + text((TextView) r.findViewById(R.id.txtInstallDate));
    }

    @Test
    public void branchListShowsCodeTypeAndPictureThatOpensLarge() throws Exception {
        machinepage screen = openBranch("1", "สาขาบางนา");
        assertEquals("สาขา สาขาบางนา", text((TextView) screen.findViewById(R.id.tvMachinePage)));
        // Branch 1 is seeded with two machines.
        assertEquals("2", text((TextView) screen.findViewById(R.id.tvMachineTotal)));
        ListView lv = screen.findViewById(R.id.lvMachineList);
        assertEquals("1|BN-001|(ตู้แลกเหรียญ)|1/5/2018", row(lv, 0));
        assertEquals("2|BN-002|(เครื่องเล่นเกมวัยรุ่น)|1/5/2018", row(lv, 1));
        ImageView thumb = lv.getAdapter().getView(0, null, lv).findViewById(R.id.imgMachineImage);
        // The list thumbnail is the small stored picture, 32 pixels wide, while the dialog opened
        // by tapping it shows the larger one, 64 wide.
        assertEquals(32, width(thumb));
        thumb.performClick();
        ImageView large = ShadowDialog.getLatestDialog().findViewById(R.id.imgMID);
        // The enlarged picture loads asynchronously, so the test waits for a drawable before
        // measuring it.
        idleUntil(() -> large.getDrawable() != null);
        assertEquals(64, width(large));
        assertEquals(ImageView.ScaleType.MATRIX, large.getScaleType());
    }

    /** A machine whose thumbnail fails to download shows none, not the picture of the row it recycles. */
    @Test
    public void recycledRowWithFailedThumbnailShowsNoPicture() {
        ListView lv = openBranch("1", "สาขาบางนา").findViewById(R.id.lvMachineList);
        // Row 0 is built first with its thumbnail loaded, and that view is then handed back as
        // convertView for row 1.
        View recycled = lv.getAdapter().getView(0, null, lv);
        // Row 1's small picture is made to fail, so any drawable left on the recycled view could
        // only be row 0's.
        office.down("images/machine2s.png");
        ImageView thumb = lv.getAdapter().getView(1, recycled, lv).findViewById(R.id.imgMachineImage);
        assertEquals(null, thumb.getDrawable());
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /** A picture of the given size written to a file, as a camera or gallery leaves it. */
    private static File picture(File file, int w, int h) throws Exception {
        // The bitmap is filled with one colour and saved as lossless PNG, so decoding it later
        // gives back exactly w by h.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the gallery button and returns a picked picture's Uri with RESULT_OK. */
    private static void pickFromGallery(Activity screen, View button, int w, int h) throws Exception {
        button.performClick();
        // The gallery tap must start an ACTION_PICK activity for result, and the recorded intent
        // is reused so that receiveResult answers that request.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = picture(new File(screen.getCacheDir(), "picked.png"), w, h);
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The shadow resolver serves the picked file's bytes for this Uri, so the screen can open
        // the returned Uri as a real gallery result.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Taps the picture, lets the camera write the file it was given and return RESULT_OK. (Robolectric's
     * MediaStore.Images.Media.getBitmap answers a 100 x 100 stand-in bitmap whatever the file holds.)
     */
    private static void takePhoto(Activity screen, View picture) throws Exception {
        picture.performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the file the screen itself put in EXTRA_OUTPUT, as a camera app
        // would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), 800, 600);
        // The camera returns no data intent, so the screen has to read the file it chose.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Fills machine_insert's form except what the flags leave out. */
    private static machine_insert fillInsert(String code, boolean photo) throws Exception {
        machine_insert screen = start(machine_insert.class);
        ((EditText) screen.findViewById(R.id.edtMachineCode)).setText(code);
        ((Spinner) screen.findViewById(R.id.spMachineType)).setSelection(6);
        // The date 2024, 3, 5 is stored as 2024-03-05.
        TokenTest.pickDate(screen.findViewById(R.id.edtMachineStartDate), 2024, 3, 5);
        // Without a photo the form has no picture, which the refusal test relies on.
        if (photo) pickFromGallery(screen, screen.findViewById(R.id.btnMIgallery), 400, 300);
        ((EditText) screen.findViewById(R.id.edtMachineMeterValue)).setText("1000");
        ((EditText) screen.findViewById(R.id.edtMachineUnitsale)).setText("10");
        ((EditText) screen.findViewById(R.id.edtMCGP)).setText("20");
        ((EditText) screen.findViewById(R.id.edtMCGPWHT)).setText("3");
        ((EditText) screen.findViewById(R.id.edtMCRENT)).setText("0");
        ((EditText) screen.findViewById(R.id.edtMCRENTWHT)).setText("0");
        ((RadioGroup) screen.findViewById(R.id.rdgCashCollect)).check(R.id.rdCoin);
        ((RadioGroup) screen.findViewById(R.id.rdgMCGPVATtype)).check(R.id.rdMCGPVAT2);
        // idle lets the gallery result and the input be processed before the caller taps save.
        idle();
        return screen;
    }

    /** Waits for BackgroundWorker's success alert, closes it and checks that machinepage comes next. */
    private static void savedThenMachinePage() throws Exception {
        // Other dialogs may be up while saving, so the wait is for an AlertDialog whose text
        // starts with the success title.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestDialogText().startsWith("บันทึกข้อมูลสำเร็จเรียบร้อย|"));
        clickPositive();
        // machinepage is started only after the success alert is closed.
        assertEquals(machinepage.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void addStoresMachineWithPictureUnderBranchAndListsIt() throws Exception {
        globalBranchID.getInstance().setData("1");
        // The code " bn 3 " is stored as "BN3": every space is removed, including the inner one,
        // and the letters are upper-cased.
        machine_insert screen = fillInsert(" bn 3 ", true);
        screen.findViewById(R.id.btnMachineInsertion).performClick();
        savedThenMachinePage();
        Map<String, String> m = office.rows("SELECT * FROM machine WHERE code = 'BN3'").get(0);
        // The columns are joined in a fixed order, so one string checks every field the form set
        // and the defaults the screen adds, such as service "1", status "1" and registerby "1".
        assertEquals("6|1|2024-03-05|0|1|0|0|1000|10|20|2|3|0||0|1|1", String.join("|", m.get("type"), m.get("branch"), m.get("startdate"),
                m.get("cashcollect"), m.get("service"), m.get("frombranch"), m.get("fromdate"), m.get("metervalue"), m.get("unitsale"),
                m.get("gp"), m.get("gpvattype"), m.get("gpwht"), m.get("rent"), m.get("rentvattype"), m.get("rentwht"), m.get("status"),
                m.get("registerby")));
        // image1 is the small copy and image2 the large one; the 400 x 300 picked picture keeps
        // its width of 400 in image2 and is scaled to 100 wide in image1.
        byte[] small = office.stored(m.get("image1")), big = office.stored(m.get("image2"));
        assertEquals(100, BitmapFactory.decodeByteArray(small, 0, small.length).getWidth());
        assertEquals(400, BitmapFactory.decodeByteArray(big, 0, big.length).getWidth());
        ListView lv = openBranch("1", "สาขาบางนา").findViewById(R.id.lvMachineList);
        // The new machine is the third row and is numbered 3. Its start date 2024-03-05 is shown
        // as 5/3/2024: day, month, year without zero padding.
        assertEquals("3|BN3|(ตู้คีบตุ๊กตา)|5/3/2024", row(lv, 2));
        assertEquals(100, width(lv.getAdapter().getView(2, null, lv).findViewById(R.id.imgMachineImage)));
    }

    @Test
    public void addWithoutCodeOrPictureIsRefusedAndNothingStored() throws Exception {
        globalBranchID.getInstance().setData("1");
        // The blank code is refused first, even though a picture was picked. The second attempt
        // has a code but no picture and is refused for the picture.
        fillInsert("  ", true).findViewById(R.id.btnMachineInsertion).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาใส่รหัสเครื่อง", latestDialogText());
        fillInsert("BN-009", false).findViewById(R.id.btnMachineInsertion).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาถ่ายภาพเครื่องเล่น", latestDialogText());
        idle();
        // The table was seeded with six machines, so a count of six shows that neither refused
        // attempt stored a row.
        assertEquals("6", office.rows("SELECT COUNT(*) AS n FROM machine").get(0).get("n"));
    }

    /** Taps a list row and then a button of the dialog the row opens. */
    private static void tapRow(ListView lv, int i, int button) {
        // The item is clicked with a fresh row view and its position as id, which opens that row's
        // choice dialog.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void editChangesFieldsAndPictureAndListShowsIt() throws Exception {
        // The edit choice only records the intent for machine_edit, so the test starts the screen
        // itself with the context the choice left.
        tapRow(openBranch("1", "สาขาบางนา").findViewById(R.id.lvMachineList), 0, R.id.btnMachineEditChoose);
        assertEquals(machine_edit.class.getName(), nextStarted().getComponent().getClassName());
        machine_edit screen = start(machine_edit.class);
        EditText code = screen.findViewById(R.id.edtMachineCodeEdit);
        Spinner type = screen.findViewById(R.id.spMachineTypeEdit);
        // The edit form shows the start date zero-padded as 01/05/2018, unlike the list, and
        // selects type position 1 for this machine.
        assertEquals("BN-001|01/05/2018|1", text(code) + "|" + text((TextView) screen.findViewById(R.id.edtMachineStartDateEdit))
                + "|" + type.getSelectedItemPosition());
        // "bn-001 x" is saved as "BN-001X", normalised the same way as when adding.
        code.setText("bn-001 x");
        type.setSelection(7);
        ((EditText) screen.findViewById(R.id.edtMEGP)).setText("25");
        // Robolectric's getBitmap returns a 100 x 100 bitmap here, which is why the saved
        // thumbnail comes out 100 wide.
        takePhoto(screen, screen.findViewById(R.id.imgMachineEdit));
        idle();
        screen.findViewById(R.id.btnMachineEditConfirm).performClick();
        savedThenMachinePage();
        ListView lv = openBranch("1", "สาขาบางนา").findViewById(R.id.lvMachineList);
        // Type position 7 now shows its own label in the row, while the install date is unchanged.
        assertEquals("1|BN-001X|(เครื่องเล่น VR)|1/5/2018", row(lv, 0));
        assertEquals(100, width(lv.getAdapter().getView(0, null, lv).findViewById(R.id.imgMachineImage)));
        assertEquals("25", office.rows("SELECT gp FROM machine WHERE id = 1").get(0).get("gp"));
    }

    /**
     * machine_edit when a download fails: a picture that doesn't come asks for a new one at save, and
     * a record that doesn't load closes the screen.
     */
    @Test
    public void editAsksForPictureOrClosesWhenLoadingFails() throws Exception {
        globalBranchID.getInstance().setData("1");
        globalMachineID.getInstance().setData("1");
        // Failing the record's large picture leaves the edit screen with no picture, so saving
        // asks for a photo as if none had been taken.
        office.down(office.rows("SELECT image2 FROM machine WHERE id = 1").get(0).get("image2"));
        machine_edit screen = start(machine_edit.class);
        screen.findViewById(R.id.btnMachineEditConfirm).performClick();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาถ่ายภาพเครื่องเล่น", latestDialogText());
        // Once the record reader fails, a freshly started machine_edit shows a toast and finishes.
        office.down("machine_idreader.php");
        screen = start(machine_edit.class);
        assertEquals("ไม่สามารถเชื่อมต่อฐานข้อมูลได้", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** A warehouse row's code and the two history lines. */
    private static String warehouseRow(ListView lv, int i) {
        // Built from a fresh row, like row(), so recycling plays no part.
        View r = lv.getAdapter().getView(i, null, lv);
        return text((TextView) r.findViewById(R.id.txtCode2)) + "|" + text((TextView) r.findViewById(R.id.txtFromBranch)) + "|"
                + text((TextView) r.findViewById(R.id.txtFromDate));
    }

    @Test
    public void machineMovedToWarehouseLeavesBranchAndShowsWhereFrom() throws Exception {
        machinepage screen = openBranch("1", "สาขาบางนา");
        ListView lv = screen.findViewById(R.id.lvMachineList);
        // The delete choice moves the machine to the warehouse instead of removing the record, and
        // the success dialog's message part is empty.
        tapRow(lv, 0, R.id.btnMachineDeleteChoose);
        assertEquals("บันทึกข้อมูลเข้าคลังสินค้าเรียบร้อย|", latestDialogText());
        clickPositive();
        // After the move the list reloads: the total drops to 1 and the remaining machine is
        // renumbered 1.
        assertEquals("1", text((TextView) screen.findViewById(R.id.tvMachineTotal)));
        assertEquals("1|BN-002|(เครื่องเล่นเกมวัยรุ่น)|1/5/2018", row(lv, 0));
        screen.findViewById(R.id.btnMachineWarehouse).performClick();
        assertEquals(machine_warehouse.class.getName(), nextStarted().getComponent().getClassName());
        ListView warehouse = start(machine_warehouse.class).findViewById(R.id.lvMachineWarehouse);
        assertEquals(2, warehouse.getAdapter().getCount());
        // The move records the current date, so the expected text is built from the clock in the
        // same d/M/yyyy form the row uses.
        String today = new java.text.SimpleDateFormat("d/M/yyyy").format(new java.util.Date());
        // The row names the branch the machine came from, with its location in brackets, and is
        // listed ahead of the seeded warehouse machine.
        assertEquals("BN-001|ยกจากสาขาบางนา (ห้างบางนา ชั้น 3)|ยกเมื่อ " + today, warehouseRow(warehouse, 0));
        assertEquals("WH-001|ยกจากสาขาเชียงใหม่ (เซ็นทรัลเชียงใหม่ ชั้น 2)|ยกเมื่อ 5/3/2024", warehouseRow(warehouse, 1));
    }

    @Test
    public void warehouseMachinePlacedInBranchShowsInItsList() throws Exception {
        // machine_warehouse places the chosen machine into the branch held in globalBranchID, here
        // branch 3.
        globalBranchID.getInstance().setData("3");
        machine_warehouse screen = start(machine_warehouse.class);
        ListView warehouse = screen.findViewById(R.id.lvMachineWarehouse);
        // The warehouse is seeded with one machine.
        assertEquals(1, warehouse.getAdapter().getCount());
        tapRow(warehouse, 0, R.id.btnWarehouseMachineConfirm);
        assertEquals("ย้ายเครื่องเล่นเข้าสาขาเรียบร้อย|", latestDialogText());
        clickPositive();
        // The warehouse list reloads after placing, and it is now empty.
        assertEquals(0, warehouse.getAdapter().getCount());
        screen.findViewById(R.id.btnWarehouseListBack).performClick();
        assertEquals(machinepage.class.getName(), nextStarted().getComponent().getClassName());
        machinepage branch = openBranch("3", "สาขาหาดใหญ่");
        assertEquals("2", text((TextView) branch.findViewById(R.id.tvMachineTotal)));
        // The placed machine comes second in branch 3 and keeps its install date of 1/6/2017.
        assertEquals("2|WH-001|(ตู้คีบตุ๊กตา)|1/6/2017", row(branch.findViewById(R.id.lvMachineList), 1));
    }

    /** A move whose list reload fails clears the list, rather than showing the list from before the move. */
    @Test
    public void failedReloadAfterMoveClearsTheList() throws Exception {
        ListView lv = openBranch("1", "สาขาบางนา").findViewById(R.id.lvMachineList);
        // Failing the branch reader means the reload after the move cannot succeed.
        office.down("machine_reader.php");
        tapRow(lv, 0, R.id.btnMachineDeleteChoose);
        clickPositive();
        // A null adapter shows the list was cleared rather than left showing the machines from
        // before the move.
        assertEquals(null, lv.getAdapter());
        globalBranchID.getInstance().setData("3");
        ListView warehouse = start(machine_warehouse.class).findViewById(R.id.lvMachineWarehouse);
        // The same check for the warehouse screen, with its reader failing before the placement.
        office.down("machine_warehouse.php");
        tapRow(warehouse, 0, R.id.btnWarehouseMachineConfirm);
        clickPositive();
        assertEquals(null, warehouse.getAdapter());
    }

    /** A machine that is no longer in the branch when the move is sent: the failure shows and the list reloads. */
    @Test
    public void moveOfMachineNoLongerInBranchFails() throws Exception {
        machinepage screen = openBranch("1", "สาขาบางนา");
        // Machine 1 is moved to branch 2 behind the screen, so the list still shows it, but the
        // move request no longer finds it in branch 1.
        office.update("UPDATE machine SET branch = '2' WHERE id = 1");
        tapRow(screen.findViewById(R.id.lvMachineList), 0, R.id.btnMachineDeleteChoose);
        assertEquals("การบันทึกข้อมูลล้มเหลว|ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล", latestDialogText());
        clickPositive();
        // The list still reloads after the failure and now counts only the machine left in branch
        // 1.
        assertEquals("1", text((TextView) screen.findViewById(R.id.tvMachineTotal)));
        // There is still exactly one machine with branch '0' and a nonzero type, as seeded, so the
        // failed move added none.
        assertEquals("1", office.rows("SELECT COUNT(*) AS n FROM machine WHERE branch = '0' AND type <> '0'").get(0).get("n"));
    }
}
