/*
 * Checks making a folder inside a drive folder. A personal space with a "Projects" folder is
 * seeded, and the drive tab is opened by URL. The folder's row is clicked to open its list page,
 * the options item with id 2 opens the name page, and the typed name is submitted through the
 * action view of that page's item with id 2. The test then polls the folder's names on the server
 * and waits for the name page to finish. rowOf and texts find a ListView row by any text in its
 * inflated view.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.activity.SpaceListActivity;
import com.alibaba.dingtalk.cspace.activity.SpaceTabActivity;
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
 * In a folder of the drive, the menu's "new folder" opens the name page on its route; the name
 * typed there becomes a folder on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveCreateFolderTest {

    /**
     * A new driver is built for each test and stopped after it.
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
        driver.stop();
    }

    // "new folder" in a drive folder opens the name page; the typed name becomes a folder in it on the server
    @Test
    public void newFolderIsMadeOnTheServer() {
        long me = LwpServer.addUser("13500000609", "secret1", "Bo");
        long org = ContactJoinServices.addOrg("River Office");
        ContactJoinServices.join(org, me);
        long space = DriveHomeServices.personalSpace(org, me);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Projects");
        HomeActivity home = driver.logInToHome("13500000609", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        ListView personal = (ListView) drive.findViewById(R.id.listview);
        // The lambda does not keep the index, so it is looked up again on the next line once the
        // row exists.
        assertTrue("the personal tab does not list the folder", driver.idleUntil(() -> rowOf(personal, "Projects") >= 0));
        int folderRow = rowOf(personal, "Projects");
        // The row is clicked with its position and an id of 0.
        personal.performItemClick(personal.getAdapter().getView(folderRow, null, personal), folderRow, 0);
        SpaceListActivity page = driver.open(SpaceListActivity.class, driver.waitForActivity(SpaceListActivity.class));

        // This triggers the options-menu item with id 2 on the folder page; the test then expects
        // the name page to open.
        shadowOf(page).clickMenuItem(2);
        Intent next = driver.waitForActivity(SpaceEditNameActivity.class);
        assertNotNull("the name page was not opened", next);
        SpaceEditNameActivity namePage = driver.open(SpaceEditNameActivity.class, next);
        ((EditText) namePage.findViewById(R.id.edt_name)).setText("Drafts 2027");
        MenuItem ok = shadowOf(namePage).getOptionsMenu().findItem(2);
        // The click goes to the item's action view rather than through the menu.
        ok.getActionView().performClick();
        // names is asked for the children of "Projects", not of the root, so a folder made
        // anywhere else fails the check.
        assertTrue("the folder was not made on the server: " + DriveHomeServices.names(space, folder),
                driver.idleUntil(() -> DriveHomeServices.names(space, folder).contains("Drafts 2027")));
        // isFinishing turns true once the page has called finish after the save.
        assertTrue("the name page stayed open", driver.idleUntil(namePage::isFinishing));
    }

    private static int rowOf(ListView list, String text) {
        // Header and footer rows are skipped. The first data row that contains the text gives its
        // adapter position; if none does, the result is -1.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // There is no visibility check here. Empty texts are skipped, and because both ifs run, a
        // view is checked as a TextView and then also as a container.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
