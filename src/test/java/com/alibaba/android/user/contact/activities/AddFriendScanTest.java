package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.SchemeConsts;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * "scan" on the add-friend page (its route, /page/add_friend) opens the combined capture
 * page for name cards and people's codes, a URL alone (qr.example/scan_combine.html: no screen of
 * the tree serves it; the camera behind it is a host). The page's other entries are the QR
 * code, the favourites and the organisation creation.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendScanTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Add friend -> scan -> the capture page's URL
    @Test
    public void scanOpensCapturePage() {
        LwpServer.addUser("13800001041", "secret104", "Sam");
        HomeActivity home = driver.logInToHome("13800001041", "secret104");
        assertNotNull("not logged in", home);
        List<Uri> opened = new CopyOnWriteArrayList<>();
        NavHookerMap.registerPriorHooker((context, intent) -> opened.add(intent.getData()), 1);

        AddFriendActivity page = driver.open(AddFriendActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeConsts.ACTIVITY_SCHEME_ADD_FRIEND_REQUEST)));
        // taps within the first moments of the clock are dropped by the page's throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.tc_add_friend_scan).performClick();
        assertTrue("the capture page was not opened", opened.contains(Uri.parse("https://qr.example/scan_combine.html")));
    }
}
