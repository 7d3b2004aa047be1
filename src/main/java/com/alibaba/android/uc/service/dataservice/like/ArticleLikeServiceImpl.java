/*
 * Keeps an in-memory registry of like listeners and fans like changes out to them; each entry
 * pairs a source tag, an article id, a cached like count and a SyncArticleLikeListener.
 * updateArticleLikeData sends a like or unlike to LikeLwpApi and, in parallel, to the local
 * IArticleDao. When the local write completes, syncArticleLike shifts the cached counts by one and
 * notifies matching entries. requestArticleLikeData merges a remote count with the locally stored
 * like status. The registry methods are synchronized on this instance, while the DAO and remote
 * callbacks run wherever those layers deliver them.
 */
package com.alibaba.android.uc.service.dataservice.like;

import android.text.TextUtils;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.service.dataservice.favourite.dao.IArticleDao;
import com.alibaba.android.uc.service.dataservice.feeds.SyncArticleLikeListener;
import com.alibaba.android.uc.service.dataservice.like.bean.ArticleLikeData;
import com.alibaba.android.uc.service.dataservice.like.bean.ArticleLikeJsData;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleReqLikeDataCallback;
import com.alibaba.android.uc.service.dataservice.like.remote.LikeLwpApi;
import com.alibaba.android.uc.service.dataservice.like.util.ArticleLikeLogReport;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArticleLikeServiceImpl implements IArticleLikeService {
    /**
     * 数据层代理
     */
    private DataServiceProxy dataServiceProxy;

    /**
     * Registry entries; duplicates are allowed, so one article can have several entries from
     * different or even the same source, and each one is notified separately.
     */
    private List<LikeData> likeDataList = new ArrayList<>();

    /**
     * Article ids registered through registerNoDuplicateArticleLikeListener; an id leaves this
     * list only in unregisterArticleLikeListener, not in clearImmersiveLikeListener.
     */
    private List<String> noDuplicateArticleIds = new ArrayList<>();

    public ArticleLikeServiceImpl(DataServiceProxy dataProxy) {
        dataServiceProxy = dataProxy;
        // Asserts that a proxy was given; getArticleLikeStatus relies on this, because it uses the
        // proxy without a null check of its own.
        AssertUtil.mustNotNull(dataServiceProxy);
    }

    /**
     * Overwrites the cached count of every entry for the article without notifying any listener.
     * It is not synchronized itself and runs under the lock of its caller,
     * registerNoDuplicateArticleLikeListener.
     */
    private void updateLikeCount(String articleId, int likeCount) {
        if (CollectionUtil.isEmpty(likeDataList)) {
            return;
        }

        for (LikeData likeData : likeDataList) {
            if (likeData != null && StringUtil.equals(likeData.articleId, articleId)) {
                likeData.likeCount = likeCount;
            }
        }
    }

    @Override
    public synchronized void clearImmersiveLikeListener(String from) {
        // A null or empty source tag clears nothing, so entries registered with no source cannot
        // be dropped through this method.
        if (CollectionUtil.isEmpty(likeDataList) || TextUtils.isEmpty(from)) {
            return;
        }
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<LikeData> it = likeDataList.iterator(); it.hasNext();){
            LikeData data = it.next();
            if (data != null && from.equals(data.from)) {
                it.remove();
            }
        }

        if (STEnvironment.isDebug()) {
            for (int i = 0; i < likeDataList.size(); i++) {
                StringBuilder sb = new StringBuilder();
                sb.append("clearImmersiveLikeListener done mLikeListener[");
                sb.append(i);
                sb.append("] = ");
                sb.append(likeDataList.get(i));
            }
        }
    }

    @Override
    public void getArticleLikeStatus(String articleId, final STLikeUtil.ArticleLikeStatueCallback statusCallback) {
        // The DAO answers asynchronously; the status callback then receives 1 for liked and 0
        // otherwise, and a null callback receives nothing.
        dataServiceProxy.async(IArticleDao.class).queryArticleLikeStatus(articleId, new DataCallback<Boolean>() {
            @Override
            public void onDataCallback(Boolean isLike) {
                if (statusCallback != null) {
                    statusCallback.onArticleLikeStatus(isLike ? 1 : 0);
                }
            }
        });
    }

    /**
     * Appends an entry unconditionally, even when the same source and article are already
     * registered. Because unregisterArticleLikeListener removes only the first matching entry,
     * each registration needs its own unregister.
     */
    @Override
    public synchronized void registerArticleLikeListener(String from, String articleId, int likeCount, SyncArticleLikeListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append("registerArticleLikeListener from = ");
        sb.append(from);
        sb.append(" articleId = ");
        sb.append(articleId);

        LikeData data = new LikeData(from, articleId, likeCount, listener);
        likeDataList.add(data);

    }

    /**
     * Keeps at most one entry per article id across all sources: a repeat call for a known id only
     * refreshes the cached count and drops the new listener. Example: registering article A from X
     * with count 5, then from Y with count 7, leaves one entry for X holding 7.
     */
    @Override
    public synchronized void registerNoDuplicateArticleLikeListener(String from, String articleId, int likeCount, SyncArticleLikeListener listener) {
        if (noDuplicateArticleIds == null) {
            noDuplicateArticleIds = new ArrayList<>();
        }

        if (noDuplicateArticleIds.contains(articleId)) {
            updateLikeCount(articleId, likeCount);
            return;
        }
        // The id is recorded before delegating; the nested synchronized call does not block
        // because Java monitors are reentrant.
        noDuplicateArticleIds.add(articleId);
        registerArticleLikeListener(from, articleId, likeCount, listener);
    }

    @Override
    public void requestArticleLikeData(String tag, List<String> params,
                                       Map<String, String> clarsMap,
                                       final ArticleReqLikeDataCallback callback) {
        // Fetches the count and enable flag remotely, then asks the local DAO whether the user has
        // liked the article, and only after that reports one merged ArticleLikeJsData. Remote
        // errors are passed straight through.
        LikeLwpApi.requestLike(tag, params, clarsMap, new ArticleReqLikeDataCallback<ArticleLikeData>() {
            @Override
            public void onResponseSuccess(final ArticleLikeData response) {
                if (dataServiceProxy == null) {
                    return;
                }

                final ArticleLikeJsData data = new ArticleLikeJsData();
                data.likeCount = response.likesCount;
                data.likeEnable = response.likeEnable;

                // The local lookup uses the article id from the response, not from the request
                // params.
                dataServiceProxy.async(IArticleDao.class).queryArticleLikeStatus(response.articleId, new DataCallback<Boolean>() {
                    @Override
                    public void onDataCallback(Boolean statues) {
                        // likeStatus is 1 for liked and 0 otherwise; result is set to true only on
                        // this success path.
                        data.likeStatus = statues ? 1 : 0;
                        data.result = true;
                         callback.onResponseSuccess(data);
                    }
                });

            }

            @Override
            public void onError(String errc, String errMsg) {
                callback.onError(errc, errMsg);
            }
        });
    }


    /**
     * Applies one like (status 1) or one unlike (any other status) to every entry for the article,
     * moving each cached count by exactly one before notifying. Example: entries for A from
     * "from_list" and "detail", both at 10; syncArticleLike("detail", A, 1) sets both to 11 but
     * notifies only the "from_list" entry.
     */
    @Override
    public synchronized void syncArticleLike(String from, String articleId, int status) {
        if (likeDataList == null || likeDataList.size() <= 0) {
            return;
        }
        for (LikeData data : likeDataList) {
            if (data == null) {
                continue;
            }

            if (!TextUtils.equals(data.articleId, articleId)) {
                continue;
            }

            // Counts change even for entries that are then skipped for notification, so the
            // originating entry's cache stays in step.
            if (status == 1) {
                data.likeCount = data.likeCount + 1;
            } else {
                data.likeCount = data.likeCount - 1;
            }

            // With no source tag, every matching entry is notified.
            if (from == null) {
                data.likeListener.syncArticleLike(articleId, status, data.likeCount);
                continue;
            }
            // The originating position is not notified, except for the list and audio player
            if (from.equals(data.from) && !from.equals("from_list") && !from.equals("form_audio_player")) {
                continue;
            }
            data.likeListener.syncArticleLike(articleId, status, data.likeCount);
        }

    }

    /**
     * Sets an absolute count on every entry for the article and notifies all of them, with no
     * source exclusion and no one-step adjustment.
     */
    @Override
    public synchronized void syncLikeCount(String articleId, int status, int count) {
        for (LikeData data : likeDataList) {
            if (!StringUtil.equals(articleId, data.articleId)) {
                continue;
            }

            data.likeCount = count;
            data.likeListener.syncArticleLike(articleId, status, count);
        }

    }

    /**
     * Drops the article from the no-duplicate set regardless of source, then removes only the
     * first entry whose source and article both match; entries with a null source or article never
     * match.
     */
    @Override
    public synchronized void unregisterArticleLikeListener(String from, String articleId) {
        StringBuilder sb = new StringBuilder();
        sb.append("unregisterArticleLikeListener from = ");
        sb.append(from);
        sb.append(" articleId = ");
        sb.append(articleId);

        if (!CollectionUtil.isEmpty(noDuplicateArticleIds)) {
            noDuplicateArticleIds.remove(articleId);
        }

        // The index is found first and removed after the loop, so the list is not modified while
        // it is being scanned.
        int index = -1;
        for (int i = 0; i < likeDataList.size(); i++) {
            LikeData data = likeDataList.get(i);
            if (data != null && data.from != null
                    && data.from.equals(from) && data.articleId != null
                    && data.articleId.equals(articleId)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            likeDataList.remove(index);
        }

        if (STEnvironment.isDebug()) {
            if (CollectionUtil.isEmpty(likeDataList)) {
                return;
            }

            for (int i = 0; i < likeDataList.size(); i++) {
                if (likeDataList.get(i).from.equals("from_immersive")) {
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append("unregisterArticleLikeListener done mLikeListener[");
                    sb1.append(i);
                    sb1.append("] = ");
                    sb1.append(likeDataList.get(i));
                }
            }
        }

    }

    /**
     * 喜欢接口
     *
     * @param articleId Article id.
     */
    @Override
    public void updateArticleLikeData(final AbstractCardData card, AbstractCardData previousCard, final String lable, String previousCardId, final String articleId, List<String> params, Map<String, String> claMap, final ArticleLikeActionCallback callback) {
        // Only errors from the remote update reach the caller. The caller's like and cancel
        // responses come from the local DAO write below, which starts without waiting for the
        // remote result.
        LikeLwpApi.updateLike(articleId, params, claMap, new ArticleLikeActionCallback() {
            @Override
            public void onLikeActionResponse(boolean result) {
            }

            @Override
            public void onCancelLikeActionResponse(boolean result) {
            }

            @Override
            public void onError(String errc, String errMsg) {
                callback.onError(errc, errMsg);
            }
        });

        // claMap must be non-null, since it is read here and again below.
        ArticleLikeLogReport.reportLikeEvent(card, previousCard, previousCardId, claMap.get("do_like"));

        if (dataServiceProxy == null) {
            return;
        }

        // Any do_like value other than the string "true", including a missing key, is treated as
        // an unlike.
        if ("true".equals(claMap.get("do_like"))) {
            //action: true喜欢，false 取消喜欢
            dataServiceProxy.async(IArticleDao.class).likeArticle(articleId, true, new DataCallback<Boolean>() {
                @Override
                public void onDataCallback(Boolean isSuccess) {
                    callback.onLikeActionResponse(isSuccess);
                    // Runs whatever isSuccess holds. Passing the label as the source means the
                    // entry registered under that label is not notified, unless it is the list or
                    // audio-player source, but its cached count still rises by one.
                    syncArticleLike(lable, articleId, 1);

                }
            });
        } else {
            dataServiceProxy.async(IArticleDao.class).cancelLikeArticle(articleId, false, new DataCallback<Boolean>() {
                @Override
                public void onDataCallback(Boolean isSuccess) {
                    callback.onCancelLikeActionResponse(isSuccess);
                    // Status 0 makes syncArticleLike lower each matching cached count by one.
                    syncArticleLike(lable, articleId, 0);

                }
            });
        }


    }


    /**
     * One registry entry. Its fields are mutable because the sync methods update likeCount in
     * place, and as a non-static inner class each instance holds a reference to its service.
     */
    public class LikeData {
        public String from;
        public String articleId;
        public int likeCount;

        public SyncArticleLikeListener likeListener;

        LikeData(String from, String articleId, int likeCount, SyncArticleLikeListener likeListener) {
            this.from = from;
            this.articleId = articleId;
            this.likeCount = likeCount;
            this.likeListener = likeListener;
        }

        /**
         * Used by the debug dumps in clearImmersiveLikeListener and unregisterArticleLikeListener.
         */
        @Override
        public String toString() {
            return "LikeData{" +
                    "from='" + from + '\'' +
                    ", articleId='" + articleId + '\'' +
                    ", likeCount=" + likeCount +
                    ", likeListener=" + likeListener +
                    '}';
        }
    }
}
