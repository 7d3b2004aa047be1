/*
 * Holds process-wide state set by init (application context and the debug and rc flags) and
 * derives build modes from it. Other helpers reach into the main Looper's MessageQueue by
 * reflection to remove and reinsert sync barriers. They also list all threads from the root thread
 * group, read and compare stacks through the configured getter, build view paths, and give
 * null-tolerant strings, hashes, equality and emptiness checks. The main Handler, the first-run
 * flag and Gson are created on first use and then reused.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.android.dingtalk.anrcanary.base.aggre.StackTraceAggregationKeyGenerator;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.reflect.ReflectUtils;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedThreadStackTraceGetterFactory;
import com.alibaba.android.dingtalk.anrcanary.base.stack.StackLockInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers of ANRCanary: build mode flags set by init, main-thread access, message queue
 * tricks (sync barriers, async messages), thread stacks and null-safe value helpers.
 */
public final class ACUtils {

    /**
     * The last seen version name is stored under this key in this file and compared by
     * isAppUpdated.
     */
    private static final String PREF_NAME = "anr_canary_utils";
    private static final String KEY_VERSION_NAME = "last_version_name";

    private static volatile Context sContext;
    private static volatile boolean sDebug;
    private static volatile boolean sRc;
    /**
     * Boxed so null can mean not yet computed; once set it stays fixed for the process.
     */
    private static volatile Boolean sAppUpdated;
    private static volatile Handler sMainHandler;
    private static volatile Gson sGson;

    private ACUtils() {
    }

    /**
     * Keeps the application context when there is one, so a passed Activity is not held; a null
     * context keeps any context set earlier, while both flags are always overwritten.
     */
    public static void init(Context context, boolean debug, boolean rc) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
        sDebug = debug;
        sRc = rc;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * Release build: neither a debug nor a release-candidate build.
     */
    public static boolean isRelease() {
        // For example debug false and rc true gives isRelease false, and isTest false too.
        return !sDebug && !sRc;
    }

    /**
     * Test mode relaxes config checks and adds detailed trace logs; it is on in debug builds.
     */
    public static boolean isTest() {
        return sDebug;
    }

    /**
     * In test mode a main-thread task of at least five samples is reported as a freeze, to try
     * the freeze path without a real freeze.
     */
    public static boolean isTestFreeze() {
        return isTest();
    }

