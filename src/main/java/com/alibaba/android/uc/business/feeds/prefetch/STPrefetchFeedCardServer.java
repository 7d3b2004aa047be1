/*
 * Queues prefetches of article data scripts for feed cards as they become visible, so that opening
 * an article later can find its data already fetched. Each batch is filtered and expanded into a
 * set of cards: articles with sub items become one card per sub item. For preload batches, a
 * background task asks WebNSRSource.buildDataJsPath for each card's script URL and adds each
 * non-empty result to the shared PreFetcher as an HTTP task, using the disk max age from
 * NsrConfig. Non-preload batches are only logged.
 */
package com.alibaba.android.uc.business.feeds.prefetch;

import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.alibaba.android.uc.business.feeds.prefetch.nsr.NsrConfig;
import com.alibaba.android.uc.business.feeds.prefetch.nsr.WebNSRSource;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowObserver;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.prefetcher.kotlin.PreFetchType;
import com.calteno.open.prefetcher.kotlin.PreFetcher;
import com.calteno.open.prefetcher.kotlin.PreRequest;
import com.calteno.open.rlog.RLog;

import java.util.List;
import java.util.Set;

public class STPrefetchFeedCardServer implements STCardShowObserver {
    @Override
    public void onCardItemShow(List<AbstractCardData> items, boolean isPreload) {
        if (CollectionUtil.isEmpty(items) || !NsrConfig.enable()) {
            return;
        }
        // An ArraySet drops cards that are equal, so a card that appears twice in one batch is
        // prefetched once.
        Set<AbstractCardData> items$ = new ArraySet<>();
        for (AbstractCardData item : items) {
            if (TextUtils.isEmpty(item.getId()) || item.getId().startsWith("h") || item.getId().startsWith("f")) {
                // cards without an id or with an id starting with "h" or "f" are skipped
            } else if (item instanceof Article && !CollectionUtil.isEmpty(((Article) item).getBean().sub_items)) {
                // An article with sub items is replaced by the cards created from each sub item;
                // the parent card itself is not added.
                for (ArticleItem subItem : ((Article) item).getBean().sub_items) {
                    items$.add(((Article) item).create(subItem));
                }
            } else {
                items$.add(item);
            }
        }
        if (items$.isEmpty()) {
            return;
        }
        if (isPreload) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // This runs on a ThreadManager thread, so the path building and the task
                    // queueing stay off the thread that reported the cards.
                    for (AbstractCardData item : items$) {
                        String dataJS = WebNSRSource.buildDataJsPath(item.getUrl(), item.getItem_type());
                        // buildDataJsPath returns "" when NSR is off for this page or item type,
                        // or the URL has no item_id, so such cards are skipped.
                        if (TextUtils.isEmpty(dataJS)) {
                            continue;
                        }
                        PreFetcher.Companion.getInstance().addTask(new PreRequest(dataJS, PreFetchType.HTTP, null, null, null, 40, NsrConfig.diskMaxAge(), null, null, null));
                        RLog.d("prefetch", "nsr", "preload datajs:" + dataJS);
                    }
                }
            });
        } else {
            RLog.d("prefetch", "scroll", "size:" + items$.size());
        }
    }

    /**
     * Nothing is collected here, so there is nothing to upload.
     */
    @Override
    public void upload() {
    }
}
