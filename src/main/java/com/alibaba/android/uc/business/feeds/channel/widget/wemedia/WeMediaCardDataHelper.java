/*
 * Keeps a we-media card's author list current. bind stores the card's Article and a listener,
 * registers for subscription changes and runs a cache query. Each query builds parameters from the
 * article's extension and filters the returned authors by media type. It then hands the filtered
 * list to the listener. When a cache query yields fewer authors than a page, one remote query per
 * media-type key is started and tracked in a static list that all instances share until clear is
 * called. Static helpers push authors taken from articles into the data service's cache.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.wemedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaListQueryInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STRemoteSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

public class WeMediaCardDataHelper implements STRemoteSubscriptionChangedListener {
    // media type keys for which a remote request was already started because the cache held less than a page
    private final static List<String> requestedMediaTypeKeys = new ArrayList<>();
    /**
     * Used both as the page_size query parameter and as the threshold below which a cache result
     * triggers a remote query.
     */
    public int mPageSize = WeMediaActionHelper.getPageSize();
    private Article article;
    private OnSubChangedListener subChangedListener;

    /**
     * Resets the shared key list for every instance, so the next short cache result for any
     * media-type key can again start a remote query.
     */
    public static void clear() {
        requestedMediaTypeKeys.clear();
    }

    /**
     * Article and listener are set before the cache query so that its callback can read them.
     */
    public void bind(Article article, OnSubChangedListener listener) {
        this.article = article;
        this.subChangedListener = listener;
        ISTWeMediaDataService weMediaDataService = Services.get(ISTWeMediaDataService.class);
        weMediaDataService.registerSubscriptionChangedListener(this);
        loadWeMedias(STWeMediaQueryType.CACHE, false);
    }

    /**
     * Only unregisters; article and listener stay set, so a callback that still arrives reaches
     * the listener.
     */
    public void unbind() {
        ISTWeMediaDataService weMediaDataService = Services.get(ISTWeMediaDataService.class);
        weMediaDataService.unRegisterSubscriptionChangedListener(this);
    }

    /**
     * productLog is true only on the remote query started from a short cache result; it enables
     * success and failure trace logs for non-local responses.
     */
    private void loadWeMedias(@NonNull STWeMediaQueryType weMediaQueryType, boolean productLog) {
        Extension extension = null;
        if (this.article != null && this.article.getBean() != null) {
            extension = this.article.getBean().extension;
        }
        final STWeMediaListQueryInfo mediaListQueryInfo = STWeMediaListQueryInfo.build();
        if (extension != null) {
            // media_types is sent as the JSON of the list, e.g. [1,3]; with no extension only
            // page_size is added.
            mediaListQueryInfo.addExtParam("scene_type", String.valueOf(extension.sceneType))
                    .addExtParam("media_types", GsonUtil.toJson(extension.mediaTypes));
        }
        mediaListQueryInfo.addExtParam("page_size", String.valueOf(mPageSize));
        // Captured as final so the callback can filter by it.
        final List<Integer> mediaTypes = extension != null ? extension.mediaTypes : null;
        ISTWeMediaDataService weMediaDataService = Services.get(ISTWeMediaDataService.class);
        weMediaDataService.queryMyWeMedias(mediaListQueryInfo, new STWeMediaDataCallback<STWeMediaFeedsResponseWrapper>() {
            @Override
            public void onDataCallback(STWeMediaFeedsResponseWrapper responseWrapper) {
                // A failed response returns without calling the listener, so the card keeps its
                // previous list.
                if (!STWeMediaFeedsResponseWrapper.isSuccess(responseWrapper)) {
                    if (productLog && !responseWrapper.isLocal()) {
                        // Null or empty mediaTypes are logged and keyed as [0]; otherwise the JSON
                        // list is used.
                        String mediaTypeStr = "[0]";
                        if (!CollectionUtil.isEmpty(mediaTypes)) {
                            mediaTypeStr = GsonUtil.toJson(mediaTypes);
                        }
                        STFeedsTraceUtils.error("WeMediaCardDataHelper", TOCTrackerMsgBean.builder()
                                .setMsg("缓存不足一页请求失败：" + mediaTypeStr)
                                .build());
                    }
                    return;
                }
                List<WeMediaAuthor> responseList = responseWrapper.getResponse().weMediaAuthors;
                List<WeMediaAuthor> authorList = new ArrayList<>();
                if (!CollectionUtil.isEmpty(responseList)) {
                    // No media types means no filtering; otherwise an author is kept only if its
                    // wmType is in the list, e.g. types [1] keep a type-1 author and drop a type-2
                    // one.
                    if (CollectionUtil.isEmpty(mediaTypes)) {
                        authorList.addAll(responseList);
                    } else {
                        for (WeMediaAuthor author : responseList) {
                            if (mediaTypes.contains(author.wmType)) {
                                authorList.add(author);
                            }
                        }
                    }
                }
                // cache holds less than a page: request remotely once per media type key
                if (weMediaQueryType == STWeMediaQueryType.CACHE && authorList.size() < mPageSize) {
                    // For example, with page size 10 and 4 cached authors for types [1], the key
                    // [1] is recorded and one remote query runs. Later short cache results for [1]
                    // start none until clear.
                    String mediaTypeStr = "[0]";
                    if (!CollectionUtil.isEmpty(mediaTypes)) {
                        mediaTypeStr = GsonUtil.toJson(mediaTypes);
                    }
                    if (!requestedMediaTypeKeys.contains(mediaTypeStr)) {
                        STFeedsTraceUtils.info("WeMediaCardDataHelper", TOCTrackerMsgBean.builder()
                                .setMsg("缓存不足一页发起请求：" + mediaTypeStr + " " + authorList.size() + "条")
                                .build());
                        // The key is recorded before the remote call, so even a failed remote
                        // query is not retried for this key.
                        requestedMediaTypeKeys.add(mediaTypeStr);
                        // The listener still receives the short cache list below; a successful
                        // remote result reaches it again through its own callback.
                        loadWeMedias(STWeMediaQueryType.REMOTE, true);
                    }
                }
                if (productLog && !responseWrapper.isLocal()) {
                    String mediaTypeStr = "[0]";
                    if (!CollectionUtil.isEmpty(mediaTypes)) {
                        mediaTypeStr = GsonUtil.toJson(mediaTypes);
                    }
                    STFeedsTraceUtils.info("WeMediaCardDataHelper", TOCTrackerMsgBean.builder()
                            .setMsg("缓存不足一页请求成功：" + mediaTypeStr + " " + authorList.size() + "条")
                            .build());
                }
                // An empty list is still delivered, so the listener can clear its authors.
                if (subChangedListener != null) {
                    subChangedListener.onSubChanged(authorList);
                }
            }
        }, weMediaQueryType);
    }

    /**
     * Returns null when the article, its bean or the extension is missing.
     */
    public static List<Integer> getWeMediaTypes(@Nullable Article article) {
        Extension extension = null;
        if (article != null && article.getBean() != null) {
            extension = article.getBean().extension;
        }
        return extension != null ? extension.mediaTypes : null;
    }

    public int getPageSize() {
        return mPageSize;
    }

    /**
     * Later queries send the new size, and a pending callback's threshold check reads the current
     * value.
     */
    public void setPageSize(int size) {
        this.mPageSize = size;
    }

    @Override
    public void onChanged(List<STSubscriptionInfo> subscriptionInfoList) {
        // Local subscription changes re-read the cache, which may start the one-time remote query.
        loadWeMedias(STWeMediaQueryType.CACHE, false);
    }

    @Override
    public void onRemoteStarChanged() {
        // Remote notices query remotely without product logging and without touching the shared
        // key list.
        loadWeMedias(STWeMediaQueryType.REMOTE, false);
    }

    @Override
    public void onRemoteSubscriptionChanged() {
        loadWeMedias(STWeMediaQueryType.REMOTE, false);
    }

    @Override
    public void onStarChanged(List<STSubscriptionInfo> subscriptionInfoList) {
        loadWeMedias(STWeMediaQueryType.CACHE, false);
    }

    /**
     * Receives the filtered author list after each successful query.
     */
    public interface OnSubChangedListener {
        void onSubChanged(List<WeMediaAuthor> authors);
    }

    /**
     * Passes its arguments to the data service as they are, with no checks of its own.
     */
    public static void syncWeMediasToServiceCache(@Nullable List<WeMediaAuthor> wmAuthors, boolean filterMediaType, List<Integer> mediaTypes) {
        ISTWeMediaDataService weMediaDataService = Services.get(ISTWeMediaDataService.class);
        weMediaDataService.syncWeMediasToCache(wmAuthors, filterMediaType, mediaTypes);
    }

    /**
     * Wraps a single non-null author in a list; null does nothing.
     */
    public static void syncWeMediasToServiceCache(@Nullable WeMediaAuthor wemedia) {
        if (wemedia != null) {
            List<WeMediaAuthor> list = new ArrayList<>();
            list.add(wemedia);
            syncWeMediasToServiceCache(list, false, null);
        }
    }

    /**
     * A non-empty given list is synced as it is and sub_items are not read; otherwise the first
     * non-null author of each sub-item is collected.
     */
    public static void syncWeMediasToServiceFrom101(@NonNull ArticleItem articleItem, @Nullable List<WeMediaAuthor> list) {
        if (!CollectionUtil.isEmpty(list)) {
            syncWeMediasToServiceCache(list, false, null);
            STFeedsTraceUtils.info("WeMediaCardDataHelper", TOCTrackerMsgBean.builder()
                    .setMsg("101卡同步缓存 article wmAuthors:" + list.size())
                    .build());
            return;
        }
        if (CollectionUtil.isEmpty(articleItem.sub_items)) {
            return;
        }
        List<WeMediaAuthor> weMediaAuthors = new ArrayList<>();
        for (ArticleItem subItem : articleItem.sub_items) {
            if (CollectionUtil.isEmpty(subItem.wmAuthors)) {
                continue;
            }
            if (subItem.wmAuthors.get(0) == null) {
                continue;
            }
            weMediaAuthors.add(subItem.wmAuthors.get(0));
            // Logged inside the loop, so one message with a running count appears per added
            // author.
            STFeedsTraceUtils.info("WeMediaCardDataHelper", TOCTrackerMsgBean.builder()
                    .setMsg("101卡同步缓存 articleItem wmAuthors:" + weMediaAuthors.size())
                    .build());
        }
        // Syncs even when no sub-item supplied an author, passing an empty list.
        syncWeMediasToServiceCache(weMediaAuthors, false, null);
    }

    /**
     * getBean() is dereferenced without a null check, so the article must carry a bean; the first
     * non-null wmInfos entry of each sub-item is collected.
     */
    public static void syncWeMediasToServiceFrom55(@NonNull Article virtualArticle) {
        if (CollectionUtil.isEmpty(virtualArticle.getBean().sub_items)) {
            return;
        }
        List<WeMediaAuthor> authors = new ArrayList<>();
        for (ArticleItem subItem : virtualArticle.getBean().sub_items) {
            if (CollectionUtil.isEmpty(subItem.wmInfos)) {
                continue;
            }
            if (subItem.wmInfos.get(0) == null) {
                continue;
            }
            authors.add(subItem.wmInfos.get(0));
        }
        // Logged once after the loop with the total count.
        STFeedsTraceUtils.info("WeMediaCardDataHelper", TOCTrackerMsgBean.builder()
                .setMsg("55卡同步缓存 articleItem wmInfos:" + authors.size())
                .build());
        syncWeMediasToServiceCache(authors, false, null);
    }
}
