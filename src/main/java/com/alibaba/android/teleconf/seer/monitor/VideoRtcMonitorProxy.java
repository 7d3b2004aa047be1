/*
 * Builds Seer monitoring records for the conference module's rtc point. Callers get a Builder from
 * create() and chain setters. String-valued setters put one named dimension into a DimensionSet,
 * and double-valued setters put one named measure into a MeasureSet. build() then returns a
 * VideoRtcMonitorProxy carrying both sets. The only state is the pair of sets held by each
 * Builder, so values pile up across setter calls until build() attaches them. Every method first
 * reads the static $ipChange hook. When AndroidInstantRuntime.support accepts it for that method's
 * id string, the method returns what ipc$dispatch produces instead of running its own body.
 */
package com.alibaba.android.teleconf.seer.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * Seer 监控点：会议 rtc 数据（模块 st_conference_mdl，监控点 rtc）
 */
public class VideoRtcMonitorProxy extends MonitorTarget {

    /**
     * 私有构造函数，仅由 {@link Builder} 创建
     */
    private VideoRtcMonitorProxy() {
        // Module and point are hard-coded here rather than passed in, so every instance made by
        // this class reports under st_conference_mdl and rtc. Editing either string moves all
        // records of this type to a different target.
        setModule("st_conference_mdl");
        setPoint("rtc");
        // Noise tracking is fixed at false for every instance, and the Builder offers no setter
        // that changes it.
        setNoiseTrack(false);
    }

    /**
     * 监控点构造器
     */
    public static class Builder {
        // 由热修复运行时按名称查找并赋值
        private transient static IpChange $ipChange;

        /**
         * Holds the string dimensions added by setters such as setBusiness or setRole. It is
         * created with the Builder and never replaced, so repeated setter calls on one Builder all
         * write into this same set.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        /**
         * Holds the numeric measures (costs, bitrates, frame rates, loss rate, video size) added
         * by the double-valued setters. Like the dimension set, it lives as long as its Builder.
         */
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private, so code outside this package must go through create(), which also lets
         * the hot-patch hook supply the instance.
         */
        Builder() {
        }

        /**
         * Static entry point. Unless the hook intercepts, each call returns a fresh Builder whose
         * dimension and measure sets start empty.
         */
        public static Builder create() {
            IpChange change = $ipChange;
            // A static method has no receiver, so the dispatch gets an empty argument array. Its
            // result is cast to Builder, so a replacement that returns any other type fails with
            // ClassCastException here.
            if (AndroidInstantRuntime.support(change, "62045")) {
                return (Builder) change.ipc$dispatch("62045", new Object[0]);
            }

            return new Builder();
        }

        /**
         * 构造方法
         *
         * @return {@link VideoRtcMonitorProxy}
         */
        public VideoRtcMonitorProxy build() {
            // Same hook pattern as the setters, with the Builder itself as the only dispatched
            // argument; an intercepted call skips the construction below entirely.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62039")) {
                return (VideoRtcMonitorProxy) change.ipc$dispatch("62039", new Object[]{this});
            }

            // The proxy constructor is private, so this is the only place an instance is made, and
            // module, point and noise tracking are already set by it. Example:
            // create().setRole("host").setJoinCost(120).build() yields a proxy whose dimensions
            // hold role=host and whose measures hold join_cost=120.0.
            VideoRtcMonitorProxy snsEventBuilder = new VideoRtcMonitorProxy();
            // No new sets are made here: the Builder's own DimensionSet and MeasureSet objects are
            // handed over. Any setter called on this Builder after build(), or a second build(),
            // keeps writing into those same objects.
            snsEventBuilder.setDimensionSet(dimensionSet);
            snsEventBuilder.setMeasureSet(measureSet);

            return snsEventBuilder;
        }

        /**
         * 业务类型
         * (DIMENSION)
         *
         * @param business 业务类型
         * @return {@link Builder}
         */
        public Builder setBusiness(String business) {
            // Every setter follows this order: read the hook, dispatch with this plus the argument
            // if support accepts it, otherwise add one entry and return this for chaining.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62049")) {
                return (Builder) change.ipc$dispatch("62049", new Object[]{this, business});
            }

