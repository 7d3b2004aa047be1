/*
 * Builds monitoring targets for the init point of the slide-captcha module, for Seer's monitor
 * tracker. Callers chain Builder.create, the dimension setters and build: each setter adds one
 * named dimension to the builder's DimensionSet, and build puts that set and a MeasureSet into a
 * new target whose constructor fixes module, point and noise tracking. Every builder method first
 * asks AndroidInstantRuntime.support with its own id and, when that is true, returns whatever
 * ipChange.ipc$dispatch gives instead of running its body.
 */
package com.alibaba.android.user.login.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class SlideCaptchaInitMonitorProxy extends MonitorTarget {

    /**
     * Private, so targets come only from Builder.build; module and point match the ModulePoint
     * annotation on SlideCaptchaInitMonitor.
     */
    private SlideCaptchaInitMonitorProxy() {
        super();
        this.setModule("securty_slide_captcha");
        this.setPoint("init");
        this.setNoiseTrack(false);
    }


    public static class Builder{
        /**
         * Static and read by every builder method; nothing in this class assigns it.
         */
        private static transient IpChange $ipChange;
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private, so code outside this package gets builders only through create.
         */
        Builder(){}

        public static Builder create() {
            IpChange ipChange= $ipChange;
            if(AndroidInstantRuntime.support(ipChange,"71384")){
                return (Builder)ipChange.ipc$dispatch("71384",new Object[0]);
            }
            return new Builder();
        }

        public SlideCaptchaInitMonitorProxy build() {
            IpChange ipChange=$ipChange;
            if(AndroidInstantRuntime.support(ipChange,"71379")){
                return (SlideCaptchaInitMonitorProxy)ipChange.ipc$dispatch("71379",new Object[]{this});
            }
            // Dimensions must be set before this call, since build reads the builder's sets as
            // they stand now.
            SlideCaptchaInitMonitorProxy slideCaptchaInitMonitorProxy=new SlideCaptchaInitMonitorProxy();
            slideCaptchaInitMonitorProxy.setDimensionSet(this.dimensionSet);
            slideCaptchaInitMonitorProxy.setMeasureSet(this.measureSet);
            return slideCaptchaInitMonitorProxy;
        }
        
        /**
         * Each setter returns this, which is what allows the create-set-build chain used in
         * MonitorUtil.
         */
        public Builder setBusiness(String business) {
            IpChange ipChange=$ipChange;
            if(AndroidInstantRuntime.support(ipChange,"71387")){
                return (Builder)ipChange.ipc$dispatch("71387",new Object[]{this,business});
            }
            // The key "business" matches the Dim name on SlideCaptchaInitMonitor.
            this.dimensionSet.addDimension("business", business);
            return this;
        }

        public Builder setInitCaptchaStatus(String initCaptchaStatus) {
            IpChange ipChange=$ipChange;
            if(AndroidInstantRuntime.support(ipChange,"71391")){
                return (Builder)ipChange.ipc$dispatch("71391",new Object[]{this,initCaptchaStatus});
            }
            // Stored as "init_captcha_status", the second Dim name on SlideCaptchaInitMonitor.
            this.dimensionSet.addDimension("init_captcha_status", initCaptchaStatus);
            return this;
        }

        public Builder setInitCaptchaSuccess(String initCaptchaSuccess) {
            IpChange ipChange=$ipChange;
            if(AndroidInstantRuntime.support(ipChange,"71394")){
                return (Builder)ipChange.ipc$dispatch("71394",new Object[]{this,initCaptchaSuccess});
            }
            // MonitorUtil passes "1" for success and "0" for failure here.
            this.dimensionSet.addDimension("init_captcha_success", initCaptchaSuccess);
            return this;
        }

    }
}
