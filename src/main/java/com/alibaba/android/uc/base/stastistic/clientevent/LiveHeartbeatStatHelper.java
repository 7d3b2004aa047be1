/*
 * Tracks one live-stream viewing session at a time. It reports the session both as client event 59
 * and through SeerHeartHelper's start, online and end calls. Starting records the session, sends
 * status 0 and schedules a repeating runnable on heartbeatHandler. Each run reports the time since
 * the previous run as status 1, resets startTime and reschedules itself. Stopping cancels the
 * runnable, sends a final status 1 for the remaining time, ends the Seer session and clears
 * currentItem, which both the runnable and the public methods read.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.stastistic.seer.SeerHeartHelper;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.os.HandlerEx;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class LiveHeartbeatStatHelper extends AbsStatHelper {

    /**
     * Created once in the constructor; it runs heartbeatRunnable after each delay.
     */
    private HandlerEx heartbeatHandler;
    /**
     * Defaults to one minute. Each start may replace it with a positive remote value, and that
     * value is kept for later sessions.
     */
    private int heartbeatIntervalMs = 60000;
    /**
     * Null when no session is active; the tick and stop methods return early in that case.
     */
    private HeartbeatItem currentItem;
    private ThreadManager.RunnableEx heartbeatRunnable = new ThreadManager.RunnableEx() {
        @Override
        public void run() {
            sendHeartbeat();
        }
    };

    public LiveHeartbeatStatHelper(IClientEventUploader uploader, WebToVideoReadIdHelper readIdHelper) {
        super(uploader, readIdHelper);
        heartbeatHandler = new HandlerEx("live_heart_beat");
    }

    /**
     * Returns null with no session. NoNullStringHasMap stores a null title or group id as "".
     */
    @Nullable
    private Map<String, String> buildStatParams() {
        if (currentItem == null) {
            return null;
        }
        Map<String, String> statParams = new NoNullStringHasMap();
        statParams.put("content_id", currentItem.itemId);
        statParams.put("content_title", currentItem.title);
        statParams.put("content_type", String.valueOf(currentItem.itemType));
        statParams.put("clarity_type", String.valueOf(currentItem.definitionType));
        statParams.put("group_id",currentItem.groupId);
        return statParams;
    }

    /**
     * A non-numeric value reports through AssertUtil.fail and leaves intervalMs at -1. Zero or
     * negative values are ignored too, so the previous interval stays. For example, "30000" sets
     * 30 s.
     */
    private void loadHeartbeatInterval() {
        String value = AguaEntry.getInstance().getValue("feeds_live_heartbeat_interval");
        if (StringUtil.isEmpty(value)) {
            return;
        }
        int intervalMs = -1;
        try {
            intervalMs = Integer.valueOf(value);
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }
        if (intervalMs > 0) {
            heartbeatIntervalMs = intervalMs;
        }
    }

    // status: 0 = heartbeat started, 1 = duration report
    private void doHeartbeatStat(HeartbeatItem liveItem, int status) {
        JSONObject messageObject = new JSONObject();
        try {
            // For status 1, duration is uptime since startTime, which each tick resets. So each
            // report covers one interval, for example start at 1000 and a tick at 61000 give
            // 60000.
            long duration = 0;
            if (status == 1) {
                duration = SystemClock.uptimeMillis() - liveItem.startTime;
            }
            messageObject.putOpt("duration", duration);
            messageObject.putOpt("status", status);
            messageObject.putOpt("type", liveItem.definitionType);
            messageObject.putOpt("title", liveItem.title);
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }
        // Action 59 with no sync time or card fields; event time is wall-clock, while durations
        // use uptime.
        STClientEventItem item = createHeartbeatItem(59, liveItem.itemId, liveItem.itemType,
                liveItem.readId, liveItem.recoId, liveItem.channelId);
        item.setJsonContent(messageObject);
        uploadItem(item);
    }

    private STClientEventItem createHeartbeatItem(int actionId, String articleId, int itemType, String readId, String recoId, long channelId) {
        STClientEventItem item = new STClientEventItem();
        item.setAction(actionId);
        item.setEventTime(System.currentTimeMillis());
        item.setArticleId(articleId);
        item.setItemType(itemType);
        item.setReadId(readId);
        item.setRecoId(recoId);
        item.setChId(channelId);
        return item;
    }

    private void sendHeartbeat() {
        if (currentItem == null) {
            return;
        }
        // Both reports must use the old startTime before it is reset; resetting first would make
        // the duration about zero.
        doHeartbeatStat(currentItem, 1);
        SeerHeartHelper.online(currentItem.sessionId, currentItem.startTime, buildStatParams());
        currentItem.startTime = SystemClock.uptimeMillis();
        // Removing before posting keeps at most one pending runnable.
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        heartbeatHandler.postDelayed(heartbeatRunnable, heartbeatIntervalMs);
    }

    private void uploadItem(STClientEventItem info) {
        List<STClientEventItem> itemList = new ArrayList<>();
        itemList.add(info);
        // Uses the single-argument upload, so the request goes out with immediately = false.
        getClientEventUploader().upload(itemList);
    }

    /**
     * Calling this while a session is active replaces currentItem without a final report for the
     * old one; its pending tick is removed below.
     */
    public void onLiveHeartbeatStart(String itemId, int itemType, String readId, String recoId, long channelId, String title, int definitionType, String groupId) {
        currentItem = new HeartbeatItem();
        currentItem.itemId = itemId;
        currentItem.itemType = itemType;
        currentItem.readId = readId;
        currentItem.recoId = recoId;
        currentItem.channelId = channelId;
        currentItem.title = title;
        currentItem.definitionType = definitionType;
        currentItem.startTime = SystemClock.uptimeMillis();
        // A random UUID plus wall-clock milliseconds, used as the Seer session key.
        currentItem.sessionId = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
        if(groupId==null){
            groupId="";
        }
        currentItem.groupId=groupId;
        doHeartbeatStat(currentItem, 0);
        SeerHeartHelper.start(currentItem.sessionId, buildStatParams());
        // Loaded before the first postDelayed, so the first tick already uses the configured
        // interval.
        loadHeartbeatInterval();
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        heartbeatHandler.postDelayed(heartbeatRunnable, heartbeatIntervalMs);
    }

    public void onLiveHeartbeatStop() {
        // The runnable is cancelled before the null check, so a pending tick is cleared even with
        // no session.
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        if (currentItem == null) {
            return;
        }
        doHeartbeatStat(currentItem, 1);
        SeerHeartHelper.end(currentItem.sessionId, currentItem.startTime, buildStatParams());
        // Clearing the session turns any later tick into a no-op.
        currentItem = null;
    }

    private static class HeartbeatItem {
        String itemId;
        int itemType;
        String readId;
        String recoId;
        long channelId;
        String title;
        int definitionType;
        long startTime;
        String sessionId;
        String groupId;
    }

    /**
     * Only put is overridden. A null or empty key is not stored and "" is returned instead of the
     * previous value, while a null or empty value is stored as "".
     */
    public static class NoNullStringHasMap extends HashMap<String, String> {

        NoNullStringHasMap() {
        }

        @Nullable
        @Override
        public String put(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                return "";
            }
            value = TextUtils.isEmpty(value) ? "" : value;
            return super.put(key, value);
        }
    }
}
