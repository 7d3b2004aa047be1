/*
 * Serves config reads from the in-memory cache and a JSON-value cache. The JSON cache is cleared
 * each time the memory cache is replaced. An update runs as a chain: update() checks the init
 * state and the trigger throttle; doUpdate runs on the io scheduler and checks updateHandler and
 * RequestLimit before calling the server; the response is handled again on io by onRemoteResponse,
 * then by applyRemoteResponse and resource fetching, and finally by the synchronized finishApply.
 * updateHandler.beginUpdate is paired with finishUpdate along that path. Every listener callback
 * is posted to the ui scheduler.
 */
package com.alibaba.android.agua.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.agua.export.DownloadResp;
import com.alibaba.android.agua.export.base.AguaConfig;
import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.export.base.RequestParams;
import com.alibaba.android.agua.model.bean.AguaCdnInfo;
import com.alibaba.android.agua.model.bean.AguaDataTransfer;
import com.alibaba.android.agua.model.bean.AguaFetchResult;
import com.alibaba.android.agua.model.bean.cache.CacheData;
import com.alibaba.android.agua.model.bean.cache.CacheNamespace;
import com.alibaba.android.agua.model.bean.remote.RemoteResponse;
import com.alibaba.android.agua.model.utils.AguaModelHelper;
import com.alibaba.android.agua.model.utils.AguaSchedulerFactory;
import com.alibaba.android.agua.operate.AguaCdnFetcher;
import com.alibaba.android.agua.operate.RequestLimit;
import com.alibaba.android.agua.util.Log;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.stream.action.AsyncAction;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The agua data model. Config data lives in three places: the in-memory cache (AguaCacheSource,
 * what reads are served from), the local files and preferences (AguaLocalSource, read at init and
 * written after each update) and the server (AguaRemoteSource). init() loads the local config on
 * the io scheduler and marks the model initialized; update() asks the server for changes, merges
 * and persists them, downloads resources, swaps the memory cache and tells the listeners.
 * Before init finishes, values are read from the preferences the last session wrote.
 */
public class AguaModel implements IAguaModel {

    private static final String TAG = "AguaModel";

    private final AguaStateMachine stateMachine = new AguaStateMachine();
    /**
     * Tracks updates per config type: needUpdate gates a start, beginUpdate marks one,
     * finishUpdate closes it with its outcome.
     */
    private final AguaUpdateHandler updateHandler = new AguaUpdateHandler();
    private final AguaLocalSource localSource = new AguaLocalSource();
    private final AguaRemoteSource remoteSource = new AguaRemoteSource();
    private final AguaCacheSource cacheSource = new AguaCacheSource();
    /**
     * Gets this model, and is cleared after every memory-cache replacement so that dictionary
     * values are read again from the new data.
     */
    private final AguaJsonCacheSource jsonCacheSource = new AguaJsonCacheSource(this);
    private final AguaCdnFetcher cdnFetcher = new AguaCdnFetcher();

    /**
     * A copy-on-write list lets the ui-thread loop over listeners while other threads register or
     * unregister.
     */
    private final List<IDataCallback<AguaUpdateInfo>> updateListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a namespace to its callbacks. The lists are copy-on-write too, because deliver loops
     * over them on the ui thread.
     */
    private final Map<String, List<IDataCallback<AguaInfo>>> namespaceListeners = new ConcurrentHashMap<>();
    /** Scene -> time of the last update it triggered, for the per-scene trigger intervals. */
    private final Map<String, Long> lastTriggerTime = new ConcurrentHashMap<>();

