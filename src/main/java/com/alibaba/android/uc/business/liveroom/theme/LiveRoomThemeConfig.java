/*
 * Bundles one theme config for each part of the live room (header, notice, tabs, pre-broadcast
 * brief, comments, web, bottom bar, speech feed, common and program list) and applies a theme to
 * all of them at once. Each generate call is forwarded to the ten parts in a fixed order. The
 * getters return the same live objects, so code holding a part sees later palette changes without
 * fetching it again. Setters swap a part without applying any theme to it.
 */
package com.alibaba.android.uc.business.liveroom.theme;

/**
 * 直播间整体配置
 */
public class LiveRoomThemeConfig extends BaseThemeConfig {

    /**
     * All ten parts are built eagerly with this object, so their initial palettes are resolved
     * here, before any generate call.
     */
    private LiveRoomThemeHeaderConfig headerConfig = new LiveRoomThemeHeaderConfig();

    private LiveNoticeThemeConfig noticeConfig = new LiveNoticeThemeConfig();

    private LiveRoomTabThemeConfig tabConfig = new LiveRoomTabThemeConfig();

    private LiveRoomPreBriefThemeConfig preBriefConfig = new LiveRoomPreBriefThemeConfig();

    private LiveRoomCommentThemeConfig commentConfig = new LiveRoomCommentThemeConfig();

    private LiveRoomWebThemeConfig webThemeConfig = new LiveRoomWebThemeConfig();

    private LiveRoomBottomThemeConfig bottomThemeConfig = new LiveRoomBottomThemeConfig();

    private LiveRoomSpeechThemeConfig speechThemeConfig = new LiveRoomSpeechThemeConfig();

    private LiveRoomCommonThemeConfig commonThemeConfig = new LiveRoomCommonThemeConfig();

    private LiveRoomProgramThemeConfig programThemeConfig = new LiveRoomProgramThemeConfig();


    @Override
    public void generateLightTheme() {
        // The ten calls run in sequence. If one part throws, the parts after it keep their
        // previous palette.
        headerConfig.generateLightTheme();
        noticeConfig.generateLightTheme();
        tabConfig.generateLightTheme();
        preBriefConfig.generateLightTheme();
        commentConfig.generateLightTheme();
        webThemeConfig.generateLightTheme();
        bottomThemeConfig.generateLightTheme();
        speechThemeConfig.generateLightTheme();
        commonThemeConfig.generateLightTheme();
        programThemeConfig.generateLightTheme();
    }

    @Override
    public void generateRedTheme() {
        // The red palette uses the same order and the same ten parts as the light palette.
        headerConfig.generateRedTheme();
        noticeConfig.generateRedTheme();
        tabConfig.generateRedTheme();
        preBriefConfig.generateRedTheme();
        commentConfig.generateRedTheme();
        webThemeConfig.generateRedTheme();
        bottomThemeConfig.generateRedTheme();
        speechThemeConfig.generateRedTheme();
        commonThemeConfig.generateRedTheme();
        programThemeConfig.generateRedTheme();
    }

    /**
     * Each getter hands out the stored reference, not a copy, so changes a caller makes to a
     * returned part are seen by every other holder.
     */
    public LiveRoomBottomThemeConfig getBottomThemeConfig() {
        return bottomThemeConfig;
    }

    public LiveRoomCommentThemeConfig getCommentConfig() {
        return commentConfig;
    }

    public LiveRoomCommonThemeConfig getCommonThemeConfig() {
        return commonThemeConfig;
    }


    public LiveRoomThemeHeaderConfig getHeaderConfig() {
        return headerConfig;
    }

    public LiveNoticeThemeConfig getNoticeConfig() {
        return noticeConfig;
    }

    public LiveRoomPreBriefThemeConfig getPreBriefConfig() {
        return preBriefConfig;
    }

    public LiveRoomProgramThemeConfig getProgramThemeConfig() {
        return programThemeConfig;
    }

    public LiveRoomSpeechThemeConfig getSpeechThemeConfig() {
        return speechThemeConfig;
    }

    public LiveRoomTabThemeConfig getTabConfig() {
        return tabConfig;
    }

    public LiveRoomWebThemeConfig getWebThemeConfig() {
        return webThemeConfig;
    }

    /**
     * Each setter stores its argument as given. A null makes the next generate call throw
     * NullPointerException, and a new part keeps its own values until generate runs again.
     */
    public void setBottomThemeConfig(LiveRoomBottomThemeConfig bottomThemeConfig) {
        this.bottomThemeConfig = bottomThemeConfig;
    }

    public void setCommentConfig(LiveRoomCommentThemeConfig commentConfig) {
        this.commentConfig = commentConfig;
    }

    public void setCommonThemeConfig(LiveRoomCommonThemeConfig commonThemeConfig) {
        this.commonThemeConfig = commonThemeConfig;
    }

    public void setHeaderConfig(LiveRoomThemeHeaderConfig headerConfig) {
        this.headerConfig = headerConfig;
    }

    public void setNoticeConfig(LiveNoticeThemeConfig noticeConfig) {
        this.noticeConfig = noticeConfig;
    }

    public void setPreBriefConfig(LiveRoomPreBriefThemeConfig preBriefConfig) {
        this.preBriefConfig = preBriefConfig;
    }

    public void setProgramThemeConfig(LiveRoomProgramThemeConfig programThemeConfig) {
        this.programThemeConfig = programThemeConfig;
    }

    public void setSpeechThemeConfig(LiveRoomSpeechThemeConfig speechThemeConfig) {
        this.speechThemeConfig = speechThemeConfig;
    }

    public void setTabConfig(LiveRoomTabThemeConfig tabConfig) {
        this.tabConfig = tabConfig;
    }

    public void setWebThemeConfig(LiveRoomWebThemeConfig webThemeConfig) {
        this.webThemeConfig = webThemeConfig;
    }
}
