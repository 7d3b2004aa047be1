/*
 * Holds only the onBye reason codes, 1 and 2.
 */
package com.alivc.live.conf.constants;

/**
 * 音视频会议常量
 */
public class AlivcVideoConfConstants {

    /**
     * onBye 的原因码：被踢出会议
     */
    public static final int BYE_CODE_KICK_OUT = 1;

    /**
     * onBye 的原因码：会议已结束
     */
    public static final int BYE_CODE_COMPLETED = 2;

    /**
     * Private so the class is never instantiated.
     */
    private AlivcVideoConfConstants() {
    }
}
