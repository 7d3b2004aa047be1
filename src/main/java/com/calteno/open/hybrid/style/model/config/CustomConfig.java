/*
 * Gathers the custom look of one page: flags for biz mode, keep-state, new window and loading
 * view, a config id and an initial top-bar title. It also holds nested configs for the title bar,
 * tool bar, status bar, extra content and web extend business. Every nested object starts null
 * (statusBar through Java's default), so callers must null-check each getter. Each setter stores
 * the passed value as is, with no validation.
 */
package com.calteno.open.hybrid.style.model.config;

public class CustomConfig {
    private boolean bizMode = false;

    private boolean keepState = false;

    /**
     * openNewWindow defaults to false here, while BizParamConfig's newWindow defaults to true;
     * they are separate fields, and nothing here keeps them in step.
     */
    private boolean openNewWindow = false;

    //是否需要loading动画
    private boolean needLoadingView = true;

    //自定义页面的配置标识
    private String configId = null;

    //自定义标题栏
    private TitleBarConfig titleBar = null;

    //自定义工具栏
    private ToolBarConfig toolBar = null;

    //顶部区域的初始标题
    private String topBarInitTitle = null;

    //拓展区域
    private ExtraContentConfig extraContentConfig = null;

    //统一扩展业务的配置
    private WebExtendBizConfig webExtendBizConfig = null;

    //自定义状态栏
    private StatusBarConfig statusBar;

    public String getConfigId() {
        return configId;
    }

    public ExtraContentConfig getExtraContentConfig() {
        return extraContentConfig;
    }

    public StatusBarConfig getStatusBar() {
        return statusBar;
    }

    public TitleBarConfig getTitleBar() {
        return titleBar;
    }

    public ToolBarConfig getToolBar() {
        return toolBar;
    }

    public WebExtendBizConfig getWebExtendBizConfig() {
        return webExtendBizConfig;
    }

    /**
     * The getter and setter for topBarInitTitle are named getaTopBarInitTitle and
     * setaTopBarInitTitle; both read and write that one field.
     */
    public String getaTopBarInitTitle() {
        return topBarInitTitle;
    }

    public boolean isBizMode() {
        return bizMode;
    }

    public boolean isKeepState() {
        return keepState;
    }

    public boolean isOpenNewWindow() {
        return openNewWindow;
    }

    /**
     * Unlike the other flag getters, this one has no is prefix; it returns the field, which
     * defaults to true.
     */
    public boolean needLoadingView() {
        return needLoadingView;
    }

    public void setBizMode(boolean bizMode) {
        this.bizMode = bizMode;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setExtraContentConfig(
            ExtraContentConfig extraContentConfig) {
        this.extraContentConfig = extraContentConfig;
    }

    public void setKeepState(boolean keepState) {
        this.keepState = keepState;
    }

    public void setNeedLoadingView(boolean needLoadingView) {
        this.needLoadingView = needLoadingView;
    }

    public void setOpenNewWindow(boolean openNewWindow) {
        this.openNewWindow = openNewWindow;
    }

    public void setStatusBar(StatusBarConfig statusBar) {
        this.statusBar = statusBar;
    }

    public void setTitleBar(TitleBarConfig titleBar) {
        this.titleBar = titleBar;
    }

    public void setToolBar(ToolBarConfig toolBar) {
        this.toolBar = toolBar;
    }

    public void setWebExtendBizConfig(
            WebExtendBizConfig webExtendBizConfig) {
        this.webExtendBizConfig = webExtendBizConfig;
    }

    public void setaTopBarInitTitle(String topBarInitTitle) {
        this.topBarInitTitle = topBarInitTitle;
    }
}
