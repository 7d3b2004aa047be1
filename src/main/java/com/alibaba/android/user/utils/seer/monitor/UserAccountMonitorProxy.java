/*
 * Builds monitor targets for the same account point that UserAccountMonitor declares, without
 * reading its annotated fields. A caller starts with Builder.create() and chains any of the
 * setters, each of which records one named dimension and returns the builder, then calls build().
 * The private constructor makes build() the only way to obtain an instance, and it fixes module
 * st_user_mdl, point account and a non-noise flag.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 账号安全相关切换埋点
 * 
 */
public class UserAccountMonitorProxy extends MonitorTarget {

    private UserAccountMonitorProxy(){
        setModule("st_user_mdl");
        setPoint("account");
        /// 设置是否是噪音监控点
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet dimensionSet = new DimensionSet();
        /**
         * No setter here adds measures, so build() passes this set on as constructed.
         */
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        /**
         * Builder() is package-private, so code outside this package gets a builder through this
         * factory.
         */
        public static Builder create() {
            return new Builder();
        }

        /**
         * Example: create().setBusiness("b").setChangePwStatus("ok").build() yields a target for
         * st_user_mdl/account carrying dimensions business=b and change_pw_status=ok.
         */
        public UserAccountMonitorProxy build() {
            UserAccountMonitorProxy mtUserAccountMonitorPoint     = new UserAccountMonitorProxy();
            mtUserAccountMonitorPoint.setDimensionSet(this.dimensionSet);
            mtUserAccountMonitorPoint.setMeasureSet(this.measureSet);
            return mtUserAccountMonitorPoint;
        }

        /**
         * 账号安全相关切换埋点
         */
        public Builder setBusiness(String business) {
            this.dimensionSet.addDimension("business", business);
            return this;
        }

        /**
         * 账号安全相关切换埋点
         */
        public Builder setChangeMobileErrcode(String changeMobileErrcode) {
            // Key uses lower-case errcode; it matches the @Dim name, not the ErrCode field
            // spelling.
            this.dimensionSet.addDimension("change_mobile_errcode", changeMobileErrcode);
            return this;
        }

        /**
         * 账号安全相关切换埋点
         */
        public Builder setChangeMobileStatus(String changeMobileStatus) {
            this.dimensionSet.addDimension("change_mobile_status", changeMobileStatus);
            return this;
        }

        /**
         * 账号安全相关切换埋点
         */
        public Builder setChangePwErrcode(String changePwErrcode) {
            this.dimensionSet.addDimension("change_pw_errcode", changePwErrcode);
            return this;
        }

        /**
         * 账号安全相关切换埋点
         */
        public Builder setChangePwStatus(String changePwStatus) {
            this.dimensionSet.addDimension("change_pw_status", changePwStatus);
            return this;
        }

        /**
         * 账号安全相关切换埋点
         */
        public Builder setFpwWayErrcode(String fpwWayErrcode) {
            this.dimensionSet.addDimension("fpw_way_errcode", fpwWayErrcode);
            return this;
        }

        /**
         * 账号安全相关切换埋点
         */
        public Builder setFpwWayStatus(String fpwWayStatus) {
            this.dimensionSet.addDimension("fpw_way_status", fpwWayStatus);
            return this;
        }

        /**
         * 账号安全相关切换埋点
         */
        public Builder setReportLostErrcode(String reportLostErrcode) {
            this.dimensionSet.addDimension("report_lost_errcode", reportLostErrcode);
            return this;
        }

        /**
         * 账号安全相关切换埋点
         */
        public Builder setReportLostStatus(String reportLostStatus) {
            this.dimensionSet.addDimension("report_lost_status", reportLostStatus);
            return this;
        }

    }

}
