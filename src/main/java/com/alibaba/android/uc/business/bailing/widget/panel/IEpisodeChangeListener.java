package com.alibaba.android.uc.business.bailing.widget.panel;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;

/**
 * @description: 电视剧切换选集监听回调
 */
public interface IEpisodeChangeListener {
    /**
     * 选择电视剧切换选集触发回调
     *
     * @param item 触发选集切换的视频实体
     */
    void onEpisodeChange(ArticleItem item);
}
