/*
 * Drives the branch repair screens. The list shows a branch's repairs, and its buttons open a form
 * for a branch problem or a machine repair. Each form stores a symptom with up to three pictures
 * and a clip, then uploads the clip once the save succeeds. From a repair's dialog a user can add
 * more, which appends the symptom and replaces pictures or the clip, or cancel it. A cancel closes
 * the repair, records its reason with a suffix that depends on whether a technician holds the job,
 * and keeps technicians' failed steps visible. Branch singletons must be set before a screen
 * starts. Camera, clip, storage and served-file helpers come from ReportRepairTest.
 */
package com.example.pinnacle;

import static com.example.pinnacle.GetRepairWorkTest.click;
import static com.example.pinnacle.GetRepairWorkTest.dialog;
import static com.example.pinnacle.GetRepairWorkTest.row;
import static com.example.pinnacle.GetRepairWorkTest.shown;
import static com.example.pinnacle.GetRepairWorkTest.tap;
import static com.example.pinnacle.ReportRepairTest.camerasWithoutAFolder;
import static com.example.pinnacle.ReportRepairTest.photo;
import static com.example.pinnacle.ReportRepairTest.served;
import static com.example.pinnacle.ReportRepairTest.stored;
import static com.example.pinnacle.ReportRepairTest.unreadableClips;
import static com.example.pinnacle.ReportRepairTest.video;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** informrepair (menu button41, hidden; selectbranch code 13), informprobleminsert and informrepairinsert. */
public class InformRepairTest extends BackOfficeTestCase {

    /** Sets the singletons as menu (code 13) and selectbranch do for a branch. */
    static void chooseBranch(String id, String name, String description) {
        globalChooseID.getInstance().setData("13");
        // Branch index 0 is set alongside the id, as selectbranch does for the first branch.
        globalBranchIndex.getInstance().setData("0");
        globalBranchID.getInstance().setData(id);
        globalBranchName.getInstance().setData(name);
        globalBranchDescription.getInstance().setData(description);
    }

    /**
     * Starts the repair list for branch 1, setting the branch first so the list loads its repairs.
     */
    static ListView bangnaRepairs() {
        chooseBranch("1", "สาขาบางนา", "ห้างบางนา ชั้น 3");
        return start(informrepair.class).findViewById(R.id.lvIR);
    }

