/*
 * Exercises the technician's report screen: a job row is tapped, its report form is filled, and
 * the saved rows are checked in repair, repairlist and repairlist2. The form's camera, video and
 * gallery buttons are answered by helpers; for clips, a content provider at authority "clips"
 * returns the file named in the static Clips.path, and the metadata retriever gets its duration
 * for that file. Saving runs the button press and then the confirmation, and results are read from
 * a single column aliased s. Failure cases stop named server scripts or make the pictures folder
 * impossible to create, and then check that nothing changed.
 */
package com.example.pinnacle;

import static com.example.pinnacle.GetRepairWorkTest.click;
import static com.example.pinnacle.GetRepairWorkTest.dialog;
import static com.example.pinnacle.GetRepairWorkTest.pickDate;
import static com.example.pinnacle.GetRepairWorkTest.row;
import static com.example.pinnacle.GetRepairWorkTest.tap;
import static com.example.pinnacle.GetRepairWorkTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.IntFunction;

/** reportrepair (menu button45): the technician reports the result of a job taken. */
public class ReportRepairTest extends BackOfficeTestCase {

    /** The media store as the device's camera and gallery fill it: the latest clip, whose DATA column is its file. */
    public static class Clips extends ContentProvider {
        /**
         * Written by video before each reply and read by query, so the cursor always points at the
         * clip that was delivered last.
         */
        static String path;
        static Uri deleted;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, columns and selection and always answers with one row that holds only
         * the DATA column.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        /**
         * Records the uri that was deleted and reports one row removed.
         */
        @Override public int delete(Uri uri, String selection, String[] args) {
            deleted = uri;
            return 1;
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Presses a camera button and answers as the camera app does: a picture written to the requested file. */
    static void photo(Activity screen, View button) throws Exception {
        button.performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture into the file that the screen named in EXTRA_OUTPUT, as in the
        // registration tests, before RESULT_OK is delivered.
        Files.write(new File(output.getPath()).toPath(), office.stored("images/repair1b.png"));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    /** Presses a video button (camera or gallery) and answers with a clip of 5 seconds; returns the clip's file. */
    static File video(Activity screen, View button) throws Exception {
        return video(screen, button, 5000);
    }

    /** As above with a clip of millis; 0 gives a clip without a duration, and below 0 one the retriever cannot open. */
    static File video(Activity screen, View button, long millis) throws Exception {
        // The click has to start the request before the clip exists, because
        // getNextStartedActivityForResult below takes that request.
        button.performClick();
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), "a short clip".getBytes());
        Clips.path = clip.getPath();
        DataSource source = DataSource.toDataSource(screen, Uri.fromFile(clip));
        // A duration is added only for positive millis, so 0 leaves the clip without one, and a
        // negative value makes opening it throw.
        if (millis > 0) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        if (millis < 0) ShadowMediaMetadataRetriever.addException(source, new IllegalArgumentException("cannot open"));
        // Registers Clips under the authority "clips" so that the content uri in the reply
        // resolves to Clips.path.
        Robolectric.setupContentProvider(Clips.class, "clips");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://clips/" + clip.getName())));
        // Idles so that the screen has read the clip's duration before the caller checks the
        // result.
        idle();
        return clip;
    }

    /** Presses each camera button while the pictures' folder can't be made: no camera opens. */
    static void camerasWithoutAFolder(Activity screen, IntFunction<View> find, int... buttons) throws Exception {
        // A dangling symbolic link takes the folder's name, so the path exists but cannot be made
        // as a directory; deleting it in finally leaves the next test a clean folder.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CameraDemo");
        Files.createSymbolicLink(folder.toPath(), folder.toPath().resolveSibling("gone"));
        try {
            for (int button : buttons) {
                find.apply(button).performClick();
                // No camera request may be queued after each click.
                assertNull(shadowOf(screen).getNextStartedActivityForResult());
            }
        } finally {
            folder.delete();
        }
    }

