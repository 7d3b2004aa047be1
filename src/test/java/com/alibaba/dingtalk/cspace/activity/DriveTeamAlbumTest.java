/*
 * Seeds a user in an organisation with a corp id and two picture files at the root of the
 * organisation's space, logs in and waits for the drive SDK. It then follows the drive's album
 * route with that corp id through the app's URL routing. It opens the team album activity from the
 * intent that was started and polls its list until both file names show. Here texts reads a
 * ListView through its adapter, so pictures are found even when their rows are not laid out.
 */
package com.alibaba.dingtalk.cspace.activity;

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
import standin.server.OrgStaffServices;

/**
 * The drive's album route of an organisation (/page/yunpan?route=album) opens the team album page
 * on the organisation's space and lists its pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveTeamAlbumTest {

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

    // The team album route opens the album of the organisation's space with its pictures
    @Test
    public void albumRouteListsThePictures() {
        long me = LwpServer.addUser("13500000605", "secret1", "Yan");
        long org = ContactJoinServices.addOrg("Garden Office");
        ContactJoinServices.join(org, me);
        // The corp id set here is the one the route carries as its corpid parameter, which ties
        // the link to this organisation.
        OrgStaffServices.setCorpId(org, "dingGardenOffice");
        // The pictures go into the organisation's space, not a personal one.
        long space = DriveHomeServices.orgSpace(org);
        DriveHomeServices.addFile(space, DriveHomeServices.ROOT, "Picnic.jpg", 3000);
        DriveHomeServices.addFile(space, DriveHomeServices.ROOT, "Launch day.png", 4000);
        HomeActivity home = driver.logInToHome("13500000605", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        // The route parameter picks the album page; without it the same link would take the
        // drive's own route.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan?corpid=dingGardenOffice&route=album"), null);
        // Null means no album page was started while the driver waited.
        Intent next = driver.waitForActivity(SpaceTeamAlbumActivity.class);
        assertNotNull("the album page was not opened", next);
        SpaceTeamAlbumActivity page = driver.open(SpaceTeamAlbumActivity.class, next);
        ListView pictures = (ListView) page.findViewById(R.id.listview);
        // Both names must be listed in the same poll; the failure message prints what the list
        // showed.
        assertTrue("the album's pictures were not listed: " + texts(pictures), driver.idleUntil(
                () -> texts(pictures).contains("Picnic.jpg") && texts(pictures).contains("Launch day.png")));
    }

    /**
     * Collects the non-empty texts of the visible views under v; a ListView is read through its
     * adapter rows between headers and footers, and never through its own child views.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // Walking the adapter instead of the children reads rows that are not laid out yet.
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
