/*
 * Clears the per-version guide flag, starts the splash, and opens the guide from the intent the
 * splash started. It then pages to the last slide and taps log-in, and checks the flag. A second
 * splash start must then lead to the sign-in page without the guide. The driver is made fresh for
 * each test and stopped after it.
 */
package com.alibaba.android.rimet.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.Consts;
import com.alibaba.android.user.login.SignUpWithPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * On the first start of this version nobody is logged in and the splash screen opens the
 * guide slides; the user swipes through them and taps log-in, which opens the sign-in page and
 * records the guide as seen, so the next start goes straight to the sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunGuideTest {

    private Application app;
    private AppDriver driver;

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
    public void firstStartShowsTheGuideOnce() {
        // The key joins the slide prefix with the version name, so each app version has its own
        // flag, and a new version name shows the guide again.
        String seen = Consts.PREF_KEY_SLIDE + AndTools.getVerName(app);
        SharedPreferences prefs = app.getSharedPreferences(AppDriver.PREFERENCES, Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is gone before the splash reads the
        // preferences.
        prefs.edit().remove(seen).commit();

        AppDriver.controller(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        Intent next = driver.waitForActivity(NewNativeSlideActivity.class);
        assertNotNull("the first start did not open the guide", next);
        NewNativeSlideActivity guide = driver.open(NewNativeSlideActivity.class, next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.slide_pager);
        // Three pages means indices 0 to 2, so setCurrentItem(2) moves to the last slide, where
        // the start button is hidden and log-in is the way forward.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, guide.findViewById(R.id.slide_start_button).getVisibility());
        guide.findViewById(R.id.slide_login_button).performClick();
        assertNotNull("the guide did not open the sign-in page", driver.waitForActivity(SignUpWithPwdActivity.class));
        assertTrue(guide.isFinishing());
        assertTrue("the guide was not recorded as seen", prefs.getBoolean(seen, false));

        // the next start skips the guide
        AppDriver.controller(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        List<String> started = new ArrayList<>();
        assertTrue("the second start did not open the sign-in page", driver.idleUntil(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    started.add(i.getComponent().getClassName());
                }
            }
            return started.contains(SignUpWithPwdActivity.class.getName());
        }));
        assertFalse("the guide opened again", started.contains(NewNativeSlideActivity.class.getName()));
    }
}
