/*
 * Shared int codes for definition levels, stream types and play scenes. The groups reuse numbers,
 * for example MP4 = 2 = HIGH_DEFINITION, so the meaning of a value comes from where it is used.
 */
package com.calteno.open.video.bean;

public interface VideoSourceConst {
    /* Video Definition */
    // 标准
    public static final int SMOOTH_DEFINITION = 1;
    // 高清
    public static final int HIGH_DEFINITION = 2;
    // 超清
    public static final int SUPER_DEFINITION = 3;
    // 蓝光
    public static final int BLUE_RAY = 4;
    // 原画
    public static final int ORIGINAL_DEFINITION = 10;

    /*Stream Type*/
    // MP4
    public static final int MP4 = 2;
    // M3U8
    public static final int M3U8 = 3;

    /**
     * Play scene codes run 0 to 2, and PLAY_SCENE_DEFAULT is -1, outside that range.
     */
    public static final int PLAY_SCENE_LIST = 0;
    public static final int PLAY_SCENE_LANDING = 1;
    public static final int PLAY_SCENE_WEB_EMBED = 2;

    public static final int PLAY_SCENE_DEFAULT = -1;
}
