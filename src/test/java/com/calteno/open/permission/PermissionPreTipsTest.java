/*
 * Publishes a permission_pre_tip_config with both switches on, a display limit of 2 and one camera
 * description, then logs in. It waits until the config store returns a value containing the
 * description, then requests CAMERA on the home activity. The test passes once the exact
 * description text is shown, either in the activity's window or in the latest dialog's window,
 * found by a recursive search of the view tree.
 */
package com.calteno.open.permission;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The permission explanations come from the server's config ("permission_pre_tip_config"):
 * after login the app takes the published descriptions, and when a screen asks for a permission
 * the explanation dialog shows the server's name and text before the system request.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionPreTipsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void permissionRequestShowsConfiguredExplanation() {
        Map<String, Object> camera = new LinkedHashMap<>();
        camera.put("permissionKey", Collections.singletonList(Manifest.permission.CAMERA));
        camera.put("showPermissionName", "Camera for scanning");
        camera.put("permissionDescription", "Used to scan QR codes of meeting rooms");
        // Each publish sets one key of the same config, and all four are in place before login, so
        // the fetch after login can see them together.
        AguaServices.publish("permission_pre_tip_config", "init_sdk_switch", true);
        AguaServices.publish("permission_pre_tip_config", "function_switch", true);
        AguaServices.publish("permission_pre_tip_config", "maximum_display_times", 2);
        AguaServices.publish("permission_pre_tip_config", "permission_descriptions", Arrays.asList(camera));
        LwpServer.addUser("13600000077", "secret77", "Gil");
        HomeActivity home = driver.logInToHome("13600000077", "secret77");
        assertNotNull("not logged in", home);
        // An empty default is passed, so the poll is a substring test on whatever the store
        // returns, ending once the description text is in it.
        assertTrue("the config was not fetched after login", driver.idleUntil(() ->
                AguaEntry.getInstance().getValue("permission_pre_tip_config", "").contains("meeting rooms")));

        // The request code is not checked; only what appears on screen is.
        ActivityCompat.requestPermissions(home, new String[]{Manifest.permission.CAMERA}, 7);
        // Either window counts, and the dialog and its window are null-checked before the decor
        // view is read.
        assertTrue("the explanation was not shown", driver.idleUntil(() ->
                shows(home.getWindow().getDecorView(), "Used to scan QR codes of meeting rooms")
                        || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getWindow() != null
                        && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        "Used to scan QR codes of meeting rooms"))));
    }

    private static boolean shows(View view, String text) {
        // contentEquals requires an exact match, so a longer text containing the description does
        // not count, and a matching view that is hidden itself or through an ancestor gives false.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Stops at the first child subtree that shows the text.
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
