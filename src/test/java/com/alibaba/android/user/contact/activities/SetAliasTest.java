/*
 * Checks that the remark-name page, opened through the navigator by its set_alias.html URL with a
 * contact's user id and name, saves the remark. The page starts with the contact's name in the
 * field. The test types a padded remark and presses the action-bar item, then checks three
 * outcomes: the page finishes, ProfileMoreServices holds the trimmed alias for the pair of users,
 * and an alias-change local broadcast carried it.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.LwpServer;
import standin.server.ProfileMoreServices;

/**
 * The remark-name page (set_alias.html, the URL the app declares for it; the profile page
 * that links it is not in the repo) saves the remark the user gives a contact: the server stores
 * it, the app announces the change and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAliasTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Remark typed -> stored on the server, alias-change broadcast, page closes
    @Test
    public void remarkIsSavedOnTheServer() {
        long me = LwpServer.addUser("13800001091", "secret1", "Alice");
        long bob = LwpServer.addUser("13800001092", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13800001091", "secret1");
        assertNotNull("not logged in", home);
        // An AtomicReference holds what the receiver sees, since the anonymous receiver can only
        // use effectively final locals.
        AtomicReference<String> announced = new AtomicReference<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts about the contact are kept; a missing user_id reads as 0, which
                // the ids returned by addUser are not expected to match.
                if (intent.getLongExtra("user_id", 0) == bob) {
                    announced.set(intent.getStringExtra("user_alias"));
                }
            }
        }, new IntentFilter("com.workapp.alias_change"));

        // The rewriter lambda adds the contact's id and display name to the intent the navigator
        // builds for the URL.
        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/set_alias.html",
                intent -> intent.putExtra("user_id", bob).putExtra("user_name", "Bob"));
        Intent opened = driver.waitForActivity(SetAliasActivity.class);
        assertNotNull("the remark page did not open", opened);
        SetAliasActivity page = driver.open(SetAliasActivity.class, opened);
        EditText input = page.findViewById(R.id.et_alias);
        // The field is prefilled from the user_name extra, so an untouched save would keep the
        // plain name.
        assertEquals("Bob", input.getText().toString());
        // The leading and trailing spaces are there so the assertions can check that the saved and
        // announced alias is trimmed.
        input.setText(" Bob the Builder ");
        // The main looper's clock is advanced by one second, so tasks posted with a delay up to
        // that time run before the menu is read and clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Menu menu = shadowOf(page).getOptionsMenu();
        assertNotNull("no action bar menu", menu);
        // Here the first menu item's action view itself takes the click, unlike pages whose OK is
        // a btn_ok child.
        menu.getItem(0).getActionView().performClick();

        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
        assertEquals("Bob the Builder", ProfileMoreServices.alias(me, bob));
        // The announced alias must match the stored one, so listeners receive the same trimmed
        // text as the server.
        assertEquals("Bob the Builder", announced.get());
    }
}
