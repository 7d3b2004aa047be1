package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Shared handler of the main thread, for posting and cancelling work by token.
 */
public class MainThreadHandler extends Handler {

    private static volatile MainThreadHandler sInstance;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        if (sInstance == null) {
            synchronized (MainThreadHandler.class) {
                if (sInstance == null) {
                    sInstance = new MainThreadHandler();
                }
            }
        }
        return sInstance;
    }
}
