/*
 * Sends heart events through Seer.getTracker().heart that mark a module's start, its ongoing
 * presence and its end, each tagged with the caller's heartId. online and end take a start time on
 * the SystemClock.uptimeMillis() clock and subtract it from the current uptime to get the
 * duration, while start always sends duration 0. Every event also carries the wall-clock time set
 * in createHeartEvent, and an optional biz map is attached only when it is non-empty.
 */
package com.alibaba.android.uc.base.stastistic.seer;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.HeartEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class SeerHeartHelper {
    private static transient IpChange $ipChange;

    /**
     * Overloads without a map pass null as biz to the full versions.
     */
    public static void end(String heartId, long startUptime) {
        if (AndroidInstantRuntime.support($ipChange, "37106")) {
            $ipChange.ipc$dispatch("37106", new Object[]{heartId, startUptime});
            return;
        }

        end(heartId, startUptime, null);
    }

    public static void online(String heartId, long startUptime) {
        if (AndroidInstantRuntime.support($ipChange, "37128")) {
            $ipChange.ipc$dispatch("37128", new Object[]{heartId, startUptime});
            return;
        }

        online(heartId, startUptime, null);
    }

    public static void start(String heartId) {
        if (AndroidInstantRuntime.support($ipChange, "37148")) {
            $ipChange.ipc$dispatch("37148", new Object[]{heartId});
            return;
        }

        start(heartId, null);
    }

    /**
     * startUptime must be a SystemClock.uptimeMillis() reading, because it is subtracted from the
     * current uptime; for example, start 10000 and now 13500 give a duration of 3500 ms. The long
     * difference is cast to int, so spans beyond 2147483647 ms (about 24.8 days) wrap around.
     */
    public static void end(String heartId, long startUptime, @Nullable Map<String, String> biz) {
        if (AndroidInstantRuntime.support($ipChange, "37117")) {
            $ipChange.ipc$dispatch("37117", new Object[]{heartId, startUptime, biz});
            return;
        }

        long endUptime = SystemClock.uptimeMillis();
        int duration = (int) (endUptime - startUptime);

        HeartEvent event = createHeartEvent(heartId).setState(State.END).setDuration(duration);
        if (CollectionUtil.isNotEmpty(biz)) {
            event.setBizArgs(biz);
        }
        Seer.getTracker().heart(event);
    }

    public static void online(String heartId, long startUptime, @Nullable Map<String, String> biz) {
        if (AndroidInstantRuntime.support($ipChange, "37137")) {
            $ipChange.ipc$dispatch("37137", new Object[]{heartId, startUptime, biz});
            return;
        }

        long endUptime = SystemClock.uptimeMillis();
        int duration = (int) (endUptime - startUptime);

        HeartEvent event = createHeartEvent(heartId).setState(State.ONLINE).setDuration(duration);
        if (CollectionUtil.isNotEmpty(biz)) {
            event.setBizArgs(biz);
        }
        Seer.getTracker().heart(event);
    }

    /**
     * Takes no start time; the caller keeps its own uptimeMillis() reading to pass to online or
     * end later.
     */
    public static void start(String heartId, @Nullable Map<String, String> biz) {
        if (AndroidInstantRuntime.support($ipChange, "37171")) {
            $ipChange.ipc$dispatch("37171", new Object[]{heartId, biz});
            return;
        }

        HeartEvent event = createHeartEvent(heartId).setState(State.START).setDuration(0);
        if (CollectionUtil.isNotEmpty(biz)) {
            event.setBizArgs(biz);
        }
        Seer.getTracker().heart(event);
    }

    /**
     * endTime comes from System.currentTimeMillis(), the wall clock, while durations use uptime,
     * so the two values are on different clocks and cannot be compared.
     */
    private static HeartEvent createHeartEvent(String heartId) {
        if (AndroidInstantRuntime.support($ipChange, "37085")) {
            return (HeartEvent) $ipChange.ipc$dispatch("37085", new Object[]{heartId});
        }


        long endTime = System.currentTimeMillis();
        return new HeartEvent().setEndTime(endTime).setHeartId(heartId);
    }

    /**
     * Source-retained int constants for setState; no annotation remains at runtime, so nothing
     * checks that only 1, 2 or 3 is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        /** 模块开始 */
        int START = 1;

        /** 模块在线 */
        int ONLINE = 2;

        /** 模块结束 */
        int END = 3;
    }
}
