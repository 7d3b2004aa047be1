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
 * "my QR code" on the add-friend page (its route, /page/add_friend) opens the personal QR
 * code page, a URL alone (user/my_qrcode.html: the tree has its fragment, MyQRCodePersonalFragment,
 * but no screen that hosts it).
 */
@RunWith(RobolectricTestRunner.class)
public class MyQrCodeLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Add friend -> my QR code -> user/my_qrcode.html
    @Test
    public void myQrCodeRowOpensQrCodePage() {
        LwpServer.addUser("13800000086", "secret86", "Quin");
        HomeActivity home = driver.logInToHome("13800000086", "secret86");
        assertNotNull("not logged in", home);
        List<Uri> opened = new CopyOnWriteArrayList<>();
        NavHookerMap.registerPriorHooker((context, intent) -> opened.add(intent.getData()), 1);

        AddFriendActivity page = driver.open(AddFriendActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeConsts.ACTIVITY_SCHEME_ADD_FRIEND_REQUEST)));
        // taps within the first moments of the clock are dropped by the page's throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.rl_my_qrcode).performClick();
        assertTrue("the QR code page was not opened", opened.stream()
                .anyMatch(u -> "/user/my_qrcode.html".equals(u.getPath())));
    }
}
