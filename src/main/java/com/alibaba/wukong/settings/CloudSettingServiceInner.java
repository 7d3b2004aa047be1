/*
 * Serves cloud settings addressed by a module and a key, using a persistent store
 * (CloudSettingPrefs), an RPC client (CloudSettingRpc) and a static in-memory map that caches
 * store reads. Reads go to the map first and fall back to the store, filling the map on a hit.
 * Writes go to the server on a background ThreadTask; only when the store accepts the returned
 * setting are the map, the stored version and the listeners updated. Bulk merges, clears and
 * resets empty the whole map so later reads reload from the store. Each method except the
 * constructor first asks AndroidInstantRuntime.support with its own id and, when that returns
 * true, hands the whole call to ipc$dispatch instead of running its body.
 */
package com.alibaba.wukong.settings;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.impl.CloudSettingConverter;
import com.alibaba.wukong.auth.impl.CloudSettingItem;
import com.alibaba.wukong.auth.impl.CloudSettingNotifier;
import com.alibaba.wukong.auth.impl.CloudSettingPrefs;
import com.alibaba.wukong.auth.impl.CloudSettingRpc;
import com.alibaba.wukong.base.ThreadTask;
import com.alibaba.wukong.settings.CloudSetting.EffectScopeType;
import com.alibaba.wukong.settings.CloudSetting.SettingKeys;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CloudSettingServiceInner implements CloudSettingService {
    /**
     * Checked at the top of every method; when support accepts it for a method id, the method's
     * arguments go to ipc$dispatch and its result is returned in place of the normal body.
     */
    private static transient IpChange $ipChange;

    public static final String CLOUD_MODULE_LWP = "wk_lwp";
    public static final String CLOUD_MODULE_SYNC = "wk_sync";
    public static final String CLOUD_KEY_SYNC_VERSION = "wk_sync_version";
    public static final String CLOUD_KEY_LWS_CONTROL = "lws_ctl";
    public static final String CLOUD_KEY_HUAWEI_HB = "hw_hb";

    /* inner cache */
    public static final ConcurrentHashMap<String, CloudSetting> mSettingCache =
            new ConcurrentHashMap<String, CloudSetting>();

    /* singleton */
    public static CloudSettingServiceInner sInstance;

    /**
     * Used only for server calls: fetchLatest in getLatestSetting and sendUpdate in updateAsync.
     */
    public CloudSettingRpc mCloudSettingRpc = null;
    /**
     * Backing store behind the memory cache, and the holder of the settings version read by
     * getVersion and written by updateVersion and successful updates.
     */
    public CloudSettingPrefs mCloudSettingPref = null;

    /**
     * Static synchronized, so concurrent first calls still create one shared instance; the
     * constructor is public, though, and any other instance shares the same static cache.
     */
    public static synchronized CloudSettingServiceInner getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18642")) {
            return (CloudSettingServiceInner)change.ipc$dispatch("18642", new Object[0]);
        } else {
            if (sInstance == null) {
                sInstance = new CloudSettingServiceInner();
            }

            return sInstance;
        }
    }

    /**
     * Each instance gets its own RPC client and store object, while mSettingCache stays static and
     * shared.
     */
    public CloudSettingServiceInner() {
        this.mCloudSettingRpc = new CloudSettingRpc();
        this.mCloudSettingPref = new CloudSettingPrefs();
    }

    @Override
    public void addCloudSettingListener(CloudSettingListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18232")) {
            change.ipc$dispatch("18232", new Object[]{this, listener});
        } else {
            // Listeners are kept by CloudSettingNotifier, which also receives the change events
            // sent by bulkMerge and updateAsync.
            CloudSettingNotifier.addListener(listener);
        }
    }

    @Override
    public boolean bulkMerge(ArrayList<CloudSetting> settings) {
        // A null or empty list returns false without touching the store, the cache or the
        // listeners.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18258")) {
            return (Boolean)change.ipc$dispatch("18258", new Object[]{this, settings});
        } else if (settings != null && !settings.isEmpty()) {
            boolean isSuccess = mCloudSettingPref.bulkMerge(settings);
            if (isSuccess) {
                // The whole cache is dropped rather than single keys, since merged entries may
                // replace any cached pair; this happens before listeners run, so a listener
                // calling getSetting reads the merged value.
                mSettingCache.clear();
                CloudSettingNotifier.onChanged(settings);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean clearLocalCloudSettings() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18343")) {
            return (Boolean)change.ipc$dispatch("18343", new Object[]{this});
        } else {
            // The memory cache is cleared only when the store reports success; on failure both
            // keep their contents, and no listener is notified either way.
            boolean isSuccess = mCloudSettingPref.clearAll();
            if (isSuccess) {
                mSettingCache.clear();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void getLatestSetting(Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18645")) {
            change.ipc$dispatch("18645", new Object[]{this, callback});
        } else {
            // The version is read on the calling thread before the task starts, so the fetch uses
            // the version current at call time.
            final long version = this.getVersion();
            (new ThreadTask<Void, Void>(callback, false, WKManager.getWKExecutor()) {
                private static transient IpChange $ipChange;

                @Override
                public void onExecuteRpc(Void params, Callback<Void> callback) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "17942")) {
                        change.ipc$dispatch("17942", new Object[]{this, params, callback});
                    } else {
                        mCloudSettingRpc.fetchLatest(version, callback);
                    }
                }
            }).start();
        }
    }

    @Override
    public CloudSetting getSetting(String module, String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18653")) {
            return (CloudSetting)change.ipc$dispatch("18653", new Object[]{this, module, key});
        } else if (TextUtils.isEmpty(module)) {
            return null;
        } else if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            // Built with the same buildCacheKey call as updateAsync, so a server update replaces
            // the very entry this read uses.
            String memCacheKey = CloudSettingPrefs.buildCacheKey(module, key);
            CloudSetting setting = mSettingCache.get(memCacheKey);
            if (setting != null) {
                return setting;
            } else {
                // The store read and put run under the map's lock, which reset also holds while
                // clearing, so a reset cannot slip between loading a value and caching it; the
                // first lookup runs without the lock.
                synchronized (mSettingCache) {
                    setting = mCloudSettingPref.getLocalSetting(module, key);
                    // Misses are not cached, so a missing setting hits the store on every call.
                    if (setting != null) {
                        mSettingCache.put(memCacheKey, setting);
                    }
                }

                return setting;
            }
        }
    }

    @Override
    public void getSettings(final String[] module, final String[] key, Callback<List<CloudSetting>> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18654")) {
            change.ipc$dispatch("18654", new Object[]{this, module, key, callback});
        } else {
            // Both arrays must be non-null and equal in length; for example two modules with one
            // key fail at once through the callback with PARAMETER_ERR and no task is started.
            if (module != null && key != null && module.length == key.length) {
                (new ThreadTask<Void, List<CloudSetting>>(callback, false, WKManager.getWKExecutor()) {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onExecuteRpc(Void v, Callback<List<CloudSetting>> callback) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "17940")) {
                            change.ipc$dispatch("17940", new Object[]{this, v, callback});
                        } else {
                            // Reads the store directly, neither consulting nor filling the memory
                            // cache.
                            callback.onSuccess(mCloudSettingPref.getSettings(module,key));
                        }
                    }
                }).start();
            } else {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
            }
        }
    }

    @Override
    public void getString(String module, String key, Callback<String> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18656")) {
            change.ipc$dispatch("18656", new Object[]{this, module, key, callback});
        } else if (TextUtils.isEmpty(module)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
        } else if (TextUtils.isEmpty(key)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
        } else {
            this.getStringAsync(module, key, callback);
        }
    }

    @Override
    public long getVersion() {
        IpChange change = $ipChange;
        // Unless dispatched, the version always comes from the store.
        return AndroidInstantRuntime.support(change, "18664") ? (Long)change.ipc$dispatch("18664", new Object[]{this}) : mCloudSettingPref.getVersion();
    }

    @Override
    public void getWKSetting(WKSettingType type, Callback<String> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18737")) {
            change.ipc$dispatch("18737", new Object[]{this, type, callback});
        } else {
            // Only LOCALE and XPN are supported; each maps to a fixed module and key pair from
            // SettingKeys, and any other type reports PARAMETER_ERR.
            switch(type) {
            case LOCALE:
                this.getStringAsync(SettingKeys.LOCALE_LANG.getModule(), SettingKeys.LOCALE_LANG.getKey(), callback);
                break;
            case XPN:
                this.getStringAsync(SettingKeys.XPN_SWITCH.getModule(), SettingKeys.XPN_SWITCH.getKey(), callback);
                break;
            default:
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
            }

        }
    }

    @Override
    public void removeCloudSettingListener(CloudSettingListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18744")) {
            change.ipc$dispatch("18744", new Object[]{this, listener});
        } else {
            CloudSettingNotifier.removeListener(listener);
        }
    }

    @Override
    public void reset(long version, String domain) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18752")) {
            change.ipc$dispatch("18752", new Object[]{this, version, domain});
        } else {
            // Clearing the cache and resetting the store happen under one lock so a concurrent
            // getSetting miss cannot refill the cache from the store state before the reset.
            synchronized (mSettingCache) {
                mSettingCache.clear();
                mCloudSettingPref.resetState(version, domain);
            }
        }
    }

    @Override
    public void updateString(String module, String key, String value, EffectScopeType effectScope, Callback<CloudSetting> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18917")) {
            change.ipc$dispatch("18917", new Object[]{this, module, key, value, effectScope, callback});
        } else if (TextUtils.isEmpty(module)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
        } else if (TextUtils.isEmpty(key)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
        } else {
            // The value itself is not checked and is sent as given, even if empty or null.
            this.updateAsync(module, key, value, effectScope, callback);
        }
    }

    @Override
    public void updateVersion(long newVersion) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18928")) {
            change.ipc$dispatch("18928", new Object[]{this, newVersion});
        } else {
            // Only the stored version changes; cached settings are left as they are.
            mCloudSettingPref.updateVersion(newVersion);
        }
    }

    @Override
    public void updateWKSetting(WKSettingType type, String value, Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19017")) {
            change.ipc$dispatch("19017", new Object[]{this, type, value, callback});
        } else {
            switch(type) {
            case LOCALE:
                // The setting callback is adapted to the caller's Void callback, and the scope is
                // always ALL here.
                this.updateAsync(SettingKeys.LOCALE_LANG.getModule(), SettingKeys.LOCALE_LANG.getKey(), value, EffectScopeType.ALL, this.wrapCallback(callback));
                break;
            case XPN:
                // The value is normalised: "0" stays "0" and anything else, including null or
                // "false", becomes "1".
                this.updateAsync(SettingKeys.XPN_SWITCH.getModule(), SettingKeys.XPN_SWITCH.getKey(), "0".equals(value) ? "0" : "1", EffectScopeType.ALL, this.wrapCallback(callback));
                break;
            default:
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
            }

        }
    }

    /**
     * Returns null when AuthService reports an openId of 0; updateAsync passes that result to
     * sendUpdate as it is.
     */
    private CloudSettingItem buildItem(String module, String key, String value, EffectScopeType effectScope) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18396")) {
            return (CloudSettingItem)change.ipc$dispatch("18396", new Object[]{this, module, key, value, effectScope});
        } else {
            long openId = AuthService.getInstance().getOpenId();
            if (openId == 0L) {
                return null;
            } else {
                CloudSettingItem item = new CloudSettingItem();
                item.domain = AuthService.getInstance().getDomain();
                item.openId = openId;
                item.moduleName = module;
                item.key = key;
                item.value = value;
                // A null scope falls back to ALL, the same scope updateWKSetting always uses.
                if (effectScope == null) {
                    effectScope = EffectScopeType.ALL;
                }

                item.effectScope = effectScope.toValue();
                return item;
            }
        }
    }

    /**
     * A null callback stays null, so updateAsync gets no callback; otherwise errors pass through,
     * progress is dropped and the resulting CloudSetting is discarded in favour of
     * onSuccess(null).
     */
    private Callback<CloudSetting> wrapCallback(final Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19114")) {
            return (Callback)change.ipc$dispatch("19114", new Object[]{this, callback});
        } else if (callback == null) {
            return null;
        } else {
            Callback<CloudSetting> cb = new Callback<CloudSetting>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String code, String reason) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "18068")) {
                        change.ipc$dispatch("18068", new Object[]{this, code, reason});
                    } else {
                        callback.onException(code, reason);
                    }
                }

                @Override
                public void onProgress(CloudSetting data, int progress) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "18121")) {
                        change.ipc$dispatch("18121", new Object[]{this, data, progress});
                    }

                }

                @Override
                public void onSuccess(CloudSetting data) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "18163")) {
                        change.ipc$dispatch("18163", new Object[]{this, data});
                    } else {
                        callback.onSuccess((Void)null);
                    }
                }
            };
            return cb;
        }
    }

    private void updateAsync(final String module, final String key, final String value, final EffectScopeType effectScope, Callback<CloudSetting> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18828")) {
            change.ipc$dispatch("18828", new Object[]{this, module, key, value, effectScope, callback});
        } else {
            (new ThreadTask<Void, CloudSettingConverter>(callback, true, WKManager.getWKExecutor()) {
                private static transient IpChange $ipChange;

                @Override
                public void onExecuteRpc(Void params, Callback<CloudSettingConverter> callback) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "17836")) {
                        change.ipc$dispatch("17836", new Object[]{this, params, callback});
                    } else {
                        // The item is built on the worker thread, so the openId and domain are
                        // read when the task runs, not when updateAsync was called.
                        mCloudSettingRpc.sendUpdate(buildItem(module, key, value, effectScope), callback);
                    }
                }

                @Override
                public ThreadTask<Void, CloudSettingConverter>.RPCResult onAfterRpc(ThreadTask<Void, CloudSettingConverter>.RPCResult rpcResult) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "17817")) {
                        return (ThreadTask.RPCResult)change.ipc$dispatch("17817", new Object[]{this, rpcResult});
                    } else {
                        // The cache, version and listeners change only when the RPC succeeded,
                        // returned a setting and the store's shouldApply accepts it; the returned
                        // setting is put straight into the cache instead of evicting the key.
                        if (rpcResult.mIsSuccess && rpcResult.mRpcResult != null && mCloudSettingPref.shouldApply(rpcResult.mRpcResult)) {
                            String memCacheKey = CloudSettingPrefs.buildCacheKey(module, key);
                            mSettingCache.put(memCacheKey, rpcResult.mRpcResult);
                            // The stored version moves to the version carried by the returned
                            // setting, which later getLatestSetting calls send to fetchLatest.
                            mCloudSettingPref.updateVersion(rpcResult.mRpcResult.getVersion());
                            CloudSettingNotifier.notifyUpdated(rpcResult.mRpcResult);
                        }

                        // The result is returned unchanged whether or not it was applied, so the
                        // caller's callback sees the server outcome either way.
                        return rpcResult;
                    }
                }
            }).start();
        }
    }

    private void getStringAsync(String module, String key, Callback<String> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18649")) {
            change.ipc$dispatch("18649", new Object[]{this, module, key, callback});
        } else {
            (new ThreadTask<Void, String>(callback, false, WKManager.getWKExecutor()) {
                private static transient IpChange $ipChange;

                @Override
                public void onExecuteRpc(Void v, Callback<String> callback) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "18018")) {
                        change.ipc$dispatch("18018", new Object[]{this, v, callback});
                    } else {
                        // Goes through getSetting on the worker thread, so the cache and store
                        // lookup stay off the caller's thread.
                        CloudSetting setting = getSetting(module, key);
                        if (setting != null) {
                            callback.onSuccess(setting.getValue());
                        } else {
                            // A missing setting is reported as success with null, not as an error.
                            callback.onSuccess(null);
                        }
                    }
                }
            }).start();
        }
    }
}
