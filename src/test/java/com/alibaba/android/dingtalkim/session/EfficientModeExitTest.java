/*
 * Opens the efficient-mode detail page directly after login and taps its exit view. The test then
 * checks three things: one "action_efficient_exit" local broadcast, the page finishing, and the
 * exit view being disabled. The receiver is registered before the page opens so the broadcast
 * cannot be missed.
 */
package com.alibaba.android.dingtalkim.session;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.server.LwpServer;
import standin.server.ShellServices;
import unnamed.ResourceIds3;

/** The efficient mode's detail page; "exit" tells the chat list and closes. */
@RunWith(RobolectricTestRunner.class)
public class EfficientModeExitTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Detail page (by class, nothing opens it) -> exit -> the exit broadcast, page closed
    @Test
    public void exitIsBroadcastOnceAndCloses() {
        LwpServer.addUser("13700000461", "secret1", "Alice");
        driver.logInToHome("13700000461", "secret1");
        // The anonymous receiver can only change a final reference, so the count lives in an
        // AtomicInteger.
        AtomicInteger exits = new AtomicInteger();
        // Registered with LocalBroadcastManager, so only in-process local broadcasts with this
        // action are counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exits.incrementAndGet();
            }
        }, new IntentFilter("action_efficient_exit"));

        EfficientModeDetailActivity page = driver.open(EfficientModeDetailActivity.class, new Intent(app, EfficientModeDetailActivity.class));
        View exit = page.findViewById(ResourceIds3.ViewIds.tv_exit_efficient_mode);
        // The tap is made only once the view is shown and has a nonzero width, that is, after
        // layout.
        assertTrue("the page is not laid out", driver.idleUntil(() -> exit.isShown() && exit.getWidth() > 0));
        exit.performClick();
        assertTrue("the page stays open", driver.idleUntil(page::isFinishing));
        // Exactly one broadcast is expected for one tap; two would fail this check.
        assertTrue("the exit was not broadcast", exits.get() == 1);
        // After the tap the exit view must be disabled, so a second tap cannot send another
        // broadcast.
        assertTrue("the exit stays tappable", !exit.isEnabled());
    }
}
