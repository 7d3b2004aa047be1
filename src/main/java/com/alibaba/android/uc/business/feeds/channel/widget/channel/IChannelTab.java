/*
 * Lifecycle hooks of a channel tab: shown, recycled, and refreshed for an id.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

public interface IChannelTab {
    void onDisplay();

    void onRecycle();

    void onRefresh(long id);
}
