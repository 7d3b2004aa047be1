/*
 * Video anchor that also reports and removes its attached video view.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video;

import com.calteno.open.video.interfaces.IVideoAnchor;

public interface ICardVideoAnchor extends IVideoAnchor {

    int getVideoViewBottom();

    boolean isVideoViewAttached();

    void removeVideoView();

}
