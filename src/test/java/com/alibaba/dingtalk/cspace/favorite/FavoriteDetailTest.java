/*
 * Stores the server's signing key, seeds two text favorites and a favorites config, logs in and
 * waits until the config has been fetched and the drive SDK has started. It follows the favorites
 * link and drains the started activities until one names the "my_favorite" window, then opens that
 * window by the class its intent names. It polls for the first shown ListView and for a favorite
 * row showing the first text, taps that row, and opens the detail page that was started. The
 * detail must show the tapped favorite's text and not the other one's.
 */
package com.alibaba.dingtalk.cspace.favorite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.dingtalk.cspace.favorite.activity.FavoriteDetailActivity;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.SearchServices;
import standin.server.ShellServices;

/**
 * A favorite tapped in the favorites window opens its detail page, which shows the favorite's text.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDetailTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Set in setUp, before any login, under the key name "lwp_sign_online_key".
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A favorite tapped in the list opens the detail page showing its text
    @Test
    public void tappedFavoriteOpensItsDetail() throws Exception {
        long uid = LwpServer.addUser("13500000627", "secret1", "Fei");
        // Each favorite is stored as the JSON of content built by the app's own FavoriteConvert,
        // in the form the app itself parses.
        SearchServices.addFavorite(uid, "text", FavoriteConvert.convertTextModel(null, "Bring the signed contract").getContent().toJson());
        SearchServices.addFavorite(uid, "text", FavoriteConvert.convertTextModel(null, "Lunch at noon").getContent().toJson());
        // The wait after login checks that the app has fetched this config before the link is
        // followed.
        AguaServices.publish("favorite_config", "favorite_opt", false);
        HomeActivity home = driver.logInToHome("13500000627", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(
                () -> AguaEntry.getInstance().getValue("favorite_config") != null));
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/my_favorite"), null);
        // A one-element array lets the lambda hand back its result, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        driver.idleUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so intents before the wanted
            // one are dropped. The loop stops at the first one whose "schema_window_name" is
            // "my_favorite".
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ("my_favorite".equals(next.getStringExtra("schema_window_name"))) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull("the favorites window was not opened", found[0]);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found[0].getComponent().getClassName());
        Activity window = driver.open(type, found[0]);
        View root = window.getWindow().getDecorView();
        int[] row = {-1};
        ListView[] list = new ListView[1];
        assertTrue("the favorites were not listed: " + texts(root), driver.idleUntil(() -> {
            // The list is looked up again on each poll, since the window may attach it later.
            list[0] = find(root);
            if (list[0] == null) {
                return false;
            }
            // Only laid-out children are scanned, and child i sits at position firstVisible + i;
            // rows whose item is not a FavViewModel are skipped. Example: first visible 2 and
            // child 1 give position 3.
            for (int i = 0; i < list[0].getChildCount(); i++) {
                if (list[0].getItemAtPosition(list[0].getFirstVisiblePosition() + i) instanceof FavViewModel
                        && texts(list[0].getChildAt(i)).contains("Bring the signed contract")) {
                    row[0] = list[0].getFirstVisiblePosition() + i;
                    return true;
                }
            }
            return false;
        }));
        // Turns the position back into a child index by subtracting the first visible position,
        // and passes the item's own id.
        list[0].performItemClick(list[0].getChildAt(row[0] - list[0].getFirstVisiblePosition()), row[0], list[0].getItemIdAtPosition(row[0]));

        Intent detail = driver.waitForActivity(FavoriteDetailActivity.class);
        assertNotNull("the detail page was not opened", detail);
        FavoriteDetailActivity page = driver.open(FavoriteDetailActivity.class, detail);
        View shown = page.getWindow().getDecorView();
        assertTrue("the detail does not show the favorite: " + texts(shown),
                driver.idleUntil(() -> texts(shown).contains("Bring the signed contract")));
        // Confirms the page shows only the tapped favorite, not the other one seeded.
        assertTrue(!texts(shown).contains("Lunch at noon"));
    }

    /**
     * Returns the first ListView in depth-first order for which isShown holds, meaning it and all
     * its ancestors are visible; null if there is none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the screen shows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out; a view that is not VISIBLE is skipped with all its
        // descendants.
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
