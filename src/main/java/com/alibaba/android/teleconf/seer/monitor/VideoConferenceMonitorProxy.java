/*
 * Assembles a monitoring record for module st_conference_mdl at point conference by chaining
 * setters on a builder and then calling build. Each setter writes one fixed key into the builder's
 * DimensionSet, except setConferenceDuration, which writes a number into its MeasureSet. build
 * creates the target through the private constructor, which fixes module, point and noise
 * tracking, and then attaches both sets. Callers start with Builder.create(), call any subset of
 * setters in any order, and finish with build(); this class never adds a key whose setter was not
 * called.
 */
package com.alibaba.android.teleconf.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class VideoConferenceMonitorProxy extends MonitorTarget {

    /**
     * Collects values before any target exists; every setter returns this same builder, so a whole
     * record can be written as one chained expression.
     */
    public static class Builder {
        /**
         * Created once per builder in the constructor and handed to each target that build
         * produces; the setters only add entries to them.
         */
        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        /**
         * Public entry point, because the constructor is package-private; each call starts a
         * builder with its own new sets.
         */
        public static Builder create() {
            return new Builder();
        }

        Builder() {
            dimensionSet = new DimensionSet();
            measureSet = new MeasureSet();
        }
        /**
         * Runs the private constructor first so module, point and noise tracking are in place,
         * then attaches the builder's sets; calling build twice passes the same set objects to
         * both targets.
         */
        public VideoConferenceMonitorProxy build() {
            VideoConferenceMonitorProxy monitorTarget = new VideoConferenceMonitorProxy();
            monitorTarget.setDimensionSet(dimensionSet);
            monitorTarget.setMeasureSet(measureSet);
            return monitorTarget;
        }
        public Builder setBusiness(String value) {
			dimensionSet.addDimension("business", value);
			return this;
		}
        public Builder setCallType(String value) {
			dimensionSet.addDimension("call_type", value);
			return this;
		}
        /**
         * Status and errcode setters come in pairs, one pair per step, each writing its own key,
         * for example check_conference_status and check_conference_errcode; both take strings, so
         * codes are recorded as labels rather than numbers.
         */
        public Builder setCheckConferenceErrcode(String value) {
			dimensionSet.addDimension("check_conference_errcode", value);
			return this;
		}
        public Builder setCheckConferenceStatus(String value) {
			dimensionSet.addDimension("check_conference_status", value);
			return this;
		}
        public Builder setCheckMembergrayinfoErrcode(String value) {
			dimensionSet.addDimension("check_membergrayinfo_errcode", value);
			return this;
		}
        public Builder setCheckMembergrayinfoStatus(String value) {
			dimensionSet.addDimension("check_membergrayinfo_status", value);
			return this;
		}
        public Builder setCheckPermissionErrcode(String value) {
			dimensionSet.addDimension("check_permission_errcode", value);
			return this;
		}
        public Builder setCheckPermissionStatus(String value) {
			dimensionSet.addDimension("check_permission_status", value);
			return this;
		}
        /**
         * The only setter that feeds the MeasureSet and the only one that takes a double; every
         * other value in this builder is a string dimension.
         */
        public Builder setConferenceDuration(double value) {
			measureSet.addMeasure("conference_duration", value);
			return this;
		}
        public Builder setConferenceId(String value) {
			dimensionSet.addDimension("conference_id", value);
			return this;
		}
        public Builder setConferenceType(String value) {
			dimensionSet.addDimension("conference_type", value);
			return this;
		}
        public Builder setCreateLwpconfErrcode(String value) {
			dimensionSet.addDimension("create_lwpconf_errcode", value);
			return this;
		}
        public Builder setCreateLwpconfStatus(String value) {
			dimensionSet.addDimension("create_lwpconf_status", value);
			return this;
		}
        public Builder setGettokenCodeErrcode(String value) {
			dimensionSet.addDimension("gettoken_code_errcode", value);
			return this;
		}
        public Builder setGettokenCodeStatus(String value) {
			dimensionSet.addDimension("gettoken_code_status", value);
			return this;
		}
        /**
         * gray_new_rtc uses the same key string as the matching field in VideoRtcMonitor, as do
         * business, call_type, conference_id, conference_type, role and sdk_ver.
         */
        public Builder setGrayNewRtc(String value) {
			dimensionSet.addDimension("gray_new_rtc", value);
			return this;
		}
        public Builder setJoinConferenceErrcode(String value) {
			dimensionSet.addDimension("join_conference_errcode", value);
			return this;
		}
        public Builder setJoinConferenceStatus(String value) {
			dimensionSet.addDimension("join_conference_status", value);
			return this;
		}
        public Builder setJoinSdkchannelErrcode(String value) {
			dimensionSet.addDimension("join_sdkchannel_errcode", value);
			return this;
		}
        public Builder setJoinSdkchannelStatus(String value) {
			dimensionSet.addDimension("join_sdkchannel_status", value);
			return this;
		}
        public Builder setPublishSdkstreamErrcode(String value) {
			dimensionSet.addDimension("publish_sdkstream_errcode", value);
			return this;
		}
        public Builder setPublishSdkstreamStatus(String value) {
			dimensionSet.addDimension("publish_sdkstream_status", value);
			return this;
		}
        public Builder setPullConferenceErrcode(String value) {
			dimensionSet.addDimension("pull_conference_errcode", value);
			return this;
		}
        public Builder setPullConferenceStatus(String value) {
			dimensionSet.addDimension("pull_conference_status", value);
			return this;
		}
        public Builder setPullMembersErrcode(String value) {
			dimensionSet.addDimension("pull_members_errcode", value);
			return this;
		}
        public Builder setPullMembersStatus(String value) {
			dimensionSet.addDimension("pull_members_status", value);
			return this;
		}
        public Builder setRenderSdkstreamErrcode(String value) {
			dimensionSet.addDimension("render_sdkstream_errcode", value);
			return this;
		}
        public Builder setRenderSdkstreamStatus(String value) {
			dimensionSet.addDimension("render_sdkstream_status", value);
			return this;
		}
        public Builder setRole(String value) {
			dimensionSet.addDimension("role", value);
			return this;
		}
        public Builder setSdkVer(String value) {
			dimensionSet.addDimension("sdk_ver", value);
			return this;
		}
        public Builder setSubscribeSdkstreamErrcode(String value) {
			dimensionSet.addDimension("subscribe_sdkstream_errcode", value);
			return this;
		}
        public Builder setSubscribeSdkstreamStatus(String value) {
			dimensionSet.addDimension("subscribe_sdkstream_status", value);
			return this;
		}
        /**
         * Unlike the neighbouring steps, subscriberetry has only a status key and no matching
         * errcode setter.
         */
        public Builder setSubscriberetrySdkstreamStatus(String value) {
			dimensionSet.addDimension("subscriberetry_sdkstream_status", value);
			return this;
		}
        public Builder setUnsubscribeSdkstreamErrcode(String value) {
			dimensionSet.addDimension("unsubscribe_sdkstream_errcode", value);
			return this;
		}
        public Builder setUnsubscribeSdkstreamStatus(String value) {
			dimensionSet.addDimension("unsubscribe_sdkstream_status", value);
			return this;
		}
	}

    /**
     * Private, so instances come only from Builder.build; module and point are fixed here rather
     * than in the builder, so every target of this class reports under st_conference_mdl and
     * conference with setNoiseTrack(false).
     */
    private VideoConferenceMonitorProxy() {
        setModule("st_conference_mdl");
        setPoint("conference");
        setNoiseTrack(false);
    }
}
