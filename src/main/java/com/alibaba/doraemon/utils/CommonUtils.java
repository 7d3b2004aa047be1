/*
 * Static helpers for stack-trace text, string joining, millisecond timestamps, JSON-to-map
 * conversion, device and activity checks, main-thread assertions and a debug file log. Every
 * public method first asks AndroidInstantRuntime whether the $ipChange hook supports its id
 * string; if so, the call goes to ipc$dispatch and that result is returned instead of running the
 * body. The only shared mutable state is sfileLogger, which printDebugLogToFile creates on first
 * use and flushDebugLogToFile later flushes. The thread checks and printStackTrace act differently
 * when Doraemon's running mode is MODE_RELEASE.
 */
package com.alibaba.doraemon.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.log.FileLogger;
import com.alibaba.doraemon.performance.CalendarProxy;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App功能性工具类
 */
public class CommonUtils {
    /**
     * Hook consulted at the top of every method; while it is null or does not support a method's
     * id, the method's own body runs.
     */
    private static transient IpChange $ipChange;
    /**
     * Compared against Build.BRAND only after that value is trimmed and lowercased, so it must
     * stay in lowercase.
     */
    private static final String HUAWEI_BRAND = "huawei";

    /**
     * Created lazily under the CommonUtils class lock in printDebugLogToFile and null until then.
     */
    private static FileLogger sfileLogger;

