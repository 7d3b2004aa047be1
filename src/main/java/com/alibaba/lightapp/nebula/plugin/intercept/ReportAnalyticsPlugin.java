/*
 * Tags custom remoteLog events with a distribution marker when the distribution preference is "1",
 * then passes every event on to the base interceptEvent. The tag is written into the event's param
 * object in place before the parent sees it. On release or finalization, MPLogger.uploadAll is
 * called after the parent's own handling.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.mpaas.mas.adapter.api.MPLogger;
import com.calteno.open.seer.sp.SeerPreference;

/**
 * 日志上报插件：分发模式下为自定义日志添加distribution标记，释放时上传全部日志。
 */
public class ReportAnalyticsPlugin extends NebulaPlugin {

    public static final String REPORT_ANALYTICS = "remoteLog";

    @Override
    public String getPluginEventName() {
        return REPORT_ANALYTICS;
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        // The param is edited in place, so the base class receives the tagged value.
        if ("1".equals(SeerPreference.getInstance().getDistribution()) && REPORT_ANALYTICS.equals(event.getAction())) {
            addDistributionTag(event.getParam());
            return super.interceptEvent(event, context);
        }
        return super.interceptEvent(event, context);
    }

    private void addDistributionTag(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        String spmId = jsonObject.getString("spmId");
        // Only CustomReportAnalytics records are tagged; events with any other spmId pass
        // unchanged.
        if (!"CustomReportAnalytics".equals(spmId)) {
            return;
        }

        String logKey = jsonObject.getString("param4");
        if (TextUtils.isEmpty(logKey)) {
            return;
        }
        // Keys that already carry the marker are skipped, so the prefix is never added twice.
        if (logKey.contains("distribution=1")) {
            return;
        }
        String distribution = "distribution=1";
        // For example, param4 "k=v" becomes "distribution=1^k=v".
        logKey = distribution.concat("^").concat(logKey);
        jsonObject.remove("param4");
        jsonObject.put("param4", logKey);
    }

    @Override
    public void onFinalized() {
        super.onFinalized();
        MPLogger.uploadAll();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Both lifecycle hooks upload the logs only after the parent hook has run.
        MPLogger.uploadAll();
    }
}
