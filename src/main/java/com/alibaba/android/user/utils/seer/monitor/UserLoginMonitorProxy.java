/*
 * Builds monitor targets for the login point declared on UserLoginMonitor, using module
 * st_user_mdl and point login. Callers get a builder from create() and add any subset of the
 * eighteen dimensions through chained setters, each storing one key and value in the builder's
 * DimensionSet. They then call build(), which makes the target through the private constructor and
 * hands it the builder's dimension and measure sets. Keys written here must equal the @Dim names
 * on UserLoginMonitor.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 登录相关切换埋点
 * 
 */
public class UserLoginMonitorProxy extends MonitorTarget {

    /**
     * Private so instances come only from Builder.build(); the account proxy uses the same module,
     * so the point string is what separates the two.
     */
    private UserLoginMonitorProxy(){
        setModule("st_user_mdl");
        setPoint("login");
        /// 设置是否是噪音监控点
        setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * Filled by the setters; this same object is passed to each target this builder builds.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        /**
         * No setter in this builder adds to it, so targets receive it as constructed.
         */
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private; outside this package, obtain a builder via create().
         */
        Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Example: create().setLoginPwStatus("s").setLoginPwErrcode("e").build() gives an
         * st_user_mdl/login target with dimensions login_pw_status=s and login_pw_errcode=e;
         * dimensions never set are simply absent from the set.
         */
        public UserLoginMonitorProxy build() {
            UserLoginMonitorProxy mtUserLoginMonitorPoint     = new UserLoginMonitorProxy();
            mtUserLoginMonitorPoint.setDimensionSet(this.dimensionSet);
            mtUserLoginMonitorPoint.setMeasureSet(this.measureSet);
            return mtUserLoginMonitorPoint;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setAlipayKeyErrcode(String alipayKeyErrcode) {
            // Setters are in alphabetical order, not in the pair order of UserLoginMonitor's
            // fields.
            this.dimensionSet.addDimension("alipay_key_errcode", alipayKeyErrcode);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setAlipayKeyStatus(String alipayKeyStatus) {
            this.dimensionSet.addDimension("alipay_key_status", alipayKeyStatus);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setBusiness(String business) {
            // business is the one key shared by every monitor in this package.
            this.dimensionSet.addDimension("business", business);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setFaceCidErrcode(String faceCidErrcode) {
            this.dimensionSet.addDimension("face_cid_errcode", faceCidErrcode);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setFaceCidStatus(String faceCidStatus) {
            // face_cid status and errcode are separate setters; call both when both values are
            // known, since neither adds the other.
            this.dimensionSet.addDimension("face_cid_status", faceCidStatus);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setLoginAlipayErrcode(String loginAlipayErrcode) {
            this.dimensionSet.addDimension("login_alipay_errcode", loginAlipayErrcode);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setLoginAlipayStatus(String loginAlipayStatus) {
            this.dimensionSet.addDimension("login_alipay_status", loginAlipayStatus);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setLoginEcsErrcode(String loginEcsErrcode) {
            this.dimensionSet.addDimension("login_ecs_errcode", loginEcsErrcode);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setLoginEcsStatus(String loginEcsStatus) {
            this.dimensionSet.addDimension("login_ecs_status", loginEcsStatus);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setLoginFaceErrcode(String loginFaceErrcode) {
            this.dimensionSet.addDimension("login_face_errcode", loginFaceErrcode);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setLoginFaceStatus(String loginFaceStatus) {
            this.dimensionSet.addDimension("login_face_status", loginFaceStatus);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setLoginPwErrcode(String loginPwErrcode) {
            this.dimensionSet.addDimension("login_pw_errcode", loginPwErrcode);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setLoginPwStatus(String loginPwStatus) {
            this.dimensionSet.addDimension("login_pw_status", loginPwStatus);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setLoginTokenErrcode(String loginTokenErrcode) {
            this.dimensionSet.addDimension("login_token_errcode", loginTokenErrcode);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setLoginTokenStatus(String loginTokenStatus) {
            this.dimensionSet.addDimension("login_token_status", loginTokenStatus);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setNeedInitErrcode(String needInitErrcode) {
            // Setter names keep the lower-case errcode spelling for every pair, including this
            // one.
            this.dimensionSet.addDimension("need_init_errcode", needInitErrcode);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        public Builder setNeedInitStatus(String needInitStatus) {
            this.dimensionSet.addDimension("need_init_status", needInitStatus);
            return this;
        }

        /**
         * 登录相关切换埋点
         */
        /**
         * 未授权 config下发的开关
         */
        public Builder setUnauthorizedConfigSwitch(String unauthorizedConfigSwitch) {
            // A lone switch dimension with no status/errcode partner, like its field on
            // UserLoginMonitor.
            this.dimensionSet.addDimension("unauthorized_config_switch", unauthorizedConfigSwitch);
            return this;
        }

    }

}
