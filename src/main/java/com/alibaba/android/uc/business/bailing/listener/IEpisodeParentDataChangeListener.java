/*
 * Callback that passes on a changed ArticleItemWrapper of an episode series head, so that
 * listeners can sync their copy.
 */
package com.alibaba.android.uc.business.bailing.listener;

import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;

/**
 * IEpisodeParentDataChangeListener：剧头的ArticleItemWrapper变化回调
 */
public interface IEpisodeParentDataChangeListener {

    void syncEpisodeParentData(ArticleItemWrapper wrapper);
}
