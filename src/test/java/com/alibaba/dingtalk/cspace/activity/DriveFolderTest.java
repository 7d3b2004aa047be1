/*
 * Runs the app under Robolectric from login to a folder's file list. It seeds a user, an
 * organisation and a personal space. That space holds one folder with 22 files and one file at its
 * root. The test then logs in, follows the drive link to the tab page and taps the folder's row.
 * It checks the first page of the folder list, then the page that "more" loads. A fresh AppDriver
 * is made before each test and stopped after it. Its idleUntil result serves as the assertion that
 * a condition came true. rowOf and texts read list rows by building each one from the adapter.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.DriveHomeServices;
import standin.server.LwpServer;

/**
 * A folder of the drive home's personal tab opens in the folder list, which shows the folder's
 * files by name, a page at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveFolderTest {

    /**
     * Created anew in setUp for every test, so no state carries over between tests through this
     * field.
     */
    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        // Stops the driver this test's setUp created.
        driver.stop();
    }

    // A folder of the personal space opens in the folder list: its files by name, 20 a page, the rest on "more"
    @Test
    public void folderListsItsFilesPageByPage() {
        long me = LwpServer.addUser("13500000603", "secret1", "Lan");
        long org = ContactJoinServices.addOrg("Harbour Office");
        ContactJoinServices.join(org, me);
        long space = DriveHomeServices.personalSpace(org, me);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Photos");
        DriveHomeServices.addFile(space, DriveHomeServices.ROOT, "Outside.txt", 10);
        // Files are added from 22 down to 1, so the server receives them in reverse name order.
        // The check that "Photo 01.jpg" comes before "Photo 02.jpg" therefore proves the list is
        // sorted by name. It would not pass just because the list followed insertion order. %02d
        // pads the numbers, so text order matches number order: "Photo 09" sorts before "Photo
        // 10".
        for (int i = 22; i >= 1; i--) {
            DriveHomeServices.addFile(space, folder, String.format("Photo %02d.jpg", i), 1000 + i);
        }
        HomeActivity home = driver.logInToHome("13500000603", "secret1");
        assertNotNull("not logged in", home);
        // The drive pages are opened only after this wait succeeds. A test that fails here names
        // the SDK start, not a missing row.
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        // waitForActivity yields the Intent the link started, and open launches the activity from
        // it.
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        ListView personal = (ListView) drive.findViewById(R.id.listview);
        // Rows appear only after a load, so the test waits for the folder's row before it looks
        // for its position.
        assertTrue("the personal tab does not list the folder", driver.idleUntil(() -> rowOf(personal, "Photos") >= 0));

        int row = rowOf(personal, "Photos");
        personal.performItemClick(personal.getAdapter().getView(row, null, personal), row, 0);
        Intent next = driver.waitForActivity(SpaceListActivity.class);
        assertNotNull("the folder was not opened", next);
        SpaceListActivity page = driver.open(SpaceListActivity.class, next);
        ListView files = (ListView) page.findViewById(R.id.listview);
        // With 20 rows to a page and name order, the first page holds "Photo 01" to "Photo 20".
        // The test waits for the last of these.
        assertTrue("the folder's first page was not listed", driver.idleUntil(() -> rowOf(files, "Photo 20.jpg") >= 0));
        List<String> rows = texts(files);
        assertTrue(rows.indexOf("Photo 01.jpg") < rows.indexOf("Photo 02.jpg"));
        // "Photo 21.jpg" must be absent, which caps the first page at 20 rows.
        assertFalse("more than a page: " + rows, rows.contains("Photo 21.jpg"));
        assertFalse("a file of another folder is listed", rows.contains("Outside.txt"));

        // The adapter's last position, which counts any footer views, is taken as the "more" row.
        View more = files.getAdapter().getView(files.getCount() - 1, null, files);
        files.performItemClick(more, files.getCount() - 1, 0);
        // Both "Photo 22.jpg" and "Photo 01.jpg" must be present, so the second page is added
        // after the first rather than replacing it.
        assertTrue("the next page was not listed", driver.idleUntil(
                () -> rowOf(files, "Photo 22.jpg") >= 0 && rowOf(files, "Photo 01.jpg") >= 0));
    }

    /** The list position of the row showing the text, or -1. */
    private static int rowOf(ListView list, String text) {
        // The loop skips header and footer positions, so the "more" row never matches. Each row is
        // built with getView(i, null, list), so rows scrolled off screen are found too. The index
        // returned is a list position that includes the header offset, which is what
        // performItemClick expects. If no row matches, it returns -1.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The texts the screen shows, lists with all their rows (as the user scrolls them). */
    private static List<String> texts(View v) {
        // Walks the tree depth first, listing each view's own text before its children's texts.
        List<String> out = new ArrayList<>();
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews add nothing, so blank labels do not fill the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // ListView is tested before ViewGroup. Its rows are then read once, from the adapter, and
        // not again through its laid-out children.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
