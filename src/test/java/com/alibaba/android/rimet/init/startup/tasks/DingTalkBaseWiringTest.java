/*
 * Logs in to the home and builds a TextView whose whole text is one RimeURLSpan for a tel: link.
 * It calls the span's onClick directly, with no touch event. The menu it opens is the latest
 * AlertDialog seen by ShadowDialog. Its title must contain the number and its first item must read
 * as the copy-to-clipboard string. Clicking that item must put the number on the clipboard and
 * close the menu.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.span.RimeURLSpan;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;

/**
 * The "dingtalkbase" startup task wires the app's shared services into DingtalkBase; here
 * the link handler it registers: tapping a phone-number link in a text on the home screen shows
 * the number's menu, and its copy item puts the number on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class DingTalkBaseWiringTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The registered link handler answers a tapped phone-number link
    @Test
    public void phoneLinkOffersToCopyTheNumber() {
        LwpServer.addUser("13900000405", "secret1", "Base");
        HomeActivity home = driver.logInToHome("13900000405", "secret1");
        assertNotNull("not logged in", home);

        TextView text = new TextView(home);
        SpannableString link = new SpannableString("13800001234");
        RimeURLSpan span = new RimeURLSpan(home, "tel:13800001234");
        // The span runs from 0 to the text's length, so the whole number is the link; flags are 0.
        link.setSpan(span, 0, link.length(), 0);
        text.setText(link);
        span.onClick(text);
        // The wait's result is not asserted here; the assertNotNull below reports a dialog that
        // never appeared.
        driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no menu for the phone link", menu);
        assertTrue(menu.isShowing());
        assertTrue(org.robolectric.Shadows.shadowOf(menu).getTitle().toString().contains("13800001234"));
        ListView items = menu.getListView();
        // Only position 0 is checked and clicked, so the copy item must stay first in the menu.
        assertEquals(home.getString(cn.alrebex.android.R.string.and_copy_to_clipboard), items.getAdapter().getItem(0).toString());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);

        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item in the primary clip, which the copy item set.
        assertEquals("13800001234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue("the menu stayed open", !menu.isShowing());
    }
}
