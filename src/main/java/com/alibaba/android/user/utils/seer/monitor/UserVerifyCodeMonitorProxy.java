/*
 * Builds monitoring targets for the verification-code flow of the user module. A nested Builder
 * collects string dimensions under fixed keys, and build() wraps them in a proxy whose module and
 * point are fixed by its private constructor. Callers start with Builder.create(), chain the
 * setters they need in any order, then call build().
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class UserVerifyCodeMonitorProxy extends MonitorTarget {
    /**
     * Private so instances come only from Builder.build(); every instance gets the same module and
     * point names and has noise tracking turned off.
     */
    private UserVerifyCodeMonitorProxy(){
        setModule("st_user_mdl");
        setPoint("verify_code");
        setNoiseTrack(false);
    }
    public static class Builder{
        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        /**
         * Package-private, so outside this package create() is the way to get a builder; each
         * builder starts with its own empty dimension and measure sets.
         */
        Builder() {
            this.dimensionSet = new DimensionSet();
            this.measureSet = new MeasureSet();
        }
        public static Builder create() {
            return new Builder();
        }

        public UserVerifyCodeMonitorProxy build() {
            // Hands the builder's own set objects to the new proxy, so the dimensions added
            // through this builder before build() are what the proxy carries.
            UserVerifyCodeMonitorProxy monitorProxy = new UserVerifyCodeMonitorProxy();
            monitorProxy.setDimensionSet(dimensionSet);
            monitorProxy.setMeasureSet(measureSet);
            return monitorProxy;
        }
    
        public Builder setBusiness(String business) {
            // Each setter below stores its argument under one fixed dimension key and returns this
            // same builder so calls can be chained.
            dimensionSet.addDimension("business",business);
            return this;
        }
    
        public Builder setCheckCodeErrcode(String checkCodeErrcode) {
            dimensionSet.addDimension("check_code_errcode",checkCodeErrcode);
            return this;
        }
    
        public Builder setCheckCodeStatus(String checkCodeStatus) {
            dimensionSet.addDimension("check_code_status",checkCodeStatus);
            return this;
        }
    
        public Builder setCheckCodeWbi(String checkCodeWbi) {
            dimensionSet.addDimension("check_code_wbi",checkCodeWbi);
            return this;
        }
    
        public Builder setCodeUtkErrcode(String codeUtkErrcode) {
            dimensionSet.addDimension("code_utk_errcode",codeUtkErrcode);
            return this;
        }
    
        public Builder setCodeUtkStatus(String codeUtkStatus) {
            dimensionSet.addDimension("code_utk_status",codeUtkStatus);
            return this;
        }
    
        public Builder setSendCodeErrcode(String sendCodeErrcode) {
            dimensionSet.addDimension("send_code_errcode",sendCodeErrcode);
            return this;
        }
    
        public Builder setSendCodeStatus(String sendCodeStatus) {
            dimensionSet.addDimension("send_code_status",sendCodeStatus);
            return this;
        }
    
        public Builder setSendCodeWnc(String sendCodeWnc) {
            dimensionSet.addDimension("send_code_wnc",sendCodeWnc);
            return this;
        }
    }
}
