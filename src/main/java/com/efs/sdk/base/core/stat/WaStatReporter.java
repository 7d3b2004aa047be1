package com.efs.sdk.base.core.stat;

import android.content.Context;

import com.efs.sdk.base.WPKReporter;
import com.efs.sdk.base.module.stat.IWaStat;
import com.efs.sdk.base.module.stat.WaStatManager;
import com.efs.sdk.base.protocol.record.EfsJSONLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts usage events and, on flush, sends the counts as one "wa" log through the reporter.
 */
public class WaStatReporter implements IWaStat {

    private final String appId;
    private final String statKey;
    private final WPKReporter reporter;
    private final Map<String, Integer> counts = new HashMap<>();
    private volatile boolean started;

    public WaStatReporter(String appId, String statKey, Context context, WPKReporter reporter) {
        this.appId = appId;
        this.statKey = statKey;
        this.reporter = reporter;
    }

    @Override
    public void start() {
        started = true;
        stat("start");
    }

    @Override
    public synchronized void stat(String event) {
        if (event == null) {
            return;
        }
        Integer count = counts.get(event);
        counts.put(event, count == null ? 1 : count + 1);
    }

    @Override
    public void flush() {
        Map<String, Integer> snapshot;
        synchronized (this) {
            if (!started || counts.isEmpty()) {
                return;
            }
            snapshot = new HashMap<>(counts);
            counts.clear();
        }
        EfsJSONLog log = new EfsJSONLog("wa");
        log.put("w_appid", appId);
        log.put("category", statKey);
        log.put("intl", WaStatManager.isIntl() ? 1 : 0);
        for (Map.Entry<String, Integer> e : snapshot.entrySet()) {
            log.put(e.getKey(), e.getValue());
        }
        reporter.send(log);
    }
}
