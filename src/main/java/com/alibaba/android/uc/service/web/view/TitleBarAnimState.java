/*
 * Enum that ties each title bar animation phase (background in, widget in, widget out, background
 * out) to a fixed int from 1 to 4, read through getValue.
 */
package com.alibaba.android.uc.service.web.view;

public interface TitleBarAnimState {

    public enum AnimState {
        ANIM_STATE_BG_IN(1),
        ANIM_STATE_WIDGET_IN(2),
        ANIM_STATE_WIDGET_OUT(3),
        ANIM_STATE_BG_OUT(4);

        private int mValue;
        private AnimState(final int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return this.mValue;
        }
    }
}
