/*
 * Opens the recent-files page while the connectivity shadow reports no active network, so the
 * first load fails. The test waits for the error view and then restores the saved network. It then
 * fakes a pull-down gesture on the swipe layout. It passes once the list shows rows and the error
 * view is no longer visible. The saved NetworkInfo lets the test go back to the exact state it
 * started in.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.DriveHomeServices;
import standin.server.LwpServer;

/**
 * The recent-files page, after a load that failed, lists the files once a pull reloads them.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveRecentFilesRetryTest {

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

    // A load that failed offline, then a pull once back online: the files show, not the error text
    @Test
    public void pullAfterFailedLoadShowsFilesWithoutError() {
        long me = LwpServer.addUser("13500000621", "secret1", "Qiu");
        long org = ContactJoinServices.addOrg("Bay Office");
        ContactJoinServices.join(org, me);
        DriveHomeServices.addFile(DriveHomeServices.personalSpace(org, me), DriveHomeServices.ROOT, "Plan.docx", 2048);
        HomeActivity home = driver.logInToHome("13500000621", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        // The test keeps the active network so it can restore it later.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With a null active network, the app sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        CSpaceRecentOpeartionActivity page = driver.open(CSpaceRecentOpeartionActivity.class,
                new Intent(app, CSpaceRecentOpeartionActivity.class));
        // The view with the id android.R.id.progress serves here as the load-error panel.
        View errorPanel = page.findViewById(android.R.id.progress);
        assertTrue("the load error was not shown", driver.idleUntil(() -> errorPanel.getVisibility() == View.VISIBLE));

        // The saved network is restored before the pull, so the reload can succeed.
        shadowOf(cm).setActiveNetworkInfo(online);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipe_layout_mail_list);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag: down at y=10, move to y=1500 after 50 ms, up at y=1500 after 100 ms,
        // all at x=100. The result is a 1490-pixel pull downward.
        swipe.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1500, 0));
        swipe.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1500, 0));
        ListView list = (ListView) page.findViewById(android.R.id.list);
        // The test waits for a set adapter, at least one row and a visible list.
        assertTrue("the recent files were not listed", driver.idleUntil(() -> list.getAdapter() != null && list.getCount() > 0
                && list.getVisibility() == View.VISIBLE));
        // This is checked once, after the list is shown, so an error view left over from the
        // failed load makes the test fail.
        assertFalse("the load error stays over the list", errorPanel.getVisibility() == View.VISIBLE);
    }
}
