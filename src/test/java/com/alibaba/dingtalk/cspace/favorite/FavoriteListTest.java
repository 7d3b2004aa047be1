/*
 * Stores the server's signing key, seeds one text favorite and publishes the favorites config,
 * then logs in. It waits until that config is fetched and the drive SDK has started. It follows
 * the favorites link, drains started activities until one names the "my_favorite" window, and
 * opens that window by the class its intent names. It then polls the whole window until the
 * favorite's text shows. The config must be fetched before the link is followed, since the
 * overview of this flow depends on it choosing the native page.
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
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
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
 * With the server's config sending the favorites link to the native page, the link opens the
 * favorites window; its IM tab syncs the user's favorites from the server and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Set before any login, under the key name "lwp_sign_online_key"; the value comes from
        // ShellServices.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The favorites link opens the favorites window; its IM tab lists the favorites the server holds
    @Test
    public void imTabListsTheServersFavorites() throws Exception {
        long uid = LwpServer.addUser("13500000626", "secret1", "Fu");
        // The favorite is stored as the JSON of content built by the app's own FavoriteConvert, in
        // the form the app parses when syncing.
        SearchServices.addFavorite(uid, "text", FavoriteConvert.convertTextModel(null, "Meeting moved to nine").getContent().toJson());
        // Publishes "favorite_opt" as false under "favorite_config"; the poll after login confirms
        // the app has fetched it.
        AguaServices.publish("favorite_config", "favorite_opt", false);
        HomeActivity home = driver.logInToHome("13500000626", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(
                () -> AguaEntry.getInstance().getValue("favorite_config") != null));
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/my_favorite"), null);
        Intent[] found = new Intent[1];
        // The result is not asserted here; the assertNotNull below reports a missing window.
        driver.idleUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so earlier intents are
            // dropped. The loop stops at the first one whose "schema_window_name" is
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
        // Polls the whole decor view, so the text counts wherever the tab shows it.
        assertTrue("the IM tab did not list the favorite: " + texts(root),
                driver.idleUntil(() -> texts(root).contains("Meeting moved to nine")));
    }

    /** The texts the screen shows. */
    private static List<String> texts(View v) {
        // Collects the non-empty text of each visible TextView, depth first; a view that is not
        // VISIBLE is skipped with all its descendants.
        List<String> out = new ArrayList<>();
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
