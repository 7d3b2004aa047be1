/*
 * Runs two checks in one test after a single login. First it opens an online document's co-editors
 * page with navToEditOnlineCollaborator, clicks the manage view, and checks that the member page's
 * Intent carries the space id and file id as strings and the org id as a long. Second it puts a
 * second user in a conversation with the first, gives the first user the edit lock on a file in
 * that conversation's space, and opens the edit statistics page. It then waits until the page
 * counts one edited and one unedited member.
 */
package com.alibaba.dingtalk.cspace.functions.onlinedoc.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.activity.SpaceOnlineEditStatisticActivity;
import com.alibaba.dingtalk.cspace.functions.permission.AclMemberListActivity;
import com.alibaba.dingtalk.cspacebase.space.EditOnlineCollaboratorArgs;
import com.alibaba.dingtalk.cspacebase.space.OnlineEditStatisticArgs;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DriveHomeServices;
import standin.server.DriveOnlineDocServices;
import standin.server.LwpServer;
import unnamed.R;

/**
 * The co-editors page of an online document: its manage button opens the file's ACL member page.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveCoEditorsManageTest {

    /**
     * A new driver is built for each test and stopped after it.
     */
    private AppDriver driver;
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

    // The co-editors page's manage button opens the member page of the file's permissions
    @Test
    public void manageOpensTheFilesMemberPage() {
        long me = LwpServer.addUser("13500000638", "secret1", "Tao");
        HomeActivity home = driver.logInToHome("13500000638", "secret1");
        assertNotNull("not logged in", home);
        EditOnlineCollaboratorArgs args = new EditOnlineCollaboratorArgs();
        // All ids are given as strings. The org id "7" is expected to come back as the long 7 in
        // the member page's Intent.
        args.spaceId = "880123";
        args.fileId = "42";
        args.orgId = "7";
        args.fileName = "Plan.docx";
        SpaceInterface.getInterfaceImpl().navToEditOnlineCollaborator(home, args);
        Intent next = driver.waitForActivity(SpaceEditCollaboratorActivity.class);
        assertNotNull("the co-editors page was not opened", next);
        SpaceEditCollaboratorActivity page = driver.open(SpaceEditCollaboratorActivity.class, next);

        page.findViewById(R.id.tv_members_manage).performClick();
        Intent members = driver.waitForActivity(AclMemberListActivity.class);
        assertNotNull("the member page was not opened", members);
        assertEquals("880123", members.getStringExtra("space_id"));
        assertEquals("42", members.getStringExtra("space_category_current_folderId"));
        // A default of 0L makes a missing extra fail the check.
        assertEquals(7L, members.getLongExtra("space_org_id", 0L));

        // The edit statistics of a file shared in a chat: who of the chat edited it (held its edit lock) and who not
        long lin = LwpServer.addUser("13500000639", "secret1", "Lin");
        LwpServer.addConversation("conv-638", me, lin);
        long space = DriveHomeServices.conversationSpace("conv-638");
        // Only the first user holds the lock, so the expected counts are 1 edited and 1 not
        // edited.
        DriveOnlineDocServices.lock(space, "43", me);
        OnlineEditStatisticArgs stat = new OnlineEditStatisticArgs();
        // The numeric space id is passed as its decimal string.
        stat.spaceId = String.valueOf(space);
        stat.fileId = "43";
        stat.convId = "conv-638";
        SpaceInterface.getInterfaceImpl().navToOnlineEditStatistic(home, stat);
        Intent statIntent = driver.waitForActivity(SpaceOnlineEditStatisticActivity.class);
        assertNotNull("the edit statistics page was not opened", statIntent);
        SpaceOnlineEditStatisticActivity statPage = driver.open(SpaceOnlineEditStatisticActivity.class, statIntent);
        // The page's count fields are read directly, and the poll runs until both are 1.
        assertTrue("the counts were not loaded: " + statPage.uneditedCount + "/" + statPage.editedCount,
                driver.idleUntil(() -> statPage.uneditedCount == 1 && statPage.editedCount == 1));
        // The title shows the number of members who did not edit, in parentheses.
        assertEquals("Not edited (1)", statPage.getUneditedTitle());
    }
}
