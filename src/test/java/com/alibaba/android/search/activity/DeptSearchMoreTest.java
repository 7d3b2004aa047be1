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

import standin.server.DeptSearchServices;
import standin.server.LwpServer;

/**
 * Department group: "see more" (route /search/search_more.html) with the department group
 * opens DeptDetailSearchFragment, which asks the server (SearchI/searchDept) and lists the
 * departments whose name holds the keyword, with their managers, and not the others. Nothing in
 * the tree opens the route with this group (the light-app footer opens it with its own), so the
 * test opens it the way that footer does.
 */
@RunWith(RobolectricTestRunner.class)
public class DeptSearchMoreTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The department page lists the departments the server finds
    @Test
    public void seeMoreListsTheDepartmentsTheServerFinds() {
        LwpServer.addUser("13800000621", "secret1", "Fay");
        DeptSearchServices.addDept(71, "Acme", 701, "Finance east", 12, "Gus");
        DeptSearchServices.addDept(71, "Acme", 702, "Legal", 4, "Hal");
        DeptSearchServices.addDept(72, "Bolt", 703, "Finance west", 8, "Ivy");
        HomeActivity home = driver.logInToHome("13800000621", "secret1");
        assertNotNull("not logged in", home);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.im-app.example/search/search_more.html", intent -> {
            intent.putExtra("intent_key_search_query_log_entry", BaseSearchLogConsts.SearchEntryCode.HP.getValue());
            intent.putExtra("intent_key_search_group_type", SearchGroupType.DEPT.getValue());
            intent.putExtra("keyword", "finance");
            return intent;
        });
        Intent intent = driver.waitForActivity(SearchMoreActivity.class);
        assertNotNull("the more page was not opened", intent);
        SearchMoreActivity page = driver.open(SearchMoreActivity.class, intent);
        View root = page.getWindow().getDecorView();
        assertTrue("no department listed: " + texts(root), driver.idleUntil(() -> String.join("|", texts(root)).contains("Finance west")));
        String shown = String.join("|", texts(root));
        assertTrue(shown, shown.contains("Finance east"));
        assertFalse(shown, shown.contains("Legal"));
    }

    /** The texts the screen shows, lists with all their rows. */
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
