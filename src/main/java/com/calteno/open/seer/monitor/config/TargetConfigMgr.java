/*
 * Process-wide holder of the noise track ids set by the monitoring configuration, answering
 * whether a given track id is one of them. Filling from a ConfigItem replaces the set only when
 * the config is enabled, monitoring is enabled and it supplies a non-empty target list; otherwise
 * the earlier set stays.
 */
package com.calteno.open.seer.monitor.config;

import com.calteno.open.seer.config.model.ConfigItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TargetConfigMgr {
    /**
     * Created eagerly at class load and reached only through getInstance.
     */
    private static TargetConfigMgr instance = new TargetConfigMgr();
    private Set<String> noiseTracks = new HashSet<>();

    private TargetConfigMgr() {

    }

    public static TargetConfigMgr getInstance() {
        return instance;
    }

    /**
     * Replaces the set rather than merging, and duplicate ids collapse into one entry.
     */
    public void fill(String[] targets) {
        noiseTracks.clear();
        Collections.addAll(noiseTracks, targets);
    }

    /**
     * 是否是从监控中心配置的降噪track
     */
    public boolean isNoiseTrackFromConfig(String trackID) {
        return noiseTracks.contains(trackID);
    }

    /**
     * A null config, a disabled config, a null monitor section, or a null or empty target array
     * all leave the current set unchanged.
     */
    public void fill(ConfigItem config) {
        if (config != null && config.enable && config.monitorEnable) {
            ConfigItem.MonitorBean monitorConfig = config.monitor;
            if (monitorConfig != null) {
                String[] monitorConfigNoiseTrackTargets = monitorConfig.noiseTrackTargets;
                if (monitorConfigNoiseTrackTargets != null && monitorConfigNoiseTrackTargets.length > 0) {
                    fill(monitorConfigNoiseTrackTargets);
                }
            }
        }
    }
}
