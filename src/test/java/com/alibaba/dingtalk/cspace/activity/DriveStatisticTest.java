/*
 * Seeds two users in one organisation, a file in the first user's personal space and one access
 * record by the second user. It logs in as the first user, builds a DentryModel for the file and
 * opens the statistics page through SpaceNavigator. Server answers are held until the page has
 * attached two fragments, then released. The test waits until the window shows the read tab's
 * title with count 1, the reader's name and the preview label. holdAnswers must come before the
 * navigation, and releaseAnswers after the fragments exist.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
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
import standin.server.DriveStatisticServices;
import standin.server.LwpServer;

/**
 * The read-statistics page of a drive file, opened on its route as the file menu's "statistics"
 * action opens it (SpaceNavigator.navToStatistic; no menu of the first commit offers that item),
 * lists who opened or downloaded the file, as the server counts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveStatisticTest {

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

    // The file's readers are listed with how they read it
    @Test
    public void readersOfAFileAreListed() {
        long me = LwpServer.addUser("13500000616", "secret1", "Ivo");
        long reader = LwpServer.addUser("13500000617", "secret1", "Petra");
        long org = ContactJoinServices.addOrg("Bay Office");
        ContactJoinServices.join(org, me);
        ContactJoinServices.join(org, reader);
        long space = DriveHomeServices.personalSpace(org, me);
        String file = DriveHomeServices.addFile(space, DriveHomeServices.ROOT, "Plan.docx", 4096);
        // One access record for the reader; the read tab's title below is formatted with "1" to
        // match this single record.
        DriveStatisticServices.recordAccess(file, reader, 1);
        HomeActivity home = driver.logInToHome("13500000616", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        // Only the fields set here are filled: the server id must be the one addFile returned, and
        // the space id is the space number as a string.
        DentryModel dentry = new DentryModel();
        dentry.setServerId(file);
        dentry.setSpaceId(String.valueOf(space));
        dentry.setName("Plan.docx");
        dentry.setType("file");
        // the server answers once the page has laid out its two lists, as a device's network does
        DriveStatisticServices.holdAnswers();
        SpaceNavigator.navToStatistic(home, dentry, 4, org);
        SpaceStatisticActivity page = driver.open(SpaceStatisticActivity.class, driver.waitForActivity(SpaceStatisticActivity.class));
        // The two lists are fragments, so the fragment manager is polled rather than the views.
        assertTrue("the page shows no lists", driver.idleUntil(() -> page.getSupportFragmentManager().getFragments().size() == 2));
        DriveStatisticServices.releaseAnswers();
        View root = page.getWindow().getDecorView();
        // The read tab's title comes from a format resource with the count put in as the string
        // "1", so the check follows that resource's wording.
        String readTab = String.format(page.getString(R.string.dt_cspace_statistics_read), "1");
        String previewed = page.getString(R.string.dt_cspace_statistics_preview);
        // All three texts must show in the same pass. The walk below reads only laid-out children,
        // so any list rows must be on screen to count.
        boolean listed = driver.idleUntil(() -> texts(root).contains(readTab) && texts(root).contains("Petra")
                && texts(root).contains(previewed));
        assertTrue("the reader was not listed: " + texts(root), listed);
    }

    /**
     * Collects the non-empty text of each visible TextView, depth first; a view that is not
     * VISIBLE is skipped with all its descendants.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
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
