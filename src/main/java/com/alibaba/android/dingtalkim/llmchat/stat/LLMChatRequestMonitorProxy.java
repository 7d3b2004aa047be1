/*
 * Describes one request-completion sample for the "ai_llm_chat" module at point "request_complete"
 * as a MonitorTarget. Callers get a Builder through create() and chain setters. Each setter writes
 * one named string dimension or one named double measure into that builder's own DimensionSet and
 * MeasureSet. build() then constructs the target and attaches both sets. Every Builder method
 * first passes the static $ipChange hook and its own id to AndroidInstantRuntime.support; when
 * that reports support, the method returns whatever ipc$dispatch yields instead of running its own
 * body.
 */
package com.alibaba.android.dingtalkim.llmchat.stat;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * LLM Chat 请求性能监控 MonitorTarget
 *
 * 监控点: ai_llm_chat / request_complete
 *
 * 字段分类:
 *   DimensionSet (tag): source, host, path, http_status, error_code, finish_reason,
 *             is_stream, conv_id, message_id, network_type, scene
 *   MeasureSet  (field): cost, total_cost, build_cost, network_cost,
 *             server_ttfb, stream_cost, frames_count, content_length
 */
public class LLMChatRequestMonitorProxy extends MonitorTarget {

    /**
     * Private, so instances come only from Builder.build(). Module, point and the noise-track flag
     * are fixed here, so every target of this class reports under the same module and point
     * whatever the builder holds.
     */
    private LLMChatRequestMonitorProxy() {

        setModule("ai_llm_chat");

        setPoint("request_complete");

        // The noise-track flag is switched off for every instance, and no builder method changes
        // it.
        setNoiseTrack(false);
    }

    /**
     * Builder 模式构建器
     */
    public static class Builder {
        /**
         * Shared by all Builder instances. Each method passes it with its own id string to
         * AndroidInstantRuntime.support and runs its local body only when that check fails.
         */
        private static transient IpChange $ipChange;
        /**
         * Collects the tag values. It is created once per builder in the constructor, so setters
         * never see it null and each builder writes to its own set.
         */
        private DimensionSet dimensionSet;
        /**
         * Collects the numeric values. Like dimensionSet there is one per builder, and it is
         * filled only through the measure setters.
         */
        private MeasureSet measureSet;

        /**
         * Package-private, so from outside the package create() is the entry point.
         */
        Builder() {
            dimensionSet = new DimensionSet();
            measureSet = new MeasureSet();
        }

