package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

/**
 * Helpers of the phone (PSTN) conference's running page: its layout mode, its notification, the
 * short tone once a conference is created, and who the user is in the conference that
 * ConferenceManager holds. A null context means the application's.
 */
public final class ConfUtils {

    private static final SparseArray<Ringtone> RINGING = new SparseArray<Ringtone>();
    private static int nextRingId = 1;

    private ConfUtils() {
    }

    private static Context context(Context context) {
        return context != null ? context : AppContextHolder.getInstance().getContext();
    }

    /** A screen under 600dp tall gets the compact layout. */
    public static boolean isCompactMode(Context context) {
        return context(context).getResources().getConfiguration().screenHeightDp < 600;
    }

    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager manager = (NotificationManager) context(context).getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }

    /**
     * The phone is in another call (telephony is a host): the conference's call to the user
     * waits until it ends.
     */
    public static boolean isCallingMinor(Context context) {
        TelephonyManager telephony = (TelephonyManager) context(context).getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephony != null && telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** The user placed the conference that ConferenceManager holds. */
    public static boolean isCurrentUserCaller() {
        long uid = UserInfoManager.getInstance().getCurrentUid();
        return uid > 0 && uid == ConferenceManager.getInstance().getCallerId();
    }

    /** Plays the notification tone at this volume; answers its id for stopRinging, or -1. */
    public static synchronized int startRinging(Context context, float volume) {
        Ringtone ringtone = RingtoneManager.getRingtone(context(context),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone == null) {
            return -1;
        }
        ringtone.setVolume(volume);
        ringtone.play();
        int id = nextRingId++;
        RINGING.put(id, ringtone);
        return id;
    }

    public static synchronized void stopRinging(Context context, int ringId) {
        Ringtone ringtone = RINGING.get(ringId);
        if (ringtone != null) {
            ringtone.stop();
            RINGING.remove(ringId);
        }
    }
}
