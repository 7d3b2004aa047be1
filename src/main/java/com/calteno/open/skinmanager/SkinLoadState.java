/*
 * Mutable result record of one skin load, holding the SkinLoadCode value, a message, the SDK and
 * theme load timings, and the skin involved; ISkinLoadListener.onFailed receives one.
 */
package com.calteno.open.skinmanager;

import com.calteno.open.skinmanager.model.SkinInfo;

public class SkinLoadState {

    /**
     * Stays 0, which is NONE_STATE, until setCode is called. The annotation only marks intended
     * SkinLoadCode values; nothing here checks them.
     */
    @SkinLoadCode
    private int code;
    private String message;
    private long sdkLoadMillis;
    private long themeLoadMillis;
    private SkinInfo skinInfo;

    @SkinLoadCode
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getSdkLoadMillis() {
        return sdkLoadMillis;
    }

    public SkinInfo getSkinInfo() {
        return skinInfo;
    }

    public long getThemeLoadMillis() {
        return themeLoadMillis;
    }

    public void setCode(@SkinLoadCode int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSdkLoadMillis(long sdkLoadMillis) {
        this.sdkLoadMillis = sdkLoadMillis;
    }

    public void setSkinInfo(SkinInfo skinInfo) {
        this.skinInfo = skinInfo;
    }

    public void setThemeLoadMillis(long themeLoadMillis) {
        this.themeLoadMillis = themeLoadMillis;
    }
}
