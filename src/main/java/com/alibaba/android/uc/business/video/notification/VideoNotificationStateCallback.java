/*
 * Turns notification events into tracking and navigation. Button clicks become tracker click
 * events named close, pause, play or next. A content tap with a URL jumps to the immersive live
 * page. The first onShow of each instance reports one page-show event.
 */
package com.alibaba.android.uc.business.video.notification;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.uc.business.video.notification.tracker.VideoNotificationTracker;
import com.alibaba.android.uc.utils.JumpToImmersiveLiveUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

/**
 * Holds only the once-per-instance show flag, so a new instance reports the page show again.
 */
public class VideoNotificationStateCallback implements IVideoNotificationStateCallback {

    private boolean pageShown = false;
    @Override
    public void onClickBtn(String action, int status, String mUrl) {
      handleButtonClick(action, status, mUrl);
    }

    @Override
    public void onClickContent(Context context, String mUrl, Bundle data) {
        // 点击跳转
        if (StringUtil.isEmptyWithNull(mUrl)) {
            // An empty or null URL is logged to the tracker and no jump happens.
            VideoNotificationTracker.trackMsg("onClickContent 跳转链接为空");
            return;
        }

        JumpToImmersiveLiveUtil.jumpToImmersiveLive(mUrl, context, mUrl, data);

    }

    @Override
    public void onShow() {
    reportPageShowOnce();
    }

    /**
     * Actions other than these three, such as background or the listen_* actions, report nothing.
     */
    private void handleButtonClick(String action, int status, String mUrl) {
        // 点击关闭
        switch (action) {
            case VideoNotificationReceiver.VIDEO_ACTION_CLOSE:
                reportClick("close", mUrl);
                break;
            case VideoNotificationReceiver.VIDEO_ACTION_PLAY:
                // Status 3 reports "pause". Status 6 and every other status report "play", so only
                // 3 changes the label.
                if (status == 3) {
                    reportClick("pause", mUrl);
                } else if (status == 6) {
                    reportClick("play", mUrl);
                } else {
                    reportClick("play", mUrl);
                }
                break;
            case VideoNotificationReceiver.VIDEO_ACTION_NEXT:
                reportClick("next",mUrl);
                break;
        }

    }

    private void reportClick(String button,String mUrl){
        VideoNotificationTracker.trackClick(button, mUrl);
    }

    /**
     * The flag is set after the first report, so repeated onShow calls on this instance send no
     * further events.
     */
    private void reportPageShowOnce(){
        if (!pageShown) {
            VideoNotificationTracker.trackShowPage("视频通知栏显示");
            pageShown = true;
        }
    }
}
