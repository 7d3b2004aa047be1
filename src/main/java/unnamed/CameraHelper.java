package unnamed;

import android.content.Context;

/**
 * Camera stand-in of the face detection screen (a camera host, not rebuilt): keeps the context and
 * the listener the recognition results would go to; it opens no camera.
 */
public class CameraHelper {

    final Context context;
    final Recognizer.RecognitionListener listener;

    public CameraHelper(Context context, Recognizer.RecognitionListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        this.listener = listener;
    }
}
