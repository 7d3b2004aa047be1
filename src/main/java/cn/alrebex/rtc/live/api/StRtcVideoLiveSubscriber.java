/*
 * Interface for receiving remote streams: a SurfaceView is registered per uid with
 * setRemoteDisplayView and read back with getRemoteDisplayView. A SubscribeListener, all of whose
 * callbacks are empty by default, reports first-frame and first-packet timings, subscribe and
 * unsubscribe outcomes, and remote users starting or stopping publishing.
 */
package cn.alrebex.rtc.live.api;

import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveError;

public interface StRtcVideoLiveSubscriber {

    abstract class SubscribeListener {

        public void onFirstVideoFrameDrawn( @NonNull final StRtcVideoLive live, final String userId, final int elapsed ) {}

        public void onFirstVideoFrameReceived( @NonNull final StRtcVideoLive live, final String userId, final int elapsed ) {}
        public void onFirstAudioPacketReceived( @NonNull final StRtcVideoLive live, final String userId, final int elapsed ) {}

        public void onFirstVideoPacketReceived( @NonNull final StRtcVideoLive live, final String userId, final int elapsed ) {}
        /**
         * The audio subscribe and unsubscribe callbacks take no userId while the video ones do, so
         * an audio override cannot tell which user the event concerns.
         */
        public void onAudioSubscribeSuccess( @NonNull final StRtcVideoLive live ) {}
        public void onAudioSubscribeFail( @NonNull final StRtcVideoLive live, final StRtcVideoLiveError err ) {}

        public void onVideoSubscribeSuccess( @NonNull final StRtcVideoLive live, final String userId ) {}
        public void onVideoSubscribeFail( @NonNull final StRtcVideoLive live, final String userId, final StRtcVideoLiveError err ) {}

        public void onAudioUnSubscribeSuccess( @NonNull final StRtcVideoLive live ) {}
        public void onAudioUnSubscribeFail( @NonNull final StRtcVideoLive live, final StRtcVideoLiveError err ) {}

        public void onVideoUnSubscribeSuccess( @NonNull final StRtcVideoLive live, final String userId ) {}
        public void onVideoUnSubscribeFail( @NonNull final StRtcVideoLive live, final String userId, final StRtcVideoLiveError err ) {}

        /**
         * These two pass the userId of the remote user whose publishing state changed.
         */
        public void onRemoteUserPublish( @NonNull final StRtcVideoLive live, final String userId ) {}
        public void onRemoteUserUnPublish( @NonNull final StRtcVideoLive live, final String userId ) {}

    }

    void setSubscribeListener( SubscribeListener listener );

    void setRemoteDisplayView( String uid, SurfaceView display );
    /**
     * Annotated Nullable, so callers must check the result before use.
     */
    @Nullable SurfaceView getRemoteDisplayView( String uid );

}
