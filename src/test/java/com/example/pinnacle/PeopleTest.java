/*
 * Drives the office-staff and branch-staff registration, removal and rights screens through their
 * real widgets and checks the results in the office database, in the lists, at login and on the
 * menu. Helpers find views by resource name, fill the form that both registration screens share,
 * answer date pickers and the camera, choose spinner entries, and flatten list rows into
 * "|"-joined text so that tests can match rows by substring. save and login block on idleUntil
 * until a reply dialog or the next started screen appears. Tests that write a right read it back
 * with employee, which takes the newest row for a username.
 */
package com.example.pinnacle;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** person_register, pc_register, removeperson, removepc, assignrightforbutton, assignrightforbranch. */
public class PeopleTest extends BackOfficeTestCase {

    /**
     * Looks the id up by its name at run time, so one helper serves both the "PR" fields of
     * person_register and the "PCR" fields of pc_register.
     */
    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** Fills the form that person_register and pc_register share (ids prefixed by p), picture included. */
    private static void fill(Activity a, String p, String name, String username) throws Exception {
        ((EditText) view(a, "edt" + p + "name")).setText(name);
        ((EditText) view(a, "edt" + p + "surname")).setText("ทดสอบ");
        ((EditText) view(a, "edt" + p + "nickname")).setText("ทด");
        ((RadioButton) view(a, "rd" + p + "male")).setChecked(true);
        ((EditText) view(a, "edt" + p + "tel")).setText("0855555555");
        // The picker's month is zero-based, so 1992, 2, 5 is stored as 1992-03-05 and 2023, 0, 16
        // as 2023-01-16, as the first test asserts.
        pickDate(view(a, "edt" + p + "birthdate"), 1992, 2, 5);
        pickDate(view(a, "edt" + p + "startdate"), 2023, 0, 16);
        ((EditText) view(a, "edt" + p + "username")).setText(username);
        ((EditText) view(a, "edt" + p + "password")).setText("pw123");
        // The camera writes the photo to the file the screen named, then returns RESULT_OK.
        view(a, "img" + p).performClick();
        // Takes the camera request that the click started; receiveResult must be given this same
        // intent so that the reply reaches the screen as the answer to that request.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri file = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(file.getPath()))) {
            out.write(office.stored("images/pc1b.png"));
        }
        // The data is null because the picture already sits in the EXTRA_OUTPUT file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Clicking the field opens a DatePickerDialog; the date is set on it and then confirmed, so
     * the field receives it only after clickPositive.
     */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        clickPositive();
    }

    /**
     * Matches entries with equals, not contains, and idles after setSelection so that the screen's
     * selection listener runs before the caller goes on; an entry that is not there fails the
     * test, with its name in the message.
     */
    private static void select(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(entry)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    /** Presses save, confirms, and waits for BackgroundWorker's reply dialog. */
    private static String save(Activity a, String button) throws Exception {
        // The first click asks for confirmation; after clickPositive the reply dialog replaces the
        // confirmation, whose text starts with the prefix that idleUntil waits to see go away.
        view(a, button).performClick();
        clickPositive();
        idleUntil(() -> !latestDialogText().startsWith("บันทึกข้อมูล|"));
        return latestDialogText();
    }

    /** Logs in through MainActivity; the screen opened next, or the error shown. */
    private static String login(String username, String password) throws Exception {
        // Granting both permissions before start keeps MainActivity from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class);
        while (nextStarted() != null) ;
        ((EditText) main.findViewById(R.id.editText8)).setText(username);
        ((EditText) main.findViewById(R.id.editText9)).setText(password);
        // The empty loop above has already drained the screens that MainActivity started on its
        // own, so the first start seen after this click comes from the login.
        main.findViewById(R.id.btnLogin).performClick();
        List<String> result = new ArrayList<>();
        // Stops at the first outcome: either a started screen, kept as its short class name such
        // as ".menu", or a dialog whose text starts with the username error prefix.
        idleUntil(() -> {
            Intent next = nextStarted();
            if (next != null) result.add(next.getComponent().getShortClassName());
            else if (latestDialog() != null && latestDialogText().startsWith("เกิดข้อผิดพลาด|Username")) result.add(latestDialogText());
            return !result.isEmpty();
        });
        return result.get(0);
    }

    /** Each row's text views, joined with "|". */
    private static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = lv.getAdapter();
        // A list with no adapter yields no rows instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, lv), new StringBuilder()).toString());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first and appends "|" after the text of each TextView (buttons
     * included), so a row with views "3", a word and "{4}" reads "3|word|{4}|".
     */
    private static StringBuilder texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        return sb;
    }

    /**
     * Clicks the first row whose flattened text contains rowText, passing its index as both
     * position and id; no match fails the test.
     */
    private static void tap(ListView lv, String rowText) {
        List<String> rows = rows(lv);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(rowText)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    /**
     * ORDER BY id DESC picks the newest row when several share a username; a username with no rows
     * makes get(0) throw.
     */
    private static Map<String, String> employee(String username) throws Exception {
        return office.rows("SELECT * FROM employee WHERE username = ? ORDER BY id DESC", username).get(0);
    }

    @Test
    public void registeredOfficeStaffIsStoredLogsInAndShowsInRemoveperson() throws Exception {
        person_register a = start(person_register.class);
        fill(a, "PR", "ปรีชา", "preecha");
        select(a.spPRposition, "ผู้จัดการ");
        select(a.spPRdepartment, "ฝ่ายบัญชีและการเงิน");
        assertTrue(save(a, "btnPRinsert").startsWith("บันทึกข้อมูลสำเร็จเรียบร้อย|"));

        Map<String, String> stored = employee("preecha");
        // The first three fields are the ids that the chosen position and department entries map
        // to, with branch -1 for office staff; the last field is the status.
        assertEquals("-1|5|3|M|1992-03-05|2023-01-16|1", String.join("|", stored.get("branch"), stored.get("position"),
                stored.get("department"), stored.get("sex"), stored.get("birthdate"), stored.get("startdate"), stored.get("status")));
        assertTrue(office.stored(stored.get("image1")).length > 0 && office.stored(stored.get("image2")).length > 0);

        // A successful login opens the menu and leaves the employee's id in singleToneClass, which
        // the next line checks.
        assertEquals(".menu", login("preecha", "pw123"));
        assertEquals(stored.get("id"), singleToneClass.getInstance().getData());

        List<String> rows = rows(start(removeperson.class).lvRMP);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("ปรีชา ทดสอบ (ทด)|") && r.contains("|ผู้จัดการ ฝ่ายบัญชีและการเงิน|")));
        // Checks that the list shows office staff only; the branch employee from the fixtures must
        // not appear.
        assertFalse(rows.toString(), rows.stream().anyMatch(r -> r.contains("วิชัย")));
    }

    @Test
    public void registeredBranchStaffShowsInRemovepcWithTheirBranch() throws Exception {
        pc_register a = start(pc_register.class);
        fill(a, "PCR", "สุดา", "suda");
        select(a.spPCRbranch, "สาขาเชียงใหม่");
        assertTrue(save(a, "btnPCRinsert").startsWith("บันทึกข้อมูลสำเร็จเรียบร้อย|"));

        Map<String, String> stored = employee("suda");
        // Branch staff get branch 2 from the spinner, with position 10 and department 4 fixed,
        // unlike the chosen values on person_register.
        assertEquals("2|10|4", stored.get("branch") + "|" + stored.get("position") + "|" + stored.get("department"));
        List<String> rows = rows(start(removepc.class).lvRMPC);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("สุดา ทดสอบ (ทด)|") && r.contains("|พนักงานสาขา สาขาเชียงใหม่|")));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("มาลี") && r.contains("|พนักงานสาขา หน่วยแทน|")));
        assertFalse(rows.toString(), rows.stream().anyMatch(r -> r.contains("ปรีชา") || r.contains("สมศรี")));
    }

    @Test
    public void removedPersonLeavesTheListAndCannotLogIn() throws Exception {
        removeperson a = start(removeperson.class);
        // The count from before the removal is compared with the reopened screen's count label,
        // which must be one smaller.
        int before = a.lvRMP.getAdapter().getCount();
        tap(a.lvRMP, "สมศรี มีสุข (ศรี)");
        assertEquals("กรุณายืนยันการลบข้อมูลพนักงาน|สมศรี มีสุข (ศรี)", latestDialogText());
        clickPositive();
        idleUntil(() -> latestDialogText().startsWith("บันทึกข้อมูลสำเร็จเรียบร้อย|"));
        clickPositive();

        // After the removal is confirmed, the screen reopens itself; building that intent by hand
        // shows the list as it stands after the deletion.
        Intent reopened = nextStarted();
        assertEquals(".removeperson", reopened.getComponent().getShortClassName());
        removeperson again = Robolectric.buildActivity(removeperson.class, reopened).setup().get();
        assertEquals("จำนวน " + (before - 1) + " คน", text(again.tvRMPamount));
        assertFalse(rows(again.lvRMP).toString().contains("สมศรี"));
        // The removed person is the clerk, so the clerk's credentials must now be refused.
        assertEquals("เกิดข้อผิดพลาด|Username หรือ Password ไม่ถูกต้อง", login("clerk", "clerk123"));
    }

    /** A person without dates still lists; one whose picture fails shows none, not the recycled row's. */
    @Test
    public void personWithoutDatesOrPictureListsWithoutAnothersPicture() throws Exception {
        // Blank dates on the clerk (id 2) must not keep her row out of the list.
        office.update("UPDATE employee SET birthdate = NULL, startdate = NULL WHERE id = 2");
        List<String> rows = rows(start(removeperson.class).lvRMP);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("สมศรี มีสุข (ศรี)|")));
        ListView lv = start(removepc.class).lvRMPC;
        List<String> pcs = rows(lv);
        // A row view for another employee serves as the recycled view for the next getView call.
        View recycled = lv.getAdapter().getView(pcs.indexOf(pcs.stream().filter(r -> r.contains("วิชัย")).findFirst().get()), null, lv);
        // With her picture made to fail, the recycled row's ImageView must end with no drawable,
        // so a stale picture from the reused view would fail the assert.
        office.down("images/pc2s.png");
        int malee = pcs.indexOf(pcs.stream().filter(r -> r.contains("มาลี")).findFirst().get());
        assertEquals(null, ((ImageView) lv.getAdapter().getView(malee, recycled, lv).findViewById(R.id.imgRMPV)).getDrawable());
    }

    @Test
    public void buttonRightMainstockAloneShowsOnlyThatGatedButton() throws Exception {
        assignrightforbutton a = start(assignrightforbutton.class);
        select(a.spASRemployee, "สมศรี มีสุข (ศรี)");
        // rightCheck holds one box per list row; indexes 0 and 16 are the rows for the clerk's {2}
        // and {27}.
        assertEquals(List.of(0, 16), ticked(a.rightCheck));  // the clerk's {2}{27}
        // Each tap toggles a row, so the first two taps clear the clerk's rights and the third
        // grants {33}, which is saved as "{33}".
        tap(a.lvASR, "|{2}|");
        tap(a.lvASR, "|{27}|");
        tap(a.lvASR, "|{33}|");
        a.btnASRsave.performClick();
        assertTrue(latestDialogText().startsWith("บันทึกข้อมูลสำเร็จเรียบร้อย|"));
        assertEquals("{33}", employee("clerk").get("buttonright"));

        assertEquals(".menu", login("clerk", "clerk123"));
        List<String> shown = new ArrayList<>();
        visibleButtons(start(menu.class).findViewById(android.R.id.content), shown);
        shown.sort(null);
        // Sorted by natural order, "btnExitapp" comes before "button3" because 't' sorts before
        // 'u'.
        assertEquals(List.of("btnExitapp", "button3", "button33", "button40"), shown);
    }

    @Test
    public void eachButtonRightReadsItsMenuButtonsWord() {
        String button7 = text((TextView) start(menu.class).findViewById(R.id.button7));
        assignrightforbutton a = start(assignrightforbutton.class);
        List<String> rows = rows(a.lvASR);
        // The third row shows its number, the same word as menu's button7, and the right code {4}.
        assertEquals("3|" + button7 + "|{4}|", rows.get(2));
        for (String row : rows) {
            // getIdentifier returns 0 when no id has that name, so every row must show a word and
            // not a resource id name.
            assertEquals(row, 0, a.getResources().getIdentifier(row.split("\\|")[1], "id", a.getPackageName()));
        }
    }

    /**
     * Returns the indexes whose box is true, e.g. [0, 16] for two ticked rows.
     */
    private static List<Integer> ticked(Boolean[] check) {
        List<Integer> ticked = new ArrayList<>();
        for (int i = 0; i < check.length; i++) if (check[i]) ticked.add(i);
        return ticked;
    }

    private static void visibleButtons(View v, List<String> shown) {
        // Stops at any view that is not VISIBLE, so buttons inside a hidden layout are left out as
        // well.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.Button) shown.add(v.getResources().getResourceEntryName(v.getId()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleButtons(((ViewGroup) v).getChildAt(i), shown);
    }

    @Test
    public void twoBranchesMakeSelectbranchListJustThose() throws Exception {
        assignrightforbranch a = start(assignrightforbranch.class);
        select(a.spPCBRemployee, "สมศรี มีสุข (ศรี)");
        // The clerk's {1} is the first branch row, index 0; the three taps clear it and tick two
        // others, saved as "{2}{3}".
        assertEquals(List.of(0), ticked(a.branchCheck));  // the clerk's {1}
        tap(a.lvPCBR, "สาขาบางนา");
        tap(a.lvPCBR, "สาขาเชียงใหม่");
        tap(a.lvPCBR, "สาขาหาดใหญ่");
        a.btnPCBRsave.performClick();
        assertEquals("{2}{3}", employee("clerk").get("branchright"));

        // The three singletons stand for a login and a choice, so that selectbranch lists only the
        // branches that this right string allows.
        singleToneClass.getInstance().setData(employee("clerk").get("id"));  // as the clerk's login sets it
        globalChooseID.getInstance().setData("1");
        globalBranchIndex.getInstance().setData("0");
        selectbranch s = start(selectbranch.class);
        assertEquals("2 สาขา", text(s.tvCBcount));
        assertEquals(Set.of("สาขาเชียงใหม่", "สาขาหาดใหญ่"), Set.of(s.lvbranchName));
    }

    @Test
    public void allBranchesIsSavedAsAllAndTakingOneOutListsTheRest() throws Exception {
        assignrightforbranch a = start(assignrightforbranch.class);
        select(a.spPCBRemployee, "สมชาย ใจดี (ชาย)");
        // For the admin, whose right is "all", the all box starts checked and every branch box is
        // ticked.
        assertTrue(a.chkPCBRall.isChecked());
        assertEquals(a.branchCheck.length, ticked(a.branchCheck).size());
        tap(a.lvPCBR, "สาขาบางนา");
        // Clearing one branch clears the all box, so the save writes the remaining branches one by
        // one instead of "all".
        assertFalse(a.chkPCBRall.isChecked());
        a.btnPCBRsave.performClick();
        String right = employee("admin").get("branchright");
        assertTrue(right, right.startsWith("{2}{3}") && !right.contains("{1}"));

        // Clicking the all box ticks every branch again, and saving then writes the word "all".
        a.chkPCBRall.performClick();
        assertEquals(a.branchCheck.length, ticked(a.branchCheck).size());
        a.btnPCBRsave.performClick();
        assertEquals("all", employee("admin").get("branchright"));
    }

    @Test
    public void formWithoutNameOrWithAUsernameInUseIsRefused() throws Exception {
        person_register a = start(person_register.class);
        // With an empty form, the confirmed save stops at the missing name before anything is
        // sent.
        a.btnPRinsert.performClick();
        clickPositive();
        assertEquals("Error! ข้อมูลไม่ครบถ้วน|กรุณาใส่ชื่อ", latestDialogText());

        pc_register pc = start(pc_register.class);
        fill(pc, "PCR", "สุดา", "clerk");
        select(pc.spPCRbranch, "หน่วยแทน");
        // A username that is already in use is refused by the reply, and the count check below
        // shows that no second clerk row was written.
        assertEquals("การบันทึกข้อมูลล้มเหลว|ข้อมูลซ้ำกับที่มีอยู่แล้ว", save(pc, "btnPCRinsert"));
        assertEquals("1", office.rows("SELECT COUNT(*) AS n FROM employee WHERE username = 'clerk'").get(0).get("n"));
    }
}
