package com.alibaba.android.uc.base.muses.callback;

/**
 * An image failed to load. The code is the image library's error code as text, e.g. "-3".
 */
public class MusesEventFail extends MusesEvent {
    private String failCode;
    private String failMessage;

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }
}
