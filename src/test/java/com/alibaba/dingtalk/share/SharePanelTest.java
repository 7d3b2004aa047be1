/*
 * Logs a user in and sends a contentShare request on the "internal.share" service through
 * ServiceHub, with a url and a title. The test waits for the newest dialog to show and finds the
 * single view carrying the copy-link label. It then advances the main looper one second and clicks
 * that view's parent. It checks that the clipboard holds the url and that the callback's args map
 * has isShare set to true.
 */
package com.alibaba.dingtalk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;

/**
 * A page asks the app's share service (/internal/share contentShare, the call web and
 * Flutter pages make) to share an article; the share panel opens and the user picks "copy link":
 * the article's link is on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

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
    public void copyLinkPutsTheLinkOnTheClipboard() {
        LwpServer.addUser("13500000016", "secret1", "Fay");
        HomeActivity home = driver.logInToHome("13500000016", "secret1");
        assertNotNull("not logged in", home);

        Map<String, Object> params = new HashMap<>();
        // The link that must come back unchanged from the clipboard.
        String link = "https://www.example.org/article/42.html";
        params.put("url", link);
        params.put("title", "An article");
        // onError stores an empty map, so after an error the isShare check fails on a missing key.
        final Map[] answer = new Map[1];
        Request<Map<String, Object>> request = new Request.Builder().setService("internal.share")
                .setMethod("contentShare").setParams(params).build();
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = (Map) response.getArgs();
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = new HashMap<>();
            }
        });
        // getLatestDialog is the most recently created dialog, so the wait also requires it to be
        // showing.
        assertTrue("the share panel did not open", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog panel = ShadowDialog.getLatestDialog();
        String label = home.getString(com.alibaba.dingtalk.share.R.string.share_copy_link);
        ArrayList<View> found = new ArrayList<>();
        // For text views, findViewsWithText matches case-insensitively on text that contains the
        // label, so the count of exactly one also rules out other items whose text includes it.
        panel.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals("no copy-link item on the panel", 1, found.size());
        // The user looks at the panel a moment (its items ignore taps within 600 ms of the clock's
        // start), then taps the item that holds the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) found.get(0).getParent()).performClick();
        // Waits without asserting; the assertions below report a missing clip.
        driver.idleUntil(() -> clipboard(home).hasPrimaryClip());

        ClipboardManager clipboard = clipboard(home);
        assertTrue("nothing was copied", clipboard.hasPrimaryClip());
        // Only the first clip item's text is compared, so the copied text has to be the bare link.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Boolean.TRUE.equals treats a missing key or a non-Boolean value as false.
        assertTrue("the page was not told the share went out", Boolean.TRUE.equals(answer[0].get("isShare")));
    }

    /**
     * Looks the service up on each call, from the given context.
     */
    private static ClipboardManager clipboard(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
