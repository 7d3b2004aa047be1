/*
 * Opens two pages in the web container, one on a host the safety rules block and one on a host
 * they warn about, and follows the dialog the container shows for each. For the blocked host it
 * checks the message and that the page is never loaded, even after the positive button. For the
 * warned host it checks that the URL is loaded only after the positive button is pressed. The
 * second wait excludes the first dialog, so the latest-dialog lookup cannot pick it up again.
 */
package com.alibaba.lightapp.runtime.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.LwpServer;

/**
 * Web safety: a page whose host is on the safety rules' "harm" list is not opened and the
 * user is told why; one on the "danger" list opens only after the user goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSafetyPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Unsafe hosts are blocked or opened only after a warning
    @Test
    public void unsafeHostsAreBlockedOrWarnedAbout() throws Exception {
        LwpServer.addUser("13800004015", "secret1", "Wes");
        HomeActivity home = driver.logInToHome("13800004015", "secret1");
        assertNotNull("not logged in", home);

        String harm = "https://www.ee3333.com/prize.html";
        PageCalls blocked = PageCalls.open(driver, home, harm);
        // Waits until a dialog is both present and showing, since getLatestAlertDialog alone can
        // return one that was built but is not on screen.
        assertTrue("no warning", driver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该网站存在安全风险", String.valueOf(shadowOf(told).getMessage()));
        assertNotEquals("the harmful page was opened", harm, shadowOf(blocked.core).getLastLoadedUrl());
        // The load check is repeated after the click and a looper idle, so a load posted by the
        // button would also be caught.
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotEquals("the harmful page was opened", harm, shadowOf(blocked.core).getLastLoadedUrl());
        // Finishes the first page and idles so its screen is gone before the second page opens.
        blocked.activity.finish();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String danger = "https://s.click.taobao.com/t?e=4015";
        PageCalls warned = PageCalls.open(driver, home, danger);
        assertTrue("no question", driver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != told
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该网站可能存在安全风险，谨慎访问", String.valueOf(shadowOf(asked).getMessage()));
        // Checked before the click, so a page that loaded while the question was still up fails
        // here.
        assertNotEquals("opened before the user went on", danger, shadowOf(warned.core).getLastLoadedUrl());
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The load can follow the click only after queued work runs, so the test waits until the
        // last loaded URL equals the warned one.
        assertTrue("not opened after the user went on",
                driver.idleUntil(() -> danger.equals(shadowOf(warned.core).getLastLoadedUrl())));
    }
}
