/*
 * Records per-uuid timing statistics for a layer's lifecycle. stat marks when a stage is reached,
 * measures the gap since the preceding stage, and sends the uuid, status code, url, the url's
 * cache type and that duration to IUtStat. tempByUuid holds a uuid's marks from its first stat
 * until PAGE_CLOSED. On creation, the single instance tries to register the monitor point.
 */
package com.alibaba.android.r.poplayer.track;

import androidx.annotation.NonNull;

import com.alibaba.android.r.poplayer.service.IConfigService;
import com.alibaba.android.r.poplayer.service.IUtStat;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.calteno.open.foundation.utils.service.Services;
import com.uc.webview.export.WebResourceError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 收录关键的链路，在关键链路耗时增加打点。
 */
public class PopLayerTracker {

    /**
     * Created lazily by ensureTemp, so it stays null until the first stat call; an entry is
     * removed only when the final status is reported.
     */
    private Map<String, LifecycleStatTemp> tempByUuid;

    /**
     * Marks the status now and returns the milliseconds since its predecessor: START_POP before
     * PAGE_START, PAGE_START before PAGE_FINISHED, and PAGE_FINISHED before PAGE_CLOSED. For
     * example, START_POP marked at uptime 5000 and PAGE_START at 5300 gives 300. Any other status,
     * or a predecessor that was never marked, gives 0.
     */
    private long calcDuration(String uuid, @NonNull LifecycleStat.LifecycleStatus status) {
        LifecycleStatTemp temp = tempByUuid.get(uuid);
        if (temp == null) {
            return 0;
        }
        // Marking before the lookup lets the next stage measure from this one, even when this
        // stage itself yields 0.
        temp.markStatus(status.getStatus());

        LifecycleStat.LifecycleStatus startStatus = null;
        switch (status) {
            case PAGE_START:
                startStatus = LifecycleStat.LifecycleStatus.START_POP;
                break;
            case PAGE_FINISHED:
                startStatus = LifecycleStat.LifecycleStatus.PAGE_START;
                break;
            case PAGE_CLOSED:
                startStatus = LifecycleStat.LifecycleStatus.PAGE_FINISHED;
                break;
            default:
                break;
        }
        if (startStatus != null) {
            long startTime = temp.getStartTime(startStatus.getStatus());
            return startTime > 0 ? LifecycleStatTemp.now() - startTime : 0;
        }
        return 0;
    }

    /**
     * Declares the lifecycle monitor point with the duration name and the uuid, status, use_cache
     * and url names; nothing is registered when IUtStat is not available.
     */
    private void registerStats() {
        IUtStat service = Services.get(IUtStat.class);
        if (service != null) {
            List<String> values = new ArrayList<>();
            values.add(LifecycleStat.MONITOR_POINT_MEASUREMENT);
            List<String> uniques = new ArrayList<>();
            uniques.add(LifecycleStat.MONITOR_POINT_DIMENSION_UUID);
            uniques.add(LifecycleStat.MONITOR_POINT_DIMENSION_STATUS);
            uniques.add(LifecycleStat.MONITOR_POINT_DIMENSION_USE_CACHE);
            uniques.add(LifecycleStat.MONITOR_POINT_DIMENSION_URL);
            service.register(LifecycleStat.MODULE, LifecycleStat.MONITOR_POINT, uniques, values);
        }
    }

    /**
     * Creates the map on first use and adds an empty record for an unseen uuid, leaving an
     * existing record and its marks untouched.
     */
    private void ensureTemp(String uuid) {
        if (tempByUuid == null) {
            tempByUuid = new ConcurrentHashMap<>(4);
        }
        if (!tempByUuid.containsKey(uuid)) {
            tempByUuid.put(uuid, new LifecycleStatTemp());
        }
    }

    /**
     * The holder class loads on the first call, so the tracker and its registration are created
     * only then.
     */
    public static PopLayerTracker getInstance() {
        return Singleton.INSTANCE;
    }

    public void stat(String uuid, String url, @NonNull LifecycleStat.LifecycleStatus status, Map<String, String> extra) {

        // Must come before calcDuration, which returns 0 for a uuid that has no record.
        ensureTemp(uuid);
        Map<String, String> dimension = new HashMap<>();
        dimension.put(LifecycleStat.MONITOR_POINT_DIMENSION_UUID, uuid);
        dimension.put(LifecycleStat.MONITOR_POINT_DIMENSION_STATUS, String.valueOf(status.getStatus()));
        dimension.put(LifecycleStat.MONITOR_POINT_DIMENSION_URL, url);

        String cacheType = Services.get(IConfigService.class).queryCacheType(url);
        // String.valueOf turns a null cache type into the text "null".
        dimension.put(LifecycleStat.MONITOR_POINT_DIMENSION_USE_CACHE, String.valueOf(cacheType));
        Map<String, Double> measure = new HashMap<>();

        measure.put(LifecycleStat.MONITOR_POINT_MEASUREMENT, (double) calcDuration(uuid, status));

        IUtStat service = Services.get(IUtStat.class);
        if (service != null) {
            service.commitStatEvent(LifecycleStat.MODULE, LifecycleStat.MONITOR_POINT, dimension, measure);
        }

        // After PAGE_CLOSED the record is dropped, so a later stat for the same uuid starts from
        // empty marks.
        if (status.isMaxStatus()) {
            tempByUuid.remove(uuid);
        }
    }

    /**
     * The same for a config: its uuid and url. Nothing is recorded without a config.
     */
    public void stat(BaseConfigItem config, @NonNull LifecycleStat.LifecycleStatus status) {
        if (config == null) {
            return;
        }
        stat(config.uuid, config.url, status, null);
    }

    public void statReceiveError(WebResourceError error, String uuidString, PopRequest popRequest) {
        PopLayerLog.LogiTrack("containerLifeCycle", uuidString, "WVUCWebView onReceivedError.");
        // A null error leaves code 0 and an empty message, which are reported as "0" and "".
        int errorCode = 0;
        CharSequence message = "";
        if(error!=null){
            errorCode = error.getErrorCode();
            message = error.getDescription();
        }
        Map<String, String> extra = new HashMap<>(6);
        extra.put("webviewResult", "fail");
        extra.put("containerType", "webview");
        extra.put("uuid", uuidString);
        extra.put("errorCode", String.valueOf(errorCode));
        extra.put("errorMsg", String.valueOf(message));
        // Sent as a containerLifeCycle action with the request's attached activity name and its
        // config.
        UserTrackManager.instance().trackAction(
            "containerLifeCycle",
                popRequest.getAttachActivityName(),
                HuDongPopRequest.getConfigFromRequest(popRequest),
                extra
        );
    }

    public void trackPoplayerShow(String uuid) {
        IUtStat service = Services.get(IUtStat.class);
        if (service != null) {
            service.commitPoplayerShow(uuid);
        }
    }

    public static class Singleton {
        static final PopLayerTracker INSTANCE = new PopLayerTracker();
    }

    private PopLayerTracker() {
        registerStats();
    }
}
