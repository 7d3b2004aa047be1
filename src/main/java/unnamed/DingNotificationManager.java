/*
 * Watches every change of the ding data set and turns dings that appear for the first time into
 * system notifications. onDings checks each id against the set of ids already seen. onNewDing then
 * chooses between the paused flag, the registered listener and a notification. notify posts under
 * a fixed tag and an int id folded from the ding id, and cancel folds the id the same way to
 * remove it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;
import com.alibaba.android.dingtalkbase.notification.CompatibleNotificationCompatBuilder;
import com.alibaba.android.dingtalkbase.notification.DtChannel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Posts a system notification for every newly received, unconfirmed ding of the ding data
 * service's lists. While {@link #paused} nothing is posted; while a listener is registered (its
 * screen is in front) it is told first, and a listener that shows the ding itself stops the
 * notification. All of it runs on the main thread.
 */
public final class DingNotificationManager {

    private static final String TAG = "[DingNotificationManager]";
    private static final String NOTIFICATION_TAG = "ding";

    /**
     * Volatile with double-checked locking, so only one instance is built and other threads see it
     * fully constructed.
     */
    private static volatile DingNotificationManager sInstance;

    /** Set while the user is on a screen that shows new dings itself. */
    public volatile boolean paused;

    DingInterface.DingNotificationListener listener;

    /** Ids of the dings already seen; null until the first list arrived. */
    private Set<Long> seenIds;

    private final ObjectDing.Observer observer = new ObjectDing.Observer() {
        @Override
        public void onDataSetChanged(List<ObjectDing> orderlyData, List<ObjectDing> orderlessData) {
            onDings(orderlyData);
        }
    };

    private DingNotificationManager() {
        // Registering in the constructor makes the singleton hear changes from the first
        // getInstance call on; nothing here unregisters it.
        DingService.getInstance().registerObserver(IDataDingProvider.DataSetType.DingAll, observer);
    }

    public static DingNotificationManager getInstance() {
        if (sInstance == null) {
            synchronized (DingNotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new DingNotificationManager();
                }
            }
        }
        return sInstance;
    }

    void setListener(DingInterface.DingNotificationListener listener) {
        this.listener = listener;
    }

    private void onDings(List<ObjectDing> dings) {
        if (dings == null) {
            return;
        }
        // The first list after creation only records ids, so dings that already existed do not
        // each raise a notification.
        boolean first = seenIds == null;
        if (first) {
            seenIds = new HashSet<Long>();
        }
        for (ObjectDing ding : dings) {
            // add runs before the first-list test, so every id is recorded even when skipped. A
            // ding seen before returns false and is not announced again when it changes.
            if (ding == null || !seenIds.add(ding.getDingId()) || first) {
                continue;
            }
            if (DingTaskUtil.isReceived(ding) && !DingTaskUtil.isSentByMe(ding)
                    && ding.getConfirmationStatus() == ObjectDing.ConfirmationStatus.Unconfirmed) {
                onNewDing(ding);
            }
        }
    }

    private void onNewDing(ObjectDing ding) {
        if (paused) {
            Logger.log(TAG, "paused, skip ding:", String.valueOf(ding.getDingId()));
            return;
        }
        // Read once into a local, so the check and the call use the same listener even if it is
        // swapped meanwhile.
        DingInterface.DingNotificationListener current = listener;
        // A true result means the listener showed the ding itself and no notification is posted;
        // false falls through to notify.
        if (current != null && current.onDingReceived(ding)) {
            return;
        }
        notify(AppContext.getInstance().getApplication(), ding);
    }

    /** Posts the notification of the ding; tapping it opens the app with the ding's id. */
    void notify(Context context, ObjectDing ding) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package with no launcher intent gets a bare MAIN intent limited to this package.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(context.getPackageName());
        }
        intent.putExtra("ding_id", String.valueOf(ding.getDingId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The long id is folded to an int by XOR of its high and low 32 bits: 4294967298 (high 1,
        // low 2) gives 3. It serves as notification id and PendingIntent request code, so each
        // ding's tap keeps its own ding_id extra. Ids that fold to the same int share one
        // notification slot.
        int id = (int) (ding.getDingId() ^ (ding.getDingId() >>> 32));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = CompatibleNotificationCompatBuilder.create(context, DtChannel.Message, "msg");
        builder.setSmallIcon(context.getApplicationInfo().icon);
        builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        builder.setContentText(textOf(ding));
        // A send time of 0 or less shows the current time instead.
        builder.setWhen(ding.getSendAt() > 0 ? ding.getSendAt() : System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // A failure to post is logged and dropped, so it does not reach the data-set observer.
        try {
            manager.notify(NOTIFICATION_TAG, id, notification);
        } catch (RuntimeException e) {
            Logger.log(TAG, "notify failed:", String.valueOf(e.getMessage()));
        }
    }

    /** Removes the notification of the ding, e.g. once it is confirmed. */
    public void cancel(Context context, long dingId) {
        NotificationManager manager = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Must use the same tag and the same fold as notify, or no notification matches.
            manager.cancel(NOTIFICATION_TAG, (int) (dingId ^ (dingId >>> 32)));
        }
    }

    private static String textOf(ObjectDing ding) {
        ObjectDingContent content = ding.getDingContent();
        // Only text content yields text; other content kinds and a null text give an empty line.
        if (content instanceof ObjectDingContent.ContentText) {
            String text = ((ObjectDingContent.ContentText) content).getTextContent();
            if (text != null) {
                return text;
            }
        }
        return "";
    }
}
