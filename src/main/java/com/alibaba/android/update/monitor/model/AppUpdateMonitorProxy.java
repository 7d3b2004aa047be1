/*
 * Defines a monitor target for the "app_update" point, built the same way as the download proxy.
 * create returns a fresh Builder, and each setter adds one string dimension under a fixed key.
 * build then makes a proxy bound to module "st_update_mdl" and point "app_update" and attaches the
 * sets. The private constructor leaves build as the only way to get an instance.
 */
package com.alibaba.android.update.monitor.model;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class AppUpdateMonitorProxy extends MonitorTarget {
    private AppUpdateMonitorProxy() {
        setModule("st_update_mdl");
        setPoint("app_update");
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet dimensionSet = new DimensionSet();
        /**
         * No setter here adds a measure, so every proxy built from this class carries an empty
         * measure set, which matches an update point that declares no values.
         */
        private MeasureSet measureSet = new MeasureSet();

        Builder() {

        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setBusiness(String business) {
            dimensionSet.addDimension("business", business);
            return this;
        }

        public Builder setAppUpdateScene(String appUpdateScene) {
            dimensionSet.addDimension("app_update_scene",appUpdateScene);
            return this;
        }

        public Builder setAppTargetVersion(String appTargetVersion) {
            dimensionSet.addDimension("app_target_version",appTargetVersion);
            return this;
        }

        public Builder setAppRuleId(String appRuleId) {
            dimensionSet.addDimension("app_rule_id",appRuleId);
            return this;
        }

        public Builder setAppGrayStatus(String appGrayStatus) {
            dimensionSet.addDimension("app_gray_status",appGrayStatus);
            return this;
        }

        public Builder setAppGrayErrcode(String appGrayErrcode) {
            dimensionSet.addDimension("app_gray_errcode",appGrayErrcode);
            return this;
        }

        public Builder setPureEnhancedModeState(String pureEnhancedModeState) {
            dimensionSet.addDimension("pure_enhanced_mode_state", pureEnhancedModeState);
            return this;
        }

        /**
         * Each call creates a new proxy and attaches this builder's current sets to it.
         */
        public AppUpdateMonitorProxy build() {
            AppUpdateMonitorProxy AppUpdateMonitorProxy = new AppUpdateMonitorProxy();
            AppUpdateMonitorProxy.setDimensionSet(dimensionSet);
            AppUpdateMonitorProxy.setMeasureSet(measureSet);
            return AppUpdateMonitorProxy;
        }


    }
}
