/*
 * Windowless step between a VerifyTask and the camera app. It reads the task's callback id, sends
 * an image-capture intent, saves the returned bitmap as a JPEG in the cache directory, and then
 * passes the file path to the task found by that id. Every path ends in deliver, which also
 * finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Windowless screen of a certificate photo task (VerifyTask): asks the camera app for a photo
 * and hands the saved photo (or null when none was taken) to the task of its callback id.
 * Manifest: needs an activity entry.
 */
public class VerifyCaptureActivity extends Activity {

    /**
     * Intent extra that must carry the id VerifyTask.find uses to look up the waiting task.
     */
    static final String EXTRA_CALLBACK_ID = "verify_callback_id";
    private static final int REQUEST_CAPTURE = 1;

    private String mCallbackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the early return so that a recreated activity still knows which task to
        // answer.
        mCallbackId = getIntent().getStringExtra(EXTRA_CALLBACK_ID);
        // After recreation the camera request is already out. Its result arrives in
        // onActivityResult, so starting it again would open a second camera.
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, the task gets null at once.
        if (capture.resolveActivity(getPackageManager()) == null) {
            deliver(null);
            return;
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        String path = null;
        // Only the small bitmap in the "data" extra is read. A cancel or a missing extra leaves
        // photo null.
        Object photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? data.getExtras().get("data") : null;
        if (photo instanceof Bitmap) {
            // The millisecond timestamp gives each capture its own file name in the app's cache
            // directory.
            File file = new File(getCacheDir(), "verify_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // JPEG at quality 95; the path is set only if compress reports success.
                if (((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    path = file.getAbsolutePath();
                }
            } catch (Exception e) {
                // Any failure to open or write the file sends null instead of a partial path.
                path = null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                        // nothing to do
                    }
                }
            }
        }
        deliver(path);
    }

    private void deliver(String path) {
        // When no task is found, the photo is not handed to anyone, but the activity still
        // finishes.
        VerifyTask task = VerifyTask.find(mCallbackId);
        if (task != null) {
            task.onPhotoTaken(path);
        }
        finish();
    }
}
