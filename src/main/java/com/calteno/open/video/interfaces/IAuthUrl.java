/*
 * Contract for fetching authorized playback URLs and HLS keys by business type and video id. URL
 * requests answer through IAuthorUrlListener, and overloads add extra parameters or an AuthData.
 * requestHlsKey returns nothing, while getHlsKey returns the key as raw bytes and hasHlsKeys
 * checks whether a key is present.
 */
package com.calteno.open.video.interfaces;

import com.calteno.open.video.bean.AuthData;
import com.calteno.open.video.bean.VideoSource;

import java.util.Map;

public interface IAuthUrl {

    /**
     * 请求带授权Url
     */
    void requestAuthorUrl(VideoSource.BizType bizType, String biz_videoid, IAuthorUrlListener authorUrlListener);

    /**
     * 获得不带清晰度 带授权Url
     */
    void requestClearAuthorUrl(VideoSource.BizType bizType, String biz_videoid, IAuthorUrlListener authorUrlListener);

    /**
     * 带extra的请求带授权Url接口
     */
    void requestAuthorUrl(VideoSource.BizType bizType, String biz_videoid, Map<String, String> extraParams, IAuthorUrlListener authorUrlListener);

    /**
     * 带AuthData的请求带授权Url接口
     */
    void requestAuthorUrlV2(VideoSource.BizType bizType, String biz_videoid, AuthData authData, Map<String, String> extraParams, IAuthorUrlListener authorUrlListener);

    /**
     * 带extra的获得不带清晰度 带授权Url接口
     */
    void requestClearAuthorUrl(VideoSource.BizType bizType, String biz_videoid, Map<String, String> extraParams, IAuthorUrlListener authorUrlListener);

    /**
     * 请求当前视频hlskey
     *
     * @param tag        视频清晰度标志符
     */
    void requestHlsKey(VideoSource.BizType bizType, String currentVid, String tag, int retryType);

    /**
     * 请求ext相关视频hlskey
     *
     * @param tag       视频清晰度标志符
     * @param ExtraFlag 一些额外标志信息
     */
    void requestHlsKey(VideoSource.BizType bizType, String bizVid, String tag, Map<String, String> ExtraFlag, int retryType);

    /**
     * 非ext根据bizVid获取key
     *
     * @param bizVid  格式为：biz_vid
     * @param tag     格式为：tag
     */
    byte[] getHlsKey(VideoSource.BizType bizType, String bizVid, String tag);

    /**
     * 扩展根据bizVid获取key
     *
     * @param bizVid   格式为：biz_vid
     * @param tag      格式为：tag
     * @param hlsExVid 格式为：exvid
     */
    byte[] getHlsKey(VideoSource.BizType bizType, String bizVid, String tag, Map<String, String> hlsExVid);

    /**
     * 判断是否包含key
     */
    boolean hasHlsKeys(String key, AuthData authData);

    /**
     * Callback for the URL requests. Implementers only need the one-argument form, because the
     * two-argument default drops extraParams and forwards just the url.
     */
    interface IAuthorUrlListener {

        void onReceivedUrl(String url);

        default void onReceivedUrl(String url, Map<String, String> extraParams) {
            onReceivedUrl(url);
        }
    }
}
