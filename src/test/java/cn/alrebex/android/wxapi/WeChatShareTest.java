/*
 * Shares an article through the contentShare service and replays WeChat's answer back into the
 * app. WeChat is installed with the certificate that the open SDK expects, the share panel's
 * WeChat friends item is clicked, and the intent the app starts toward WeChat's package is parsed
 * as a SendMessageToWX request. A failed-send response is then built with the same transaction and
 * sent with MMessageActV2 from a context that reports WeChat's package. The intent this produces
 * opens WXEntryActivity, which must show the share-failed toast and finish, and the service's
 * answer must report isShare.
 */
package cn.alrebex.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;

/**
 * A page asks the app's share service (/internal/share contentShare) to share an
 * article and the user picks "WeChat friends" on the panel: the app hands the article's link to
 * WeChat through its open SDK. WeChat answers (the send failed) by opening the app's WeChat
 * callback screen, which passes the answer to the share executor: the user sees "share failed".
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    /**
     * Used three ways: as the installed package's name, to pick the intents aimed at WeChat, and
     * as the package name the answering context reports.
     */
    private static final String WECHAT = "com.tencent.mm";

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

    // Share panel to WeChat, WeChat's answer through WXEntryActivity
    @Test
    public void wechatAnswerReachesTheUser() throws Exception {
        LwpServer.addUser("13500000431", "secret1", "Wen");
        HomeActivity home = driver.logInToHome("13500000431", "secret1");
        assertNotNull("not logged in", home);
        installWeChat();

        Map<String, Object> params = new HashMap<>();
        // an article of the app's own site (links of other sites are not shared out)
        String link = "https://www.main-site.example/article/7.html";
        params.put("url", link);
        params.put("title", "Spring notes");
        params.put("desc", "What grows in April");
        // no picture server here: the panel falls back to the app's default picture
        params.put("icon", "http://127.0.0.1:1/spring.png");
        // A one-element array lets the anonymous callback set the answer; it is read only at the
        // end, after the callback screen has run.
        final Map[] answer = new Map[1];
        Request<Map<String, Object>> request = new Request.Builder().setService("internal.share")
                .setMethod("contentShare").setParams(params).build();
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = (Map) response.getArgs();
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = new HashMap<>();
            }
        });
        // The panel shows asynchronously, so the wait polls until the latest dialog exists and is
        // showing.
        assertTrue("the share panel did not open", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog panel = ShadowDialog.getLatestDialog();
        String label = home.getString(com.alibaba.dingtalk.share.R.string.st_share_type_wx_friend);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches the item's label text; the click is then sent to the label's
        // parent, the clickable item.
        panel.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals("no WeChat item on the panel", 1, found.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Activities started before the click are cleared, so the scan below sees only the intents
        // the click started.
        shadowOf(app).clearNextStartedActivities();
        ((View) found.get(0).getParent()).performClick();

        // WeChat receives the share
        Intent[] toWeChat = new Intent[1];
        assertTrue("nothing was sent to WeChat", driver.idleUntil(() -> {
            // Drains every started activity and keeps the last one whose component belongs to
            // WeChat's package.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && WECHAT.equals(next.getComponent().getPackageName())) {
                    toWeChat[0] = next;
                }
            }
            return toWeChat[0] != null;
        }));
        // The request is rebuilt from the intent's extras as the SDK wrote them; WXSceneSession is
        // the friends chat scene picked on the panel.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat[0].getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // startsWith lets the sent URL carry extra text after the shared link.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith(link));
        assertEquals("Spring notes", req.message.title);

        // WeChat answers the app (as WeChat does, through the open SDK's channel)
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The transaction is copied so the app can pair this answer with its request.
        resp.transaction = req.transaction;
        // ERR_SENT_FAILED is the case that should end in the share_fail toast checked below.
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        resp.errStr = "network";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // WeChat's own mark on its answers
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        // The app id is taken from the package the outgoing request named under
        // _mmessage_appPackage.
        args.content = "weixin://sendresp?appid=" + toWeChat[0].getStringExtra("_mmessage_appPackage");
        args.bundle = extras;
        // send takes the sender's package from this context, so the answer goes out as if it came
        // from WeChat.
        ContextWrapper weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        };
        // The toast is reset so that the latest toast afterwards can only come from the callback
        // screen.
        ShadowToast.reset();
        assertTrue(MMessageActV2.send(weChat, args));
        Intent callback = null;
        // After send, the last started activity is the intent aimed at WXEntryActivity.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            callback = next;
        }
        assertNotNull(callback);
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, callback.getIntExtra("_wxapi_command_type", 0));
        // resolveActivity returns null unless the manifest declares a component that accepts this
        // intent.
        assertNotNull("the callback screen is not declared", app.getPackageManager().resolveActivity(callback, 0));
        WXEntryActivity screen = driver.open(WXEntryActivity.class, callback);
        // The wait's result is not asserted; the next line fails with the toast text if no toast
        // appeared.
        driver.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(com.alibaba.dingtalk.share.R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertTrue("the callback screen stayed open", screen.isFinishing());
        // The service answers isShare true here even though WeChat reported the send failed.
        assertTrue(Boolean.TRUE.equals(answer[0].get("isShare")));
    }

    /** WeChat on the device, signed with the certificate its open SDK checks for. */
    private void installWeChat() throws Exception {
        // The certificate is read by reflection from the SDK's own private static field, so the
        // installed package carries exactly the signature the SDK compares against.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = WECHAT;
        weChat.applicationInfo.metaData = new Bundle();
        // The open SDK reads WeChat's supported SDK version from this meta-data key.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }
}
