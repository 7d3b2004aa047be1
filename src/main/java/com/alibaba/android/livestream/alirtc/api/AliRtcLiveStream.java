package com.alibaba.android.livestream.alirtc.api;

import android.content.Context;
import android.view.SurfaceView;

import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamConfig;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamConstants;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamUserInfo;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamErrorListener;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamListener;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamNetworkListener;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamNotifyListener;

/**
 * Holds no state or defaults. All behaviour belongs to the concrete subclass, including what a
 * call does when made out of order or given null. getCameraType returns a plain int, so its
 * meaning depends on that subclass. The four listener setters each take a single listener object
 * rather than adding to a list. joinLive receives an AliRtcLiveStreamUserInfo whose public fields
 * are not checked here. destroy is documented as destroying the render view, while stopPreview
 * only stops rendering.
 */
public abstract class AliRtcLiveStream {

    /**
     * @brief 设备SDK
     */
    public abstract void init(Context context, AliRtcLiveStreamConfig engineConfig );

    /**
     * @brief 设置视频流配置
     */
    public abstract void setVideoProfile(AliRtcLiveStreamConstants.PublishMediaProfile videoProfile);

    /**
     * @brief 打开前置摄像头
     */
    public abstract void setPreCameraType(boolean preCameraType);

    /**
     * @brief 切换摄像头
     */
    public abstract void switchCamera();

    /**
     * @brief 获取当前使用的摄像头
     */
    public abstract int getCameraType();

    /**
     * @brief 打开美颜
     * @param enable true打开美颜，false关闭美颜
     */
    public abstract void setBeautyEffect(boolean enable);


    /**
     * @brief 初始化渲染View
     */
    public abstract void initPreview(SurfaceView surfaceView);

    /**
     * @brief 启动渲染
     */
    public abstract void startPreview();

    /**
     * @brief 取消渲染
     */
    public abstract void stopPreview();

    /**
     * @brief  销毁渲染View
     */
    public abstract void destroy();

    /**
    * @brief 开启或关闭麦克风采集
    * @param enable true，开启麦克风采集；false关闭麦克风采集；
    */
    public abstract void setEnableMic(boolean enable);

    /**
     * @brief 获取连麦SDK信息
     * @return 返回SDK的版本号
     */
    public abstract String getSdkVersion();

    /**
     * @brief 加入连麦直播
     * @param liveStreamUserInfo
     *            用户加入直播需要的配置信息
     */
    public abstract void joinLive(AliRtcLiveStreamUserInfo liveStreamUserInfo);

    /**
     * @brief 离开连麦直播
     */
    public abstract void leaveLive();

    /**
     * @brief 直播错误回调
     * @param liveStreamListener
     */
    public abstract void setLiveStreamErrorListener(LiveStreamErrorListener liveStreamListener);

    /**
     * @brief 直播通知回调
     * @param liveStreamNotifyListener
     */
    public abstract void setLiveStreamNotifyListener(LiveStreamNotifyListener liveStreamNotifyListener);

    /**
     * @brief 直播事件回调
     * @param liveStreamListener
     */
    public abstract void setLiveStreamListener(LiveStreamListener liveStreamListener);

    /**
     * @brief 直播网络事件回调
     * @param liveStreamNetworkListener
     */
    public abstract void setLiveStreamNetworkListener(LiveStreamNetworkListener liveStreamNetworkListener);

    /**
     * @brief 获取当前是否在连麦中
     */
    public abstract boolean isInLive();
}
