/*
 * Engine-wide utilities and status reporting: a factory for SurfaceViews, audio denoise start and
 * stop, the SDK version string, and four listener setters. The listeners report network quality
 * per user as a last/now pair, and connection loss, recovery and reconnect attempts. They also
 * report SDK errors as an int alongside the enum, and local video, remote video and overall stats.
 */
package cn.alrebex.rtc.conf.api;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfError;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfNetworkStatus;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfStats;

public interface StRtcVideoConfEnv {

    SurfaceView createSurfaceView(Context context);
    void startAudioDenoise();
    void stopAudioDenoise();
    String getSDKVersion();

    void setNetworkListener(NetworkListener listener);
    void setConnectListener(ConnectListener listener);
    void setErrorListener(ErrorListener listener);
    void setRTCStatsListener(RTCStatsListener listener);

    /**
     * Unlike the abstract listener classes of the other areas, these four are interfaces with no
     * default bodies, so an implementation must supply every method of the one it registers.
     */
    interface NetworkListener {
        void onNetworkStatusUpdate(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfNetworkStatus last, StRtcVideoConfNetworkStatus now);
    }

    interface ConnectListener {
        void onConnectionLost(@NonNull StRtcVideoConf conf);
        void onConnectionRecovery(@NonNull StRtcVideoConf conf);
        void onTryToReconnect(@NonNull StRtcVideoConf conf);
    }

    interface ErrorListener {
        void onSDKError(@NonNull StRtcVideoConf conf, int err, StRtcVideoConfError error);
    }

    interface RTCStatsListener {
        void onRtcRemoteVideoStats(@NonNull StRtcVideoConf conf, @NonNull StRtcVideoConfStats.RemoteVideoStats stats);
        void onRtcLocalVideoStats(@NonNull StRtcVideoConf conf, @NonNull StRtcVideoConfStats.LocalVideoStats stats);
        void onRtcStats(@NonNull StRtcVideoConf conf, @NonNull StRtcVideoConfStats.RtcStats stats);
    }

}
