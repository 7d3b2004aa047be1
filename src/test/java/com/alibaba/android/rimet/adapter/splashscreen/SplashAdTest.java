/*
 * Builds a splash campaign from the image, widget and png helpers and publishes it for both the
 * cold and hot scenes. It then logs in by going from the splash to the sign-in page to the home,
 * and waits until the campaign picture has downloaded. comeBack runs twice from that home: the
 * first time to use skip, the second to tap the picture. The driver is made fresh for each test.
 * The splash server's state is static, so tearDown clears it before the driver stops.
 */
package com.alibaba.android.rimet.adapter.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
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

import com.calteno.open.splashscreen.R;
import standin.server.ConfigServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.SplashServices;

/**
 * A splash campaign the operations server publishes is downloaded after log-in and shows
 * the next time the user brings the app to the front: its image with a skip button; skip closes
 * it and the home shows, and tapping the image on a later start opens the campaign's link.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Puts the shell's signing key into the security guard's extra data during setUp, so it is
        // in place before the first activity of the test is created.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        // SplashServices is used statically, and its downloads() record is what the test waits on,
        // so it is cleared here so that it does not carry into another test.
        SplashServices.reset();
        driver.stop();
    }

    @Test
    public void publishedSplashShowsSkipsAndJumps() throws IOException {
        // Insertion-ordered maps keep the campaign's keys in the order they are put here.
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("id", "spring-12");
        source.put("type", 1);
        source.put("scene", 3);
        source.put("start_time", "2020-01-01 00:00:00");
        // The start and end strings bracket the time the test runs, so the campaign is in its live
        // window.
        source.put("end_time", "2099-12-31 00:00:00");
        source.put("url", "https://qr.dingtalk.com/page/studycontact");
        // Five seconds of countdown is well above the one second comeBack idles after the image
        // appears, so skip and tap both land while the splash is still up.
        source.put("count_down_millis", 5000);
        // publishFile serves the generated 360x640 PNG under the name the download check looks for
        // later; image() pairs that URL with the same size.
        source.put("resource", Collections.singletonList(image(SplashServices.publishFile("spring.png", png(360, 640)), 360, 640)));
        // The test later checks that the skip text starts with this label, so the app may add text
        // after it.
        source.put("widgets", Collections.singletonList(widget(1, "跳过")));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("splashList", Collections.singletonList(source));
        // The same splash info is published under both scene names, so whichever scene the app
        // asks for on a return gets the campaign.
        for (String scene : Arrays.asList("cold", "hot")) {
            ConfigServices.publishOperation(scene, Collections.singletonMap("splashInfo", info));
        }
        LwpServer.addUser("13600000012", "secret1", "Tao");

        // With nobody logged in, the splash hands over to the sign-in page. waitForActivity only
        // returns the started intent, so the test builds that page itself from it.
        ActivityController<SplashActivity> splash = AppDriver.controller(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
        Intent signIn = driver.waitForActivity(SignUpWithPwdActivity.class);
        assertNotNull("no sign-in page", signIn);
        // the tests begin behind the app's package check (see AppDriver.open)
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<SignUpWithPwdActivity> page = AppDriver.controller(SignUpWithPwdActivity.class, signIn).setup();
        driver.logIn(page.get(), "13600000012", "secret1");
        Intent homeIntent = driver.waitForActivity(HomeActivity.class);
        assertNotNull("not logged in", homeIntent);
        // The splash and sign-in controllers are closed so that the home is the only live screen
        // that comeBack sends to the background.
        splash.pause().stop().destroy();
        page.pause().stop().destroy();
        ActivityController<HomeActivity> home = AppDriver.controller(HomeActivity.class, homeIntent).setup();
        // This wait must finish before the first comeBack; otherwise the splash has no picture to
        // show and imageShown never becomes true.
        assertTrue("the splash image was not downloaded", driver.idleUntil(
                () -> SplashServices.downloads().contains("spring.png")));

        // the user leaves the app and comes back: the splash shows its image and a skip button
        ActivityController<SplashScreenActivity> ad = comeBack(home);
        TextView skip = ad.get().findViewById(R.id.text_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue("no skip button: " + skip.getText(), skip.getText().toString().startsWith("跳过"));
        skip.performClick();
        assertTrue("skip did not close the splash", ad.get().isFinishing());
        ad.pause().stop().destroy();
        // The home is resumed only after the splash is destroyed, which matches the order a device
        // would follow when skip closes it.
        home.resume();
        assertTrue("the home does not show", home.get().getCurrentIndex() >= 0 && !home.get().isFinishing());

        // next time the user taps the picture: the campaign's link opens
        ad = comeBack(home);
        // The click goes on the picture container, not on skip. The one-second idle at the end of
        // comeBack is what keeps this tap from being ignored.
        ad.get().findViewById(R.id.container_splash_screenView).performClick();
        assertNotNull("the splash link did not open", driver.waitForActivity(ContactHomeActivity.class));
        assertTrue("the splash stayed", ad.get().isFinishing());
    }

    /** Home to the background and back; the splash the app then shows, with its image loaded. */
    private ActivityController<SplashScreenActivity> comeBack(ActivityController<HomeActivity> home) {
        // Stopping the home and running the main looper for two seconds lets whatever the app
        // schedules on leaving the foreground take place.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // only a splash started by this return counts
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what an earlier round started
        }
        // Restarting and resuming the home is the return to the app that makes it start the
        // splash.
        home.restart().resume();
        Intent shown = driver.waitForActivity(SplashScreenActivity.class);
        assertNotNull("the splash did not show", shown);
        // The home is paused again because the splash now stands in front of it.
        home.pause();
        ActivityController<SplashScreenActivity> ad = AppDriver.controller(SplashScreenActivity.class, shown).setup();
        ViewGroup container = ad.get().findViewById(R.id.container_splash_screenView);
        assertNotNull("the splash has no picture area", container);
        // The picture loads after setup, so this polls until some image view inside the container
        // holds a drawable.
        assertTrue("the splash image did not show", driver.idleUntil(() -> imageShown(container)));
        // the user looks at it a moment (taps right after another are ignored)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ad;
    }

    /**
     * Searches depth first and returns true at the first ImageView that has a drawable. Other
     * views, and groups with no children, give false.
     */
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

    private static Map<String, Object> image(String url, int width, int height) {
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("url", url);
        image.put("width", width);
        image.put("height", height);
        return image;
    }

    /**
     * The widget is marked visible so that the skip button is shown; the type number is passed on
     * unchanged.
     */
    private static Map<String, Object> widget(int type, String content) {
        Map<String, Object> widget = new LinkedHashMap<>();
        widget.put("type", type);
        widget.put("content", content);
        widget.put("visible", true);
        return widget;
    }

    /**
     * Paints the top half one color and the bottom half another. For a height of 640, rows 0 to
     * 319 take the first color and rows 320 to 639 the second. The image is then encoded as PNG
     * bytes in memory.
     */
    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, y < height / 2 ? 0xE42417 : 0xFFD700);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
