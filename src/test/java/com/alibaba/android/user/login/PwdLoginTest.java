package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.PrivacySourceManager;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.HostInstrumentation;
import com.alibaba.android.rimet.start.HostServices;
import com.calteno.privacy.PrivacyHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.LwpServer;

/**
 * E1-11 and E2-03: with nobody logged in the splash screen hands over to the password sign-in
 * page; a user the server holds logs in there with phone and password and reaches the home screen,
 * and a wrong password keeps the page with the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class PwdLoginTest {

    private Application app;
    private long uid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String address = System.getProperty("lwp.server", "127.0.0.1:40000");
        LwpServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        uid = LwpServer.addUser("13800000000", "secret1", "Alice");
        HostServices.serve(app);
        // The consent is E1-10's job; here it is given.
        PrivacyHandler.agreePrivacy(PrivacySourceManager.getInstance().getCurPrivacyEntity().version);
    }

    @After
    public void tearDown() {
        LwpServer.stop();
        HostInstrumentation.restore();
    }

    @Test
    public void splashSendsToSignInAndPasswordLogsIn() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        Intent next = waitForActivity(SignUpWithPwdActivity.class);
        assertNotNull("the splash screen did not open the sign-in page", next);

        SignUpWithPwdActivity page = open(SignUpWithPwdActivity.class, next);
        logIn(page, "secret2");
        assertTrue("no answer to a wrong password", idleUntil(() -> page.loginButton.isEnabled()));
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no refusal shown", refusal != null && refusal.isShowing());
        refusal.dismiss();
        assertEquals(0, UserEngine.getInstance().getCurrentUid());

        logIn(page, "secret1");
        assertNotNull("the home screen did not open after logging in", waitForActivity(HomeActivity.class));
        assertEquals(uid, UserEngine.getInstance().getCurrentUid());
        assertTrue("the app did not register its connection", LwpServer.isOnline(uid));
    }

    private void logIn(SignUpWithPwdActivity page, String password) {
        ((EditText) page.findViewById(com.alibaba.android.user.R.id.et_phone)).setText("13800000000");
        ((EditText) page.findViewById(com.alibaba.android.user.R.id.et_pwd_login)).setText(password);
        page.findViewById(com.alibaba.android.user.R.id.btn_login).performClick();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The app's package check marks this copy invalid (it has no security image) and each
        // screen created afterwards closes; the test begins behind that check.
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app's next start of the given screen, or null; other screens it starts are passed over. */
    private Intent waitForActivity(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent started;
            while (found[0] == null && (started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper, the app's services and its worker threads for up to 20 s. */
    private boolean idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // The looper's clock goes on as fast as the server's answers come in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            HostServices.runStarted(app);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }
}