    /**
     * A debugger that is attached or waited for stops threads, so long tasks are not ANRs then.
     */
    public static boolean isDebugging() {
        return android.os.Debug.isDebuggerConnected() || android.os.Debug.waitingForDebugger();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (ACUtils.class) {
                if (sMainHandler == null) {
                    // Double-checked locking; volatile makes the built handler visible to other
                    // threads.
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            // Runs at once on the main thread and later, in queue order, from any other thread, so
            // callers can't rely on either timing.
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * Posts the runnable with a token so handler.removeCallbacksAndMessages(token) can drop it.
     */
    public static boolean post(Handler handler, Runnable runnable, Object token) {
        return postDelayed(handler, runnable, token, 0);
    }

    public static boolean postDelayed(Handler handler, Runnable runnable, Object token, long delayMillis) {
        if (handler == null || runnable == null) {
            return false;
        }
        // Message.obtain(handler, runnable) makes the runnable the callback, and obj carries the
        // token that removeCallbacksAndMessages(token) matches.
        Message message = Message.obtain(handler, runnable);
        message.obj = token;
        // Negative delays are clamped to 0, so they run like post.
        return handler.sendMessageDelayed(message, Math.max(0, delayMillis));
    }

    public static String getVersionName() {
        Context context = sContext;
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName or a lookup failure answers an empty string, not null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * True in the first process run after the app version changed (or the first run at all).
     * The answer is fixed for the life of the process.
     */
    public static boolean isAppUpdated() {
        if (sAppUpdated == null) {
            synchronized (ACUtils.class) {
                if (sAppUpdated == null) {
                    Context context = sContext;
                    if (context == null) {
                        // Without a context it answers false and caches nothing, so a call made
                        // after init can still compute the real answer.
                        return false;
                    }
                    String current = getVersionName();
                    SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                    String last = sp.getString(KEY_VERSION_NAME, null);
                    // last is null on the very first run, so updated is true; for example last 1.0
                    // and current 1.1 gives true and stores 1.1.
                    boolean updated = !current.equals(last);
                    if (updated) {
                        // Stored at once, so the next process run compares against this version
                        // and answers false unless the version changes again.
                        sp.edit().putString(KEY_VERSION_NAME, current).apply();
                    }
                    sAppUpdated = updated;
                }
            }
        }
        return sAppUpdated;
    }

    // ---------- message queue ----------

    public static MessageQueue getMessageQueue(Looper looper) {
        if (looper == null) {
            return null;
        }
        // Looper.getQueue is public from API 23; older releases read the private mQueue field.
        if (Build.VERSION.SDK_INT >= 23) {
            return looper.getQueue();
        }
        return (MessageQueue) ReflectUtils.getWithoutThrow(Looper.class, "mQueue", looper);
    }

    public static void setAsyncMessage(Message message, boolean async) {
        if (message == null) {
            return;
        }
        // Message.setAsynchronous is public from API 22; earlier releases call it by reflection,
        // and a failure there is ignored.
        if (Build.VERSION.SDK_INT >= 22) {
            message.setAsynchronous(async);
        } else {
            ReflectUtils.invokeWithoutThrow(Message.class, "setAsynchronous", message,
                    new Class<?>[]{boolean.class}, async);
        }
    }

    /**
     * Removes the sync barrier with this token from the main queue. Returns false when no such
     * barrier is queued (the framework then throws, which is caught here).
     */
    public static boolean removeSyncBarrier(int token) {
        MessageQueue queue = getMessageQueue(Looper.getMainLooper());
        if (queue == null) {
            return false;
        }
        // MessageQueue.removeSyncBarrier is hidden, so it is looked up by reflection on each call.
        Method method = ReflectUtils.reflectMethod(MessageQueue.class, "removeSyncBarrier", new Class<?>[]{int.class});
        if (method == null) {
            return false;
        }
        try {
            method.invoke(queue, token);
            return true;
        } catch (Throwable t) {
            ACLog.w("removeSyncBarrier fail, token = " + token + ", " + t.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Puts a sync barrier carrying the given token back into the main queue, due delayMillis from
     * now: a message without target, placed in time order like MessageQueue.postSyncBarrier does.
     */
    public static boolean enqueueBarrierMessage(int token, long delayMillis) {
        MessageQueue queue = getMessageQueue(Looper.getMainLooper());
        if (queue == null) {
            return false;
        }
        try {
            long when = SystemClock.uptimeMillis() + Math.max(0, delayMillis);
            // A barrier is a message with no target handler, and arg1 holds the token that
            // removeSyncBarrier matches.
            Message barrier = Message.obtain();
            barrier.arg1 = token;
            // Without its due time the message can't be placed in order, so a failed write returns
            // false before the queue is touched.
            if (!ReflectUtils.setWithoutThrow(Message.class, "when", barrier, when)) {
                return false;
            }
            // Flags the message as in use, as enqueued messages are; a failure here is ignored.
            ReflectUtils.invokeWithoutThrow(Message.class, "markInUse", barrier);
            // Locks on the queue object, the monitor MessageQueue itself holds while changing its
            // list, so the looper can't change the list during the splice.
            synchronized (queue) {
                Message prev = null;
                Message p = (Message) ReflectUtils.getWithoutThrow(MessageQueue.class, "mMessages", queue);
                while (p != null) {
                    Long pWhen = (Long) ReflectUtils.getWithoutThrow(Message.class, "when", p);
                    // Stops at the first message due strictly later, so the barrier goes after
                    // messages due at the same time; for example when=100 in a list due 50, 100,
                    // 120 lands it between 100 and 120.
                    if (pWhen != null && pWhen > when) {
                        break;
                    }
                    prev = p;
                    p = (Message) ReflectUtils.getWithoutThrow(Message.class, "next", p);
                }
                // Links the barrier to the rest of the list first, then points prev, or the head
                // mMessages when the barrier is earliest, at it.
                ReflectUtils.setWithoutThrow(Message.class, "next", barrier, p);
                if (prev != null) {
                    return ReflectUtils.setWithoutThrow(Message.class, "next", prev, barrier);
                }
                return ReflectUtils.setWithoutThrow(MessageQueue.class, "mMessages", queue, barrier);
            }
        } catch (Throwable t) {
            ACLog.e("enqueueBarrierMessage fail: " + t.getLocalizedMessage(), t);
            return false;
        }
    }

    // ---------- threads and stacks ----------

    public static Thread[] getAllThreads() {
        try {
            ThreadGroup group = Thread.currentThread().getThreadGroup();
            if (group == null) {
                return null;
            }
            while (group.getParent() != null) {
                group = group.getParent();
            }
            // Leaves room over activeCount, which is only an estimate; for example 10 active
            // threads give an array of 36.
            int estimate = group.activeCount() * 2 + 16;
            Thread[] threads = new Thread[estimate];
            int count = group.enumerate(threads, true);
            // enumerate drops threads silently once the array is full, so a full array is retried
            // at double the size until there is spare room.
            while (count >= threads.length) {
                threads = new Thread[threads.length * 2];
                count = group.enumerate(threads, true);
            }
            // Trimmed to the threads actually found.
            return Arrays.copyOf(threads, count);
        } catch (Throwable t) {
            ACLog.e("getAllThreads fail: " + t.getLocalizedMessage(), t);
            return null;
        }
    }

    /**
     * The getter that runs is chosen by AnnotatedThreadStackTraceGetterFactory; a null thread
     * gives null here, while the default getter gives an empty array.
     */
    public static AnnotatedStackTraceElement[] getAnnotatedThreadStack(Thread thread) {
        if (thread == null) {
            return null;
        }
        return AnnotatedThreadStackTraceGetterFactory.getImpl().get(thread);
    }

    public static List<String> getAnnotatedStackTraceList(AnnotatedStackTraceElement[] elements) {
        if (isEmpty(elements)) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<String>();
        for (AnnotatedStackTraceElement element : elements) {
            if (element != null) {
                // Each element may add several strings, and all of them are flattened in stack
                // order.
                list.addAll(element.toStringList());
            }
        }
        return list;
    }

    public static int getStacktraceAggregationKey(AnnotatedStackTraceElement[] elements) {
        return StackTraceAggregationKeyGenerator.getKey(elements);
    }

    /**
     * Compares the first sample of a thread with its current stack: 2 when both are the same,
     * 1 when the current stack still runs inside the first one (all but its top frame are still
     * at the bottom of the stack), 0 when the thread has left it.
     */
    public static int compareStackTrace(AnnotatedStackTraceElement[] first, AnnotatedStackTraceElement[] current) {
        // A null or empty stack on either side counts as left, answering 0.
        if (isEmpty(first) || isEmpty(current)) {
            return 0;
        }
        // Arrays.equals compares whole annotated elements, while the loop below compares only
        // their plain frames.
        if (Arrays.equals(first, current)) {
            return 2;
        }
        // Walks both stacks from the bottom, the outermost call, upward while frames match.
        int i = first.length - 1;
        int j = current.length - 1;
        int common = 0;
        while (i >= 0 && j >= 0 && safeEquals(frameOf(first[i]), frameOf(current[j]))) {
            common++;
            i--;
            j--;
        }
        // For example a first stack of 5 frames and a current one of 7 sharing the bottom 4:
        // common 4 >= 4 gives 1, while sharing only 3 gives 0. A one-frame first stack needs its
        // one frame shared, since common must exceed 0.
        return common >= first.length - 1 && common > 0 ? 1 : 0;
    }

    private static StackTraceElement frameOf(AnnotatedStackTraceElement element) {
        return element == null ? null : element.getStackTraceElement();
    }

    /**
     * Path of class names from the root view down to this view, with ids where set.
     */
    public static String getViewPath(View view) {
        if (view == null) {
            return "";
        }
        List<String> parts = new ArrayList<String>();
        Object current = view;
        // Climbs parents until one is not a View, such as the root's non-View parent or null for a
        // detached view.
        while (current instanceof View) {
            View v = (View) current;
            String part = v.getClass().getName();
            // The id is first added in hex, and the part is replaced by SimpleClassName#entryName
            // when the id resolves to a resource; otherwise the full class name and hex id stay.
            if (v.getId() != View.NO_ID) {
                part = part + "#" + Integer.toHexString(v.getId());
                try {
                    part = v.getClass().getSimpleName() + "#" + v.getResources().getResourceEntryName(v.getId());
                } catch (Throwable ignored) {
                    // not a resource id
                }
            }
            // The child index tells apart siblings of the same class and id; for example a
            // TextView third in its LinearLayout gets [2].
            if (v.getParent() instanceof ViewGroup) {
                part = part + "[" + ((ViewGroup) v.getParent()).indexOfChild(v) + "]";
            }
            parts.add(part);
            ViewParent parent = v.getParent();
            current = parent;
        }
        // Parts are collected leaf first, so they are reversed to print the root first, joined by
        // slashes.
        Collections.reverse(parts);
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    // ---------- values ----------

    public static String toJsonString(Object object) {
        if (object == null) {
            return "";
        }
        // Built lazily without a lock; a race at most builds a second Gson with the same settings.
        if (sGson == null) {
            sGson = new GsonBuilder().disableHtmlEscaping().serializeSpecialFloatingPointValues().create();
        }
        try {
            return sGson.toJson(object);
        } catch (Throwable t) {
            ACLog.e("toJsonString fail: " + t.getLocalizedMessage(), t);
            // On failure it falls back to String.valueOf, so a report still gets some text.
            return String.valueOf(object);
        }
    }

    public static String getSafeString(Object object) {
        if (object == null) {
            return "null";
        }
        try {
            // Object arrays print their elements instead of a type and hash.
            if (object instanceof Object[]) {
                return Arrays.toString((Object[]) object);
            }
            return String.valueOf(object);
        } catch (Throwable t) {
            // A throwing toString falls back to class name @ identity hash.
            return getSafeClassName(object) + "@" + Integer.toHexString(System.identityHashCode(object));
        }
    }

    public static String getSafeClassName(Object object) {
        return object == null ? "null" : object.getClass().getName();
    }

    public static int getSafeHashCode(Object object) {
        if (object == null) {
            return 0;
        }
        if (object instanceof Object[]) {
            return Arrays.hashCode((Object[]) object);
        }
        // StackLockInfo calls its own hashCode directly, without the identity fallback below.
        if (object instanceof StackLockInfo) {
            return object.hashCode();
        }
        try {
            return object.hashCode();
        } catch (Throwable t) {
            // A throwing hashCode falls back to the identity hash, so such objects hash by
            // identity.
            return System.identityHashCode(object);
        }
    }

    public static boolean safeEquals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Object arrays compare element by element, so two stack arrays with equal elements are
        // equal.
        if (a instanceof Object[] && b instanceof Object[]) {
            return Arrays.equals((Object[]) a, (Object[]) b);
        }
        return a.equals(b);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }
}
