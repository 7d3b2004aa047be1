/*
 * Writes a small JPEG and serves it as the only photo through a media provider the test installs.
 * It seeds a server folder, then walks the drive home, the folder page, the upload menu, the
 * pictures choice and the album grid, and confirms the pick. It answers the mobile-network
 * question and polls the server's folder until the photo's name appears. The provider must be set
 * up before the album opens, and each UI step waits for the one before it.
 */
package com.alibaba.dingtalk.cspace.task;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.im.activities.AlbumActivity;
import com.alibaba.android.rimet.biz.im.activities.AlbumPickTest;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.activity.SpaceListActivity;
import com.alibaba.dingtalk.cspace.activity.SpaceTabActivity;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ContactJoinServices;
import standin.server.DriveHomeServices;
import standin.server.LwpServer;

/**
 * In a folder of the drive, "upload" -> pictures: the photo the user picks in the album goes up
 * (the long connection's file upload) and becomes a file of that folder on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveUploadTest {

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

    // A picked photo is uploaded into the open folder and stands there on the server
    @Test
    public void pickedPhotoBecomesAFileOfTheFolder() throws Exception {
        // The photo lives under the app's external files dir in a DCIM subfolder; mkdirs has no
        // effect when the folder already exists.
        File dir = new File(app.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File photo = new File(dir, "harbour.jpg");
        // ImageIO runs on the JVM, not Android, and writes a real 64x48 all-black RGB JPEG, so the
        // file holds valid image data.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // PHOTOS is a static list, so it is cleared before the one photo is added; the grid check
        // below expects exactly one item.
        AlbumPickTest.DeviceMedia.PHOTOS.clear();
        AlbumPickTest.DeviceMedia.PHOTOS.add(photo);
        // Registering under MediaStore.AUTHORITY routes the album's media queries to this
        // provider.
        Robolectric.setupContentProvider(AlbumPickTest.DeviceMedia.class, MediaStore.AUTHORITY);

        long me = LwpServer.addUser("13500000607", "secret1", "Bo");
        long org = ContactJoinServices.addOrg("River Office");
        ContactJoinServices.join(org, me);
        long space = DriveHomeServices.personalSpace(org, me);
        String folder = DriveHomeServices.addFolder(space, DriveHomeServices.ROOT, "Photos");
        HomeActivity home = driver.logInToHome("13500000607", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        SpaceTabActivity drive = driver.open(SpaceTabActivity.class, driver.waitForActivity(SpaceTabActivity.class));
        ListView personal = (ListView) drive.findViewById(R.id.listview);
        assertTrue("the personal tab does not list the folder", driver.idleUntil(() -> rowOf(personal, "Photos") >= 0));
        // The index is looked up again after the wait because the polling lambda keeps no result.
        int folderRow = rowOf(personal, "Photos");
        personal.performItemClick(personal.getAdapter().getView(folderRow, null, personal), folderRow, 0);
        SpaceListActivity page = driver.open(SpaceListActivity.class, driver.waitForActivity(SpaceListActivity.class));

        // Triggers the options menu item with id 1, which is expected to bring up the upload
        // choice dialog.
        shadowOf(page).clickMenuItem(1);
        assertTrue("no upload choice", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the first entry, index 0, of the dialog's choice list; there is no view to pass,
        // so null is given.
        choices.performItemClick(null, 0, 0);
        Intent open = driver.waitForActivity(AlbumActivity.class);
        assertNotNull("the album did not open", open);
        AlbumActivity album = driver.open(AlbumActivity.class, open);
        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        // The wait needs both the adapter count and the laid-out child count at one, so the click
        // on position 0 below hits a real item.
        assertTrue("the photo is not shown", driver.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1
                && grid.getChildCount() == 1));
        grid.performItemClick(null, 0, 0);
        // The confirm button is looked up by id first; if the layout has no such view, the
        // activity's okButton field is read by reflection.
        View ok = album.findViewById(cn.alrebex.android.R.id.btn_ok);
        if (ok == null) {
            ok = ReflectionHelpers.getField(album, "okButton");
        }
        // A second local is needed because ok is reassigned above, and only an effectively final
        // variable can be captured by the lambda.
        View confirm = ok;
        assertTrue("the confirm button is off", driver.idleUntil(confirm::isEnabled));
        long shown = SystemClock.elapsedRealtime();
        // This wait is a pause only: its result is not asserted, and it idles until more than 1000
        // ms of elapsed clock have passed since the button became enabled.
        driver.idleUntil(() -> SystemClock.elapsedRealtime() > shown + 1000);
        // The current dialog is remembered so the wait below accepts only a newer dialog that is
        // showing.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.performClick();
        // on the phone's mobile network the page asks before it uploads
        assertTrue("no network question", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The failure message carries the folder's current names; the wait polls until harbour.jpg
        // is among them.
        assertTrue("the photo did not reach the folder on the server: " + DriveHomeServices.names(space, folder),
                driver.idleUntil(() -> DriveHomeServices.names(space, folder).contains("harbour.jpg")));
    }

    private static int rowOf(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // -1 means no row shows that text; callers compare it with >= 0.
        return -1;
    }

    /**
     * Gathers non-empty texts of the view and then of each descendant, depth-first.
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

    /**
     * Returns the first view of the type in depth-first order, the given view included, or null if
     * the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
