/*
 * Assembles monitoring records for the main live-stream point. A nested builder collects string
 * dimension values under fixed key names, then build creates the record and attaches the collected
 * sets. Callers start with Builder.create, chain any setters in any order, and finish with build.
 * Each setter adds one named dimension and returns the same builder. Every builder method first
 * checks a static IpChange hook; when AndroidInstantRuntime.support accepts that method's key, the
 * method returns what ipc$dispatch produces instead of running its own body.
 */
package com.alibaba.android.livestream.seer.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 埋点代理
 *
 */
public class MainLiveStreamMonitorProxy extends MonitorTarget {

    /**
     * 构造函数
     */
    private MainLiveStreamMonitorProxy() {
        // The constructor is private, so records come only from Builder.build. The three calls
        // here fix the module name, point name and noise flag for every record, whatever
        // dimensions the builder supplied.
        setModule("st_livestream_mdl");
        setPoint("main_live");
        setNoiseTrack(false);
    }

    /**
     * 直播埋点
     */
    public static class Builder {
        /**
         * Static and shared by every builder. Each method copies it into a local once, so the
         * support check and the dispatch call use the same reference even if the field changes
         * between them.
         */
        private static transient IpChange $ipChange;
        /**
         * Created per builder, so two builders never share this object. Every setter writes into
         * it, and build hands it to the record.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        /**
         * Nothing in this class adds measures, so build attaches this set just as it was created
         * here.
         */
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private, so code outside this package must obtain builders through create, which
         * also goes through the dispatch hook.
         */
        Builder() {
        }

        public static Builder create() {
            IpChange change = $ipChange;
            // When support accepts this key, the dispatched result is cast to Builder and
            // returned, and no local builder is made. A result of another type fails the cast with
            // ClassCastException.
            if (AndroidInstantRuntime.support(change, "30627")) {
                return (Builder) change.ipc$dispatch("30627", new Object[0]);
            }
            return new Builder();
        }

