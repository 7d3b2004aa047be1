package com.alibaba.android.rimet.init.startup.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.auth.AuthService;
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

import standin.server.ImBootServices;
import standin.server.LwpServer;

/**
 * The app starts again with the login its last run kept (the IM tokens and the current
 * user, no password): the start's IM tasks ("im", "wk_manger") log in with it, the server has the
 * user's connection, and the splash opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImAutoLoginTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The start's IM tasks (WKManagerTask.initWukongIM) log the kept user in again
    @Test
    public void keptLoginIsOnlineAfterRestart() {
        long uid = LwpServer.addUser("13900000202", "secret2", "Erin");
        String[] tokens = ImBootServices.signIn("13900000202", "secret2");
        Application app = RuntimeEnvironment.getApplication();
        // what the last run kept: the IM login (its tokens, as PrefsTools keeps them, encrypted by
        // the device's security library) and the current user
        IStaticDataEncryptComponent crypt = SecurityGuardManager.getInstance(app).getStaticDataEncryptComp();
        app.getSharedPreferences(PrefsTools.AUTH_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PrefsTools.KEY_SP_OPENID, crypt.staticSafeEncrypt(16, "YOUR_APP_KEY", String.valueOf(uid)))
                .putString(PrefsTools.KEY_SP_NICKNAME, crypt.staticSafeEncrypt(16, "YOUR_APP_KEY", "Erin"))
                .putString(PrefsTools.KEY_SP_ACCESS_TOKEN, crypt.staticSafeEncrypt(16, "YOUR_APP_KEY", tokens[0]))
                .putString(PrefsTools.KEY_SP_REFRESH_TOKEN, crypt.staticSafeEncrypt(16, "YOUR_APP_KEY", tokens[1]))
                .putInt(PrefsTools.IS_LOGIN, CommonAuthProvider.LoginStatus.SUCCESS.getStatus())
                .commit();
        app.getSharedPreferences(AppDriver.PREFERENCES, Context.MODE_PRIVATE).edit().putLong("pref_user_id", uid).commit();
        assertFalse("online before the start", LwpServer.isOnline(uid));

        // the app starts with the first screen
        ActivityController<SplashActivity> splash =
                AppDriver.controller(SplashActivity.class, new Intent(app, SplashActivity.class)).create();
        // and the profile the last run kept in the user's store (it opens with the start)
        UserProfileExtensionObject profile = new UserProfileExtensionObject();
        profile.uid = uid;
        profile.nick = "Erin";
        ContactInterface.getInterfaceImpl().insertOrReplaceJson("my_user_model" + uid, UserEngine.getInstance().getGson().toJson(profile));
        splash.start().resume().visible();

        assertTrue("not online after the start",
                driver.idleUntil(() -> LwpServer.isOnline(uid) && AuthService.getInstance().isLogin()));
        assertEquals(uid, AuthService.getInstance().getOpenId());
        assertEquals("not the kept login", tokens[0], AuthService.getInstance().getAccessToken());
        assertNotNull("the home screen did not open", driver.waitForActivity(HomeActivity.class));
    }
}
