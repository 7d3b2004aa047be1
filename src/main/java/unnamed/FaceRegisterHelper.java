package unnamed;

import android.os.Handler;

/**
 * Reports a face register call that could not be made to its callback, on the given (main) thread.
 */
public final class FaceRegisterHelper {

    private FaceRegisterHelper() {
    }

    public static void notifyException(Handler handler, final DataCallback callback, final String code, final String msg) {
        if (callback == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                callback.onException(code, msg);
            }
        };
        if (handler == null) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
