/*
 * Keeps an in-memory comment status per article id and lets UI code watch for changes to one
 * article. updateStatus stores the status at once on the calling thread, then posts a task that
 * notifies the observers registered for that id. Registering, unregistering and notifying each
 * assert that they run on the UI thread. Observers are held through weak references, so a
 * collected observer is skipped rather than called. Reads fall back to defaults when no status is
 * stored: zero comments and commenting enabled.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.os.EquatableWeakReference;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleCommentStatusDataServiceImpl implements IArticleCommentStatusDataService {

    /**
     * Concurrent because updates may come from any thread while reads happen elsewhere; as a
     * ConcurrentHashMap it takes no null keys or values.
     */
    private Map<String, ArticleCommentStatus> statusMap = new ConcurrentHashMap<>();
    /**
     * The inner sets are plain HashSets; every method that touches them asserts the UI thread,
     * which keeps their access on a single thread.
     */
    private Map<String, Set<EquatableWeakReference<IDataObserver>>> observerMap = new ConcurrentHashMap<>();

    private void notifyObservers(String articleId, ArticleCommentStatus status) {
        AssertUtil.mustInUiThread();
        if (StringUtil.isNotEmpty(articleId)) {
            Set<EquatableWeakReference<IDataObserver>> observers = observerMap.get(articleId);
            if (observers != null) {
                // Entries whose observer has been collected stay in the set and are only skipped
                // here.
                for (EquatableWeakReference<IDataObserver> weakRef : observers) {
                    IDataObserver observer = weakRef == null ? null : weakRef.get();
                    if (observer != null) {
                        observer.onDataChanged(articleId, status);
                    }
                }
            }
        }
    }

    @Override
    public int getArticleCommentCount(String articleId) {
        ArticleCommentStatus articleCommentStatus = getArticleCommentStatus(articleId);
        // A missing status counts as zero comments.
        return articleCommentStatus == null ? 0 : articleCommentStatus.commentCount;
    }

    @Override
    public ArticleCommentStatus getArticleCommentStatus(String articleId) {
        // A null id returns null at once, because ConcurrentHashMap.get throws on a null key.
        return articleId != null ? statusMap.get(articleId) : null;
    }

    @Override
    public boolean isArticleCommentEnable(String articleId) {
        ArticleCommentStatus articleCommentStatus = getArticleCommentStatus(articleId);
        // Defaults to enabled when no status is stored, so an article that was never updated gives
        // true.
        return articleCommentStatus == null || articleCommentStatus.commentEnabled;
    }

    @Override
    public void registerStatusObserver(String articleId, IDataObserver<String, ArticleCommentStatus> observer) {
        AssertUtil.mustInUiThread();
        if (StringUtil.isNotEmpty(articleId) && observer != null) {
            Set<EquatableWeakReference<IDataObserver>> observers = observerMap.get(articleId);
            // The set is created on first registration; nothing removes it from observerMap, even
            // once it is empty.
            if (observers == null) {
                observers = new HashSet<>();
                observerMap.put(articleId, observers);
            }
            // unregisterStatusObserver removes by a newly built wrapper, so this relies on
            // EquatableWeakReference equality following the wrapped observer; the same observer
            // registered twice is then kept once.
            observers.add(new EquatableWeakReference<IDataObserver>(observer));
        }
    }

    @Override
    public void removeStatus(String articleId) {
        // Drops only the stored status; observers stay registered and are not notified. A null id
        // throws NullPointerException from the map.
        statusMap.remove(articleId);
    }

    @Override
    public void unregisterStatusObserver(String articleId, IDataObserver<String, ArticleCommentStatus> observer) {
        AssertUtil.mustInUiThread();
        if (StringUtil.isNotEmpty(articleId) && observer != null) {
            Set<EquatableWeakReference<IDataObserver>> observers = observerMap.get(articleId);
            if (observers != null) {
                observers.remove(new EquatableWeakReference<IDataObserver>(observer));
            }
        }
    }

    @Override
    public void updateStatus(final String articleId, final ArticleCommentStatus status) {
        // Stored before the post, so a read right after updateStatus sees the new status before
        // observers run; a null id or status throws NullPointerException here.
        statusMap.put(articleId, status);
        // observers are notified on the UI thread
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // Sends the status captured at call time, which can be older than the stored value
                // if another update came in before this task ran.
                notifyObservers(articleId, status);
            }
        });
    }
}
