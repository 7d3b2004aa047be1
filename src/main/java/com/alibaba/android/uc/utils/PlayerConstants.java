/*
 * String keys for the media player's tracking namespace and its upload switch.
 */
package com.alibaba.android.uc.utils;

/**
 * 播放器内定义的一些常量
 */
public class PlayerConstants {
    public static final String MEDIA_PLAYER_NAMESPACE = "media_track_namespace";
    //是否允许播放器上传
    public static final String MEDIA_PLAYER_ENABLE_UPLOAD = "enable_upload";
}
