package com.alibaba.android.rimet.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.LwpServer;

/**
 * Drives the real app the way a user does, for tests that begin after the privacy consent
 * (PrivacyConsentTest covers it): opens screens, runs the main looper, the app's services and its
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
        // the first-run guide of this version counts as seen (FirstRunGuideTest clears it)
        app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(Consts.PREF_KEY_SLIDE + AndTools.getVerName(app), true).commit();
    }

    public void stop() {
        LwpServer.stop();
        HostInstrumentation.restore();
    }

    /** Splash, then the sign-in page it opens with nobody logged in (null if it opens none). */
    public SignUpWithPwdActivity openSignIn() {
        controller(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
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
        return controller(type, intent).setup().get();
    }

    /**
     * The screen that the intent opens, as a device resolves it: an explicit component must be
     * declared in the manifest, an implicit intent is matched by the declared filters. Fails
     * with a plain message when no declared screen of the app matches, or another one does.
     */
    public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ComponentName resolved = resolveActivity(intent);
        if (resolved == null) {
            throw new AssertionError("no declared screen of the app opens " + intent);
        }
        if (!resolved.getClassName().equals(type.getName())) {
            throw new AssertionError(intent + " opens " + resolved.getClassName() + ", not " + type.getName());
        }
        Intent explicit = new Intent(intent).setComponent(resolved);
        return Robolectric.buildActivity(type, explicit);
    }

    /** The declared activity that the package manager picks for the intent, or null. */
    public static ComponentName resolveActivity(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        if (intent.getComponent() != null) {
            try {
                ActivityInfo info = pm.getActivityInfo(intent.getComponent(), 0);
                return new ComponentName(info.packageName, info.name);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        Intent query = new Intent(intent);
        if (query.getPackage() == null) {
            query.setPackage(context.getPackageName());
        }
        ResolveInfo info = pm.resolveActivity(query, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /**
     * The app's next start of the given screen, or null; other screens it starts are passed over.
     * A start of the screen that no declared activity matches fails, as it does on a device.
     */
    public Intent waitForActivity(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent started;
            while (found[0] == null && (started = shadowOf(app).getNextStartedActivity()) != null) {
                ComponentName resolved = resolveActivity(started);
                String name = started.getComponent() != null ? started.getComponent().getClassName()
                        : resolved != null ? resolved.getClassName() : null;
                if (type.getName().equals(name)) {
                    if (resolved == null) {
                        throw new AssertionError("the app started " + name + ", which the manifest does not declare");
                    }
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
                // a stray interrupt of the test thread: the flag stays cleared, so later waits still sleep
            }
        }
        return done.getAsBoolean();
    }
}
