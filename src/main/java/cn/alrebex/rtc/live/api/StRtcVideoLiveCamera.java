/*
 * Interface for the local camera, with a CameraListener whose callbacks default to doing nothing,
 * so a subclass overrides only the ones it needs.
 */
package cn.alrebex.rtc.live.api;

import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveMediaProfile;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveBeautyFace;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveCameraInfo;

public interface StRtcVideoLiveCamera {

    abstract class CameraListener {

        public void onOpenCamera( @NonNull final StRtcVideoLive live ) {}
        public void onCloseCamera( @NonNull final StRtcVideoLive live ) {}
        public void onLocalVideoFrameDrawn( @NonNull final StRtcVideoLive live, final int elapsed ) {}

    }

    void setCameraListener( CameraListener listener );
    void bindLocalView( @NonNull SurfaceView view );
    /**
     * Each StRtcVideoLiveMediaProfile constant fixes an id, width, height and frame rate, for
     * example Media_640x480P_30 is 640x480 at 30 fps with id 101.
     */
    void setMediaProfile( StRtcVideoLiveMediaProfile profile );
    void setBeautyFace( boolean enable, StRtcVideoLiveBeautyFace beauty );

    boolean openCamera( @NonNull StRtcVideoLiveCameraInfo info );
    boolean closeCamera();
    void switchCamera();
    void setCameraFront( boolean front );
    boolean isCameraFront();
    boolean isCameraOpen();

}
