/*
 * Checks the recipients review opened from the group picker's selection bar. Both groups the user
 * belongs to are picked, giving the bar two recipients. Tapping the bar's status opens the review
 * list. There one row is removed and the removal is confirmed from the menu. The review must
 * close, and the picker's bar must then hold only the remaining group's id.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.view.MessageRecipientsView;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The group picker in multi-select mode; its selection bar opens the recipients review
 * (/conversation/message_recipient_select_result.html), where a removed recipient leaves the
 * picker's selection once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRecipientsReviewTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Pick two groups -> review -> remove Ops -> sure -> the picker keeps Sales only
    @Test
    public void removedRecipientLeavesTheSelection() {
        long me = LwpServer.addUser("13700000471", "secret1", "Alice");
        LwpServer.addUser("13700000472", "secret2", "Bob");
        ImServices.createGroup("13700000472", "secret2", "Ops", "hi ops", me);
        String sales = ImServices.createGroup("13700000472", "secret2", "Sales", "hi sales", me);
        ChatScreens.logIn(driver, "13700000471", "secret1");

        // The picker is started with a view intent on its route, and the extras set its choose
        // mode and turn off the own-groups filter; both groups here were created by the other
        // account.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.dingtalk.com/group_conversation.html"));
        intent.putExtra("choose_mode", 0);
        intent.putExtra("intent_key_only_show_my_group", false);
        GroupConversationActivity picker = driver.open(GroupConversationActivity.class, intent);
        ListView[] groups = new ListView[1];
        // The group list is looked up inside the wait because it may be filled after the page
        // starts.
        assertTrue("the groups are not listed", driver.idleUntil(() -> (groups[0] = picker.findViewById(R.id.group_list)) != null
                && ChatScreens.texts(groups[0]).containsAll(List.of("Ops", "Sales"))));
        // Each adapter row is clicked in turn, with a fresh row view and its position as id, which
        // selects every listed group; here that is both groups.
        for (int i = 0; i < groups[0].getAdapter().getCount(); i++) {
            groups[0].performItemClick(groups[0].getAdapter().getView(i, null, groups[0]), i, i);
        }
        MessageRecipientsView bar = picker.findViewById(R.id.message_recipients_view);
        assertEquals(2, bar.getRecipientList().size());

        bar.findViewById(R.id.tv_selection_status).performClick();
        Intent opened = driver.waitForActivity(MessageRecipientsSelectResultActivity.class);
        assertNotNull("the review did not open", opened);
        MessageRecipientsSelectResultActivity review = driver.open(MessageRecipientsSelectResultActivity.class, opened);
        ListView rows = review.findViewById(R.id.list_view);
        // Two laid-out children show the review rendered both recipients, which the row search
        // below needs, since it reads child views.
        assertTrue("the review is not laid out", driver.idleUntil(() -> rows.getChildCount() == 2));
        View opsRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = new java.util.ArrayList<>();
            ChatScreens.collect(rows.getChildAt(i), texts);
            if (texts.contains("Ops")) {
                opsRow = rows.getChildAt(i);
            }
        }
        assertNotNull("Ops is not under review", opsRow);
        opsRow.findViewById(R.id.icon_remove).performClick();
        // Menu item id 1 confirms the removal; the test fails if no such item handles the click.
        assertTrue(shadowOf(review).clickMenuItem(1));

        // The review finishes at once on confirm, but the picker's bar is updated later, hence the
        // wait that follows.
        assertTrue("the review stays open", review.isFinishing());
        assertTrue("the picker kept the removed group", driver.idleUntil(() -> bar.getRecipientList().size() == 1));
        assertEquals(sales, bar.getRecipientList().get(0).getId());
    }
}
