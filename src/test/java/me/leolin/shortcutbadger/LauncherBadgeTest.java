package me.leolin.shortcutbadger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.WKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.leolin.shortcutbadger.impl.SmartisanHomeBadger;
import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * E7-98: on a phone whose home screen is Smartisan's launcher (a host), the unread count of a chat
 * whose messages the app notifies goes to the launcher's new-message broadcast for the app's
 * entry activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherBadgeTest {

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

    // E7-98: group messages of another user on the home screen -> IM notification -> SmartisanHomeBadger's broadcast
    @Test
    public void unreadCountReachesLauncher() {
        ComponentName launcher = new ComponentName("com.smartisanos.launcher", "com.smartisanos.launcher.Launcher");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
        LwpServer.addUser("13800009801", "secret1", "Hana");
        long me = LwpServer.addUser("13800009802", "secret1", "Milo");
        assertNotNull("not logged in", driver.logInToHome("13800009802", "secret1"));
        assertTrue("not connected", driver.idleUntil(() -> LwpServer.isOnline(me) && WKManager.isConnected()));

        String cid = ImServices.createGroup("13800009801", "secret1", "Lunch", "lunch at noon?", me);
        ImServices.sendText("13800009801", "secret1", cid, "the usual place");
        assertTrue("no badge of 2 unread messages; sent: " + badges(), driver.idleUntil(() -> lastBadge() != null
                && lastBadge().getIntExtra(SmartisanHomeBadger.EXTRA_MESSAGE_COUNT, -1) == 2));
        Intent badge = lastBadge();
        assertEquals(app.getPackageName(), badge.getStringExtra(SmartisanHomeBadger.EXTRA_PACKAGENAME));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName(),
                badge.getStringExtra(SmartisanHomeBadger.EXTRA_COMPONENTNAME));
    }

    private Intent lastBadge() {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (SmartisanHomeBadger.ACTION_NEW_MESSAGE.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    private String badges() {
        StringBuilder out = new StringBuilder();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (SmartisanHomeBadger.ACTION_NEW_MESSAGE.equals(i.getAction())) {
                out.append(i.getIntExtra(SmartisanHomeBadger.EXTRA_MESSAGE_COUNT, -1)).append(' ');
            }
        }
        return out.toString();
    }
}
