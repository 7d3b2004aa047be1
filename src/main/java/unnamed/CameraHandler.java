package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The camera thread of a preview view: opening, configuring and releasing the camera run as
 * messages on it, handled by the view's callback.
 */
public class CameraHandler extends HandlerThread {

    /** Sends messages to the camera thread; they go to the callback given at construction. */
    public final Handler handler;

    public CameraHandler(String name, Handler.Callback callback) {
        super(name);
        start();
        this.handler = new Handler(getLooper(), callback);
    }
}
