/*
 * Finds out how the process was started by inspecting the messages still waiting in the main
 * looper's queue. init reads the queue head by reflection and walks up to five messages.
 * processLaunchMessage picks a record method from the simple class name of each message's obj, and
 * that method copies the mode, intent and token out of the framework object into this singleton's
 * fields. The getters expose them, for example to LaunchAnrCompat, and isLaunchByIconPressed
 * classifies activity launches. init only sees a launch while its message is still queued; until a
 * message is recognized, launchMode keeps its default LAUNCH_BY_UNKNOWN.
 */
package com.alibaba.android.rimet.launch;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.rimet.biz.SplashActivity;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * 负责监控app的启动过程
 */
public class LaunchMonitor {

    private static transient IpChange $ipChange;

    private static volatile LaunchMonitor instance;

    private LaunchMonitor() {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LaunchMode {

    }

    /**
     * Values stored in launchMode; 0 is also the field's default, so an unrecognized or unread
     * queue reports LAUNCH_BY_UNKNOWN.
     */
    public static final int LAUNCH_BY_UNKNOWN = 0;
    public static final int LAUNCH_BY_ACTIVITY = 1;
    public static final int LAUNCH_BY_START_SERVICE = 2;
    public static final int LAUNCH_BY_BIND_SERVICE = 3;
    public static final int LAUNCH_BY_RECEIVER = 4;

    private @LaunchMode
    int launchMode;
    @Nullable
    private Intent launchIntent;
    @Nullable
    private IBinder launchToken;

    /**
     * For an ActivityClientRecord, reads its intent and token fields. The mode is set first, so if
     * a field lookup throws, the mode stays LAUNCH_BY_ACTIVITY with intent or token left unset.
     */
    private void recordActivityLaunch(@NonNull Object details) {
        if (AndroidInstantRuntime.support($ipChange, "45207")) {$ipChange.ipc$dispatch("45207", new Object[]{this,details});return;}
        try {
            launchMode = LAUNCH_BY_ACTIVITY;
            Field intentField = details.getClass().getDeclaredField("intent");
            intentField.setAccessible(true);
            launchIntent = (Intent) intentField.get(details);
            Field tokenField = details.getClass().getDeclaredField("token");
            tokenField.setAccessible(true);
            launchToken = (IBinder) tokenField.get(details);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same field names as the activity record, but the mode is assigned outside the try, so it is
     * recorded even when reflection fails.
     */
    private void recordBindServiceLaunch(@NonNull Object data) {
        if (AndroidInstantRuntime.support($ipChange, "45211")) {$ipChange.ipc$dispatch("45211", new Object[]{this,data});return;}
        launchMode = LAUNCH_BY_BIND_SERVICE;
        try {
            Field intentField = data.getClass().getDeclaredField("intent");
            intentField.setAccessible(true);
            launchIntent = (Intent) intentField.get(data);
            Field tokenField = data.getClass().getDeclaredField("token");
            tokenField.setAccessible(true);
            launchToken = (IBinder) tokenField.get(data);
        } catch (Throwable ignored) {
        }
    }

    /**
     * For a ClientTransaction, scans mActivityCallbacks for the first item whose simple class name
     * is LaunchActivityItem and takes its mIntent. If no such item exists, the mode is left
     * unchanged although processLaunchMessage still reports the message as handled.
     */
    private void recordClientTransactionLaunch(@NonNull Object clientTransaction) {
        if (AndroidInstantRuntime.support($ipChange, "45217")) {$ipChange.ipc$dispatch("45217", new Object[]{this,clientTransaction});return;}
        try {
            Field mActivityCallbacksField = clientTransaction.getClass().getDeclaredField("mActivityCallbacks");
            mActivityCallbacksField.setAccessible(true);
            List<Object> mActivityCallbacks = (List<Object>) mActivityCallbacksField.get(clientTransaction);
            if (mActivityCallbacks != null && !mActivityCallbacks.isEmpty()) {
                for (Object callback : mActivityCallbacks) {
                    if ("LaunchActivityItem".equals(callback.getClass().getSimpleName())) {
                        launchMode = LAUNCH_BY_ACTIVITY;
                        Field intentField = callback.getClass().getDeclaredField("mIntent");
                        intentField.setAccessible(true);
                        launchIntent = (Intent) intentField.get(callback);
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The token is read from the field mToken declared on the superclass of the receiver data, not
     * on its own class, hence the getSuperclass lookup.
     */
    private void recordReceiverLaunch(@NonNull Object data) {
        if (AndroidInstantRuntime.support($ipChange, "45225")) {$ipChange.ipc$dispatch("45225", new Object[]{this,data});return;}
        try {
            launchMode = LAUNCH_BY_RECEIVER;
            Field intentField = data.getClass().getDeclaredField("intent");
            intentField.setAccessible(true);
            Intent receiverIntent = (Intent) intentField.get(data);
            if (data.getClass().getSuperclass() != null) {
                Field tokenField = data.getClass().getSuperclass().getDeclaredField("mToken");
                tokenField.setAccessible(true);
                launchToken = (IBinder) tokenField.get(data);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * For ServiceArgsData the intent is held in a field named args; as in the bind case the mode
     * is set before any reflection can fail.
     */
    private void recordServiceLaunch(@NonNull Object data) {
        if (AndroidInstantRuntime.support($ipChange, "45229")) {$ipChange.ipc$dispatch("45229", new Object[]{this,data});return;}
        launchMode = LAUNCH_BY_START_SERVICE;
        try {
            Field intentField = data.getClass().getDeclaredField("args");
            intentField.setAccessible(true);
            launchIntent = (Intent) intentField.get(data);
            Field tokenField = data.getClass().getDeclaredField("token");
            tokenField.setAccessible(true);
            launchToken = (IBinder) tokenField.get(data);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true only for the five known class names, which stops the walk in init; a null obj
     * or any other type returns false so the next message is tried.
     */
    private boolean processLaunchMessage(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "45247")) return (boolean) $ipChange.ipc$dispatch("45247", new Object[] { this,
                message });
        if (message == null || message.obj == null) {
            return false;
        }

        String className = message.obj.getClass().getSimpleName();
        boolean processRet = true;
        switch (className) {
            case "ServiceArgsData":
                recordServiceLaunch(message.obj);
                break;
            case "BindServiceData":
                recordBindServiceLaunch(message.obj);
                break;
            case "ReceiverData":
                recordReceiverLaunch(message.obj);
                break;
            case "ActivityClientRecord":
                recordActivityLaunch(message.obj);
                break;
            case "ClientTransaction":
                recordClientTransactionLaunch(message.obj);
                break;
            default:
                processRet = false;
                break;
        }

        return processRet;
    }

    @NonNull
    public static LaunchMonitor getInstance() {
        // Double-checked locking: the unsynchronized null test skips the lock once the instance
        // exists, the second test inside the lock stops two threads from both creating one.
        if (AndroidInstantRuntime.support($ipChange, "45155")) return (LaunchMonitor) $ipChange.ipc$dispatch("45155", new Object[] {  });
        if (instance == null) {
            synchronized (LaunchMonitor.class) {
                if (instance == null) {
                    instance = new LaunchMonitor();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (AndroidInstantRuntime.support($ipChange, "45236")) {$ipChange.ipc$dispatch("45236", new Object[]{this});return;}
        Looper looper = Looper.getMainLooper();
        try {
            MessageQueue messageQueue;
            // From API 23 Looper exposes getQueue; on older versions the private mQueue field is
            // read instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                messageQueue = looper.getQueue();
            } else {
                Field queueField = Looper.class.getDeclaredField("mQueue");
                queueField.setAccessible(true);
                messageQueue = (MessageQueue) queueField.get(looper);
            }
            // mMessages is the head of the queue's pending messages, which are linked through each
            // Message's next field.
            Field firstMessageField = MessageQueue.class.getDeclaredField("mMessages");
            firstMessageField.setAccessible(true);
            Message firstMessage = (Message) firstMessageField.get(messageQueue);
            Message nextMessage;
            //Check first, then second, then third, ...
            for (int i = 0; i < 5 && firstMessage != null; ++i) {
                // At most five messages are inspected, so a launch message sixth in the queue
                // leaves the mode unknown; any reflection failure also ends the walk silently.
                if (!processLaunchMessage(firstMessage)) {
                    Field nextMessageField = Message.class.getDeclaredField("next");
                    nextMessageField.setAccessible(true);
                    nextMessage = (Message) nextMessageField.get(firstMessage);
                    firstMessage = nextMessage;
                } else {
                    break;
                }
            }
        } catch (Throwable ignored) {

        }
    }

    @Nullable
    public Intent getLaunchIntent() {
        if (AndroidInstantRuntime.support($ipChange, "45185")) return (Intent) $ipChange.ipc$dispatch("45185", new Object[] { this });
        return launchIntent;
    }

    /**
     * Returns one of the LAUNCH_BY_ constants, LAUNCH_BY_UNKNOWN before init or when no queued
     * message was recognized.
     */
    public int getLaunchMode() {
        if (AndroidInstantRuntime.support($ipChange, "45200")) return (int) $ipChange.ipc$dispatch("45200", new Object[] { this });
        return launchMode;
    }

    @Nullable
    public IBinder getLaunchToken() {
        // Null unless a record method found a token.
        if (AndroidInstantRuntime.support($ipChange, "45204")) return (IBinder) $ipChange.ipc$dispatch("45204", new Object[] { this });
        return launchToken;
    }

    public boolean isLaunchByIconPressed() {
        if (AndroidInstantRuntime.support($ipChange, "45242")) return (boolean) $ipChange.ipc$dispatch("45242", new Object[] { this });
        // Only an activity launch with a known intent can qualify; service, receiver and unknown
        // launches always return false.
        if (launchMode == LAUNCH_BY_ACTIVITY && launchIntent != null) {
            // An intent with CATEGORY_LAUNCHER, as the home screen sends, qualifies even when its
            // component is null.
            if (launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                return true;
            }
            // 判断启动的是否为闪屏页
            ComponentName componentName = launchIntent.getComponent();
            return componentName != null && TextUtils.equals(componentName.getClassName(), SplashActivity.class.getName());
        }
        return false;
    }
}
