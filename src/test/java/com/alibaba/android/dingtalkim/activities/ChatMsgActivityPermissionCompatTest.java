/*
 * Builds a chat activity without running its lifecycle and creates the nested overlay permission
 * request for it through its non-public constructor. It calls proceed and reads the next activity
 * started for a result. That activity must be this app's overlay settings page with request code
 * 3.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;

/**
 * The chat's permission requests: the rationale callbacks act on the chat they were made for.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgActivityPermissionCompatTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // overlay rationale answered "proceed" -> the overlay settings page of this app opens with code 3
    @Test
    public void overlayRationaleProceedOpensOverlaySettings() throws Exception {
        // The app is started through sign-in first, so the chat is built inside a running app.
        assertNotNull("the app did not start", driver.openSignIn());
        // get() only constructs the activity, and no lifecycle callbacks run.
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class).get();
        Constructor<ChatMsgActivityPermissionCompat.ShowLiveSmallViewPermissionRequest> constructor =
                ChatMsgActivityPermissionCompat.ShowLiveSmallViewPermissionRequest.class.getDeclaredConstructor(ChatMsgActivity.class);
        // The constructor is not accessible from the test, so access is opened before newInstance.
        constructor.setAccessible(true);

        constructor.newInstance(chat).proceed();

        // The shadow records the intent and request code of the activity the chat started for a
        // result.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("the overlay settings page did not open", started);
        assertEquals(3, started.requestCode);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", started.intent.getAction());
        // The data is a package URI naming this app.
        assertEquals("package:" + chat.getPackageName(), started.intent.getDataString());
    }
}
