package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;

/**
 * Keeps the automatic attendance (check-in) round going: each start runs the registered check
 * task, then sets an alarm that wakes AutoAttendanceAlarmReceiver for the next round. The receiver
 * only restarts the scheduler while it is running.
 */
public class AttendanceScheduler {
    public static final String TAG = "AttendanceScheduler";
    public static final String ACTION_ALARM = "com.alibaba.android.rimet.AutoAttendanceAlarmReceiver";
    /** Shortest time between two rounds, so a zero delay does not loop the alarm at once. */
    public static final long MIN_INTERVAL_MS = 5 * 60 * 1000L;

    private static final AttendanceScheduler INSTANCE = new AttendanceScheduler();

    public volatile boolean isRunning;
    private Runnable checkTask;

    private AttendanceScheduler() {
    }

    public static AttendanceScheduler getInstance() {
        return INSTANCE;
    }

    /** The work done on each round (the attendance check); may be null. */
    public synchronized void setCheckTask(Runnable task) {
        this.checkTask = task;
    }

    /**
     * Marks the scheduler running, runs the check task after delayMs, and sets the alarm for the
     * next round MIN_INTERVAL_MS after that.
     */
    public synchronized void start(long delayMs) {
        isRunning = true;
        final Runnable task = checkTask;
        if (task != null) {
            new Handler(Looper.getMainLooper()).postDelayed(task, Math.max(0, delayMs));
        }
        setAlarm(Math.max(0, delayMs) + MIN_INTERVAL_MS);
    }

    /** Stops further rounds and cancels the pending alarm. */
    public synchronized void stop() {
        isRunning = false;
        Context context = Doraemon.getContext();
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(buildIntent(context));
        }
    }

    private void setAlarm(long afterMs) {
        Context context = Doraemon.getContext();
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + afterMs,
                buildIntent(context));
    }

    private static PendingIntent buildIntent(Context context) {
        Intent intent = new Intent(ACTION_ALARM);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
