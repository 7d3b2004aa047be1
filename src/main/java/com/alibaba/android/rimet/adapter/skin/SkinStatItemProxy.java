/*
 * Defines the monitor target for skin lifecycle events, with module "skin" and point "lifecycle".
 * Callers start with Builder.create(), add dimensions through the chained setters, and finish with
 * build(). build() hands the collected dimension and measure sets to a new target. The target's
 * constructor is private, so the builder is the only way to get one.
 */
package com.alibaba.android.rimet.adapter.skin;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * skin 监控 target 代理
 *
 */
public class SkinStatItemProxy extends MonitorTarget {

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Each setter adds one named dimension to this set: is_login, lifecycle_state or
         * lifecycle_cause. Dimensions added on one builder accumulate until build is called.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        /**
         * No setter writes measures, so this set reaches the target as it was created.
         */
        private MeasureSet measureSet = new MeasureSet();

        /**
         * The constructor is package-private, so code outside this package gets a builder through
         * create().
         */
        Builder() {}

        public static Builder create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41707")) {
                return (Builder)change.ipc$dispatch("41707", new Object[0]);
            }
            return new Builder();
        }

        /**
         * Creates the target and attaches this builder's dimension and measure sets. Setters
         * called after build still write into the same set objects this builder holds.
         */
        public SkinStatItemProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41694")) {
                return (SkinStatItemProxy)change.ipc$dispatch("41694", new Object[]{this});
            }
            SkinStatItemProxy targetToBuild = new SkinStatItemProxy();
            targetToBuild.setDimensionSet(dimensionSet);
            targetToBuild.setMeasureSet(measureSet);
            return targetToBuild;
        }

        /**
         * 维度信息
         */

        /**
         * 是否已登录
         */
        public Builder setIsLogin(String isLogin) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41715")) {
                return (Builder)change.ipc$dispatch("41715", new Object[]{this, isLogin});
            }
            // The login flag arrives already as a string, for example "true" from the uid check in
            // SkinLoadStateService.
            dimensionSet.addDimension("is_login", isLogin);
            return this;
        }

        /**
         * 主题化状态原因
         */
        public Builder setLifecycleCause(String lifecycleCause) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41725")) {
                return (Builder)change.ipc$dispatch("41725", new Object[]{this, lifecycleCause});
            }
            dimensionSet.addDimension("lifecycle_cause", lifecycleCause);
            return this;
        }

        /**
         * 主题化状态
         * @see SkinLifecycle
         *
         */
        public Builder setLifecycleState(String lifecycleState) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41734")) {
                return (Builder)change.ipc$dispatch("41734", new Object[]{this, lifecycleState});
            }
            dimensionSet.addDimension("lifecycle_state", lifecycleState);
            return this;
        }

    }

    /**
     * Fixes the module and point for every instance and turns off noise tracking.
     */
    private SkinStatItemProxy() {
        this.setModule("skin");
        this.setPoint("lifecycle");
        this.setNoiseTrack(false);
    }
}