            // Stored under the key "business" as a dimension; the key strings in these setters are
            // the field names the record reports, so renaming one changes what the monitor
            // receives.
            dimensionSet.addDimension("business", business);
            return this;
        }

        /**
         * 通话类型
         * (DIMENSION)
         *
         * @param callType 通话类型
         * @return {@link Builder}
         */
        public Builder setCallType(String callType) {
            // Dispatched arguments are this followed by the call type; only when the hook declines
            // is the value stored locally.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62050")) {
                return (Builder) change.ipc$dispatch("62050", new Object[]{this, callType});
            }

            // Call type becomes the "call_type" dimension; like all dimensions here it is kept as
            // the caller's String without conversion.
            dimensionSet.addDimension("call_type", callType);
            return this;
        }

        /**
         * 会议ID
         * (DIMENSION)
         *
         * @param conferenceId 会议ID
         * @return {@link Builder}
         */
        public Builder setConferenceId(String conferenceId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62055")) {
                return (Builder) change.ipc$dispatch("62055", new Object[]{this, conferenceId});
            }

            // Conference id is a dimension, not a measure, so it is passed as a String and stored
            // under "conference_id".
            dimensionSet.addDimension("conference_id", conferenceId);
            return this;
        }

        /**
         * 会议rtc数据统计时间
         * (DIMENSION)
         *
         * @param conferenceStatsTime 会议rtc数据统计时间
         * @return {@link Builder}
         */
        public Builder setConferenceStatsTime(String conferenceStatsTime) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62057")) {
                return (Builder) change.ipc$dispatch("62057", new Object[]{this, conferenceStatsTime});
            }

            // The stats time is taken as a String and stored as the "conference_stats_time"
            // dimension; no parsing or formatting happens here.
            dimensionSet.addDimension("conference_stats_time", conferenceStatsTime);
            return this;
        }

        /**
         * 音视频类型
         * (DIMENSION)
         *
         * @param conferenceType 音视频类型
         * @return {@link Builder}
         */
        public Builder setConferenceType(String conferenceType) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62058")) {
                return (Builder) change.ipc$dispatch("62058", new Object[]{this, conferenceType});
            }

            // Audio or video type goes into the "conference_type" dimension.
            dimensionSet.addDimension("conference_type", conferenceType);
            return this;
        }

        /**
         * cpu使用率
         * (MEASURE)
         *
         * @param cpuUsage cpu使用率
         * @return {@link Builder}
         */
        public Builder setCpuUsage(double cpuUsage) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62063")) {
                // For the double-valued setters, the primitive argument is boxed to Double inside
                // the Object array when the hook intercepts the call.
                return (Builder) change.ipc$dispatch("62063", new Object[]{this, cpuUsage});
            }

            // CPU usage is recorded as the "cpu_usage" measure; no range check is applied, so the
            // caller decides the scale of the value.
            measureSet.addMeasure("cpu_usage", cpuUsage);
            return this;
        }

        /**
         * 异常退出重试状态
         * (DIMENSION)
         *
         * @param exceptionExitretryState 异常退出重试状态
         * @return {@link Builder}
         */
        public Builder setExceptionExitretryState(String exceptionExitretryState) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62068")) {
                return (Builder) change.ipc$dispatch("62068", new Object[]{this, exceptionExitretryState});
            }

            // The retry state after an abnormal exit is stored under "exception_exitretry_state",
            // spelled exactly as the key expects.
            dimensionSet.addDimension("exception_exitretry_state", exceptionExitretryState);
            return this;
        }

        /**
         * 使用灰度rtc
         * (DIMENSION)
         *
         * @param grayNewRtc 使用灰度rtc
         * @return {@link Builder}
         */
        public Builder setGrayNewRtc(String grayNewRtc) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62073")) {
                return (Builder) change.ipc$dispatch("62073", new Object[]{this, grayNewRtc});
            }

            // Whether the gray-release RTC is in use is passed as a String, not a boolean, and
            // stored as the "gray_new_rtc" dimension.
            dimensionSet.addDimension("gray_new_rtc", grayNewRtc);
            return this;
        }

        /**
         * 加入耗时
         * (MEASURE)
         *
         * @param joinCost 加入耗时
         * @return {@link Builder}
         */
        public Builder setJoinCost(double joinCost) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62076")) {
                return (Builder) change.ipc$dispatch("62076", new Object[]{this, joinCost});
            }

            // Join cost is a measure under "join_cost"; the caller's double is passed through
            // unchanged.
            measureSet.addMeasure("join_cost", joinCost);
            return this;
        }

        /**
         * 加入rtc房间错误码
         * (DIMENSION)
         *
         * @param joinErrorCode 加入rtc房间错误码
         * @return {@link Builder}
         */
        public Builder setJoinErrorCode(String joinErrorCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62083")) {
                return (Builder) change.ipc$dispatch("62083", new Object[]{this, joinErrorCode});
            }

            // The join error code is kept as a String dimension, so numeric codes must be
            // converted by the caller before this call.
            dimensionSet.addDimension("join_error_code", joinErrorCode);
            return this;
        }

        /**
         * lastmile 延迟
         * (MEASURE)
         *
         * @param lastmileDelay lastmile 延迟
         * @return {@link Builder}
         */
        public Builder setLastmileDelay(double lastmileDelay) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62087")) {
                return (Builder) change.ipc$dispatch("62087", new Object[]{this, lastmileDelay});
            }

            // Lastmile delay is stored as the "lastmile_delay" measure.
            measureSet.addMeasure("lastmile_delay", lastmileDelay);
            return this;
        }

        /**
         * 本地编码帧率
         * (MEASURE)
         *
         * @param localEncodeFps 本地编码帧率
         * @return {@link Builder}
         */
        public Builder setLocalEncodeFps(double localEncodeFps) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62090")) {
                return (Builder) change.ipc$dispatch("62090", new Object[]{this, localEncodeFps});
            }

            // Local encode frame rate goes under "local_encode_fps"; the separate sent frame rate
            // below uses its own key, so the two values never overwrite each other.
            measureSet.addMeasure("local_encode_fps", localEncodeFps);
            return this;
        }

        /**
         * 本地发送码率
         * (MEASURE)
         *
         * @param localSentBitrate 本地发送码率
         * @return {@link Builder}
         */
        public Builder setLocalSentBitrate(double localSentBitrate) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62094")) {
                return (Builder) change.ipc$dispatch("62094", new Object[]{this, localSentBitrate});
            }

            // Local sent bitrate is stored under "local_sent_bitrate", a different key from the
            // "sent_kbitrate" and "video_sent_kbitrate" measures set further down.
            measureSet.addMeasure("local_sent_bitrate", localSentBitrate);
            return this;
        }

        /**
         * 本地发送帧率
         * (MEASURE)
         *
         * @param localSentFps 本地发送帧率
         * @return {@link Builder}
         */
        public Builder setLocalSentFps(double localSentFps) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62098")) {
                return (Builder) change.ipc$dispatch("62098", new Object[]{this, localSentFps});
            }

            // Local sent frame rate is recorded as the "local_sent_fps" measure.
            measureSet.addMeasure("local_sent_fps", localSentFps);
            return this;
        }

        /**
         * 发布流耗时
         * (MEASURE)
         *
         * @param publishCost 发布流耗时
         * @return {@link Builder}
         */
        public Builder setPublishCost(double publishCost) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62107")) {
                return (Builder) change.ipc$dispatch("62107", new Object[]{this, publishCost});
            }

            // Publish cost becomes the "publish_cost" measure, paired with the
            // "publish_error_code" dimension set by the next method.
            measureSet.addMeasure("publish_cost", publishCost);
            return this;
        }

        /**
         * 发布流错误码
         * (DIMENSION)
         *
         * @param publishErrorCode 发布流错误码
         * @return {@link Builder}
         */
        public Builder setPublishErrorCode(String publishErrorCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62113")) {
                return (Builder) change.ipc$dispatch("62113", new Object[]{this, publishErrorCode});
            }

            // The publish error code is stored as a String dimension under "publish_error_code".
            dimensionSet.addDimension("publish_error_code", publishErrorCode);
            return this;
        }

        /**
         * 接收码率
         * (MEASURE)
         *
         * @param rcvdKbitrate 接收码率
         * @return {@link Builder}
         */
        public Builder setRcvdKbitrate(double rcvdKbitrate) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62117")) {
                return (Builder) change.ipc$dispatch("62117", new Object[]{this, rcvdKbitrate});
            }

            // Received bitrate is stored under "rcvd_kbitrate"; the video-only received bitrate
            // has its own key, "video_rcvd_kbitrate".
            measureSet.addMeasure("rcvd_kbitrate", rcvdKbitrate);
            return this;
        }

        /**
         * 远端解码帧率
         * (MEASURE)
         *
         * @param remoteDecodeFps 远端解码帧率
         * @return {@link Builder}
         */
        public Builder setRemoteDecodeFps(double remoteDecodeFps) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62125")) {
                return (Builder) change.ipc$dispatch("62125", new Object[]{this, remoteDecodeFps});
            }

            // Remote decode frame rate is recorded under "remote_decode_fps", separate from the
            // render frame rate key "remote_render_fps".
            measureSet.addMeasure("remote_decode_fps", remoteDecodeFps);
            return this;
        }

        /**
         * 远端视频流卡顿次数
         * (MEASURE)
         *
         * @param remoteFrozenTimes 远端视频流卡顿次数
         * @return {@link Builder}
         */
        public Builder setRemoteFrozenTimes(double remoteFrozenTimes) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62131")) {
                return (Builder) change.ipc$dispatch("62131", new Object[]{this, remoteFrozenTimes});
            }

            // The remote freeze count arrives as a double and is stored under
            // "remote_frozen_times"; an integer count is widened to double by the caller's call.
            measureSet.addMeasure("remote_frozen_times", remoteFrozenTimes);
            return this;
        }

        /**
         * 远程视频高
         * (MEASURE)
         *
         * @param remoteHeight 远程视频高
         * @return {@link Builder}
         */
        public Builder setRemoteHeight(double remoteHeight) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62138")) {
                return (Builder) change.ipc$dispatch("62138", new Object[]{this, remoteHeight});
            }

            // Remote video height is a measure under "remote_height"; width is recorded by a
            // separate setter, so a caller wanting both must call both.
            measureSet.addMeasure("remote_height", remoteHeight);
            return this;
        }

        /**
         * 远端渲染帧率
         * (MEASURE)
         *
         * @param remoteRenderFps 远端渲染帧率
         * @return {@link Builder}
         */
        public Builder setRemoteRenderFps(double remoteRenderFps) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62145")) {
                return (Builder) change.ipc$dispatch("62145", new Object[]{this, remoteRenderFps});
            }

            // Remote render frame rate is stored as the "remote_render_fps" measure.
            measureSet.addMeasure("remote_render_fps", remoteRenderFps);
            return this;
        }

        /**
         * 远程视频宽
         * (MEASURE)
         *
         * @param remoteWidth 远程视频宽
         * @return {@link Builder}
         */
        public Builder setRemoteWidth(double remoteWidth) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62150")) {
                return (Builder) change.ipc$dispatch("62150", new Object[]{this, remoteWidth});
            }

            // Remote video width is stored under "remote_width", the counterpart of
            // "remote_height".
            measureSet.addMeasure("remote_width", remoteWidth);
            return this;
        }

        /**
         * 渲染错误码
         * (DIMENSION)
         *
         * @param renderErrorCode 渲染错误码
         * @return {@link Builder}
         */
        public Builder setRenderErrorCode(String renderErrorCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62155")) {
                return (Builder) change.ipc$dispatch("62155", new Object[]{this, renderErrorCode});
            }

            // The render error code is kept as the "render_error_code" String dimension.
            dimensionSet.addDimension("render_error_code", renderErrorCode);
            return this;
        }

        /**
         * 渲染视频流耗时
         * (MEASURE)
         *
         * @param renderStreamCost 渲染视频流耗时
         * @return {@link Builder}
         */
        public Builder setRenderStreamCost(double renderStreamCost) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62159")) {
                return (Builder) change.ipc$dispatch("62159", new Object[]{this, renderStreamCost});
            }

            // Render stream cost is recorded as the "render_stream_cost" measure.
            measureSet.addMeasure("render_stream_cost", renderStreamCost);
            return this;
        }

        /**
         * 角色
         * (DIMENSION)
         *
         * @param role 角色
         * @return {@link Builder}
         */
        public Builder setRole(String role) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62170")) {
                return (Builder) change.ipc$dispatch("62170", new Object[]{this, role});
            }

            // Role is stored under the plain key "role" as a dimension.
            dimensionSet.addDimension("role", role);
            return this;
        }

        /**
         * rtc SDK连接状态
         * (DIMENSION)
         *
         * @param sdkConnectState rtc SDK连接状态
         * @return {@link Builder}
         */
        public Builder setSdkConnectState(String sdkConnectState) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62175")) {
                return (Builder) change.ipc$dispatch("62175", new Object[]{this, sdkConnectState});
            }

            // The SDK connection state is a String dimension under "sdk_connect_state".
            dimensionSet.addDimension("sdk_connect_state", sdkConnectState);
            return this;
        }

        /**
         * rtc SDK错误码
         * (DIMENSION)
         *
         * @param sdkOccurerrorCode rtc SDK错误码
         * @return {@link Builder}
         */
        public Builder setSdkOccurerrorCode(String sdkOccurerrorCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62178")) {
                return (Builder) change.ipc$dispatch("62178", new Object[]{this, sdkOccurerrorCode});
            }

            // The SDK error code is stored under "sdk_occurerror_code", using the key exactly as
            // written.
            dimensionSet.addDimension("sdk_occurerror_code", sdkOccurerrorCode);
            return this;
        }

        /**
         * rtc SDK性能状态
         * (DIMENSION)
         *
         * @param sdkPerformanceState rtc SDK性能状态
         * @return {@link Builder}
         */
        public Builder setSdkPerformanceState(String sdkPerformanceState) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62184")) {
                return (Builder) change.ipc$dispatch("62184", new Object[]{this, sdkPerformanceState});
            }

            // The SDK performance state is stored as the "sdk_performance_state" dimension.
            dimensionSet.addDimension("sdk_performance_state", sdkPerformanceState);
            return this;
        }

        /**
         * rtc sdk 版本
         * (DIMENSION)
         *
         * @param sdkVer rtc sdk 版本
         * @return {@link Builder}
         */
        public Builder setSdkVer(String sdkVer) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62186")) {
                return (Builder) change.ipc$dispatch("62186", new Object[]{this, sdkVer});
            }

            // The SDK version is taken from the caller as a String and stored under "sdk_ver";
            // this class does not read it from the SDK itself.
            dimensionSet.addDimension("sdk_ver", sdkVer);
            return this;
        }

        /**
         * 发送码率
         * (MEASURE)
         *
         * @param sentKbitrate 发送码率
         * @return {@link Builder}
         */
        public Builder setSentKbitrate(double sentKbitrate) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62189")) {
                return (Builder) change.ipc$dispatch("62189", new Object[]{this, sentKbitrate});
            }

            // Overall sent bitrate goes under "sent_kbitrate", alongside the local and video-only
            // sent bitrates that use other keys.
            measureSet.addMeasure("sent_kbitrate", sentKbitrate);
            return this;
        }

        /**
         * 发送丢包率
         * (MEASURE)
         *
         * @param sentLossRate 发送丢包率
         * @return {@link Builder}
         */
        public Builder setSentLossRate(double sentLossRate) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62192")) {
                return (Builder) change.ipc$dispatch("62192", new Object[]{this, sentLossRate});
            }

            // Sent loss rate is stored under "sent_loss_rate"; the double is passed through
            // unchanged, so whether it is a fraction or a percentage is up to the caller.
            measureSet.addMeasure("sent_loss_rate", sentLossRate);
            return this;
        }

        /**
         * 订阅视频流错误码
         * (DIMENSION)
         *
         * @param subscribeErrorCode 订阅视频流错误码
         * @return {@link Builder}
         */
        public Builder setSubscribeErrorCode(String subscribeErrorCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62196")) {
                return (Builder) change.ipc$dispatch("62196", new Object[]{this, subscribeErrorCode});
            }

            // The subscribe error code is stored as the "subscribe_error_code" dimension.
            dimensionSet.addDimension("subscribe_error_code", subscribeErrorCode);
            return this;
        }

        /**
         * 订阅视频流耗时
         * (MEASURE)
         *
         * @param subscribeStreamCost 订阅视频流耗时
         * @return {@link Builder}
         */
        public Builder setSubscribeStreamCost(double subscribeStreamCost) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62199")) {
                return (Builder) change.ipc$dispatch("62199", new Object[]{this, subscribeStreamCost});
            }

            // Subscribe stream cost is the "subscribe_stream_cost" measure, matched by the
            // unsubscribe cost key further down.
            measureSet.addMeasure("subscribe_stream_cost", subscribeStreamCost);
            return this;
        }

        /**
         * 进入会议总耗时
         * (MEASURE)
         *
         * @param totalEnterCost 进入会议总耗时
         * @return {@link Builder}
         */
        public Builder setTotalEnterCost(double totalEnterCost) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62203")) {
                return (Builder) change.ipc$dispatch("62203", new Object[]{this, totalEnterCost});
            }

            // Total cost of entering the conference is stored under "total_enter_cost"; it is a
            // separate value from the join, publish and subscribe costs, and nothing here adds
            // them up.
            measureSet.addMeasure("total_enter_cost", totalEnterCost);
            return this;
        }

        /**
         * 取消订阅错误码
         * (DIMENSION)
         *
         * @param unsubscribeErrorCode 取消订阅错误码
         * @return {@link Builder}
         */
        public Builder setUnsubscribeErrorCode(String unsubscribeErrorCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62210")) {
                return (Builder) change.ipc$dispatch("62210", new Object[]{this, unsubscribeErrorCode});
            }

            // The unsubscribe error code is kept as the "unsubscribe_error_code" String dimension.
            dimensionSet.addDimension("unsubscribe_error_code", unsubscribeErrorCode);
            return this;
        }

        /**
         * 取消订阅视频流耗时
         * (MEASURE)
         *
         * @param unsubscribeStreamCost 取消订阅视频流耗时
         * @return {@link Builder}
         */
        public Builder setUnsubscribeStreamCost(double unsubscribeStreamCost) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62212")) {
                return (Builder) change.ipc$dispatch("62212", new Object[]{this, unsubscribeStreamCost});
            }

            // Unsubscribe stream cost is recorded under "unsubscribe_stream_cost".
            measureSet.addMeasure("unsubscribe_stream_cost", unsubscribeStreamCost);
            return this;
        }

        /**
         * 视频接收码率
         * (MEASURE)
         *
         * @param videoRcvdKbitrate 视频接收码率
         * @return {@link Builder}
         */
        public Builder setVideoRcvdKbitrate(double videoRcvdKbitrate) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62218")) {
                return (Builder) change.ipc$dispatch("62218", new Object[]{this, videoRcvdKbitrate});
            }

            // Video-only received bitrate is stored under "video_rcvd_kbitrate", distinct from the
            // overall "rcvd_kbitrate".
            measureSet.addMeasure("video_rcvd_kbitrate", videoRcvdKbitrate);
            return this;
        }

        /**
         * 视频发送码率
         * (MEASURE)
         *
         * @param videoSentKbitrate 视频发送码率
         * @return {@link Builder}
         */
        public Builder setVideoSentKbitrate(double videoSentKbitrate) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "62223")) {
                return (Builder) change.ipc$dispatch("62223", new Object[]{this, videoSentKbitrate});
            }

            // Video-only sent bitrate is the last measure, stored under "video_sent_kbitrate". As
            // with every setter, the Builder is returned so that build() can follow in the same
            // chain.
            measureSet.addMeasure("video_sent_kbitrate", videoSentKbitrate);
            return this;
        }
    }
}
