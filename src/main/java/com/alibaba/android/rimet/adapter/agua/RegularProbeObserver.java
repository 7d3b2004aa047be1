/*
 * Forces a full agua update when a probe announces a version newer than the one in use. The
 * constructor reads the current valid version and subscribes to agua update events. After a
 * successful response or a finished update, the version is re-read. The constructor also reads
 * once whether probes are honoured in the background. notify drops null data, requests under the
 * request limit, stale versions and disallowed background probes. Otherwise it raises
 * currentVersion to the probe's value and starts a forced full update tagged "probe_update".
 */
package com.alibaba.android.rimet.adapter.agua;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.adapter.lwp.probe.IProbeObserver;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;

/**
 * 探针下发更高版本时强制更新agua配置
 */
public class RegularProbeObserver implements IProbeObserver<AguaProbeData> {

    /**
     * 当前版本号
     */
    private volatile long currentVersion;

    /**
     * Read once in the constructor from the agua_config dictionary, defaulting to true. Nothing
     * else assigns it.
     */
    private boolean backgroundProbeEnabled;

    public RegularProbeObserver() {
        refreshCurrentVersion();
        AguaEntry.getInstance().registerUpdateListener(new IDataCallback<AguaUpdateInfo>() {
            @Override
            public void onDataReceived(AguaUpdateInfo updateInfo) {
                if (null == updateInfo) {
                    return;
                }
                Map<Integer, String> params = updateInfo.getParams();
                if (isUpdateFinished(updateInfo.getStatus(), params)) {
                    refreshCurrentVersion();
                }
            }
        });
        backgroundProbeEnabled = AguaEntry.getInstance().getDictValue("agua_config", "enable_probe_background", Boolean.TRUE).booleanValue();
    }

    /**
     * 刷新当前使用的agua版本
     */
    private void refreshCurrentVersion() {
        currentVersion = StringUtil.parseLong(AguaEntry.getInstance().getCurrentValidVersion());
        TraceUtils.trace("AguaModel", "probe", "update version:" + currentVersion);
    }

    /**
     * True for a RESPONSE whose REQUEST_SUCCESS param equals "0", or for any FINISHED status. For
     * example, a RESPONSE with the param "1", or with null params, leaves the version unchanged.
     */
    private static boolean isUpdateFinished(AguaUpdateInfo.Status status, Map<Integer, String> params) {
        return
                (
                        (status == AguaUpdateInfo.Status.RESPONSE)
                                &&
                                (params != null)
                                &&
                                Objects.equals(params.get(AguaUpdateInfo.ParamKeys.REQUEST_SUCCESS), "0")
                ) || status == AguaUpdateInfo.Status.FINISHED;
    }

    @Override
    public Type type() {
        return AguaProbeData.class;
    }

    @Override
    public void notify(@Nullable AguaProbeData data) {
        if (data == null) {
            return;
        }
        if (AguaEntry.getInstance().isInRequestLimit()) {
            return;
        }
        long probeVersion = StringUtil.parseLong(data.version);
        // Versions are compared as numbers. For example, with current 104, probe 105 passes while
        // 104 or 103 is dropped.
        if (probeVersion <= currentVersion) {
            return;
        }

        if (!backgroundProbeEnabled && AppLifeCycleMonitor.isBackground()) {
            return;
        }
        // The version is raised before the update is started, so a repeated probe with the same
        // version is dropped instead of forcing another update.
        currentVersion = probeVersion;
        TraceUtils.trace("AguaModel", "probe", "force update agua from probe," + GsonUtil.toJson(data));
        AguaEntry.getInstance().checkUpdate(true, AguaUpdateType.FULL.updateType, "probe_update");
    }

    @Override
    public int code() {
        return 62;
    }
}
