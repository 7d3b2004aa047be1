/*
 * Module name and the keys and codes shared by video code for live-room status and auth request
 * scenes.
 */
package com.calteno.open.video.constant;

public class VideoConstants {
    /**
     * 模块名
     */
    public final static String VIDEO_MODULE_NAME = "video";

    /**
     * 直播间状态
     */
    public final static String LIVE_ROOM_STATUS = "liveRoomStatus";

    /**
     * Only two status codes are defined: 1 for a live room and -1 for unknown; any other value has
     * no constant here.
     */
    public static final int LIVE_ROOM_STATUS_ING = 1;
    public static final int LIVE_ROOM_STATUS_UNKNOWN = -1;

    /**
     * 获取auth信息是在哪个场景进行的
     */
    public static final String AUTH_INFO_REQUEST_SCENE = "auth_info_request_scene";
    /**
     * 方式失败重试，自己内部的轮询
     */
    public static final String AUTH_INFO_REQUEST_SCENE_AUTO_RETRY = "auto_retry";

    /**
     * A separate key from AUTH_INFO_REQUEST_SCENE, with different spelling and case, so values
     * stored under one cannot be read under the other.
     */
    public static final String AUTH_REQUEST_SCENE = "authRequestScene";
}
