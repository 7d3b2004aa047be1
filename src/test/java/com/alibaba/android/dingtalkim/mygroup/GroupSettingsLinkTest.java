/*
 * Logs the first user in, has the second user create a group with the first as a member, and
 * registers a navigation hook that records each intent it sees before handing it on. It then opens
 * "my groups" by URL and collects the ExpandableListView of each of the two tab fragments. It
 * waits until the joined tab has a row, lays that list out, long-presses the group's row, picks
 * the first menu item and checks the data of the last recorded intent.
 */
package com.alibaba.android.dingtalkim.mygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.MineGroupConversationActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;
import com.alibaba.doraemon.navigator.NavigatorHook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The group settings page is named by its URL alone (/conversation/settings.html: no
 * activity or layout of the tree stands for it; ConversationSettingPresenter has no
 * view that implements its contract). A long press on a group in "my groups" offers the
 * conversation settings; choosing it opens that URL (the group's id goes in only once a screen
 * takes the URL).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // My groups -> long press a group -> "settings" -> the group's settings URL opens
    @Test
    public void longPressOpensGroupSettings() {
        long alice = LwpServer.addUser("13700000711", "secret1", "Alice");
        LwpServer.addUser("13700000712", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13700000711", "secret1");
        assertNotNull("not logged in", home);
        // Alice is passed as a member, so the group belongs in her second, joined tab.
        ImServices.createGroup("13700000712", "secret2", "Hiking", "who comes on sunday?", alice);
        List<Intent> opened = new ArrayList<>();
        // The hooker held at index 4 is read before registering, so the recorder can pass each
        // intent on to it and return its answer. With none there, the recorder returns true.
        NavigatorHook appHook = NavHookerMap.mPriorHookers.get(4);
        NavHookerMap.registerHooker((context, intent) -> {
            opened.add(new Intent(intent));
            return appHook == null || appHook.hook(context, intent);
        });

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/groupchat"), null);
        // waitForActivity yields the intent of the started page, and driver.open builds the page
        // from it.
        Intent next = driver.waitForActivity(MineGroupConversationActivity.class);
        assertNotNull("my groups did not open", next);
        MineGroupConversationActivity page = driver.open(MineGroupConversationActivity.class, next);
        List<ExpandableListView> lists = new ArrayList<>();
        // Only tab fragments whose views exist are counted, and find takes the first
        // ExpandableListView inside each.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineGroupConversationFragmentV2 && f.getView() != null) {
                lists.add(find(f.getView()));
            }
        }
        assertEquals("two tabs", 2, lists.size());
        ExpandableListView joined = lists.get(1);
        // The adapter can be null before data arrives, so the poll checks it first and then needs
        // at least one child in the first group.
        assertTrue("the joined group is not listed", driver.idleUntil(() -> joined.getExpandableListAdapter() != null
                && joined.getExpandableListAdapter().getGroupCount() > 0
                && joined.getExpandableListAdapter().getChildrenCount(0) > 0));

        // Without measure and layout the list creates no row views, so getChildCount stays 0 and
        // rowWith would return null. The 1080 × 1920 size gives the list a screen-sized area.
        joined.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        joined.layout(0, 0, 1080, 1920);
        View row = rowWith(joined, "Hiking");
        assertNotNull("no row of the group", row);
        row.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("no menu", menu instanceof AlertDialog && menu.isShowing());
        ListView items = ((AlertDialog) menu).getListView();
        // Item 0 must be the conversation settings entry, and the click below selects that same
        // position.
        assertEquals(page.getString(R.string.conversation_setting), String.valueOf(items.getAdapter().getItem(0)));
        items.performItemClick(null, 0, 0);

        assertTrue("the settings page was not opened: " + opened, driver.idleUntil(() -> !opened.isEmpty()));
        // The last recorded intent is taken because earlier navigations in this test may also have
        // passed through the hook.
        Intent settings = opened.get(opened.size() - 1);
        assertEquals("https://qr.dingtalk.com/conversation/settings.html", String.valueOf(settings.getData()));
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches displayed text as a case-insensitive
     * substring, so any row containing the text counts. Only laid-out children are searched.
     */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static ExpandableListView find(View root) {
        // Searches depth first and returns the first match in child order, or null when the tree
        // holds none.
        if (root instanceof ExpandableListView) {
            return (ExpandableListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ExpandableListView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
