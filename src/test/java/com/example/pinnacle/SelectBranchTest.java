/*
 * Drives the branch-choice screen through Robolectric. It is opened from the menu's button as a
 * user would open it, its list rows are rebuilt from the adapter so their three text fields can be
 * read, and a tap is delivered as real touch events so the list's own click handling runs. The
 * tests cover the full list, an employee limited by branch rights, and narrowing by the search
 * field. The tap test also checks the three branch globals the tap fills.
 */
package com.example.pinnacle;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SelectBranchTest extends BackOfficeTestCase {

    /** Opens the branch choice as the menu's machine entry does. */
    private static selectbranch fromMachineEntry() {
        // The click only records an intent. The test checks that intent's target and then creates
        // the screen itself with start.
        start(menu.class).findViewById(R.id.button8).performClick();
        assertEquals(selectbranch.class.getName(), nextStarted().getComponent().getClassName());
        return start(selectbranch.class);
    }

    private static String row(selectbranch screen, int i) {
        ListView list = screen.findViewById(R.id.listView);
        // Asks the adapter for a fresh row instead of reading a laid-out child, so any position
        // can be read whatever is on screen.
        View row = list.getAdapter().getView(i, null, list);
        // Joins number, name and description with single spaces, so each assertion compares one
        // string per row.
        return text((TextView) row.findViewById(R.id.tvBranchNo)) + " " + text((TextView) row.findViewById(R.id.txtBranch))
                + " " + text((TextView) row.findViewById(R.id.txtDescription));
    }

    /** A finger's down and up at the centre of the view, dispatched through its window. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (0, 100) that is 480 by 96 gives x = 240 and y =
        // 148.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        // Both events go to the root view, so hit testing picks the target and the list's own
        // touch handling decides the click, unlike calling performItemClick.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper a second ahead, so work posted in response to the up event, such as
        // the item click, happens before the test asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void everyBranchIsListedAndATapOpensItsMachines() {
        selectbranch screen = fromMachineEntry();
        assertEquals("3 สาขา", text((TextView) screen.findViewById(R.id.tvCBcount)));
        assertEquals("2 สาขาเชียงใหม่ เซ็นทรัลเชียงใหม่ ชั้น 2", row(screen, 1));
        // Taps the second laid-out row, the branch numbered 2 above. The tap must start the
        // machine screen and fill the three branch globals.
        tap(((ListView) screen.findViewById(R.id.listView)).getChildAt(1));
        assertEquals(machinepage.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("2", globalBranchID.getInstance().getData());
        assertEquals("สาขาเชียงใหม่", globalBranchName.getInstance().getData());
        assertEquals("เซ็นทรัลเชียงใหม่ ชั้น 2", globalBranchDescription.getInstance().getData());
    }

    @Test
    public void anEmployeeSeesOnlyTheBranchesOfHisRights() throws Exception {
        // Limits employee 2 to branches 1 and 3, written as braced ids, and makes 2 the value of
        // the shared singleton, after which only two branches are listed.
        office.update("UPDATE employee SET branchright = '{1}{3}' WHERE id = 2");
        singleToneClass.getInstance().setData("2");
        selectbranch screen = fromMachineEntry();
        assertEquals("2 สาขา", text((TextView) screen.findViewById(R.id.tvCBcount)));
        // The leading number is the row's position, not the branch id: this second row is numbered
        // 2 yet shows a different branch from the unrestricted list's second row.
        assertEquals("2 สาขาหาดใหญ่ ลีการ์เดนส์ ชั้น 1", row(screen, 1));
    }

    @Test
    public void typingNarrowsTheList() {
        selectbranch screen = fromMachineEntry();
        ((EditText) screen.findViewById(R.id.searchFilter)).setText("เชียง");
        // Setting the text alone narrows the list. The count drops to one and numbering restarts,
        // so the surviving branch is shown as 1.
        assertEquals("1 สาขา", text((TextView) screen.findViewById(R.id.tvCBcount)));
        assertEquals("1 สาขาเชียงใหม่ เซ็นทรัลเชียงใหม่ ชั้น 2", row(screen, 0));
    }
}
