package unnamed;

import android.content.Context;

/**
 * Holds the application context the projection's foreground notification service is started and
 * stopped with (FocusNotificationService).
 */
public final class FocusNotificationHelper {
    public static final String TAG = "FocusNotificationHelper";
    private static FocusNotificationHelper instance;

    public Context context;

    private FocusNotificationHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized FocusNotificationHelper getInstance(Context context) {
        if (instance == null || instance.context == null) {
            instance = new FocusNotificationHelper(context);
        }
        return instance;
    }
}
