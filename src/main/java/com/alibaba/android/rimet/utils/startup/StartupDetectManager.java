package com.alibaba.android.rimet.utils.startup;

import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Tells whether this process was started to show an activity. While the application is being
 * created the main looper still holds the messages that made the system start the process; an
 * activity launch among the first of them means an activity start.
 */
public class StartupDetectManager {
    /** ActivityThread.H.LAUNCH_ACTIVITY, before API 28. */
    private static final int LAUNCH_ACTIVITY = 100;
    /** ActivityThread.H.EXECUTE_TRANSACTION, API 28 and up. */
    private static final int EXECUTE_TRANSACTION = 159;
    private static final int MAX_MESSAGES = 10;

    private static volatile StartupContext sContext;

    /**
     * Looks at the main looper once; call it while the application is created (on the main
     * thread), before the queue has run.
     */
    public static synchronized StartupContext detect() {
        if (sContext == null) {
            StartupContext context = new StartupContext();
            context.fromActivity = hasPendingActivityLaunch();
            context.detectTime = SystemClock.uptimeMillis();
            sContext = context;
        }
        return sContext;
    }

    /**
     * Null until detect has run.
     */
    public static StartupContext getAppStartupContext() {
        return sContext;
    }

    private static boolean hasPendingActivityLaunch() {
        try {
            Looper looper = Looper.getMainLooper();
            MessageQueue queue;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                queue = looper.getQueue();
            } else {
                queue = (MessageQueue) field(Looper.class, "mQueue").get(looper);
            }
            Message message = (Message) field(MessageQueue.class, "mMessages").get(queue);
            Field next = field(Message.class, "next");
            for (int i = 0; message != null && i < MAX_MESSAGES; i++) {
                if (message.getTarget() != null
                        && "android.app.ActivityThread$H".equals(message.getTarget().getClass().getName())) {
                    if (message.what == LAUNCH_ACTIVITY) {
                        return true;
                    }
                    if (message.what == EXECUTE_TRANSACTION && launchesActivity(message.obj)) {
                        return true;
                    }
                }
                message = (Message) next.get(message);
            }
        } catch (Throwable e) {
            // Hidden fields not reachable: the start counts as not from an activity.
        }
        return false;
    }

    /** A ClientTransaction whose callbacks hold a LaunchActivityItem. */
    private static boolean launchesActivity(Object transaction) {
        if (transaction == null) {
            return false;
        }
        try {
            Method getCallbacks = transaction.getClass().getMethod("getCallbacks");
            Object callbacks = getCallbacks.invoke(transaction);
            if (callbacks instanceof List) {
                for (Object item : (List<?>) callbacks) {
                    if (item != null && item.getClass().getSimpleName().equals("LaunchActivityItem")) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
