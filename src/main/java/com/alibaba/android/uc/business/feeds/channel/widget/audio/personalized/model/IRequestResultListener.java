/*
 * Callback for the channel article request; on success it gets the source article and the parsed
 * list, which may be null.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.model;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;

import java.util.List;

public interface IRequestResultListener {
    void onRequestSuccess(ArticleItem articleItem, List<ArticleItem> articleItems);

    void onRequestFail();
}
