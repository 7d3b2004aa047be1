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

/**
 * The team album page of an organisation's space (opened by its class: the first commit's
 * nav2TeamAlbum has no body) lists the album folder's pictures.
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

    // E6-05: the team album lists the pictures of the album folder
    @Test
    public void albumListsItsPictures() {
        long space = logInWithAlbum("13500000605");
        String album = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Team album");
        DriveHomeServices.addFile(space, album, "Picnic.jpg", 3000);
        DriveHomeServices.addFile(space, album, "Launch day.png", 4000);
        SpaceTeamAlbumActivity page = driver.open(SpaceTeamAlbumActivity.class, albumIntent(space, album));
        ListView pictures = (ListView) page.findViewById(R.id.listview);
        assertTrue("the album's pictures were not listed: " + texts(pictures), driver.idleUntil(
                () -> texts(pictures).contains("Picnic.jpg") && texts(pictures).contains("Launch day.png")));
    }

    private long logInWithAlbum(String phone) {
        long me = LwpServer.addUser(phone, "secret1", "Yan");
        long org = ContactJoinServices.addOrg("Garden Office");
        ContactJoinServices.join(org, me);
        HomeActivity home = driver.logInToHome(phone, "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        // The drive home signs the drive account in, as the user's way to the drive does.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        return DriveHomeServices.orgSpace(org);
    }

    private Intent albumIntent(long space, String album) {
        return new Intent(app, SpaceTeamAlbumActivity.class).putExtra("space_id", String.valueOf(space))
                .putExtra("space_path", "/Team album/_" + album).putExtra("space_type", 1);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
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
