/*
 * Seeds a user, an organisation and a "Plans" folder on the server side, then serves a fixed text
 * body from a local JDK HttpServer and asks the drive interface to save that URL as "Plan.txt".
 * The test then works the UI: it finds the folder row in the drive tab's list by its text, taps
 * it, and presses the right-hand operate button on the folder page. Success is judged from the
 * server-side listing of that folder, not from the screen. setUp must start the HTTP server before
 * the test builds the URL from its port, and tearDown stops both the server and the driver.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
 * A web page saves a file into the drive (navForSave with its URL and name): the drive opens in its
 * save mode, the user opens a folder and confirms it, and the file is fetched from the URL and
 * stands in that folder on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSaveUrlTest {

    private AppDriver driver;
    private Application app;
    private HttpServer files;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Port 0 lets the system pick a free port, and the real one is read back when the URL is
        // built; backlog 0 takes the system default.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler answers every request on this path prefix with status 200 and the 12-byte
        // UTF-8 body, whatever the method or query.
        files.createContext("/files/plan", exchange -> {
            byte[] body = "quarter plan".getBytes(StandardCharsets.UTF_8);
            // The length given is the exact byte count, so a fixed-length response is sent and the
            // body written below must match it.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response body ends the exchange; try-with-resources closes it even if
            // the write throws.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        files.stop(0);
        driver.stop();
    }

    // A file given by URL is saved into the folder the user confirms
    @Test
    public void urlFileIsSavedIntoTheConfirmedFolder() {
        long me = LwpServer.addUser("13500000611", "secret1", "Tao");
        long org = ContactJoinServices.addOrg("Lake Office");
        ContactJoinServices.join(org, me);
        long space = DriveHomeServices.personalSpace(org, me);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Plans");
        HomeActivity home = driver.logInToHome("13500000611", "secret1");
        assertNotNull("not logged in", home);
        // Every later drive call goes through getInterfaceImpl(), so the test polls until it
        // reports its SDK initialised.
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        // The "?v=1" query is not part of the matched path, so the request still reaches the
        // /files/plan handler.
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/files/plan?v=1";
        SpaceInterface.getInterfaceImpl().navForSave(home, org, url, "Plan.txt");
        // waitForActivity returns the intent the save call started, and open builds the activity
        // from it.
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        ListView personal = (ListView) drive.findViewById(R.id.listview);
        // The list fills asynchronously, so the lookup is polled; rowOf runs once more afterwards
        // to get the position.
        assertTrue("the personal tab does not list the folder", driver.idleUntil(() -> rowOf(personal, "Plans") >= 0));
        int row = rowOf(personal, "Plans");
        // The row view is built fresh from the adapter, and the click goes through the list's
        // item-click listener with id 0.
        personal.performItemClick(personal.getAdapter().getView(row, null, personal), row, 0);
        SpaceListActivity page = driver.open(SpaceListActivity.class, driver.waitForActivity(SpaceListActivity.class));
        page.findViewById(R.id.right_operate).performClick();
        // Passes only after the server holds the file in that folder; the message lists what the
        // folder has.
        assertTrue("the file was not saved in the folder: " + DriveHomeServices.names(space, folder),
                driver.idleUntil(() -> DriveHomeServices.names(space, folder).contains("Plan.txt")));
    }

    /** The list position of the row showing the text, or -1. */
    private static int rowOf(ListView list, String text) {
        // Positions between the header and footer views only. Example: 1 header, 3 rows and no
        // footer give a count of 4, so i runs from 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Each row is built with a null convertView, so rows are checked even when not laid
            // out on screen.
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects the non-empty text of each visible TextView, depth first with a parent before its
     * children; a view that is not VISIBLE is skipped together with everything under it.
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
