/*
 * Puts Budget.xlsx in a folder of the user's personal space, walks from the drive home to the
 * folder list, and presses the file row's more button. The test waits for the latest dialog to be
 * showing, finds the clickable view that holds the forward label, and clicks it. It then expects
 * MsgForwardActivity to be started with a one-item msg_entity_list whose SpaceDo names the file.
 * The helpers walk view trees: clickable climbs from a matching TextView to a clickable ancestor,
 * rowOf finds a list position by its text, and texts gathers only visible text.
 */
package com.alibaba.dingtalk.cspace.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.activities.MsgForwardActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.activity.SpaceListActivity;
import com.alibaba.dingtalk.cspace.activity.SpaceTabActivity;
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
 * A file row's more button in a drive folder opens the file's operation menu; its forward item
 * hands the file to the chat picker.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSendFromMenuTest {

    /**
     * Built anew in setUp and stopped in tearDown; page opens and idle waits all go through it.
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

    // The file menu's forward item opens the chat picker with the file
    @Test
    public void moreMenuSendsTheFileToAChat() {
        long me = LwpServer.addUser("13500000610", "secret1", "Mei");
        long org = ContactJoinServices.addOrg("River Office");
        ContactJoinServices.join(org, me);
        long space = DriveHomeServices.personalSpace(org, me);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Docs");
        DriveHomeServices.addFile(space, folder, "Budget.xlsx", 2048);
        HomeActivity home = driver.logInToHome("13500000610", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        ListView personal = (ListView) drive.findViewById(R.id.listview);
        // The folder list fills only after a load, so rowOf is polled; the row is then looked up
        // again because the lambda's result is not kept.
        assertTrue("the personal tab does not list the folder", driver.idleUntil(() -> rowOf(personal, "Docs") >= 0));
        int row = rowOf(personal, "Docs");
        personal.performItemClick(personal.getAdapter().getView(row, null, personal), row, 0);
        SpaceListActivity page = driver.open(SpaceListActivity.class, driver.waitForActivity(SpaceListActivity.class));
        ListView files = (ListView) page.findViewById(R.id.listview);
        assertTrue("the folder's file was not listed", driver.idleUntil(() -> rowOf(files, "Budget.xlsx") >= 0));

        // The row view comes straight from the adapter with no recycled view, and its if_show_more
        // child is clicked directly rather than tapped on screen.
        View file = files.getAdapter().getView(rowOf(files, "Budget.xlsx"), null, files);
        file.findViewById(R.id.if_show_more).performClick();
        // ShadowDialog.getLatestDialog returns the dialog most recently created under Robolectric;
        // the wait needs it to exist and be showing before its window is searched.
        assertTrue("no file menu", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The forward item is found by the label string from the app's resources, and the click
        // goes to the nearest clickable view at or above that label.
        View send = clickable(menu.getWindow().getDecorView(), app.getString(R.string.forward_action));
        assertNotNull("the menu has no forward item: " + texts(menu.getWindow().getDecorView()), send);
        send.performClick();
        Intent forward = driver.waitForActivity(MsgForwardActivity.class);
        assertNotNull("the chat picker was not opened", forward);
        // The list is read from the Intent that started the chat picker; it must hold exactly one
        // SpaceDo, and that SpaceDo must name the tapped file.
        ArrayList<SpaceDo> sent = forward.getParcelableArrayListExtra("msg_entity_list");
        assertEquals(1, sent.size());
        assertEquals("Budget.xlsx", sent.get(0).fileName);
    }

    /** The first clickable view that shows the text or holds a view that does, or null. */
    private static View clickable(View v, String text) {
        // contentEquals compares characters, so a styled CharSequence in the TextView still
        // matches the plain label.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View at = v;
            // Climbs parents until a clickable view is found; if the root is passed first, at
            // becomes null, and the caller's loop treats that as no match and goes on to the next
            // sibling.
            while (at != null && !at.isClickable()) {
                at = at.getParent() instanceof View ? (View) at.getParent() : null;
            }
            return at;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list position of the row showing the text, or -1. */
    private static int rowOf(ListView list, String text) {
        // Positions include header rows, so the loop starts after them and stops before the
        // footers. For example, with two headers, four items and one footer, getCount is 7 and i
        // runs from 2 to 5.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects the non-empty TextView texts in pre-order, skipping any view that is not VISIBLE
     * together with all of its children.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only each view's own flag is checked, and a hidden ViewGroup ends the walk for its
        // subtree, so rowOf here matches only text a row actually shows.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
