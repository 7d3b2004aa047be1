/*
 * Turns pictures into image files: a view is drawn into a new ARGB_8888 bitmap, the bitmap is
 * written at quality 90 to a time-stamped file in the app's picture folder, and it can also be put
 * into the shared MediaStore image collection. The gallery path first creates a MediaStore row and
 * then streams the JPEG into it, deleting the row when the write fails so no empty entry is left.
 * Each failure the code checks is reported by returning null.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures to the gallery or to the app's picture folder.
 */
public class ImageSaver {

    private ImageSaver() {
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Writes the picture to the gallery as JPEG; null when it cannot be written. */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The display name comes from the current millisecond time, so two saves within the same
        // millisecond get the same name.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The resolver returns null when it does not create the row; nothing has been written yet
        // at that point.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // Try-with-resources closes the stream before the uri is returned or the row deleted.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                // The row already exists from the insert above, so it is removed to avoid an empty
                // gallery entry.
                context.getContentResolver().delete(uri, null, null);
                return null;
            }
            return uri;
        } catch (IOException e) {
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
    }

    /**
     * Writes the picture into the app's picture folder, and into the gallery as well when
     * {@code toGallery}; returns the file path, or null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, Context context, Bitmap.CompressFormat format, boolean toGallery) {
        if (bitmap == null || context == null) {
            return null;
        }
        // This is null when external storage is not available; the app's internal files/images
        // folder is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Only PNG gets its own extension; every other format is named .jpg.
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ext);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        if (toGallery) {
            // The gallery result is not checked: the file path is returned even when the gallery
            // copy fails.
            saveBitmapToUri(context, bitmap);
        }
        return file.getAbsolutePath();
    }

    /** Saves what the view shows; see {@link #saveBitmap}. */
    public static String save(View view, Context context, Bitmap.CompressFormat format, boolean toGallery) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // Uses the view's current laid-out size, which the check above requires to be positive.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return saveBitmap(bitmap, context, format, toGallery);
    }
}
