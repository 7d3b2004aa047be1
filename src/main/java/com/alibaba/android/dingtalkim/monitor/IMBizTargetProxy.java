/*
 * Builds the monitor target for the IM_Module "biz" point, the one IIMMonitorImpl.reportBiz sends.
 * The Builder writes seven string dimensions (biz_type, cid, error_code, imsdk_version, load_type,
 * tag, uid) and two numeric measures (cost_time, error_count), under the names IMBizTarget
 * declares by annotation. build() attaches both sets to a new target whose constructor fixes the
 * module, the point and a false noise-track flag. Each Builder method first offers the call to
 * $ipChange.ipc$dispatch when AndroidInstantRuntime.support accepts its id.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * @brief IM_BIZ的seer埋点
 */
public class IMBizTargetProxy extends MonitorTarget {

    /**
     * Private, so instances come from Builder.build(). The module and point set here decide where
     * every record from this class is filed.
     */
    private IMBizTargetProxy() {
        setModule("IM_Module");
        setPoint("biz");
        setNoiseTrack(false);
    }

    /**
     * Setters return this so a report is one chain. IIMMonitorImpl starts it with
     * create().setImsdkVersion(...) and ends it with build().
     */
    static public class Builder {
        private static transient IpChange $ipChange;
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private; code outside the package goes through create().
         */
        Builder() {
        }

        static public Builder create() {
            if (AndroidInstantRuntime.support($ipChange, "79123")) {
                return (Builder)$ipChange.ipc$dispatch("79123", new Object[0]);
            } else {
                return new Builder();
            }
        }

        /**
         * Hands this builder's DimensionSet and MeasureSet to the new target. Fields whose setter
         * was never called are absent from the sets rather than filled with a default.
         */
        public IMBizTargetProxy build() {
            if (AndroidInstantRuntime.support($ipChange, "79121")) {
                return (IMBizTargetProxy)$ipChange.ipc$dispatch("79121", new Object[]{this});
            } else {
                IMBizTargetProxy bizTargetProxy = new IMBizTargetProxy();
                bizTargetProxy.setDimensionSet(this.dimensionSet);
                bizTargetProxy.setMeasureSet(this.measureSet);
                return bizTargetProxy;
            }
        }

        public Builder setBizType(String biz_type) {
            if (AndroidInstantRuntime.support($ipChange, "79124")) {
                return (Builder)$ipChange.ipc$dispatch("79124", new Object[]{this, biz_type});
            } else {
                this.dimensionSet.addDimension("biz_type", biz_type);
                return this;
            }
        }

        public Builder setCid(String cid) {
            if (AndroidInstantRuntime.support($ipChange, "79126")) {
                return (Builder)$ipChange.ipc$dispatch("79126", new Object[]{this, cid});
            } else {
                this.dimensionSet.addDimension("cid", cid);
                return this;
            }
        }

        /**
         * cost_time and error_count are measures taken as double. reportBiz widens its long cost
         * and its 0/1 int error flag to double before calling them.
         */
        public Builder setCostTime(double costTime) {
            if (AndroidInstantRuntime.support($ipChange, "79127")) {
                return (Builder)$ipChange.ipc$dispatch("79127", new Object[]{this, costTime});
            } else {
                this.measureSet.addMeasure("cost_time", costTime);
                return this;
            }
        }

        /**
         * error_code is a string dimension here, filled by reportBiz from MonitorInfo.errorCode.
         */
        public Builder setErrorCode(String error_code) {
            if (AndroidInstantRuntime.support($ipChange, "79130")) {
                return (Builder)$ipChange.ipc$dispatch("79130", new Object[]{this, error_code});
            } else {
                this.dimensionSet.addDimension("error_code", error_code);
                return this;
            }
        }

        public Builder setErrorCount(double errorCount) {
            if (AndroidInstantRuntime.support($ipChange, "79132")) {
                return (Builder)$ipChange.ipc$dispatch("79132", new Object[]{this, errorCount});
            } else {
                this.measureSet.addMeasure("error_count", errorCount);
                return this;
            }
        }

        public Builder setImsdkVersion(String imsdkVersion) {
            if (AndroidInstantRuntime.support($ipChange, "79135")) {
                return (Builder)$ipChange.ipc$dispatch("79135", new Object[]{this, imsdkVersion});
            } else {
                this.dimensionSet.addDimension("imsdk_version", imsdkVersion);
                return this;
            }
        }

        /**
         * IMBizSeerUtils sets this to "local" for its list-local-messages reports.
         */
        public Builder setLoadType(String loadType) {
            if (AndroidInstantRuntime.support($ipChange, "79137")) {
                return (Builder)$ipChange.ipc$dispatch("79137", new Object[]{this, loadType});
            } else {
                this.dimensionSet.addDimension("load_type", loadType);
                return this;
            }
        }

        public Builder setTag(String tag) {
            if (AndroidInstantRuntime.support($ipChange, "79138")) {
                return (Builder)$ipChange.ipc$dispatch("79138", new Object[]{this, tag});
            } else {
                this.dimensionSet.addDimension("tag", tag);
                return this;
            }
        }

        public Builder setUid(String uid) {
            if (AndroidInstantRuntime.support($ipChange, "79141")) {
                return (Builder)$ipChange.ipc$dispatch("79141", new Object[]{this, uid});
            } else {
                this.dimensionSet.addDimension("uid", uid);
                return this;
            }
        }
    }
}