        /**
         * Static factory that returns a fresh Builder with empty sets, unless the hook dispatch
         * supplies the result.
         */
        public static Builder create() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80353")) {
                return (Builder) ipChange.ipc$dispatch("80353", new Object[0]);
            }
            return new Builder();
        }

        // ==================== Dimension 字段 (low cardinality, tag) ====================

        /**
         * 请求来源
         */
        public Builder setSource(String source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80385")) {
                return (Builder) ipChange.ipc$dispatch("80385", new Object[]{this, source});
            }
            // Each dimension setter stores its argument under a fixed snake_case key and returns
            // this, so calls chain. The value is passed on as given, including null, and what
            // happens with a repeated key is up to DimensionSet.
            dimensionSet.addDimension("source", source);
            return this;
        }

        /**
         * 具体后端域名
         */
        public Builder setHost(String host) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80368")) {
                return (Builder) ipChange.ipc$dispatch("80368", new Object[]{this, host});
            }
            dimensionSet.addDimension("host", host);
            return this;
        }

        /**
         * 请求路径
         */
        public Builder setPath(String path) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80379")) {
                return (Builder) ipChange.ipc$dispatch("80379", new Object[]{this, path});
            }
            dimensionSet.addDimension("path", path);
            return this;
        }

        /**
         * HTTP 状态码
         */
        public Builder setHttpStatus(String httpStatus) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80370")) {
                return (Builder) ipChange.ipc$dispatch("80370", new Object[]{this, httpStatus});
            }
            // The status is taken as a string, so callers convert numeric codes first; LLMStat
            // does this with String.valueOf, so 200 becomes "200".
            dimensionSet.addDimension("http_status", httpStatus);
            return this;
        }

        /**
         * 错误码
         */
        public Builder setErrorCode(String errorCode) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80363")) {
                return (Builder) ipChange.ipc$dispatch("80363", new Object[]{this, errorCode});
            }
            dimensionSet.addDimension("error_code", errorCode);
            return this;
        }

        /**
         * 结束原因
         */
        public Builder setFinishReason(String finishReason) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80364")) {
                return (Builder) ipChange.ipc$dispatch("80364", new Object[]{this, finishReason});
            }
            dimensionSet.addDimension("finish_reason", finishReason);
            return this;
        }

        /**
         * 是否流式
         */
        public Builder setIsStream(String isStream) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80372")) {
                return (Builder) ipChange.ipc$dispatch("80372", new Object[]{this, isStream});
            }
            // Streaming is a string tag rather than a boolean, and LLMStat always passes "1".
            dimensionSet.addDimension("is_stream", isStream);
            return this;
        }

        /**
         * 会话ID
         */
        public Builder setConvId(String convId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80359")) {
                return (Builder) ipChange.ipc$dispatch("80359", new Object[]{this, convId});
            }
            // Conversation and message ids go into the dimension set as tags, like the other
            // string fields, not into the measures.
            dimensionSet.addDimension("conv_id", convId);
            return this;
        }

        /**
         * 消息ID
         */
        public Builder setMessageId(String messageId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80374")) {
                return (Builder) ipChange.ipc$dispatch("80374", new Object[]{this, messageId});
            }
            dimensionSet.addDimension("message_id", messageId);
            return this;
        }

        /**
         * 网络类型
         */
        public Builder setNetworkType(String networkType) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80377")) {
                return (Builder) ipChange.ipc$dispatch("80377", new Object[]{this, networkType});
            }
            dimensionSet.addDimension("network_type", networkType);
            return this;
        }

        /**
         * 场景标识
         */
        public Builder setScene(String scene) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80381")) {
                return (Builder) ipChange.ipc$dispatch("80381", new Object[]{this, scene});
            }
            dimensionSet.addDimension("scene", scene);
            return this;
        }

        // ==================== Measure 字段 (high cardinality, numeric) ====================

        /**
         * 后端调用耗时 cost
         */
        public Builder setCost(double cost) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80361")) {
                return (Builder) ipChange.ipc$dispatch("80361", new Object[]{this, Double.valueOf(cost)});
            }
            // Each measure setter stores the double under a fixed key and returns this. Only the
            // hook path wraps the argument with Double.valueOf, to fit it into the Object[]
            // argument array.
            measureSet.addMeasure("cost", cost);
            return this;
        }

        /**
         * 后端总耗时 total_cost
         */
        public Builder setTotalCost(double totalCost) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80388")) {
                return (Builder) ipChange.ipc$dispatch("80388", new Object[]{this, Double.valueOf(totalCost)});
            }
            measureSet.addMeasure("total_cost", totalCost);
            return this;
        }

        /**
         * 构建耗时 build_cost
         */
        public Builder setBuildCost(double buildCost) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80354")) {
                return (Builder) ipChange.ipc$dispatch("80354", new Object[]{this, Double.valueOf(buildCost)});
            }
            measureSet.addMeasure("build_cost", buildCost);
            return this;
        }

        /**
         * 网络请求耗时 network_cost
         */
        public Builder setNetworkCost(double networkCost) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80375")) {
                return (Builder) ipChange.ipc$dispatch("80375", new Object[]{this, Double.valueOf(networkCost)});
            }
            measureSet.addMeasure("network_cost", networkCost);
            return this;
        }

        /**
         * 首包到达耗时 server_ttfb
         */
        public Builder setServerTtfb(double serverTtfb) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80382")) {
                return (Builder) ipChange.ipc$dispatch("80382", new Object[]{this, Double.valueOf(serverTtfb)});
            }
            measureSet.addMeasure("server_ttfb", serverTtfb);
            return this;
        }

        /**
         * 流式耗时 stream_cost
         */
        public Builder setStreamCost(double streamCost) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80387")) {
                return (Builder) ipChange.ipc$dispatch("80387", new Object[]{this, Double.valueOf(streamCost)});
            }
            measureSet.addMeasure("stream_cost", streamCost);
            return this;
        }

        /**
         * 帧数 frames_count
         */
        public Builder setFramesCount(double framesCount) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80366")) {
                return (Builder) ipChange.ipc$dispatch("80366", new Object[]{this, Double.valueOf(framesCount)});
            }
            // Counts such as frames and content length are also carried as doubles, so an int
            // count of 42 passed by a caller arrives as 42.0.
            measureSet.addMeasure("frames_count", framesCount);
            return this;
        }

        /**
         * 内容长度 content_length
         */
        public Builder setContentLength(double contentLength) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80357")) {
                return (Builder) ipChange.ipc$dispatch("80357", new Object[]{this, Double.valueOf(contentLength)});
            }
            measureSet.addMeasure("content_length", contentLength);
            return this;
        }

        /**
         * 构建 LLMChatRequestMonitorProxy
         */
        public LLMChatRequestMonitorProxy build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "80352")) {
                return (LLMChatRequestMonitorProxy) ipChange.ipc$dispatch("80352", new Object[]{this});
            }
            // Each call makes a new target and attaches the builder's current sets. Calling
            // build() twice on one builder hands both targets the same DimensionSet and MeasureSet
            // instances from this builder.
            LLMChatRequestMonitorProxy monitorTarget = new LLMChatRequestMonitorProxy();
            monitorTarget.setDimensionSet(dimensionSet);
            monitorTarget.setMeasureSet(measureSet);
            return monitorTarget;
        }
    }
}
