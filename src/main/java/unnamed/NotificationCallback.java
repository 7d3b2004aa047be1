package unnamed;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

/**
 * Shows the mail module's notifications through the app's notification manager: customize lets
 * the app add its channel and look to a builder, show posts the finished notification by id.
 */
public interface NotificationCallback {

    void show(int id, Notification notification);

    void customize(NotificationCompat.Builder builder);
}
