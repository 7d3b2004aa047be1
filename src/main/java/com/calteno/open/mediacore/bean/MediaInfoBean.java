/*
 * Turns a player-SDK InfoBean into a MediaInfoBean, so that callers of this layer work with
 * MediaInfoCode instead of the SDK's InfoCode. The constructor is private, so instances come only
 * from create. create maps the code through toMediaInfoCode and copies the extra message and extra
 * value. The setters are public, so any field can still be changed after creation.
 */
package com.calteno.open.mediacore.bean;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;

public class MediaInfoBean {

    private MediaInfoCode code;
    /**
     * Stays -1, with code and extraMsg left null, when create is given a null bean.
     */
    private long extraValue = -1;
    private String extraMsg = null;

    private MediaInfoBean() {

    }

    /**
     * Maps each listed SDK code to the MediaInfoCode of the same name. A null code throws
     * NullPointerException at the switch, so create needs bean.getCode() to be non-null.
     */
    private static MediaInfoCode toMediaInfoCode(InfoCode code) {
        switch (code) {
            case LoopingStart:
                return MediaInfoCode.LoopingStart;
            case BufferedPosition:
                return MediaInfoCode.BufferedPosition;
            case CurrentPosition:
                return MediaInfoCode.CurrentPosition;
            case AutoPlayStart:
                return MediaInfoCode.AutoPlayStart;
            case SwitchToSoftwareVideoDecoder:
                return MediaInfoCode.SwitchToSoftwareVideoDecoder;
            case AudioCodecNotSupport:
                return MediaInfoCode.AudioCodecNotSupport;
            case AudioDecoderDeviceError:
                return MediaInfoCode.AudioDecoderDeviceError;
            case VideoRenderInitError:
                return MediaInfoCode.VideoRenderInitError;
            case DemuxerTraceID:
                return MediaInfoCode.DemuxerTraceID;
            case NetworkRetry:
                return MediaInfoCode.NetworkRetry;
            case CacheSuccess:
                return MediaInfoCode.CacheSuccess;
            case CacheError:
                return MediaInfoCode.CacheError;
            case LowMemory:
                return MediaInfoCode.LowMemory;
            // Unknown shares its branch with default, so any SDK code not named above maps to
            // Unknown instead of failing.
            case Unknown:
            default:
                return MediaInfoCode.Unknown;
        }
    }

    public static MediaInfoBean create(InfoBean bean) {
        MediaInfoBean mediaInfoBean = new MediaInfoBean();
        // With null input the bean keeps its defaults: a null code, a null message and extraValue
        // -1.
        if (bean != null) {
            mediaInfoBean.setCode(toMediaInfoCode(bean.getCode()));
            mediaInfoBean.setExtraMsg(bean.getExtraMsg());
            mediaInfoBean.setExtraValue(bean.getExtraValue());
        }
        return mediaInfoBean;
    }

    /**
     * 获取当前信息code
     *
     * @return
     */
    public MediaInfoCode getCode() {
        return code;
    }

    /**
     * 获取额外信息
     *
     * @return
     */
    public String getExtraMsg() {
        return extraMsg;
    }

    /**
     * 获取额外值
     *
     * @return
     */
    public long getExtraValue() {
        return extraValue;
    }

    public void setCode(MediaInfoCode code) {
        this.code = code;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }
}
