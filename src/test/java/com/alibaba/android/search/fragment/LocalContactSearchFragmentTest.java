package com.alibaba.android.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.LwpServer;

/**
 * The phone-contact result page of the contact search API
 * (SearchInterface.getLocalContactSearchFragment, nothing in the tree places it) turns the rows
 * the contact search answers (the full-text engine's rows: a host, so the test hands
 * them over) into phone contacts through ContactInterface and lists them with the keyword marked.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalContactSearchFragmentTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The rows of a phone-contact search are listed as the user's phone contacts
    @Test
    public void listsThePhoneContactsTheSearchAnswers() {
        LwpServer.addUser("13500006652", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13500006652", "secret1");
        assertNotNull("not logged in", home);

        LocalContactSearchFragment page = (LocalContactSearchFragment) SearchInterface.getInstance().getLocalContactSearchFragment();
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("Bob Li", "13500001072"));
        rows.add(row("Bobby Wu", "13500001073"));
        page.showLocalContacts(null, "Bob", rows, false, 2);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ListView list = page.listView;
        assertTrue("the contacts are not listed", driver.idleUntil(() -> list.isShown() && list.getAdapter() != null
                && list.getHeight() > 0));
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        String shown = String.join("|", texts(list));
        assertTrue(shown, shown.contains("Li") && shown.contains("13500001073"));
    }

    private static Map<String, String> row(String name, String phone) {
        Map<String, String> row = new HashMap<>();
        row.put("name", name);
        row.put("phonenumber", phone);
        return row;
    }

    /** The texts the list shows, with all its rows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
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
