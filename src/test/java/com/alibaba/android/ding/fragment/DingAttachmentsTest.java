/*
 * Follows a ding's attachments from its detail page to one opened link. Cai receives a ding with
 * two attachments, a link and a file. The attachment count may be in the page itself or in the
 * comment list's header, so findInList looks in both. Tapping the count opens the attachment list,
 * whose rows must name each attachment and its sender. The first row is tapped, and the
 * application's queue of started activities is drained until the link's intent, with the sender
 * id, appears.
 */
package com.alibaba.android.ding.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.activity.DingAttachmentListActivity;
import com.alibaba.android.ding.activity.DingDetailActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.DingServices;
import standin.server.LwpServer;

import unnamed.AppResources;

/**
 * A ding with several attachments shows their count on its detail page (opened by class
 * name, as in DingDetailTest: its openers are not in this version); the count opens the attachment
 * list, which names each attachment with its sender, and a tapped link opens its page (a page
 * of the app: no navigator hook hands outside web links to the web container in this version).
 */
@RunWith(RobolectricTestRunner.class)
public class DingAttachmentsTest {

    /**
     * One app session per test, created in setUp and stopped in tearDown.
     */
    private AppDriver driver;
    /**
     * Kept so shadowOf(app) can read the queue of activities started while the test runs.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Attachment count → attachment list → the link opens
    @Test
    public void attachmentsAreListedAndLinkOpens() {
        long sender = LwpServer.addUser("13500001601", "secret1", "Ada");
        long me = LwpServer.addUser("13500001602", "secret2", "Cai");
        // The attachment JSON has one entry with linkContent and one with fileName, so the detail
        // page's count should read 2.
        long ding = DingServices.addDingWithAttachments(sender, "Read before Friday",
                "[{\"type\":4,\"linkContent\":{\"type\":0,\"title\":\"Settings guide\",\"linkUrl\":\"https://qr.dingtalk.com/common_settings.html\"}},"
                        + "{\"type\":3,\"fileName\":\"slides.pdf\",\"size\":2048,\"detailType\":\"pdf\"}]", me);
        HomeActivity home = driver.logInToHome("13500001602", "secret2");
        assertNotNull("not logged in", home);
        DingDetailActivity page = driver.open(DingDetailActivity.class,
                new Intent(home, DingDetailActivity.class).putExtra("ding_id", String.valueOf(ding)));

        // An AtomicReference carries the found count view out of the polling lambda for the click
        // that follows.
        AtomicReference<View> count = new AtomicReference<>();
        assertTrue("no attachment count shown", driver.idleUntil(() -> {
            // Looked up again on each poll, because findInList rebuilds the header view each time
            // it is called.
            count.set(findInList(page, AppResources.id.rl_attachment_num));
            TextView num = (TextView) findInList(page, AppResources.id.tv_attachment_num);
            return num != null && count.get().getVisibility() == View.VISIBLE && "2".contentEquals(num.getText());
        }));
        count.get().performClick();
        Intent opened = driver.waitForActivity(DingAttachmentListActivity.class);
        assertNotNull("the attachment list did not open", opened);
        DingAttachmentListActivity list = driver.open(DingAttachmentListActivity.class, opened);

        ListView rows = list.findViewById(AppResources.id.listview);
        assertTrue("the attachments are not listed", driver.idleUntil(() ->
                rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // Each row is built fresh; its first child holds the attachment's name and its second
        // child holds a line that starts with the sender's name.
        ViewGroup first = (ViewGroup) rows.getAdapter().getView(0, null, rows);
        ViewGroup second = (ViewGroup) rows.getAdapter().getView(1, null, rows);
        assertEquals("Settings guide", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("slides.pdf", ((TextView) second.getChildAt(0)).getText().toString());
        assertTrue(((TextView) first.getChildAt(1)).getText().toString().startsWith("Ada"));

        // Item click at position 0 with id 0 goes through the list's item-click listener, as a
        // real tap on the first row would.
        rows.performItemClick(first, 0, 0);
        AtomicReference<Intent> link = new AtomicReference<>();
        assertTrue("the link did not open", driver.idleUntil(() -> {
            Intent next;
            // Pulls started intents one at a time and drops any that do not match, such as the
            // list page opened earlier. Each poll continues from where the queue was left, and the
            // loop ends once a match is stored or the queue is empty.
            while (link.get() == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getData() != null && next.getData().toString().equals("https://qr.dingtalk.com/common_settings.html")
                        && next.getLongExtra("sender_id", 0L) == sender) {
                    link.set(next);
                }
            }
            return link.get() != null;
        }));
    }

    /** The view of the detail page's list header (or page) with the given id. */
    private static View findInList(DingDetailActivity page, int id) {
        // A view found directly in the page is returned first; the comment list's header is tried
        // only when that lookup fails.
        View direct = page.findViewById(id);
        if (direct != null) {
            return direct;
        }
        ListView comments = page.findViewById(AppResources.id.ding_comment_list);
        // Returns null while the list has no adapter or header yet, which keeps the caller's poll
        // going.
        if (comments == null || comments.getAdapter() == null || comments.getHeaderViewsCount() == 0) {
            return null;
        }
        // Position 0 is the header view, built fresh from the adapter on each call, so a returned
        // view may not be the one shown on screen.
        return comments.getAdapter().getView(0, null, comments).findViewById(id);
    }
}
