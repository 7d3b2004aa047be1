package cn.alrebex.android.ddshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.share.R;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The messenger app hands a share or sign-in result back to the app's DD-share callback
 * screen (declared in the manifest); the screen shows the toast for that result and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DDShareCallbackTest {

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
    public void resultFromDingTalkShowsItsToast() {
        assertEquals(app.getString(R.string.st_share_result_success), toastFor(new SendMessageToDD.Resp(), 0));
        assertEquals(app.getString(R.string.share_fail), toastFor(new SendMessageToDD.Resp(), -3));
        assertEquals(app.getString(R.string.cancel_sharing), toastFor(new SendMessageToDD.Resp(), -2));
        assertEquals(app.getString(R.string.study_send_auth_success), toastFor(new SendAuth.Resp(), 0));
        assertEquals(app.getString(R.string.study_send_auth_cancel), toastFor(new SendAuth.Resp(), -2));
    }

    /** The messenger app's callback intent with the result, as the callback screen receives it. */
    private String toastFor(BaseResp resp, int errCode) {
        ShadowToast.reset();
        resp.mErrCode = errCode;
        resp.mErrStr = errCode == 0 ? null : "error " + errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent callback = new Intent().setComponent(new ComponentName(app, DDShareActivity.class.getName()))
                .putExtras(extras);
        // the screen is resolved from the manifest, as the system does for the messenger app's intent
        assertTrue("DDShareActivity is not declared", app.getPackageManager()
                .resolveActivity(callback, 0) != null);
        DDShareActivity screen = driver.open(DDShareActivity.class, callback);
        driver.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue("the callback screen stayed open", screen.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }
}