    @Override
    public void init(Context context, AguaConfig aguaConfig) {
        // A null context or config makes init do nothing, not even store the context.
        if (context == null || aguaConfig == null) {
            return;
        }
        // Set before tryInit, so the context is refreshed even when tryInit returns true and init
        // stops.
        AguaEnv.getInstance().setContext(context);
        if (stateMachine.tryInit(aguaConfig)) {
            return;
        }
        // The config is published, and the token is switched from its tokenValid flag, before the
        // io task runs. That task reads configType from the token holder, so it loads the local
        // config of the new identity.
        AguaEnv.getInstance().setAguaConfig(aguaConfig);
        final AguaTokenHolder.IdentityToken token = AguaTokenHolder.IdentityToken.isTokenValid(aguaConfig.isTokenValid());
        AguaTokenHolder.getInstance().changeToken(token);
        stateMachine.changeState(AguaStateMachine.ModelInitState.INITIALIZING);
        // Captured now, so a config replaced while the task waits doesn't change whether this init
        // checks for updates.
        final boolean checkUpdate = aguaConfig.isCheckUpdateOnInit();
        AguaSchedulerFactory.io().execute(new Runnable() {
            @Override
            public void run() {
                int configType = AguaTokenHolder.getInstance().configType();
                try {
                    CacheData local = localSource.readLocalConfig(configType);
                    // A local config with null items leaves the memory cache as it was, so the
                    // model starts with whatever the cache already holds.
                    if (local != null && local.items != null) {
                        cacheSource.updateCacheData(local);
                        jsonCacheSource.clearCache();
                    }
                } catch (Throwable t) {
                    // Read failures are only reported. The state still moves to INITIALIZED below,
                    // so broken local files can't leave the model stuck in INITIALIZING.
                    TraceUtil.errorAndMonitor("init", "read local config failed", t);
                }
                // The state is set before the notifications, so a listener that calls update()
                // from its callback passes the isInitialized check.
                stateMachine.changeState(AguaStateMachine.ModelInitState.INITIALIZED);
                notifyUpdateListeners(new AguaUpdateInfo(AguaUpdateInfo.Status.INITIALIZED));
                // Sends every registered namespace its current value, or AguaInfo.EMPTY, whether
                // or not it changed.
                notifyAllNamespaces();
                boolean force = stateMachine.needForceUpdate();
                if (checkUpdate || force) {
                    // Called directly on this io thread, so the init update skips the per-scene
                    // trigger check. The state machine can force an update even when
                    // checkUpdateOnInit is false.
                    doUpdate(AguaUpdateType.INCREMENTAL, force, "init");
                }
            }
        });
    }

    @Override
    public void logout() {
        // Drops the user's local data and the type-specific namespaces from memory, then switches
        // to the COMMON token, so later configType reads and updates use the common config.
        localSource.removeUserData();
        cacheSource.removeNamespacesByType();
        jsonCacheSource.clearCache();
        AguaTokenHolder.getInstance().changeToken(AguaTokenHolder.IdentityToken.COMMON);
        updateHandler.reset();
    }

    @Override
    public void release() {
        // Clears only memory state: the cache, the JSON cache and the state machine. Local files
        // stay for the next init.
        updateHandler.reset();
        cacheSource.clear();
        jsonCacheSource.clearCache();
        stateMachine.reset();
    }

    @Override
    public void reset() {
        // Does a full release, then clears local storage, the CDN fetcher, the trigger history and
        // the process-wide request limit.
        release();
        localSource.reset();
        cdnFetcher.reset();
        lastTriggerTime.clear();
        RequestLimit.instance().reset();
    }

    @Override
    public void update(AguaUpdateType type, boolean force) {
        update(type, force, null);
    }

    @Override
    public void update(final AguaUpdateType type, final boolean force, final String point) {
        // Updates asked for before init finishes are dropped, not queued.
        if (!stateMachine.isInitialized()) {
            return;
        }
        // Forced updates skip the per-scene throttle. They still face updateHandler.needUpdate and
        // RequestLimit in doUpdate.
        if (!force && !triggerAllowed(point)) {
            return;
        }
        AguaSchedulerFactory.io().execute(new Runnable() {
            @Override
            public void run() {
                doUpdate(type, force, point);
            }
        });
    }

    /**
     * Throttles updates per scene. A null scene, or a scene without a TriggerConfig, is always
     * allowed, and a disabled trigger is always refused. Otherwise the update is allowed only when
     * the scene was never recorded or at least interval ms have passed. For example, with interval
     * 60000 and a last trigger at 1000, a call at 30000 is refused because 29000 < 60000, and one
     * at 70000 is allowed and recorded.
     */
    private boolean triggerAllowed(String point) {
        if (point == null) {
            return true;
        }
        AguaConfig.TriggerConfig trigger = AguaEnv.getInstance().getAguaConfig().getTriggerConfig(point);
        if (trigger == null) {
            return true;
        }
        if (!trigger.enable) {
            return false;
        }
        long now = System.currentTimeMillis();
        Long last = lastTriggerTime.get(point);
        if (last != null && now - last < trigger.interval) {
            return false;
        }
        // Only allowed calls are recorded, so refused attempts don't push the window forward.
        lastTriggerTime.put(point, now);
        return true;
    }