        /**
         * Each call makes a new record and passes it whatever dimensionSet and measureSet the
         * builder holds at that moment. For example,
         * create().setBusiness("a").setChannelId("b").build() yields a record whose dimension set
         * received business=a and channel_id=b.
         */
        public MainLiveStreamMonitorProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30603")) {
                return (MainLiveStreamMonitorProxy) change.ipc$dispatch("30603", new Object[]{this});
            }
            // Creating the record runs the private constructor first, so module, point and noise
            // flag are already set before the sets are attached.
            MainLiveStreamMonitorProxy ut = new MainLiveStreamMonitorProxy();
            ut.setDimensionSet(dimensionSet);
            ut.setMeasureSet(measureSet);
            return ut;
        }

        /**
         * Like every setter below, it hands this and the raw value to the dispatch hook when that
         * is active. Otherwise it adds one dimension under a fixed key and returns this so calls
         * can chain.
         */
        public Builder setAcceptWheatErrcode(String accept_wheat_errcode){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30645")) {
                return (Builder) change.ipc$dispatch("30645", new Object[]{this, accept_wheat_errcode});
            }
            // The value is passed on unchanged, null or empty included; how those and repeated
            // keys are treated is up to DimensionSet.addDimension.
            dimensionSet.addDimension("accept_wheat_errcode",accept_wheat_errcode);
            return this;
        }

        /**
         * Status and errcode setters come in pairs with separate keys. Setting only the status
         * leaves the matching errcode key unset by this builder.
         */
        public Builder setAcceptWheatStatus(String accept_wheat_status){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30675")) {
                return (Builder) change.ipc$dispatch("30675", new Object[]{this, accept_wheat_status});
            }
            dimensionSet.addDimension("accept_wheat_status",accept_wheat_status);
            return this;
        }
        /**
         * 连麦申请时的错误码
         */
        public Builder setApplyWheatErrcode(String apply_wheat_errcode){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30683")) {
                return (Builder) change.ipc$dispatch("30683", new Object[]{this, apply_wheat_errcode});
            }
            dimensionSet.addDimension("apply_wheat_errcode",apply_wheat_errcode);
            return this;
        }

        public Builder setApplyWheatStatus(String apply_wheat_status){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30707")) {
                return (Builder) change.ipc$dispatch("30707", new Object[]{this, apply_wheat_status});
            }
            dimensionSet.addDimension("apply_wheat_status",apply_wheat_status);
            return this;
        }
        /**
         * 业务标识
         */
        public Builder setBusiness(String business){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30745")) {
                return (Builder) change.ipc$dispatch("30745", new Object[]{this, business});
            }
            // For example, setBusiness("x") adds the pair business=x. Calling it again with
            // another value makes a second addDimension call under the same key.
            dimensionSet.addDimension("business",business);
            return this;
        }
        
        /**
         * 频道id
         */
        public Builder setChannelId(String channel_id){
            // Keys use snake_case while the methods use camel case, so setChannelId writes
            // channel_id. Renaming a method leaves the reported key unchanged; only the string
            // literal decides it.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30758")) {
                return (Builder) change.ipc$dispatch("30758", new Object[]{this, channel_id});
            }
            dimensionSet.addDimension("channel_id",channel_id);
            return this;
        }

        /**
         * Pairs with setCheckPermissionStatus, which records the status under its own key.
         */
        public Builder setCheckPermissionErrcode(String check_permission_errcode){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30771")) {
                return (Builder) change.ipc$dispatch("30771", new Object[]{this, check_permission_errcode});
            }
            dimensionSet.addDimension("check_permission_errcode",check_permission_errcode);
            return this;
        }

        public Builder setCheckPermissionStatus(String check_permission_status){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30783")) {
                return (Builder) change.ipc$dispatch("30783", new Object[]{this, check_permission_status});
            }
            dimensionSet.addDimension("check_permission_status",check_permission_status);
            return this;
        }

        public Builder setConversationId(String conversation_id){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30802")) {
                return (Builder) change.ipc$dispatch("30802", new Object[]{this, conversation_id});
            }
            dimensionSet.addDimension("conversation_id",conversation_id);
            return this;
        }

        /**
         * Records create_live_errcode; the matching status goes through setCreateLiveStatus.
         */
        public Builder setCreateLiveErrcode(String create_live_errcode){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30810")) {
                return (Builder) change.ipc$dispatch("30810", new Object[]{this, create_live_errcode});
            }
            dimensionSet.addDimension("create_live_errcode",create_live_errcode);
            return this;
        }

        public Builder setCreateLiveStatus(String create_live_status){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30827")) {
                return (Builder) change.ipc$dispatch("30827", new Object[]{this, create_live_status});
            }
            dimensionSet.addDimension("create_live_status",create_live_status);
            return this;
        }
        /**
         * 是否走灰度的新RTC
         */
        public Builder setGrayNewRtc(String gray_new_rtc){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30850")) {
                return (Builder) change.ipc$dispatch("30850", new Object[]{this, gray_new_rtc});
            }
            // The flag is taken as a String rather than a boolean, so callers choose the text form
            // that is reported, for example "true" or "1".
            dimensionSet.addDimension("gray_new_rtc",gray_new_rtc);
            return this;
        }

        /**
         * Records leave_wheat_errcode; the matching status is set separately through
         * setLeaveWheatStatus.
         */
        public Builder setLeaveWheatErrcode(String leave_wheat_errcode){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30864")) {
                return (Builder) change.ipc$dispatch("30864", new Object[]{this, leave_wheat_errcode});
            }
            dimensionSet.addDimension("leave_wheat_errcode",leave_wheat_errcode);
            return this;
        }

        public Builder setLeaveWheatStatus(String leave_wheat_status){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30880")) {
                return (Builder) change.ipc$dispatch("30880", new Object[]{this, leave_wheat_status});
            }
            dimensionSet.addDimension("leave_wheat_status",leave_wheat_status);
            return this;
        }
        /**
         * MPU接口错误码
         */
        public Builder setOpenMpuErrcode(String open_mpu_errcode){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30886")) {
                return (Builder) change.ipc$dispatch("30886", new Object[]{this, open_mpu_errcode});
            }
            dimensionSet.addDimension("open_mpu_errcode",open_mpu_errcode);
            return this;
        }

        public Builder setOpenMpuStatus(String open_mpu_status){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30955")) {
                return (Builder) change.ipc$dispatch("30955", new Object[]{this, open_mpu_status});
            }
            dimensionSet.addDimension("open_mpu_status",open_mpu_status);
            return this;
        }

        /**
         * Stores the value under play_error_downgrade exactly as given, with no parsing or checks
         * here.
         */
        public Builder setPlayErrorDowngrade(String play_error_downgrade){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30961")) {
                return (Builder) change.ipc$dispatch("30961", new Object[]{this, play_error_downgrade});
            }
            dimensionSet.addDimension("play_error_downgrade",play_error_downgrade);
            return this;
        }

        /**
         * Despite the similar name, this writes play_error_retrycode, a key separate from
         * play_error_retrycount set by the next method.
         */
        public Builder setPlayErrorRetrycode(String play_error_retrycode){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30972")) {
                return (Builder) change.ipc$dispatch("30972", new Object[]{this, play_error_retrycode});
            }
            dimensionSet.addDimension("play_error_retrycode",play_error_retrycode);
            return this;
        }
        /**
         * 重试次数
         */
        public Builder setPlayErrorRetrycount(String play_error_retrycount){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30980")) {
                return (Builder) change.ipc$dispatch("30980", new Object[]{this, play_error_retrycount});
            }
            // The count arrives as a String, so a caller holding an int must convert it first. For
            // example, setPlayErrorRetrycount(String.valueOf(3)) adds play_error_retrycount=3.
            dimensionSet.addDimension("play_error_retrycount",play_error_retrycount);
            return this;
        }
        /**
         * 连麦拒绝时的错误码
         */
        public Builder setRejectWheatErrcode(String reject_wheat_errcode){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30991")) {
                return (Builder) change.ipc$dispatch("30991", new Object[]{this, reject_wheat_errcode});
            }
            dimensionSet.addDimension("reject_wheat_errcode",reject_wheat_errcode);
            return this;
        }

        public Builder setRejectWheatStatus(String reject_wheat_status){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31059")) {
                return (Builder) change.ipc$dispatch("31059", new Object[]{this, reject_wheat_status});
            }
            dimensionSet.addDimension("reject_wheat_status",reject_wheat_status);
            return this;
        }

        /**
         * Records rts_downgrade_errcode; the paired status is set through setRtsDowngradeStatus
         * below.
         */
        public Builder setRtsDowngradeErrcode(String rts_downgrade_errcode){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31070")) {
                return (Builder) change.ipc$dispatch("31070", new Object[]{this, rts_downgrade_errcode});
            }
            dimensionSet.addDimension("rts_downgrade_errcode",rts_downgrade_errcode);
            return this;
        }

        public Builder setRtsDowngradeStatus(String rts_downgrade_status){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31078")) {
                return (Builder) change.ipc$dispatch("31078", new Object[]{this, rts_downgrade_status});
            }
            // The last setter follows the same pattern as the rest. It returns the same builder,
            // so build can follow directly in the chain.
            dimensionSet.addDimension("rts_downgrade_status",rts_downgrade_status);
            return this;
        }
    }
}
