package cn.alrebex.android.flutter.safemode;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.flutter.adapter.FlutterMethodHandlerProxy;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.alrebex.android.flutter.lwp.FlutterOldLwpPlugin;

/**
 * The app's first screen starts the shared Flutter engine (its Dart code running, the app's
 * plugins on the engine); an earlier start that died while creating the engine left its mark,
 * which this start counts and, once its engine is up, clears: the engine counts as safe again.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterEngineStartTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Engine start at the first screen and its crash guard
    @Test
    public void firstScreenStartsTheEngineAndClearsTheCrashMark() {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesUtils.SharedPreferencesProxy safeMode = PreferencesUtils.getInstance(app, "flutter_safe_mode");
        // left by the last start, which died while it created the engine
        safeMode.edit().putBoolean("flutter_engine_creating", true).putInt("flutter_engine_failed_times", 1).commit();

        assertNotNull("the sign-in page did not open", driver.openSignIn());
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        assertNotNull("the first screen started no Flutter engine", engine);
        assertTrue(engine.getDartExecutor().isExecutingDart());
        assertTrue(engine.getPlugins().has(FlutterOldLwpPlugin.class));
        assertTrue(engine.getPlugins().has(FlutterMethodHandlerProxy.class));

        // both are cleared by one task off the main thread: the count right after the mark
        assertTrue("the crash mark was not cleared", driver.idleUntil(
                () -> !safeMode.getBoolean("flutter_engine_creating", true)
                        && safeMode.getInt("flutter_engine_failed_times", -1) == 0));
        assertTrue(FlutterSafeStrategy.instance().flutterEngineEnable());
    }
}
