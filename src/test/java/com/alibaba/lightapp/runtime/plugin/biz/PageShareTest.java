/*
 * Checks that a logged-in page's biz.util.share call succeeds for a link on the page's own host
 * and is refused for a link on a host that LightAppServices blocks. setUp builds the AppDriver and
 * stores the signing key from ShellServices in SecurityGuardManager under lwp_sign_online_key
 * before any login. tearDown stops the driver. The blocked call must run first, because its check
 * reads ShadowDialog's latest dialog, and the allowed call later replaces that dialog with the
 * share sheet. findContaining then searches the sheet's view tree for the shared host name.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A web page shares a link (biz.util.share): the server vets the link, the share sheet
 * opens with it, and the page is told; a link on a host the server blocks is refused with the
 * server's code and no sheet opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PageShareTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Done in setUp so the key is already stored under this name when the test logs in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // biz.util.share opens the share sheet for an allowed link and refuses a blocked one
    @Test
    public void pageSharesAnAllowedLinkOnly() throws Exception {
        LwpServer.addUser("13800004040", "secret1", "Shay");
        // The block is registered before the page opens, so the host is already blocked when the
        // first share call arrives.
        LightAppServices.blockShareHost("spam.example.test");
        HomeActivity home = driver.logInToHome("13800004040", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://news.example.test/story/7.html");

        String blocked = page.call("biz.util.share", new JSONObject().put("type", 0)
                .put("url", "https://spam.example.test/win.html").put("title", "Win").put("content", "now"));
        // The refusal carries the server's code inside the answer string, and the whole answer is
        // the assertion message so a failure shows what came back.
        assertTrue(blocked, blocked.contains("\"code\":\"40301\""));
        // Passes when no dialog has been shown at all or when the latest one is no longer showing.
        assertTrue("a sheet opened for a blocked link", ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing());

        String shared = page.call("biz.util.share", new JSONObject().put("type", 0)
                .put("url", "https://news.example.test/story/7.html").put("title", "Story 7").put("content", "Read it"));
        assertTrue(shared, shared.contains("\"__status__\":\"1\""));
        // The sheet appears asynchronously, so the driver idles until the latest dialog exists and
        // is showing.
        assertTrue("no share sheet", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // the sheet names the host of the shared link
        assertNotNull("the sheet does not name the link's host", findContaining(sheet.getWindow().getDecorView(), "news.example.test"));
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text contains part, or
     * null when no view in the tree matches. It matches substrings, does not check visibility, and
     * skips the siblings after a match.
     */
    private static TextView findContaining(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findContaining(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
