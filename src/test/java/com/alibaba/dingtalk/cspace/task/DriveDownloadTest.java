/*
 * Seeds the server with a user, an organisation, a personal space, a folder and a 30-byte file,
 * then logs in and opens the drive through its link. It clicks into the folder through the list
 * views, then sends the decryptAndUpload call from a web page hosted on the folder page. It passes
 * once the app's external storage tree holds a file with exactly the seeded bytes. rowOf and texts
 * find list rows by any visible text in the row's view tree, and holding searches directories
 * depth-first.
 */
package com.alibaba.dingtalk.cspace.task;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.activity.SpaceListActivity;
import com.alibaba.dingtalk.cspace.activity.SpaceTabActivity;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.lightapp.runtime.PageCalls;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.ContactJoinServices;
import standin.server.DriveHomeServices;
import standin.server.LwpServer;

/**
 * A page asks the drive (web API internal.cspace.decryptAndUpload) for a file of a folder the user
 * has listed: the drive downloads its bytes from the file host with the drive session to the
 * phone. (The upload that follows asks SpaceInterface.getTempSpace, whose body is empty.)
 */
@RunWith(RobolectricTestRunner.class)
public class DriveDownloadTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the phone has its storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A drive file is downloaded to the phone (its bytes at the local path)
    @Test
    public void fileOfTheFolderIsDownloadedToThePhone() throws Exception {
        // These 30 UTF-8 bytes are what identifies the downloaded file later: holding compares
        // length first, then every byte.
        byte[] content = "Quarterly figures: 12, 15, 19\n".getBytes(StandardCharsets.UTF_8);
        long me = LwpServer.addUser("13500000608", "secret1", "Lan");
        long org = ContactJoinServices.addOrg("River Office");
        ContactJoinServices.join(org, me);
        // The space id is a long but the folder and file ids are strings; the web call later sends
        // the space id as a string too.
        long space = DriveHomeServices.personalSpace(org, me);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Docs");
        String file = DriveHomeServices.addFile(space, folder, "Figures.txt", content);
        HomeActivity home = driver.logInToHome("13500000608", "secret1");
        assertNotNull("not logged in", home);
        // The drive link is followed only after the SDK reports initialised, so the drive screen
        // opens with the SDK ready.
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        // waitForActivity returns the intent the app started for SpaceTabActivity, and driver.open
        // launches the activity from it.
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        ListView personal = (ListView) drive.findViewById(R.id.listview);
        // The list fills asynchronously, so the row is polled for; its index is looked up again
        // below because the lambda keeps no result.
        assertTrue("the personal tab does not list the folder", driver.idleUntil(() -> rowOf(personal, "Docs") >= 0));
        int row = rowOf(personal, "Docs");
        // The click goes through the list's item-click listener with a freshly built row view, the
        // row's position and id 0.
        personal.performItemClick(personal.getAdapter().getView(row, null, personal), row, 0);
        SpaceListActivity page = driver.open(SpaceListActivity.class, driver.waitForActivity(SpaceListActivity.class));
        ListView files = (ListView) page.findViewById(R.id.listview);
        assertTrue("the folder's file was not listed", driver.idleUntil(() -> rowOf(files, "Figures.txt") >= 0));

        // The page URL is only where the web page claims to come from; the call's arguments name
        // the server's space and file ids and an operation id.
        PageCalls web = PageCalls.open(driver, page, "https://oa.portal.example/files/index.html");
        web.send("internal.cspace.decryptAndUpload", new JSONObject()
                .put("spaceId", String.valueOf(space)).put("fileId", file).put("opeId", "op608"));
        // Searching from the parent of the external files dir covers every directory of the app's
        // external storage, wherever the drive puts the download.
        File root = app.getExternalFilesDir(null).getParentFile();
        assertTrue("the file's bytes are not on the phone under " + root,
                driver.idleUntil(() -> holding(root, content) != null));
        // The byte match alone could hit another file with the same content, so the name must also
        // start with the requested file's name.
        assertTrue(holding(root, content).getName().startsWith("Figures"));
    }

    /** A file under the folder holding exactly these bytes, or null. */
    private static File holding(File dir, byte[] content) {
        // A null dir, or a listFiles result of null (not a directory, or unreadable), is treated
        // as an empty folder.
        File[] list = dir == null ? null : dir.listFiles();
        for (File f : list == null ? new File[0] : list) {
            if (f.isDirectory()) {
                // Subdirectories are searched before later siblings, and the first match found
                // anywhere wins.
                File found = holding(f, content);
                if (found != null) {
                    return found;
                }
            } else if (f.length() == content.length) {
                try {
                    if (Arrays.equals(content, Files.readAllBytes(f.toPath()))) {
                        return f;
                    }
                } catch (java.io.IOException e) {
                    // not readable: not the one
                }
            }
        }
        return null;
    }

    private static int rowOf(ListView list, String text) {
        // Indexes run over the list's own adapter, which counts header views, so the returned row
        // is the position performItemClick expects; header and footer rows are skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // -1 means no row's views show that text; the polling callers compare it with >= 0.
        return -1;
    }

    /**
     * Collects the non-empty text of this view and, depth-first, of every descendant, parent
     * before children.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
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
