/*
 * Logs in, follows the drive link from home and checks both tabs of the drive home. The personal
 * tab must list the user's own folder and file. After the pager moves to its second page, the org
 * tab must list the user's organisation. A second user in a second organisation checks that
 * another user's organisation is not shown. texts reads the whole window, building rows that are
 * scrolled off screen as well.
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

import androidx.viewpager.widget.ViewPager;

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
 * The drive link opens the drive home: a personal tab listing the user's own space and an
 * org-files tab listing the organisations the user belongs to.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveHomeTest {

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

    // Drive home: the personal tab lists the user's own space, the org-files tab the user's orgs
    @Test
    public void driveHomeListsMyOrgs() {
        long me = LwpServer.addUser("13500000601", "secret1", "Jia");
        // This user and the organisation below give the test something that must not appear.
        long other = LwpServer.addUser("13500000602", "secret1", "Wen");
        long org = ContactJoinServices.addOrg("Lakeside Office");
        ContactJoinServices.join(org, me);
        // personalSpace(org, me) gives the user's space within the organisation, where one folder
        // and one file are seeded.
        DriveHomeServices.addFolder(DriveHomeServices.personalSpace(org, me), DriveHomeServices.ROOT, "Photos");
        DriveHomeServices.addFile(DriveHomeServices.personalSpace(org, me), DriveHomeServices.ROOT, "Plan.docx", 2048);
        // The second organisation is joined only by the other user.
        ContactJoinServices.join(ContactJoinServices.addOrg("Hilltop Office"), other);
        HomeActivity home = driver.logInToHome("13500000601", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        // The home activity is the context for the navigation, and the link leads to
        // SpaceTabActivity.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        Intent next = driver.waitForActivity(SpaceTabActivity.class);
        assertNotNull("the drive home was not opened", next);
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, next);
        View root = drive.getWindow().getDecorView();
        // The tab labels are checked once, without waiting, since they come from string resources
        // rather than a load.
        assertTrue("no tabs: " + texts(root), texts(root).contains(drive.getString(R.string.org_personal))
                && texts(root).contains(drive.getString(R.string.st_space_st_org_file)));

        // The personal tab fills after a load, so the test waits for both the folder and the file.
        assertTrue("the personal tab does not list the user's files: " + texts(root),
                driver.idleUntil(() -> texts(root).contains("Photos") && texts(root).contains("Plan.docx")));
        ((ViewPager) drive.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue("the org files tab does not list the user's org: " + texts(root),
                driver.idleUntil(() -> texts(root).contains("Lakeside Office")));
        // This runs once, after "Lakeside Office" has appeared. It relies on the list having
        // loaded by then.
        assertFalse(texts(root).contains("Hilltop Office"));
    }

    /** The texts the screen shows, lists with all their rows (as the user scrolls them). */
    private static List<String> texts(View v) {
        // Text comes in depth-first order, each view before its children.
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // Header and footer positions are skipped; all other rows are built from the adapter.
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
