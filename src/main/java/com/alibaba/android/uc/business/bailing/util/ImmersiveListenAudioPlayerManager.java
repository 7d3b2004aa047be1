/*
 * Audio variant of the listen-video manager that fills mVideoUrl and mVideoSize from the article's
 * first audio entry instead of its video.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

/**
 * 沉浸式音频播放管理器
 */
public class ImmersiveListenAudioPlayerManager extends ImmersiveListenVideoPlayerManager {


    @Override
    void onCardDataChanged(Article article) {
        // Both fields are reset to empty strings when the article, bean or first audio entry is
        // missing.
        if (article != null && article.getBean() != null && !CollectionUtil.isEmpty(article.getBean().audios) && article.getBean().audios.get(0) != null){
            mVideoUrl = ArticleHelper.getAudioUrlByArticle(mCardData);
            mVideoSize = ArticleHelper.getAudioSizeByArticle(mCardData);
        }else {
            mVideoUrl = "";
            mVideoSize = "";
        }
    }
}
