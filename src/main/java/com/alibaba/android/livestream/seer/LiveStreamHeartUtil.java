/*
 * Sends heartbeat events for a live-stream viewing session through the Seer tracker. setLiveInfo
 * and setPlayUrl fill one static HeartInfo. start opens a session with a new heart id and a
 * state-1 event, then schedules a Timer on the main looper. Each tick sends a state-2 event and
 * reschedules itself, and stop or clearInfo send a state-3 event and clear the id. A non-null
 * heartId marks a running session: the heart senders and the tick chain all stop when it is null,
 * and each event reports the time since the previous one as its duration.
 */
package com.alibaba.android.livestream.seer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.HeartEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 心跳逻辑工具
 */
public class LiveStreamHeartUtil {
    private static transient IpChange $ipChange;

    /**
     * Shared by all methods; created by setLiveInfo and discarded by clearInfo. heartId and
     * lastHeartUptime track the current session, and the other fields are channel data copied into
     * every event.
     */
    private static HeartInfo heartInfo;

    private static void sendEndHeart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28499")) {
            ipChange.ipc$dispatch("28499", new Object[0]);
            return;
        }
        if (heartInfo == null || heartInfo.heartId == null) {
            return;
        }
        Map<String, String> params = buildParams();
        // The end event is sent before the id is cleared, since sendHeart drops events when
        // heartId is null.
        sendHeart(3, params);
        // Clearing the id stops the tick chain at its next run, and zeroing the uptime makes the
        // next start report a duration of 0.
        heartInfo.heartId = null;
        heartInfo.lastHeartUptime = 0L;
    }

    private static void sendRunningHeart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28517")) {
            ipChange.ipc$dispatch("28517", new Object[0]);
            return;
        }
        if (heartInfo == null || heartInfo.heartId == null) {
            return;
        }
        Map<String, String> params = buildParams();
        sendHeart(2, params);
        // Recorded after sending so the next event measures the gap from this one.
        heartInfo.lastHeartUptime = SystemClock.uptimeMillis();
    }

    public static void clearInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28482")) {
            ipChange.ipc$dispatch("28482", new Object[0]);
            return;
        }
        // An open session is closed with an end event first. The timer is not stopped here, but
        // its next tick finds no info and does not reschedule.
        if (heartInfo != null) {
            if (heartInfo.heartId != null) {
                sendEndHeart();
            }
        }
        heartInfo = null;
    }

    private static void startHeart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28528")) {
            ipChange.ipc$dispatch("28528", new Object[0]);
            return;
        }
        if (heartInfo == null) {
            return;
        }
        // A new id is made per start from a random UUID, an underscore and the epoch millis.
        // Calling start during a session begins a new id without an end event for the old one.
        heartInfo.heartId = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
        heartInfo.startTime = System.currentTimeMillis();
        Map<String, String> params = buildParams();
        // lastHeartUptime is normally 0 here, either on fresh info or after an end, so the start
        // event's duration is 0.
        sendHeart(1, params);
        heartInfo.lastHeartUptime = SystemClock.uptimeMillis();
    }

    private static Map<String, String> buildParams() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28543")) {
            return (Map<String, String>) ipChange.ipc$dispatch("28543", new Object[0]);
        } else {
            Map<String, String> params = new HashMap<>();
            if (heartInfo == null) {
                return params;
            }
            params.put("live_id", heartInfo.liveId);
            params.put("live_title", heartInfo.title);
            params.put("im_group_id", heartInfo.imGroupId);
            params.put("host_id", heartInfo.hostId);
            params.put("ums_url", heartInfo.umsUrl);
            // start_time is 0 until start has run, since it is a default long.
            params.put("start_time", String.valueOf(heartInfo.startTime));
            return params;
        }
    }

    /**
     * Package-level entry used by the timer's task; it only delegates.
     */
    static void onTick() {
        heartbeat();
    }

    private static void heartbeat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28566")) {
            ipChange.ipc$dispatch("28566", new Object[0]);
            return;
        }
        if (heartInfo == null) {
            return;
        }
        if (heartInfo.heartId == null) {
            return;
        }
        // Rescheduling happens only after a running heart, so a cleared id or info ends the chain.
        sendRunningHeart();
        timer.work();
    }

    // state: 1 = start, 2 = running, 3 = end
    private static void sendHeart(int state, Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28626")) {
            ipChange.ipc$dispatch("28626", new Object[]{state, params});
            return;
        }
        if (heartInfo == null) {
            return;
        }
        if (heartInfo.heartId == null) {
            return;
        }
        HeartEvent heartEvent = new HeartEvent();
        // Duration is the uptime gap since the last event: for example, a last event at 100000 ms
        // and now at 160000 ms gives 60000. A zero last uptime gives 0, and a negative gap or one
        // above Integer.MAX_VALUE is reported as 0 rather than overflowing the int cast.
        long delta = heartInfo.lastHeartUptime > 0L ? (SystemClock.uptimeMillis() - heartInfo.lastHeartUptime) : 0L;
        int duration = delta >= 0L && delta <= 2147483647L ? (int) delta : 0;
        heartEvent.setState(state);
        heartEvent.setHeartId(heartInfo.heartId);
        heartEvent.setDuration(duration);
        // End time is wall-clock millis, while duration uses uptime, which is unaffected by
        // wall-clock adjustments.
        heartEvent.setEndTime(System.currentTimeMillis());
        heartEvent.setBizArgs(params);
        Seer.getTracker().heart(heartEvent);
    }

    public static void setLiveInfo(LiveChannelInfoObject info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28570")) {
            ipChange.ipc$dispatch("28570", new Object[]{info});
            return;
        }
        if (info == null) {
            return;
        }
        // Existing info is updated in place, so a running heartId, its start time and the play URL
        // are kept across calls.
        if (heartInfo == null) {
            heartInfo = new HeartInfo();
        }
        heartInfo.liveId = info.channelId;
        heartInfo.title = info.title;
        heartInfo.imGroupId = info.cid;
        heartInfo.hostId = String.valueOf(info.creator);
    }

    public static void setPlayUrl(String umsUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28585")) {
            ipChange.ipc$dispatch("28585", new Object[]{umsUrl});
            return;
        }
        // A URL set before setLiveInfo is discarded.
        if (heartInfo == null) {
            return;
        }
        heartInfo.umsUrl = umsUrl;
    }

    public static void start() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28610")) {
            ipChange.ipc$dispatch("28610", new Object[0]);
            return;
        }
        // If setLiveInfo has not run, no start event is sent, yet the timer is still armed; its
        // first tick finds no info and ends there.
        startHeart();
        // The interval comes from the heartbeat_interval key of st_group_live in AguaEntry,
        // defaulting to 60000 ms. It is written before work so the first tick uses it.
        long interval = AguaEntry.getInstance().getDictValue("st_group_live", "heartbeat_interval", 60000L).longValue();
        timer.intervalMs = interval;
        timer.work();
    }

    public static void stop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28618")) {
            ipChange.ipc$dispatch("28618", new Object[0]);
            return;
        }
        // The end event is sent first, then the pending tick is removed; info stays, so start can
        // open a new session.
        sendEndHeart();
        timer.stop();
    }


    private static class HeartInfo {
        String liveId;
        String title;
        String imGroupId;
        String hostId;
        String umsUrl;
        String heartId;
        long startTime;
        long lastHeartUptime;
    }

    private static final LiveStreamHeartUtil.Timer timer = new LiveStreamHeartUtil.Timer();

    /**
     * Drives the ticks with a Handler on the main looper, so onTick and every heart sent from it
     * run on the main thread.
     */
    public static class Timer {
        private static transient IpChange $ipChange;
        /**
         * Read at each work call; start overwrites it before scheduling.
         */
        private long intervalMs = 60000;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable tickTask = new Runnable() {
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "28404")) {
                    ipChange.ipc$dispatch("28404", new Object[]{this});
                    return;
                }
                onTick();
            }
        };

        private Timer() {
        }

        public void stop() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "28423")) {
                ipChange.ipc$dispatch("28423", new Object[]{this});
                return;
            }
            handler.removeCallbacks(tickTask);
        }
        public void work() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "28445")) {
                ipChange.ipc$dispatch("28445", new Object[]{this});
                return;
            }
            // Removing before posting keeps at most one pending tick, so calling work twice does
            // not double the heartbeat rate.
            handler.removeCallbacks(tickTask);
            handler.postDelayed(tickTask, intervalMs);
        }
    }
}
