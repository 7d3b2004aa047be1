/*
 * Builds a MonitorTarget for module st_conference_mdl at point report, the same module and point
 * that VideoReportMonitor declares in its annotation, with one setter for each key of that class.
 * Callers start with Builder.create(), chain any of the setters, and finish with build(). build
 * runs the private constructor to fix module, point and noise tracking, then attaches the
 * builder's sets. Every setter writes a string dimension; none writes a measure.
 */
package com.alibaba.android.teleconf.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class VideoReportMonitorProxy extends MonitorTarget {

    /**
     * No setter touches measureSet, so the MeasureSet each target receives holds only what new
     * MeasureSet() started with.
     */
    public static class Builder {
        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        public static Builder create() {
            return new Builder();
        }

        Builder() {
            dimensionSet = new DimensionSet();
            measureSet = new MeasureSet();
        }
        public VideoReportMonitorProxy build() {
            VideoReportMonitorProxy monitorTarget = new VideoReportMonitorProxy();
            monitorTarget.setDimensionSet(dimensionSet);
            monitorTarget.setMeasureSet(measureSet);
            return monitorTarget;
        }
        public Builder setBusiness(String value) {
			dimensionSet.addDimension("business", value);
			return this;
		}
        public Builder setConferenceId(String value) {
			dimensionSet.addDimension("conference_id", value);
			return this;
		}
        public Builder setControlConferenceErrcode(String value) {
			dimensionSet.addDimension("control_conference_errcode", value);
			return this;
		}
        public Builder setControlConferenceStatus(String value) {
			dimensionSet.addDimension("control_conference_status", value);
			return this;
		}
        public Builder setControlRoleStatus(String value) {
			dimensionSet.addDimension("control_role_status", value);
			return this;
		}
        public Builder setControlStatus(String value) {
			dimensionSet.addDimension("control_status", value);
			return this;
		}
        public Builder setGrayNewRtc(String value) {
			dimensionSet.addDimension("gray_new_rtc", value);
			return this;
		}
        /**
         * The doubled Set comes from the key itself: set_conferencerole_errcode begins with set,
         * and the setter prefix is added in front of it.
         */
        public Builder setSetConferenceroleErrcode(String value) {
			dimensionSet.addDimension("set_conferencerole_errcode", value);
			return this;
		}
        public Builder setSetConferenceroleStatus(String value) {
			dimensionSet.addDimension("set_conferencerole_status", value);
			return this;
		}
        public Builder setUserConferenceErrcode(String value) {
			dimensionSet.addDimension("user_conference_errcode", value);
			return this;
		}
        public Builder setUserConferenceStatus(String value) {
			dimensionSet.addDimension("user_conference_status", value);
			return this;
		}
        public Builder setUserStatus(String value) {
			dimensionSet.addDimension("user_status", value);
			return this;
		}
	}

    /**
     * Private, so only Builder.build creates targets; module and point are fixed here, so no
     * builder call can change them.
     */
    private VideoReportMonitorProxy() {
        setModule("st_conference_mdl");
        setPoint("report");
        setNoiseTrack(false);
    }
}
