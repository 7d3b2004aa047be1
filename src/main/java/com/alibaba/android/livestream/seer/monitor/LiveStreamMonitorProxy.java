/*
 * Builds a MonitorTarget for module st_livestream_mdl, point live, the same pair that the
 * annotated LiveStreamMonitor declares. Callers get a Builder from create, chain setters that each
 * add one string dimension under a fixed key, and then call build. build makes a new target, whose
 * private constructor fixes module, point and the noise-track flag, and attaches the builder's
 * dimension and measure sets. The builder has no measure setter, so the MeasureSet attached is
 * always the empty one created with the builder.
 */
package com.alibaba.android.livestream.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class LiveStreamMonitorProxy extends MonitorTarget {
    /**
     * Builder:{@link Builder}
     */
    private LiveStreamMonitorProxy() {
        super();
        setModule("st_livestream_mdl");
        setPoint("live");
        // Fixed for every target built here; the builder offers no way to change it.
        setNoiseTrack(false);
    }

    /**
     * Holds the sets that build hands to the target; each setter returns this so calls can be
     * chained.
     */
    public static class Builder {
        private DimensionSet dimensions;
        private MeasureSet measures;

        /**
         * Package-private; code outside this package starts from create.
         */
        Builder() {
            this.dimensions = new DimensionSet();
            this.measures = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Each call makes a new target but attaches the builder's own set objects, so targets
         * built from one builder are given the same set instances.
         */
        public LiveStreamMonitorProxy build() {
            LiveStreamMonitorProxy retObj = new LiveStreamMonitorProxy();
            retObj.setDimensionSet(dimensions);
            retObj.setMeasureSet(measures);
            return retObj;
        }


        public Builder setBusiness(String business){
            dimensions.addDimension("business",business);
            return this;
        }

        public Builder setChannelId(String channelId){
            dimensions.addDimension("channel_id",channelId);
            return this;
        }
        public Builder setControlAudioErrcode(String controlAudioErrcode){
            dimensions.addDimension("control_audio_errcode",controlAudioErrcode);
            return this;
        }
        public Builder setControlAudioStatus(String controlAudioStatus){
            dimensions.addDimension("control_audio_status",controlAudioStatus);
            return this;
        }
        public Builder setControlAudioType(String controlAudioType){
            dimensions.addDimension("control_audio_type",controlAudioType);
            return this;
        }
        public Builder setControlLiveErrcode(String controlLiveErrcode){
            dimensions.addDimension("control_live_errcode",controlLiveErrcode);
            return this;
        }
        public Builder setControlLiveStatus(String controlLiveStatus){
            dimensions.addDimension("control_live_status",controlLiveStatus);
            return this;
        }
        public Builder setControlLiveType(String controlLiveType){
            dimensions.addDimension("control_live_type",controlLiveType);
            return this;
        }
        /**
         * Same key as the conversation_id dimension in MainLiveStreamMonitor.
         */
        public Builder setConversationId(String conversationId){
            dimensions.addDimension("conversation_id",conversationId);
            return this;
        }

        public Builder setCreateCommentErrcode(String createCommentErrcode){
            dimensions.addDimension("create_comment_errcode",createCommentErrcode);
            return this;
        }
        public Builder setCreateCommentStatus(String createCommentStatus){
            dimensions.addDimension("create_comment_status",createCommentStatus);
            return this;
        }
        /**
         * gray_new_rtc is declared in LiveStreamMonitor, though its class comment does not list
         * it.
         */
        public Builder setGrayNewRtc(String grayNewRtc){
            dimensions.addDimension("gray_new_rtc",grayNewRtc);
            return this;
        }
        /**
         * The list_applywheat keys have fields in LiveStreamMonitor but no entries in its class
         * comment.
         */
        public Builder setListApplywheatErrcode(String listApplywheatErrcode){
            dimensions.addDimension("list_applywheat_errcode",listApplywheatErrcode);
            return this;
        }
        public Builder setListApplywheatStatus(String listApplywheatStatus){
            dimensions.addDimension("list_applywheat_status",listApplywheatStatus);
            return this;
        }
        public Builder setLiveInfoErrcode(String liveInfoErrcode){
            dimensions.addDimension("live_info_errcode",liveInfoErrcode);
            return this;
        }
        public Builder setLiveInfoStatus(String liveInfoStatus){
            dimensions.addDimension("live_info_status",liveInfoStatus);
            return this;
        }
        /**
         * live_infobyid keys are separate from the live_info keys set just above.
         */
        public Builder setLiveInfobyidErrcode(String liveInfobyidErrcode){
            dimensions.addDimension("live_infobyid_errcode",liveInfobyidErrcode);
            return this;
        }
        public Builder setLiveInfobyidStatus(String liveInfobyidStatus){
            dimensions.addDimension("live_infobyid_status",liveInfobyidStatus);
            return this;
        }
        public Builder setNetworkStatus(String networkStatus){
            dimensions.addDimension("network_status",networkStatus);
            return this;
        }
        public Builder setPullCommentErrcode(String pullCommentErrcode){
            dimensions.addDimension("pull_comment_errcode",pullCommentErrcode);
            return this;
        }
        public Builder setPullCommentStatus(String pullCommentStatus){
            dimensions.addDimension("pull_comment_status",pullCommentStatus);
            return this;
        }
        public Builder setReportNetworkErrcode(String reportNetworkErrcode){
            dimensions.addDimension("report_network_errcode",reportNetworkErrcode);
            return this;
        }
        public Builder setReportNetworkStatus(String reportNetworkStatus){
            dimensions.addDimension("report_network_status",reportNetworkStatus);
            return this;
        }
        /**
         * status_indication keys also appear only as fields in LiveStreamMonitor, not in its class
         * comment.
         */
        public Builder setStatusIndicationErrcode(String statusIndicationErrcode){
            dimensions.addDimension("status_indication_errcode",statusIndicationErrcode);
            return this;
        }
        public Builder setStatusIndicationStatus(String statusIndicationStatus){
            dimensions.addDimension("status_indication_status",statusIndicationStatus);
            return this;
        }
        /**
         * sync_joinwheat_case sits beside the status and errcode keys for the same call.
         */
        public Builder setSyncJoinwheatCase(String syncJoinwheatCase){
            dimensions.addDimension("sync_joinwheat_case",syncJoinwheatCase);
            return this;
        }
        public Builder setSyncJoinwheatErrcode(String syncJoinwheatErrcode){
            dimensions.addDimension("sync_joinwheat_errcode",syncJoinwheatErrcode);
            return this;
        }
        public Builder setSyncJoinwheatStatus(String syncJoinwheatStatus){
            dimensions.addDimension("sync_joinwheat_status",syncJoinwheatStatus);
            return this;
        }
        /**
         * Last setter; it is followed by the end of the builder and of the proxy.
         */
        public Builder setWatchStatus(String watchStatus){
            dimensions.addDimension("watch_status",watchStatus);
            return this;
        }
    }
}
