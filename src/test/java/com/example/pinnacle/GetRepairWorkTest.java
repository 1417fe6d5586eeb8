/*
 * Drives the repair-job pick-up screen from region buttons to a branch list, then to a branch's
 * open jobs, where each button and row shows a count of open work. A job's dialog shows its data
 * and pictures, and opens the machine's repair history and each step's detail. Taking a job picks
 * on site or by phone, and on site also needs an estimated date. The save marks the repair taken
 * (status 2) with technician 1 and adds a repairlist step. The tests also cover a job taken
 * meanwhile, a status update that fails and a job with no estimate. The static helpers are shared
 * with other tests.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import backoffice.BackOffice;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** getrepairwork (menu button44): find open repair jobs by region and branch, look at one, take it. */
public class GetRepairWorkTest extends BackOfficeTestCase {

    static Dialog dialog() {
        // The most recent dialog opened, which after each tap or click is the one the action just
        // showed.
        return ShadowDialog.getLatestDialog();
    }

    static String shown(Dialog dialog, int id) {
        return text((TextView) dialog.findViewById(id));
    }

    static String row(ListView list, int i, int id) {
        // Draws row i into a fresh view, so no earlier row's content can leak into the text read.
        return text((TextView) list.getAdapter().getView(i, null, list).findViewById(id));
    }

