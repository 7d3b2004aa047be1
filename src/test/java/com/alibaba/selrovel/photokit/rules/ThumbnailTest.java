/*
 * Checks how LWThumbnailUtils builds thumbnails. The Photos provider answers any query with one
 * row whose "orientation" column is 90, and openFile serves the file in its static photo field. A
 * 64 by 48 JPEG read through a content URI must come back 48 by 64, turned by that orientation. A
 * 1000 by 600 JPEG read by file path must keep its size.
 */
package com.alibaba.selrovel.photokit.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Thumbnails of picked photos: a photo picked through a content URI is turned upright by the
 * orientation its media store gives, like a photo given by its file path; a photo whose short
 * side is already within the target is not enlarged.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    /**
     * Restores HostInstrumentation after each test, whichever test ran.
     */
    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    /** The media store (a host): one photo, taken in portrait and stored sideways */
    public static class Photos extends ContentProvider {
        /**
         * Static, because Robolectric instantiates the provider; the test assigns the file before
         * setting the provider up.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Every requested column except "orientation" is null. The URI and selection are
                // ignored, so any query gets this one row.
                row[i] = "orientation".equals(projection[i]) ? 90 : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file read-only; ParcelFileDescriptor.open throws FileNotFoundException if
            // the file is missing.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/jpeg.
            return "image/jpeg";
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

    @Test
    public void contentPhotoIsTurnedUpright() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "sideways.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Must be set before any read, because openFile takes the file from this field.
        Photos.photo = photo;
        // The authority "photos.test" matches the host of the URI passed below.
        Robolectric.setupContentProvider(Photos.class, "photos.test");

        // The trailing "images/7" is not checked by the provider, which serves the same file for
        // any path.
        Bitmap thumb = LWThumbnailUtils.compressAndRotateToBitmapThumb(app,
                Uri.parse("content://photos.test/images/7"), LWThumbnailUtils.TARGET_SIZE);

        assertNotNull("no thumbnail", thumb);
        // The source is 64 wide and 48 high; the orientation of 90 swaps the sides, giving 48 by
        // 64 with no scaling.
        assertEquals("the thumbnail is not turned upright", 48, thumb.getWidth());
        assertEquals("the thumbnail is not turned upright", 64, thumb.getHeight());
    }

    @Test
    public void wideShortPhotoIsNotEnlarged() throws Exception {
        // The photo is 1000 by 600, so its short side is 600.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wide.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1000, 600,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);

        // This path-based call goes through no provider and no orientation column.
        Bitmap thumb = LWThumbnailUtils.compressFileToBitmapThumb(photo.getPath(), LWThumbnailUtils.TARGET_SIZE);

        assertNotNull("no thumbnail", thumb);
        // Equal sizes in and out show the image was not scaled up.
        assertEquals("the thumbnail is enlarged", 1000, thumb.getWidth());
        assertEquals("the thumbnail is enlarged", 600, thumb.getHeight());
    }
}
