/*
 * Records drama-episode play progress once per playlist item, after playback passes a configured
 * position. onRealPlayPositionListener reads the current item from MediaPlayListManager and checks
 * it against mSavedArticle and the save-time threshold. Only then does it call
 * saveArticleWhenPlayEpisodeArticle, which builds a DramaRecord from the article's extension and
 * upserts it through the feed data service. The upsert happens only when BizConfigManager accepts
 * the article URL. The other player callbacks are handed to PlayerEventDispatcher together with
 * this listener.
 */
package com.alibaba.android.uc.service.media.plugins;

import android.text.TextUtils;

import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.hybrid.style.model.BizConfigManager;
import com.calteno.open.mediacore.interfaces.IState;

import unnamed.PlayerEventDispatcher;

public class SaveEpisodePlayProgressPlugin implements IMediaStateChangeListener {
    private static transient IpChange $ipChange;
    /**
     * Last item handed to the save step, compared by reference and replaced rather than
     * accumulated. After A is saved and then B, returning to A passes the check and saves A again.
     */
    private Article mSavedArticle;
    // The position is in milliseconds, the configured save time in seconds.
    private boolean isSaveTimeReached(long what) {
        // When AndroidInstantRuntime.support reports a replacement for this method id, the body
        // below is skipped and $ipChange.ipc$dispatch receives the arguments boxed in an array;
        // every method here follows this shape.
        if(AndroidInstantRuntime.support($ipChange,"96672")){
            return (Boolean) $ipChange.ipc$dispatch("96672",new Object[]{this,new Long(what)});
        }
        // Integer division drops the millisecond part. With a save time of 30, every position from
        // 30000 ms on matches, so a seek past that second still counts. The caller saves once per item.
        return ImmersiveAguaSwitcher.getEpisodePlayRecordSaveTime() <= what / 1000;
    }
    @Override
    public void onRealPlayPositionListener(long currentPosition, long duration) {
        if(!AndroidInstantRuntime.support($ipChange,"96673")){
            Article article = MediaPlayListManager.getInstance().getCurrentPlayItem();
            // mSavedArticle is set only once the threshold is reached, so an item that stops early
            // stays eligible on its next position update. The duration argument takes no part in
            // the decision.
            if (article != null && article != mSavedArticle && isSaveTimeReached(currentPosition)) {
                mSavedArticle = article;
                saveArticleWhenPlayEpisodeArticle(article);
            }
        }else{
            $ipChange.ipc$dispatch("96673",new Object[]{this,new Long(currentPosition),new Long(duration)});
        }
    }
    /**
     * Returns without saving when the data is not an Article, or when its bean, extension or
     * partId is missing or empty.
     */
    protected void saveArticleWhenPlayEpisodeArticle(AbstractCardData cardData) {
        if(!AndroidInstantRuntime.support($ipChange,"96674")){
            if (cardData instanceof Article) {
                Article article = (Article) cardData;
                if (article.getBean() == null) {
                    return;
                } else {
                    Extension extension = article.getBean().extension;
                    if (extension == null) {
                        return;
                    } else if (TextUtils.isEmpty(extension.partId)) {
                        return;
                    }
                    else {
                        DramaRecord record = new DramaRecord();
                        record.setId = extension.partId;
                        record.setItemId = article.getId();
                        record.setItemUrl = article.getUrl();
                        // Joins the article id and subsetIndex with an underscore, for example id
                        // "a1" and index 2 give "a1_2".
                        record.setSn = article.getId() + "_" + extension.subsetIndex;
                        // mSavedArticle is already set before this check, so an item whose URL is
                        // rejected here is not retried while it stays current.
                        if (BizConfigManager.getInstance().isStyleIdValid(record.setItemUrl)) {
                            Services.get(IFeedDataService.class).getDramaRecordService().upsert(record);
                        }
                    }
                }
            }
        }else{
            $ipChange.ipc$dispatch("96674",new Object[]{this,cardData});
        }
    }
    @Override
    public void onRelease() {
        // This and the remaining callbacks do no work of their own.
        PlayerEventDispatcher.onRelease(this);
    }
    @Override
    public void onNewPlay(Article article) {
        PlayerEventDispatcher.onNewPlay(this, article);
    }
    @Override
    public void onPlayStateChange(IState quoi, IState quoi2) {
        PlayerEventDispatcher.onPlayStateChange(this, quoi, quoi2);
    }
    @Override
    public void onPlayerPositionListener(int i, int i2) {
        PlayerEventDispatcher.onPlayerPositionListener(this, i, i2);
    }
}
