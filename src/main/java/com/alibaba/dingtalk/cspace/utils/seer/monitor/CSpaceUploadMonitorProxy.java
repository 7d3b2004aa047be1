/*
 * Builds one upload monitoring record. A Builder collects string dimensions and numeric measures
 * in its own DimensionSet and MeasureSet, and each setter returns the builder so calls can be
 * chained. build() then creates the record, whose private constructor fixes its module, point and
 * noise-track flag, and attaches both sets to it. Call the setters before build(), since build()
 * only hands over the sets as they stand at that point.
 */
package com.alibaba.dingtalk.cspace.utils.seer.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * Only Builder.build() can create instances, so every record gets module "st_cspace_mdl", point
 * "upload" and setNoiseTrack(false) before any dimension or measure is attached.
 */
public class CSpaceUploadMonitorProxy extends MonitorTarget {
    private CSpaceUploadMonitorProxy() {
        setModule("st_cspace_mdl");
        setPoint("upload");
        setNoiseTrack(false);
    }

    /**
     * Fluent builder: each setter writes one fixed key and returns this, so a chain such as
     * create().setBusiness(b).setUploadSize(s).build() fills one record.
     */
    public static class Builder {
        /**
         * Shared by all builders: when the runtime reports support for a method's id, the call is
         * handed to this object and the method body is skipped.
         */
        private static transient IpChange $ipChange;
        private DimensionSet dimensions = new DimensionSet();
        private MeasureSet measures = new MeasureSet();

        /**
         * Package-private, so code outside this package gets a builder through create().
         */
        Builder() {
        }

        public static Builder create() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68280")) {
                return (Builder) ipChange.ipc$dispatch("68280", new Object[0]);
            }
            return new Builder();
        }

        /**
         * Each call creates a new record but passes it the set objects this builder holds, so
         * calling build() twice on one builder gives both records the same set objects.
         */
        public CSpaceUploadMonitorProxy build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68277")) {
                return (CSpaceUploadMonitorProxy) ipChange.ipc$dispatch("68277", new Object[]{this});
            }
            CSpaceUploadMonitorProxy proxy = new CSpaceUploadMonitorProxy();
            proxy.setDimensionSet(this.dimensions);
            proxy.setMeasureSet(this.measures);
            return proxy;
        }

        /**
         * String values go into the dimension set; the key is fixed per setter, here "business".
         */
        public Builder setBusiness(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68283")) {
                return (Builder) ipChange.ipc$dispatch("68283", new Object[]{this, str});
            }
            this.dimensions.addDimension("business", str);
            return this;
        }

        public Builder setUploadFileErrcode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68286")) {
                return (Builder) ipChange.ipc$dispatch("68286", new Object[]{this, str});
            }
            this.dimensions.addDimension("upload_file_errcode", str);
            return this;
        }

        public Builder setUploadFileStatus(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68289")) {
                return (Builder) ipChange.ipc$dispatch("68289", new Object[]{this, str});
            }
            this.dimensions.addDimension("upload_file_status", str);
            return this;
        }

        public Builder setUploadFileSuffix(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68292")) {
                return (Builder) ipChange.ipc$dispatch("68292", new Object[]{this, str});
            }
            this.dimensions.addDimension("upload_file_suffix", str);
            return this;
        }

        public Builder setUploadFileType(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68293")) {
                return (Builder) ipChange.ipc$dispatch("68293", new Object[]{this, str});
            }
            this.dimensions.addDimension("upload_file_type", str);
            return this;
        }

        /**
         * Numeric values go into the measure set; this setter sets no unit, so the caller's value
         * is stored as given under "upload_interval".
         */
        public Builder setUploadInterval(double d) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68297")) {
                return (Builder) ipChange.ipc$dispatch("68297", new Object[]{this, Double.valueOf(d)});
            }
            this.measures.addMeasure("upload_interval", d);
            return this;
        }

        /**
         * Stores the caller's size as a double under "upload_size", with no unit conversion here.
         */
        public Builder setUploadSize(double d) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68303")) {
                return (Builder) ipChange.ipc$dispatch("68303", new Object[]{this, Double.valueOf(d)});
            }
            this.measures.addMeasure("upload_size", d);
            return this;
        }
    }
}
