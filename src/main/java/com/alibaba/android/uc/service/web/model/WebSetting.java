/*
 * Holds how a web container reacts to back and swipe: back defaults to closing the pop-up window,
 * and canSwipe is true only while the switch is on and that pop-up back type is set.
 */
package com.alibaba.android.uc.service.web.model;

public class WebSetting {

    /**
     * BACK_TYPE_POP_WINDOW：关闭当前弹窗
     * BACK_TYPE_FINISH_ACTIVITY：结束当前的Activity
     */
    public enum WebContainerBackType {
        BACK_TYPE_POP_WINDOW,
        BACK_TYPE_FINISH_ACTIVITY,
    }

    private WebContainerBackType backType = WebContainerBackType.BACK_TYPE_POP_WINDOW;

    private boolean enableSwipeGesture = true;

    public boolean canFinishActivity() {
        return WebContainerBackType.BACK_TYPE_FINISH_ACTIVITY.equals(backType);
    }

    public boolean canSwipe() {
        return enableSwipeGesture && WebContainerBackType.BACK_TYPE_POP_WINDOW.equals(backType);
    }

    public void setEnableSwipeGesture(boolean enableSwipeGesture) {
        this.enableSwipeGesture = enableSwipeGesture;
    }

    public void setWebContainerBackType(WebContainerBackType backType) {
        // A null type is ignored, so backType is never null.
        if (backType != null) {
            this.backType = backType;
        }
    }
}
