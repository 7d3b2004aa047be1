/*
 * Attaches a low-memory reaction to a video provider's player view. Once handleLowMemory installs
 * the listener, each media info event with code LowMemory is logged with its extra message and the
 * image memory cache of the IMAGE artifact is cleared with clearMemoryCache(0.5F).
 */
package com.alibaba.android.uc.service.video.util;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.bean.MediaInfoBean;
import com.calteno.open.mediacore.bean.MediaInfoCode;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.interfaces.IVideoProvider;

public class VideoPackUtils {
    private static transient IpChange $ipChange;

    public static void handleLowMemory(IVideoProvider provider) {
        if (AndroidInstantRuntime.support($ipChange, "98304")) {
            $ipChange.ipc$dispatch("98304", new Object[]{provider});
            return;
        }
        // Nothing is installed when the provider or its view is missing.
        if (provider == null || provider.getVideoView() == null) {
            return;
        }
        provider.getVideoView().setOnInfoListener(new IVideoView.OnMediaInfoListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onInfo(MediaInfoBean mediaInfoBean) {
                if (AndroidInstantRuntime.support($ipChange, "98303")) {
                    $ipChange.ipc$dispatch("98303", new Object[]{this, mediaInfoBean});
                    return;
                }
                // Any other info code returns without logging or clearing anything.
                if (mediaInfoBean.getCode() == MediaInfoCode.LowMemory) {
                    // The log entry is written before the cache is cleared, so it is recorded even
                    // when the artifact is missing.
                    STFeedsTraceUtils.info("VideoPackUtils", TOCTrackerMsgBean.builder()
                            .setMsg(mediaInfoBean.getExtraMsg())
                            .build());
                    ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    // The artifact lookup can return null, in which case only the log entry is
                    // written.
                    if (imageMagician != null) {
                        imageMagician.clearMemoryCache(0.5F);
                    }
                }
            }
        });
    }
}
