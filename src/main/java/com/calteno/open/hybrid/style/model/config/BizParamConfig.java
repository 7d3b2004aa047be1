/*
 * Carries settings for opening one page: an optional nested CustomConfig, flags for keep-state,
 * new-window and loading-view, a default title and an int extendBizId. There are only plain
 * getters and setters, so every value is read back exactly as stored, with no checks.
 */
package com.calteno.open.hybrid.style.model.config;

public class BizParamConfig {
    /**
     * Stays null unless set, so readers must null-check it before reading any custom page
     * settings.
     */
    private CustomConfig customConfig = null;

    private boolean keepState = false;

    /**
     * Defaults to true, so a new window is asked for unless a caller sets false.
     */
    private boolean newWindow = true;

    private String defaultTitle = null;

    /**
     * Not initialised, so it reads 0 until setExtendBizId is called.
     */
    private int extendBizId;

    private boolean needLoadingView = true;

    public CustomConfig getCustomConfig() {
        return customConfig;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public int getExtendBizId() {
        return extendBizId;
    }

    public boolean isKeepState() {
        return keepState;
    }

    public boolean isNeedLoadingView() {
        return needLoadingView;
    }

    public boolean isNewWindow() {
        return newWindow;
    }

    public void setCustomConfig(CustomConfig customConfig) {
        this.customConfig = customConfig;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public void setExtendBizId(int extendBizId) {
        this.extendBizId = extendBizId;
    }

    public void setKeepState(boolean keepState) {
        this.keepState = keepState;
    }

    public void setNeedLoadingView(boolean needLoadingView) {
        this.needLoadingView = needLoadingView;
    }

    public void setNewWindow(boolean newWindow) {
        this.newWindow = newWindow;
    }
}
