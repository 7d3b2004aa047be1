/*
 * Follows the path from a robot's page through the robot market to a template's profile. The
 * server is seeded with two users, an organisation the first user joins, a template owned by that
 * organisation, and a group chat holding a robot. After logging in, the test opens the robot page
 * with the robot's user id and the Conversation fetched from the IM service. It taps the market,
 * waits for exactly one listed template, and taps it. On the template profile it checks the name,
 * description, organisation name and that the content is visible. The conversation helper turns
 * the IM service's callback into a return value by running the looper until the callback fires.
 */
package com.alibaba.android.user.profile.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.RobotMarketActivity;
import com.alibaba.android.dingtalkim.activities.RobotMiddleActivity;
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
import unnamed.R;

/**
 * Robot page -> robot market -> a template of the user's organisation: the template's
 * profile page loads it from the server and shows its name, description and organisation.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotTemplateProfileTest {

    /**
     * Created per test in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Stores the server's signing key in SecurityGuardManager's extra data under
        // "lwp_sign_online_key" before any log-in, so code that reads that entry finds it.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aMarketTemplateOpensItsProfile() {
        long me = LwpServer.addUser("13700000481", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000482", "secret2", "Bob");
        long acme = ContactJoinServices.addOrg("Acme");
        // Only the logged-in user joins Acme, so the template tied to Acme is the user's
        // organisation's template.
        ContactJoinServices.join(acme, me);
        ChatRobotServices.addTemplate("Acme alerts", "alerts of Acme's systems", acme, "Acme");
        // The group is created with the first user's credentials and includes Bob; the robot is
        // then added to it.
        String cid = ImServices.createGroup("13700000481", "secret1", "Ops", "hello ops", bob);
        long botId = ChatRobotServices.addRobot(cid, me, "Deploy bot");
        // Logs in after seeding so the server data exists before the app's first requests.
        driver.logInToHome("13700000481", "secret1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotMiddleActivity.class);
        intent.putExtra("im_robot_user_id", ChatRobotServices.robot(botId).botUid);
        // The Conversation object is looked up through the IM service rather than built by hand;
        // it is null if that lookup failed.
        intent.putExtra("conversation", conversation(cid));
        RobotMiddleActivity robot = driver.open(RobotMiddleActivity.class, intent);
        TextView robotName = robot.findViewById(R.id.tv_robot_name);
        // Waits until the robot's name is shown and the market entry has a width, so the click
        // below hits a laid-out view.
        assertTrue("the robot is not shown", driver.idleUntil(() -> "Deploy bot".equals(robotName.getText().toString())
                && robot.findViewById(R.id.robot_market).getWidth() > 0));
        robot.findViewById(R.id.robot_market).performClick();
        RobotMarketActivity market = driver.open(RobotMarketActivity.class, driver.waitForActivity(RobotMarketActivity.class));
        ListView list = market.findViewById(R.id.lv_content);
        // Requires exactly one row besides any headers, and a width on the list so getView below
        // has a parent with a size.
        assertTrue("the market lists no template", driver.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1 && list.getWidth() > 0));
        // Adapter positions include header rows, so the first template sits right after the
        // headers; the same value is passed as both position and id.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        Intent opened = driver.waitForActivity(IMRobotTemplateActivity.class);
        assertNotNull("the template profile did not open", opened);
        IMRobotTemplateActivity page = driver.open(IMRobotTemplateActivity.class, opened);
        TextView name = page.findViewById(R.id.user_header_full_name);
        // The template is loaded from the server, so this waits for the name before the other
        // fields are read directly.
        assertTrue("the template is not shown", driver.idleUntil(() -> "Acme alerts".equals(name.getText().toString())));
        assertEquals("alerts of Acme's systems", ((TextView) page.findViewById(R.id.tv_desc_content)).getText().toString());
        TextView org = page.findViewById(R.id.tv_org_name);
        assertNotNull("the organisation row is missing", org);
        assertEquals("Acme", org.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.profile_content).getVisibility());
    }

    /**
     * Fetches a conversation by id through the IM service's callback API. The arrays are mutable
     * holders, because the anonymous class can only capture effectively final locals. An exception
     * only sets done, so the result is null; if the callback never fires, idleUntil gives up and
     * null is returned as well.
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
