/*
 * Builds a MonitorTarget for the unexpected_web_image module and unexpected_web_load point,
 * matching UnexpectedImageLoadMonitor. Callers use Builder.create(), then setImgurl and setWeburl,
 * which store their values under the imgurl and weburl keys. build() then creates the target with
 * noise tracking off and passes it the builder's dimension set and an untouched measure set.
 * create, build and both setters first offer the call to $ipChange and run their own body only if
 * it is declined.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class UnexpectedImageLoadMonitorProxy extends MonitorTarget {
    /**
     * Reachable only from build(), so every target gets this module, this point and noise tracking
     * off.
     */
    private UnexpectedImageLoadMonitorProxy() {
        setModule("unexpected_web_image");
        setPoint("unexpected_web_load");
        setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        private DimensionSet mDimSet = new DimensionSet();
        private MeasureSet mMeasureSet = new MeasureSet();

        /**
         * Package-private; outside callers start from create().
         */
        Builder() {
        }

        public static UnexpectedImageLoadMonitorProxy.Builder create() {
            if (AndroidInstantRuntime.support($ipChange, "62168")) {
                return (UnexpectedImageLoadMonitorProxy.Builder) $ipChange.ipc$dispatch("62168", new Object[0]);
            } else {
                return new UnexpectedImageLoadMonitorProxy.Builder();
            }
        }

        public UnexpectedImageLoadMonitorProxy build() {
            if (AndroidInstantRuntime.support($ipChange, "62160")) {
                return (UnexpectedImageLoadMonitorProxy) $ipChange.ipc$dispatch("62160", new Object[]{this});
            } else {
                UnexpectedImageLoadMonitorProxy target = new UnexpectedImageLoadMonitorProxy();
                target.setDimensionSet(this.mDimSet);
                target.setMeasureSet(this.mMeasureSet);
                return target;
            }
        }

        public UnexpectedImageLoadMonitorProxy.Builder setImgurl(String imgurl) {
            if (AndroidInstantRuntime.support($ipChange, "62176")) {
                return (UnexpectedImageLoadMonitorProxy.Builder) $ipChange.ipc$dispatch("62176", new Object[]{this, imgurl});
            } else {
                // The keys match the @Dim names imgurl and weburl in UnexpectedImageLoadMonitor,
                // so both descriptions of this point agree.
                this.mDimSet.addDimension("imgurl", imgurl);
                return this;
            }
        }

        public UnexpectedImageLoadMonitorProxy.Builder setWeburl(String weburl) {
            if (AndroidInstantRuntime.support($ipChange, "62180")) {
                return (UnexpectedImageLoadMonitorProxy.Builder) $ipChange.ipc$dispatch("62180", new Object[]{this, weburl});
            } else {
                this.mDimSet.addDimension("weburl", weburl);
                return this;
            }
        }
    }
}
