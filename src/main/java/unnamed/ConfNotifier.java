package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification of the phone (PSTN) conference in progress (id 10000, as the running page
 * cancels it once its conference ends).
 */
public final class ConfNotifier {

    static final int NOTIFY_ID = 10000;
    private static ConfNotifier instance;
    private final Context context;

    private ConfNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ConfNotifier(context);
        }
        return instance;
    }

    public void cancel() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }
}
