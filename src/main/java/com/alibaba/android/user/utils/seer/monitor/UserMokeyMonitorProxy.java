/*
 * Builds monitor targets for module "st_mokey_mdl", point "mokey". Callers get a Builder from
 * create(), chain setters that each add one string dimension under a fixed key, and then call
 * build(). build() makes a proxy through the private constructor, which fixes the module, point
 * and noise tracking, and then attaches the builder's sets. For each operation the setters pair a
 * status key with an error-code key, and there is also one business key.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class UserMokeyMonitorProxy extends MonitorTarget {

    /**
     * Private, so build() is the only way to get an instance. Module and point are fixed here
     * rather than per builder, and noise tracking is turned off for every instance.
     */
    private UserMokeyMonitorProxy() {
        setModule("st_mokey_mdl");
        setPoint("mokey");
        setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * Created once in the constructor and never replaced, so dimensions from repeated setter
         * calls on one builder all go into this same set.
         */
        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        /**
         * Package-private, so code outside this package must use create().
         */
        Builder() {
            this.dimensionSet = new DimensionSet();
            this.measureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Passes the builder's own set objects rather than new ones, so two build() calls on one
         * builder are handed the same DimensionSet and MeasureSet instances.
         */
        public UserMokeyMonitorProxy build() {
            UserMokeyMonitorProxy monitorProxy = new UserMokeyMonitorProxy();
            monitorProxy.setDimensionSet(dimensionSet);
            monitorProxy.setMeasureSet(measureSet);
            return monitorProxy;
        }

        
        /**
         * Each setter returns the builder for chaining, for example
         * create().setBusiness(b).setMokeyActiveStatus(s).build(). The string literal is the
         * reported dimension name, so renaming the method leaves the key unchanged, but editing
         * the literal changes it.
         */
        public Builder setBusiness(String business) {
            dimensionSet.addDimension("business", business);
            return this;
        }
        
        public Builder setMokeyActiveErrcode(String mokeyActiveErrcode) {
            dimensionSet.addDimension("mokey_active_errcode", mokeyActiveErrcode);
            return this;
        }
        
        public Builder setMokeyActiveStatus(String mokeyActiveStatus) {
            dimensionSet.addDimension("mokey_active_status", mokeyActiveStatus);
            return this;
        }
        
        public Builder setMokeyLwploginErrcode(String mokeyLwploginErrcode) {
            dimensionSet.addDimension("mokey_lwplogin_errcode", mokeyLwploginErrcode);
            return this;
        }
        
        public Builder setMokeyLwploginStatus(String mokeyLwploginStatus) {
            dimensionSet.addDimension("mokey_lwplogin_status", mokeyLwploginStatus);
            return this;
        }
        
        public Builder setMokeyModifyErrcode(String mokeyModifyErrcode) {
            dimensionSet.addDimension("mokey_modify_errcode", mokeyModifyErrcode);
            return this;
        }
        
        public Builder setMokeyModifyStatus(String mokeyModifyStatus) {
            dimensionSet.addDimension("mokey_modify_status", mokeyModifyStatus);
            return this;
        }
        
        public Builder setMokeySdkloginErrcode(String mokeySdkloginErrcode) {
            dimensionSet.addDimension("mokey_sdklogin_errcode", mokeySdkloginErrcode);
            return this;
        }
        
        public Builder setMokeySdkloginStatus(String mokeySdkloginStatus) {
            dimensionSet.addDimension("mokey_sdklogin_status", mokeySdkloginStatus);
            return this;
        }
        
        public Builder setRemokeyLwpErrcode(String remokeyLwpErrcode) {
            dimensionSet.addDimension("remokey_lwp_errcode", remokeyLwpErrcode);
            return this;
        }
        
        public Builder setRemokeyLwpStatus(String remokeyLwpStatus) {
            dimensionSet.addDimension("remokey_lwp_status", remokeyLwpStatus);
            return this;
        }
        
        public Builder setRemokeySdkErrcode(String remokeySdkErrcode) {
            dimensionSet.addDimension("remokey_sdk_errcode", remokeySdkErrcode);
            return this;
        }
        
        public Builder setRemokeySdkStatus(String remokeySdkStatus) {
            dimensionSet.addDimension("remokey_sdk_status", remokeySdkStatus);
            return this;
        }
        
    }
    
}
