/*
 * Records named timelines of events, each stamped with the milliseconds since the timeline
 * started, plus free-form key/value properties. get() hands out one shared instance per name from
 * one of two static registries, chosen by the threadSafe flag. Thread-safe instances guard every
 * read and write with their own lock, while plain instances and their registry use no locking.
 * Events and properties are recorded only between start() and stop(); output renders them as a log
 * line or copies them into Properties. stop() discards them, and close() also drops the instance
 * from its registry, so the next get() builds a new one.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class TimelineLog {
    /**
     * One recorded event; occur stores eventName in lower case.
     */
    private static class Occurrence {
        String eventName;
        long elapsedMs;
        String threadName;

        void putInto(Properties props) {
            // Keyed by event name, so when an event occurred more than once, the last occurrence
            // written in list order wins.
            props.setProperty(eventName, String.valueOf(elapsedMs));
        }

        @NonNull
        @Override
        public String toString() {
            // Renders, for example, "[main]load-120" for event "load" recorded on thread main at
            // 120 ms.
            return "[" + threadName + "]" + eventName + "-" + elapsedMs;
        }
    }

    /**
     * Registries keyed by exact name; the same name can exist once in each, as two separate
     * instances.
     */
    private final static HashMap<String, TimelineLog> plainLogs = new HashMap<>();

    private final static HashMap<String, TimelineLog> syncLogs = new HashMap<>();
    /**
     * stop clears props and occurrences; the running state of tick gates every recording method.
     */
    private Properties props = new Properties();
    private List<Occurrence> occurrences = new LinkedList<>();
    private final Object lock = new Object();
    private TimeUtil.ElapsedTick tick = new TimeUtil.ElapsedTick();
    private final String name;

    private final boolean threadSafe;

    private TimelineLog(String name, boolean threadSafe) {
        AssertEx.logic(StrUtil.isValidStr(name));
        this.name = name;
        this.threadSafe = threadSafe;
    }

    private static void unregister(String name, boolean threadSafe) {
        if (threadSafe) {
            synchronized (syncLogs) {
                syncLogs.remove(name);
            }
        } else {
            plainLogs.remove(name);
        }
    }

    private String timelineTag() {
        return LogEx.tag("TimelineLog", this);
    }

    /**
     * Returns the registered instance for name, creating and registering one if absent; the
     * assertion checks that the instance came from the registry matching the flag.
     */
    public static TimelineLog get(String name, boolean threadSafe) {
        TimelineLog ret;

        if (threadSafe) {
            synchronized (syncLogs) {
                if (syncLogs.containsKey(name)) {
                    ret = syncLogs.get(name);
                } else {
                    ret = new TimelineLog(name, true);
                    syncLogs.put(name, ret);
                }
                AssertEx.logic(ret.threadSafe);
            }
        } else {
            if (plainLogs.containsKey(name)) {
                ret = plainLogs.get(name);
            } else {
                ret = new TimelineLog(name, false);
                plainLogs.put(name, ret);
            }
            AssertEx.logic(!ret.threadSafe);
        }

        return ret;
    }

    /**
     * Does nothing when not started; returns this so calls can be chained, as with occur.
     */
    public TimelineLog addProp(String key, String val) {
        if (this.threadSafe) {
            synchronized (lock) {
                if (tick.isStarted()) {
                    PropUtil.safePutProp(props, key, val);
                }
            }
        } else {
            if (tick.isStarted()) {
                PropUtil.safePutProp(props, key, val);
            }
        }

        return this;
    }

    /**
     * After close, get() with the same name and flag returns a new, unstarted instance; existing
     * references to this one stay usable but unregistered.
     */
    public void close() {
        stop();
        unregister(name, threadSafe);
    }


    public long elapsedMilliseconds() {
        // -1 signals that the timeline is not started, which keeps callers away from the assertion
        // inside ElapsedTick.
        long ret = -1;
        if (this.threadSafe) {
            synchronized (lock) {
                if (tick.isStarted()) {
                    ret = tick.elapsedMilliseconds();
                }
            }
        } else {
            if (tick.isStarted()) {
                ret = tick.elapsedMilliseconds();
            }
        }

        return ret;
    }

    public long elapsedSeconds() {
        long ret = -1;
        if (this.threadSafe) {
            synchronized (lock) {
                if (tick.isStarted()) {
                    ret = tick.elapsedSeconds();
                }
            }
        } else {
            if (tick.isStarted()) {
                ret = tick.elapsedSeconds();
            }
        }

        return ret;
    }

    /**
     * Matches case-insensitively against the lower-cased stored names, so "Load" finds an event
     * recorded as "LOAD"; after stop the list is empty and this returns false.
     */
    public boolean isOccured(String eventName) {
        AssertEx.logic(StrUtil.isValidStr(eventName));
        boolean ret = false;
        if (this.threadSafe) {
            synchronized (lock) {
                for (Occurrence occurrence : occurrences) {
                    if (eventName.equalsIgnoreCase(occurrence.eventName)) {
                        ret = true;
                        break;
                    }
                }
            }
        } else {
            for (Occurrence occurrence : occurrences) {
                if (eventName.equalsIgnoreCase(occurrence.eventName)) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }


    public boolean isStarted() {
        boolean ret;
        if (this.threadSafe) {
            synchronized (lock) {
                ret = tick.isStarted();
            }
        } else {
            ret = tick.isStarted();
        }

        return ret;
    }

    /**
     * Ignored when not started; each call appends, so repeating an event name keeps every
     * occurrence in order.
     */
    public TimelineLog occur(String eventName) {
        AssertEx.logic(StrUtil.isValidStr(eventName));
        if (this.threadSafe) {
            synchronized (lock) {
                if (tick.isStarted()) {
                    if (LogEx.need(LogExDef.LogLvl.INFO)) {
                        LogEx.i(timelineTag(), "occur: " + eventName);
                    }
                    Occurrence item = new Occurrence();
                    item.threadName = Thread.currentThread().getName();
                    item.eventName = eventName.toLowerCase();
                    item.elapsedMs = tick.elapsedMilliseconds();
                    occurrences.add(item);
                }
            }
        } else {
            if (tick.isStarted()) {
                if (LogEx.need(LogExDef.LogLvl.INFO)) {
                    LogEx.i(timelineTag(), "occur: " + eventName);
                }
                Occurrence item = new Occurrence();
                item.threadName = Thread.currentThread().getName();
                item.eventName = eventName.toLowerCase();
                item.elapsedMs = tick.elapsedMilliseconds();
                occurrences.add(item);
            }
        }

        return this;
    }

    /**
     * Builds "name: " followed by the occurrences joined with "; " and then the properties
     * description if there is one, or "name: NOT_START" when not started. The text is logged only
     * when the given level is enabled, and it is returned either way.
     */
    @SuppressWarnings("UnusedReturnValue")
    public String output(@Nullable LogExDef.LogLvl logLvl) {

        StringBuilder sb = new StringBuilder();


        String prefix;

        if (this.threadSafe) {
            synchronized (lock) {
                // Stays null when not started, which selects the NOT_START text below.
                List<String> itemStr = null;
                if (tick.isStarted()) {
                    itemStr = new LinkedList<>();

                    for (Occurrence item : occurrences) {
                        itemStr.add(item.toString());
                    }
                }
                prefix = this.name;
                sb.append(prefix);
                sb.append(": ");

                if (null != itemStr) {
                    sb.append(TextUtils.join("; ", itemStr));

                    if (!props.isEmpty()) {
                        sb.append(PropUtil.desc(props));
                    }

                } else {
                    sb.append("NOT_START");
                }
            }
        } else {

            List<String> itemStr = null;
            if (tick.isStarted()) {
                itemStr = new LinkedList<>();

                for (Occurrence item : occurrences) {
                    itemStr.add(item.toString());
                }
            }
            prefix = this.name;
            sb.append(prefix);
            sb.append(": ");

            if (null != itemStr) {
                sb.append(TextUtils.join("; ", itemStr));

                if (!props.isEmpty()) {
                    sb.append(PropUtil.desc(props));
                }

            } else {
                sb.append("NOT_START");
            }
        }


        String timelineStr = sb.toString();

        if (LogEx.need(logLvl)) {
            LogEx.log(logLvl, timelineTag(), "output timeline log for " + timelineStr);
        }

        return timelineStr;
    }

    /**
     * Calling start on a running timeline moves its zero point to now but keeps earlier
     * occurrences and props, whose elapsed values still refer to the old start.
     */
    public void start() {
        if (LogEx.need(LogExDef.LogLvl.INFO)) {
            LogEx.i(timelineTag(), "hit, name: " + this.name);
        }

        if (this.threadSafe) {
            synchronized (lock) {
                tick.start();
            }

        } else {
            tick.start();
        }
    }

    /**
     * Only a running timeline is reset; stop on an unstarted one does nothing, and it does not log
     * either.
     */
    public void stop() {
        if (this.threadSafe) {
            synchronized (lock) {
                if (tick.isStarted()) {
                    if (LogEx.need(LogExDef.LogLvl.INFO)) {
                        LogEx.i(timelineTag(), "hit, name: " + this.name);
                    }
                    occurrences.clear();
                    props.clear();
                    tick.stop();
                }
            }

        } else {
            if (tick.isStarted()) {
                if (LogEx.need(LogExDef.LogLvl.INFO)) {
                    LogEx.i(timelineTag(), "hit, name: " + this.name);
                }
                occurrences.clear();
                props.clear();
                tick.stop();
            }
        }
    }

    /**
     * Writes each occurrence into the caller's props and returns that same object; nothing is
     * added when not started.
     */
    public Properties output(Properties props) {
        AssertEx.logic(null != props);
        if (this.threadSafe) {
            synchronized (lock) {
                if (tick.isStarted()) {
                    for (Occurrence item : occurrences) {
                        item.putInto(props);
                    }
                }
            }

        } else {
            if (tick.isStarted()) {
                for (Occurrence item : occurrences) {
                    item.putInto(props);
                }
            }
        }

        return props;
    }
}
