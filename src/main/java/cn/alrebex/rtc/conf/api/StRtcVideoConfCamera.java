/*
 * Local camera control: a media profile sets capture size and frame rate, and a SurfaceView is
 * bound for the local preview. The camera is opened with a camera info, closed, or switched, and
 * isCameraFront reports the current facing. Changes are reported through an abstract listener.
 */
package cn.alrebex.rtc.conf.api;

import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfMediaProfile;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfCameraInfo;

/**
 * 摄像头
 */
public interface StRtcVideoConfCamera {

    void setMediaProfile(StRtcVideoConfMediaProfile profile);

    void bindLocalView(@NonNull SurfaceView view);

    boolean isCameraOpen();
    boolean openCamera(@NonNull StRtcVideoConfCameraInfo cameraInfo);
    boolean closeCamera();
    boolean isCameraFront();
    void switchCamera();

    void setCameraListener(CameraListener listener);

    /**
     * Abstract class with empty default bodies, so a subclass overrides only the events it
     * handles.
     */
    abstract class CameraListener {
        public void onOpenCamera(@NonNull StRtcVideoConf conf){}
        public void onCloseCamera(@NonNull StRtcVideoConf conf){}
        public void onLocalVideoFrameDrawn(@NonNull StRtcVideoConf conf, int elapsed){}
    }

}
