package com.alibaba.android.rimet.biz.privacy;

import com.alibaba.android.rimet.start.AppDriver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.security.Permission;
import java.time.Duration;

import com.alibaba.android.dingtalkbase.utils.PrivacySourceManager;
import com.alibaba.android.rimet.LauncherApplication;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.calteno.privacy.PrivacyInterceptor;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a fresh install the app starts nothing before consent; the privacy dialog's agree
 * button stores the consent and opens the splash screen (the consent gate is the open
 * library's PrivacyInterceptor).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void agreeingOpensSplashAndIsRemembered() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LauncherApplication);
        assertTrue(PrivacyInterceptor.isNeedShowPrivacyDialog());

        AppDriver.controller(PrivacyShowDialogActivity.class,
                new Intent(app, PrivacyShowDialogActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog is not shown", dialog);
        View agree = dialog.findViewById(app.getResources().getIdentifier("confirm_button", "id", app.getPackageName()));
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PrivacyInterceptor.isNeedShowPrivacyDialog());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened after agreeing", next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Then the consenting process ends itself, so the app restarts with the modules started.
        assertTrue("the process does not end after consent", exitRequestedWithin(Duration.ofSeconds(5)));
    }

    // New remote terms saved during a launch are taken at the next one, not under the user's eyes.
    // (JUnit's default order runs this before the consent test, whose process exit ends the JVM.)
    @Test
    public void laterTermsWaitForTheNextLaunch() {
        PrivacySourceManager manager = PrivacySourceManager.getInstance();
        manager.saveAgreePrivacyVersion(manager.getCurPrivacyEntity().version);
        try {
            assertTrue(manager.saveSourceForNextLaunch("{\"version\":99,\"title\":\"Terms\",\"content\":\"New terms\"}"));
            assertFalse("the new terms are due in the same launch", manager.needShowPrivacyDialog());
        } finally {
            manager.saveAgreePrivacyVersion(0);
        }
    }

    /** Runs the main looper for the given time, turning System.exit into a caught request. */
    @SuppressWarnings("removal")
    private static boolean exitRequestedWithin(Duration duration) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idleFor(duration);
            return false;
        } catch (SecurityException e) {
            return e.getMessage().startsWith("exit");
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
