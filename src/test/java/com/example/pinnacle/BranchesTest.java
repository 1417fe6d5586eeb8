/*
 * Drives the branch screens against the back office, which starts with three branches: the list
 * opened from the menu, registering a branch, editing one, removing one, and an edit whose loading
 * fails. Rows are compared as one joined string of six columns, with the year count that depends
 * on today masked out. Saves pass a confirm dialog and then wait for the result dialog, after
 * which the tests read rows straight from the back office to see what was stored.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class BranchesTest extends BackOfficeTestCase {

    /** The branch list as the menu's branch button opens it. */
    private static branchmanage list() {
        // The menu only asks for branchmanage; the test checks that request and then starts the
        // screen itself.
        start(menu.class).findViewById(R.id.button7).performClick();
        assertEquals(branchmanage.class.getName(), nextStarted().getComponent().getClassName());
        return start(branchmanage.class);
    }

    /** One row of the list: number, name, description, contract, zone and PC salary; years as "n", as they follow today. */
    private static String row(branchmanage screen, int i) {
        ListView list = screen.findViewById(R.id.lvBM);
        // Each row is built from the adapter, so rows off screen can be read too.
        View row = list.getAdapter().getView(i, null, list);
        String text = "";
        for (int id : new int[]{R.id.tvBLV2no, R.id.tvBLV2name, R.id.tvBLV2description, R.id.tvBLV2contract, R.id.tvBLV2zone, R.id.tvBLV2pcsalary}) {
            text += (text.isEmpty() ? "" : " | ") + text((TextView) row.findViewById(id));
        }
        // Masks the contract's remaining years, which change with today's date: 2.95 ปี and
        // -1,204.50 ปี both become n ปี.
        return text.replaceAll("-?[\\d,]*\\.\\d\\d ปี", "n ปี");
    }

    private static String count(branchmanage screen) {
        return text((TextView) screen.findViewById(R.id.tvBMamount));
    }

    /** Taps a row and presses a button of the branch dialog. */
    private static void choose(branchmanage screen, int i, int button) {
        ListView list = screen.findViewById(R.id.lvBM);
        // The tap opens the branch dialog, and the button is pressed on the latest dialog, which
        // is that one.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    private static void type(android.app.Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static void pick(android.app.Activity screen, int id, int year, int month, int day) {
        screen.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is taken one-based and handed to the picker zero-based, so a month of 3 selects
        // the third month.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Presses save, confirms, and waits for the worker's answer. */
    private static void save(android.app.Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // The confirm dialog is kept so that the wait ends only when the worker's result dialog
        // replaces it.
        AlertDialog confirm = latestDialog();
        clickPositive();
        idleUntil(() -> latestDialog() != confirm);
    }

    @Test
    public void theBranchButtonListsTheBranches() {
        branchmanage screen = list();
        // The seed holds three branches; rows 0 and 1 cover a company contract with an end date
        // and a branch with no contract.
        assertEquals("จำนวน 3 สาขา", count(screen));
        assertEquals("1 | สาขาบางนา | ห้างบางนา ชั้น 3 | สัญญาบริษัท (30/04/2027 n ปี) | เขต 1 | เงินเดือนพีซี 12,000", row(screen, 0));
        assertEquals("2 | สาขาเชียงใหม่ | เซ็นทรัลเชียงใหม่ ชั้น 2 | ไม่มีสัญญา | เขต 2 | เงินเดือนพีซี 10,000", row(screen, 1));
    }

    @Test
    public void aRegisteredBranchIsStoredAndListed() throws Exception {
        branch_register screen = start(branch_register.class);
        type(screen, R.id.edtBranch, "สาขาขอนแก่น");
        type(screen, R.id.edtDescription, "เซ็นทรัลขอนแก่น ชั้น 1");
        pick(screen, R.id.edtStartService, 2024, 3, 5);
        pick(screen, R.id.edtEndContract, 2030, 3, 4);
        ((RadioGroup) screen.findViewById(R.id.rdgZone)).check(R.id.rdZone4);
        ((Spinner) screen.findViewById(R.id.spRegion)).setSelection(4);
        ((Spinner) screen.findViewById(R.id.spCluster)).setSelection(3);
        ((Spinner) screen.findViewById(R.id.spContract)).setSelection(1);
        // Lets the spinner selection listeners run before the remaining fields are typed.
        idle();
        type(screen, R.id.edtArea, "90");
        type(screen, R.id.edtDEPOSIT, "40000");
        type(screen, R.id.edtDEPOSITVAT, "1");
        ((RadioGroup) screen.findViewById(R.id.rdgGPVATtype)).check(R.id.rdGPVAT2);
        ((RadioGroup) screen.findViewById(R.id.rdgRENTVATtype)).check(R.id.rdRENTVAT1);
        // All six GP and rent fields get 0 first, then GP is set to 25.
        for (int id : new int[]{R.id.edtGP, R.id.edtIGP, R.id.edtGPWHT, R.id.edtGPmin, R.id.edtRENT, R.id.edtRENTWHT}) type(screen, id, "0");
        type(screen, R.id.edtGP, "25");
        type(screen, R.id.edtELEC, "3000");
        type(screen, R.id.edtOTHER, "500");
        type(screen, R.id.edtCOPYRIGHT, "200");
        type(screen, R.id.edtPOLICE, "100");
        save(screen, R.id.btnBranchInsert);
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        clickPositive();
        assertEquals(branchmanage.class.getName(), nextStarted().getComponent().getClassName());
        Map<String, String> stored = office.rows("SELECT * FROM branch WHERE id = 4").get(0);
        // The stored dates are year first, and each spinner position is stored as given: region 4,
        // cluster 3, contract 1; zone 4 comes from the fourth radio button and registerby is the 1
        // set before each test.
        assertEquals("2024-03-05 2030-03-04 4 4 3 0 1 2 1 0 1", String.join(" ", stored.get("startservicedate"), stored.get("endcontractdate"),
                stored.get("zone"), stored.get("region"), stored.get("cluster"), stored.get("partner"), stored.get("contract"),
                stored.get("gpvattype"), stored.get("rentvattype"), stored.get("salary"), stored.get("registerby")));
        branchmanage list = start(branchmanage.class);
        assertEquals("จำนวน 4 สาขา", count(list));
        // The new branch is row 3, and its PC salary shows as 0, matching the stored salary of 0.
        assertEquals("4 | สาขาขอนแก่น | เซ็นทรัลขอนแก่น ชั้น 1 | สัญญาบริษัท (04/03/2030 n ปี) | เขต 4 | เงินเดือนพีซี 0", row(list, 3));
    }

    @Test
    public void aFormWithoutBranchNameStoresNothing() throws Exception {
        branch_register screen = start(branch_register.class);
        type(screen, R.id.edtDescription, "เซ็นทรัลขอนแก่น ชั้น 1");
        screen.findViewById(R.id.btnBranchInsert).performClick();
        // This press is on the confirm dialog; the missing name is reported only after it, and the
        // branch count stays at 3.
        clickPositive();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาใส่ชื่อสาขา", latestDialogText());
        assertEquals("3", office.rows("SELECT COUNT(*) AS n FROM branch").get(0).get("n"));
    }

    @Test
    public void anEditedFieldIsStoredAndListed() throws Exception {
        choose(list(), 0, R.id.btnBMDedit);
        assertEquals(branch_edit.class.getName(), nextStarted().getComponent().getClassName());
        branch_edit screen = start(branch_edit.class);
        // The edit screen shows the stored dates day first with slashes, while the stored row
        // checked below keeps them year first with dashes.
        assertEquals("สาขาบางนา 01/05/2018 30/04/2027", text((EditText) screen.findViewById(R.id.edtBEBranch)) + " "
                + text((EditText) screen.findViewById(R.id.edtBEStartService)) + " " + text((EditText) screen.findViewById(R.id.edtBEEndContract)));
        type(screen, R.id.edtBEDescription, "ห้างบางนา ชั้น 4");
        save(screen, R.id.btnBEBranchInsert);
        clickPositive();
        assertEquals(branchmanage.class.getName(), nextStarted().getComponent().getClassName());
        Map<String, String> stored = office.rows("SELECT * FROM branch WHERE id = 1").get(0);
        assertEquals("2018-05-01 2027-04-30 1 1 1 12000", String.join(" ", stored.get("startservicedate"), stored.get("endcontractdate"),
                stored.get("zone"), stored.get("region"), stored.get("contract"), stored.get("salary")));
        assertEquals("1 | สาขาบางนา | ห้างบางนา ชั้น 4 | สัญญาบริษัท (30/04/2027 n ปี) | เขต 1 | เงินเดือนพีซี 12,000", row(start(branchmanage.class), 0));
    }

    @Test
    public void aBranchWithoutEndOfContractIsSavedWithoutOne() throws Exception {
        choose(list(), 1, R.id.btnBMDedit);
        nextStarted();
        // Branch 2 has no contract; saving its edit unchanged stores an empty end date.
        save(start(branch_edit.class), R.id.btnBEBranchInsert);
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        assertEquals("", office.rows("SELECT endcontractdate FROM branch WHERE id = 2").get(0).get("endcontractdate"));
    }

    @Test
    public void aRemovedBranchLeavesTheList() throws Exception {
        branchmanage screen = list();
        choose(screen, 1, R.id.btnBMDremove);
        assertEquals("กรุณายืนยันการลบข้อมูลสาขา|", latestDialogText());
        AlertDialog confirm = latestDialog();
        clickPositive();
        // Waits past the confirm dialog for the result dialog, whose positive button then returns
        // to the list.
        idleUntil(() -> latestDialog() != confirm);
        clickPositive();
        assertEquals(branchmanage.class.getName(), nextStarted().getComponent().getClassName());
        screen = start(branchmanage.class);
        assertEquals("จำนวน 2 สาขา", count(screen));
        // After the second branch is removed, the former third branch sits at row 1 and is
        // numbered 2.
        assertEquals("2 | สาขาหาดใหญ่ | ลีการ์เดนส์ ชั้น 1 | สัญญาสมศักดิ์ (31/01/2026 n ปี) | เขต 3 | เงินเดือนพีซี 9,000", row(screen, 1));
    }

    @Test
    public void aContractWithoutEndDateStillLists() throws Exception {
        office.update("UPDATE branch SET contract = '2' WHERE id = 2");
        // Contract type 2 on a branch with no end date still lists, with null where the date goes.
        assertEquals("2 | สาขาเชียงใหม่ | เซ็นทรัลเชียงใหม่ ชั้น 2 | สัญญาสมศักดิ์ (null n ปี) | เขต 2 | เงินเดือนพีซี 10,000", row(list(), 1));
    }

    @Test
    public void anEditThatFailsToLoadSaysSoAndCloses() {
        globalBranchID.getInstance().setData("1");
        // Makes the branch reader script fail, so loading branch 1 fails as the screen starts; the
        // screen toasts the connection message and finishes.
        office.down("branch_idreader.php");
        branch_edit screen = start(branch_edit.class);
        assertEquals("ไม่สามารถเชื่อมต่อฐานข้อมูลได้", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
