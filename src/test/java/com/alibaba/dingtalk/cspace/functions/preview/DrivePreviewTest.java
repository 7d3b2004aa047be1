/*
 * Stores two files in a personal folder and one in an org space with its watermark flag set, then
 * opens each file's preview page. For Budget.xlsx the test waits for the name and formatted size,
 * finds a WebView, and asks DriveHomeServices which file its last loaded URL names. For Backup.bak
 * it expects the not-supported text and no WebView. It then checks that the personal file's
 * FilePreviewRootView has no foreground, opens Rules.xlsx through a previewDentry URL, and waits
 * for a WaterDrawable foreground. openFile and the view-tree helpers link the list rows and
 * windows to these checks.
 */
package com.alibaba.dingtalk.cspace.functions.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.WaterDrawable;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.activity.SpaceListActivity;
import com.alibaba.dingtalk.cspace.activity.SpaceTabActivity;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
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
 * A tap on a file of a drive folder opens the file's page (route /space/preview.html, after the
 * drive token check), which shows the file's name and size and loads the preview URL the server
 * gives for it, or says why a file has no online preview. A file of a space that asks for a
 * watermark (the org's public space, route previewDentry) has its page covered with the watermark.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivePreviewTest {

    /**
     * Built anew in setUp and stopped in tearDown; page opens and idle waits all go through it.
     */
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

    // A tap on a file opens the file's page and its online preview; a file of a type with
    // no online preview shows why and loads no page; a file of a space that asks for a watermark shows it
    @Test
    public void fileTapOpensItsPreview() {
        long me = LwpServer.addUser("13500000606", "secret1", "Ke");
        long org = ContactJoinServices.addOrg("Lake Office");
        ContactJoinServices.join(org, me);
        long space = DriveHomeServices.personalSpace(org, me);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Docs");
        // The same 2048 is formatted with FileUtils.getFileSize below, so the size check follows
        // the app's own format rather than a fixed string.
        DriveHomeServices.addFile(space, folder, "Budget.xlsx", 2048);
        DriveHomeServices.addFile(space, folder, "Backup.bak", 4096);
        long orgSpace = DriveHomeServices.orgSpace(org);
        // Only the org space gets the watermark flag; the personal file's page is later expected
        // to have no foreground.
        DriveHomeServices.setWaterMark(orgSpace, true);
        // addFile returns the file id, which the previewDentry URL needs as fileId.
        String rules = DriveHomeServices.addFile(orgSpace, DriveHomeServices.ROOT, "Rules.xlsx", 1024);
        HomeActivity home = driver.logInToHome("13500000606", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        ListView personal = (ListView) drive.findViewById(R.id.listview);
        assertTrue("the personal tab does not list the folder", driver.idleUntil(() -> rowOf(personal, "Docs") >= 0));
        int folderRow = rowOf(personal, "Docs");
        personal.performItemClick(personal.getAdapter().getView(folderRow, null, personal), folderRow, 0);
        SpaceListActivity page = driver.open(SpaceListActivity.class, driver.waitForActivity(SpaceListActivity.class));
        ListView files = (ListView) page.findViewById(R.id.listview);
        // Both rows must be listed before any tap, because openFile looks rows up once without
        // waiting and would pass -1 on as a position.
        assertTrue("the folder's files were not listed", driver.idleUntil(() -> rowOf(files, "Budget.xlsx") >= 0 && rowOf(files, "Backup.bak") >= 0));

        View filePage = openFile(files, "Budget.xlsx");
        // filePage is the preview window's decor view, so texts walks the whole window, including
        // its title area.
        assertTrue("the file's page does not show it: " + texts(filePage), driver.idleUntil(() ->
                texts(filePage).contains("Budget.xlsx") && texts(filePage).contains(FileUtils.getFileSize(2048))));
        WebView[] web = new WebView[1];
        // shadowOf gives Robolectric's record of the last URL the WebView loaded; the wait holds
        // until a WebView exists and some URL has been loaded into it.
        assertTrue("the page does not load the file's preview", driver.idleUntil(() ->
                (web[0] = find(filePage, WebView.class)) != null && shadowOf(web[0]).getLastLoadedUrl() != null));
        // previewedFile maps the loaded URL back to a file name, tying the page to the URL issued
        // for Budget.xlsx.
        assertEquals("Budget.xlsx", DriveHomeServices.previewedFile(shadowOf(web[0]).getLastLoadedUrl()));

        View otherPage = openFile(files, "Backup.bak");
        assertTrue("the page does not say the file has no preview: " + texts(otherPage), driver.idleUntil(() ->
                texts(otherPage).contains("Backup.bak") && texts(otherPage).contains(app.getString(R.string.cspace_preview_not_support))));
        // This check runs after the not-supported text has appeared, so by then no WebView is in
        // that window.
        assertNull(find(otherPage, WebView.class));
        // filePage still refers to the first file's window after the second page was opened; a
        // null foreground there means no watermark drawable is set.
        assertNull("a personal file's page has a watermark", find(filePage, FilePreviewRootView.class).getForeground());

        // This URL opens the file without going through the folder list, passing the space, file
        // id, name and type in the query.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan?route=previewDentry&spaceId=" + orgSpace
                + "&fileId=" + rules + "&fileName=Rules.xlsx&type=file"), null);
        View rulesPage = driver.open(FilePreviewActivity.class, driver.waitForActivity(FilePreviewActivity.class)).getWindow().getDecorView();
        assertTrue("the org file's page shows no watermark: " + texts(rulesPage), driver.idleUntil(() ->
                texts(rulesPage).contains("Rules.xlsx") && find(rulesPage, FilePreviewRootView.class).getForeground() instanceof WaterDrawable));
    }

    /**
     * Taps the row that shows name and opens the preview activity the tap started, returning its
     * window's decor view. The row must already be listed, because a -1 from rowOf is not checked.
     */
    private View openFile(ListView files, String name) {
        int row = rowOf(files, name);
        files.performItemClick(files.getAdapter().getView(row, null, files), row, 0);
        return driver.open(FilePreviewActivity.class, driver.waitForActivity(FilePreviewActivity.class)).getWindow().getDecorView();
    }

    /**
     * Returns the first view of the given type in a pre-order walk that includes v itself, or
     * null; visibility is ignored.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scans only the positions between headers and footers, building each row with no recycled
     * view, and returns the first position whose row shows exactly the text, or -1. With no
     * headers or footers and two files, i runs from 0 to 1.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects the non-empty TextView texts in pre-order, hidden views included, so the checks
     * above can match text that is not on screen.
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
