/*
 * Interface for publishing local video and audio; both calls return nothing, and the
 * PublishListener offers separate success and fail callbacks for publishing and unpublishing each
 * medium, plus first-packet-sent callbacks. All listener methods have empty bodies, so a subclass
 * overrides only what it needs.
 */
package cn.alrebex.rtc.live.api;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveError;

public interface StRtcVideoLivePublisher {

    abstract class PublishListener {

        /**
         * elapsed is an int whose unit this interface does not fix.
         */
        public void onFirstVideoPacketSent( @NonNull final StRtcVideoLive live, final String userId, final int elapsed ) {}
        public void onFirstAudioPacketSent( @NonNull final StRtcVideoLive live, final String userId, final int elapsed ) {}

        public void onAudioPublishSuccess( @NonNull final StRtcVideoLive live, final String userId ) {}
        /**
         * Each fail callback here carries the userId and a StRtcVideoLiveError, for example
         * PublishNotJoinChannel whose val is 54.
         */
        public void onAudioPublishFail( @NonNull final StRtcVideoLive live, final String userId, final StRtcVideoLiveError err ) {}

        public void onVideoPublishSuccess( @NonNull final StRtcVideoLive live, final String userId ) {}
        public void onVideoPublishFail( @NonNull final StRtcVideoLive live, final String userId, final StRtcVideoLiveError err ) {}

        public void onAudioUnPublishSuccess( @NonNull final StRtcVideoLive live, final String userId ) {}
        public void onAudioUnPublishFail( @NonNull final StRtcVideoLive live, final String userId, final StRtcVideoLiveError err ) {}

        public void onVideoUnPublishSuccess( @NonNull final StRtcVideoLive live, final String userId ) {}
        public void onVideoUnPublishFail( @NonNull final StRtcVideoLive live, final String userId, final StRtcVideoLiveError err ) {}

    }

    void setPublishListener( PublishListener listener );
    void publishVideo();
    void publishAudio();

}
