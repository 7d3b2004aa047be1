/*
 * Robolectric tests for the page that picks one group of an org. The first test seeds two users,
 * two orgs and one group in each org, and logs in. It listens on the local broadcast manager for
 * the pick result and opens the page by its URL with the first org's id. It waits until that org's
 * group shows in the first visible ListView and checks the other org's group is absent. Then it
 * clicks the first row after the headers and expects that group's title back and the page
 * finishing. The second test checks that GroupAdapter.setText strips the tags from two highlighted
 * words.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.adapters.GroupAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.server.ContactJoinServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * /choose_enterprise_group_conversation.html lists the org's groups only; picking one
 * reports it to the caller by the local broadcast and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseEnterpriseGroupTest {

    /**
     * Each test gets a fresh driver from setUp, and tearDown stops it, so no app state carries
     * from one test to the next.
     */
    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        // The same application object is later used for the receiver, so the app and the test
        // share one LocalBroadcastManager instance.
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Stored before any login, so requests the app signs use the key ShellServices hands out.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The org's group picker -> only Acme's group -> pick it -> result broadcast
    @Test
    public void pickingAnOrgGroupReportsIt() {
        long me = LwpServer.addUser("13700000431", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000432", "secret2", "Bob");
        long acme = ContactJoinServices.addOrg("Acme");
        long other = ContactJoinServices.addOrg("Other");
        // Both groups have the same creator and the same member and differ only by the org id in
        // the map, so only the org filter can keep "Sales" off the list.
        ImServices.createGroup("13700000432", "secret2", "Ops", 2L, Map.of("id", String.valueOf(acme)), "hi ops", me);
        ImServices.createGroup("13700000432", "secret2", "Sales", 2L, Map.of("id", String.valueOf(other)), "hi sales", me);
        driver.logInToHome("13700000431", "secret1");
        // A one-element array lets the anonymous receiver write a result, because it may only
        // capture effectively final locals; it stays null until a matching broadcast arrives.
        String[] picked = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the title extra is read; the IntentFilter below keeps broadcasts with any
                // other action away from here.
                picked[0] = intent.getStringExtra("conversation_title");
            }
        }, new IntentFilter("choose_enterprise_group_conversation_back"));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.dingtalk.com/choose_enterprise_group_conversation.html"));
        // org_id picks whose groups are listed: with the first org's id, "Ops" must appear and
        // "Sales" must not.
        intent.putExtra("org_id", acme);
        intent.putExtra("intent_key_only_show_my_group", false);
        ChooseEnterpriseGroupConversationActivity page = driver.open(ChooseEnterpriseGroupConversationActivity.class, intent);
        ListView[] list = new ListView[1];
        // The list is searched again on each poll because the page may attach its ListView late;
        // the array carries the found view out of the lambda for the steps below.
        assertTrue("the org's group is not listed", driver.idleUntil(() -> (list[0] = find(page.getWindow().getDecorView())) != null
                && ChatScreens.texts(list[0]).contains("Ops")));
        List<String> rows = ChatScreens.texts(list[0]);
        assertTrue(rows.toString(), !rows.contains("Sales"));
        // With header views the ListView's adapter counts headers first, so the header count is
        // the position of the first group row: one header gives 1, none gives 0.
        int row = list[0].getHeaderViewsCount();
        // A row view is built from the adapter so the item click listener gets a real view for
        // that position; the same number is passed as position and id.
        list[0].performItemClick(list[0].getAdapter().getView(row, null, list[0]), row, row);
        // The broadcast can arrive after asynchronous work, so the test polls until the receiver
        // has stored a title.
        assertTrue("nothing reported", driver.idleUntil(() -> picked[0] != null));
        assertEquals("Ops", picked[0]);
        assertTrue("the page stays open", page.isFinishing());
    }

    // a searched title with two highlighted words keeps each word in its place
    @Test
    public void everyHighlightedWordIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView title = new TextView(activity);
        // Trace: "<red>Ops</red> and <red>Sales</red>" must show as "Ops and Sales", with both tag
        // pairs removed and each word in its place.
        new GroupAdapter(activity).setText(title, "<red>Ops</red> and <red>Sales</red>");
        assertEquals("Ops and Sales", title.getText().toString());
    }

    /**
     * Depth-first search that returns the first visible ListView in child order, or null. A hidden
     * ListView is not returned, but its children are still searched, because it also passes the
     * ViewGroup check. Only the view's own visibility is checked, not its parents'.
     */
    private static ListView find(View view) {
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
