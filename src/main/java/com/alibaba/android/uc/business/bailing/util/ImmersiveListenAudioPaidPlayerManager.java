/*
 * Adjusts the playback source built by the audio player manager for paid content: when the parent
 * returns a source and card data is set, the URL is rewritten through PaidHelper, the paid flag is
 * stored, multi-screen is disabled for paid items, and auth data built from the card data and its
 * business scene is attached.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.bean.VideoSource;

public class ImmersiveListenAudioPaidPlayerManager extends ImmersiveListenAudioPlayerManager {

    private static transient IpChange $ipChange;

    @Override // com.alibaba.android.uc.business.bailing.util.ImmersiveListenAudioPlayerManager
    VideoSource createVideoSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67258")) {
            return (VideoSource) ipChange.ipc$dispatch("67258", new Object[]{this});
        }
        VideoSource videoSource = super.createVideoSource();
        // With a null source or no card data, the parent's result is returned untouched.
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
