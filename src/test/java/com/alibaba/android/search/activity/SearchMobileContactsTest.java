package com.alibaba.android.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;

/**
 * The find-user page (nothing in the tree opens it: opened by class) looks a typed phone
 * number up on the server; an unknown number is told in an alert, a known one opens that user's
 * profile link with the user's id and the searched keyword (the profile page itself is not in the
 * tree: the test gives its link a page).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMobileContactsTest {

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
    public void typedPhoneNumberFindsTheUser() {
        LwpServer.addUser("13800000671", "secret1", "Iris");
        long found = LwpServer.addUser("13800000672", "secret2", "Jon");
        HomeActivity home = driver.logInToHome("13800000671", "secret1");
        assertNotNull("not logged in", home);
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start opened
        }
        // the profile page is named by its URL alone (no class of the tree): a page stands for it
        ComponentName profilePage = new ComponentName(app, "test.ProfilePage");
        IntentFilter profileLink = new IntentFilter(Intent.ACTION_VIEW);
        profileLink.addCategory(Intent.CATEGORY_DEFAULT);
        profileLink.addDataScheme("https");
        profileLink.addDataAuthority("qr.dingtalk.com", null);
        profileLink.addDataPath("/user/profile.html", 0);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(profilePage);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(profilePage, profileLink);
        } catch (Exception e) {
            throw new AssertionError(e);
        }

        SearchMobileContactsActivity page = driver.open(SearchMobileContactsActivity.class,
                new Intent(home, SearchMobileContactsActivity.class));
        SearchView field = (SearchView) shadowOf(page).getOptionsMenu().getItem(0).getActionView();
        field.setQuery("13800000679", false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_contact_mobile_search_key_bar).getVisibility());
        field.setQuery("13800000679", true);
        assertTrue("no alert for an unknown number", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(page.getString(R.string.search_user_not_exist_error),
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        ShadowDialog.getLatestDialog().dismiss();

        field.setQuery("13800000672", false);
        page.findViewById(R.id.rl_contact_mobile_search_key_bar).performClick();
        assertTrue("the profile was not opened", driver.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals("/user/profile.html", profile.getData().getPath());
        assertEquals(found, profile.getLongExtra("user_id", 0));
        assertEquals("13800000672", profile.getStringExtra("keyword"));
    }
}
