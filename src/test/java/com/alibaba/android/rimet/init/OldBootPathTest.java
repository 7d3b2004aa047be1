/*
 * Writes what an earlier run would leave: a crash count of 2, an encrypted login with real tokens,
 * and the user id in the app preferences. It then joins the user to a new organisation only on the
 * server. The splash is created, a stale profile without that organisation is stored, and only
 * then is the splash started and shown. The test passes when the launch context is RimetDDContext
 * with a BootSchedulerImpl, and the current profile comes to list the new organisation, which the
 * stored profile never held.
 */
package com.alibaba.android.rimet.init;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.SkiDDContext;
import com.alibaba.android.rimet.BootSchedulerImpl;
import com.alibaba.android.rimet.RimetDDContext;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.auth.impl.CommonAuthProvider;
import com.alibaba.wukong.auth.impl.PrefsTools;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.ContactJoinServices;
import standin.server.ImBootServices;
import standin.server.LwpServer;

/**
 * The normal launch (what a start falls back to after two foreground crashes) boots
 * through the old path: SkiDDContext runs its boot scheduler, BootSchedulerImpl, which fetches the
 * kept user's profile again once the first screen is created.
 */
@RunWith(RobolectricTestRunner.class)
public class OldBootPathTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A login the last run kept gets its profile fetched again at the first screen, with
    // the organisation the user joined since
    @Test
    public void oldBootPathRefreshesKeptUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Two recorded foreground crashes make this start take the normal launch instead of the
        // optimized one.
        app.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE).edit()
                .putInt("launch_fore_ground_crash_count", 2).commit();
        long uid = LwpServer.addUser("13900000107", "secret7", "Gina");
        // The tokens come from the server, so the kept login is one it accepts; tokens[0] is
        // stored as the access token and tokens[1] as the refresh token.
        String[] tokens = ImBootServices.signIn("13900000107", "secret7");
        IStaticDataEncryptComponent crypt = SecurityGuardManager.getInstance(app).getStaticDataEncryptComp();
        // All four strings are encrypted with the same mode and key through the security guard's
        // static encryption; IS_LOGIN set to SUCCESS marks the stored login as complete.
        app.getSharedPreferences(PrefsTools.AUTH_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PrefsTools.KEY_SP_OPENID, crypt.staticSafeEncrypt(16, "YOUR_APP_KEY", String.valueOf(uid)))
                .putString(PrefsTools.KEY_SP_NICKNAME, crypt.staticSafeEncrypt(16, "YOUR_APP_KEY", "Gina"))
                .putString(PrefsTools.KEY_SP_ACCESS_TOKEN, crypt.staticSafeEncrypt(16, "YOUR_APP_KEY", tokens[0]))
                .putString(PrefsTools.KEY_SP_REFRESH_TOKEN, crypt.staticSafeEncrypt(16, "YOUR_APP_KEY", tokens[1]))
                .putInt(PrefsTools.IS_LOGIN, CommonAuthProvider.LoginStatus.SUCCESS.getStatus())
                .commit();
        // The user id in the app preferences ties the kept login to this uid.
        app.getSharedPreferences(AppDriver.PREFERENCES, Context.MODE_PRIVATE).edit().putLong("pref_user_id", uid).commit();
        // The join happens only on the server, after the kept state is written, so the profile
        // stored below cannot already name the organisation.
        long orgId = ContactJoinServices.addOrg("Harbour Works");
        ContactJoinServices.join(orgId, uid);

        // The splash is only created here; the stale profile is written before start, so the order
        // is boot, stale profile in the store, then the first screen.
        ActivityController<SplashActivity> splash =
                AppDriver.controller(SplashActivity.class, new Intent(app, SplashActivity.class)).create();
        // the profile the last run kept, from before the user joined
        UserProfileExtensionObject kept = new UserProfileExtensionObject();
        kept.uid = uid;
        kept.nick = "Gina";
        // The key is "my_user_model" followed by the uid, e.g. uid 7 gives "my_user_model7"; the
        // JSON comes from UserEngine's Gson, matching the stored profile format.
        ContactInterface.getInterfaceImpl().insertOrReplaceJson("my_user_model" + uid, UserEngine.getInstance().getGson().toJson(kept));
        splash.start().resume().visible();

        SkiDDContext context = DingtalkBase.getInstance().getBaseDDContext();
        assertTrue("not the normal launch: " + context, context instanceof RimetDDContext);
        assertTrue(context.getBootScheduler() instanceof BootSchedulerImpl);
        // A null profile or a null orgEmployees list counts as not yet refreshed, so idleUntil
        // keeps waiting. A match needs both the id and the name.
        assertTrue("the kept user's profile was not fetched again", driver.idleUntil(() -> {
            UserProfileExtensionObject profile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (profile == null || profile.orgEmployees == null) {
                return false;
            }
            for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
                if (employee.orgId == orgId && "Harbour Works".equals(employee.orgName)) {
                    return true;
                }
            }
            return false;
        }));
    }
}
