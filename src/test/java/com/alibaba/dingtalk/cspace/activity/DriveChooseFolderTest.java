/*
 * Seeds an organisation, the user's membership and a "Reports" folder in the user's personal
 * space, then logs in and registers a local broadcast receiver for the choose-folder action. The
 * test calls navForChooseSpaceDir, finds the folder's row in the drive tab list by its text, taps
 * it and presses the confirm button on the folder page. The broadcast's SpaceDo list must name
 * that space and folder. rowOf finds a row by scanning the adapter, and texts reads the text of
 * one row.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.ArrayList;
import java.util.List;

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
 * A caller asks for a drive folder (navForChooseSpaceDir): the drive opens in its pick mode, the
 * user opens a folder and confirms it, and the caller hears of that folder by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveChooseFolderTest {

    private AppDriver driver;
    /**
     * The application is kept because the broadcast receiver is registered on it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new driver per test; tearDown stops it.
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The folder the user confirms in the drive's pick mode is handed back by broadcast
    @Test
    public void confirmedFolderIsHandedBack() {
        long me = LwpServer.addUser("13500000612", "secret1", "Qiu");
        long org = ContactJoinServices.addOrg("Hill Office");
        ContactJoinServices.join(org, me);
        // The space id is a long and the folder id a String; both are compared with the
        // broadcast's SpaceDo below.
        long space = DriveHomeServices.personalSpace(org, me);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Reports");
        HomeActivity home = driver.logInToHome("13500000612", "secret1");
        assertNotNull("not logged in", home);
        // The drive SDK must be started before navForChooseSpaceDir is called.
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        ArrayList<SpaceDo> chosen = new ArrayList<>();
        // The receiver is registered before navigation starts, so a broadcast sent on confirm
        // cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every SpaceDo in the "data" extra is collected, and the test checks the first
                // one.
                chosen.addAll(intent.<SpaceDo>getParcelableArrayListExtra("data"));
            }
        }, new IntentFilter(SpaceInterface.ACTION_CHOOSE_SPACE_DIR));

        // The call only starts the drive's activity; its intent is collected and opened on the
        // next line.
        SpaceInterface.getInterfaceImpl().navForChooseSpaceDir(home, org);
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        ListView personal = (ListView) drive.findViewById(R.id.listview);
        assertTrue("the personal tab does not list the folder", driver.idleUntil(() -> rowOf(personal, "Reports") >= 0));
        int row = rowOf(personal, "Reports");
        // performItemClick fires the list's item listener as a tap would, with a fresh row view,
        // the adapter position from rowOf and an id of 0.
        personal.performItemClick(personal.getAdapter().getView(row, null, personal), row, 0);
        SpaceListActivity page = driver.open(SpaceListActivity.class, driver.waitForActivity(SpaceListActivity.class));
        View confirm = page.findViewById(R.id.right_operate);
        // performClick would run the listener even on a hidden view, so visibility is checked
        // first.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        assertTrue("no folder was handed back", driver.idleUntil(() -> !chosen.isEmpty()));
        // SpaceDo keeps the space id as a String, hence the String.valueOf of the long id.
        assertEquals(String.valueOf(space), chosen.get(0).spaceId);
        assertEquals(folder, chosen.get(0).fileId);
    }

    /** The list position of the row showing the text, or -1. */
    private static int rowOf(ListView list, String text) {
        // Positions run over adapter rows between headers and footers, and the returned value is
        // that adapter position, so it can go straight to performItemClick. With 1 header and
        // "Reports" on the first data row the result is 1.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // -1 is the not-found answer; the test polls until the result is 0 or more.
        return -1;
    }

    /**
     * Collects the non-empty text of visible TextViews under the view, depth first, skipping
     * hidden subtrees. Only attached children are walked, so passing a whole ListView would return
     * just its on-screen rows; rowOf calls it on one row view at a time.
     */
    private static List<String> texts(View v) {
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
