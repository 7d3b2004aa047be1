/*
 * Feeds PopLayer its pop-up configurations from the Agua configuration store.
 * initializeConfigContainer loads the "poplayer" group once. addConfigObserver registers an update
 * listener that, after a finished and successful update, clears the cache and reloads the group on
 * a ThreadManager task. Each loaded entry is parsed into a BaseConfigItem, kept in configItems
 * under its namespace, reported as fetched, and offered for resource prefetch; PopLayer is then
 * asked to refresh its cache. getConfigItemByKey answers the observer-set key with the
 * comma-joined namespaces and any other key with the raw Agua value.
 */
package com.alibaba.android.r.poplayer;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.r.poplayer.track.LifecycleStat;
import com.alibaba.android.r.poplayer.track.PopLayerTracker;
import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.page.PageTriggerService;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 需要在PopLayerImpl构造函数中注册此类
 */

public class ConfigAdapterPageImpl implements IConfigAdapter {
    /**
     * When a dispatch handler is installed for a method's key, the call is forwarded to it instead
     * of running that method's body.
     */
    private static transient IpChange $ipChange;
    /**
     * Maps namespace to parsed config. It is a concurrent map because it is cleared in a posted
     * task and refilled from an Agua callback rather than on one fixed thread.
     */
    final Map<String, BaseConfigItem> configItems = new ConcurrentHashMap<>();

    @Override
    public void addConfigObserver(Context context, final PopLayer popLayer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "797")) {
            change.ipc$dispatch("797", new Object[]{this, context, popLayer});
        } else {
            // Each update that passes shouldSkipUpdate triggers a full reload of the group, not a
            // merge of changed entries.
            AguaEntry.getInstance().registerUpdateListener(new IDataCallback<AguaUpdateInfo>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(AguaUpdateInfo info) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "493")) {
                        change1.ipc$dispatch("493", new Object[]{this, info});
                    } else if (shouldSkipUpdate(info)) {
                    } else {
                        // The reload is posted rather than run inline, so the update callback does
                        // not itself wait on fetching and parsing.
                        ThreadManager.post(0, new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange change2 = $ipChange;
                                if (AndroidInstantRuntime.support(change2, "365")) {
                                    change2.ipc$dispatch("365", new Object[]{this});
                                } else {
                                    // Clearing first drops namespaces that no longer exist in the
                                    // group. Between this clear and the group callback,
                                    // getConfigItemByKey returns an empty key list.
                                    ConfigAdapterPageImpl.this.configItems.clear();
                                    ConfigAdapterPageImpl.this.loadPopLayerConfigs(popLayer);
                                }
                            }
                        });
                    }
                }

                // Skips any update whose status is not FINISHED, and any whose params give
                // UPDATE_SUCCESS or IS_UPDATED as "0". A missing param reads as null and does not
                // cause a skip. For example, a finished update with UPDATE_SUCCESS "1" and no
                // IS_UPDATED entry goes on to reload.
                private boolean shouldSkipUpdate(AguaUpdateInfo info) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "458")) {
                        return ((Boolean) change1.ipc$dispatch("458", new Object[]{this, info})).booleanValue();
                    } else if (!AguaUpdateInfo.Status.FINISHED.equals(info.getStatus())) {
                        return true;
                    } else {
                        Map<?, ?> params = info.getParams();
                        String updateSuccess = (String) params.get(AguaUpdateInfo.ParamKeys.UPDATE_SUCCESS);
                        String isUpdated = (String) params.get(AguaUpdateInfo.ParamKeys.IS_UPDATED);
                        if ("0".equals(updateSuccess) || "0".equals(isUpdated)) {
                            return true;
                        }
                        return false;
                    }
                }
            });
        }
    }

    /***
     * 如果key值是ObserverConfigSetKey,那么就将支持Group中所有的子项，如果是一个真的Key那么就回到资源的value
     */
    @Override
    public String getConfigItemByKey(Context context, String configMode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "836")) {
            return (String) change.ipc$dispatch("836", new Object[]{this, context, configMode});
        } else if (TextUtils.equals(PageTriggerService.instance().getConfigMgr().getObserverConfigSetKey(), configMode)) {
            // Answers with the namespaces currently cached, not with their config bodies.
            return joinKeys(this.configItems.keySet());
        } else {
            // Any other key is read straight from Agua, without looking at configItems.
            return AguaEntry.getInstance().getValue(configMode);
        }
    }

    @Override
    public void initializeConfigContainer(Context context, PopLayer layer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "856")) {
            change.ipc$dispatch("856", new Object[]{this, context, layer});
        } else {
            loadPopLayerConfigs(layer);
        }
    }

    /**
     * Appends a comma after every key, including the last, so {"a","b"} gives "a,b," with order
     * following the set's iteration. An empty set gives "".
     */
    private String joinKeys(Set<String> set) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "801")) {
            return (String) change.ipc$dispatch("801", new Object[]{this, set});
        } else if (CollectionUtil.isEmpty(set)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String keyI : set) {
                builder.append(keyI).append(",");
            }
            return builder.toString();
        }
    }

    /**
     * Package-visible so that the listener's posted task can call it. It only adds to configItems
     * and never clears it, so a caller needing a fresh set must clear it first.
     */
    final void loadPopLayerConfigs(final PopLayer layer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "864")) {
            change.ipc$dispatch("864", new Object[]{this, layer});
        } else {
            // Requests every entry of the "poplayer" group; the entries are handled in the
            // callback below.
            AguaEntry.getInstance().getGroup("poplayer", new IDataCallback<List<AguaInfo>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(List<AguaInfo> data) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "583")) {
                        change1.ipc$dispatch("583", new Object[]{this, data});
                        return;
                    }
                    // Each entry has its own try block, so a malformed entry is logged and skipped
                    // while the remaining entries are still stored.
                    for (AguaInfo info : data) {
                        try {
                            BaseConfigItem configItem = JSON.parseObject(info.getData(), BaseConfigItem.class);
                            // A later entry with the same namespace replaces an earlier one.
                            ConfigAdapterPageImpl.this.configItems.put(info.getNamespace(), configItem);
                            //上报fetch_config的事件
                            PopLayerTracker.getInstance().stat(configItem.uuid, configItem.url, LifecycleStat.LifecycleStatus.FETCH_CONFIG, null);
                            //网页视图预取
                            PrefetchPopLayerResource.getInstance().prefetchPoplayerResource(configItem);
                        } catch (Throwable e) {
                            PopLayerLog.dealException("onConfigUpdate error", e);
                            AssertUtil.fail(e);
                        }
                    }
                    // Runs once after the loop, even when some or all entries failed to parse, and
                    // passes Agua's current valid version.
                    layer.updateCacheConfigAsync(2, AguaEntry.getInstance().getCurrentValidVersion());
                }
            });
        }
    }
}
