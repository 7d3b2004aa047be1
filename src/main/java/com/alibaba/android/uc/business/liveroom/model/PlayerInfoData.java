/*
 * Mutable record of the player view's width, height and top margin, with public fields set at
 * construction and writable afterwards.
 */
package com.alibaba.android.uc.business.liveroom.model;

/**
 * Description: 播放器view信息
 */
public class PlayerInfoData {
    public int playerWidth;
    public int playerHeight;
    public int playerTopMargin;

    public PlayerInfoData(int playerWidth, int playerHeight, int playerTopMargin) {
        this.playerWidth = playerWidth;
        this.playerHeight = playerHeight;
        this.playerTopMargin = playerTopMargin;
    }
}
