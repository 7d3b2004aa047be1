/*
 * Integer codes for the player's connection stage, from not yet usable through connecting to
 * ready.
 */
package com.calteno.open.audio.outer.player;

public class STAudioPlayerState {

    /**
     * 还不可操作
     */
    public static final int UNBIND = 0;

    /**
     * 正在连接
     */
    public static final int BINDING = 1;

    /**
     * 连接结束可以进行操作
     */
    public static final int BINDED = 2;
}
