/*
 * Callback that ChannelWheelWidget invokes with the article item at the newly selected wheel
 * position.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;

public interface IChanelWheelChangeListener {
    void onChannelChange(ArticleItem vo);
}
