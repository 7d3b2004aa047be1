/*
 * Single hook that asks the owner to refresh the channel title view.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

public interface IChannelTitleViewCallback {
    void onRefreshChannelTitleView();
}
