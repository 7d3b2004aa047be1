/*
 * Routes each monitor target to one of two sinks, together with common params built from the
 * latest custom ext map. A config-driven flag chooses between the offline log manager and the
 * in-memory AssembleCenter. onConfigChange sets that flag, refills the target config and forwards
 * the monitor section to both sinks. The custom ext map is kept as state between setCustomExt and
 * the next monitor call.
 */
package com.calteno.open.seer.monitor;

import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.config.ConfigModule;
import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.monitor.assemble.AssembleCenter;
import com.calteno.open.seer.monitor.config.TargetConfigMgr;
import com.calteno.open.seer.monitor.offline.OfflineLogManager;
import com.calteno.open.seer.monitor.params.CommonParam;
import com.calteno.open.seer.monitor.params.CommonParamGenerator;
import com.calteno.open.seer.util.GsonUtil;
import com.calteno.open.seer.util.Log;

import java.util.Map;

/**
 * Monitor delegate class
 * <p>
 * 埋点上报代理
 */
public class MonitorDelegate implements IMonitor, ConfigModule.IConfigObserver {
    /**
     * Starts with offline saving on, until a config turns it off.
     */
    private boolean offlineEnabled = true;
    private Map<String, String> customExt;

    public MonitorDelegate() {
    }

    @Override
    public void monitor(MonitorTarget monitorTarget) {
        if (SeerEnvironment.sDebug) {
            Log.d("monitor:" + monitorTarget.getTarget() + "|" + GsonUtil.toJson(monitorTarget.getDimSet()) + "|" + GsonUtil.toJson(monitorTarget.getMeasureSet()));
        }
        // Common params are generated again on every call from the current custom ext map.
        CommonParam commonParam = CommonParamGenerator.generate(customExt);
        if (offlineEnabled) {
            OfflineLogManager.getInstance().save(commonParam, monitorTarget);
        } else {
            AssembleCenter.getInstance().commit(commonParam, monitorTarget);
        }
    }

    @Override
    public void onConfigChange(ConfigItem configItem) {
        // Offline stays on unless a config with a monitor section sets offlineEnable to false; a
        // null config or a null monitor section keeps it true.
        offlineEnabled = configItem == null || configItem.monitor == null || configItem.monitor.offlineEnable;
        // fill receives the item even when it is null.
        TargetConfigMgr.getInstance().fill(configItem);
        // Sinks are only updated when a monitor section exists, so otherwise they keep their
        // previous settings.
        if (configItem != null && configItem.monitor != null) {
            OfflineLogManager.getInstance().onConfigChanged(configItem.monitor.offlineBean);
            AssembleCenter.getInstance().onConfigChanged(configItem.monitor);
        }
    }

    public void setCustomExt(Map<String, String> customExt) {
        this.customExt = customExt;
    }
}
