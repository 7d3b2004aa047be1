/*
 * Checks the robot market reached from a group robot's page. It must list the server's public
 * template first, then the template of the user's own organisation with that organisation's name
 * and a header. Another organisation's template must not appear. The setup puts the user in Acme
 * and Bob in Other, then adds one template for each plus a public one. It also creates a group
 * with a robot. The test opens the robot page from an intent, taps the market entry and waits for
 * exactly two template rows. It then reads each row through the adapter. conversation turns the
 * asynchronous conversation lookup into a blocking call that the intent needs.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.start.AppDriver;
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

import standin.server.ChatRobotServices;
import standin.server.ContactJoinServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The market: from a group robot's page, "robot market" opens the market, which lists the
 * server's public templates and, under them, the templates the user's own organisation made (with
 * its name); another organisation's templates are not listed.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotMarketTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is stored before logInToHome, so the app's requests can be signed.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Robot page -> "robot market" -> the public template, then the own org's one
    @Test
    public void theMarketListsTheTemplatesTheUserMayAdd() {
        long me = LwpServer.addUser("13700000393", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000394", "secret2", "Bob");
        long acme = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(acme, me);
        long other = ContactJoinServices.addOrg("Other");
        ContactJoinServices.join(other, bob);
        // The three templates cover the cases: one owned by Acme, one owned by Other, and one with
        // org 0 and no name, which the test expects in the public list.
        ChatRobotServices.addTemplate("Acme alerts", "alerts of Acme's systems", acme, "Acme");
        ChatRobotServices.addTemplate("Other bot", "only for Other", other, "Other");
        ChatRobotServices.addTemplate("Weather", "the weather every morning", 0, null);
        // The user creates the group, with Bob as the other member. This puts a member of Other in
        // the chat, yet Other's template must still be left out.
        String cid = ImServices.createGroup("13700000393", "secret1", "Ops", "hello ops", bob);
        long botId = ChatRobotServices.addRobot(cid, me, "Deploy bot");
        driver.logInToHome("13700000393", "secret1");
        // The conversation object is passed whole in the intent below, so it must first be fetched
        // from the app's conversation service after login.
        Conversation group = conversation(cid);
        assertNotNull("the group is not known", group);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotMiddleActivity.class);
        intent.putExtra("im_robot_user_id", ChatRobotServices.robot(botId).botUid);
        intent.putExtra("conversation", group);
        RobotMiddleActivity robot = driver.open(RobotMiddleActivity.class, intent);
        TextView name = robot.findViewById(R.id.tv_robot_name);
        // Waiting for the robot's name shows the page has loaded, so the market entry is clicked
        // on a ready page.
        assertTrue("the robot is not shown", driver.idleUntil(() -> "Deploy bot".equals(name.getText().toString())));
        robot.findViewById(R.id.robot_market).performClick();

        Intent opened = driver.waitForActivity(RobotMarketActivity.class);
        assertNotNull("the robot market did not open", opened);
        RobotMarketActivity market = driver.open(RobotMarketActivity.class, opened);
        ListView list = market.findViewById(R.id.lv_content);
        // The count leaves out header views, and 2 means the public template plus Acme's; Other's
        // template would make it 3.
        assertTrue("the market lists no templates", driver.idleUntil(() -> list.getVisibility() == View.VISIBLE
                && list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2));
        ListAdapter adapter = list.getAdapter();
        // Adapter positions include header views, so template rows start at the header count.
        int first = list.getHeaderViewsCount();
        View weather = adapter.getView(first, null, list);
        assertEquals("Weather", ((TextView) weather.findViewById(R.id.tv_robot_name)).getText().toString());
        assertEquals("the weather every morning", ((TextView) weather.findViewById(R.id.tv_robot_desc)).getText().toString());
        // The public template's row hides the organisation name.
        assertEquals(View.GONE, weather.findViewById(R.id.tv_org_name).getVisibility());
        View acmeRow = adapter.getView(first + 1, null, list);
        assertEquals("Acme alerts", ((TextView) acmeRow.findViewById(R.id.tv_robot_name)).getText().toString());
        TextView orgName = acmeRow.findViewById(R.id.tv_org_name);
        assertEquals(View.VISIBLE, orgName.getVisibility());
        assertEquals("Acme", orgName.getText().toString());
        // The Acme row, the first of the organisation's templates, shows the section header.
        assertEquals("the org templates have no header", View.VISIBLE, acmeRow.findViewById(R.id.tv_header).getVisibility());
        // Every template row is built and checked by name, so Other's template cannot appear at
        // any position.
        for (int i = first; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            assertFalse("another org's template is listed",
                    "Other bot".equals(((TextView) row.findViewById(R.id.tv_robot_name)).getText().toString()));
        }
    }

    /**
     * Blocks by polling idleUntil until the callback has fired. On success found holds the
     * conversation. On an exception, or if the wait ends first, the method returns null, and the
     * caller's assertNotNull reports that.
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
