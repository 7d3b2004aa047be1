package com.alibaba.android.rimet.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PrivacySourceManager;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.utils.Consts;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.calteno.privacy.PrivacyHandler;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.LwpServer;

/**
 * Drives the real app the way a user does, for tests that begin after the privacy consent
 * (E1-10's own test covers it): opens screens, runs the main looper, the app's services and its
 * worker threads, and waits for the screens the app opens.
 */
public final class AppDriver {

    /** The file of the app's PreferenceUtils (readable before the app's base is set up). */
    public static final String PREFERENCES = "PreferenceUtils";

    private final Application app;

    public AppDriver(Application app) {
        this.app = app;
        String address = System.getProperty("lwp.server", "127.0.0.1:40000");
        try {
            LwpServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("the server stand-in did not start on " + address, e);
        }
        HostServices.serve(app);
        PrivacyHandler.agreePrivacy(PrivacySourceManager.getInstance().getCurPrivacyEntity().version);
        // the first-run guide of this version counts as seen (E1-14's own test clears it)
        app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(Consts.PREF_KEY_SLIDE + AndTools.getVerName(app), true).commit();
    }

    public void stop() {
        LwpServer.stop();
        HostInstrumentation.restore();
    }

    /** Splash, then the sign-in page it opens with nobody logged in (null if it opens none). */
    public SignUpWithPwdActivity openSignIn() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        Intent next = waitForActivity(SignUpWithPwdActivity.class);
        return next == null ? null : open(SignUpWithPwdActivity.class, next);
    }

    public void logIn(SignUpWithPwdActivity page, String phone, String password) {
        ((EditText) page.findViewById(com.alibaba.android.user.R.id.et_phone)).setText(phone);
        ((EditText) page.findViewById(com.alibaba.android.user.R.id.et_pwd_login)).setText(password);
        page.findViewById(com.alibaba.android.user.R.id.btn_login).performClick();
    }

    /** Logs in through the sign-in page; the home screen the app opens, or null. */
    public HomeActivity logInToHome(String phone, String password) {
        SignUpWithPwdActivity page = openSignIn();
        if (page == null) {
            return null;
        }
        logIn(page, phone, password);
        Intent home = waitForActivity(HomeActivity.class);
        return home == null ? null : open(HomeActivity.class, home);
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // The app's package check marks this copy invalid (it has no security image) and each
        // screen created afterwards closes; the tests begin behind that check.
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app's next start of the given screen, or null; other screens it starts are passed over. */
    public Intent waitForActivity(Class<? extends Activity> type) {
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
    public boolean idleUntil(BooleanSupplier done) {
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
