/*
 * Checks the mini-app share flow on Robolectric. Each test gets a fresh AppDriver and the signing
 * key in the security guard's extra data before any log-in, and the driver is stopped afterwards.
 * The test registers a user and a mini-app, logs in, starts the mini-app and calls shareTinyAppMsg
 * with a page path. It then waits for the latest dialog to be showing and searches that dialog's
 * view tree with findContaining for the expected texts. When an assertion fails, texts prints
 * every text in the tree.
 */
package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A running mini-app shares one of its pages (shareTinyAppMsg): the app's share sheet opens
 * for the mini-app's share page, with the app's channels (friends, chats, WeChat, Weibo).
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppShareTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Set once per test and before logInToHome, so it is already in place when log-in runs.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // shareTinyAppMsg opens the share sheet for the mini-app page
    @Test
    public void shareOpensTheSheetWithThePageLink() {
        LwpServer.addUser("13800004062", "secret1", "Sam");
        LightAppServices.publishMiniApp("2021004062", "Room booking", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004062", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004062");

        JSONObject share = new JSONObject();
        share.put("page", "pages/room/detail");
        assertTrue(app.call("shareTinyAppMsg", share));
        // Both checks are needed: getLatestDialog is null before any dialog exists, and a dialog
        // that was dismissed still counts as latest but no longer shows.
        assertTrue("no share sheet", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The decor view is the root of the dialog's window, so a search from it covers every view
        // of the sheet.
        View root = sheet.getWindow().getDecorView();
        // the sheet names the host of the mini-app's share page and offers the app's share channels
        assertNotNull("the sheet does not name the share page: " + texts(root), findContaining(root, "open.share.example"));
        assertNotNull(texts(root), findContaining(root, "Share type ding ding"));
        assertNotNull(texts(root), findContaining(root, "Share type wx friend"));
    }

    /**
     * Depth-first and pre-order in child order, returning the first TextView whose text contains
     * part, or null when none does. For example, part "open.share.example" matches a TextView
     * reading "Share open.share.example/x".
     */
    private static TextView findContaining(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findContaining(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins every TextView's text in tree order as "[text]", adding " hidden" for views not shown,
     * for example "[Title][Cancel hidden]". A tree without TextViews gives "".
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(view.isShown() ? "" : " hidden").append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
