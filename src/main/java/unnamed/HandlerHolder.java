package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, for RPC callbacks that change views.
 */
public final class HandlerHolder {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private HandlerHolder() {
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
