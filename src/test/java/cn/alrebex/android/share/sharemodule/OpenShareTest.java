package cn.alrebex.android.share.sharemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.alrebex.android.share.sharemodule.message.BaseReq;
import cn.alrebex.android.share.sharemodule.message.BaseResp;
import cn.alrebex.android.share.sharemodule.message.SendMessageToXueXi;
import cn.alrebex.android.share.sharemodule.message.XueXiImageMessage;
import cn.alrebex.android.share.sharemodule.message.XueXiMediaMessage;
import cn.alrebex.android.share.sharemodule.scheme.Utils;

import com.alibaba.android.rimet.biz.BokuiActivity;
import com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * Another app shares a message (title, text, image link) into the app with the open
 * platform SDK (XueXiShareApi.sendReq). The SDK's deep link opens the app's share entry
 * (XuexiSchemeTransferActivity, by its xuexi-open intent filter), which rewrites it to the app's
 * own scheme and hands it, message and all, to the app's router (BokuiActivity) for the forward
 * page. The IM third-party share page the router then asks for is not in this tree.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenShareTest {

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

    @Test
    public void sharedMessageReachesTheAppsShareEntry() throws Exception {
        LwpServer.addUser("13500000043", "secret1", "Kai");
        assertNotNull("not logged in", driver.logInToHome("13500000043", "secret1"));
        // The SDK looks for the app under its release package name (Utils.PKG_NAME), with the share
        // SDK version the app declares in its manifest; here the app is installed under that name too.
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        PackageInfo release = new PackageInfo();
        release.packageName = Utils.PKG_NAME;
        release.applicationInfo = new ApplicationInfo(self.applicationInfo);
        release.applicationInfo.packageName = Utils.PKG_NAME;
        shadowOf(app.getPackageManager()).installPackage(release);

        // the other app shares
        IXueXiShareApi api = XueXiShareApiFactory.createXueXiShareApi(app, "app-123", true);
        XueXiImageMessage image = new XueXiImageMessage();
        image.mImageUrl = "https://img.example.org/a.png";
        XueXiMediaMessage message = new XueXiMediaMessage(image);
        message.mTitle = "Reading notes";
        message.mContent = "Chapter three, page 41";
        SendMessageToXueXi.Req req = new SendMessageToXueXi.Req();
        req.mMediaMessage = message;
        assertTrue("the SDK did not send the share", api.sendReq(req));

        // the system delivers the deep link to the app's share entry
        Intent shared = shadowOf(app).getNextStartedActivity();
        shared.setPackage(app.getPackageName());
        ResolveInfo entry = app.getPackageManager().resolveActivity(shared, 0);
        assertNotNull("no screen takes the share", entry);
        assertEquals(XuexiSchemeTransferActivity.class.getName(), entry.activityInfo.name);
        driver.open(XuexiSchemeTransferActivity.class, shared);

        Intent routed = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo to = app.getPackageManager().resolveActivity(next, 0);
            if (to != null && BokuiActivity.class.getName().equals(to.activityInfo.name)) {
                routed = next;
            }
        }
        assertNotNull("the share entry did not hand the share on", routed);
        assertEquals("dingtalk://dingtalkclient/im/forward.html", routed.getData().toString());
        // the message the forward page reads, with the SDK's own reader
        BaseReq[] received = new BaseReq[1];
        assertTrue(api.handleIntent(routed, new IXueXiAPIEventHandler() {
            @Override
            public void onReq(BaseReq r) {
                received[0] = r;
            }

            @Override
            public void onResp(BaseResp r) {
            }
        }));
        XueXiMediaMessage got = ((SendMessageToXueXi.Req) received[0]).mMediaMessage;
        assertEquals("Reading notes", got.mTitle);
        assertEquals("Chapter three, page 41", got.mContent);
        assertEquals("https://img.example.org/a.png", ((XueXiImageMessage) got.mMediaObject).mImageUrl);
        assertEquals("outShare", routed.getStringExtra("android.intent.xuexi.EXTRA_ACTION_TYPE"));
    }
}
