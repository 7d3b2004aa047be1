/*
 * Checks that unread message counts reach two kinds of home launcher through the badge library.
 * The test registers one launcher activity as the home screen in the shadow package manager, logs
 * in a user and waits for the long link. A second user then creates a group and sends a text, and
 * the app's broadcasts are searched for the new-message action with a count of 2. Next the home
 * activity is swapped for a second launcher, and a content provider under the badge authority
 * records each count passed to its call method. Two more groups and one more text follow, and the
 * provider must end up holding exactly 1 and then 2.
 */
package me.leolin.shortcutbadger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.WKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.leolin.shortcutbadger.impl.SmartisanHomeBadger;
import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * On a phone whose home screen is Smartisan's launcher (a host), the unread count of a chat
 * whose messages the app notifies goes to the launcher's new-message broadcast for the app's
 * entry activity; OPPO's launcher gets it through its badge provider, once per new count.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherBadgeTest {

    private AppDriver driver;
    /**
     * The Robolectric application, kept so that its shadow can list every broadcast the app has
     * sent.
     */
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

    // Group messages of another user on the home screen -> IM notification -> SmartisanHomeBadger's broadcast, OppoHomeBadger's provider call
    @Test
    public void unreadCountReachesLauncher() {
        ComponentName launcher = new ComponentName("com.smartisanos.launcher", "com.smartisanos.launcher.Launcher");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        // The launcher resolves as the home screen only with a MAIN filter carrying the HOME and
        // DEFAULT categories; the badge library chooses its badger by the package of the resolved
        // home activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
        LwpServer.addUser("13800009801", "secret1", "Hana");
        // Only the second user's id is kept: that user is the recipient, so the test waits for
        // this user to be online.
        long me = LwpServer.addUser("13800009802", "secret1", "Milo");
        assertNotNull("not logged in", driver.logInToHome("13800009802", "secret1"));
        // Waits until the server reports the user online and the client reports a connection, so
        // the messages below are pushed over a live link.
        assertTrue("not connected", driver.idleUntil(() -> LwpServer.isOnline(me) && WKManager.isConnected()));

        String cid = ImServices.createGroup("13800009801", "secret1", "Lunch", "lunch at noon?", me);
        ImServices.sendText("13800009801", "secret1", cid, "the usual place");
        // The group's creation message plus the text make 2 unread. The wait loops until the last
        // new-message broadcast carries 2, and its failure message lists every count sent so far.
        assertTrue("no badge of 2 unread messages; sent: " + badges(), driver.idleUntil(() -> lastBadge() != null
                && lastBadge().getIntExtra(SmartisanHomeBadger.EXTRA_MESSAGE_COUNT, -1) == 2));
        Intent badge = lastBadge();
        assertEquals(app.getPackageName(), badge.getStringExtra(SmartisanHomeBadger.EXTRA_PACKAGENAME));
        // The broadcast must name the app's package and the class of the launch activity that the
        // package manager resolves for it.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName(),
                badge.getStringExtra(SmartisanHomeBadger.EXTRA_COMPONENTNAME));

        // OPPO's launcher takes the count through its badge provider; a count it already shows is not sent again
        shadowOf(app.getPackageManager()).removeActivity(launcher);
        ComponentName oppo = new ComponentName("com.oppo.launcher", "com.oppo.launcher.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(oppo);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(oppo, home);
        ProviderInfo badgeInfo = new ProviderInfo();
        badgeInfo.authority = "com.android.badge";
        // Registered under the badge authority, so the app's provider call on that authority
        // reaches this instance's call method.
        BadgeProvider counts = Robolectric.buildContentProvider(BadgeProvider.class).create(badgeInfo).get();
        // Kept so the test can count the notifications the app posts.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ImServices.createGroup("13800009801", "secret1", "Tea", "tea at four?", me);
        // The Tea group's message must produce exactly one recorded count before the next group is
        // created.
        assertTrue("no count on OPPO's launcher", driver.idleUntil(() -> counts.counts.size() == 1));
        String walk = ImServices.createGroup("13800009801", "secret1", "Walk", "a walk later?", me);
        // Waiting for the third notification makes sure the Walk group's first message has been
        // handled before its second message is sent.
        assertTrue("the third group's message was not notified", driver.idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 3));
        ImServices.sendText("13800009801", "secret1", walk, "by the river");
        assertTrue("no count of 2; sent: " + counts.counts, driver.idleUntil(() -> counts.counts.contains(2)));
        // The list must be exactly [1, 2]: the Walk group's first message added no entry, and its
        // second message added the 2.
        assertEquals(Arrays.asList(1, 2), counts.counts);
    }

    /** OPPO's launcher (a host): its badge provider keeps each count the app sets. */
    public static class BadgeProvider extends ContentProvider {
        /**
         * Holds entries in call order; the test reads the list directly through package access.
         */
        final List<Integer> counts = new CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("setAppBadgeCount".equals(method)) {
                // Other methods are ignored and every call returns null. A missing app_badge_count
                // extra is recorded as 0.
                counts.add(extras.getInt("app_badge_count"));
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as created; its other provider methods return null
            // or 0 and keep nothing.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Scans every broadcast the app has sent, in order, and keeps the last one with the
     * new-message action; returns null if there is none.
     */
    private Intent lastBadge() {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (SmartisanHomeBadger.ACTION_NEW_MESSAGE.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Lists the count of each new-message broadcast, with -1 where the extra is missing, for
     * example "1 2 ". It is used only in a failure message.
     */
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
