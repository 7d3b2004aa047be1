/*
 * Shows the app-update download as one system notification. getInstance creates a shared instance
 * that holds the application context and NotificationManager. notifyProgress posts an ongoing
 * entry while the download runs, notifyFinish replaces it with one that can be dismissed, and
 * clearNotification removes it. Both notify methods get their content from buildNotification and
 * then overwrite its ticker, flags and tap intent, so the builder's own values for those fields
 * are lost. Every method except the constructor first hands the call to $ipChange when that field
 * is set.
 */
package com.alibaba.android.rimet.biz.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.rimet.biz.im.notification.CompatibleNotificationCompatBuilder;
import com.alibaba.android.uc.base.log.Log;
import com.android.alibaba.ip.runtime.IpChange;

@SuppressWarnings("deprecation")
public class UpdateNotificationManager {

    /**
     * Created on the first getInstance call and never cleared in this class.
     */
    private static UpdateNotificationManager updateNotification;
	public static final String TAG = UpdateNotificationManager.class.getSimpleName();
    /**
     * When non-null, each method forwards its arguments to ipc$dispatch under a signature string
     * and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    private Context mContext;
    private NotificationManager nm;
    /**
     * One fixed id for every update notification, so each notify replaces the entry already shown
     * and cancel removes it.
     */
    public static final int UPDATE_NOTIFICATION_ID = 2012;

    private UpdateNotificationManager(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no reference to
        // a caller's activity.
        mContext = context.getApplicationContext();
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static UpdateNotificationManager getInstance(Context context){
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{context};
            return (UpdateNotificationManager) ipChange.ipc$dispatch("getInstance.(Landroid/content/Context;)Lcom/alibaba/android/rimet/biz/update/UpdateNotificationManager;", args);
        }

        // The instance is created on the first call only; later calls ignore the context they pass
        // and get the stored instance.
        if (updateNotification == null){
            updateNotification = new UpdateNotificationManager(context.getApplicationContext());
        }
        return updateNotification;
    }

    public void notifyProgress(String fileName, String progressText, int flag, PendingIntent intent) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{this, fileName, progressText, new Integer(flag), intent};
            ipChange.ipc$dispatch("notifyProgress.(Ljava/lang/String;Ljava/lang/String;ILandroid/app/PendingIntent;)V", args);
            return;
        }

        Log.d(TAG, "notify progress");

        try{
            Notification notification = buildNotification(fileName, progressText);

            notification.tickerText = fileName;
            // This assignment replaces every flag, including the auto-cancel set by
            // buildNotification, and leaves only the ongoing flag, so the entry cannot be swiped
            // away while progress is shown.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.contentIntent = intent;

            // Posted under the shared id, so each progress call overwrites the previous text.
            nm.notify(UPDATE_NOTIFICATION_ID, notification);
        } catch (Exception e){
            // Failures while building or posting are logged and swallowed, so a notification error
            // never reaches the download code that called this.
            RimetLog.e(TAG, e);
        }
    }

    public void notifyFinish(String fileName, String progressText, PendingIntent intent){
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{this, fileName, progressText, intent};
            ipChange.ipc$dispatch("notifyFinish.(Ljava/lang/String;Ljava/lang/String;Landroid/app/PendingIntent;)V", args);
            return;
        }

        Log.d(TAG, "notify finish");

        try{
            Notification notification = buildNotification(fileName, progressText);
            notification.tickerText = fileName;
            // The finished entry drops the ongoing flag, asks for the notification light, and is
            // removed when the user taps it.
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = intent;
            nm.notify(UPDATE_NOTIFICATION_ID, notification);

        } catch (Exception e){
            RimetLog.e(TAG, e);
        }
    }

    public void clearNotification() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("clearNotification.()V", args);
            return;
        }

        // The cancel is skipped only when the system service lookup in the constructor gave null.
        if (nm != null) {
            nm.cancel(UPDATE_NOTIFICATION_ID);
        }
    }

    private Notification buildNotification(String fileName, String progressText) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{this, fileName, progressText};
            return (Notification) ipChange.ipc$dispatch("buildNotification.(Ljava/lang/String;Ljava/lang/String;)Landroid/app/Notification;", args);
        }

        // The builder is bound to the DtChannel.Download channel.
        NotificationCompat.Builder builder = CompatibleNotificationCompatBuilder.create(mContext, DtChannel.Download);

        try {
            // The large icon is decoded before setLargeIcon runs, so if decoding throws,
            // auto-cancel is already set but the small icon, title and text are skipped; the error
            // is only logged.
            builder.setAutoCancel(true)
                    .setLargeIcon(AndTools.decodeResource(DingtalkBase.getInstance().getApplication().getResources(), R.drawable.notification_icon_big))
                    .setSmallIcon(R.drawable.notification_icon_small)
                    .setContentTitle(fileName)
                    .setContentText(progressText);
        } catch (Exception e){
            RimetLog.e(TAG, e);
        }

        // build still runs after a failure above and returns whatever the builder holds at that
        // point.
        return builder.build();
    }
}