    public static void flushDebugLogToFile() {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "14919")) {
            $ipChange.ipc$dispatch("14919", new Object[0]);
            return;
        }
        // If nothing has been logged yet there is no logger, and the flush is skipped.
        if (sfileLogger != null) {
            sfileLogger.syncforceFlush();
        }
    }

    /**
     * 获取全部的堆栈信息
     *
     * @return
     */
    public static String getAllStackMsg() {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "14930")) {
            return (String) $ipChange.ipc$dispatch("14930", new Object[0]);
        }
        DDStringBuilder strBuilder = DDStringBuilderProxy.getDDStringBuilder();
        Map<Thread, StackTraceElement[]> stackTraceMap = Thread.getAllStackTraces();
        if (stackTraceMap != null && stackTraceMap.size() > 0) {
            // Thread names are not written: each thread contributes only its frames, one per line,
            // then three line breaks as a separator, even when it has no frames.
            for (Map.Entry<Thread, StackTraceElement[]> entry : stackTraceMap.entrySet()) {
                StackTraceElement[] traces = entry.getValue();
                if (traces != null && traces.length > 0) {
                    for (StackTraceElement stackTraceElement : traces) {
                        strBuilder.append(stackTraceElement.toString()).append("\n");
                    }
                }
                strBuilder.append("\n\n\n");
            }
        }
        return strBuilder.toString();
    }

    /**
     * 拼接字符串
     *
     * @param objects
     * @return
     */
    public static String getAppendString(Object... objects) {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "14981")) {
            return (String) $ipChange.ipc$dispatch("14981", new Object[]{objects});
        }
        DDStringBuilder strbuilder = DDStringBuilderProxy.getDDStringBuilder();
        // A null or empty argument array gives an empty string; null elements go to append as they
        // are.
        if (objects != null && objects.length > 0) {
            for (Object str : objects) {
                strbuilder.append(str);
            }
        }
        return strbuilder.toString();
    }

    /**
     * 将毫秒时间转换为"yyyy-MM-dd HH:mm:ss.###"的字符串表示形式<br />
     * 精确到毫秒.
     *
     * @param millis 毫秒数
     * @return "yyyy-MM-dd HH:mm:ss.###"的字符串表示形式
     */
    public static String getDateWithMillis(long millis) {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15026")) {
            return (String) $ipChange.ipc$dispatch("15026", new Object[]{Long.valueOf(millis)});
        }
        // The Calendar comes from CalendarProxy when it supplies one; otherwise a default-locale
        // Calendar in the default time zone is used.
        Calendar c = CalendarProxy.getCalendar();
        if (c == null) {
            c = Calendar.getInstance(Locale.getDefault());
        }
        c.setTimeInMillis(millis);
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();

        sb.append(c.get(Calendar.YEAR));
        sb.append("-");
        // Calendar.MONTH counts from 0, so January (0) becomes 1 and is printed as "01".
        int month = (c.get(Calendar.MONTH) + 1);
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);
        sb.append("-");
        int day = (c.get(Calendar.DATE));
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        sb.append(" ");

        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");

        int minute = c.get(Calendar.MINUTE);
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");

        int second = c.get(Calendar.SECOND);
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        sb.append(".");

        // Milliseconds are padded to three digits by two separate checks: 7 passes both and prints
        // "007", 45 passes only the first and prints "045", and 123 passes neither.
        int milli = c.get(Calendar.MILLISECOND);
        if (milli < 100) {
            sb.append("0");
        }
        if (milli < 10) {
            sb.append("0");
        }
        sb.append(milli);

        return sb.toString();
    }

    /**
     * 获取异常的堆栈信息
     *
     * @param exception
     * @return
     */
    public static String getStackMsg(Exception exception) {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15051")) {
            return (String) $ipChange.ipc$dispatch("15051", new Object[]{exception});
        }
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        // Used whenever the argument's static type is Exception; the Throwable overload below is
        // picked for other Throwables and adds a "getStackMsg=>" prefix.
        StackTraceElement[] StackArray = exception.getStackTrace();
        // An empty trace gives an empty string and the message is dropped too; otherwise the
        // message and every frame sit on one line, each followed by two spaces.
        if (StackArray != null && StackArray.length > 0) {
            builder.append(exception.getMessage()).append("  ");
            for (int i = 0; i < StackArray.length; i++) {
                builder.append(StackArray[i].toString()).append("  ");
            }
        }
        return builder.toString();
    }

    /**
     * 检测Activity还处于活动状态
     *
     * @param context
     * @return
     */
    public static boolean isActivityActive(Context context) {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15124")) {
            return ((Boolean) $ipChange.ipc$dispatch("15124", new Object[]{context})).booleanValue();
        }
        // Despite its name, isActive holds the finishing-or-destroyed state, which is why the
        // result is negated at the end.
        boolean isActive = false;
        // A null or non-Activity context falls to the else branch, sets isActive to true, and so
        // makes the method return false.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            //4.2以上的系统多了一个isDestroyed方法
            if (Build.VERSION.SDK_INT < 17) {
                isActive = activity.isFinishing();
            } else {
                // From API 17 an Activity counts as gone if it is destroyed or finishing, so a
                // destroyed but not finishing Activity gives false.
                isActive = activity.isDestroyed() || activity.isFinishing();
            }
        } else {
            isActive = true;
        }
        return !isActive;
    }

    /**
     * 判断是否为华为手机
     *
     * @return true是华为手机，false不是华为手机
     */
    public static boolean isHuaweiBrand() {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15172")) {
            return ((Boolean) $ipChange.ipc$dispatch("15172", new Object[0])).booleanValue();
        }
        String brand = Build.BRAND;
        // Brands such as "HUAWEI" or " Huawei " match after trimming and lowercasing; any other
        // brand or a null BRAND gives false.
        return brand != null && HUAWEI_BRAND.equals(brand.trim().toLowerCase());
    }

    /**
     * json转Map
     *
     * @param json
     * @return
     */
    public static Map<String, String> json2Map(String json) {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15179")) {
            return (Map) $ipChange.ipc$dispatch("15179", new Object[]{json});
        }
        Map<String, String> map = new HashMap<String, String>();
        // Null or empty input returns an empty map without parsing.
        if (!TextUtils.isEmpty(json)) {
            try {
                // Malformed JSON throws here before any key is copied, so the stack trace is
                // printed and the empty map is returned.
                JSONObject obj = new JSONObject(json);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each value is read through optString, so numbers, booleans and nested
                    // objects are stored as their string form.
                    map.put(key, obj.optString(key, null));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Map转json
     *
     * @param map
     * @return
     */
    public static String map2JSONString(Map<String, String> map) {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15211")) {
            return (String) $ipChange.ipc$dispatch("15211", new Object[]{map});
        }
        String json = null;
        try {
            // A null map is not checked and fails on this line rather than returning null.
            Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            JSONObject obj = new JSONObject();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (entry != null) {
                    // JSONObject.put throws JSONException for a null key, which ends the loop and
                    // makes the method return null instead of partial JSON.
                    obj.put(entry.getKey(), entry.getValue());
                }
            }
            json = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void printDebugLogToFile(String message) {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15288")) {
            $ipChange.ipc$dispatch("15288", new Object[]{message});
            return;
        }
        // The class lock makes sure only one FileLogger is ever built when several threads log at
        // once.
        synchronized (CommonUtils.class) {
        if (sfileLogger == null) {
            // The Executor given to FileLogger starts a new thread named "common-util-printlog"
            // for each command, and that thread only hands the command to one shared single-thread
            // executor, so commands run one at a time, in the order their starter threads reach
            // it.
            sfileLogger = new FileLogger(new Executor() {
                private static transient IpChange $ipChange;
                ExecutorService singleThreadExecutor;

                {
                    // Created once per anonymous Executor, which is built only once because
                    // sfileLogger is assigned only while still null.
                    singleThreadExecutor = Executors.newSingleThreadExecutor();
                }

                public void execute(final Runnable command) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "11736")) {
                        change.ipc$dispatch("11736", new Object[]{this, command});
                        return;
                    }
                    new Thread(new Runnable() {
                        private static transient IpChange $ipChange;

                        public void run() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "14879")) {
                                change.ipc$dispatch("14879", new Object[]{this});
                                return;
                            }
                            singleThreadExecutor.submit(command);
                        }
                    }, "common-util-printlog").start();
                }
            }, "doraemon", "thread", Doraemon.getContext());
        }
        }
        // Runs outside the lock; if the logger reports it is closed, the stack trace is printed
        // and the message is dropped without retry.
        try {
            sfileLogger.log(message);
        } catch (FileLogger.FLClosedException e) {
            e.printStackTrace();
        }
    }

    public static void printStackTrace(String tag, Throwable e) {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15314")) {
            $ipChange.ipc$dispatch("15314", new Object[]{tag, e});
            return;
        }
        // The trace goes to standard error only outside release mode, but the error log line below
        // is written in every mode.
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            e.printStackTrace();
        }
        // The argument is a Throwable, so the Throwable overload runs and the logged text starts
        // with "getStackMsg=>".
        DoraemonLog.outLogError(tag, getStackMsg(e));
    }

    /**
     * 主线程调用时抛出异常
     */
    public static void throwExceptionIfInMainThread() {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15328")) {
            $ipChange.ipc$dispatch("15328", new Object[0]);
            return;
        }
        // The current thread is compared with the main Looper's thread by id, not by reference.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            throw new RuntimeException("Please don't call this method in Main Thread");
        }
    }

    /**
     * 主线程中调用抛出异常，debug模式有效，release模式无效
     */
    public static void throwExceptionIfInMainThreadNoneRelease() {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15333")) {
            $ipChange.ipc$dispatch("15333", new Object[0]);
            return;
        }
        // In release mode this returns without checking, so main-thread calls pass silently.
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            throwExceptionIfInMainThread();
        }
    }

    /**
     * 非主线程调用时抛出异常
     */
    public static void throwExceptionNotMainThread() {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15370")) {
            $ipChange.ipc$dispatch("15370", new Object[0]);
            return;
        }
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new RuntimeException("Please call this method in Main Thread");
        }
    }

    /**
     * 非主线程中调用抛出异常，debug模式有效，release模式无效
     */
    public static void throwExceptionNotMainThreadNoneRelease() {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15375")) {
            $ipChange.ipc$dispatch("15375", new Object[0]);
            return;
        }
        // In release mode this returns without checking, so calls from background threads pass
        // silently.
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            throwExceptionNotMainThread();
        }
    }

    /**
     * 获取线程的堆栈信息
     *
     * @param thread
     * @return
     */
    public static String getStackMsg(Thread thread) {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15089")) {
            return (String) $ipChange.ipc$dispatch("15089", new Object[]{thread});
        }
        // Takes a snapshot of all live threads and looks up only the given one; a thread that is
        // not alive or has no frames gives an empty string.
        Map<Thread, StackTraceElement[]> stackMap = Thread.getAllStackTraces();
        StackTraceElement[] StackArray = stackMap.get(thread);
        String contentString = "";
        if (StackArray != null && StackArray.length > 0) {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            for (int i = 0; i < StackArray.length; i++) {
                // Unlike the exception overloads, frames are separated by line breaks and no
                // message header is added.
                builder.append(StackArray[i].toString()).append("\n");
            }
            contentString = builder.toString();
        }
        return contentString;
    }

    /**
     * 获取异常的堆栈信息
     *
     * @param exception
     * @return
     */
    public static String getStackMsg(Throwable exception) {
        IpChange $ipChange = CommonUtils.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "15110")) {
            return (String) $ipChange.ipc$dispatch("15110", new Object[]{exception});
        }
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        StackTraceElement[] StackArray = exception.getStackTrace();
        // An empty trace gives an empty string and the message is left out as well.
        if (StackArray != null && StackArray.length > 0) {
            builder.append("getStackMsg=>  " + exception.getMessage()).append("  ");
            for (int i = 0; i < StackArray.length; i++) {
                builder.append(StackArray[i].toString()).append("  ");
            }
        }
        return builder.toString();
    }
}
