/*
 * Drives the add-robot flow end to end under Robolectric. The test seeds users, a robot template
 * and a group through the server services, logs in with AppDriver, then clicks through the market
 * list, the template page and the add page. Each step waits with idleUntil or waitForActivity
 * before touching the next screen, because loading and navigation run on the main looper. The last
 * checks read the group's robots back from ChatRobotServices, so they show that the server got the
 * name and the template, not only that the UI changed.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.profile.v2.IMRobotTemplateActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.ChatRobotServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Adding a robot: the group's robot market (its route, as the group's robot section opens
 * it), a template, "add to group", the add page: the user names the robot and goes on; the server
 * holds the new robot in the group under that name, made from the template, and the chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AddRobotTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so each test gets its own driver.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Registers the ShellServices signing key under lwp_sign_online_key. setUp runs before
        // each test, so the key is in place before the test logs in.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Market -> template -> add -> name it -> next: the group has the robot on the server
    @Test
    public void theUserAddsARobotFromTheMarketToTheGroup() {
        LwpServer.addUser("13700000395", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000396", "secret2", "Bob");
        // The template's name is what the add page first shows as the robot's name, and its id is
        // later compared with the created robot's template id.
        long templateId = ChatRobotServices.addTemplate("Build watcher", "tells the group about builds", 0, null);
        // The first user creates the group with the second user as a member. The returned
        // conversation id keys every later server lookup.
        String cid = ImServices.createGroup("13700000395", "secret1", "Ops", "hello ops", bob);
        driver.logInToHome("13700000395", "secret1");
        // Fetches the full Conversation object from the logged-in client, because the market
        // intent carries the object as an extra, not just the id.
        Conversation group = conversation(cid);
        assertNotNull("the group is not known", group);

        // Opens the market the way the group's robot section does: a VIEW intent on this URL, with
        // the conversation attached.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.example/conversation/robots_market.html"));
        intent.putExtra("conversation", group);
        RobotMarketActivity market = driver.open(RobotMarketActivity.class, intent);
        ListView list = market.findViewById(R.id.lv_content);
        // Waits until the list is visible, has an adapter and holds exactly one row after header
        // rows are subtracted. With one header and one template, getCount() is 2 and 2 - 1 == 1.
        assertTrue("the market lists no template", driver.idleUntil(() -> list.getVisibility() == View.VISIBLE
                && list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1));
        // The first template row comes right after the headers, so its adapter position equals the
        // header count.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        // waitForActivity returns the intent the app started, and driver.open launches the page
        // from it, so the extras set by the market reach the template page.
        Intent opened = driver.waitForActivity(IMRobotTemplateActivity.class);
        assertNotNull("the template page did not open", opened);
        IMRobotTemplateActivity template = driver.open(IMRobotTemplateActivity.class, opened);
        View add = template.findViewById(R.id.tv_robot_add);
        assertTrue("no add button", driver.idleUntil(() -> add.getVisibility() == View.VISIBLE));
        add.performClick();

        opened = driver.waitForActivity(AddRobotActivity.class);
        assertNotNull("the add page did not open", opened);
        AddRobotActivity page = driver.open(AddRobotActivity.class, opened);
        View nameRow = page.findViewById(R.id.robot_name);
        TextView name = nameRow.findViewById(R.id.uidic_forms_item_tip_text);
        // Before any edit, the name row shows the template's name as the default.
        assertEquals("Build watcher", name.getText().toString());
        nameRow.performClick();
        assertTrue("no name dialog", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        // The spaces are typed on purpose. The wait below expects "CI bot", so the page must trim
        // the input before showing and using it.
        input.setText("  CI bot ");
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the name is not taken", driver.idleUntil(() -> "CI bot".equals(name.getText().toString())));
        page.findViewById(R.id.btn_add_robot_next).performClick();

        // Adding is asynchronous. The test waits for the server to hold at least one robot in the
        // group, then checks that there is exactly one.
        assertTrue("the server has no robot in the group", driver.idleUntil(() -> !ChatRobotServices.robots(cid).isEmpty()));
        List<ChatRobotServices.Robot> robots = ChatRobotServices.robots(cid);
        assertEquals(1, robots.size());
        assertEquals("CI bot", robots.get(0).name);
        assertEquals(templateId, robots.get(0).templateId);
        // The icon URL is built from the template id, so a robot made from any other template
        // fails this check.
        assertEquals("https://robots.example/icon/" + templateId + ".png", robots.get(0).icon);
        assertNotNull("the chat did not open", driver.waitForActivity(ChatMsgV2Activity.class));
    }

    /**
     * Depth-first search of the dialog's view tree. It returns the first EditText in child order,
     * the root included, or null when there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Turns the callback-based getConversation into a plain return. The callback writes into
     * one-element arrays, since the anonymous class can only capture effectively final locals, and
     * idleUntil runs the looper until done is set. On an error, done is set but found stays null,
     * so the caller's assertNotNull reports an unknown group.
     */
    private Conversation conversation(String cid) {
        Conversation[] found = new Conversation[1];
        boolean[] done = new boolean[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                found[0] = c;
                done[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
                done[0] = true;
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, cid);
        driver.idleUntil(() -> done[0]);
        return found[0];
    }
}
