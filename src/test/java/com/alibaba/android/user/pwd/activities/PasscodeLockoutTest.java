/*
 * Drives the app end to end under Robolectric. It logs a fresh server user in and sets a burn-chat
 * passcode through the app's password manager. It then opens the passcode page, enters a wrong
 * code five times, and checks that the forced re-login dialog logs the user out and closes the
 * page. Waits go through the driver's idleUntil and waitForActivity; a fixed looper advance is
 * used only where the page's own timer must run.
 */
package com.alibaba.android.user.pwd.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.PwdChecker;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.manager.BurnChatEnterNavigator;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.LwpServer;

/**
 * The passcode lock in front of the burn-after-reading chats counts wrong passcodes; after
 * the fifth it offers only "log in again", which logs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeLockoutTest {

    /**
     * Created anew before the test and stopped after it, so the test starts from its own app
     * instance; every step below reaches the app through it.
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

    // Five wrong passcodes force a new log-in
    @Test
    public void fiveWrongPasscodesForceRelogin() {
        // The uid the server returns is needed because the stored security code is derived from
        // both the passcode and the uid.
        long uid = LwpServer.addUser("13800000074", "secret74", "Gil");
        HomeActivity home = driver.logInToHome("13800000074", "secret74");
        assertNotNull("not logged in", home);
        // One-element array so the anonymous callback, which can only capture effectively final
        // locals, can hand success back to the idleUntil poll.
        boolean[] set = new boolean[1];
        // The passcode is set through the app's own password manager, so the lock page checks
        // against what the app stored; the loop below always types "1357", which differs from
        // "2468".
        MainModuleInterface.getInterfaceImpl().getPwdManager().setPasscode(PwdChecker.getSecurityCode("2468", uid),
                new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        set[0] = true;
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onProgress(Void result, int progress) {
                    }
                });
        // setPasscode answers through the callback; idleUntil runs the app until the flag flips,
        // and onException leaves it false, so a failure shows here as a timeout.
        assertTrue("the passcode was not set", driver.idleUntil(() -> set[0]));

        // Entering the burn chats while a passcode is set must go through BurnChatPwdActivity
        // first; waitForActivity returns the intent that was started and open builds the activity
        // from it.
        BurnChatEnterNavigator.navToBurnChatList(home);
        Intent ask = driver.waitForActivity(BurnChatPwdActivity.class);
        assertNotNull("the passcode page did not open", ask);
        BurnChatPwdActivity page = driver.open(BurnChatPwdActivity.class, ask);
        // The input is found by walking the window's view tree, not by id.
        EditText input = firstEditText(page.getWindow().getDecorView());
        // Nothing is pressed between entries, so setting the text is all that submits each wrong
        // code.
        for (int i = 0; i < 5; i++) {
            input.setText("1357");
            // the page clears a wrong passcode after a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        }
        // getLatestDialog returns whatever dialog was shown last, so the instanceof check is what
        // tells the re-login prompt from any other dialog.
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue("no forced log-in after five wrong passcodes", relogin instanceof StCenterTipDialog && relogin.isShowing());
        // The positive button is the action the lockout dialog offers; clicking it starts the
        // logout.
        relogin.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive).performClick();
        // A current uid of 0 means nobody is logged in; the logout completes asynchronously, hence
        // the poll.
        assertTrue("the user was not logged out", driver.idleUntil(() -> UserEngine.getInstance().getCurrentUid() == 0));
        // The passcode page must close as part of the logout.
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first, pre-order search: returns the view itself if it is an EditText, else the first
     * match among its children in index order, so with several inputs the earliest in layout order
     * wins.
     */
    private static EditText firstEditText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null for a leaf that is not an EditText, letting the caller's loop move on to the next
        // sibling.
        return null;
    }
}
