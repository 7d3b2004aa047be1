/*
 * Declares the callback through which a title bar widget switches among four animation states;
 * each enum constant carries a fixed integer, returned by getValue.
 */
package com.alibaba.android.uc.service.web.view.titlebar;

/**
 * 标题栏动画状态切换接口
 */

public interface TitleBarAnimState {

    void switchAnimState(AnimState state, Object... args);

    enum AnimState {

        ANIM_STATE_BG_IN(0x01),
        ANIM_STATE_WIDGET_IN(0x02),
        ANIM_STATE_WIDGET_OUT(0x03),
        ANIM_STATE_BG_OUT(0x04);

        private int mValue;

        AnimState(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
