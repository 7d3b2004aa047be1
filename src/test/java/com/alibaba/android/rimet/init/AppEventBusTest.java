package com.alibaba.android.rimet.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LwpServer;

/**
 * What the system tells the application (a new device language, the end of the process)
 * goes out on the app's event bus (DDApplicationProxyWhy to StartupDataFlow) and reaches the
 * startup tasks that act on it: the configuration task puts the app back into Chinese and
 * announces the language; on termination the terminate task runs and the app-state task drops its
 * screen-off receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEventBusTest {

    private AppDriver driver;
    private final List<InitMessage> sent = new CopyOnWriteArrayList<>();
    private final Observer<InitMessage> bus = sent::add;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        StartupDataFlow.instance().observer(bus);
    }

    @After
    public void tearDown() {
        StartupDataFlow.instance().unObserver(bus);
        driver.stop();
    }

    // Device language and process end reach the startup tasks over the event bus
    @Test
    public void systemEventsReachTheStartupTasks() {
        Application app = RuntimeEnvironment.getApplication();
        LwpServer.addUser("13900000404", "secret1", "Bus");
        assertNotNull("not logged in", driver.logInToHome("13900000404", "secret1"));
        Resources res = app.getResources();
        assertEquals(Locale.CHINA, res.getConfiguration().getLocales().get(0));

        // the user switches the device to English
        Configuration english = new Configuration(res.getConfiguration());
        english.setLocale(Locale.US);
        res.updateConfiguration(english, res.getDisplayMetrics());
        sent.clear();
        app.onConfigurationChanged(english);
        assertEquals("the app did not stay in Chinese", Locale.CHINA, res.getConfiguration().getLocales().get(0));
        assertTrue("the language was not announced", sent.stream()
                .anyMatch(m -> m.command() == 4 && Locale.CHINA.equals(m.getContent())));

        // the process ends
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        sent.clear();
        app.onTerminate();
        assertEquals("the terminate task did not run once", 1, sent.stream().filter(m -> m.command() == 22).count());
        assertFalse("the screen-off receiver stayed", shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }
}