    /**
     * Runs on the io scheduler.
     */
    private void doUpdate(AguaUpdateType type, boolean force, String point) {
        // Captured once, so the request, the finishUpdate call and the persisted version all use
        // the same config type even if the token changes mid-flight.
        final int configType = AguaTokenHolder.getInstance().configType();
        if (!updateHandler.needUpdate(configType, force)) {
            return;
        }
        // Checked after needUpdate, so an update skipped here never calls beginUpdate and leaves
        // updateHandler untouched.
        if (RequestLimit.instance().isInRequestLimit()) {
            TraceUtil.detail("update", "in request limit, skip");
            return;
        }
        AguaConfig config = AguaEnv.getInstance().getAguaConfig();
        RequestParams params = new RequestParams();
        params.appKey = config.getAppKey();
        // Sends the version stored for this config type, which lets the server answer with only
        // what changed since then.
        params.version = AguaFileCacheManager.getInstance().chooseConfigType(configType).getCurrentValidVersion();
        params.transfer = cacheSource.getTransfer();
        // A null type is sent as incremental, so the parameter is "0".
        params.updateType = String.valueOf((type == null ? AguaUpdateType.INCREMENTAL : type).updateType);
        params.triggerType = point;
        params.configType = configType;
        // Marked before the request goes out. Each exit below closes it through finishUpdate.
        updateHandler.beginUpdate(configType);
        notifyUpdateListeners(new AguaUpdateInfo(AguaUpdateInfo.Status.REQUEST)
                .putParam(AguaUpdateInfo.ParamKeys.TRIGGER, point)
                .putParam(AguaUpdateInfo.ParamKeys.UPDATE_TYPE, params.updateType));
        remoteSource.requestRemote(params, new AsyncAction.Result<RemoteResponse>() {
            @Override
            public void result(final RemoteResponse response) {
                // The result is moved back onto the io scheduler, so response handling never runs
                // on the thread of the network callback.
                AguaSchedulerFactory.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        onRemoteResponse(configType, response);
                    }
                });
            }
        });
    }

    /**
     * Runs on the io scheduler.
     */
    private void onRemoteResponse(final int configType, RemoteResponse response) {
        // A null response counts as a failed request, and so does one whose valid flag is false.
        // In both cases listeners get RESPONSE with REQUEST_SUCCESS "0" and then FINISHED with
        // both flags "0".
        boolean requestOk = response != null && response.valid;
        notifyUpdateListeners(new AguaUpdateInfo(AguaUpdateInfo.Status.RESPONSE)
                .putParam(AguaUpdateInfo.ParamKeys.REQUEST_SUCCESS, requestOk ? "1" : "0")
                .putParam(AguaUpdateInfo.ParamKeys.ERROR_MSG, response == null ? null : response.message));
        if (!requestOk) {
            updateHandler.finishUpdate(configType, false);
            notifyUpdateListeners(new AguaUpdateInfo(AguaUpdateInfo.Status.FINISHED)
                    .putParam(AguaUpdateInfo.ParamKeys.UPDATE_SUCCESS, "0")
                    .putParam(AguaUpdateInfo.ParamKeys.IS_UPDATED, "0"));
            return;
        }
        applyRemoteResponse(configType, response);
    }

    private void applyRemoteResponse(final int configType, RemoteResponse response) {
        // The local source turns the response into a transfer. A null transfer, one that failed,
        // or one without cacheData ends the update as failed, and the memory cache stays as it
        // was.
        final AguaDataTransfer transfer = localSource.processRemoteResponse(response);
        if (transfer == null || !transfer.isSuccess() || transfer.cacheData == null) {
            updateHandler.finishUpdate(configType, false);
            notifyUpdateListeners(new AguaUpdateInfo(AguaUpdateInfo.Status.FINISHED)
                    .putParam(AguaUpdateInfo.ParamKeys.UPDATE_SUCCESS, "0")
                    .putParam(AguaUpdateInfo.ParamKeys.IS_UPDATED, "0"));
            return;
        }
        // Only a positive interval from the server replaces the stored update interval. Zero or a
        // negative value keeps the current one.
        if (transfer.cacheData.interval > 0) {
            AguaFileCacheManager.getInstance().chooseConfigType(configType).setUpdateInterval(transfer.cacheData.interval);
        }
        remoteSource.fetchResources(transfer, new AsyncAction.Result<AguaDataTransfer>() {
            @Override
            public void result(AguaDataTransfer data) {
                // Only the newest fetch result decides. The new data is applied once that result
                // reports ALL_DONE, and this callback ignores any other status.
                List<AguaFetchResult> results = data.cloneFetchResourcesResult();
                AguaFetchResult last = results.isEmpty() ? null : results.get(results.size() - 1);
                if (last != null && last.getFetchStatus() == AguaFetchResult.FetchStatus.ALL_DONE) {
                    finishApply(configType, data);
                }
            }
        });
    }

    /**
     * Synchronized, so two applies can't interleave their cache swap, persistence and
     * notifications.
     */
    private synchronized void finishApply(int configType, AguaDataTransfer data) {
        CacheData newData = data.cacheData;
        Map<String, CacheNamespace> ready = AguaModelHelper.getReadyNamespace(newData.items);
        // When the helper returns a different map, the items are replaced in place with the ready
        // namespaces. A null result, or the same map, keeps the items unchanged.
        if (ready != null && ready != newData.items) {
            newData.items.clear();
            newData.items.putAll(ready);
        }
        // The removed list and the old snapshot are taken before updateCacheData, because after it
        // the cache already holds the new data.
        List<String> removed = cacheSource.getNamespaceNotInOldData(newData);
        CacheData old = cacheSource.getCacheClone();
        cacheSource.updateCacheData(newData);
        jsonCacheSource.clearCache();
        try {
            localSource.updateValidVersion(configType, newData.version);
            localSource.updateConfigSharedPrefs(newData);
        } catch (Throwable t) {
            // A persistence failure is only reported. Memory keeps the new data and the update is
            // still reported as successful.
            TraceUtil.errorAndMonitor("update", "persist failed", t);
        }
        updateHandler.finishUpdate(configType, true);
        notifyUpdateListeners(new AguaUpdateInfo(AguaUpdateInfo.Status.FINISHED)
                .putParam(AguaUpdateInfo.ParamKeys.UPDATE_SUCCESS, "1")
                .putParam(AguaUpdateInfo.ParamKeys.IS_UPDATED, data.isUpdated ? "1" : "0"));
        // Runs after FINISHED has been queued, so update listeners hear of completion before
        // namespace callbacks arrive on the ui scheduler.
        notifyChangedNamespaces(old, newData, removed);
    }

    /**
     * Looks only at namespaces that have listeners. A namespace missing from the new data counts
     * as changed when it existed before or is in the removed list, and its listeners then get
     * AguaInfo.EMPTY. A present namespace counts as changed when it is new or its Gson JSON
     * differs from the old one. For example, a namespace whose data stays "x" but whose group
     * changes is delivered, because the whole object is compared.
     */
    private void notifyChangedNamespaces(CacheData old, CacheData current, List<String> removed) {
        Gson gson = new Gson();
        for (Map.Entry<String, List<IDataCallback<AguaInfo>>> e : namespaceListeners.entrySet()) {
            String namespace = e.getKey();
            CacheNamespace before = old == null || old.items == null ? null : old.items.get(namespace);
            CacheNamespace after = current.items.get(namespace);
            boolean changed;
            if (after == null) {
                changed = before != null || (removed != null && removed.contains(namespace));
            } else {
                changed = before == null || !TextUtils.equals(gson.toJson(before), gson.toJson(after));
            }
            if (changed) {
                deliver(e.getValue(), getCandidate(namespace));
            }
        }
    }

    private void notifyAllNamespaces() {
        for (Map.Entry<String, List<IDataCallback<AguaInfo>>> e : namespaceListeners.entrySet()) {
            deliver(e.getValue(), getCandidate(e.getKey()));
        }
    }

    /**
     * The info is computed on the calling thread. Only the callbacks run on the ui scheduler,
     * looping over the live list, so callbacks added before the task runs are included.
     */
    private void deliver(final List<IDataCallback<AguaInfo>> callbacks, final AguaInfo info) {
        AguaSchedulerFactory.ui().execute(new Runnable() {
            @Override
            public void run() {
                for (IDataCallback<AguaInfo> callback : callbacks) {
                    callback.onDataReceived(info);
                }
            }
        });
    }

    private void notifyUpdateListeners(final AguaUpdateInfo info) {
        // With no listeners nothing is posted, so a listener registered later never gets this
        // info.
        if (updateListeners.isEmpty()) {
            return;
        }
        AguaSchedulerFactory.ui().execute(new Runnable() {
            @Override
            public void run() {
                for (IDataCallback<AguaUpdateInfo> listener : updateListeners) {
                    listener.onDataReceived(info);
                }
            }
        });
    }

    @Override
    public void registerUpdateListener(IDataCallback<AguaUpdateInfo> listener) {
        // The same listener added twice is ignored; list contains() decides equality.
        if (listener != null && !updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    @Override
    public void unregisterUpdateListener(IDataCallback<AguaUpdateInfo> listener) {
        updateListeners.remove(listener);
    }

    @Override
    public void registerUpdateListener(String namespace, IDataCallback<AguaInfo> listener) {
        if (TextUtils.isEmpty(namespace) || listener == null) {
            return;
        }
        // Locked so that two registrations for a new namespace can't each create a list and one
        // overwrite the other.
        synchronized (namespaceListeners) {
            List<IDataCallback<AguaInfo>> list = namespaceListeners.get(namespace);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                namespaceListeners.put(namespace, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    @Override
    public void unregisterUpdateListener(String namespace, IDataCallback<AguaInfo> listener) {
        if (namespace == null) {
            return;
        }
        List<IDataCallback<AguaInfo>> list = namespaceListeners.get(namespace);
        if (list != null) {
            list.remove(listener);
            // An emptied list is dropped, so notify loops skip namespaces nobody watches.
            if (list.isEmpty()) {
                namespaceListeners.remove(namespace);
            }
        }
    }

    @Deprecated
    @Override
    public void getInfo(String namespace, IDataCallback<AguaInfo> listener) {
        getNamespaceInfo(namespace, listener);
    }

    @Override
    public void getNamespaceInfo(final String namespace, final IDataCallback<AguaInfo> listener) {
        if (listener == null) {
            return;
        }
        // The value is read now on the caller's thread and delivered later on the ui scheduler. An
        // unknown namespace delivers AguaInfo.EMPTY, never null.
        final AguaInfo info = getCandidate(namespace);
        AguaSchedulerFactory.ui().execute(new Runnable() {
            @Override
            public void run() {
                listener.onDataReceived(info);
            }
        });
    }

    @Deprecated
    @Override
    public void getGroup(String group, IDataCallback<List<AguaInfo>> listener) {
        getGroupNamespaces(group, listener);
    }

    @Override
    public void getGroupNamespaces(String group, final IDataCallback<List<AguaInfo>> listener) {
        if (listener == null) {
            return;
        }
        // Read now as well. A group with no namespaces delivers an empty list, not null.
        final List<AguaInfo> infos = getGroup(group);
        AguaSchedulerFactory.ui().execute(new Runnable() {
            @Override
            public void run() {
                listener.onDataReceived(infos);
            }
        });
    }

    @Override
    public boolean inGroup(String namespace, String group) {
        CacheNamespace ns = cacheSource.getNamespace(namespace);
        // A null group is never a match.
        return ns != null && group != null && group.equals(ns.getGroup());
    }

    @Override
    public List<AguaInfo> getGroup(String group) {
        List<CacheNamespace> namespaces = cacheSource.getNamespacesByGroup(group);
        if (namespaces == null || namespaces.isEmpty()) {
            return Collections.emptyList();
        }
        List<AguaInfo> infos = new ArrayList<>(namespaces.size());
        for (CacheNamespace ns : namespaces) {
            infos.add(AguaModelHelper.getCandidate(ns));
        }
        return infos;
    }

    @Override
    public AguaInfo getCandidate(String namespace) {
        CacheNamespace ns = cacheSource.getNamespace(namespace);
        return ns == null ? AguaInfo.EMPTY : AguaModelHelper.getCandidate(ns);
    }

    @Override
    public <T> T getDictValue(String namespace, String column, T defaultValue) {
        // Served from the JSON cache, which is cleared on every memory-cache swap, so values
        // follow the latest applied data.
        return jsonCacheSource.getValue(namespace, column, defaultValue);
    }

    /**
     * From memory once initialized; before that (or for a namespace not in memory) from the
     * preferences written by the last update.
     */
    @Override
    public String getStringValue(String key) {
        // An empty key gives null, and so does an empty stored value, so callers only have to
        // check for null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CacheNamespace ns = cacheSource.getNamespace(key);
        if (ns != null) {
            String data = AguaModelHelper.getCandidate(ns).getData();
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
        }
        // Used when the namespace isn't in memory or its data is empty, which covers reads before
        // init finishes.
        String stored = localSource.getConfigString(key);
        return TextUtils.isEmpty(stored) ? null : stored;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue(String key, Class<T> clazz, T defaultValue) {
        // With JSONObject as the target, missing data yields an empty object instead of
        // defaultValue, and defaultValue is returned only when the text doesn't parse. For any
        // other class, missing data returns defaultValue.
        String value = getStringValue(key);
        if (clazz == org.json.JSONObject.class) {
            // A namespace that was never delivered reads as an empty object, so the callers'
            // opt* defaults apply.
            try {
                return (T) (TextUtils.isEmpty(value) ? new org.json.JSONObject() : new org.json.JSONObject(value));
            } catch (org.json.JSONException e) {
                Log.e(TAG, "parse " + key + " failed: " + e.getMessage());
                return defaultValue;
            }
        }
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // A null class is treated like String and the raw text is returned.
        if (clazz == null || clazz == String.class) {
            return (T) value;
        }
        try {
            // AguaInfo.parse picks Eason or Gson from the class's fields. A null result or a
            // RuntimeException, such as a Gson syntax error, falls back to defaultValue.
            T parsed = AguaInfo.parse(value, clazz);
            return parsed == null ? defaultValue : parsed;
        } catch (RuntimeException e) {
            Log.e(TAG, "parse " + key + " failed: " + e.getMessage());
            return defaultValue;
        }
    }

    @Override
    public void getNameSpaceById(String id, Map<String, String> params, final IDataCallback<AguaInfo> listener) {
        // Goes straight to the remote source, without the init-state check or the memory cache.
        remoteSource.fetchConfigById(id, params, listener);
    }

    @Override
    public String readCache() {
        return cacheSource.toJson();
    }

    @Override
    public boolean initialized() {
        return stateMachine.isInitialized();
    }

    @Override
    public void updateConfig(Context context, AguaConfig config) {
        if (config == null) {
            return;
        }
        // hasAguaConfig is checked first, so the built-in default config is never compared as if
        // it were the current one.
        AguaConfig current = AguaEnv.getInstance().hasAguaConfig() ? AguaEnv.getInstance().getAguaConfig() : null;
        AguaTokenHolder.IdentityToken newToken = AguaTokenHolder.IdentityToken.isTokenValid(config.isTokenValid());
        // The identity changes when there was no config, when the user id differs, or when the new
        // tokenValid flag maps to another token. For example, the same user with the same token
        // only swaps the config, while a new user id releases memory and runs init again.
        boolean identityChanged = current == null
                || !TextUtils.equals(current.getUserId(), config.getUserId())
                || AguaTokenHolder.getInstance().token() != newToken;
        if (!identityChanged) {
            AguaEnv.getInstance().setAguaConfig(config);
            return;
        }
        // Releases first, which resets the state machine and clears memory, and only then calls
        // init with the new config.
        release();
        init(context, config);
    }

    @Override
    public void updateFromCdn(AguaCdnInfo cdnInfo) {
        if (cdnInfo == null || !stateMachine.isInitialized()) {
            return;
        }
        final int configType = AguaTokenHolder.getInstance().configType();
        // Checked as a forced update. The CDN path skips the trigger throttle, RequestLimit and
        // the REQUEST notification.
        if (!updateHandler.needUpdate(configType, true)) {
            return;
        }
        updateHandler.beginUpdate(configType);
        cdnFetcher.fetch(cdnInfo, new AsyncAction.Result<RemoteResponse>() {
            @Override
            public void result(final RemoteResponse response) {
                AguaSchedulerFactory.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            // Stamps the captured config type onto the response before it goes
                            // through the normal response handling.
                            response.configType = configType;
                        }
                        onRemoteResponse(configType, response);
                    }
                });
            }
        });
    }

    @Override
    public String getCurrentValidVersion() {
        return AguaFileCacheManager.getInstance().getCurrentValidVersion();
    }

    @Override
    public CacheNamespace getNamespace(String namespace) {
        return cacheSource.getNamespace(namespace);
    }

    @Override
    public void registerDownloadListener(IDataCallback<DownloadResp> listener) {
        remoteSource.registerDownloadListener(listener);
    }

    @Override
    public void unregisterDownloadListener(IDataCallback<DownloadResp> listener) {
        remoteSource.unregisterDownloadListener(listener);
    }
}
