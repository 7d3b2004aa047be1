/*
 * Assembles one monitoring record for a finished AI edit chat request. A Builder collects string
 * values as dimensions and double values as measures, and build() places both sets in a
 * MonitorTarget whose module is "ugc_ai_edit_chat" and whose point is "request_complete". Callers
 * get a Builder from create(), chain setters in any order, then call build(). Each setter writes
 * into the builder's own DimensionSet or MeasureSet and returns the same builder. Every Builder
 * method except the constructor first checks whether a replacement is registered under its string
 * id; if one is, it forwards the arguments there and returns that result instead of running its
 * body.
 */
package com.alibaba.android.uc.business.ugc.ai.service.http.stat;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class AiEditChatReqMonitor extends MonitorTarget {
    /**
     * Private so that instances come only from Builder.build(). The module and point are fixed for
     * every record, and noise tracking is switched off.
     */
    private AiEditChatReqMonitor() {
        setModule("ugc_ai_edit_chat");
        setPoint("request_complete");
        setNoiseTrack(false);
    }

    /**
     * A mutable accumulator that takes no locks, so a single builder is meant to be filled by one
     * caller and then built.
     */
    public static class  Builder {
        /**
         * Hook shared by all builders. When it is set and supports a method's id, that method's
         * body is skipped in favour of ipc$dispatch.
         */
        private static transient IpChange $ipChange;

        /**
         * Holds the categorical string fields, such as host, path, error code and finish reason.
         * It is created once per builder and handed to the monitor by build().
         */
        private DimensionSet dimensionSet;

        /**
         * Holds the numeric fields: the timing values, the frame count and the content length.
         */
        private MeasureSet measureSet;

        /**
         * Package-private, so code outside this package obtains a builder through create().
         */
        Builder() {
            dimensionSet = new DimensionSet();
            measureSet = new MeasureSet();
        }

        /**
         * Factory method that is the public way to start a record; each call returns a fresh
         * builder with empty sets.
         */
        public static Builder create() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94070")) {
                return (Builder) ipChange.ipc$dispatch("94070", new Object[0]);
            }
            return new Builder();
        }

        /**
         * Hands this builder's current dimension and measure sets to a new monitor. The builder is
         * not reset, so whatever it held is still present afterwards.
         */
        public AiEditChatReqMonitor build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94069")) {
                return (AiEditChatReqMonitor) ipChange.ipc$dispatch("94069", new Object[]{this});
            }
            AiEditChatReqMonitor monitor = new AiEditChatReqMonitor();
            monitor.setDimensionSet(this.dimensionSet);
            monitor.setMeasureSet(this.measureSet);
            return monitor;
        }

        /**
         * Maps to "build_cost"
         */
        public Builder setBuildCost(double buildCost) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94071")) {
                return (Builder) ipChange.ipc$dispatch("94071", new Object[]{this, Double.valueOf(buildCost)});
            }
            // Measures take the double exactly as given. This method does no range check, so a
            // negative or NaN value reaches addMeasure unchanged.
            measureSet.addMeasure("build_cost", buildCost);
            return this;
        }

        /**
         * Maps to "content_length"
         */
        public Builder setContentLength(double contentLength) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94072")) {
                return (Builder) ipChange.ipc$dispatch("94072", new Object[]{this, Double.valueOf(contentLength)});
            }
            // The length arrives as a double, so the caller's integer length is widened before it
            // is recorded.
            measureSet.addMeasure("content_length", contentLength);
            return this;
        }

        /**
         * Maps to "conv_id"
         */
        public Builder setConvId(String convId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94073")) {
                return (Builder) ipChange.ipc$dispatch("94073", new Object[]{this, convId});
            }
            // Dimensions are strings, and this method does no null check; a null conversation id
            // goes to addDimension as it is.
            dimensionSet.addDimension("conv_id", convId);
            return this;
        }

        /**
         * Maps to "cost"
         */
        public Builder setCost(double cost) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94074")) {
                return (Builder) ipChange.ipc$dispatch("94074", new Object[]{this, Double.valueOf(cost)});
            }
            // Recorded under "cost", a key separate from "total_cost", "network_cost" and
            // "stream_cost", so each timing value lands in its own measure.
            measureSet.addMeasure("cost", cost);
            return this;
        }

        /**
         * Maps to "error_code"
         */
        public Builder setErrorCode(String errorCode) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94075")) {
                return (Builder) ipChange.ipc$dispatch("94075", new Object[]{this, errorCode});
            }
            // Recorded as a dimension rather than a measure, so the error code groups records
            // instead of being summed.
            dimensionSet.addDimension("error_code", errorCode);
            return this;
        }

        /**
         * Maps to "finish_reason"
         */
        public Builder setFinishReason(String finishReason) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94076")) {
                return (Builder) ipChange.ipc$dispatch("94076", new Object[]{this, finishReason});
            }
            dimensionSet.addDimension("finish_reason", finishReason);
            return this;
        }

        /**
         * Maps to "frames_count"
         */
        public Builder setFramesCount(double framesCount) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94077")) {
                return (Builder) ipChange.ipc$dispatch("94077", new Object[]{this, Double.valueOf(framesCount)});
            }
            // A count stored as a double measure, like the other numeric fields.
            measureSet.addMeasure("frames_count", framesCount);
            return this;
        }

        /**
         * Maps to "host"
         */
        public Builder setHost(String host) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94078")) {
                return (Builder) ipChange.ipc$dispatch("94078", new Object[]{this, host});
            }
            dimensionSet.addDimension("host", host);
            return this;
        }

        /**
         * Maps to "http_status"
         */
        public Builder setHttpStatus(String httpStatus) {
            // Takes text even though a status is numeric; AiEditChatStat converts it with
            // String.valueOf before calling.
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94079")) {
                return (Builder) ipChange.ipc$dispatch("94079", new Object[]{this, httpStatus});
            }

            dimensionSet.addDimension("http_status", httpStatus);
            return this;
        }

        /**
         * Records the instruction type as the "instruction_type" dimension, in the same way as the
         * other string setters.
         */
        public Builder setInstructionType(String instructionType) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94080")) {
                return (Builder) ipChange.ipc$dispatch("94080", new Object[]{this, instructionType});
            }
            dimensionSet.addDimension("instruction_type", instructionType);
            return this;
        }

        /**
         * Maps to "is_stream"
         */
        public Builder setIsStream(String isStream) {
            // A string flag rather than a boolean; AiEditChatStat always passes "1".
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94081")) {
                return (Builder) ipChange.ipc$dispatch("94081", new Object[]{this, isStream});
            }
            dimensionSet.addDimension("is_stream", isStream);
            return this;
        }

        /**
         * Maps to "message_id"
         */
        public Builder setMessageId(String messageId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94082")) {
                return (Builder) ipChange.ipc$dispatch("94082", new Object[]{this, messageId});
            }
            dimensionSet.addDimension("message_id", messageId);
            return this;
        }

        /**
         * Maps to "network_cost"
         */
        public Builder setNetworkCost(double networkCost) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94083")) {
                return (Builder) ipChange.ipc$dispatch("94083", new Object[]{this, Double.valueOf(networkCost)});
            }
            measureSet.addMeasure("network_cost", networkCost);
            return this;
        }

        /**
         * Maps to "network_type"
         */
        public Builder setNetworkType(String networkType) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94084")) {
                return (Builder) ipChange.ipc$dispatch("94084", new Object[]{this, networkType});
            }
            // AiEditChatStat supplies only the values "wifi" or "4g" here.
            dimensionSet.addDimension("network_type", networkType);
            return this;
        }

        /**
         * Maps to "path"
         */
        public Builder setPath(String path) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94085")) {
                return (Builder) ipChange.ipc$dispatch("94085", new Object[]{this, path});
            }
            dimensionSet.addDimension("path", path);
            return this;
        }

        /**
         * Maps to "scene"
         */
        public Builder setScene(String scene) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94086")) {
                return (Builder) ipChange.ipc$dispatch("94086", new Object[]{this, scene});
            }
            // AiEditChatStat always passes "chat".
            dimensionSet.addDimension("scene", scene);
            return this;
        }

        /**
         * Maps to "server_ttfb"
         */
        public Builder setServerTtfb(double serverTtfb) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94087")) {
                return (Builder) ipChange.ipc$dispatch("94087", new Object[]{this, Double.valueOf(serverTtfb)});
            }
            // Server time-to-first-byte, stored as a measure next to network_cost and stream_cost.
            measureSet.addMeasure("server_ttfb", serverTtfb);
            return this;
        }

        /**
         * Maps to "source"
         */
        public Builder setSource(String source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94088")) {
                return (Builder) ipChange.ipc$dispatch("94088", new Object[]{this, source});
            }
            dimensionSet.addDimension("source", source);
            return this;
        }

        /**
         * Maps to "stream_cost"
         */
        public Builder setStreamCost(double streamCost) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94089")) {
                return (Builder) ipChange.ipc$dispatch("94089", new Object[]{this, Double.valueOf(streamCost)});
            }
            measureSet.addMeasure("stream_cost", streamCost);
            return this;
        }

        /**
         * Maps to "total_cost"
         */
        public Builder setTotalCost(double totalCost) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94090")) {
                return (Builder) ipChange.ipc$dispatch("94090", new Object[]{this, Double.valueOf(totalCost)});
            }
            measureSet.addMeasure("total_cost", totalCost);
            return this;
        }
    }
}
