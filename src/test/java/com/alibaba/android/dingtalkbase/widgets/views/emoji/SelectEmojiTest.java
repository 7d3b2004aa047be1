/*
 * Opens the emoji picker from the home screen with startActivityForResult and waits for the intent
 * it sends. The picker is then opened with that intent. Once its grid holds more than six emoji,
 * position 6 is clicked, and the picker must finish with RESULT_OK and the tapped emoji in the
 * "emoji" extra.
 */
package com.alibaba.android.dingtalkbase.widgets.views.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.LwpServer;
import unnamed.AppResources2;

/**
 * A screen asks for an emoji; the picker shows the emoji grid and returns the one the user
 * taps, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectEmojiTest {

    /**
     * Request code for the picker; the result is read from the picker's shadow, so this code is
     * never compared.
     */
    private static final int REQUEST_EMOJI = 7;

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void tappedEmojiIsReturned() {
        // The returned user id is not needed; only a login is.
        LwpServer.addUser("13400000000", "secret1", "Gus");
        HomeActivity home = driver.logInToHome("13400000000", "secret1");
        assertNotNull("not logged in", home);

        home.startActivityForResult(new Intent(home, SelectEmojiActivity.class), REQUEST_EMOJI);
        // The intent the home screen sent; opening the picker with it gives the picker exactly
        // what the caller asked for.
        Intent request = driver.waitForActivity(SelectEmojiActivity.class);
        assertNotNull("the emoji picker did not open", request);
        SelectEmojiActivity picker = driver.open(SelectEmojiActivity.class, request);
        GridView grid = picker.findViewById(AppResources2.id.emoji_grid);
        // More than six items, so that position 6, clicked below, exists.
        assertTrue("no emoji shown", grid.getAdapter().getCount() > 6);

        // the seventh emoji of the grid: U+1F60A, smiling face with smiling eyes
        grid.performItemClick(null, 6, 6);
        // The picker called finish(), which is expected right after a tap.
        assertTrue("the picker stayed open", picker.isFinishing());
        // The shadow exposes the result code and intent that the picker set with setResult.
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Character.toChars gives the surrogate pair for a code point above U+FFFF, so the
        // expected string is two chars long.
        assertEquals(new String(Character.toChars(0x1F60A)), shadow.getResultIntent().getStringExtra("emoji"));
    }
}