    static void tap(ListView list, int i) {
        // Position and id are both i, and idle then lets the posted loading and dialogs finish
        // before the caller looks.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Picks a date in the DatePickerDialog that tapping the date field opened. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog months start at 0, so month 6 becomes 5 for June.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Level 1 to 3: the Bangkok region, its only branch, then that branch's jobs. */
    static getrepairwork openBranchJobs() {
        getrepairwork screen = start(getrepairwork.class);
        screen.findViewById(R.id.btnGRWregion1).performClick();
        tap(screen.findViewById(R.id.lvGRW1), 0);
        return screen;
    }

    @Test
    public void regionsBranchesAndJobsShowTheirOpenWork() {
        getrepairwork screen = start(getrepairwork.class);
        // Each region button carries its open-job count in parentheses; Bangkok has 2, the north
        // none.
        assertEquals("กรุงเทพและปริมณฑล (2)", text((Button) screen.findViewById(R.id.btnGRWregion1)));
        assertEquals("ภาคเหนือ (0)", text((Button) screen.findViewById(R.id.btnGRWregion5)));
        assertEquals("ภาคใต้ (1)", text((Button) screen.findViewById(R.id.btnGRWregion6)));
        screen.findViewById(R.id.btnGRWregion1).performClick();
        ListView branches = screen.findViewById(R.id.lvGRW1);
        assertEquals(1, branches.getAdapter().getCount());
        assertEquals("สาขาบางนา", row(branches, 0, R.id.tvSBRDVbranchname));
        // The branch row's count field shows that branch's open jobs.
        assertEquals("2", row(branches, 0, R.id.tvSBRDVnorecorddateamount));
        tap(branches, 0);
        ListView jobs = screen.findViewById(R.id.lvGRW2);
        assertEquals(2, jobs.getAdapter().getCount());
        assertEquals("BN-001", row(jobs, 0, R.id.tvGRWVmachinecode));
        assertEquals("หยอดเหรียญแล้วเครื่องไม่ทำงาน", row(jobs, 0, R.id.tvGRWVbriefdetail));
        // A job without a machine is labelled by its job number instead of a machine code.
        assertEquals("Job#2", row(jobs, 1, R.id.tvGRWVmachinecode));
        View recycled = jobs.getAdapter().getView(0, null, jobs);
        assertNotNull(((ImageView) recycled.findViewById(R.id.imgGRWV)).getDrawable());
        // Row 1 drawn into row 0's view must clear the picture, not keep row 0's machine image.
        assertNull(((ImageView) jobs.getAdapter().getView(1, recycled, jobs).findViewById(R.id.imgGRWV)).getDrawable());
        recycled = jobs.getAdapter().getView(0, null, jobs);
        office.down("images/machine1s.png");
        // With the picture file down, reusing a row that already showed it must leave the image
        // empty rather than stale.
        assertNull(((ImageView) jobs.getAdapter().getView(0, recycled, jobs).findViewById(R.id.imgGRWV)).getDrawable());
    }

    @Test
    public void aJobShowsItsDataPicturesAndMachineHistory() throws Exception {
        getrepairwork screen = openBranchJobs();
        tap(screen.findViewById(R.id.lvGRW2), 0);
        Dialog job = dialog();
        assertEquals("รหัสเครื่อง BN-001", shown(job, R.id.tvGRWDcode));
        assertEquals("ผู้แจ้ง สมศรี มีสุข", shown(job, R.id.tvGRWDinformer));
        assertEquals("สถานะเครื่องขณะรอซ่อม : ปิดให้บริการ", shown(job, R.id.tvGRWDstatus));
        assertEquals("สถานะงาน : รอรับงาน", shown(job, R.id.tvGRWDrepairstatus));
        ImageView picture = job.findViewById(R.id.imgGRWD1);
        // The job picture loads asynchronously, so the test waits for it before moving on.
        idleUntil(() -> picture.getDrawable() != null);
        click(job, R.id.btnGRWDhistory);
        Dialog history = dialog();
        assertEquals("ประวัติการซ่อมเครื่องรหัส BN-001", shown(history, R.id.tvRHDdetail));
        ListView steps = history.findViewById(R.id.lvRHD);
        assertEquals(1, steps.getAdapter().getCount());
        tap(steps, 0);
        Dialog step = dialog();
        assertEquals("รายละเอียดการซ่อม เปลี่ยนสวิตช์ปุ่มกด", shown(step, R.id.tvRDD2repairdetail));
        assertEquals("การเปลี่ยนอะไหล่ มี", shown(step, R.id.tvRDD2partchange));
        assertNotNull(((ImageView) step.findViewById(R.id.imgRRDD21)).getDrawable());
    }

    /** Opens job row i of the branch's list and takes it: on site on the given day of June 2024, or by phone (day 0). */
    static void take(getrepairwork screen, int i, boolean onSite, int day) {
        tap(screen.findViewById(R.id.lvGRW2), i);
        click(dialog(), R.id.btnGRWDgetwork);
        Dialog type = dialog();
        // Checking rdRTD1 chooses on site; without it the default type, phone, stays.
        if (onSite) ((RadioGroup) type.findViewById(R.id.rdgRTD)).check(R.id.rdRTD1);
        // Day 0 skips the date picker, leaving the date empty.
        if (day > 0) {
            click(type, R.id.edtRTDenterdate);
            pickDate(2024, 6, day);
        }
        click(type, R.id.btnRTDOK);
    }

    @Test
    public void takingAJobMarksItTakenAndMovesItToTheTechniciansList() throws Exception {
        getrepairwork screen = openBranchJobs();
        take(screen, 0, true, 9);
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        Map<String, String> job = office.rows("SELECT status, technicianid, repairlistid, estimateenterdate FROM repair WHERE id = 1").get(0);
        assertEquals("2", job.get("status"));
        assertEquals("1", job.get("technicianid"));
        // The picked day becomes the repair's estimated date and the repairlist step's plan date.
        assertEquals("2024-06-09", job.get("estimateenterdate"));
        // Step values are type 1 (on site), repairstatus 2, repairby 1 and the plan date.
        assertEquals("1|2|1|2024-06-09", office.rows("SELECT CONCAT_WS('|', type, repairstatus, repairby, planenterdate) AS s"
                + " FROM repairlist WHERE id = ?", job.get("repairlistid")).get(0).get("s"));
        clickPositive();
        // Dismissing the success dialog reloads the jobs, leaving one.
        assertEquals(1, ((ListView) screen.findViewById(R.id.lvGRW2)).getAdapter().getCount());
        screen.findViewById(R.id.btnGRWback).performClick();
        // Two backs return from the jobs to the region buttons, whose count has dropped to 1.
        screen.findViewById(R.id.btnGRWback).performClick();
        assertEquals("กรุงเทพและปริมณฑล (1)", text((Button) screen.findViewById(R.id.btnGRWregion1)));
        // The taken job now heads the technician's own list of three.
        ListView taken = start(reportrepair.class).findViewById(R.id.lvRR);
        assertEquals(3, taken.getAdapter().getCount());
        assertEquals("BN-001", row(taken, 0, R.id.tvGRWVmachinecode));
    }

    @Test
    public void eachOnSiteTakeNeedsItsOwnDateAndAJobTakenMeanwhileIsRefused() throws Exception {
        getrepairwork screen = openBranchJobs();
        take(screen, 0, true, 9);
        clickPositive();
        // A second on-site take without a date is refused by a toast, and the type dialog stays
        // open.
        take(screen, 0, true, 0);
        assertEquals("ต้องระบุประมาณการวันที่จะเข้าถึงสาขา", ShadowToast.getTextOfLatestToast());
        // Job 2 is marked taken behind the screen's back, so the phone take that follows must be
        // rejected.
        office.update("UPDATE repair SET status = '2' WHERE id = 2");
        click(dialog(), R.id.btnRTDBack);
        take(screen, 0, false, 0);
        assertEquals("|รายการนี้มีผู้กดรับงานไปแล้ว", latestDialogText());
        // No step was written for the refused job.
        assertEquals(0, office.rows("SELECT id FROM repairlist WHERE repairid = 2").size());
    }

    @Test
    public void aTakeWhoseStatusUpdateFailsIsShownAsFailed() throws Exception {
        getrepairwork screen = openBranchJobs();
        office.down("updaterepairstatus.php");
        take(screen, 0, true, 9);
        assertEquals("การบันทึกข้อมูลล้มเหลว|ไม่สามารถเชื่อมต่อฐานข้อมูลได้", latestDialogText());
        // The failed status update leaves the repair at status 1.
        assertEquals("1", office.rows("SELECT status FROM repair WHERE id = 1").get(0).get("status"));
    }

    @Test
    public void aPhoneTakeOfAJobWithNoEstimatePostsNoDate() throws Exception {
        BackOffice.Endpoint jobs = office.endpoint("getallrepairworkforchoose.php");
        // The jobs answer is changed so the job's estimate is null instead of the all-zero date.
        office.on("getallrepairworkforchoose.php", form -> jobs.answer(form)
                .replace("\"estimateenterdate\":\"0000-00-00\"", "\"estimateenterdate\":null"));
        try {
            take(openBranchJobs(), 0, false, 0);
        } finally {
            // Restored in finally so later requests get the real answer.
            office.on("getallrepairworkforchoose.php", jobs);
        }
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        // Status 2 and type 2 (phone), with no plan date and no estimate stored.
        assertEquals("2|2|TRUE|TRUE", office.rows("SELECT CONCAT_WS('|', r.status, l.type, l.planenterdate IS NULL, r.estimateenterdate IS NULL) AS s"
                + " FROM repair r JOIN repairlist l ON l.id = r.repairlistid WHERE r.id = 1").get(0).get("s"));
    }
}
