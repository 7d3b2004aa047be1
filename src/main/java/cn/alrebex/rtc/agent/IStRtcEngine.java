/*
 * A narrow facade over the DingRtcEngine SDK, so callers can run a real-time audio and video
 * session without holding the engine. Most methods return an int that the implementation here
 * passes straight through from the engine. A few lifecycle and listener or configuration setters
 * return nothing. Parameters reuse the SDK's nested types, such as canvases, camera and encoder
 * configurations, stream types and observers. The facade therefore hides the engine instance but
 * not the SDK's type vocabulary, and callers still depend on those types.
 */
package cn.alrebex.rtc.agent;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.mitabex.rtc.DingRtcAuthInfo;
import com.mitabex.rtc.DingRtcEngine;
import com.mitabex.rtc.DingRtcEngineEventListener;

/**
 * Track and mode choices are not part of this contract. muteLocalCamera, muteLocalMic,
 * setLocalViewConfig, setRemoteViewConfig, subscribeRemoteVideoStream and the denoise pair take
 * only flags, uids or canvases. The implementation decides which video track, mute mode or denoise
 * mode applies, so changing that choice affects every caller at once.
 */
public interface IStRtcEngine {
    /**
     * 创建SurfaceView
     * */
    SurfaceView createRenderSurfaceView(Context context);
    /**
     * 销毁引擎
     * */
    void destroy();
    /**
     * 开启美颜
     * */
    int enableBeautyFace(boolean enable, DingRtcEngine.DingRtcBeautyFaceOptions options);
    /**
     * 设置输出音频为扬声器
     * */
    int enableSpeakerphone(boolean enable);
    /**
     * 设置本地观测到的视频采样数据回调
     * */
    int enableVideoSampleObserver(boolean enable, int type);
    /**
     * 获取当前摄像头方向
     * */
    DingRtcEngine.DingRtcCameraDirection getCurrentCameraDirection();
    /**
     * 获取当前播放音量
     * */
    int getPlayOutVolume();
    /**
     * 是否打开摄像头
     * */
    boolean isCameraOn();
    /**
     * 是否正在通话
     * */
    boolean isInCall();
    /**
     * 是否打开扬声器
     * */
    boolean isSpeakerphoneEnabled();
    /**
     * 加入频道通话房间
     * */
    int joinChannel(@NonNull DingRtcAuthInfo authInfo, String userName);
    /**
     * 退出
     * */
    int leaveChannel();
    /**
     * 打开关闭摄像头
     * */
    int muteLocalCamera(boolean mute);
    /**
     * 停止或恢复播放某个远端用户的音频
     * */
    int muteRemoteAudio(String uid, boolean mute);
    /**
     * 打开关闭麦克风
     * */
    int muteLocalMic(boolean mute);
    /**
     * 推本地语音流
     * */
    int publishLocalAudioStream(boolean publish);
    /**
     * 推本地视频流
     * */
    int  publishLocalVideoStream(boolean publish);
    /**
     * 设置本地摄像头采样回调
     * */
    void registerVideoSampleObserver(final DingRtcEngine.DingRtcVideoObserver videoObserver);
    /**
     * 设置是否启动人脸检测
     * */
    int setCameraAutoFocusFaceModeEnabled(boolean enabled);
    /**
     * 设置摄像头采样配置
     * */
    int setCameraCaptureConfiguration(DingRtcEngine.DingEngineCameraCapturerConfiguration config);
    /**
     * Switches the camera flash on or off. IStRtcEngineImpl returns the engine's int result
     * unchanged.
     */
    int setCameraFlash(boolean enabled);
    /**
     * Takes a raw float zoom factor that is forwarded as is; any range limit comes from the
     * engine, not from this interface.
     */
    int setCameraZoom(float zoom);
    /**
     * 设置本地视图
     * */
    int setLocalViewConfig(DingRtcEngine.DingRtcVideoCanvas canvas);
    /**
     * 设置播放音量
     * */
    int setPlayOutVolume(int volume);
    /**
     * 设置远端观看到的视频流大小
     * */
    int setRemoteVideoStreamType(String uid,DingRtcEngine.DingRtcVideoStreamType type);
    /**
     * 设置远端视图
     * */
    int setRemoteViewConfig(DingRtcEngine.DingRtcVideoCanvas canvas,String uid);
    /**
     * 设置引擎事件回调
     * */
    void setRtcEngineEventListener(DingRtcEngineEventListener engineEventListener);
    /**
     * 设置视频编码配置
     * */
    void setVideoEncoderConfiguration(DingRtcEngine.DingRtcVideoEncoderConfiguration dimensionConfig);
    /**
     * 开始本地音频采集
     * */
    int startAudioCapture();
    /**
     * 设置语音降噪模式为增强
     * */
    int startAudioDenoise();
    /**
     * 开启预览本地摄像头
     * */
    int startPreview();
    /**
     * 停止音频流采集
     * */
    int stopAudioCapture();
    /**
     * 关闭语音降噪
     * */
    int stopAudioDenoise();
    /**
     * 停止预览本地摄像头
     * */
    int stopPreview();
    /**
     * 订阅所有的远端音频流
     * */
    int subscribeAllRemoteAudioStreams(boolean sub);
    /**
     * 订阅所有的远端视频流
     * */
    int subscribeAllRemoteVideoStreams(boolean sub);
    /**
     * 订阅远端视频流
     * */
    int subscribeRemoteVideoStream(String uid, boolean sub);
    /**
     * 切换前后摄像头
     * */
    int switchCamera();
    /**
     * 解除声明的相机采样回调
     * */
    void unRegisterVideoSampleObserver();


}
