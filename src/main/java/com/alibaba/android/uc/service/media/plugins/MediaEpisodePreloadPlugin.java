/*
 * Runs the media data service's check-and-reload for the current part each time a new play starts.
 * The page id is read from the playlist manager at call time, and the plugin itself keeps no
 * state.
 */
package com.alibaba.android.uc.service.media.plugins;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaDataService;
import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

public class MediaEpisodePreloadPlugin implements IMediaStateChangeListener {

    /**
     * 刚开始播放的时候，确认当前选集是否有效，如果无效，则重新加载当前选集的数据
     */
    @Override
    public void onNewPlay(Article abstractCardData) {
        String lastPageId = MediaPlayListManager.getInstance().getLastPageId();

        Services.get(IMediaDataService.class).checkPartSubValidAndReloadPartArticle(lastPageId, abstractCardData);
    }
}
