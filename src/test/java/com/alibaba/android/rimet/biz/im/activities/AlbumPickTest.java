/*
 * Writes three real JPEG files and serves them through DeviceMedia, registered under the
 * MediaStore authority, then logs in, listens for the album's result broadcast and opens the album
 * with a limit of two through nav2AlbumPage. The test taps three grid cells and expects a refusal
 * toast for the third, ticks the first CheckBox, waits over a second and taps confirm, while the
 * receiver collects the chosen paths into got. The expected order follows from DeviceMedia listing
 * PHOTOS last-added first, so grid positions 0 and 1 are PHOTOS entries 2 and 1.
 */
package com.alibaba.android.rimet.biz.im.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.LwpServer;

/**
 * A caller opens the photo album (MainModuleInterface.nav2AlbumPage) with a limit of two;
 * the user picks two of the device's photos, a third is refused, ticks "Original" and confirms:
 * the caller gets the paths of the two photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {

    /** The device's media store: one row per photo file (newest first). */
    public static class DeviceMedia extends ContentProvider {
        /**
         * This list is static so that the provider instance Robolectric creates reads the same
         * files the test wrote; the test clears it before filling it.
         */
        public static final List<File> PHOTOS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers only the external images URI, with one row per PHOTOS entry and a value for
         * every requested column; any other URI gets an empty cursor with the same columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // Iterating backwards puts the last-added photo first: with a, b and c added, the
                // rows are c (_id 3), b (_id 2), a (_id 1).
                for (int i = PHOTOS.size() - 1; i >= 0; i--) {
                    File photo = PHOTOS.get(i);
                    List<Object> row = new ArrayList<>();
                    for (String column : projection) {
                        // _data gets the file path and _id gets index + 1; every other column gets
                        // the modification time in seconds plus the index, so files written in the
                        // same second still differ, for example c at index 2 gets time + 2.
                        row.add("_data".equals(column) ? photo.getAbsolutePath()
                                : "_id".equals(column) ? i + 1 : photo.lastModified() / 1000 + i);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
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
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void picksTwoPhotosUpToTheLimit() throws IOException {
        File dir = new File(app.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        DeviceMedia.PHOTOS.clear();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File photo = new File(dir, name);
            // ImageIO writes a real 64x48 JPEG, so each file exists on disk and decodes as an
            // image.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48,
                    java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
            DeviceMedia.PHOTOS.add(photo);
        }
        // Registering under MediaStore.AUTHORITY routes the album's media queries to DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);

        LwpServer.addUser("13500000075", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13500000075", "secret1");
        assertNotNull("not logged in", home);
        final List<String> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast appends its paths; the final equality expects exactly two
                // entries, so any repeated broadcast would show up as extra entries.
                got.addAll(intent.getStringArrayListExtra("choose_picture_ids"));
            }
        }, new IntentFilter("com.workapp.choose.pictire.from.album"));

        Bundle limit = new Bundle();
        // A limit of two is what makes the third tap below produce the refusal toast.
        limit.putInt("album_choose_num", 2);
        MainModuleInterface.getInterfaceImpl().nav2AlbumPage(home, home.getPackageName(), limit);
        Intent open = driver.waitForActivity(AlbumActivity.class);
        assertNotNull("the album did not open", open);
        AlbumActivity album = driver.open(AlbumActivity.class, open);

        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        assertTrue("the photos are not shown", driver.idleUntil(() -> grid.getAdapter().getCount() == 3));
        // The position and the id are passed as equal values, and the view argument is null.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        assertEquals("You can choose up to 2", ShadowToast.getTextOfLatestToast());

        // The first CheckBox in the window is the "Original" option.
        find(album.getWindow().getDecorView(), CheckBox.class).performClick();
        // the confirm button sits in the action bar's menu, which Robolectric does not lay out
        View ok = album.findViewById(cn.alrebex.android.R.id.btn_ok);
        // Falls back to the activity's okButton field when the id lookup finds no view.
        if (ok == null) {
            ok = org.robolectric.util.ReflectionHelpers.getField(album, "okButton");
        }
        assertTrue("the confirm button is off with two photos picked", ok.isEnabled());
        // the user takes a moment before confirming (the button ignores taps in quick succession)
        long shown = SystemClock.elapsedRealtime();
        // Waits until more than 1000 ms of elapsed time have passed since this point, so the tap
        // is not taken as a quick repeat.
        driver.idleUntil(() -> SystemClock.elapsedRealtime() > shown + 1000);
        ok.performClick();
        assertTrue("the caller got nothing", driver.idleUntil(() -> !got.isEmpty()));
        // PHOTOS.get(2) is c.jpg, the first grid row, and get(1) is b.jpg, the second, so the
        // result must follow the order of the taps.
        assertEquals(Arrays.asList(DeviceMedia.PHOTOS.get(2).getAbsolutePath(),
                DeviceMedia.PHOTOS.get(1).getAbsolutePath()), got);
    }

    /**
     * Returns the view itself when it matches, otherwise the first match among its descendants in
     * pre-order, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
