/*
 * Session-wide services: four listener interfaces, for RTC statistics, per-user network quality,
 * connection state and SDK errors, are installed through setters, beside a SurfaceView factory,
 * the SDK version string and audio denoise control. Unlike the listener types elsewhere in this
 * package these are interfaces with no default bodies, so an implementation must define every
 * method of each one it supplies.
 */
package cn.alrebex.rtc.live.api;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveError;
import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveNetworkStatus;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveStats;

public interface StRtcVideoLiveEnv {

    interface RTCStatsListener {
        void onRtcStats( @NonNull final StRtcVideoLive live, @NonNull final StRtcVideoLiveStats.RtcStats stats );
        void onRtcLocalVideoStats( @NonNull final StRtcVideoLive live, @NonNull final StRtcVideoLiveStats.LocalVideoStats stats );
        void onRtcRemoteVideoStats( @NonNull final StRtcVideoLive live, @NonNull final StRtcVideoLiveStats.RemoteVideoStats stats );
    }

    interface NetworkListener {
        /**
         * txStatus and rxStatus are separate StRtcVideoLiveNetworkStatus values, so sending and
         * receiving quality can differ for the same userId.
         */
        void onNetworkStatusUpdate( @NonNull final StRtcVideoLive live,
               final String userId, final StRtcVideoLiveNetworkStatus txStatus, final StRtcVideoLiveNetworkStatus rxStatus
        );
    }

    interface ConnectListener {
        void onTryToReconnect( @NonNull final StRtcVideoLive live );
        void onConnectionLost( @NonNull final StRtcVideoLive live );
        void onConnectionRecovery( @NonNull final StRtcVideoLive live );
    }

    interface ErrorListener {
        /**
         * errCode is an int passed beside livErr, whose own code lives in StRtcVideoLiveError.val;
         * livErr is not annotated NonNull.
         */
        void onSDKError( @NonNull final StRtcVideoLive live, final int errCode, final StRtcVideoLiveError livErr );
    }

    void setRTCStatsListener( RTCStatsListener listener );
    void setConnectListener( ConnectListener listener );
    void setErrorListener( ErrorListener listener );
    void setNetworkListener( NetworkListener listener );
    SurfaceView createSurfaceView(final Context context);

    String getSDKVersion();
    void startAudioDenoise();
    void stopAudioDenoise();
}
