/*
 * Checks that a comment typed on a drive file's comment page is stored on the server under that
 * file and shown as the page's only list row, and that the input field is cleared after sending.
 * The user joins an org and a file is added to the org's space. The page is then opened through
 * navToCommentPage with the file id, the space id as a string and the file name.
 */
package com.alibaba.dingtalk.cspace.functions.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.DriveCommentServices;
import standin.server.DriveHomeServices;
import standin.server.LwpServer;

import unnamed.R;

/**
 * The comment page of a drive file (navToCommentPage): the user writes a comment; the server holds
 * it and the page lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveCommentTest {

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

    // Comment on a drive file from its comment page
    @Test
    public void commentIsPostedAndListed() {
        long me = LwpServer.addUser("13500000617", "secret1", "Mei");
        long org = ContactJoinServices.addOrg("Hill Studio");
        ContactJoinServices.join(org, me);
        long space = DriveHomeServices.orgSpace(org);
        String file = DriveHomeServices.addFile(space, DriveHomeServices.ROOT, "Budget.xlsx", 2000);
        HomeActivity home = driver.logInToHome("13500000617", "secret1");
        assertNotNull("not logged in", home);

        SpaceInterface.getInterfaceImpl().navToCommentPage(home, file, String.valueOf(space), 0, null, null, "Budget.xlsx", null);
        Intent next = driver.waitForActivity(SpaceCommentActivity.class);
        assertNotNull("the comment page was not opened", next);
        SpaceCommentActivity page = driver.open(SpaceCommentActivity.class, next);
        // The input panel may not exist right after the page opens; the poll waits until
        // findViewById returns it.
        assertTrue("the comment tab was not shown", driver.idleUntil(() -> page.findViewById(R.id.input_panel) != null));
        InputPanelView input = (InputPanelView) page.findViewById(R.id.input_panel);
        input.getSendMessageEditText().setText("Numbers look right");
        input.getSendButton().performClick();

        // The server lists each comment as the uid, a colon and a space, then the text; for
        // example, uid 5 gives "5: Numbers look right". Comparing against a single-element list
        // makes any extra comment fail.
        assertTrue("the server holds no comment", driver.idleUntil(
                () -> DriveCommentServices.comments(file, 0).equals(Collections.singletonList(me + ": Numbers look right"))));
        ListView list = (ListView) page.findViewById(R.id.list_view);
        // The adapter is checked for null because the list may have no adapter until the comments
        // load.
        assertTrue("the comment is not listed", driver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // The row view is cast straight to TextView; its text is the author's name, a newline,
        // then the comment.
        assertEquals("Mei\nNumbers look right", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // An empty field after the send shows that the page cleared the input.
        assertEquals("", input.getSendMessageEditText().getText().toString());
    }
}
