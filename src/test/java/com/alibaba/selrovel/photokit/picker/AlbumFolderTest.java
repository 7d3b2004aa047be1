/*
 * Checks that the album filters photos by folder. FolderMedia is registered under
 * MediaStore.AUTHORITY and answers image queries from BUCKETS, which maps each folder name to its
 * files. The test writes three real JPEGs into two folders, Camera with two files and Screens with
 * one. It then logs in, opens the album and waits for a grid of 3. Next it clicks the text view
 * labelled "All photos", waits for an ImageFolderDialog and picks the Screens row. Finally it
 * waits for the grid to drop to 1.
 */
package com.alibaba.selrovel.photokit.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.im.activities.AlbumActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.picker.media.AlbumFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.LwpServer;

/**
 * The album lists the device's photos by folder: the folder button opens the folder list
 * (all photos, then one row per folder of the media store) and choosing a folder shows only its
 * photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumFolderTest {

    /** The device's media store (a host): photo rows, grouped by folder when asked */
    public static class FolderMedia extends ContentProvider {
        /**
         * Static, because Robolectric builds the provider instance itself. A LinkedHashMap keeps
         * the folders in insertion order, Camera before Screens, and the map is filled by the test
         * before the provider is set up.
         */
        static final Map<String, List<File>> BUCKETS = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI other than external images gets an empty cursor that still has the requested
            // columns.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return cursor;
            }
            // Ids count across all folders in map order: a.jpg is 1, b.jpg is 2, c.jpg is 3.
            int id = 0;
            for (Map.Entry<String, List<File>> bucket : BUCKETS.entrySet()) {
                // A selection containing "group by" asks for the folder list, so each folder then
                // yields only its first photo as one row.
                boolean grouped = selection != null && selection.contains("group by");
                // A "bucket_id" selection filters to the folder named in args[0]. Skipped folders
                // still advance id by their size, so c.jpg keeps id 3 whether or not Camera is
                // filtered out.
                if (selection != null && selection.startsWith("bucket_id") && !bucket.getKey().equals(args[0])) {
                    id += bucket.getValue().size();
                    continue;
                }
                for (File photo : bucket.getValue()) {
                    id++;
                    List<Object> row = new ArrayList<>();
                    for (String column : projection) {
                        // Columns map as follows: "_data" gives the absolute path, "_id" gives the
                        // running id, "bucket_id" and "bucket_display_name" both give the folder
                        // name, and "count(_id)" gives the folder's size. Any other column gets
                        // lastModified in seconds plus id, so a file modified at 5000 ms with id 2
                        // gives 7.
                        row.add("_data".equals(column) ? photo.getAbsolutePath() : "_id".equals(column) ? id
                                : "bucket_id".equals(column) || "bucket_display_name".equals(column) ? bucket.getKey()
                                : "count(_id)".equals(column) ? bucket.getValue().size() : photo.lastModified() / 1000 + id);
                    }
                    cursor.addRow(row);
                    if (grouped) {
                        // When grouped, one row per folder carries that folder's count, for
                        // example Camera with count(_id) equal to 2.
                        break;
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods accept no writes: getType and insert return null, and delete
            // and update report 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        // Each test gets a fresh driver on the Robolectric application.
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Album -> folder button -> "Screens" -> only that folder's photo in the grid
    @Test
    public void folderShowsItsOwnPhotos() throws Exception {
        // BUCKETS is static, so it is emptied before this test's folders are added.
        FolderMedia.BUCKETS.clear();
        for (String[] entry : new String[][]{{"Camera", "a.jpg"}, {"Camera", "b.jpg"}, {"Screens", "c.jpg"}}) {
            File dir = new File(app.getExternalFilesDir(null), entry[0]);
            dir.mkdirs();
            File photo = new File(dir, entry[1]);
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48,
                    java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
            FolderMedia.BUCKETS.computeIfAbsent(entry[0], k -> new ArrayList<>()).add(photo);
        }
        // The provider takes the media store's authority, so the album's MediaStore queries reach
        // FolderMedia.
        Robolectric.setupContentProvider(FolderMedia.class, MediaStore.AUTHORITY);

        LwpServer.addUser("13500000294", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13500000294", "secret1");
        assertNotNull("not logged in", home);
        // The album is requested through the launcher interface; waitForActivity returns the
        // Intent that was started, and driver.open yields the AlbumActivity from it.
        MainModuleInterface.getInterfaceImpl().nav2AlbumPage(home, home.getPackageName(), new Bundle());
        Intent open = driver.waitForActivity(AlbumActivity.class);
        assertNotNull("the album did not open", open);
        AlbumActivity album = driver.open(AlbumActivity.class, open);
        // find returns the first GridView in depth-first order, or null.
        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        // 3 is the two Camera photos plus the one Screens photo.
        assertTrue("the photos are not shown", driver.idleUntil(() -> grid.getAdapter().getCount() == 3));

        View folderButton = null;
        for (View v : texts(album.getWindow().getDecorView())) {
            // contentEquals compares with any CharSequence, since getText may return styled text.
            // If several views match, the last one in depth-first order is kept.
            if ("All photos".contentEquals(((android.widget.TextView) v).getText())) {
                folderButton = v;
            }
        }
        folderButton.performClick();
        assertTrue("no folder list", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ImageFolderDialog));
        ListView folders = ShadowDialog.getLatestDialog().findViewById(com.alibaba.wukong.photokit.R.id.lv_folder_list);
        int screens = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("Screens".equals(((AlbumFolder) folders.getAdapter().getItem(i)).getName())) {
                screens = i;
            }
        }
        // Index 0 is the all-photos row, so the Screens row must sit at an index above 0.
        assertTrue("the folder list has no Screens", screens > 0);
        // The row index is passed as both the position and the id; no view is supplied.
        folders.performItemClick(null, screens, screens);

        // 1 is the single photo c.jpg in Screens.
        assertTrue("the folder's photos are not shown", driver.idleUntil(() -> grid.getAdapter().getCount() == 1));
    }

    /**
     * Collects every TextView, subclasses included, in depth-first pre-order, searching every
     * child of each ViewGroup.
     */
    private static List<View> texts(View view) {
        List<View> out = new ArrayList<>();
        if (view instanceof android.widget.TextView) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first view of the given type in depth-first pre-order, the root included, or
     * null when none matches.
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
