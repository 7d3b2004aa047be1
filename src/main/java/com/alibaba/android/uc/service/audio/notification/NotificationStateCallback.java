/*
 * Bridges audio notification events to navigation and tracking. A tap on the notification body
 * opens the audio detail page for the tapped item. Button taps become named click events for
 * AudioTracker. The first show of the notification for each instance records a page view.
 */
package com.alibaba.android.uc.service.audio.notification;

import android.content.Context;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.calteno.open.audio.interfaces.INotificationStateCallback;
import com.calteno.open.audio.model.PlayItemWrapper;

public class NotificationStateCallback implements INotificationStateCallback {

    /**
     * Set after the first page-view report and never reset, so one instance reports at most once.
     */
    private boolean pageShown = false;

    @Override
    public void onClickContent(Context context, PlayItemWrapper item) {
        STPageNavigation.navigate("dtxuexi://appclient/page/audio_detail", context, item, true);
    }

    @Override
    public void onClickBtn(String button, int playStatus, String bizType) {
        handleNotificationClick(button, playStatus, bizType);
    }

    @Override
    public void onShow() {
        trackPageShowOnce();
    }

    private void handleNotificationClick(String button, int playStatus, String bizType) {
        switch (button) {
            // The recorded name is the action the tap performs: status 3 records "pause", and any
            // other status records "play".
            case "play": {
                // status 3: currently playing, so the click pauses
                if (playStatus == 3) {
                    trackClick("pause", bizType);
                } else if (playStatus == 6) {
                    trackClick("play", bizType);
                } else {
                    trackClick("play", bizType);
                }
                break;
            }
            case "next": {
                trackClick("next", bizType);
                break;
            }
            case "close": {
                trackClick("close", bizType);
                break;
            }
            // Button names other than play, next and close record nothing.
            default:
                break;
        }
    }

    private void trackClick(String button, String bizType) {
        AudioTracker.trackNotificationClick(button, bizType);
    }

    private void trackPageShowOnce() {
        if (!pageShown) {
            AudioTracker.trackShowPage("3");
            pageShown = true;
        }
    }
}
