/*
 * Keeps a list of share registrations, each pairing a source tag, an article id, a running share
 * count and a listener, and pushes updated counts to those listeners. Callers register an entry
 * with a starting count. They then report single shares, each adding one, or a fresh count, which
 * replaces the stored one. Later they remove one entry or clear every entry for a source. Every
 * method is synchronized on the service instance, so the list is only read or changed under that
 * lock, and listener callbacks run while it is held.
 */
package com.alibaba.android.uc.service.dataservice.share;

import android.text.TextUtils;

import com.alibaba.android.uc.base.STEnvironment;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 沉浸流转发同步服务
 * */
public class ArticleShareService implements IArticleShareService{
    /**
     * Holds one entry per register call, so the same article can appear under several sources,
     * each entry keeping its own count.
     */
    private List<ShareData> shareDataList = new ArrayList<>();

    @Override
    public synchronized void clearImmersiveShareListener(String from) {
        // Returns at once for an empty list or an empty source, so an empty from never clears
        // anything.
        if (CollectionUtil.isEmpty(shareDataList) || TextUtils.isEmpty(from)) {
            return;
        }
        Iterator<ShareData> iterator = shareDataList.iterator();
        while (iterator.hasNext()) {
            ShareData sd = iterator.next();
            // Removes each entry whose source matches, whatever its article; null entries are
            // skipped and stay in the list.
            if (sd != null && from.equals(sd.from)){
                iterator.remove();
            }
        }
        if (STEnvironment.isDebug()) {
            for (int i = 0; i < shareDataList.size(); i++) {
                new StringBuilder().append("clearImmersiveShareListener done mShareListener[").append(i)
                        .append("] = ").append(shareDataList.get(i));
            }
        }
    }

    @Override
    public synchronized void registerArticleShareListener(String from, String articleId, int shareCount, SyncArticleShareListener listener) {
        new StringBuilder().append("registerArticleShareListener from = ").append(from)
                .append(" articleId = ").append(articleId);
        // Adds without a duplicate check: registering the same article twice gives two entries and
        // two callbacks per share.
        shareDataList.add(new ShareData(from, articleId, shareCount, listener));
    }

    @Override
    public synchronized void syncArticleShare(String from, String articleId) {
        List<ShareData> list = shareDataList;
        if (list == null || list.size() <= 0) {
            return;
        }

        // Matches on article id only and ignores the from argument, so every registration of that
        // article, from any source, is updated.
        for (ShareData data : shareDataList) {
            if (data != null && TextUtils.equals(data.articleId, articleId)){
                //每次分享通知，自增1
                int shareCount = ++data.shareCount;
                if (data.shareListener != null) {
                    data.shareListener.syncArticleShare(articleId, shareCount);
                }
            }
        }
    }

    @Override
    public synchronized void syncShareCount(String articleId, int shareCount) {
        for (ShareData data : shareDataList) {
            if (TextUtils.equals(articleId, data.articleId)) {
                // Overwrites rather than adds, so a later syncArticleShare on this entry counts on
                // from the given value.
                data.shareCount = shareCount;
                if (data.shareListener != null) {
                    data.shareListener.syncArticleShare(articleId, shareCount);
                }
            }
        }
    }

    @Override
    public synchronized void unregisterArticleShareListener(String from, String articleId, SyncArticleShareListener listener) {
        new StringBuilder().append("unregisterArticleShareListener from = ").append(from)
                .append(" articleId = ").append(articleId);
        Iterator<ShareData> iterator = shareDataList.iterator();
        while (iterator.hasNext()) {
            ShareData sd = iterator.next();
            // Removal needs the same source, the same article and the very same listener instance,
            // compared by reference; an entry with a null from or articleId never matches.
            if (sd != null
                    && sd.from != null && sd.from.equals(from)
                    && sd.articleId != null && sd.articleId.equals(articleId)
                    && sd.shareListener == listener) {
                iterator.remove();
            }
        }
    }


    /*
     * 分享监听器注册数据
     * */
    public static class ShareData {
        public String from;
        public String articleId;
        public int shareCount;
        public SyncArticleShareListener shareListener;

        /**
         * Package-private, so entries are only created inside this package, here through
         * registerArticleShareListener.
         */
        ShareData(String from, String articleId, int shareCount, SyncArticleShareListener shareListener) {
            this.from = from;
            this.articleId = articleId;
            this.shareCount = shareCount;
            this.shareListener = shareListener;
        }

        @Override
        public String toString() {
            return "ShareData{" +
                    "from='" + from + '\'' +
                    ", articleId='" + articleId + '\'' +
                    ", shareCount=" + shareCount +
                    ", shareListener=" + shareListener +
                    '}';
        }
    }
}
