/*
 * Builds error records for the bookshelf module without annotations. A Builder collects dimension
 * values by name in a DimensionSet, and build() makes a proxy already set to module "bookshelf",
 * point "error" and noise tracking off, then gives it the builder's dimension and measure sets.
 * Callers chain Builder.create(), any of setCode, setPage or setService, then build(). Every
 * method first asks AndroidInstantRuntime whether $ipChange supports its key; if it does, the
 * method returns whatever ipc$dispatch gives back and skips its own body.
 */
package com.calteno.open.book.bookshelf.model.utils.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class ErrorMonitorProxy extends MonitorTarget{

    /**
     * Private, so instances come only from Builder.build(), which adds the dimension and measure
     * sets after these fixed settings.
     */
    private ErrorMonitorProxy(){
        setModule("bookshelf");
        setPoint("error");
        setNoiseTrack(false);
    }

    public static class Builder {

        private static transient IpChange $ipChange;

        private DimensionSet dimensionSet = new DimensionSet();

        /**
         * No builder method adds to it, so each built proxy receives it with no measures.
         */
        private MeasureSet measureSet = new MeasureSet();

        Builder() {}

        public static Builder create(){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "14794")) {
                return (Builder) change.ipc$dispatch("14794", new Object[0]);
            }
            return new Builder();
        }

        public ErrorMonitorProxy build(){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "14770")) {
                return (ErrorMonitorProxy) change.ipc$dispatch("14770", new Object[]{this});
            }
            ErrorMonitorProxy errorMonitor = new ErrorMonitorProxy();
            errorMonitor.setDimensionSet(dimensionSet);
            errorMonitor.setMeasureSet(measureSet);
            return errorMonitor;
        }

        public Builder setCode(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "14810")) {
                return (Builder) change.ipc$dispatch("14810", new Object[]{this, value});
            }
            // Uses the same dimension names as the @Dim fields of ErrorMonitor; the code arrives
            // here as a String.
            dimensionSet.addDimension("code", value);
            return this;
        }

        public Builder setPage(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "14833")) {
                return (Builder) change.ipc$dispatch("14833", new Object[]{this, value});
            }
            dimensionSet.addDimension("page", value);
            return this;
        }

        public Builder setService(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "14916")) {
                return (Builder) change.ipc$dispatch("14916", new Object[]{this, value});
            }
            dimensionSet.addDimension("service", value);
            return this;
        }
    }
}
