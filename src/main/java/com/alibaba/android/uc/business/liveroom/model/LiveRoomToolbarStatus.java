/*
 * Value object describing the live room toolbar: whether it is visible and its height, both fixed
 * at construction.
 */
package com.alibaba.android.uc.business.liveroom.model;

public class LiveRoomToolbarStatus {
    private final boolean visible;
    private final int height;

    public LiveRoomToolbarStatus(boolean visible, int height) {
        this.visible = visible;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVisible() {
        return visible;
    }
}
