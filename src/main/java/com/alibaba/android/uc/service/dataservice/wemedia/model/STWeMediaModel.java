/*
 * Keeps follow and star state for we-media authors in step across three stores: an in-memory
 * cache, a local persistent store and a remote source. A change call first sends the update to the
 * remote source. It then updates timestamps, the starInfos map and the memory cache straight away,
 * notifies listeners and the subscription service, and sends a local broadcast. When the remote
 * source answers, the change is persisted and remote-aware listeners are told. Queries read memory
 * first, fall back to the local store, and fill gaps or refresh from the remote source through
 * nested callbacks, each stage feeding the next. Several entry points assert they run on the UI
 * thread, and the listener list and starInfos map are shared by both change paths.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.model;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.business.feeds.channel.widget.subscribe.SubscribeHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaListQueryInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTSubscriptionService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STRemoteSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

import unnamed.StarChangeDispatcher;

public class STWeMediaModel {

    // Hot-patch hook; when set, every method forwards its call to it
    private static transient IpChange $ipChange;

    /**
     * Registered listeners. Copy-on-write means each notification loop walks a snapshot, so a
     * listener may register or unregister during a callback without a
     * ConcurrentModificationException.
     */
    private final List<STSubscriptionChangedListener> listeners = new CopyOnWriteArrayList<>();

    private STWeMediaLocalDataSource localDataSource;

    private STWeMediaMemoryDataSource memoryDataSource;

    private STWeMediaRemoteDataSource remoteDataSource;

    /**
     * Keyed by wmId. cacheStarredInfos adds starred entries here and updateFollowedInfos adds or
     * removes followed ones. After each change, whether the map is non-empty is saved through
     * SubscribeHelper.saveFlag.
     */
    private HashMap<String, STSubscriptionInfo> starInfos = new HashMap<>();

    /**
     * Each instance builds its own three data sources, so caches, listeners and starInfos belong
     * to one instance.
     */
    public STWeMediaModel() {
        localDataSource = new STWeMediaLocalDataSource();
        memoryDataSource = new STWeMediaMemoryDataSource();
        remoteDataSource = new STWeMediaRemoteDataSource();
    }

    /**
     * Sends the star change to the remote source. Right after issuing that request, it stamps
     * times, records starred infos, applies the states to memory, notifies the given listener and
     * the registered ones, and informs the subscription service. An empty list does nothing at
     * all. The int is passed to the remote update unchanged.
     */
    public void changeStar(final List<STSubscriptionInfo> list, int i, STSubscriptionChangedListener starListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95645")) {
            ipChange.ipc$dispatch("95645", new Object[]{this, list, Integer.valueOf(i), starListener});
            return;
        }
        // Fails through AssertUtil when called off the UI thread; the listener notifications below
        // run inline on the calling thread.
        ensureUiThread();
        if (!CollectionUtil.isEmpty(list)) {
            remoteDataSource.updateStarStatus(list, i, new STSubscriptionChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onChanged(List<STSubscriptionInfo> changedList) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "95643")) {
                        ipChange.ipc$dispatch("95643", new Object[]{this, changedList});
                    }
                }

                @Override
                public void onStarChanged(List<STSubscriptionInfo> changedList) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "95644")) {
                        ipChange.ipc$dispatch("95644", new Object[]{this, changedList});
                        return;
                    }
                    // When the remote star change arrives, the star states of the originally
                    // requested list are applied to memory again. The resulting authors are
                    // persisted asynchronously with no completion callback.
                    final List<WeMediaAuthor> updateStarStates = STWeMediaModel.this.memoryDataSource.updateStarStates(list);
                    STWeMediaModel.this.localDataSource.updateStarAsync(updateStarStates, null);
                    // Only listeners that implement STRemoteSubscriptionChangedListener hear about
                    // the remote completion; every registered listener was already told through
                    // notifyStarChanged below.
                    if (list != null && !CollectionUtil.isEmpty(STWeMediaModel.this.listeners)) {
                        for (STSubscriptionChangedListener sTSubscriptionChangedListener : STWeMediaModel.this.listeners) {
                            if (sTSubscriptionChangedListener instanceof STRemoteSubscriptionChangedListener) {
                                ((STRemoteSubscriptionChangedListener) sTSubscriptionChangedListener).onRemoteStarChanged();
                            }
                        }
                    }
                }
            });
            // Timestamps are written into the infos before they are cached and pushed into memory,
            // so starInfos and the memory cache see the same times.
            updateStarTimestamps(list);
            cacheStarredInfos(list);
            // Listeners receive the authors as memory holds them after the update, converted back
            // to subscription infos, rather than the raw input list.
            notifyStarChanged(STWeMediaDataUtils.convertToSubscriptionInfoList(this.memoryDataSource.updateStarStates(list)), starListener);
            for (STSubscriptionInfo sTSubscriptionInfo : list) {
                Services.get(ISTSubscriptionService.class).changeSubscriptionFromNative(sTSubscriptionInfo);
            }
            // Only infos with allowStar set are broadcast here, whereas changeSubscription
            // broadcasts every info.
            for (STSubscriptionInfo sTSubscriptionInfo2 : list) {
                if (sTSubscriptionInfo2.allowStar) {
                    broadcastFollowState(sTSubscriptionInfo2);
                }
            }
        }
    }

    /**
     * Same sequence as changeStar but for follow state: follow timestamps, updateFollowedInfos
     * (which can also drop entries), memory follow states and onChanged notifications. An empty
     * list does nothing, and the int goes to the remote update unchanged.
     */
    public void changeSubscription(final List<STSubscriptionInfo> list, int i, STSubscriptionChangedListener starListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95647")) {
            ipChange.ipc$dispatch("95647", new Object[]{this, list, Integer.valueOf(i), starListener});
            return;
        }
        ensureUiThread();
        if (!CollectionUtil.isEmpty(list)) {
            remoteDataSource.updateSubscription(list, i, new STSubscriptionChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onChanged(List<STSubscriptionInfo> list) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "95642")) {
                        ipChange.ipc$dispatch("95642", new Object[]{this, list});
                        return;
                    }
                    // The callback parameter shadows the outer list, so the follow states applied
                    // and persisted here come from the list the remote source hands back.
                    final List<WeMediaAuthor> updateFollowStates = STWeMediaModel.this.memoryDataSource.updateFollowStates(list);
                    STWeMediaModel.this.localDataSource.updateSubscriptionAsync(updateFollowStates, null);
                    if (list != null && !CollectionUtil.isEmpty(STWeMediaModel.this.listeners)) {
                        for (STSubscriptionChangedListener sTSubscriptionChangedListener : STWeMediaModel.this.listeners) {
                            if (sTSubscriptionChangedListener instanceof STRemoteSubscriptionChangedListener) {
                                ((STRemoteSubscriptionChangedListener) sTSubscriptionChangedListener).onRemoteSubscriptionChanged();
                            }
                        }
                    }
                }

                @Override
                public void onStarChanged(List<STSubscriptionInfo> list) {
                    // Star changes reported during a subscription update are forwarded to
                    // StarChangeDispatcher together with this listener.
                    StarChangeDispatcher.dispatchStarChanged(this, list);
                }
            });
            // Follow timestamps are set first, so the entries stored in starInfos and memory carry
            // them.
            updateFollowTimestamps(list);
            updateFollowedInfos(list);
            notifySubscriptionChanged(STWeMediaDataUtils.convertToSubscriptionInfoList(this.memoryDataSource.updateFollowStates(list)), starListener);
            for (STSubscriptionInfo sTSubscriptionInfo : list) {
                Services.get(ISTSubscriptionService.class).changeSubscriptionFromNative(sTSubscriptionInfo);
            }
            for (STSubscriptionInfo sTSubscriptionInfo2 : list) {
                // Every changed info is broadcast, whether or not allowStar is set.
                broadcastFollowState(sTSubscriptionInfo2);
            }
        }
    }

    /**
     * Resolves authors for the requested infos from memory first, then fetches the rest from the
     * remote source. For example, if 5 infos are requested and memory holds 3, the 3 go into
     * hashMap, the 2 missing ones are fetched, and the caller receives a map with all 5.
     */
    private void queryWeMediaAuthors(final List<STSubscriptionInfo> list, final STWeMediaDataCallback<Map<String, WeMediaAuthor>> sTWeMediaDataCallback, final STWeMediaQueryType sTWeMediaQueryType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95658")) {
            ipChange.ipc$dispatch("95658", new Object[]{this, list, sTWeMediaDataCallback, sTWeMediaQueryType});
        } else if (CollectionUtil.isEmpty(list)) {
            // An empty request answers null at once without touching any source.
            sTWeMediaDataCallback.onDataCallback(null);
        } else {
            // Collects cached and remote authors across the nested callbacks and is what the
            // caller finally receives on the partial-hit path.
            final HashMap hashMap = new HashMap(20);
            STWeMediaDataCallback<Map<String, WeMediaAuthor>> cachedCallback = new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(Map<String, WeMediaAuthor> map) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "95634")) {
                        ipChange2.ipc$dispatch("95634", new Object[]{this, map});
                    } else if (CollectionUtil.isEmpty(map) || map.size() < list.size()) {
                        STWeMediaModel.this.ensureUiThread();
                        hashMap.putAll(map);
                    } else {
                        // A full hit answers the caller directly with the cache's own map.
                        sTWeMediaDataCallback.onDataCallback(map);
                    }
                }
            };
            final STWeMediaDataCallback<Map<String, WeMediaAuthor>> remoteCallback = new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(Map<String, WeMediaAuthor> map) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "95635")) {
                        ipChange2.ipc$dispatch("95635", new Object[]{this, map});
                        return;
                    }
                    STWeMediaModel.this.ensureUiThread();
                    if (!CollectionUtil.isEmpty(map)) {
                        // Fresh remote authors overwrite their entries in the memory cache before
                        // being merged into the result.
                        STWeMediaModel.this.memoryDataSource.replaceCachedAuthorMap(map);
                        hashMap.putAll(map);
                    }
                    // Delivered even when the remote source returned nothing, so the caller still
                    // gets whatever the cache supplied.
                    sTWeMediaDataCallback.onDataCallback(hashMap);
                }
            };
            // queryCachedAuthors takes one callback for authors found and one for infos still
            // missing. hashMap holds the cached part at fetch time only if the found-callback runs
            // before the missing-callback.
            this.memoryDataSource.queryCachedAuthors(list, cachedCallback, new STWeMediaDataCallback<List<STSubscriptionInfo>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(List<STSubscriptionInfo> list2) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "95636")) {
                        ipChange2.ipc$dispatch("95636", new Object[]{this, list2});
                    } else if (CollectionUtil.isEmpty(list2)) {
                        // Nothing is missing, so the accumulated map is returned without a remote
                        // call.
                        sTWeMediaDataCallback.onDataCallback(hashMap);
                    } else {
                        STWeMediaDataCallback<Map<String, WeMediaAuthor>> sTWeMediaDataCallback2 = remoteCallback;
                        // An up-to-date query refreshes every requested item, not only the missing ones
                        if (STWeMediaQueryType.UP_TO_DATA.equals(sTWeMediaQueryType)) {
                            // For example, with 5 requested and 2 missing, UP_TO_DATA fetches all
                            // 5.
                            list2 = list;
                        }
                        STWeMediaModel.this.remoteDataSource.fetchSubscriptionInfo(list2, sTWeMediaDataCallback2);
                    }
                }
            }, sTWeMediaQueryType);
        }
    }

    /**
     * Merges the given authors into the memory cache. When removeStaleData is set, stale authors
     * are cleared with copiedIndexes and the whole memory list is then rewritten to the local
     * store.
     */
    public void syncWeMediasToCache(@Nullable List<WeMediaAuthor> list, boolean removeStaleData, List<Integer> copiedIndexes) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95660")) {
            ipChange.ipc$dispatch("95660", new Object[]{this, list, Boolean.valueOf(removeStaleData), copiedIndexes});
            return;
        }
        if (list == null) {
            // A null list is treated as empty so the merge and stale clearing still run.
            list = new ArrayList<>();
        }
        this.memoryDataSource.mergeCachedAuthors(list);
        if (removeStaleData) {
            this.memoryDataSource.clearStaleAuthors(list, copiedIndexes);
            // The entire memory list is persisted after cleanup so the local store mirrors memory;
            // no completion callback is given.
            this.localDataSource.replaceAllAsync(this.memoryDataSource.weMediaList, null);
        }
    }

    /**
     * Looks up author status for the given infos. Before the local store has been loaded, it loads
     * that store into memory first unless the query is REMOTE, which skips the local store
     * entirely.
     */
    public void queryWeMediaStatus(final List<STSubscriptionInfo> list, final STWeMediaDataCallback<Map<String, WeMediaAuthor>> sTWeMediaDataCallback, final STWeMediaQueryType sTWeMediaQueryType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95657")) {
            ipChange.ipc$dispatch("95657", new Object[]{this, list, sTWeMediaDataCallback, sTWeMediaQueryType});
            return;
        }
        ensureUiThread();
        // REMOTE queries, or queries made once the local store is loaded, go straight to the
        // memory-then-remote lookup.
        if (STWeMediaQueryType.REMOTE == sTWeMediaQueryType || this.localDataSource.isLoaded()) {
            queryWeMediaAuthors(list, sTWeMediaDataCallback, sTWeMediaQueryType);
        } else {
            this.localDataSource.queryAllAsync(new STWeMediaDataCallback<STWeMediaFeedsResponse>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(STWeMediaFeedsResponse sTWeMediaFeedsResponse) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "95633")) {
                        ipChange2.ipc$dispatch("95633", new Object[]{this, sTWeMediaFeedsResponse});
                        return;
                    }
                    if (sTWeMediaFeedsResponse != null && !CollectionUtil.isEmpty(sTWeMediaFeedsResponse.weMediaAuthors)) {
                        // The memory cache is seeded only when the local store returned authors;
                        // an empty result leaves memory as it was.
                        STWeMediaModel.this.memoryDataSource.replaceCachedAuthors(sTWeMediaFeedsResponse.weMediaAuthors);
                    }
                    // After the first local load the query is forced to UP_TO_DATA whatever type
                    // the caller passed, so every requested item is refreshed remotely.
                    STWeMediaModel.this.queryWeMediaAuthors(list, sTWeMediaDataCallback, STWeMediaQueryType.UP_TO_DATA);
                }
            });
        }
    }

    /**
     * Loads the user's we-media list. A zero lastItemTimeStamp marks the first page, which is
     * served from memory or the local store and then usually refreshed remotely. Any other value
     * means a later page, which goes to the remote source only.
     */
    public void queryMyWeMedias(final STWeMediaListQueryInfo sTWeMediaListQueryInfo, final STWeMediaDataCallback<STWeMediaFeedsResponseWrapper> sTWeMediaDataCallback, final STWeMediaQueryType sTWeMediaQueryType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95655")) {
            ipChange.ipc$dispatch("95655", new Object[]{this, sTWeMediaListQueryInfo, sTWeMediaDataCallback, sTWeMediaQueryType});
        } else if (sTWeMediaListQueryInfo.lastItemTimeStamp == 0) {
            // Shared by both first-page paths. It seeds memory with the locally loaded authors,
            // answers the caller with a successful wrapper marked local, and then starts the
            // remote query.
            final STWeMediaDataCallback<STWeMediaFeedsResponse> localCallback = new STWeMediaDataCallback<STWeMediaFeedsResponse>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(STWeMediaFeedsResponse sTWeMediaFeedsResponse) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "95637")) {
                        ipChange2.ipc$dispatch("95637", new Object[]{this, sTWeMediaFeedsResponse});
                        return;
                    }
                    STWeMediaModel.this.ensureUiThread();
                    // Memory is replaced before manual we-medias are appended below, so the
                    // appended entries do not enter the cache through this path.
                    STWeMediaModel.this.memoryDataSource.replaceCachedAuthors(sTWeMediaFeedsResponse.weMediaAuthors);
                    STWeMediaModel.this.memoryDataSource.updateWeMedias(sTWeMediaFeedsResponse.weMediaAuthors);
                    STWeMediaFeedsResponseWrapper sTWeMediaFeedsResponseWrapper = new STWeMediaFeedsResponseWrapper(true);
                    sTWeMediaFeedsResponseWrapper.setResponse(sTWeMediaFeedsResponse);
                    sTWeMediaFeedsResponseWrapper.setLocal(true);
                    // Manual we-medias are appended to the response list, which is created first
                    // when it is null.
                    if (sTWeMediaListQueryInfo.withMyManualWeMedias) {
                        if (sTWeMediaFeedsResponseWrapper.getResponse().weMediaAuthors == null) {
                            sTWeMediaFeedsResponseWrapper.getResponse().weMediaAuthors = new ArrayList<>();
                        }
                        sTWeMediaFeedsResponseWrapper.getResponse().weMediaAuthors.addAll(STWeMediaModel.this.memoryDataSource.getMyManualWeMedias());
                    }
                    sTWeMediaDataCallback.onDataCallback(sTWeMediaFeedsResponseWrapper);
                    // Unless the query is CACHE, the caller gets a second callback later with the
                    // remote result, marked not local.
                    if (!STWeMediaQueryType.CACHE.equals(sTWeMediaQueryType)) {
                        STWeMediaModel.this.queryRemoteWeMedias(sTWeMediaListQueryInfo, sTWeMediaDataCallback);
                    }
                }
            };
            // A successful memory read skips the local store. Otherwise the local store is queried
            // and its answer flows through localCallback.
            this.memoryDataSource.queryLocalWeMedias(new STWeMediaDataCallback<STWeMediaFeedsResponseWrapper>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(STWeMediaFeedsResponseWrapper sTWeMediaFeedsResponseWrapper) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "95638")) {
                        ipChange2.ipc$dispatch("95638", new Object[]{this, sTWeMediaFeedsResponseWrapper});
                    } else if (STWeMediaFeedsResponseWrapper.isSuccess(sTWeMediaFeedsResponseWrapper)) {
                        localCallback.onDataCallback(sTWeMediaFeedsResponseWrapper.getResponse());
                    } else {
                        // On a memory miss, manual we-medias are appended to the unsuccessful
                        // wrapper's response when it has one. That wrapper is not passed on,
                        // though; only the local store result reaches the caller.
                        if (sTWeMediaListQueryInfo.withMyManualWeMedias && sTWeMediaFeedsResponseWrapper.getResponse() != null) {
                            if (sTWeMediaFeedsResponseWrapper.getResponse().weMediaAuthors == null) {
                                sTWeMediaFeedsResponseWrapper.getResponse().weMediaAuthors = new ArrayList<>();
                            }
                            sTWeMediaFeedsResponseWrapper.getResponse().weMediaAuthors.addAll(STWeMediaModel.this.memoryDataSource.getMyManualWeMedias());
                        }
                        STWeMediaModel.this.localDataSource.queryAllAsync(localCallback);
                    }
                }
            });
        } else {
            // Later pages bypass memory and the local store and do not trigger a second callback.
            queryRemoteWeMedias(sTWeMediaListQueryInfo, sTWeMediaDataCallback);
        }
    }

    public void registerSubscriptionChangedListener(STSubscriptionChangedListener sTSubscriptionChangedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95659")) {
            ipChange.ipc$dispatch("95659", new Object[]{this, sTSubscriptionChangedListener});
        } else if (!this.listeners.contains(sTSubscriptionChangedListener)) {
            this.listeners.add(sTSubscriptionChangedListener);
        }
    }

    public void unRegisterSubscriptionChangedListener(STSubscriptionChangedListener sTSubscriptionChangedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95661")) {
            ipChange.ipc$dispatch("95661", new Object[]{this, sTSubscriptionChangedListener});
        } else {
            this.listeners.remove(sTSubscriptionChangedListener);
        }
    }

    /**
     * Gives each info a distinct, ordered timestamp: with now = 1000 and three infos the stamps
     * are 1000, 1001 and 1002, so list order survives sorting by time.
     */
    private void updateStarTimestamps(List<STSubscriptionInfo> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95646")) {
            ipChange.ipc$dispatch("95646", new Object[]{this, list});
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            STSubscriptionInfo sTSubscriptionInfo = list.get(i);
            long offset = (long) i;
            // Starring an info also refreshes its follow time with the same value. starTimestamp
            // is set whether the info is being starred or unstarred.
            if (sTSubscriptionInfo.isStar) {
                sTSubscriptionInfo.followTimeStamp = currentTimeMillis + offset;
            }
            sTSubscriptionInfo.starTimestamp = currentTimeMillis + offset;
        }
    }

    /**
     * Same scheme as updateStarTimestamps but only for followTimeStamp. For example, now = 500
     * with two infos gives 500 and 501.
     */
    private void updateFollowTimestamps(List<STSubscriptionInfo> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95648")) {
            ipChange.ipc$dispatch("95648", new Object[]{this, list});
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).followTimeStamp = currentTimeMillis + ((long) i);
        }
    }

    private void ensureUiThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95649")) {
            ipChange.ipc$dispatch("95649", new Object[]{this});
        } else {
            AssertUtil.mustInUiThread();
        }
    }

    /**
     * Adds infos that are starred and have a non-empty wmId. It never removes entries, and a wmId
     * already present keeps its first stored info. Null infos are skipped.
     */
    private void cacheStarredInfos(List<STSubscriptionInfo> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95650")) {
            ipChange.ipc$dispatch("95650", new Object[]{this, list});
            return;
        }
        for (STSubscriptionInfo sTSubscriptionInfo : list) {
            if (!(sTSubscriptionInfo == null || StringUtil.isEmptyWithNull(sTSubscriptionInfo.wmId) || !sTSubscriptionInfo.isStar || this.starInfos.containsKey(sTSubscriptionInfo.wmId))) {
                this.starInfos.put(sTSubscriptionInfo.wmId, sTSubscriptionInfo);
            }
        }
        // The saved flag reflects any entry from either change path, since both share starInfos.
        SubscribeHelper.saveFlag(!this.starInfos.isEmpty());
    }

    /**
     * Unlike cacheStarredInfos, this also drops entries: a followed info replaces any stored one,
     * and an unfollowed info removes its wmId. Infos that are null or have an empty wmId are
     * ignored.
     */
    private void updateFollowedInfos(List<STSubscriptionInfo> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95651")) {
            ipChange.ipc$dispatch("95651", new Object[]{this, list});
            return;
        }
        for (STSubscriptionInfo sTSubscriptionInfo : list) {
            if (!(sTSubscriptionInfo == null || StringUtil.isEmptyWithNull(sTSubscriptionInfo.wmId))) {
                if (sTSubscriptionInfo.isFollowed) {
                    this.starInfos.put(sTSubscriptionInfo.wmId, sTSubscriptionInfo);
                } else {
                    this.starInfos.remove(sTSubscriptionInfo.wmId);
                }
            }
        }
        SubscribeHelper.saveFlag(!this.starInfos.isEmpty());
    }

    /**
     * The caller's one-off listener is told first and then each registered listener. A listener
     * that is both passed in and registered hears the change twice.
     */
    private void notifyStarChanged(List<STSubscriptionInfo> list, STSubscriptionChangedListener starListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95652")) {
            ipChange.ipc$dispatch("95652", new Object[]{this, list, starListener});
            return;
        }
        ensureUiThread();
        if (starListener != null) {
            starListener.onStarChanged(list);
        }
        for (STSubscriptionChangedListener sTSubscriptionChangedListener : this.listeners) {
            if (sTSubscriptionChangedListener != null) {
                sTSubscriptionChangedListener.onStarChanged(list);
            }
        }
    }

    /**
     * Mirror of notifyStarChanged for follow changes, calling onChanged instead of onStarChanged.
     */
    private void notifySubscriptionChanged(List<STSubscriptionInfo> list, STSubscriptionChangedListener starListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95653")) {
            ipChange.ipc$dispatch("95653", new Object[]{this, list, starListener});
            return;
        }
        ensureUiThread();
        if (starListener != null) {
            starListener.onChanged(list);
        }
        for (STSubscriptionChangedListener sTSubscriptionChangedListener : this.listeners) {
            if (sTSubscriptionChangedListener != null) {
                sTSubscriptionChangedListener.onChanged(list);
            }
        }
    }

    // Tells the web side about the new follow state through a local broadcast
    private void broadcastFollowState(STSubscriptionInfo sTSubscriptionInfo) {
        // The info is serialized to JSON as the payload. If serialization throws, AssertUtil.fail
        // receives the exception and no broadcast is sent.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95654")) {
            ipChange.ipc$dispatch("95654", new Object[]{this, sTSubscriptionInfo});
            return;
        }
        Intent intent = new Intent("xuexi_feeds_action");
        intent.putExtra("xuexi_feeds_biz_event", "syncWeMediaFollowStateFromNative");
        try {
            intent.putExtra("xuexi_feeds_biz_data", sTSubscriptionInfo.serializeTo().toString());
            LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(intent);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Asks the remote source for the list page. Later pages are delivered directly. A successful
     * first page is persisted to the local store and put into memory before the caller hears of
     * it. Failures pass through unchanged.
     */
    private void queryRemoteWeMedias(final STWeMediaListQueryInfo sTWeMediaListQueryInfo, final STWeMediaDataCallback<STWeMediaFeedsResponseWrapper> sTWeMediaDataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95656")) {
            ipChange.ipc$dispatch("95656", new Object[]{this, sTWeMediaListQueryInfo, sTWeMediaDataCallback});
            return;
        }
        STWeMediaDataCallback<STWeMediaFeedsResponseWrapper> remoteCallback = new STWeMediaDataCallback<STWeMediaFeedsResponseWrapper>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataCallback(final STWeMediaFeedsResponseWrapper sTWeMediaFeedsResponseWrapper) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "95640")) {
                    ipChange2.ipc$dispatch("95640", new Object[]{this, sTWeMediaFeedsResponseWrapper});
                    return;
                }
                if (STWeMediaFeedsResponseWrapper.isSuccess(sTWeMediaFeedsResponseWrapper)) {
                    // Later pages are not persisted, so the local store holds only the first page.
                    if (sTWeMediaListQueryInfo.lastItemTimeStamp > 0) {
                        deliverResult(sTWeMediaFeedsResponseWrapper);
                        return;
                    }
                    // First page: persist the list before handing it out
                    STWeMediaModel.this.localDataSource.replaceAllAsync(sTWeMediaFeedsResponseWrapper.getResponse().weMediaAuthors, new DataCallback<List<WeMediaAuthor>>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onDataCallback(List<WeMediaAuthor> list) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "95639")) {
                                ipChange.ipc$dispatch("95639", new Object[]{this, list});
                            } else {
                                // Delivery of the first page waits until the local store has
                                // finished replacing its contents.
                                deliverResult(sTWeMediaFeedsResponseWrapper);
                            }
                        }
                    });
                    // Memory is replaced and updated in the same call that starts the disk write,
                    // without waiting for it to finish.
                    STWeMediaModel.this.memoryDataSource.replaceCachedAuthors(sTWeMediaFeedsResponseWrapper.getResponse().weMediaAuthors);
                    STWeMediaModel.this.memoryDataSource.updateWeMedias(sTWeMediaFeedsResponseWrapper.getResponse().weMediaAuthors);
                    return;
                }
                // An unsuccessful response is handed to the caller as received, with no cache
                // changes.
                STWeMediaModel.this.ensureUiThread();
                sTWeMediaDataCallback.onDataCallback(sTWeMediaFeedsResponseWrapper);
            }

            private void deliverResult(STWeMediaFeedsResponseWrapper sTWeMediaFeedsResponseWrapper) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "95641")) {
                    ipChange2.ipc$dispatch("95641", new Object[]{this, sTWeMediaFeedsResponseWrapper});
                    return;
                }
                STWeMediaModel.this.ensureUiThread();
                // A fresh wrapper keeps the success flag and response but is marked not local, so
                // the caller can tell it apart from the local answer it may already have received.
                STWeMediaFeedsResponseWrapper sTWeMediaFeedsResponseWrapper2 = new STWeMediaFeedsResponseWrapper(sTWeMediaFeedsResponseWrapper.isSuccess());
                sTWeMediaFeedsResponseWrapper2.setResponse(sTWeMediaFeedsResponseWrapper.getResponse());
                sTWeMediaFeedsResponseWrapper2.setLocal(false);
                sTWeMediaDataCallback.onDataCallback(sTWeMediaFeedsResponseWrapper2);
            }
        };
        // remoteCallback handles success and failure for both first and later pages.
        this.remoteDataSource.loadMediaList(sTWeMediaListQueryInfo, remoteCallback);
    }
}
