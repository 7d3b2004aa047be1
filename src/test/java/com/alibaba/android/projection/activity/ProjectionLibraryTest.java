/*
 * Drives the app from login to the projection page on a mobile network with no library file
 * written, then waits for the start-failure notice and taps its button, expecting the page to
 * finish. Each test gets a new AppDriver in setUp, which tearDown stops. The two static helpers,
 * dialogShows and find, are package-visible so other tests in this package can look for visible
 * text in the latest dialog.
 */
package com.alibaba.android.projection.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.projection.FocusInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import standin.server.LwpServer;
import unnamed.ProjectionR;

/**
 * The projection home (FocusInterface.openHome, route /page/projection_home) first makes sure of
 * its native library (libpwp_client), which the app fetches when first needed; the download server
 * is a host that this copy has none of, so the page says it could not start and its button closes
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionLibraryTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Fetch the projection native library
    @Test
    public void pageWithoutItsLibraryTellsAndCloses() {
        // The returned user id is not needed here; only the login matters.
        LwpServer.addUser("13500000755", "secret1", "Projector");
        HomeActivity home = driver.logInToHome("13500000755", "secret1");
        assertNotNull("not logged in", home);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // a device names its network's type; Robolectric's network info has no name
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        // Nothing is written under the app's files directory before the page opens, so the page
        // finds no library and takes its failure path.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);

        FocusInterface.getInterfaceImpl().openHome(home);
        // waitForActivity hands back the intent the app started for the page, or null, and that
        // intent is then used to build the live activity.
        Intent opened = driver.waitForActivity(FocusProjectionActivity.class);
        assertNotNull("the projection page did not open", opened);
        FocusProjectionActivity page = driver.open(FocusProjectionActivity.class, opened);

        String fail = page.getString(ProjectionR.string.dt_init_fail);
        // The check is repeated while the app idles; the assert fails if the notice never shows
        // with the failure text.
        assertTrue("the page did not tell the library is missing", driver.idleUntil(() -> dialogShows(fail)));
        // find yields null when no visible view in the dialog carries the text, hence the null
        // check below.
        View ok = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(ProjectionR.string.dt_common_i_know));
        assertNotNull("no button on the notice", ok);
        ok.performClick();
        assertTrue("the page stayed open", driver.idleUntil(page::isFinishing));
    }

    /**
     * True only if there is a latest dialog, it is still showing, and a visible view inside it
     * carries the text.
     */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Android matches the text case-insensitively as a substring, so a longer message that
        // contains it also counts.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Views in hidden parents are skipped, so the first visible match wins.
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }
}
