package com.calteno.open.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.rimet.adapter.splashscreen.SplashScreenActivity;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.server.ConfigServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.SplashServices;

/**
 * A splash campaign limited to one showing, with a 3 s count-down: the user does nothing,
 * the skip button counts the seconds down and the splash closes by itself; the next time the user
 * comes back no splash shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashCountDownTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        SplashServices.reset();
        driver.stop();
    }

    // count-down end closes the splash; a campaign of one showing does not show again
    @Test
    public void countDownClosesAndShowsOnce() throws IOException {
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("url", SplashServices.publishFile("once.png", png(360, 640)));
        image.put("width", 360);
        image.put("height", 640);
        Map<String, Object> skip = new LinkedHashMap<>();
        skip.put("type", 1);
        skip.put("content", "跳过");
        skip.put("visible", true);
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("id", "once-74");
        source.put("type", 1);
        source.put("scene", 3);
        source.put("times", 1);
        source.put("start_time", "2020-01-01 00:00:00");
        source.put("end_time", "2099-12-31 00:00:00");
        source.put("count_down_millis", 3000);
        source.put("resource", Collections.singletonList(image));
        source.put("widgets", Collections.singletonList(skip));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("splashList", Collections.singletonList(source));
        for (String scene : Arrays.asList("cold", "hot")) {
            ConfigServices.publishOperation(scene, Collections.singletonMap("splashInfo", info));
        }
        LwpServer.addUser("13600000074", "secret1", "Lin");
        ActivityController<SplashActivity> splash = AppDriver.controller(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
        Intent signIn = driver.waitForActivity(SignUpWithPwdActivity.class);
        assertNotNull("no sign-in page", signIn);
        // the tests begin behind the app's package check (see AppDriver.open)
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<SignUpWithPwdActivity> page = AppDriver.controller(SignUpWithPwdActivity.class, signIn).setup();
        driver.logIn(page.get(), "13600000074", "secret1");
        Intent homeIntent = driver.waitForActivity(HomeActivity.class);
        assertNotNull("not logged in", homeIntent);
        // the home starts over the sign-in page, which then closes
        ActivityController<HomeActivity> home = AppDriver.controller(HomeActivity.class, homeIntent).setup();
        splash.pause().stop().destroy();
        page.pause().stop().destroy();
        assertTrue("the splash image was not downloaded", driver.idleUntil(
                () -> SplashServices.downloads().contains("once.png")));
        // the user stays on the home a moment (the start's own splash check runs meanwhile)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // the user comes back and waits: the skip button counts down and the splash closes
        Intent shown = comeBack(home);
        assertNotNull("the splash did not show", shown);
        ActivityController<SplashScreenActivity> ad = AppDriver.controller(SplashScreenActivity.class, shown).setup();
        ViewGroup container = ad.get().findViewById(R.id.container_splash_screenView);
        assertTrue("the splash image did not show", driver.idleUntil(() -> imageShown(container)));
        TextView skipText = ad.get().findViewById(R.id.text_skip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("跳过 2s", skipText.getText().toString());
        assertTrue("the count-down did not close the splash", driver.idleUntil(() -> ad.get().isFinishing()));
        ad.pause().stop().destroy();
        home.resume();

        // shown once: the next time no splash shows
        assertNull("the splash showed a second time", comeBack(home));
    }

    /** Home to the background and back; the splash the app then starts, or null. */
    private Intent comeBack(ActivityController<HomeActivity> home) {
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // screens started before the user left (the start's own splash check) are not this return's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // passed over
        }
        home.restart().resume();
        Intent shown = driver.waitForActivity(SplashScreenActivity.class);
        if (shown != null) {
            home.pause();
        }
        return shown;
    }

    private static boolean imageShown(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (imageShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static byte[] png(int width, int height) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, y < height / 2 ? 0x1E90FF : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }
}
