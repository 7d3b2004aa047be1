/*
 * Drives the "flutter_ui_plugin" method handler directly with a showSelectionBox call, as a
 * Flutter page would over its channel, after logging in so the home screen is up. The result
 * callback stores what comes back in answer. The test waits for the dialog, reads every visible
 * text from its window, checks that the page has no answer yet, then taps the positive button and
 * waits for an answer map with status 0 and data true.
 */
package com.alibaba.android.dingtalkbase.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.flutter.adapter.FlutterMethodHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.LwpServer;

/**
 * A Flutter page on the home screen asks for a selection box ("flutter_ui_plugin"
 * showSelectionBox); the base kit's dialog shows the title, the text and both buttons over the
 * home, and the user's choice goes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterSelectionBoxTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The base dialog (StDialog) asked for by a page, answered by the user's tap
    @Test
    public void selectionBoxShowsAndReturnsTheChoice() {
        LwpServer.addUser("13800000124", "secret1", "Yan");
        assertNotNull("not logged in", driver.logInToHome("13800000124", "secret1"));

        // The four texts go under "param" inside the call's arguments; the dialog's title, message
        // and both buttons must each show one of them.
        Map<String, Object> param = new HashMap<>();
        param.put("title", "清除缓存");
        param.put("content", "确定清除本地缓存吗？");
        param.put("negative", "取消");
        param.put("positive", "清除");
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("param", param);
        // A one-slot array so the anonymous callback can set it; it stays null until the user
        // chooses.
        Map[] answer = new Map[1];
        new FlutterMethodHandler("flutter_ui_plugin").onMethodCall(new MethodCall("showSelectionBox", arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = (Map) result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        // An empty map ends the final wait, but its missing "status" then fails
                        // the check against 0, so an error or an unknown method still fails the
                        // test.
                        answer[0] = new HashMap<>();
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = new HashMap<>();
                    }
                });

        Dialog[] shown = new Dialog[1];
        // The dialog does not show at once, so the latest dialog is polled until it is showing.
        assertTrue("no dialog shown", driver.idleUntil(() -> {
            shown[0] = ShadowDialog.getLatestDialog();
            return shown[0] != null && shown[0].isShowing();
        }));
        List<String> texts = new ArrayList<>();
        collect(shown[0].getWindow().getDecorView(), texts);
        assertTrue("the dialog shows " + texts, texts.containsAll(List.of("清除缓存", "确定清除本地缓存吗？", "取消", "清除")));
        // Null here shows that the handler answers on the user's tap, not when the dialog opens.
        assertEquals("the page got an answer before the user chose", null, answer[0]);

        ((AlertDialog) shown[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the choice did not reach the page", driver.idleUntil(() -> answer[0] != null));
        assertEquals(0, answer[0].get("status"));
        assertEquals(Boolean.TRUE, answer[0].get("data"));
    }

    /**
     * Walks the view tree depth-first and collects the non-empty text of each visible TextView; a
     * view that is not VISIBLE skips its whole subtree, so text under hidden views is not counted.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
