/*
 * Checks the frequency checker on a campaign allowed one showing in a 30-day window: accepted
 * before any showing, refused once a showing is recorded.
 */
package com.calteno.open.splashscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.splashscreen.adapter.impl.SplashScreenFreqChecker;
import com.calteno.open.splashscreen.model.Frequency;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.utils.FreqHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A splash campaign limited to one showing a month: once shown, it is not shown again that month.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashFrequencyTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void monthlyFrequencyLimitHolds() {
        // Opening the sign-in page starts the app before the checker is used.
        assertNotNull("no sign-in page", driver.openSignIn());
        SplashScreenSource source = new SplashScreenSource();
        source.id = "monthly-74";
        source.frequency = new Frequency();
        // 30 × 24 × 3600 = 2,592,000 seconds, i.e. a 30-day window.
        source.frequency.freqSecs = 30 * 24 * 3600;
        source.frequency.freqMaxCount = 1;
        SplashScreenFreqChecker checker = new SplashScreenFreqChecker();
        assertTrue("a campaign never shown was held back", checker.checkSplashScreenSource(source));
        // Records a showing at the current time; with a maximum count of 1, this single record
        // fills the window.
        FreqHelper.saveShowScreenSourceTime(source.id);
        assertFalse("the campaign may show twice in its month", checker.checkSplashScreenSource(source));
    }
}
