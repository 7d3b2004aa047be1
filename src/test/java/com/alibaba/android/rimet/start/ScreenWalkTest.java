package com.alibaba.android.rimet.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.activity.MineHomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * On a phone of 360 by 740 dp a user goes from the sign-in page by touch: logs in, taps each
 * bottom tab of the home screen, then the header's mine and contacts buttons. On each screen every shown
 * input, and every control that shows words or a picture, has room, lies on the screen and
 * takes a tap at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the security image holds the key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void eachScreenFromTheStartHasRoomForItsControls() {
        LwpServer.addUser("13500000006", "secret1", "Eve");
        // the server turns the new user center (a Flutter page, a host) off: 我的 opens the native mine page
        AguaServices.publish("app_operation_center", "is_new_user_center", false);
        SignUpWithPwdActivity signIn = driver.openSignIn();
        assertNotNull("no sign-in page", signIn);
        assertUsable(signIn);
        ((EditText) signIn.findViewById(com.alibaba.android.user.R.id.et_phone)).setText("13500000006");
        ((EditText) signIn.findViewById(com.alibaba.android.user.R.id.et_pwd_login)).setText("secret1");
        tap(signIn, signIn.findViewById(com.alibaba.android.user.R.id.btn_login));

        HomeActivity home = driver.open(HomeActivity.class, driver.waitForActivity(HomeActivity.class));
        HomeTabAdapter tabs = home.getTabAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            tap(home, tabs.getButton(i));
            home.getSupportFragmentManager().executePendingTransactions();
            settle();
            assertEquals(i, home.getCurrentIndex());
            assertUsable(home);
        }

        assertTrue("the server's switch was not taken up", driver.idleUntil(() ->
                !AguaEntry.getInstance().getDictValue("app_operation_center", "is_new_user_center", true)));
        MineHomeActivity mine = driver.open(MineHomeActivity.class, tapHeader(home, "我的", MineHomeActivity.class));
        settle();
        assertUsable(mine);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, tapHeader(home, "通讯录", ContactHomeActivity.class));
        settle();
        assertUsable(contacts);
    }

    /** Taps the home header's button with the given word; the screen it opens. */
    private Intent tapHeader(HomeActivity home, String word, Class<? extends Activity> page) {
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + word + " button", !found.isEmpty());
        // the word sits in the header button that takes the tap
        tap(home, (View) found.get(0).getParent());
        Intent next = driver.waitForActivity(page);
        assertNotNull(word + " opened no " + page.getSimpleName(), next);
        return next;
    }

    /** Lets the page fetch and lay out what it shows (about two seconds). */
    private void settle() {
        int[] rounds = new int[1];
        driver.idleUntil(() -> ++rounds[0] > 50);
    }

    /** A tap by touch events at the view's middle, which must reach its click listener. */
    private static void tap(Activity screen, View view) {
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        assertNotNull(name(view) + " takes no tap", listener);
        boolean[] reached = new boolean[1];
        view.setOnClickListener(v -> {
            reached[0] = true;
            listener.onClick(v);
        });
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        view.setOnClickListener(listener);
        assertTrue("a tap at the middle of " + name(view) + " " + view.getWidth() + "x" + view.getHeight()
                + " at " + at[0] + "," + at[1] + " did not reach it", reached[0]);
    }

    private static void assertUsable(Activity screen) {
        View root = screen.getWindow().getDecorView();
        List<String> faults = new ArrayList<>();
        check(root, root, false, faults);
        assertTrue(screen.getClass().getSimpleName() + ": " + faults, faults.isEmpty());
    }

    private static void check(View root, View v, boolean scrolls, List<String> faults) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v instanceof EditText || (v.isClickable() && showsSomething(v))) {
            int w = root.getWidth();
            int h = root.getHeight();
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(name(v) + " is 0 px: " + v.getWidth() + "x" + v.getHeight());
            } else if (!scrolls && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() / 2 > w || at[1] + v.getHeight() / 2 > h)) {
                faults.add(name(v) + " is off the screen at " + at[0] + "," + at[1]);
            } else if (!scrolls && !takes(root, v, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2)) {
                faults.add(name(v) + " is covered at " + at[0] + "," + at[1]);
            }
        }
        if (v instanceof ViewGroup) {
            boolean inner = scrolls || v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof AbsListView
                    || v.getClass().getName().startsWith("androidx.") && v.getClass().getName().matches(".*(Recycler|Pager|NestedScroll).*");
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(root, ((ViewGroup) v).getChildAt(i), inner, faults);
            }
        }
    }

    private static boolean showsSomething(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().trim().length() > 0;
        }
        if (v instanceof ImageView) {
            return ((ImageView) v).getDrawable() != null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && showsSomething(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a touch at x,y of the window goes to the control (or to a control inside it), as the
     * views hand it on, or to a bare tap layer laid over it that takes its taps for it.
     */
    private static boolean takes(View root, View control, int x, int y) {
        View target = target(root, x, y);
        if (target != null && target.getBackground() == null && !showsSomething(target)) {
            return true;
        }
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) {
                return true;
            }
        }
        return false;
    }

    private static View target(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = target(((ViewGroup) v).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return v.isClickable() ? v : null;
    }

    private static String name(View v) {
        String id = "";
        try {
            id = v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException e) {
            // an id the code made, not a resource
        }
        return v.getClass().getSimpleName() + id + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "");
    }
}
