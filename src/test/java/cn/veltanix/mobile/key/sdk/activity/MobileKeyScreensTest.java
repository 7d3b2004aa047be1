/*
 * Logs in, follows a dingtalk /page/mokey link through UrlUtils to a key reset and checks the
 * refusal dialog and the calls KeyServices recorded. It then opens ALiSecondMainActivity directly
 * for GENERATE (the password typed twice), a DECRYPT with a wrong password and one with the right
 * one. Finally it draws a stroke on CollectionSignActivity's pen view and checks the PNG given to
 * the sign callback. The receiver from setUp appends to results and overwrites lastData, so each
 * DECRYPT check reads only the newest entry; tearDown clears the receiver and the sign callback.
 */
package cn.veltanix.mobile.key.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import cn.veltanix.InputBoard;
import cn.veltanix.SdkFactory;
import cn.veltanix.mobile.key.sdk.R;
import cn.veltanix.mobile.key.sdk.api.KeyServiceHolder;
import cn.veltanix.mobile.key.sdk.api.MoKeyEngine;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.KeyServices;
import standin.server.LwpServer;

/**
 * The mobile key, after logging in from the start. The link /page/mokey goes through the
 * app's router to the key reset. The key SDK's core (a host stand-in) is what opens the key
 * screens in the product; nothing else in the app does, so they are opened by class name here:
 * set a key password, sign data with it, and draw a hand signature. Also the mobile-key /
 * e-signature SDK: MoKeyEngine through TrustManage, ALiSecondMainActivity, CollectionSignActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyScreensTest {

    private AppDriver driver;
    private final List<String> results = new ArrayList<>();
    /**
     * Holds the data argument of the latest result; after the successful DECRYPT it must be
     * non-empty.
     */
    private byte[] lastData;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SdkFactory.getInstance().getResultSender().setReceiver((op, code, data) -> {
            results.add(op + ":" + code);
            lastData = data;
        });
    }

    @After
    public void tearDown() {
        SdkFactory.getInstance().getResultSender().setReceiver(null);
        // The sign callback is set in the test body, so it is reset here as well as the result
        // receiver.
        KeyServiceHolder.getInstance().setSignCallback(null);
        driver.stop();
    }

    // The /page/mokey link resets the key (the key SDK, a host stand-in, cannot reach the
    // vendor's key server and the app shows its error code); set a key password, sign data with
    // it (a wrong password refused), draw a signature
    @Test
    public void mobileKeyResetPasswordSignAndSignature() {
        long uid = LwpServer.addUser("13700000095", "secret1", "Kim");
        HomeActivity home = driver.logInToHome("13700000095", "secret1");
        assertNotNull("not logged in", home);

        // Registers a key for the logged-in uid before the link is followed, so the reset has a
        // key record for this user.
        KeyServices.addKey(uid, "https://127.0.0.1:1/mokey", true);
        UrlUtils.navigateFromUrl(home,
                Uri.parse("dingtalk://dingtalkclient/page/mokey?action=reset"), null);
        // The dialog passes when this code's text appears anywhere in it, since dialogText joins
        // the text of every TextView in the dialog.
        String refused = String.valueOf(MoKeyEngine.ERROR_HTTP_RESET_KEY);
        assertTrue("no refusal of the reset shown", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && dialogText(ShadowDialog.getLatestDialog()).contains(refused)));
        // Exactly these two calls, in this order, both for this uid.
        assertEquals(Arrays.asList("isLearningManager:" + uid, "reset:" + uid), KeyServices.calls());
        assertNotNull("no reset event handed out", KeyServices.pendingReset(uid));
        ShadowDialog.getLatestDialog().dismiss();

        // GENERATE takes no data, so openKeyScreen leaves dataToSign out of the intent.
        ALiSecondMainActivity set = openKeyScreen("GENERATE", null);
        type(set, "135790");
        // After the first six digits the board's title changes to the input-again string; only a
        // matching second entry makes GENERATE report code 0.
        assertEquals(set.getString(R.string.first_input_again), text(set, R.id.tv_title));
        type(set, "135790");
        assertEquals(Arrays.asList("GENERATE:0"), results);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no success shown", done != null && done.isShowing());
        assertEquals(set.getString(R.string.setting_succeed), shadowText(done));
        done.dismiss();
        // The main looper is idled after the dismiss so that anything queued on it runs before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen stayed open", set.isFinishing());

        byte[] contract = "contract #95".getBytes();
        ALiSecondMainActivity wrong = openKeyScreen("DECRYPT", contract);
        assertEquals(wrong.getString(R.string.input_password), text(wrong, R.id.tv_title));
        // The password set above is 135790, so 000000 is answered at once with a non-zero code and
        // the screen finishes.
        type(wrong, "000000");
        assertEquals("DECRYPT:135004", results.get(results.size() - 1));
        assertTrue(wrong.isFinishing());

        ALiSecondMainActivity sign = openKeyScreen("DECRYPT", contract);
        type(sign, "135790");
        // Same key name and data as the refused attempt; the right password gives code 0 and a
        // signature in lastData.
        assertEquals("DECRYPT:0", results.get(results.size() - 1));
        assertTrue("no signature", lastData != null && lastData.length > 0);
        assertEquals(sign.getString(R.string.adopt_succeed), shadowText(ShadowAlertDialog.getLatestAlertDialog()));

        // A one-element array lets the lambda store the image, since it cannot assign a local
        // variable.
        byte[][] image = new byte[1][];
        KeyServiceHolder.getInstance().setSignCallback((type, img) -> image[0] = img);
        Bundle board = new Bundle();
        board.putInt("type", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionSignActivity.class);
        intent.putExtra("signBoard", board);
        // Built through AppDriver.controller(...).setup(); the signing board then shows as a
        // dialog, and the pen view is searched in that dialog's window.
        CollectionSignActivity draw = AppDriver.controller(CollectionSignActivity.class, intent).setup().get();
        Dialog pad = ShadowDialog.getLatestDialog();
        assertTrue("no signing board", pad != null && pad.isShowing());
        ViewGroup root = (ViewGroup) pad.getWindow().getDecorView();
        View pen = find(root, v -> v.getClass().getSimpleName().equals("PenView"));
        // Gives the pen view a 400 by 320 area so the stroke below, from (20,30) to (200,150),
        // falls inside its bounds.
        pen.layout(0, 0, 400, 320);
        long t = SystemClock.uptimeMillis();
        // One down, move and up sequence at t, t+10 and t+20 ms draws a single stroke.
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 150, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 150, 0));
        // Clicks the first Button anywhere in the dialog's tree whose text equals this label
        // exactly.
        find(root, v -> v instanceof Button && "确定".contentEquals(((Button) v).getText())).performClick();
        assertNotNull("no signature image handed on", image[0]);
        // The image must start with the four PNG signature bytes 0x89 'P' 'N' 'G'.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(image[0], 4));
        assertTrue(draw.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
    }

    /**
     * Flattens the text of every TextView in the dialog's window, each followed by '|', in
     * depth-first order.
     */
    private static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Visits v and then every descendant; a view that is both a TextView and a ViewGroup is
     * appended and also descended into.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Every screen uses key-13700000095, so the password set by GENERATE is the one the later
     * DECRYPTs check; dataToSign is added only when data is non-null.
     */
    private ALiSecondMainActivity openKeyScreen(String operation, byte[] data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ALiSecondMainActivity.class);
        intent.putExtra("operateStr", operation);
        intent.putExtra("mKeyName", "key-13700000095");
        if (data != null) {
            intent.putExtra("dataToSign", data);
        }
        return driver.open(ALiSecondMainActivity.class, intent);
    }

    /**
     * Each digit clicks the first Button in the window whose text is exactly that digit; if none
     * matches, find returns null and the click throws a NullPointerException.
     */
    private static void type(Activity screen, String digits) {
        for (char c : digits.toCharArray()) {
            String key = String.valueOf(c);
            find((ViewGroup) screen.getWindow().getDecorView(),
                    v -> v instanceof Button && key.contentEquals(((Button) v).getText())).performClick();
        }
    }

    private static String text(Activity screen, int id) {
        // the password board's own title (the placeholder layout holds one with the same id too)
        View board = find((ViewGroup) screen.findViewById(R.id.ll), v -> v instanceof InputBoard);
        return ((TextView) board.findViewById(id)).getText().toString();
    }

    /**
     * Reads the message Robolectric recorded for the alert dialog; String.valueOf turns a null
     * message into the text "null".
     */
    private static String shadowText(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Pre-order depth-first search of group's descendants, not group itself; the first match wins,
     * and null means none matched.
     */
    private static View find(ViewGroup group, Predicate<View> match) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (match.test(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