    /** The last screen the app started, skipping the camera's. */
    static String lastStarted() {
        String last = null;
        // Drains every queued intent; those with no component are implicit camera or gallery
        // intents and are skipped.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null) last = next.getComponent().getShortClassName();
        }
        return last;
    }

    static void save(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The save asks for confirmation first, and clickPositive confirms it.
        clickPositive();
    }

    @Test
    public void aBranchProblemIsStoredWithPicturesAndVideoAndListed() throws Exception {
        ListView repairs = bangnaRepairs();
        ((Activity) repairs.getContext()).findViewById(R.id.btnIRproblem).performClick();
        // The button only queues an intent, so the insert screen is started directly next.
        assertEquals(".informprobleminsert", lastStarted());
        informprobleminsert screen = start(informprobleminsert.class);
        ((EditText) screen.findViewById(R.id.edtIPIsymptom)).setText("แอร์ในร้านไม่เย็น");
        photo(screen, screen.findViewById(R.id.btnIPIimage1));
        File clip = video(screen, screen.findViewById(R.id.btnIPIvideo));
        save(screen, R.id.btnIPIsave);
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        // Repair 7 is the next id after the six repairs already stored. Its values are branch 1,
        // the machine id used for a branch problem, status 1, the symptom, picture 1 set, picture
        // 2 unset, a clip, and the clip's server path.
        assertEquals("1|4418|1|แอร์ในร้านไม่เย็น|1|0|1|repairvdo/" + clip.getName(), stored("SELECT CONCAT_WS('|', r.branchid, r.machineid,"
                + " r.status, r.symptom, m.haveimage1, m.haveimage2, m.havevdo, m.vdourl) AS s FROM repair r JOIN repair2 m ON m.repairid = r.id"
                + " WHERE r.id = 7"));
        // The clip upload runs after the save, so the test waits for its toast.
        idleUntil(() -> ("Uploaded " + clip.getName()).equals(ShadowToast.getTextOfLatestToast()));
        clickPositive();
        // Confirming after the upload returns to the repair list.
        assertEquals(".informrepair", lastStarted());

        repairs = bangnaRepairs();
        // The new problem is the third row and is labelled by its job number.
        assertEquals(3, repairs.getAdapter().getCount());
        assertEquals("Job#7", row(repairs, 2, R.id.tvIRVcode));
        View recycled = repairs.getAdapter().getView(0, null, repairs);
        // A row with no machine picture must clear the image it received from a reused row.
        assertEquals(null, ((ImageView) repairs.getAdapter().getView(2, recycled, repairs).findViewById(R.id.imgIRV)).getDrawable());
        tap(repairs, 2);
        Dialog detail = dialog();
        assertEquals("ปัญหา แอร์ในร้านไม่เย็น", shown(detail, R.id.tvIRDsymptom));
        ImageView picture = detail.findViewById(R.id.imgIRD1);
        idleUntil(() -> picture.getDrawable() != null);
        click(detail, R.id.imgIRDvdo);
        VideoView player = dialog().findViewById(R.id.vvVPD);
        // The player streams the stored clip from the server's repairvdo path.
        assertEquals("http://backoffice.example/repairvdo/" + clip.getName(), shadowOf(player).getVideoURIString());
        recycled = repairs.getAdapter().getView(0, null, repairs);
        assertEquals(true, ((ImageView) recycled.findViewById(R.id.imgIRV)).getDrawable() != null);
        office.down("images/machine1s.png");
        // With the picture down, reusing row 0's view leaves its image empty rather than stale.
        assertEquals(null, ((ImageView) repairs.getAdapter().getView(0, recycled, repairs).findViewById(R.id.imgIRV)).getDrawable());
    }

    @Test
    public void aLongClipIsRefusedAndARecordingReplacesOnlyAnEarlierRecording() throws Exception {
        chooseBranch("1", "สาขาบางนา", "ห้างบางนา ชั้น 3");
        informprobleminsert screen = start(informprobleminsert.class);
        // A 20-second clip exceeds the 15-second limit and is refused.
        video(screen, screen.findViewById(R.id.btnIPIvideogallery), 20000);
        assertEquals("วีดีโอคลิปมีความยาวเกินกว่า 15 วินาที", ShadowToast.getTextOfLatestToast());
        // Cleared so the next checks see only deletions made from here on.
        ReportRepairTest.Clips.deleted = null;
        video(screen, screen.findViewById(R.id.btnIPIvideogallery), 9000);
        File recorded = video(screen, screen.findViewById(R.id.btnIPIvideo));
        // Replacing a gallery clip with a recording deletes nothing, since the gallery file is not
        // the screen's own.
        assertEquals(null, ReportRepairTest.Clips.deleted);
        video(screen, screen.findViewById(R.id.btnIPIvideo));
        // A second recording deletes the first recording's content URI.
        assertEquals("content://clips/" + recorded.getName(), String.valueOf(ReportRepairTest.Clips.deleted));
    }

    @Test
    public void aMachineRepairIsStoredWithTheMachineAndItsStateAndCountsAsOpenWork() throws Exception {
        ListView repairs = bangnaRepairs();
        ((Activity) repairs.getContext()).findViewById(R.id.btnIRinform).performClick();
        assertEquals(".informrepairinsert", lastStarted());
        informrepairinsert screen = start(informrepairinsert.class);
        ListView machines = screen.findViewById(R.id.lvIRI);
        // The machine list holds branch 1's two machines, and row 1 is BN-002.
        assertEquals(2, machines.getAdapter().getCount());
        tap(machines, 1);
        assertEquals("รหัสเครื่อง BN-002", text((TextView) screen.findViewById(R.id.tvIRImachine)));
        ((RadioGroup) screen.findViewById(R.id.rdgIRI)).check(R.id.rbIRIclose);
        ((EditText) screen.findViewById(R.id.edtIRIsymptom)).setText("ตู้คีบไม่ปล่อยตุ๊กตา");
        photo(screen, screen.findViewById(R.id.btnIRIimage1));
        save(screen, R.id.btnIRIsave);
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        // Values are branch 1, machine 2, status 1, machinestatus 0, the symptom and picture 1
        // set.
        assertEquals("1|2|1|0|ตู้คีบไม่ปล่อยตุ๊กตา|1", stored("SELECT CONCAT_WS('|', r.branchid, r.machineid, r.status, r.machinestatus,"
                + " r.symptom, m.haveimage1) AS s FROM repair r JOIN repair2 m ON m.repairid = r.id WHERE r.id = 7"));

        getrepairwork work = start(getrepairwork.class);
        // The new repair counts as open work, raising Bangkok and the branch from 2 to 3.
        assertEquals("กรุงเทพและปริมณฑล (3)", text((Button) work.findViewById(R.id.btnGRWregion1)));
        work.findViewById(R.id.btnGRWregion1).performClick();
        assertEquals("3", row(work.findViewById(R.id.lvGRW1), 0, R.id.tvSBRDVnorecorddateamount));
    }

    @Test
    public void addingMoreAppendsTheSymptomAndStoresANewPictureAndTheLastClip() throws Exception {
        ListView repairs = bangnaRepairs();
        Activity screen = (Activity) repairs.getContext();
        tap(repairs, 0);
        click(dialog(), R.id.btnIRDaddmore);
        Dialog more = dialog();
        ((EditText) more.findViewById(R.id.edtIRAMsymptom)).setText("ลองรีเซ็ตแล้วไม่หาย");
        photo(screen, more.findViewById(R.id.btnIRAMimage2));
        // Recording, playing and recording again checks that the player dialog closes cleanly and
        // that the second clip replaces the first.
        video(screen, more.findViewById(R.id.btnIRAMvdo));
        click(more, R.id.vvIRAM);
        click(dialog(), R.id.btnVPDback);
        File clip = video(screen, more.findViewById(R.id.btnIRAMvdo));
        // The form's player points at the latest recording.
        assertEquals("content://clips/" + clip.getName(), shadowOf((VideoView) more.findViewById(R.id.vvIRAM)).getVideoURIString());
        click(more, R.id.btnIRAMsave);
        clickPositive();
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        // The new symptom is appended after a space. Picture 1 keeps its earlier path, picture 2
        // is now set, and the stored clip is the last one.
        assertEquals("หยอดเหรียญแล้วเครื่องไม่ทำงาน ลองรีเซ็ตแล้วไม่หาย|0|1|images/repair1s.png|1|0|repairvdo/" + clip.getName(),
                stored("SELECT CONCAT_WS('|', r.symptom, r.machinestatus, m.haveimage1, m.image1s, m.haveimage2, m.haveimage3, m.vdourl) AS s"
                + " FROM repair r JOIN repair2 m ON m.repairid = r.id WHERE r.id = 1"));
        idleUntil(() -> ("Uploaded " + clip.getName()).equals(ShadowToast.getTextOfLatestToast()));
        // Once the upload finishes, the new picture's large file must be served with content.
        String second = stored("SELECT image2b AS s FROM repair2 WHERE repairid = 1");
        assertEquals(true, served(second).length > 0);
    }

    @Test
    public void aCancelledRepairLeavesTheListWithItsReason() throws Exception {
        ListView repairs = bangnaRepairs();
        tap(repairs, 0);
        click(dialog(), R.id.btnIRDcancel);
        Dialog cancel = dialog();
        ((EditText) cancel.findViewById(R.id.edtIRCDsymptom)).setText("เครื่องกลับมาใช้ได้เอง");
        click(cancel, R.id.btnIRCDsave);
        clickPositive();
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        // The cancelled repair leaves the list, and one remains.
        assertEquals(1, repairs.getAdapter().getCount());
        // A job no technician has taken gets this suffix after the reason.
        String reason = "เครื่องกลับมาใช้ได้เอง (ยกเลิกในขณะช่างยังไม่รับใบงาน)";
        // Repair and step both reach status 5, the reason is stored twice, and cancelby is 1.
        assertEquals("5|5|" + reason + "|" + reason + "|1", stored("SELECT CONCAT_WS('|', r.status, l.repairstatus, l.repairdetail,"
                + " c.cancelreason, c.cancelby) AS s FROM repair r JOIN repairlist l ON l.id = r.repairlistid"
                + " JOIN repaircancellist c ON c.repairlistid = l.id WHERE r.id = 1"));
    }

    @Test
    public void anInformNeedsASymptomAndAMachineInformedOnlyOnce() throws Exception {
        chooseBranch("1", "สาขาบางนา", "ห้างบางนา ชั้น 3");
        informrepairinsert screen = start(informrepairinsert.class);
        tap(screen.findViewById(R.id.lvIRI), 0);
        save(screen, R.id.btnIRIsave);
        // An empty symptom is refused before anything is sent.
        assertEquals("Error! |กรุณาใส่รายละเอียดของปัญหา", latestDialogText());
        ((EditText) screen.findViewById(R.id.edtIRIsymptom)).setText("เหรียญติดอีกแล้ว");
        save(screen, R.id.btnIRIsave);
        // Row 0 is a machine that already has an open repair, so the back office refuses a second
        // one.
        assertEquals("การลงทะเบียนล้มเหลว|เครื่องนี้เคยแจ้งเสียมาแล้ว", latestDialogText());
        // Repairs and repair2 rows both stay at six, so nothing partial was written.
        assertEquals("6|6", stored("SELECT CONCAT_WS('|', COUNT(*), (SELECT COUNT(*) FROM repair2)) AS s FROM repair"));
    }

    @Test
    public void aTakenJobShowsItsFailedAttemptAndCancellingItClosesTheTechniciansStep() throws Exception {
        // Branch 2's second repair is already taken by a technician.
        chooseBranch("2", "สาขาเชียงใหม่", "เซ็นทรัลเชียงใหม่ ชั้น 2");
        ListView repairs = start(informrepair.class).findViewById(R.id.lvIR);
        tap(repairs, 1);
        Dialog job = dialog();
        assertEquals("ช่างผู้รับงาน สมชาย ใจดี", shown(job, R.id.tvIRDtechnician));
        ListView steps = job.findViewById(R.id.lvIRD);
        // The job has two steps, the first being a failed attempt with its reason.
        assertEquals(2, steps.getAdapter().getCount());
        tap(steps, 0);
        assertEquals("สาเหตุที่ไม่สำเร็จ ไม่มีอะไหล่เปลี่ยน", shown(dialog(), R.id.tvRDDfailreason));
        click(dialog(), R.id.btnRDDback);
        click(job, R.id.btnIRDcancel);
        Dialog cancel = dialog();
        ((EditText) cancel.findViewById(R.id.edtIRCDsymptom)).setText("ร้านเปลี่ยนกุญแจเองแล้ว");
        click(cancel, R.id.btnIRCDsave);
        clickPositive();
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        assertEquals(1, repairs.getAdapter().getCount());
        // A taken job gets a suffix naming its technician instead of the untaken one.
        String reason = "ร้านเปลี่ยนกุญแจเองแล้ว (ยกเลิกงานโดย สมชาย ใจดี รับงานไปแล้ว)";
        // The technician's step is closed with status 5, the reason, and today as its repair date.
        assertEquals("5|5|" + reason + "|TRUE|" + reason, stored("SELECT CONCAT_WS('|', r.status, l.repairstatus, l.repairdetail,"
                + " l.repairdate = CURRENT_DATE, c.cancelreason) AS s FROM repair r JOIN repairlist l ON l.id = r.repairlistid"
                + " JOIN repaircancellist c ON c.repairlistid = l.id WHERE r.id = 6"));
    }

    @Test
    public void aCameraWithoutAFolderOrAnUnreadableClipLeavesAProblemOrAnAddMoreAsItWas() throws Exception {
        chooseBranch("1", "สาขาบางนา", "ห้างบางนา ชั้น 3");
        informprobleminsert problem = start(informprobleminsert.class);
        // The view lookup is passed in so the same check serves an activity and a dialog.
        camerasWithoutAFolder(problem, problem::findViewById, R.id.btnIPIimage1, R.id.btnIPIimage2, R.id.btnIPIimage3);
        unreadableClips(problem, problem.findViewById(R.id.btnIPIvideogallery));
        informrepairinsert machine = start(informrepairinsert.class);
        camerasWithoutAFolder(machine, machine::findViewById, R.id.btnIRIimage1, R.id.btnIRIimage2, R.id.btnIRIimage3);
        unreadableClips(machine, machine.findViewById(R.id.btnIRIvideogallery));

        ListView repairs = bangnaRepairs();
        Activity screen = (Activity) repairs.getContext();
        tap(repairs, 0);
        click(dialog(), R.id.btnIRDaddmore);
        Dialog more = dialog();
        camerasWithoutAFolder(screen, more::findViewById, R.id.btnIRAMimage1, R.id.btnIRAMimage2, R.id.btnIRAMimage3);
        unreadableClips(screen, more.findViewById(R.id.btnIRAMvideogallery));
    }

    @Test
    public void aVideoThatCannotBeSentIsShownAsAFailedSave() throws Exception {
        chooseBranch("1", "สาขาบางนา", "ห้างบางนา ชั้น 3");
        informprobleminsert problem = start(informprobleminsert.class);
        ((EditText) problem.findViewById(R.id.edtIPIsymptom)).setText("แอร์ในร้านไม่เย็น");
        video(problem, problem.findViewById(R.id.btnIPIvideo));
        office.down("upload3.php");
        save(problem, R.id.btnIPIsave);
        idleUntil(() -> "การบันทึกข้อมูลล้มเหลว".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, problem.findViewById(R.id.pgbIPI).getVisibility());

        // Cleared so the next wait matches only this save's failure toast.
        ShadowToast.reset();
        informrepairinsert machine = start(informrepairinsert.class);
        tap(machine.findViewById(R.id.lvIRI), 1);
        ((EditText) machine.findViewById(R.id.edtIRIsymptom)).setText("ตู้คีบไม่ปล่อยตุ๊กตา");
        video(machine, machine.findViewById(R.id.btnIRIvideo));
        save(machine, R.id.btnIRIsave);
        idleUntil(() -> "การบันทึกข้อมูลล้มเหลว".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, machine.findViewById(R.id.pgbIRI).getVisibility());

        ShadowToast.reset();
        ListView repairs = bangnaRepairs();
        tap(repairs, 0);
        click(dialog(), R.id.btnIRDaddmore);
        Dialog more = dialog();
        ((EditText) more.findViewById(R.id.edtIRAMsymptom)).setText("ลองรีเซ็ตแล้วไม่หาย");
        // Deletes the recorded file before saving, so its upload cannot read the clip.
        video((Activity) repairs.getContext(), more.findViewById(R.id.btnIRAMvdo)).delete();
        click(more, R.id.btnIRAMsave);
        clickPositive();
        idleUntil(() -> "การบันทึกข้อมูลล้มเหลว".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress bar is hidden again.
        assertEquals(View.GONE, more.findViewById(R.id.pgbIRAM).getVisibility());
    }
}
