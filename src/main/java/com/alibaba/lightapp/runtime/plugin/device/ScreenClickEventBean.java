package com.alibaba.lightapp.runtime.plugin.device;

/**
 * 屏幕点击事件相关
 */
public class ScreenClickEventBean {

    /**
     * 物理屏幕x 坐标
     */
    public float rawX;

    /**
     * 物理坐标 y 轴坐标
     */
    public float rawY;

    /**
     * up 事件发生时间 ms
     */
    public long upDurationMs;

    /**
     * down 事件发生时间
     */
    public long downDurationMs;

    /**
     * Touch size of the same click, sent as a string by getLatelyClick.
     */
    public float touchSize;
}
