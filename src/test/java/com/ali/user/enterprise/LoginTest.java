package com.ali.user.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ali.user.enterprise.base.constant.LoginEnvType;
import com.ali.user.enterprise.base.data.LoginParam;
import com.ali.user.enterprise.base.provider.DefaultAppProvider;
import com.ali.user.enterprise.login.LoginCallback;
import com.ali.user.enterprise.login.MultiLoginCallback;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.login.EnterpriseSignIn;

/**
 * The enterprise login SDK. Nothing in the tree calls Login: the app that embeds the SDK
 * hands it a LoginService, its channel to the account server (a host), so the test calls the
 * SDK's public entry as a library with the sign-in stand-in as that service. dingLogin sends the
 * app key through DingWrapper and keeps the session the server grants; multiLogin with a token the
 * organisation does not hold fails with the server's code and keeps that session, with the right
 * token it moves to the organisation; logout clears the session and the server closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a library: no app start
public class LoginTest {

    @Test
    public void signsInSwitchesOrganisationAndSignsOut() throws Exception {
        EnterpriseSignIn server = new EnterpriseSignIn();
        server.addAccount("ent-app", "u-1001", "Hana");
        server.addCorpToken("corp-7", "tok-7", "u-1001", "Hana");
        DefaultAppProvider provider = new DefaultAppProvider();
        provider.setAppkey("ent-app");
        provider.setUseSeparateThreadPool(true);
        provider.setLoginService(server);
        Login.init(RuntimeEnvironment.getApplication(), LoginEnvType.ONLINE, provider);
        assertFalse(Login.checkSessionValid());

        CompletableFuture<String> direct = new CompletableFuture<>();
        Login.dingLogin(new LoginCallback() {
            @Override public void onSuccess() { direct.complete("ok"); }
            @Override public void onFailure(int code, String message) { direct.complete(code + " " + message); }
        });
        assertEquals("ok", direct.get(10, TimeUnit.SECONDS));
        assertTrue(Login.checkSessionValid());
        assertEquals("u-1001", Login.getUserId());
        assertEquals("Hana", Login.getNick());
        String sid = Login.getSid();
        assertTrue("the server holds no session", server.isActive(sid));

        assertEquals("14003 not authorised", multiLogin("corp-7", "stolen"));
        assertEquals(sid, Login.getSid());
        assertEquals("corp-7", multiLogin("corp-7", "tok-7"));
        assertEquals("corp-7", Login.getCorpId());
        String corpSid = Login.getSid();

        Login.logout();
        for (int i = 0; i < 100 && server.isActive(corpSid); i++) {
            Thread.sleep(100);
        }
        assertFalse("the server kept the session", server.isActive(corpSid));
        assertFalse(Login.checkSessionValid());
        assertEquals("", Login.getUserId());
    }

    private static String multiLogin(String corpId, String token) throws Exception {
        LoginParam param = new LoginParam();
        param.corpId = corpId;
        param.token = token;
        CompletableFuture<String> done = new CompletableFuture<>();
        Login.multiLogin(param, new MultiLoginCallback() {
            @Override public void onSuccess(String corp) { done.complete(corp); }
            @Override public void onFailure(int code, String message) { done.complete(code + " " + message); }
        });
        return done.get(10, TimeUnit.SECONDS);
    }
}
