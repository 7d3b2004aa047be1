/*
 * Opens the custom web dialog screen from the home screen with a logic object of the test's own.
 * It then checks three things: a web view sits inside the container that logic named, that web
 * view loaded the logic's URL, and a local "finish_activity" broadcast finishes the screen. The
 * dialog screen asks the logic for its layout and calls its initView, so NoticeLogic decides both
 * what is shown and where the page goes.
 */
package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.CustomWebViewDialogLogic;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A module opens a web page inside a layout of its own (nav2CustomWebViewDialogActivity
 * with its CustomWebViewDialogLogic): the dialog page shows the module's layout, loads the URL
 * into the container the module names, and closes on the "finish_activity" broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomWebDialogTest {

    /**
     * One driver per test, created in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The calling module's logic: its layout, and the page loaded into its container. */
    static class NoticeLogic implements CustomWebViewDialogLogic {
        @Override
        public int getLayoutResId() {
            // The layout must contain fragment_container, since initView hands that id to the
            // environment and the test looks it up too.
            return R.layout.activity_cover_preview;
        }

        @Override
        public void initView(Activity activity, LogicEnvironment environment) {
            // The test later reads the loaded URL back from the web view's shadow and compares it
            // with this exact string, so the two must stay identical.
            environment.initWebView(R.id.fragment_container, "https://oa.portal.example/notice/today.html");
        }

        /**
         * The logic keeps no state, so there is nothing to release here.
         */
        @Override
        public void onDestroy(Activity activity) {
        }
    }

    // The custom-layout dialog loads the module's page into its container and closes on broadcast
    @Test
    public void customDialogLoadsPageIntoModuleLayout() {
        LwpServer.addUser("13800004106", "secret1", "Cato");
        HomeActivity home = driver.logInToHome("13800004106", "secret1");
        assertNotNull("not logged in", home);

        // The Bundle stays empty because the URL comes from the logic's initView, not from extras.
        LightAppRuntimeReverseInterface.getInterfaceImpl().nav2CustomWebViewDialogActivity(home, new NoticeLogic(), new Bundle());
        Intent intent = driver.waitForActivity(CustomWebViewDialogActivity.class);
        assertNotNull("the dialog page did not open", intent);
        CustomWebViewDialogActivity dialog = driver.open(CustomWebViewDialogActivity.class, intent);

        View container = dialog.findViewById(R.id.fragment_container);
        // The search starts at the container, not the window, so a web view placed anywhere else
        // on the screen fails this check.
        NuvaWebView webView = PageCalls.find(container, NuvaWebView.class);
        assertNotNull("no web view in the module's container", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        // The page loads after the screen is up, so the test idles until the shadow records a URL
        // and only then compares it.
        assertTrue("the page was not loaded", driver.idleUntil(() -> shadowOf(core).getLastLoadedUrl() != null));
        assertEquals("https://oa.portal.example/notice/today.html", shadowOf(core).getLastLoadedUrl());

        // The broadcast goes through LocalBroadcastManager. A global sendBroadcast would not reach
        // receivers registered with the local manager.
        LocalBroadcastManager.getInstance(dialog).sendBroadcast(new Intent("finish_activity"));
        assertTrue("the dialog did not close", driver.idleUntil(dialog::isFinishing));
    }
}
