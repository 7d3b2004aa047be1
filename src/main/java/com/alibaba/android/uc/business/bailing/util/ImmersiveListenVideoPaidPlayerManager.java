/*
 * Adjusts the source built by the video player manager for paid content: given a source and card
 * data, it swaps in the paid URL, records whether the item is paid, turns off multi-screen when it
 * is, and attaches auth data derived from the card data and its business scene.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.bean.VideoSource;

public class ImmersiveListenVideoPaidPlayerManager extends ImmersiveListenVideoPlayerManager {

    private static transient IpChange $ipChange;

    @Override // com.alibaba.android.uc.business.bailing.util.ImmersiveListenVideoPlayerManager
    VideoSource createVideoSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67294")) {
            return (VideoSource) ipChange.ipc$dispatch("67294", new Object[]{this});
        }
        VideoSource videoSource = super.createVideoSource();
        // A null source or missing card data skips every paid adjustment and returns the parent's
        // result as is.
        if (!(videoSource == null || this.mCardData == null)) {
            videoSource.setVideoUrl(PaidHelper.getPaidVideoUrl(videoSource.getVideoUrl(), this.mCardData));
            boolean isPaid = PaidHelper.isPaid(this.mCardData);
            videoSource.setIsPaid(isPaid);
            if (videoSource.getPlayerSetting() != null) {
                videoSource.getPlayerSetting().setDisableMultiScreen(isPaid);
            }
            videoSource.setAuthData(PaidHelper.createAuthData(this.mCardData, PaidHelper.getBizScene(this.mCardData)));
        }
        return videoSource;
    }
}
