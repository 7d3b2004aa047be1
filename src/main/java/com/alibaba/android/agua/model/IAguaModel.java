/*
 * Contract for the Agua data layer: lifecycle (init, logout, release, reset, updateConfig),
 * triggering updates by type with an optional force flag and point label, and reading config.
 * Reads come by namespace, group, key or dictionary column, either returned directly or delivered
 * through IDataCallback. Listener registration comes in paired register/unregister calls for whole
 * updates, per-namespace changes and downloads. CDN-driven updates, the current valid version and
 * raw cache access are exposed too.
 */
package com.alibaba.android.agua.model;

import android.content.Context;

import com.alibaba.android.agua.export.DownloadResp;
import com.alibaba.android.agua.export.base.AguaConfig;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.model.bean.AguaCdnInfo;
import com.alibaba.android.agua.model.bean.cache.CacheNamespace;

import java.util.List;
import java.util.Map;

//Agua数据层估计，所有行为统一由Model直接进行管理
public interface IAguaModel {
    void init(Context context, AguaConfig aguaConfig);

    void logout();

    void release();

    void reset();

    void update(AguaUpdateType type, boolean force);

    /**
     * point is an extra string label alongside type and force.
     */
    void update(AguaUpdateType type, boolean force, String point);


    void registerUpdateListener(IDataCallback<AguaUpdateInfo> listener);

    void unregisterUpdateListener(IDataCallback<AguaUpdateInfo> listener);

    void registerUpdateListener(String namespace, IDataCallback<AguaInfo> listener);

    void unregisterUpdateListener(String namespace, IDataCallback<AguaInfo> listener);

    @Deprecated
    void getInfo(String namespace, IDataCallback<AguaInfo> listener);

    void getNamespaceInfo(String namespace, IDataCallback<AguaInfo> listener);

    @Deprecated
    void getGroup(String group, IDataCallback<List<AguaInfo>> listener);

    boolean inGroup(String namespace, String group);

    List<AguaInfo> getGroup(String group);

    AguaInfo getCandidate(String namespace);

    <T> T getDictValue(String namespace, String column, T defaultValue);

    String getStringValue(String key);

    <T> T getValue(String key, Class<T> clazz, T defaultValue);

    void getNameSpaceById(String id, Map<String, String> params, final IDataCallback<AguaInfo> listener);

    String readCache();

    boolean initialized();

    void updateConfig(Context context, AguaConfig config);

    void updateFromCdn(AguaCdnInfo cdnInfo);

    String getCurrentValidVersion();

    CacheNamespace getNamespace(String namespace);

    void getGroupNamespaces(String group, IDataCallback<List<AguaInfo>> listener);

    void registerDownloadListener(IDataCallback<DownloadResp> listener);

    void unregisterDownloadListener(IDataCallback<DownloadResp> listener);
}
