/*
 * Contract for a suspend view: it is shown with a VideoView plus seek, rate and flag values, then
 * sized and closed.
 */
package com.alibaba.android.uc.service.web.embed.video.suspendview;

import com.calteno.open.video.VideoView;

public interface ISuspendView {
    public void show(VideoView mediaPlayer, int videoSeekTime, int videoRate, int startFlag);

    public void close();

    public void initVideoViewSize(int width, int height, int state);

}
