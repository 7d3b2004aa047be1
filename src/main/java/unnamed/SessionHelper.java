package unnamed;

import android.app.Activity;

/** Runs a page's work once the user is signed in; a page opened signed out is closed. */
public final class SessionHelper {

    /** Told that the session is there. */
    public interface SessionListener {
        void onSuccess(Object obj);
    }

    private SessionHelper() {
    }

    public static void ensureSession(Activity activity, SessionListener listener) {
        if (AccountManager.getInstance().getCurrentUid() > 0) {
            if (listener != null) {
                listener.onSuccess(null);
            }
        } else if (activity != null) {
            activity.finish();
        }
    }
}