    /** Picks a clip without a duration and one that can't be opened from a gallery button: both are refused. */
    static void unreadableClips(Activity screen, View gallery) throws Exception {
        for (long millis : new long[] {0, -1}) {
            // Clears earlier toasts so that each pass checks the toast raised by its own clip.
            ShadowToast.reset();
            video(screen, gallery, millis);
            assertEquals("วีดีโอคลิปมีความยาวเกินกว่า 15 วินาที", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens job row i of the technician's list and its report form. */
    static Dialog reportForm(reportrepair screen, int i) {
        // The tap opens the job's dialog, and pressing its get-work button opens the report form
        // as the newest dialog.
        tap(screen.findViewById(R.id.lvRR), i);
        click(dialog(), R.id.btnGRWDgetwork);
        return dialog();
    }

    static void save(Dialog form) {
        click(form, R.id.btnRRDOK);
        clickPositive();
    }

    static String stored(String sql, Object... params) throws Exception {
        // Queries alias their single result column as s; only the first row is read.
        return office.rows(sql, params).get(0).get("s");
    }

    @Test
    public void aFailedAttemptIsStoredWithPicturesAndVideoAndReopensTheJob() throws Exception {
        reportrepair screen = start(reportrepair.class);
        Dialog form = reportForm(screen, 0);
        click(form, R.id.edtRRDrepairdate);
        // The fields of the expected rows below follow from what is filled here: one part change,
        // a fail result and the third fail reason (index 2).
        pickDate(2024, 5, 11);
        ((EditText) form.findViewById(R.id.edtRRDrepairdetail)).setText("เปลี่ยนสายจอแล้วยังกระพริบ");
        ((RadioGroup) form.findViewById(R.id.rdgRRDpartchange)).check(R.id.rdRRDpartchange1);
        ((RadioGroup) form.findViewById(R.id.rdgRRDrepairresult)).check(R.id.rdRRDfail);
        ((Spinner) form.findViewById(R.id.spRRDfailreason)).setSelection(2);
        idle();
        photo(screen, form.findViewById(R.id.btnRRDimage1));
        photo(screen, form.findViewById(R.id.btnRRDimage2));
        File clip = video(screen, form.findViewById(R.id.btnRRDvideo));
        save(form);
        assertEquals("บันทึกข้อมูลสำเร็จเรียบร้อย|", latestDialogText());
        assertEquals("4|2024-05-11|เปลี่ยนสายจอแล้วยังกระพริบ|0|2", stored("SELECT CONCAT_WS('|', repairstatus, repairdate, repairdetail,"
                + " partchange, failreason) AS s FROM repairlist WHERE id = 1"));
        // The job becomes status 1 again, with one attempt, the finish date and a period of 7.
        assertEquals("1|1|2024-05-11|7", stored("SELECT CONCAT_WS('|', status, repairtimes, finishdate, period) AS s FROM repair WHERE id = 3"));
        String vdourl = "repairvdo/" + clip.getName();
        // Two photos were taken and the third was not, so haveimage3 is 0; the video path is
        // repairvdo/ plus the clip's file name.
        assertEquals("1|1|0|1|" + vdourl, stored("SELECT CONCAT_WS('|', haveimage1, haveimage2, haveimage3, havevdo, vdourl) AS s"
                + " FROM repairlist2 WHERE repairlistid = 1"));
        // The upload finishes after the save reply, so the bytes are compared only once its
        // success toast appears.
        idleUntil(() -> ("Uploaded " + clip.getName()).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), served(vdourl));

        getrepairwork work = start(getrepairwork.class);
        work.findViewById(R.id.btnGRWregion5).performClick();
        tap(work.findViewById(R.id.lvGRW1), 0);
        tap(work.findViewById(R.id.lvGRW2), 0);
        ListView attempts = dialog().findViewById(R.id.lvGRWD);
        assertEquals("ไม่สำเร็จ", row(attempts, 0, R.id.tvIRDV2status));
        tap(attempts, 0);
        Dialog attempt = dialog();
        assertEquals("สาเหตุที่ไม่สำเร็จ ไม่มีอะไหล่เปลี่ยน", shown(attempt, R.id.tvRDDfailreason));
        ImageView second = attempt.findViewById(R.id.imgRRDD2);
        // The second picture loads asynchronously, so the test waits for the drawable instead of
        // checking it at once.
        idleUntil(() -> second.getDrawable() != null);
    }

    /** The stand-in's file at a path, fetched as the app fetches it; null until it is there. */
    static byte[] served(String path) {
        try {
            // Any failure, including a file that is not there yet, yields null.
            return new URL("http://backoffice.example/" + path).openStream().readAllBytes();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void aReportNeedsItsOwnDateAndDetailAndAJobStillTaken() throws Exception {
        reportrepair screen = start(reportrepair.class);
        Dialog form = reportForm(screen, 1);
        photo(screen, form.findViewById(R.id.btnRRDimage1));
        click(form, R.id.edtRRDrepairdate);
        pickDate(2024, 5, 13);
        ((EditText) form.findViewById(R.id.edtRRDrepairdetail)).setText("ซ่อมกลอนประตูแล้ว");
        save(form);
        // A report without a fail reason stores status 3 on both the job and its repairlist row,
        // with failreason 0.
        assertEquals("3|3|0", stored("SELECT CONCAT_WS('|', r.status, l.repairstatus, l.failreason) AS s"
                + " FROM repair r JOIN repairlist l ON l.id = r.repairlistid WHERE r.id = 6"));
        // Dismisses the success reply before the second job's form is opened.
        clickPositive();

        form = reportForm(screen, 0);
        save(form);
        // Checks run in order: the date first, then the detail, then whether the job has already
        // been reported.
        assertEquals("Error! |กรุณาใส่ข้อมูลวันเข้างาน", latestDialogText());
        click(form, R.id.edtRRDrepairdate);
        pickDate(2024, 5, 14);
        save(form);
        assertEquals("Error! |กรุณาใส่รายละเอียดการดำเนินการ", latestDialogText());
        ((EditText) form.findViewById(R.id.edtRRDrepairdetail)).setText("ปรับตั้งค่าจอภาพ");
        // Marks job 3 as reported directly in the database, so the last check refuses it although
        // the form is complete.
        office.update("UPDATE repair SET status = '3' WHERE id = 3");
        save(form);
        assertEquals("Error! |ใบงานนี้มีการแจ้งผลไปแล้ว", latestDialogText());
        // Repairlist 1 keeps status 2 and gets no repairlist2 row, so none of the refused saves
        // wrote anything.
        assertEquals("2|0", stored("SELECT CONCAT_WS('|', l.repairstatus, COUNT(m.id)) AS s FROM repairlist l"
                + " LEFT JOIN repairlist2 m ON m.repairlistid = l.id WHERE l.id = 1 GROUP BY l.repairstatus"));
    }

    @Test
    public void aReportWhoseStatusUpdateOrVideoFailsIsShownAsFailed() throws Exception {
        reportrepair screen = start(reportrepair.class);
        Dialog form = reportForm(screen, 1);
        click(form, R.id.edtRRDrepairdate);
        pickDate(2024, 5, 13);
        ((EditText) form.findViewById(R.id.edtRRDrepairdetail)).setText("ซ่อมกลอนประตูแล้ว");
        video(screen, form.findViewById(R.id.btnRRDvideo));
        // Stopping both scripts makes the status update and the video upload fail together.
        office.down("updaterepairstatus2.php");
        office.down("upload3.php");
        save(form);
        assertEquals("การบันทึกข้อมูลล้มเหลว|ไม่สามารถเชื่อมต่อฐานข้อมูลได้", latestDialogText());
        // Job 6 keeps status 2, so the failed save left it taken.
        assertEquals("2", stored("SELECT status AS s FROM repair WHERE id = 6"));
        // The video upload reports its own failure with a toast, separate from the dialog.
        idleUntil(() -> "การบันทึกข้อมูลล้มเหลว".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCameraWithoutAFolderOrAnUnreadableClipLeavesTheReportAsItWas() throws Exception {
        reportrepair screen = start(reportrepair.class);
        Dialog form = reportForm(screen, 1);
        camerasWithoutAFolder(screen, form::findViewById, R.id.btnRRDimage1, R.id.btnRRDimage2, R.id.btnRRDimage3);
        unreadableClips(screen, form.findViewById(R.id.btnRRDvideogallery));
    }
}
