/*
 * Drives the search debug path end to end. The test writes the user's uid into the debug whitelist
 * preference before log-in, waits until the server sees the user online, and pushes a close
 * contact. It then opens the global search from a URL and types the debug command. That opens the
 * developer page, whose dump button opens the list of recommended users. The texts helper collects
 * every TextView string under a view, building ListView rows through the adapter, so the test can
 * find the contact's name.
 */
package com.alibaba.android.search.devtools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.search.activity.GlobalSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.DriveMoreServices;
import standin.server.LwpServer;

/**
 * A user on the search debug whitelist (kept by the app from an earlier config) types
 * ":debugRec" in the global search and gets the developer page; its user list shows the contacts
 * the server pushed as close to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendDevTest {

    /**
     * Created fresh in setUp for each test and stopped in tearDown.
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

    @Test
    public void debugCommandOpensTheDeveloperPageWithTheCloseContacts() {
        long me = LwpServer.addUser("13500000677", "secret1", "Ming");
        long wen = LwpServer.addUser("13500000678", "secret1", "Wen");
        // The whitelist is written as a JSON-style array holding the user's uid, and it is saved
        // before log-in so the app already has it at start.
        app.getSharedPreferences(AppDriver.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("pref_key_msg_debug_white_list", "[" + me + "]").commit();
        HomeActivity home = driver.logInToHome("13500000677", "secret1");
        assertNotNull("not logged in", home);
        // The push below needs the user connected, so the test waits for the server to report the
        // user online first.
        assertTrue("not online", driver.idleUntil(() -> LwpServer.isOnline(me)));
        // A positive return means the closeness push reached at least one live connection; 0.9 is
        // the closeness score given to the contact.
        assertTrue("the push reached no connection", DriveMoreServices.addIntimacy(me, wen, 0.9) > 0);

        // Opening the search page by URL goes through the app's own navigation, and the intent it
        // starts is then picked up and opened by the driver.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/search"), null);
        Intent intent = driver.waitForActivity(GlobalSearchActivity.class);
        assertNotNull("the search page was not opened", intent);
        GlobalSearchActivity search = driver.open(GlobalSearchActivity.class, intent);
        // The field must exist and be laid out before text is typed into it.
        assertTrue("no search field", driver.idleUntil(() -> search.getSearchEditText() != null
                && search.getSearchEditText().isLaidOut()));
        // Setting the text alone opens the developer page; no search action is sent.
        search.getSearchEditText().setText(":debugRec");
        Intent dev = driver.waitForActivity(RecommendDevActivity.class);
        assertNotNull("the developer page was not opened", dev);
        RecommendDevActivity page = driver.open(RecommendDevActivity.class, dev);
        assertTrue("the developer page is not laid out", driver.idleUntil(() -> page.findViewById(R.id.btn_dump_rec_user).isLaidOut()));

        page.findViewById(R.id.btn_dump_rec_user).performClick();
        Intent listIntent = driver.waitForActivity(RecommendListActivity.class);
        assertNotNull("the user list was not opened", listIntent);
        RecommendListActivity list = driver.open(RecommendListActivity.class, listIntent);
        View root = list.getWindow().getDecorView();
        assertTrue("the close contact is not listed: " + texts(root), driver.idleUntil(() -> texts(root).contains("Wen")));
        // Only one close contact was pushed, so the page title must read "Total: 1"; contentEquals
        // is used because the title is a CharSequence.
        assertTrue(String.valueOf(list.getTitle()), "Total: 1".contentEquals(list.getTitle()));
    }

    /**
     * Depth-first walk that keeps empty texts too.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // ListView is tested before the general ViewGroup case because it is also a ViewGroup. Its
        // rows are built from the adapter with no view to reuse, so every row counts, including
        // rows not currently on screen.
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            for (int i = 0; i < l.getCount(); i++) {
                out.addAll(texts(l.getAdapter().getView(i, null, l)));
            }
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
