package com.alibaba.android.ding.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.activity.DingDetailActivity;
import com.alibaba.android.ding.activity.DingMembersActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import standin.server.DingMoreServices;
import standin.server.DingServices;
import standin.server.LwpServer;

import unnamed.AppResources;

/**
 * Comment with @, delete a comment: on the detail page of a ding with public comments, tapping another
 * user's comment (DingDetailFragment$16, the comment list's item listener) puts "@name" into the
 * input; the comment sent then names that user on the server. Tapping one's own comment offers its
 * deletion instead; a long press copies a text comment; typing "@" opens the ding's members, and
 * the one picked is @-named in the input; the more menu's delete, confirmed, deletes the ding.
 */
@RunWith(RobolectricTestRunner.class)
public class DingCommentMentionTest {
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
    public void tappingCommentsMentionsOthersAndDeletesOwn() {
        long sender = LwpServer.addUser("13500001495", "secret1", "Ada");
        long me = LwpServer.addUser("13500001496", "secret2", "Cai");
        long ding = DingServices.addDing(sender, "Who books the room?", me);
        long now = System.currentTimeMillis();
        DingServices.addComment(ding, sender, "Anyone free?", now - 120_000L);
        DingServices.addComment(ding, me, "Not me", now - 60_000L);
        HomeActivity home = driver.logInToHome("13500001496", "secret2");
        assertNotNull("not logged in", home);
        DingDetailActivity page = driver.open(DingDetailActivity.class,
                new Intent(home, DingDetailActivity.class).putExtra("ding_id", String.valueOf(ding)));
        ListView comments = page.findViewById(AppResources.id.ding_comment_list);
        EditText input = page.findViewById(unnamed.R.id.et_sendmessage);
        assertTrue("the comments are not listed", driver.idleUntil(() -> comments.isLaidOut()
                && comments.getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount() == 2
                && input.isShown() && input.isLaidOut()));

        // the sender's comment: "@Ada" goes into the input, and the comment sent names her
        int row = comments.getHeaderViewsCount();
        comments.performItemClick(comments.getAdapter().getView(row, null, comments), row, 0);
        assertTrue("no @-name in the input: " + input.getText(), driver.idleUntil(() -> input.getText().toString().startsWith("@")));
        input.getText().append("I do");
        View send = page.findViewById(unnamed.R.id.btn_send);
        assertTrue("the send button is not laid out", driver.idleUntil(() -> send.isShown() && send.isLaidOut()
                && !send.isLayoutRequested()));
        send.performClick();
        assertTrue("the comment did not reach the server", driver.idleUntil(() -> DingServices.comments(ding).size() == 3));
        assertEquals(Collections.singletonList(sender), DingServices.lastCommentAtUids(ding));

        // one's own comment: deleted once the dialog is confirmed
        comments.performItemClick(comments.getAdapter().getView(row + 1, null, comments), row + 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no delete dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the comment is still on the server: " + DingServices.comments(ding), driver.idleUntil(() ->
                !DingServices.comments(ding).contains(me + ": Not me") && DingServices.comments(ding).size() == 2));

        // a long press on the sender's text comment copies it (DingDetailFragment$27)
        comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getAdapter().getView(row, null, comments), row, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        assertEquals("Anyone free?", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

        // typing "@" opens the ding's members (AtMentionWatcher); the member picked is @-named in the input
        input.getText().append("@");
        Intent opened = driver.waitForActivity(DingMembersActivity.class);
        assertNotNull("the members page did not open", opened);
        DingMembersActivity members = driver.open(DingMembersActivity.class, opened);
        ListView list = members.findViewById(unnamed.R.id.list_view);
        View[] adaRow = new View[1];
        assertTrue("the sender is not listed", driver.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View member = list.getChildAt(i);
                TextView name = member.findViewById(unnamed.R.id.tv_name);
                if (name != null && "Ada".contentEquals(name.getText()) && member.isLaidOut() && !member.isLayoutRequested()) {
                    adaRow[0] = member;
                }
            }
            return adaRow[0] != null;
        }));
        adaRow[0].performClick();
        assertTrue("the picked member is not in the input: " + input.getText(),
                driver.idleUntil(() -> "@Ada\u0007".contentEquals(input.getText())));

        // the more menu's delete asks first (ConfirmDeleteListener), then the ding goes to the deleted list
        DingDetailFragment fragment = (DingDetailFragment) page.getSupportFragmentManager().getFragments().get(0);
        page.findViewById(AppResources.id.ll_more).performClick();
        int delete = -1;
        for (int i = 0; i < fragment.menuItems.size(); i++) {
            delete = fragment.menuItems.get(i).action == 2 ? i : delete;
        }
        assertTrue("no delete in the more menu", delete >= 0 && fragment.moreMenu.isShowing());
        fragment.moreMenu.performItemClick(delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the ding is not deleted on the server", driver.idleUntil(() ->
                DingMoreServices.status(me, ding) == DingMoreServices.DELETED));
        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
    }
}
