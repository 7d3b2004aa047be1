/*
 * Checks under Robolectric that the favourites search lists only the favourites whose text holds
 * the typed keyword. openSearch seeds one user with two text favourites on the server, logs in,
 * waits for the drive SDK, opens the favourites list and waits until both texts show there, then
 * opens the search page from that list. The test types a keyword into the search field and polls
 * the result list. texts walks a view tree and inflates every ListView data row through its
 * adapter, so the checks read all rows and not just the ones laid out on screen.
 */
package com.alibaba.dingtalk.cspace.favorite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.activity.FavoriteListActivity;
import com.alibaba.dingtalk.cspace.favorite.activity.FavoriteSearchActivity;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.SearchServices;

/**
 * The favourites list syncs the user's favourites from the server; the favourites search (route
 * /favorite/search.html) finds those whose text holds the keyword in the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSearchTest {

    /**
     * A new driver is built in setUp and stopped in tearDown, so each test starts without
     * activities or a login left over from another test.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A keyword typed in the favourites search lists the favourites that hold it, and only those
    @Test
    public void keywordFindsTheMatchingFavourites() {
        // The keyword "nine" occurs in "Meeting moved to nine" and not in "Lunch order list", so
        // the two favourites separate a match from a non-match.
        FavoriteSearchActivity search = openSearch("13500000628", "text",
                FavoriteConvert.convertTextModel(null, "Meeting moved to nine").getContent().toJson(), "Meeting moved to nine", "text",
                FavoriteConvert.convertTextModel(null, "Lunch order list").getContent().toJson(), "Lunch order list");
        ((EditText) search.findViewById(R.id.edt_search)).setText("nine");
        ListView results = (ListView) search.findViewById(R.id.listview);
        assertTrue("the matching favourite was not found: " + texts(results),
                driver.idleUntil(() -> texts(results).contains("Meeting moved to nine")));
        // This check runs once, right after the match appears, so it only proves the unmatched
        // favourite is absent from the results at that moment.
        assertFalse("a favourite without the keyword was listed", texts(results).contains("Lunch order list"));
    }

    /** Two favourites on the server, synced by the favourites list; the search page opened from there. */
    private FavoriteSearchActivity openSearch(String phone, String firstType, String first, String firstText,
                                              String secondType, String second, String secondText) {
        long uid = LwpServer.addUser(phone, "secret1", "Su");
        SearchServices.addFavorite(uid, firstType, first);
        SearchServices.addFavorite(uid, secondType, second);
        HomeActivity home = driver.logInToHome(phone, "secret1");
        assertNotNull("not logged in", home);
        // Navigation starts only after isSDKInit reports true; the favourites list is opened after
        // that.
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        FavoriteInterface.getInterfaceImpl().navToList(home);
        FavoriteListActivity list = driver.open(FavoriteListActivity.class, driver.waitForActivity(FavoriteListActivity.class));
        View listRoot = list.getWindow().getDecorView();
        // Waiting until both texts are on the list means the sync has finished, so the search,
        // which the class comment says reads the local store, has both favourites to search.
        assertTrue("the favourites were not synced: " + texts(listRoot), driver.idleUntil(
                () -> texts(listRoot).contains(firstText) && texts(listRoot).contains(secondText)));

        // The second argument is passed as null, and the search page is opened from the list
        // activity.
        FavoriteInterface.getInterfaceImpl().navToSearch(list, null);
        return driver.open(FavoriteSearchActivity.class, driver.waitForActivity(FavoriteSearchActivity.class));
    }

    /** The texts the screen shows, lists with all their rows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible view adds nothing, and neither does any view below it.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped, so blank labels do not fill the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // Header and footer rows are left out. For example, with 1 header, 2 data rows and no
            // footer, getCount is 3 and i takes the values 1 and 2. A null convertView makes the
            // adapter build each row fresh, so off-screen rows are read too.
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
