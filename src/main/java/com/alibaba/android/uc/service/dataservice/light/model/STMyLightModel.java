/*
 * Keeps the user's saved article items in memory and on disk, and tells listeners about changes.
 * Each update runs on the UI thread: it checks the in-memory repository, changes it, then asks the
 * local data source to persist the same change, so the two stay in step. Until a full replace has
 * happened, from queryMyLights reading the disk or from replaceAllMyLights, membership checks
 * answer unknown. The newest item sits at index 0 and the list is capped at a configurable limit.
 */
package com.alibaba.android.uc.service.dataservice.light.model;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.uc.service.dataservice.light.bean.STMyLightChange;
import com.alibaba.android.uc.service.dataservice.light.local.STMyLightLocalConstant;
import com.alibaba.android.uc.service.dataservice.light.service.STMyLightChangedListener;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class STMyLightModel {

    /**
     * Copy-on-write, so a listener may register or unregister while notifyListeners is iterating;
     * the loop walks a snapshot.
     */
    private final List<STMyLightChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final STMyLightLocalDataSource localDataSource = new STMyLightLocalDataSource();
    private final STMyLightRepository repository = new STMyLightRepository();

    public static final String CONTAIN_TRUE = "contain_true";
    public static final String CONTAIN_FALSE = "contain_false";
    public static final String CONTAIN_UNKNOWN = "contain_unknown";

    public STMyLightModel() {
        // Overwrites the shared static limit with the config value, using the current limit as the
        // default, so each new model re-reads it.
        STMyLightLocalConstant.MY_LIGHT_LABEL_MAX_NUMBER = AguaEntry.getInstance().getDictValue("highlight_config", "light_label_limit", STMyLightLocalConstant.MY_LIGHT_LABEL_MAX_NUMBER).intValue();
    }

    private boolean addMyLight (@NonNull ArticleItem it) {
        assertUiThread();

        // Only a confirmed duplicate is rejected; an unknown state, before loading, still adds.
        if (CONTAIN_TRUE.equals(containState(it))) {
            return false;
        }

        repository.addItem(it);
        localDataSource.add2(it);

        if (repository.getItems().size() > STMyLightLocalConstant.MY_LIGHT_LABEL_MAX_NUMBER) {
            // New items go to index 0, so the last entry is the oldest; e.g. with a limit of 3,
            // adding a fourth item drops the entry now at index 3. Listeners are not told about
            // this removal.
            removeMyLight(repository.getItems().get(repository.getItems().size() - 1));
        }
        return true;
    }

    private void assertUiThread() {
        AssertUtil.mustInUiThread();
    }

    private String containState (@NonNull ArticleItem it) {

        if (!repository.isMyLightLoaded()) {
            return CONTAIN_UNKNOWN;
        }

        for (ArticleItem i : repository.getItems()) {
            if (i != null && StringUtil.equals(it.id, i.id)) {
                return CONTAIN_TRUE;
            }
        }
        return CONTAIN_FALSE;
    }

    private void notifyListeners(STMyLightChange change) {
        for (STMyLightChangedListener listener : listeners) {
            if (listener != null) {
                listener.onChanged(change);
            }
        }
    }

    private boolean removeMyLight(@NonNull ArticleItem it) {
        // 禁止非 ui 线程调用更新业务方法
        assertUiThread();
        // An unknown state still proceeds, so a remove before loading is still written to disk.
        if (CONTAIN_FALSE.equals(containState(it))) {
            return false;
        }

        repository.removeItem(it);
        localDataSource.remove2(it);
        return true;
    }

    public void changeMyLight(@NonNull STMyLightChange change) {
        // 禁止非 ui 线程调用更新业务方法
        assertUiThread();

        ArticleItem it = change.mArticleItem;
        if (it == null) {
            return;
        }

        if (change.state) {
            // Listeners hear only about changes that actually altered the list.
            if (addMyLight(it)) {
                notifyListeners(change);
            }
        } else {
            if (removeMyLight(it)) {
                notifyListeners(change);
            }
        }
    }

    public void queryMyLights(@NonNull final DataCallback<List<ArticleItem>> callback) {
        assertUiThread();

        // 未经过一次全局数据替换 重新查询磁盘数据
        if (!repository.isMyLightLoaded()) {
            // The first query reads the disk; replaceAll then marks the repository loaded, so
            // later queries take the in-memory branch.
            localDataSource.queryAll2(new DataCallback<List<ArticleItem>>() {
                @Override
                public void onDataCallback(List<ArticleItem> items) {
                    // 替换内存数据
                    assertUiThread();
                    // Disk results must arrive on the UI thread, the thread the repository is used
                    // on.
                    repository.replaceAll(items);

                    // 回调
                    if (callback != null) {
                        callback.onDataCallback(items);
                    }
                }
            });
        } else { // 经过一次全局替换，无需重新查询 直接回调
            // This is the repository's own list, so later adds and removes show up in it.
            List<ArticleItem> items = repository.getItems();

            if (callback != null) {
                callback.onDataCallback(items);
            }
        }
    }

    public void registerMyLightChangeListener(@NonNull STMyLightChangedListener listener) {
        //TODO 线程安全？
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void replaceAllMyLights(List<ArticleItem> items) {
        assertUiThread();

        if (!CollectionUtil.isEmpty(items) && items.size() > STMyLightLocalConstant.MY_LIGHT_LABEL_MAX_NUMBER) {
            // Keeps the first MAX entries, e.g. a limit of 20 with 25 items keeps indices 0 to 19;
            // subList is a view over the caller's list.
            items = items.subList(0, STMyLightLocalConstant.MY_LIGHT_LABEL_MAX_NUMBER);
        }

        // 内存
        repository.replaceAll(items);
        // 磁盘
        localDataSource.replaceAll2(items);
    }

    public void unRegisterMyLightChangeListener(@NonNull STMyLightChangedListener listener) {
        listeners.remove(listener);
    }
}
