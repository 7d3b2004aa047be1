package com.alibaba.android.rimet.sinaapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.share.R;
import com.alibaba.selrovel.tide.share.business.excutor.sina.SinaShareTransferActivity;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;

/**
 * A page asks the app's share service to share an article and the user picks
 * Weibo on the share panel. The app's transparent share screen hands the article (its title and
 * link) to the Weibo app and waits for its answer: a done share shows "share succeeded". The older
 * Weibo app answers through the app's Weibo callback screen instead, which passes the answer to
 * the Sina share executor: a failed share shows "share failed".
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    private static final String WEIBO = "com.sina.weibo";
    private static final String WEIBO_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String LINK = "https://www.main-site.example/article/9.html";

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

    // Share to Weibo through SinaShareTransferActivity, and the older answer through WBShareActivity
    @Test
    public void weiboAnswersReachTheUser() {
        LwpServer.addUser("13500000432", "secret1", "Bo");
        HomeActivity home = driver.logInToHome("13500000432", "secret1");
        assertNotNull("not logged in", home);
        installWeibo();

        // the newer Weibo app answers the app's share screen with its result
        ActivityController<SinaShareTransferActivity> shown = shareToWeibo(home);
        SinaShareTransferActivity screen = shown.get();
        ShadowActivity shadow = shadowOf(screen);
        Intent toWeibo = shadow.getNextStartedActivityForResult().intent;
        assertEquals(WEIBO, toWeibo.getPackage());
        String text = toWeibo.getStringExtra("_weibo_message_text");
        assertTrue(text, text.startsWith("Autumn walk") && text.contains(LINK));
        assertNotNull("no picture went with the share", toWeibo.getByteArrayExtra("_weibo_message_image"));
        ShadowToast.reset();
        shadow.receiveResult(toWeibo, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        driver.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.st_share_result_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the share screen stayed open", screen.isFinishing());
        shown.pause().stop().destroy();
        // the home screen is in front again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);

        // the older Weibo app answers through the app's Weibo callback screen
        shareToWeibo(home);
        Intent answer = new Intent().setComponent(new ComponentName(app, WBShareActivity.class.getName()))
                .putExtra("_weibo_resp_errcode", 2).putExtra("_weibo_resp_errstr", "rate limited");
        assertNotNull("the Weibo callback screen is not declared", app.getPackageManager().resolveActivity(answer, 0));
        ShadowToast.reset();
        WBShareActivity callback = driver.open(WBShareActivity.class, answer);
        driver.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertTrue("the callback screen stayed open", callback.isFinishing());
    }

    /** Asks the share service for the panel, taps Weibo; the share screen the app opens. */
    private ActivityController<SinaShareTransferActivity> shareToWeibo(HomeActivity home) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", LINK);
        params.put("title", "Autumn walk");
        params.put("desc", "Maple leaves by the river");
        // no picture server here: the panel falls back to the app's default picture
        params.put("icon", "http://127.0.0.1:1/autumn.png");
        Request<Map<String, Object>> request = new Request.Builder().setService("internal.share")
                .setMethod("contentShare").setParams(params).build();
        ShadowDialog.reset();
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        assertTrue("the share panel did not open", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog panel = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        panel.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.st_share_type_weibo),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals("no Weibo item on the panel", 1, found.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) found.get(0).getParent()).performClick();
        Intent started = driver.waitForActivity(SinaShareTransferActivity.class);
        assertNotNull("the Weibo share screen did not open", started);
        // as AppDriver.open does, behind the app's package check; kept to close the screen after
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        return AppDriver.controller(SinaShareTransferActivity.class, started).setup();
    }

    /** The Weibo app on the device, with its share screen. */
    private void installWeibo() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = WEIBO;
        weibo.applicationInfo = new ApplicationInfo();
        weibo.applicationInfo.packageName = WEIBO;
        shadowOf(app.getPackageManager()).installPackage(weibo);
        ComponentName composer = new ComponentName(WEIBO, "com.sina.weibo.composerinde.ComposerDispatchActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(WEIBO_SHARE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(composer, filter);
    }
}
