package com.alibaba.android.dingtalkim.video.play;

/**
 * @description: video player 常量管理
 */
public class PlayerConstants {
    /**
     * Only used as distinct type markers; the numbers carry no other meaning.
     */
    public static final int PLAYER_TYPE_IJK    = 111;// ijk player 类型
    public static final int PLAYER_TYPE_NATIVE = 222;// 原生播放器
}
