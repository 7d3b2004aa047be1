/*
 * Adapts the static ChannelVideoStatHelper calls to the IVideoStatHelper interface through one
 * shared instance. Every method forwards its arguments unchanged to the same-named static method
 * and returns its result, so callers holding an IVideoStatHelper reach the channel helper's
 * reporting.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;

public class CardVideoStatHelper implements IVideoStatHelper {

    /**
     * Private so that getInstance() is the only way to obtain an instance.
     */
    private CardVideoStatHelper() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates INSTANCE, on the first
     * getInstance() call and only once.
     */
    private static class InstanceHolder {
        private static final CardVideoStatHelper INSTANCE = new CardVideoStatHelper();
    }

    public static CardVideoStatHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onVideoDisplayChange(boolean isDisplay) {
        // Each override below delegates in the same one-line way, and none keeps state of its own.
        ChannelVideoStatHelper.onVideoDisplayChange(isDisplay);
    }

    @Override
    public void onMultiScreenConnectChange(DeviceItem item, boolean isConnect) {
        ChannelVideoStatHelper.onMultiScreenConnectChange(item, isConnect);
    }

    @Override
    public void onVideoFloatingChange(boolean isFloating) {
        ChannelVideoStatHelper.onVideoFloatingChange(isFloating);
    }

    @Override
    public void onVideoSpeedChange(float speed) {
        ChannelVideoStatHelper.onVideoSpeedChange(speed);
    }

    @Override
    public void onVideoInitial() {
        ChannelVideoStatHelper.onVideoInitial();
    }

    /**
     * The article, source, auto flag and extra parameters go straight through, with no checks made
     * here.
     */
    @Override
    public void onVideoPlay(Article article, VideoSource videoSource, boolean isAuto, String extraParams) {
        ChannelVideoStatHelper.onVideoPlay(article, videoSource, isAuto, extraParams);
    }

    @Override
    public void onVideoStart() {
        ChannelVideoStatHelper.onVideoStart();
    }

    @Override
    public void onVideoStop() {
        ChannelVideoStatHelper.onVideoStop();
    }

    @Override
    public void onVideoPause() {
        ChannelVideoStatHelper.onVideoPause();
    }

    @Override
    public void onVideoReplay() {
        ChannelVideoStatHelper.onVideoReplay();
    }

    @Override
    public void onVideoLoading(boolean isLoading) {
        ChannelVideoStatHelper.onVideoLoading(isLoading);
    }

    @Override
    public void onVideoComplete() {
        ChannelVideoStatHelper.onVideoComplete();
    }

    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        ChannelVideoStatHelper.onVideoError(errorCode, errorMsg);
    }

    @Override
    public void onVideoEnd() {
        ChannelVideoStatHelper.onVideoEnd();
    }

    @Override
    public boolean hasVideoStatData() {
        return ChannelVideoStatHelper.hasVideoStatData();
    }
}
