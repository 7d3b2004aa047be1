/*
 * Puts the user in one organisation that holds three external contacts, logs in, and opens the
 * see-more route through the NAVIGATOR artifact with the external-contact group type and the
 * keyword "owen". It then waits for SearchMoreActivity, starts it with driver.open, and reads
 * every visible text of its window through texts. The lower-case keyword has to match the
 * capitalised "Owen Supplier" and "Olga Owens", so the expected listing relies on a match that
 * ignores case. "Ray Client" must not show.
 */
package com.alibaba.android.search.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ContactJoinServices;
import standin.server.ExternalServices;
import standin.server.LwpServer;

/**
 * The external contacts group: its "see more" (route /search/search_more.html) asks the
 * server for the external contacts of the user's organisations (ExternalContactI/multiSearchContacts) whose name or
 * mobile holds the keyword and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalContactSearchMoreTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void seeMoreListsTheExternalContactsTheServerFinds() {
        long uid = LwpServer.addUser("13800000622", "secret1", "Eve");
        long acme = ContactJoinServices.addOrg("Acme");
        // Joining makes Acme one of the user's organisations, which are the ones whose external
        // contacts the search covers.
        ContactJoinServices.join(acme, uid);
        // None of the three mobiles holds "owen", so only the names decide which contacts match.
        ExternalServices.addContact(acme, uid, "Owen Supplier", "13900000001", "Parts Ltd");
        ExternalServices.addContact(acme, uid, "Olga Owens", "13900000002", "Bank");
        ExternalServices.addContact(acme, uid, "Ray Client", "13900000003", "Shop");
        HomeActivity home = driver.logInToHome("13800000622", "secret1");
        assertNotNull("not logged in", home);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.im-app.example/search/search_more.html", intent -> {
            intent.putExtra("intent_key_search_query_log_entry", BaseSearchLogConsts.SearchEntryCode.HP.getValue());
            intent.putExtra("intent_key_search_group_type", SearchGroupType.EXTERNAL_CONTACT.getValue());
            intent.putExtra("keyword", "owen");
            return intent;
        });
        Intent intent = driver.waitForActivity(SearchMoreActivity.class);
        assertNotNull("the more page was not opened", intent);
        SearchMoreActivity page = driver.open(SearchMoreActivity.class, intent);
        View root = page.getWindow().getDecorView();
        // toString gives the list's bracketed, comma-separated form, so contains here checks
        // substrings across all collected texts. It is polled because the rows only come after the
        // server's reply.
        assertTrue("no contact listed", driver.idleUntil(() -> texts(root).toString().contains("Olga Owens")));
        String shown = texts(root).toString();
        assertTrue(shown, shown.contains("Owen Supplier"));
        assertFalse(shown, shown.contains("Ray Client"));
    }

    /** The texts the screen shows, lists with all their rows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Returning early skips an invisible view together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // Checked before the ViewGroup branch: a ListView's children are only the rows it has laid
        // out, so here every row is built through the adapter with no recycled view.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // Adapter positions include headers and footers. With 1 header, 3 rows and 1 footer,
            // getCount is 5 and i runs from 1 to 3.
            for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
