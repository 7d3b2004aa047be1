/*
 * Taps two push notices through the Xiaomi push receiver and checks that only the properly signed
 * one opens its page. The forged notice is tapped first: it takes another notice's data under the
 * original signature. The verified notice's intent must carry its action, the push source and its
 * inner data. The test then follows the link by hand: it resolves the activity the manifest gives
 * for the link, opens it, opens BokuiActivity with the intent it routes, and waits for
 * Window2Activity to show the user's reading history. next and shown are polling helpers over the
 * intents started and the texts shown.
 */
package com.alibaba.android.uc.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.alibaba.android.rimet.biz.BokuiActivity;
import com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.selrovel.xpn.xiaomi.XiaomiPushReceiver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcVideoServices;

/**
 * A tap on a feed notice the push channel showed hands the signed notice to the feeds module,
 * which checks its signature and opens the notice's page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPushClickTest {

    private AppDriver driver;
    /**
     * Kept as a field because next() reads the application's shadow for started activities.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Tap a feed push -> the notice is verified and its page opens
    @Test
    public void feedNoticeTapOpensItsPage() throws Exception {
        long uid = LwpServer.addUser("13500000770", "secret1", "Pushy");
        // A history entry dated one second ago, so the my_history page the notice opens has a
        // known title to show.
        UcVideoServices.addHistory(uid, "h770", "读过的文章七零", "https://news.test/h770", System.currentTimeMillis() - 1000);
        assertNotNull("not logged in", driver.logInToHome("13500000770", "secret1"));
        // Drains every intent queued during login, so next() only sees intents the notice taps
        // start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start opened
        }

        String action = "dtxuexi://appclient/page/my_history";
        // a notice whose data does not match its signature is dropped
        JSONObject forged = new JSONObject(FeedMoreServices.feedNotice("m771", "假消息七零", "假消息七零", action, ""));
        // The forged notice keeps every m771 field except data_str, which comes from a separately
        // built m772 notice pointing at my_favorite.
        forged.put("data_str", new JSONObject(FeedMoreServices.feedNotice("m772", "x", "x", "dtxuexi://appclient/page/my_favorite", ""))
                .getString("data_str"));
        MiPushMessage fake = new MiPushMessage();
        // Wrapped in the same type and payload shape as the real notice below, so only the data
        // and signature differ.
        fake.setContent(new JSONObject().put("type", "biz/xuexi_notify").put("payload", forged.toString()).toString());
        new XiaomiPushReceiver().onNotificationMessageClicked(app, fake);

        JSONObject content = new JSONObject();
        content.put("type", "biz/xuexi_notify");
        // The fifth argument is the notice's inner data; it comes back on the opened intent's
        // inner_data extra.
        content.put("payload", FeedMoreServices.feedNotice("m770", "今日要闻七零", "春天来了七零", action, "{\"item_id\":\"a770\"}"));
        MiPushMessage message = new MiPushMessage();
        message.setTitle("今日要闻七零");
        message.setDescription("春天来了七零");
        message.setContent(content.toString());
        new XiaomiPushReceiver().onNotificationMessageClicked(app, message);

        // only the verified notice opens its action through the app's link entry, marked as a push
        Intent opened = next();
        // Only one intent is taken here, and its action must be my_history, the verified notice's
        // action.
        assertNotNull("the tap opened nothing", opened);
        assertEquals(action, opened.getDataString());
        assertEquals("push", opened.getStringExtra("source"));
        assertEquals("{\"item_id\":\"a770\"}", opened.getStringExtra("inner_data"));
        // Asks the package manager which activity the manifest gives for the dtxuexi link, instead
        // of naming it in the test.
        ResolveInfo entry = app.getPackageManager().resolveActivity(opened, PackageManager.MATCH_DEFAULT_ONLY);
        // The resolved component is set on a copy of the intent, so the link entry activity
        // receives the notice's data and extras unchanged.
        driver.open(XuexiSchemeTransferActivity.class, new Intent(opened).setComponent(
                new ComponentName(app, entry.activityInfo.name)));
        Intent routed = next();
        assertNotNull("the link was not routed", routed);
        // The routed intent is redirected to BokuiActivity, which starts the Window2Activity
        // awaited next.
        driver.open(BokuiActivity.class, routed.setComponent(new ComponentName(app, BokuiActivity.class)));
        Intent page = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the notice's page did not open", page);
        Window2Activity window = driver.open(Window2Activity.class, page);
        // The history title published earlier proves the page loaded the user's items, not just
        // that it opened.
        assertTrue("the notice's page did not show its items", driver.idleUntil(() -> shown(window, "读过的文章七零")));
    }

    /**
     * findViewsWithText matches views whose text contains the string; any one of them that is
     * shown is enough.
     */
    private static boolean shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }

    private Intent next() {
        Intent[] found = new Intent[1];
        // The one-slot array lets the lambda keep the intent. The null check first stops a later
        // poll from taking a second intent, and null is returned if nothing starts within the
        // driver's wait.
        driver.idleUntil(() -> found[0] != null || (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }
}
