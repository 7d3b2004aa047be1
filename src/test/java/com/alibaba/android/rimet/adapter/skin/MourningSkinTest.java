/*
 * Publishes a mourning window around the current time into "app_gray_config", logs in and waits
 * for the config. It then simulates leaving and returning to the app, opens the contacts screen
 * and expects its theme text colour to be grey and the skin manager to report grey. It then
 * publishes a window that ended an hour ago, forces a config check and waits for the new end time.
 * After another return it expects the original colour. The colour is always read from a contacts
 * screen opened after coming back, so each check must follow its config fetch.
 */
package com.alibaba.android.rimet.adapter.skin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.adapter.agua.AguaManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.theme.ThemeManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

import cn.alrebex.android.R;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A national mourning day set in the server's config ("app_gray_config") turns the app
 * grey on the screens opened once the app comes back to the foreground; when the day is over
 * the screens opened after are in colour again.
 */
@RunWith(RobolectricTestRunner.class)
public class MourningSkinTest {

    /**
     * One hour in milliseconds, the unit of the published start and end times.
     */
    private static final long HOUR = 3600_000L;

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the security image holds the public key the app checks the server's signed config with
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void mourningDayTurnsNewScreensGrey() {
        // One timestamp serves both windows, so the second end time can be matched exactly as now
        // - HOUR.
        long now = System.currentTimeMillis();
        // The window opened an hour ago and closes in an hour, so now lies inside it.
        publishMourning(now - HOUR, now + HOUR);
        LwpServer.addUser("13500000062", "secret1", "Gus");
        assertNotNull("not logged in", driver.logInToHome("13500000062", "secret1"));
        assertTrue("the config was not fetched", driver.idleUntil(
                () -> AguaEntry.getInstance().getValue("app_gray_config").contains("app_gray_end_time")));

        // The baseline is read from the application's resources and must not be grey itself, or
        // the grey check below would prove nothing.
        int original = RuntimeEnvironment.getApplication().getColor(R.color.ui_common_theme_text_color);
        assertFalse(isGrey(original));
        int mourning = themeTextColourAfterReturning();
        assertTrue("the app is not in mourning", SkinThemeManager.instance().isGray());
        assertTrue("the new screen is not grey", isGrey(mourning));

        // The new window ran from two hours ago to one hour ago, so it is already over.
        publishMourning(now - 2 * HOUR, now - HOUR);
        // Forces a config fetch now instead of waiting for the timed check.
        AguaManager.instance().checkUpdate(true, "home");
        // Matching the new end time in the raw value shows that the ended window, not the earlier
        // one, is now held.
        assertTrue("the ended day was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getValue("app_gray_config").contains("\"app_gray_end_time\":" + (now - HOUR))));
        int after = themeTextColourAfterReturning();
        assertFalse("the app stayed in mourning", SkinThemeManager.instance().isGray());
        // The new screen must be back to exactly the baseline colour.
        assertEquals("the new screen stayed grey", original, after);
    }

    private static void publishMourning(long start, long end) {
        AguaServices.publish("app_gray_config", "app_gray_start_time", start);
        AguaServices.publish("app_gray_config", "app_gray_end_time", end);
    }

    /**
     * The user leaves the app (its screens stop), comes back and opens the contacts screen (a
     * themed screen): the theme text colour its views are given.
     */
    private int themeTextColourAfterReturning() {
        // The stack is copied so the loop does not run over a list that may change as screens
        // stop.
        for (Activity activity : new ArrayList<>(AppLifeCycleMonitor.getActivityStack())) {
            // performStop is not public, so it is called by reflection with the arguments false
            // and "home key", sending each screen through stop as when the user leaves.
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performStop",
                    ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "home key"));
        }
        Intent contacts = new Intent(RuntimeEnvironment.getApplication(), ContactHomeActivity.class);
        driver.open(ContactHomeActivity.class, contacts);
        Activity after = driver.open(ContactHomeActivity.class, contacts);
        // The colour is resolved through the theme manager for that screen, which is where a grey
        // skin would show.
        return ThemeManager.INSTANCE.getThemeResource().getColor(after, R.color.ui_common_theme_text_color);
    }

    /**
     * Grey here means equal red, green and blue channels with alpha ignored, so 0xFF777777, black
     * and white all count as grey.
     */
    private static boolean isGrey(int colour) {
        return Color.red(colour) == Color.green(colour) && Color.green(colour) == Color.blue(colour);
    }
}
