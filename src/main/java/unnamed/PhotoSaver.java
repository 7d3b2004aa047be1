package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a taken photo as a JPEG file in the app's picture folder and gives its file Uri.
 */
public final class PhotoSaver {

    static final String FOLDER = "facebox";

    private PhotoSaver() {
    }

    /** The file Uri of the saved photo; null when the bitmap is missing or storage fails. */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            out.flush();
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
