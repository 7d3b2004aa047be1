/*
 * Sends favourite writes and lookups for articles and moocs to async DAOs obtained from the
 * DataServiceProxy, and keeps two observer registries: one keyed by article id or mooc url, one
 * global. The single-item favouriteArticle and favouriteMooc calls write and then, on the same
 * thread, notify the observers for that id followed by every global observer; the update, batch
 * and clear calls only write. Observers are held through weak references, so a caller must keep
 * its own strong reference for as long as it wants callbacks. Per-id registration, unregistration
 * and notification assert the UI thread.
 */
package com.alibaba.android.uc.service.dataservice.favourite;

import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.service.dataservice.favourite.dao.IArticleDao;
import com.alibaba.android.uc.service.dataservice.favourite.dao.IMoocDao;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.os.EquatableWeakReference;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleFavService implements IArticleFavService {
    private static transient IpChange $ipChange;
    /**
     * Global observers receive every single-item change whatever its id; entries are weak, and
     * cleared ones are skipped rather than removed.
     */
    private Set<EquatableWeakReference<IDataObserver>> globalObservers = new HashSet();
    private DataServiceProxy dataService;
    /**
     * Per-id observers keyed by article id or mooc url; a set is created on the first registration
     * for its key and stays in the map after it empties. Only the map is concurrent; the inner
     * sets are plain HashSets touched from the UI-thread-asserted methods.
     */
    private Map<String, Set<EquatableWeakReference<IDataObserver>>> statusObservers = new ConcurrentHashMap();

    /**
     * Every method dereferences dataService, so it must be non-null.
     */
    public ArticleFavService(DataServiceProxy dataService) {
        this.dataService = dataService;
        AssertUtil.mustNotNull(dataService);
    }

    @Override
    public void updateFavouriteArticle(String articleId, boolean isFavourite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95217")) {
            ipChange.ipc$dispatch("95217", new Object[]{this, articleId, Boolean.valueOf(isFavourite)});
            return;
        }
        this.dataService.async(IArticleDao.class).favouriteArticle(articleId, isFavourite);
    }

    @Override
    public void updateMoocFavouriteState(String url, boolean isFav) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95218")) {
            ipChange.ipc$dispatch("95218", new Object[]{this, url, Boolean.valueOf(isFav)});
            return;
        }
        this.dataService.async(IMoocDao.class).favouriteMooc(url, isFav);
    }

    @Override
    public void favouriteArticle(String articleId, boolean isFavourite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95203")) {
            ipChange.ipc$dispatch("95203", new Object[]{this, articleId, Boolean.valueOf(isFavourite)});
            return;
        }
        // The DAO call goes through the async proxy, and observers are notified right after it
        // returns, without waiting for the write to finish.
        this.dataService.async(IArticleDao.class).favouriteArticle(articleId, isFavourite);
        notifyStatusObservers(articleId, isFavourite);
    }

    @Override
    public void favouriteArticle(String articleId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95205")) {
            ipChange.ipc$dispatch("95205", new Object[]{this, articleId});
            return;
        }
        // This one-argument form always reports true to observers.
        this.dataService.async(IArticleDao.class).favouriteArticle(articleId);
        notifyStatusObservers(articleId, true);
    }

    @Override
    public void favouriteArticle(boolean favourite, List<String> url, DataCallback<Boolean> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95204")) {
            ipChange.ipc$dispatch("95204", new Object[]{this, Boolean.valueOf(favourite), url, callback});
            return;
        }
        // Batch writes notify no observer; the outcome reaches the caller only through callback.
        this.dataService.async(IArticleDao.class).favouriteArticle(favourite, url, callback);
    }

    @Override
    public void isArticleFavourite(String articleId, DataCallback<Boolean> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95209")) {
            ipChange.ipc$dispatch("95209", new Object[]{this, articleId, callback});
            return;
        }
        // Lookup only; the answer arrives through callback from the async DAO.
        this.dataService.async(IArticleDao.class).isArticleFavourite(articleId, callback);
    }

    @Override
    public void clearArticleByType(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95202")) {
            ipChange.ipc$dispatch("95202", new Object[]{this, Integer.valueOf(type)});
            return;
        }
        // Routed to IMoocDao, not IArticleDao.
        this.dataService.async(IMoocDao.class).clearArticleByType(type);
    }

    @Override
    public void favouriteMooc(String url, boolean isFavourite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95207")) {
            ipChange.ipc$dispatch("95207", new Object[]{this, url, Boolean.valueOf(isFavourite)});
            return;
        }
        this.dataService.async(IMoocDao.class).favouriteMooc(url, isFavourite);
        // Observers registered under the url, not an article id, receive this change.
        notifyStatusObservers(url, isFavourite);
    }

    @Override
    public void favouriteMooc(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95206")) {
            ipChange.ipc$dispatch("95206", new Object[]{this, url});
            return;
        }
        this.dataService.async(IMoocDao.class).favouriteMooc(url);
        notifyStatusObservers(url, true);
    }

    @Override
    public void favouriteMooc(boolean favourite, List<String> data, DataCallback<Boolean> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95208")) {
            ipChange.ipc$dispatch("95208", new Object[]{this, Boolean.valueOf(favourite), data, callback});
            return;
        }
        this.dataService.async(IMoocDao.class).favouriteMooc(favourite, data, callback);
    }

    @Override
    public void isMoocFavourite(String shorturl, DataCallback<Boolean> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95210")) {
            ipChange.ipc$dispatch("95210", new Object[]{this, shorturl, callback});
            return;
        }
        this.dataService.async(IMoocDao.class).isMoocFavourite(shorturl, callback);
    }

    @Override
    public void registerGlobalStatusObserver(IDataObserver<String, Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95213")) {
            ipChange.ipc$dispatch("95213", new Object[]{this, listener});
        } else if (listener != null) {
            // A null listener is ignored; the listener is stored only through a weak reference, so
            // the caller must keep it alive.
            this.globalObservers.add(new EquatableWeakReference(listener));
        }
    }

    @Override
    public void unregisterGlobalStatusObserver(IDataObserver<String, Boolean> observer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95215")) {
            ipChange.ipc$dispatch("95215", new Object[]{this, observer});
            return;
        }
        AssertUtil.mustInUiThread();
        Set<EquatableWeakReference<IDataObserver>> set = this.globalObservers;
        if (set != null) {
            // Removal builds a fresh wrapper, so it relies on EquatableWeakReference comparing
            // equal to the one stored at registration.
            set.remove(new EquatableWeakReference(observer));
        }
    }

    @Override
    public void registerStatusObserver(String articleId, IDataObserver<String, Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95214")) {
            ipChange.ipc$dispatch("95214", new Object[]{this, articleId, listener});
            return;
        }
        AssertUtil.mustInUiThread();
        // An empty id or a null listener makes the call a no-op.
        if (StringUtil.isNotEmpty(articleId) && listener != null) {
            Set<EquatableWeakReference<IDataObserver>> set = this.statusObservers.get(articleId);
            if (set == null) {
                set = new HashSet<>();
                this.statusObservers.put(articleId, set);
            }
            set.add(new EquatableWeakReference<>(listener));
        }
    }

    @Override
    public void unregisterStatusObserver(String articleId, IDataObserver<String, Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95216")) {
            ipChange.ipc$dispatch("95216", new Object[]{this, articleId, listener});
            return;
        }
        AssertUtil.mustInUiThread();
        if (StringUtil.isNotEmpty(articleId) && listener != null) {
            Set<EquatableWeakReference<IDataObserver>> set = this.statusObservers.get(articleId);
            if (set != null) {
                // The emptied set is left in the map.
                set.remove(new EquatableWeakReference(listener));
            }
        }
    }

    // Notifies the observers registered for this id, then the global ones.
    private void notifyStatusObservers(String articleId, boolean favourite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95211")) {
            ipChange.ipc$dispatch("95211", new Object[]{this, articleId, Boolean.valueOf(favourite)});
            return;
        }
        AssertUtil.mustInUiThread();
        // With an empty id neither the per-id nor the global observers are notified, since the
        // global call sits inside this check.
        if (StringUtil.isNotEmpty(articleId)) {
            Set<EquatableWeakReference<IDataObserver>> set = this.statusObservers.get(articleId);
            if (set != null) {
                // Iterating over a copy lets an observer unregister itself from inside
                // onDataChanged, as the mooc observers in FavoriteServiceImpl do, without
                // disturbing the loop.
                for (EquatableWeakReference<IDataObserver> r : new HashSet<>(set)) {
                    IDataObserver<String, Boolean> inner = null;
                    if (r != null) {
                        // Cleared references yield null and are skipped; they stay in the set.
                        inner = r.get();
                    }
                    if (inner != null) {
                        inner.onDataChanged(articleId, Boolean.valueOf(favourite));
                    }
                }
            }
            notifyGlobalObservers(articleId, favourite);
        }
    }

    /**
     * Called only from notifyStatusObservers, so it runs after the per-id observers and behind the
     * same UI-thread assertion; it copies the set for the same reason.
     */
    private void notifyGlobalObservers(String id, boolean favourite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95212")) {
            ipChange.ipc$dispatch("95212", new Object[]{this, id, Boolean.valueOf(favourite)});
            return;
        }
        Set<EquatableWeakReference<IDataObserver>> set = this.globalObservers;
        if (set != null) {
            for (EquatableWeakReference<IDataObserver> r : new HashSet<>(set)) {
                IDataObserver observer = r != null ? r.get() : null;
                if (observer != null) {
                    observer.onDataChanged(id, Boolean.valueOf(favourite));
                }
            }
        }
    }
}
