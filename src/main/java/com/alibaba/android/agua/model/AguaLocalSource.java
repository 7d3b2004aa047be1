/*
 * Builds the effective configuration from remote responses, locally stored remote config files and
 * a bundled hardcode config. processRemoteResponse merges an incremental response with what is
 * already on disk and writes it into common and user directories split by namespace type. It then
 * keeps only the namespaces whose filters match, merges the result with the filtered hardcode data
 * (remote wins per namespace id) and attaches local resource file paths. readLocalConfig runs the
 * same filter, merge and path steps from disk alone. Config type 0 covers common data only, while
 * 2 also reads and writes the user copy.
 */
package com.alibaba.android.agua.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.agua.export.base.adapter.ICompressAdapter;
import com.alibaba.android.agua.model.bean.AguaDataTransfer;
import com.alibaba.android.agua.model.bean.AguaFormat;
import com.alibaba.android.agua.model.bean.cache.CacheCandidate;
import com.alibaba.android.agua.model.bean.cache.CacheData;
import com.alibaba.android.agua.model.bean.cache.CacheItem;
import com.alibaba.android.agua.model.bean.cache.CacheNamespace;
import com.alibaba.android.agua.model.bean.remote.RemoteData;
import com.alibaba.android.agua.model.bean.remote.RemoteFiltered;
import com.alibaba.android.agua.model.bean.remote.RemoteNamespace;
import com.alibaba.android.agua.model.bean.remote.RemoteResponse;
import com.alibaba.android.agua.model.utils.AguaFileBizHelper;
import com.alibaba.android.agua.model.utils.AguaModelHelper;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.strategy.FilterStrategyManager;
import com.alibaba.android.agua.util.AguaSharedPreferences;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.FileUtils;
import com.alibaba.android.agua.util.IOUtil;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.eason.Eason;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AguaLocalSource {


    /**
     * Shared by every filter pass. filter() decides whether one RemoteFiltered entry matches; the
     * first match selects the namespace variant that is kept.
     */
    private final FilterStrategyManager filterStrategyManager = new FilterStrategyManager();

    /**
     * Package-private, so instances are created only inside this package.
     */
    AguaLocalSource() {
    }

    /**
     * configType 为 0 时，移除 type 为 1 的 namespace
     *
     * @param configType 配置类型
     * @param data       {@link RemoteData}
     */
    private void removeTypeOneNamespaces(int configType, RemoteData data) {
        if (data == null) {
            return;
        }

        // For any configType other than 0, type-1 namespaces are left in place.
        if (configType == 0
                && !CollectionUtil.isEmpty(data.items)) {
            Iterator<RemoteNamespace> itz = data.items.iterator();
            RemoteNamespace cur;
            while (itz.hasNext()) {
                cur = itz.next();
                // Null entries are only skipped here; applyFilterStrategy removes them right after
                // calling this.
                if (cur == null) {
                    continue;
                }

                if (cur.type == 1) {
                    itz.remove();
                }
            }
        }
    }

    /**
     * 删除非有效版本的 remote config
     *
     * @param dirPath             config文件路径
     * @param chooseConfigVersion 下一次所需要使用的版本
     */
    private void clearOtherRemoteConfigs(String dirPath, String chooseConfigVersion) {
        AguaModelHelper.checkThreadOnIo();

        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                return;
            }
            File[] children = dir.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                String fullName = child.getName();
                // Only "*.config" files are candidates, and the hardcode config file is never
                // deleted even if it sits in this directory.
                if (!fullName.endsWith(".config") || TextUtils.equals(AguaFileBizHelper.getHardcodeConfigFileName(), fullName)) {
                    continue;
                }
                // The version is the text before the first dot. With chooseConfigVersion "42",
                // "42.config" is kept and "41.config" is deleted. If chooseConfigVersion is null,
                // every candidate differs and is deleted.
                String[] parts = fullName.split("\\.");
                String version = parts.length > 1 ? parts[0] : "";
                if (!TextUtils.equals(version, chooseConfigVersion)) {
                    child.delete();
                }
            }
        } catch (Throwable t) {
            // Failures are logged and reported rather than thrown, so an interrupted sweep can
            // leave some stale files behind.
            TraceUtil.errorAndMonitor("clearRemoteConfig", t);
            AssertUtil.fail(t);
        }
    }

    /**
     * 为资源类 namespace 的 item（含候选项）设置本地资源 path
     */
    private void applyResourcePaths(CacheData data, Map<String, String> paths) {
        if (data == null) {
            return;
        }

        if (CollectionUtil.isEmpty(data.items)) {
            return;
        }

        for (CacheNamespace cur : data.items.values()) {
            // Only resource-format namespaces carry local files; all others are left untouched.
            if (!AguaFormat.isResource(cur.getFormat())) {
                continue;
            }

            // The main item and every candidate's item each get their own path, since any of them
            // may be chosen later.
            List<CacheItem> itemList = new ArrayList<>();
            itemList.add(cur.getItem());
            if (!CollectionUtil.isEmpty(cur.getCandidates())) {
                for (CacheCandidate candidate : cur.getCandidates()) {
                    itemList.add(candidate.getItem());
                }
            }

            for (CacheItem item : itemList) {
                // The key is built from the namespace id and the CDN file name derived from the
                // item's sign. It must be built the same way as the keys in the map from
                // getResourcePathMap.
                String key = AguaFileBizHelper.getResourceKey(cur.getId(), AguaFileBizHelper.getCdnFilePathName(item.getSign()));
                String filePath = paths.get(key);
                // When no file matches the key, the path is set to null, which overwrites any
                // earlier value.
                item.setPath(filePath);
            }
        }
    }

    /**
     * Mutates data in place and returns the same reference, or null if given null. Type-1
     * namespaces are stripped first for configType 0. Each namespace then keeps its first matching
     * filtered entry, or is removed if none matches.
     */
    private RemoteData applyFilterStrategy(int configType, RemoteData data) {
        if (data != null && !CollectionUtil.isEmpty(data.items)) {
            removeTypeOneNamespaces(configType, data);

            Iterator<RemoteNamespace> itz = data.items.iterator();
            RemoteNamespace cur;

            while (itz.hasNext()) {
                cur = itz.next();
                if (cur == null) {
                    // Unlike removeTypeOneNamespaces, this pass removes null entries from the
                    // list.
                    itz.remove();
                    continue;
                }

                if (CollectionUtil.isEmpty(cur.filtered)) {
                    // A namespace without filtered entries is reported but kept as it is, because
                    // continue skips the removal below.
                    AssertUtil.fail("should not null");
                    continue;
                }

                boolean flag = false;
                Iterator<RemoteFiltered> itz2 = cur.filtered.iterator();
                RemoteFiltered filtered = null;
                while (itz2.hasNext()) {
                    filtered = itz2.next();

                    // Entries are tested in list order. For [A no match, B match, C match] only B
                    // remains in cur.filtered.
                    flag = filterStrategyManager.filter(filtered.filter);
                    if (!flag) {
                        continue;
                    }

                    // 命中后只保留该筛选项
                    cur.filtered.clear();
                    cur.filtered.add(filtered);
                    break;
                }

                //如果没有匹配策略，不做该namespace的赋值
                if (!flag) {
                    // Dropping the namespace lets a hardcode namespace with the same id, if its
                    // own filter matched, survive the merge in mergeToCacheData.
                    itz.remove();
                }
            }
        }

        return data;
    }

    /**
     * type is the namespace type to leave out of this copy. An empty result deletes the whole
     * directory instead of writing an empty file.
     */
    private void saveRemoteConfigByType(RemoteData data, int type, String dirPath, String filePath) {
        if (data == null) {
            return;
        }

        // persistRemoteData calls this twice with the same data, excluding a different type each
        // time, so removals must act on the clone() result and not on the caller's object.
        data = data.clone();
        if (data.items == null) {
            // Null items are handled like an empty list: the directory and its config files are
            // removed.
            FileUtils.delete(dirPath);
            return;
        }

        //移除指定 type 的 namespace 后再全量写入到本地磁盘
        Iterator<RemoteNamespace> namespaceIterator = data.items.iterator();
        while (namespaceIterator.hasNext()) {
            if (namespaceIterator.next().type == type) {
                namespaceIterator.remove();
            }
        }

        if (!data.items.isEmpty()) {
            FileUtils.mkdir(dirPath);
            // Eason serializes the pruned clone. getBytes() uses the platform default charset,
            // matching new String(bytes) used when reading it back.
            byte[] bytes = Eason.toString(data).getBytes();
            boolean rst = FileUtils.writeBytes(new File(filePath), bytes, 0, bytes.length, false);
            // A failed write is only logged; persistRemoteData still reports success.
            if (!rst) {
                TraceUtil.errorAndMonitor("filterLocalConfig", "write remote config to local fail");
            }
        } else {
            FileUtils.delete(dirPath);
        }
    }

    /**
     * 读取本地 hardcode config，不存在时从 assets 中加载
     *
     * @return hardcode解析的数据
     */
    private RemoteData readHardcodeConfig() {
        // The copy on disk is preferred. Without it, loadHardcodeFromAssets parses the bundled
        // JSON, extracts resources and writes that disk copy for next time.
        byte[] readBytes = FileUtils.readBytes(AguaFileBizHelper.getHardcodeConfigPath());

        RemoteData data;
        if (readBytes != null) {
            data = Eason.toObject(new String(readBytes), RemoteData.class);
        } else {
            data = loadHardcodeFromAssets();
        }

        // A parse failure or a missing asset ends in an empty RemoteData, so callers never receive
        // null.
        if (data == null) {
            TraceUtil.errorAndMonitor("getHardcodeConfig", "readBytes is null ,length:" + (readBytes == null ? "0" : readBytes.length)
                    + "content:" + (readBytes == null ? "" : new String(readBytes)));
            data = new RemoteData();
        }
        return data;
    }

    /**
     * 需要替换的资源类数据，需要替换为本地相对应的path
     *
     * @param updateType 更新类型
     * @return 资源path的map, value是资源的path
     */
    private Map<String, String> getResourcePathMap(int updateType) {
        // Maps resource keys to file paths. Later putAll calls overwrite earlier ones, so for the
        // same key a hardcode file wins over CDN path 1, and CDN path 1 wins over CDN path 0.
        Map<String, String> pathMap = new HashMap<>(AguaFileBizHelper.getResourcesPath(AguaFileBizHelper.getCdnPath(0)));

        // The second CDN directory is only consulted for config type 2.
        if (updateType == 2) {
            pathMap.putAll(AguaFileBizHelper.getResourcesPath(AguaFileBizHelper.getCdnPath(1)));
        }

        //获取 hardcode 目录中的资源
        pathMap.putAll(AguaFileBizHelper.getResourcesPath(AguaFileBizHelper.getHardcodePath()));
        return pathMap;
    }

    /**
     * Never returns null: when both inputs are null, an empty RemoteData is converted.
     */
    @NonNull
    private CacheData mergeToCacheData(RemoteData remote, RemoteData hardcode) {
        //合并 remote 与 hardcode，相同 namespace 以 remote 为准
        if (remote != null && hardcode != null) {
            if (CollectionUtil.isEmpty(remote.items)) {
                // With no remote namespaces, remote takes hardcode's items collection by
                // reference.
                remote.items = hardcode.items;
            } else {
                if (!CollectionUtil.isEmpty(hardcode.items)) {
                    // Hardcode is inserted first so remote overrides it. Hardcode {a, b} and
                    // remote {b', c} give {a, b', c}.
                    Map<String, RemoteNamespace> namespaceMap = new HashMap<>(100);
                    for (RemoteNamespace rn : hardcode.items) {
                        namespaceMap.put(rn.id, rn);
                    }
                    for (RemoteNamespace rn : remote.items) {
                        namespaceMap.put(rn.id, rn);
                    }

                    // The HashMap values view does not preserve the original namespace order.
                    remote.items = namespaceMap.values();
                }
            }
        } else if (remote == null) {
            if (hardcode != null) {
                remote = hardcode;
            } else {
                remote = new RemoteData();
            }
        }

        return AguaModelHelper.convertConfig(remote);
    }

    /**
     * 处理逻辑
     * 1.如果是全量更新，则无需和本地config聚合
     * 2.如果是增量更新，需要和本地config聚合 ，缺少的补充,如果相同namespace，直接覆盖
     */
    private RemoteData mergeRemoteData(RemoteData data, RemoteData localRemoteData) {
        // With nothing stored locally, the response is returned as is, even if it is null.
        if (localRemoteData == null || CollectionUtil.isEmpty(localRemoteData.items)) {
            return data;
        }

        if (data == null) {
            return localRemoteData;
        }

        //全量更新
        if (data.updateType == AguaUpdateType.FULL.updateType) {
            return data;
        }

        //增量更新
        Map<String, RemoteNamespace> namespaceMap = new HashMap<>(100);

        //本地的数据
        if (!CollectionUtil.isEmpty(localRemoteData.items)) {
            for (RemoteNamespace ns : localRemoteData.items) {
                namespaceMap.put(ns.id, ns);
            }
        }

        //需要删除的数据，删除本地的
        if (!CollectionUtil.isEmpty(data.deleteNamespace)) {
            for (String namespaceId : data.deleteNamespace) {
                namespaceMap.remove(namespaceId);
            }
        }

        //下发的数据覆盖本地的
        if (!CollectionUtil.isEmpty(data.items)) {
            for (RemoteNamespace ns : data.items) {
                namespaceMap.put(ns.id, ns);
            }
        }

        // items is replaced on the weakClone() result, not on the response object itself.
        data = data.weakClone();
        data.items = new ArrayList<>(namespaceMap.values());

        return data;
    }

    /**
     * Never returns null, because readRemoteConfigFile always returns an object. The common file
     * is chosen by the current valid version of config type 0.
     */
    @NonNull
    private RemoteData readLocalRemoteConfig(int updateType) {
        String validVersion = AguaFileCacheManager.getInstance()
                .chooseConfigType(0)
                .getCurrentValidVersion();

        RemoteData remote;
        // For type 2, the common and user files are merged; each is located by its own config
        // type's valid version.
        if (updateType == 2) {
            //找到公版config
            RemoteData remoteSystem = readRemoteConfigFile(AguaFileBizHelper.getCommonRemoteConfigFile(validVersion));

            //找到私版config
            RemoteData remoteUser = readRemoteConfigFile(AguaFileBizHelper.getUserRemoteConfigFile(
                    AguaFileCacheManager.getInstance()
                            .chooseConfigType(2)
                            .getCurrentValidVersion()));

            //版本较新的一份放在 remoteSystem
            long userVersion = StringUtil.parseLong(remoteUser.version);
            // parseLong drives the comparison. On equal versions, for example both "5", the user
            // copy counts as newer and is swapped into remoteSystem.
            long systemVersion = StringUtil.parseLong(remoteSystem.version);
            if (userVersion >= systemVersion) {
                RemoteData temp = remoteSystem;
                remoteSystem = remoteUser;
                remoteUser = temp;
            }

            //合并删除的namespace
            Set<String> deleteNameSpace = new HashSet<>();
            if (remoteSystem.deleteNamespace != null) {
                deleteNameSpace.addAll(remoteSystem.deleteNamespace);
            }
            if (remoteUser.deleteNamespace != null) {
                deleteNameSpace.addAll(remoteUser.deleteNamespace);
            }
            remoteSystem.deleteNamespace = new ArrayList<>(deleteNameSpace);

            Map<String, RemoteNamespace> namespaceMap = new HashMap<>(100);

            //先加入较旧的一份
            if (remoteUser.items != null) {
                for (RemoteNamespace item : remoteUser.items) {
                    namespaceMap.put(item.id, item);
                }
            }

            //较新的一份覆盖
            if (remoteSystem.items != null) {
                for (RemoteNamespace item : remoteSystem.items) {
                    namespaceMap.put(item.id, item);
                }
            }

            //把待删除的删除
            if (remoteSystem.deleteNamespace != null) {
                for (String key : remoteSystem.deleteNamespace) {
                    namespaceMap.remove(key);
                }
            }
            //合并后
            Collection<RemoteNamespace> items = namespaceMap.values();
            // An empty merge yields a fresh empty list rather than an empty map view.
            remoteSystem.items = CollectionUtil.isEmpty(items) ? new ArrayList<>() : items;
            remote = remoteSystem;
        } else {
            remote = readRemoteConfigFile(AguaFileBizHelper.getCommonRemoteConfigFile(validVersion));
        }
        return remote;
    }

    @NonNull
    private RemoteData readRemoteConfigFile(String filePath) {
        // A missing file yields an empty RemoteData instead of an error.
        byte[] readBytes = FileUtils.readBytes(filePath);
        RemoteData result = readBytes == null ? new RemoteData() : Eason.toObject(new String(readBytes), RemoteData.class);
        if (result == null) {
            // Reached only when bytes were read but Eason returned null, so readBytes is not null
            // here.
            TraceUtil.errorAndMonitor("readLocalConfigFromPath", "result is null, path:" + filePath + " byte_length:" + readBytes.length + " content:" + new String(readBytes));

            result = new RemoteData();
        }
        return result;
    }

    private void saveHardcodeConfig(RemoteData data) {
        if (data == null) {
            TraceUtil.error("saveHardcodeConfig", "data is null");
            return;
        }
        AguaModelHelper.checkThreadOnIo();
        // Overwrites the hardcode config file (append is false) with the parsed asset data; a
        // failure is only logged.
        byte[] dataBytes = Eason.toString(data).getBytes();
        boolean rst = FileUtils.writeBytes(new File(AguaFileBizHelper.getHardcodeConfigPath()), dataBytes, 0, dataBytes.length, false);
        if (!rst) {
            TraceUtil.errorAndMonitor("saveHardcodeConfig", "wirte hardcode config to local fail! "
                    + "origin data:" + GsonUtil.toJson(data)
                    + " bytes length:" + dataBytes.length);
        }
    }

    /**
     * Always returns true, whether or not the file writes succeeded, and does nothing for null
     * data.
     */
    private boolean persistRemoteData(int updateType, RemoteData data) {
        AguaModelHelper.checkThreadOnIo();
        /**
         * 1.公版 config 去掉 type 为 1 的 namespace 后写入。
         * 2.updateType 为 2 时，私版 config 去掉 type 为 0 的 namespace 后写入
         */
        if (data != null) {
            // For type 2, two copies are written, both named by data.version: the common one
            // without type-1 namespaces and the user one without type-0 namespaces.
            if (updateType == 2) {
                //公版
                saveRemoteConfigByType(data, 1,
                        AguaTokenHolder.IdentityToken.COMMON.basePath(),
                        AguaFileBizHelper.getCommonRemoteConfigFile(data.version));

                //私版
                saveRemoteConfigByType(data, 0,
                        AguaTokenHolder.IdentityToken.USER.basePath(),
                        AguaFileBizHelper.getUserRemoteConfigFile(data.version));
            } else {
                saveRemoteConfigByType(data, 1,
                        AguaTokenHolder.IdentityToken.COMMON.basePath(),
                        AguaFileBizHelper.getCommonRemoteConfigFile(data.version));
            }
        }
        return true;
    }

    /**
     * 处理远程拉取的数据，两个流程，一个更新本地数据，一个拼接最终数据
     */
    AguaDataTransfer processRemoteResponse(RemoteResponse response) {
        AguaModelHelper.checkThreadOnIo();
        if (response != null && response.remoteData != null) {
            // configType from the response selects both which stored version is compared and which
            // directories are read and written.
            int updateType = response.configType;

            //老版本
            String version = AguaFileCacheManager.getInstance()
                    //取出当前版本
                    .chooseConfigType(response.configType)
                    .getCurrentValidVersion();

            //新版本
            String newVersion = response.remoteData.version;
            // Any version difference counts as an update, including a response older than the
            // stored version.
            boolean isUpdate = !TextUtils.equals(version, newVersion);
            long publishTime = response.remoteData.publishTime;

            /**
             *  1.全量更新config直接覆盖
             *  2.增量更新config需要merge
             */
            RemoteData localRemoteData =
                    response.remoteData.updateType == AguaUpdateType.FULL.updateType ? null :
                            readLocalRemoteConfig(updateType);

            RemoteData data = response.remoteData;
            long newVersionL = StringUtil.parseLong(newVersion);
            long currVersionL = StringUtil.parseLong(version);
            // Merging happens only when the response is not older. With stored "10" and
            // incremental response "9", the stored data read from disk replaces the response; a
            // full older response is still used as sent.
            if (newVersionL >= currVersionL) {
                localRemoteData = mergeRemoteData(response.remoteData, localRemoteData);
            }
            if (localRemoteData != null) {
                data = localRemoteData;
            }

            //写入本地文件
            boolean isPersistSuccess = persistRemoteData(updateType, data);

            //根据当前用户的配置，过滤出最终 ConfigData
            data = applyFilterStrategy(updateType, data);

            //获取过滤后的 hardcode 配置
            RemoteData hardcodeData = applyFilterStrategy(updateType, readHardcodeConfig());

            //将 data and hardcode 转化成合适的 CacheData
            CacheData config = mergeToCacheData(data, hardcodeData);

            //获取用以更换资源 CacheData 所需要的 path
            Map<String, String> pathMap = getResourcePathMap(updateType);

            //真正为 CacheData 中资源类的 item 添加 path
            applyResourcePaths(config, pathMap);

            AguaDataTransfer transfer = new AguaDataTransfer();
            // updateType reports full or incremental from the response body, while configType is
            // the response's config type used above.
            transfer.updateType = response.remoteData.updateType;
            transfer.configType = updateType;
            transfer.cacheData = config;
            // data is never null here, because response.remoteData was checked above and filtering
            // returns the same reference.
            transfer.deleteNamespace = data.deleteNamespace;
            transfer.isUpdated = isUpdate;
            transfer.publishTime = publishTime;
            transfer.setSuccess(isPersistSuccess);
            return transfer;
        }
        return AguaDataTransfer.fail();
    }

    /**
     * For a logged-in user, the user value wins unless it is empty or the user prefs are missing;
     * then the common value is used. Returns "" when nothing is found.
     */
    String getConfigString(String key) {
        //公版sp
        AguaSharedPreferences.SharedPreferencesProxy commonSp = AguaTokenHolder.IdentityToken.COMMON.configSharePreferencesProxy();

        //登录用户优先取私版sp
        if (AguaTokenHolder.getInstance().isLogin()) {
            AguaSharedPreferences.SharedPreferencesProxy userSp = AguaTokenHolder.IdentityToken.USER.configSharePreferencesProxy();
            String userData = userSp != null ? userSp.getString(key, "") : "";

            //用户数据优先
            return (TextUtils.isEmpty(userData) && commonSp != null) ?
                    commonSp.getString(key, "") :
                    userData;
        } else {
            return commonSp != null ? commonSp.getString(key, "") : "";
        }
    }

    /**
     * 从本地读取数据
     */
    CacheData readLocalConfig(int configType) {
        AguaModelHelper.checkThreadOnIo();

        //过滤远程
        RemoteData data = readLocalRemoteConfig(configType);
        data = applyFilterStrategy(configType, data);
        // data cannot be null here, because readLocalRemoteConfig never returns null and filtering
        // returns the same reference.
        TraceUtil.detail("readLocalFinalConfig", "read local remote config finish,namespace size:" + (data.items == null ? "0" : data.items.size()));

        //过滤 hardcode
        RemoteData hardcode = readHardcodeConfig();
        hardcode = applyFilterStrategy(configType, hardcode);
        TraceUtil.detail("readLocalFinalConfig", "read local hardcode config finish,namespace size:" + (hardcode.items == null ? "0" : hardcode.items.size()));

        CacheData config = mergeToCacheData(data, hardcode);
        //获取 path
        Map<String, String> pathMap = getResourcePathMap(configType);

        //应用 path
        applyResourcePaths(config, pathMap);
        TraceUtil.detail("readLocalFinalConfig", "merge local config finish,namespace size:" + (config.items == null ? "0" : config.items.size()));
        return config;
    }

    /**
     * 从 assets 中解析 hardcode config 并解压 hardcode 资源
     */
    @Nullable
    RemoteData loadHardcodeFromAssets() {
        AguaModelHelper.checkThreadOnIo();

        //解析出 data
        RemoteData data = null;
        String json = "";
        try {
            if (!FileUtils.isAssertFileExist("hardcode_config.json")) {
                AguaModelHelper.markNeedExtractHardcode(false);
                return null;
            }

            json = FileUtils.readAssetString("hardcode_config.json");
            if (TextUtils.isEmpty(json)) {
                AguaModelHelper.markNeedExtractHardcode(false);
                return null;
            }
        } catch (Throwable t) {
            TraceUtil.errorAndMonitor("updateHardcode-1", t);
            AssertUtil.fail(t);
            return null;
        }

        try {
            // A parse exception does not stop the method: extraction still runs and an empty
            // RemoteData is saved and returned.
            data = Eason.toObject(json, RemoteData.class);
        } catch (Exception e) {
            TraceUtil.errorAndMonitor("updateHardcode-2", "hardcode data parse exception，json:" + json, e);
            data = new RemoteData();
            AssertUtil.fail(e);
        }

        if (data == null) {
            TraceUtil.errorAndMonitor("updateHardcode-3", "hardcode data is null，json:" + json);
            AssertUtil.fail("hardcode data is null");
            data = new RemoteData();
        }

        //解压资源
        boolean decompressSuccess = false;
        InputStream in = null;
        // Decompression, replacement and saveHardcodeConfig share one try block. If decompression
        // or copying throws, the JSON is not saved and the temp directory is not removed.
        try {
            //先解压到临时目录，再拷贝到 hardcode 目录
            String tmpHardCodePath = AguaFileBizHelper.getHardcodeTempPath();
            FileUtils.mkdir(tmpHardCodePath);
            in = AguaEnv.getInstance().getContext().getAssets().open("hardcode_resources.zip");
            ICompressAdapter adapter = ServiceManager.getService(ICompressAdapter.class);
            // Resources are unpacked into a temporary directory first. The hardcode directory is
            // only deleted and replaced after unpacking has succeeded.
            decompressSuccess = adapter.decompress(in, tmpHardCodePath);

            //删除旧数据
            if (decompressSuccess) {
                // The old hardcode directory is removed only after the new files are fully
                // unpacked, so a failed unpack leaves the previous resources in place.
                FileUtils.delete(AguaFileBizHelper.getHardcodePath());
                FileUtils.copyDirectory(new File(AguaFileBizHelper.getHardcodeTempPath()),
                        new File(AguaFileBizHelper.getHardcodePath()));
            }
            // The temp directory is removed whether or not decompression succeeded.
            FileUtils.delete(tmpHardCodePath);

            //保存 json 文件到 hard code 目录下
            saveHardcodeConfig(data);
        } catch (Throwable e) {
            TraceUtil.errorAndMonitor("updateHardcode-4", e);
            AssertUtil.fail(e);
        } finally {
            // The asset stream is closed on every path, including when open or decompress throws.
            IOUtil.safeClose(in);
        }

        if (decompressSuccess) {
            //仅当解压成功后，才标记无需再解压
            AguaModelHelper.markNeedExtractHardcode(false);
        }
        TraceUtil.detail("updateHardcode", "read hardcode finish,namespace size:" + (data.items == null ? "0" : data.items.size()));


        return data;
    }

    /**
     * Records the valid version, then deletes config files of other versions. Both directories are
     * swept with the same version because persistRemoteData names the common and user files by the
     * same data.version.
     */
    void updateValidVersion(int configType, String currentVersion) {
        AguaModelHelper.checkThreadOnIo();

        AguaFileCacheManager.getInstance()
                .chooseConfigType(configType)
                .setCurrentValidVersion(currentVersion);

        //公版清除
        clearOtherRemoteConfigs(AguaTokenHolder.IdentityToken.COMMON.basePath(), currentVersion);

        if (configType == 2) {
            //私版清除
            clearOtherRemoteConfigs(AguaTokenHolder.IdentityToken.USER.basePath(), currentVersion);
        }
    }

    /**
     * 删除用户数据
     */
    public void removeUserData() {
        // Only the user config prefs are cleared; files on disk are not touched.
        AguaFileCacheManager.getInstance().clearUserConfigSp();
    }

    /**
     * Clears both prefs stores of the USER and COMMON identities. apply() commits asynchronously,
     * and config files on disk are left alone.
     */
    public void reset() {
        AguaTokenHolder.IdentityToken t = AguaTokenHolder.IdentityToken.USER;
        AguaSharedPreferences.SharedPreferencesProxy up = t.sharePreferencesProxy();
        AguaSharedPreferences.SharedPreferencesProxy ucp = t.configSharePreferencesProxy();
        if (up != null) {
            up.edit().clear().apply();
        }

        if (ucp != null) {
            ucp.edit().clear().apply();
        }


        t = AguaTokenHolder.IdentityToken.COMMON;
        AguaSharedPreferences.SharedPreferencesProxy cp = t.sharePreferencesProxy();
        AguaSharedPreferences.SharedPreferencesProxy ccp = t.configSharePreferencesProxy();
        if (cp != null) {
            cp.edit().clear().apply();
        }

        if (ccp != null) {
            ccp.edit().clear().apply();
        }

    }

    /**
     * Config prefs are cleared first, so namespaces missing from config disappear. For a null
     * config, or null items, the prefs are left empty.
     */
    @SuppressLint("ApplySharedPref")
    void updateConfigSharedPrefs(@NonNull CacheData config) {
        AguaFileCacheManager.getInstance().clearConfigSp();

        if (config == null) {
            return;
        }

        Map<String, CacheNamespace> items = config.items;
        if (items == null) {
            return;
        }

        //按 namespace 的类型保存 config 到对应的 sp
        for (Map.Entry<String, CacheNamespace> cur : items.entrySet()) {
            String key = cur.getKey();
            CacheNamespace cacheNamespace = cur.getValue();
            CacheNamespace rn = items.get(key);
            // getCandidate picks the AguaInfo for the namespace, and only non-empty data is
            // stored. The target prefs come from the namespace type through valueOfDataType.
            AguaInfo info = AguaModelHelper.getCandidate(rn);
            if (!TextUtils.isEmpty(info.getData())) {
                AguaFileCacheManager.getInstance()
                        .chooseToken(AguaTokenHolder.IdentityToken.valueOfDataType(cacheNamespace.getType()))
                        .updateSp(cur.getKey(), info.getData());
            }
        }
    }
}
