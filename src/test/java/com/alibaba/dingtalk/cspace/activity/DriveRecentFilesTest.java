/*
 * Seeds three files: one in the user's personal space, one in the organisation's space and one in
 * another user's space in a different organisation. It then opens the recent-files page and reads
 * each row's file name. It checks which files are listed and that the newest comes first. It then
 * opens a row's more menu and picks the first action. The chat picker must receive exactly that
 * file.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.activities.MsgForwardActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ContactJoinServices;
import standin.server.DriveHomeServices;
import standin.server.LwpServer;

/**
 * The recent-files page lists the files last put in the user's spaces, newest first, and sends one
 * to a chat from its more button.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveRecentFilesTest {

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

    // Recent files of the user's own and org spaces (not another's), newest first; more → send to a chat
    @Test
    public void recentFilesListAndSend() {
        long me = LwpServer.addUser("13500000619", "secret1", "Lin");
        // The other user and organisation exist only so that their file, "Secret.pdf", must stay
        // out of the list.
        long other = LwpServer.addUser("13500000620", "secret1", "Bo");
        long org = ContactJoinServices.addOrg("Lake Office");
        long otherOrg = ContactJoinServices.addOrg("Hill Office");
        ContactJoinServices.join(org, me);
        ContactJoinServices.join(otherOrg, other);
        DriveHomeServices.addFile(DriveHomeServices.personalSpace(org, me), DriveHomeServices.ROOT, "Plan.docx", 2048);
        DriveHomeServices.addFile(DriveHomeServices.personalSpace(otherOrg, other), DriveHomeServices.ROOT, "Secret.pdf", 100);
        // "Notes.txt" goes into the organisation's space and is added after "Plan.docx", so it is
        // the newer of the two.
        DriveHomeServices.addFile(DriveHomeServices.orgSpace(org), DriveHomeServices.ROOT, "Notes.txt", 512);
        HomeActivity home = driver.logInToHome("13500000619", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        CSpaceRecentOpeartionActivity page = driver.open(CSpaceRecentOpeartionActivity.class,
                new Intent(app, CSpaceRecentOpeartionActivity.class));
        ListView list = (ListView) page.findViewById(android.R.id.list);
        assertTrue("the recent files were not listed", driver.idleUntil(() -> list.getAdapter() != null && list.getCount() > 0));
        List<String> names = new ArrayList<>();
        // Each row is built from the adapter and its tv_file_name is read, so rows off screen are
        // included.
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_file_name)).getText().toString());
        }
        // The expected order is newest first: "Notes.txt" then "Plan.docx". "Secret.pdf" is
        // excluded because it is in another user's space.
        assertEquals("[Notes.txt, Plan.docx]", names.toString());

        // Row 1 is "Plan.docx". Its more button is clicked on a freshly built row view.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_more_operation_button).performClick();
        // The menu opens as an AlertDialog. The test takes the newest dialog Robolectric has
        // tracked and waits until it is showing.
        assertTrue("no send dialog", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first action in the dialog must be the "send copy" label.
        assertEquals(app.getString(R.string.dt_cspace_send_copy), ((TextView) actions.getAdapter().getView(0, null, actions)).getText().toString());
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
        Intent forward = driver.waitForActivity(MsgForwardActivity.class);
        assertNotNull("the chat picker was not opened", forward);
        // The picker's Intent carries the chosen files as a parcelable list under
        // "msg_entity_list". Exactly one entry is expected, the tapped row's file.
        ArrayList<SpaceDo> sent = forward.getParcelableArrayListExtra("msg_entity_list");
        assertEquals(1, sent.size());
        assertEquals("Plan.docx", sent.get(0).fileName);
    }
}
