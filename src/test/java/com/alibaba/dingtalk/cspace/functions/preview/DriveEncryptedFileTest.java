/*
 * Sets up an org member's personal space with a folder named Sealed that holds an encrypted
 * Contract.pdf. The test walks the app from the drive home through the folder list to the file's
 * preview page. There it finds the SpaceEncryptDetailPageView and checks its decrypt-download tip.
 * It then clicks the menu item with id 10, waits for the open tip, and compares the bytes at the
 * dentry's local crypt path with the content it stored. The private helpers walk view trees depth
 * first: menuItem and find return one view, while rowOf and texts locate list rows by the text
 * they show.
 */
package com.alibaba.dingtalk.cspace.functions.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import com.alibaba.dingtalk.cspace.widget.SpaceEncryptDetailPageView;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuView;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
 * An encrypted file of a drive folder opens on its page in the encrypted-file view, which offers
 * the download; the download fetches the file from the file host and the view then offers to open
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveEncryptedFileTest {

    /**
     * Built anew in setUp and stopped in tearDown; page opens and idle waits all go through it.
     */
    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted right after the driver is built, so the download later
        // has somewhere to write the file.
        driver = new AppDriver(app);
        // the phone has its storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // An encrypted file opens in the encrypted-file view; its download item fetches the file
    @Test
    public void encryptedFileOpensInItsViewAndDownloads() throws Exception {
        // The same bytes are given to the server and read back from the downloaded file, so the
        // final assertArrayEquals checks the download end to end; fixing UTF-8 keeps the bytes the
        // same on every platform.
        byte[] content = "sealed contract, org key\n".getBytes(StandardCharsets.UTF_8);
        long me = LwpServer.addUser("13500000616", "secret1", "Mei");
        long org = ContactJoinServices.addOrg("Harbour Office");
        ContactJoinServices.join(org, me);
        // personalSpace takes both the org and the user, so the folder lives in this user's own
        // space within the org; addEncryptedFile is also given the org id.
        long space = DriveHomeServices.personalSpace(org, me);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Sealed");
        DriveHomeServices.addEncryptedFile(space, folder, "Contract.pdf", content, org);
        HomeActivity home = driver.logInToHome("13500000616", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        ListView personal = (ListView) drive.findViewById(R.id.listview);
        // The list fills only after the app has loaded it, so rowOf is polled; the row is then
        // looked up again because the lambda's result is not kept.
        assertTrue("the personal tab does not list the folder", driver.idleUntil(() -> rowOf(personal, "Sealed") >= 0));
        int row = rowOf(personal, "Sealed");
        // A fresh row view from the adapter is passed to performItemClick, and the list's
        // item-click listener receives row as the position and 0 as the id.
        personal.performItemClick(personal.getAdapter().getView(row, null, personal), row, 0);
        SpaceListActivity page = driver.open(SpaceListActivity.class, driver.waitForActivity(SpaceListActivity.class));
        ListView files = (ListView) page.findViewById(R.id.listview);
        assertTrue("the folder's file was not listed", driver.idleUntil(() -> rowOf(files, "Contract.pdf") >= 0));
        int fileRow = rowOf(files, "Contract.pdf");
        files.performItemClick(files.getAdapter().getView(fileRow, null, files), fileRow, 0);

        FilePreviewActivity preview = driver.open(FilePreviewActivity.class, driver.waitForActivity(FilePreviewActivity.class));
        // A one-slot array lets the lambda below store the view it finds, since a lambda can only
        // capture effectively final locals.
        SpaceEncryptDetailPageView[] shown = new SpaceEncryptDetailPageView[1];
        assertTrue("the file's page does not show the encrypted-file view", driver.idleUntil(() ->
                (shown[0] = find(preview.getWindow().getDecorView(), SpaceEncryptDetailPageView.class)) != null));
        SpaceEncryptDetailPageView view = shown[0];
        assertEquals(app.getString(R.string.dt_decrypt_download_decrypt_tips), view.detailText.getText().toString());
        // Menu items are matched by menuId and visibility, not by their text; id 10 is the item
        // this test clicks to start the download.
        SpaceMenuView download = menuItem(preview.getWindow().getDecorView(), 10);
        assertNotNull("no download item", download);
        download.performClick();

        // The detail text switching to the open tip marks the end of the download; if the wait
        // runs out, the message shows the text seen last.
        assertTrue("the view does not offer to open the downloaded file: " + view.detailText.getText(),
                driver.idleUntil(() -> app.getString(R.string.dt_cspace_decrypt_file_open_tip).equals(view.detailText.getText().toString())));
        assertTrue(view.dentry.isCryptStatus());
        // getCryptLocalUrl is treated as a file path, so the download must have been written to
        // local storage.
        assertArrayEquals(content, Files.readAllBytes(new File(view.dentry.getCryptLocalUrl()).toPath()));
        // After the download, a visible item with id 30 must be somewhere in the window; menuItem
        // skips items that are not VISIBLE.
        assertNotNull("the open item does not take the download's place", menuItem(preview.getWindow().getDecorView(), 30));
    }

    /**
     * Returns the first matching SpaceMenuView in pre-order depth-first order from v, or null.
     * Views without a menuObject are passed over. Only each view's own visibility flag is read, so
     * a visible item inside a hidden parent still matches, because the walk goes on into the
     * children of any ViewGroup.
     */
    private static SpaceMenuView menuItem(View v, int menuId) {
        if (v instanceof SpaceMenuView && ((SpaceMenuView) v).menuObject != null
                && ((SpaceMenuView) v).menuObject.menuId == menuId && v.getVisibility() == View.VISIBLE) {
            return (SpaceMenuView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SpaceMenuView found = menuItem(((ViewGroup) v).getChildAt(i), menuId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
     * view, and matches when any TextView in the row shows exactly the text. It returns the first
     * such position or -1. For example, with one header and three data rows, getCount is 4 and i
     * runs from 1 to 3.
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
     * Collects the non-empty texts of TextViews in pre-order; unlike texts in
     * DriveSendFromMenuTest, it includes hidden views.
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
