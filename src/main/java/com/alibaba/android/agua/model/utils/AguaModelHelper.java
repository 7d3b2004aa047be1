/*
 * Turns a remote config payload into the in-memory cache and answers questions about that cache,
 * using the server time from IEnvironmentGetter for its time checks. convertConfig keeps one
 * filter rule per namespace and drops candidates already past their end. getCandidate then picks
 * the first candidate active now, or falls back to the default item, and returns a path instead of
 * data for resource formats. getReadyNamespace holds back resource namespaces until their files
 * have paths. The extract-flag pair stores and reads whether built-in config must be unpacked.
 */
package com.alibaba.android.agua.model.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.adapter.IEnvironmentGetter;
import com.alibaba.android.agua.export.base.adapter.IInstallInfo;
import com.alibaba.android.agua.model.bean.AguaFormat;
import com.alibaba.android.agua.model.bean.cache.CacheCandidate;
import com.alibaba.android.agua.model.bean.cache.CacheData;
import com.alibaba.android.agua.model.bean.cache.CacheItem;
import com.alibaba.android.agua.model.bean.cache.CacheNamespace;
import com.alibaba.android.agua.model.bean.remote.RemoteCandidate;
import com.alibaba.android.agua.model.bean.remote.RemoteData;
import com.alibaba.android.agua.model.bean.remote.RemoteFiltered;
import com.alibaba.android.agua.model.bean.remote.RemoteNamespace;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.util.AguaSharedPreferences;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 格式化工具类
 */
public class AguaModelHelper {

    /**
     * 检查当前是否是在IO线程上（仅在Debug模式下）
     * 不在IO线程上会断言失败
     */
    public static void checkThreadOnIo() {
        // Outside debug mode, the check is skipped entirely.
        if (!AguaEnv.getInstance().getAguaConfig().isDebug()) {
            return;
        }

        // The test is only a thread-name match, so any thread named IO-Scheduler passes.
        AssertUtil.mustOk(TextUtils.equals(Thread.currentThread().getName(), "IO-Scheduler"),
                "Error thread! Current thread is: " + Thread.currentThread().getName());
    }

    /**
     * 从远程数据转换成内存缓存
     *
     * @param remoteData 远程数据
     * @return 内存数据
     */
    public static CacheData convertConfig(@NonNull RemoteData remoteData) {
        CacheData cacheData = new CacheData();
        // Only transfer, interval, updateType and version are carried over; publishTime and
        // deleteNamespace are not.
        cacheData.transfer = remoteData.transfer;
        cacheData.interval = remoteData.interval;
        cacheData.updateType = remoteData.updateType;
        cacheData.version = remoteData.version;

        if (CollectionUtil.isEmpty(remoteData.items)) {
            return cacheData;
        }

        for (RemoteNamespace remoteNamespace : remoteData.items) {
            // Only the first filter rule is used, and any further entries are ignored. A namespace
            // with no rules triggers AssertUtil.fail and is left out of the cache.
            RemoteFiltered filtered = CollectionUtil.isEmpty(remoteNamespace.filtered)
                    ? null : remoteNamespace.filtered.get(0);

            if (filtered == null) {
                AssertUtil.fail("No suitable remote filter");
                continue;
            }

            // 过滤候选项
            List<CacheCandidate> candidateList = new ArrayList<>();
            if (!CollectionUtil.isEmpty(filtered.candidates)) {
                for (RemoteCandidate candidate : filtered.candidates) {
                    // Server time is read again for each candidate. A candidate whose end equals
                    // now is kept here, even though getCandidate and getReadyNamespace treat end
                    // <= now as over.
                    long endTime = StringUtil.parseLong(candidate.endTime);
                    if (endTime < currentServerTimeMillis()) {
                        // 说明当前候选方案已经过期
                        continue;
                    }

                    // The cached item starts with an empty path; getReadyNamespace checks that
                    // path for resource namespaces.
                    CacheCandidate cacheCandidate = new CacheCandidate(
                            new CacheItem(candidate.data, candidate.sign, ""),
                            StringUtil.parseLong(candidate.startTime),
                            StringUtil.parseLong(candidate.endTime)
                    );
                    candidateList.add(cacheCandidate);
                }
            }

            CacheNamespace cacheNamespace = new CacheNamespace(
                    remoteNamespace.id,
                    remoteNamespace.format,
                    remoteNamespace.group,
                    remoteNamespace.type,
                    new CacheItem(filtered.data, filtered.sign, ""),
                    candidateList);

            // Keyed by namespace id, so a later namespace with the same id replaces an earlier
            // one.
            cacheData.items.put(cacheNamespace.getId(), cacheNamespace);
        }

        return cacheData;
    }

    /**
     * 站在Client端内存缓存中获取最终可用的Candidate
     *
     * @param namespace 命名空间信息
     * @return 返回最终可用的信息
     */
    @NonNull
    public static AguaInfo getCandidate(CacheNamespace namespace) {
        if (namespace == null) {
            // A missing namespace yields AguaInfo.EMPTY rather than null, which keeps the NonNull
            // contract.
            return AguaInfo.EMPTY;
        }

        // 取候选项中第一个当前生效的项，没有则使用默认项
        CacheItem item = namespace.getItem();
        if (!CollectionUtil.isEmpty(namespace.getCandidates())) {
            for (CacheCandidate candidate : namespace.getCandidates()) {
                // Candidates are taken in list order, and the first active one wins. For example,
                // with A(start 100, end 200) and B(50, 300), now=150 picks A, and now=200 picks B
                // because A needs end > now. If none is active, the default item from
                // namespace.getItem stays.
                if (candidate == null || !isCandidateEffective(candidate)) {
                    continue;
                }

                item = candidate.getItem();
                break;
            }
        }

        String format = namespace.getFormat();
        // Resource formats hand out the local file path; every other format hands out the content
        // string.
        String data = AguaFormat.isResource(format) ? item.getPath() : item.getData();
        AguaInfo info = new AguaInfo(AguaFormat.getFormat(format), data, namespace.getId(), namespace.getGroup(), item.getSign());

        return info;
    }

    /**
     * （某一个版本的内存配置数据）
     *
     * @param namespaceMap 内存配置数据
     * @return 返回准备好可以加入到产线的Namespace
     */
    public static Map<String, CacheNamespace> getReadyNamespace(Map<String, CacheNamespace> namespaceMap) {
        Map<String, CacheNamespace> resultMap = new HashMap<>();
        if (CollectionUtil.isEmpty(namespaceMap)) {
            return resultMap;
        }

        Set<Map.Entry<String, CacheNamespace>> entrySet = namespaceMap.entrySet();
        for (Map.Entry<String, CacheNamespace> entry : entrySet) {
            CacheNamespace namespace = entry.getValue();
            String namespaceId = entry.getKey();

            // Non-resource namespaces need no download and always pass through.
            if (!AguaFormat.isResource(namespace.getFormat())) {
                // 只有资源包类型需要做特别处理（下载）
                resultMap.put(namespaceId, namespace);
                continue;
            }

            // 是否可加入产线
            boolean isReady;

            // A resource namespace is ready only when its default item has a path and every
            // candidate not yet ended (end > now) also has one. Ended candidates are ignored, so a
            // missing file for an expired candidate does not block.
            isReady = !TextUtils.isEmpty(namespace.getItem().getPath());
            if (isReady) {
                // 未过期的Candidate都必须已有下载好的文件
                long currentTime = currentServerTimeMillis();
                for (CacheCandidate candidate : namespace.getCandidates()) {
                    if (candidate.getEndTime() <= currentTime) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(candidate.getItem().getPath())) {
                        continue;
                    }

                    isReady = false;
                    break;
                }
            }

            if (isReady) {
                // The result is a new map, but the namespace objects in it are the same instances
                // as in the input.
                resultMap.put(namespaceId, namespace);
            }
        }

        return resultMap;
    }

    /**
     * 标记是否需要解压内置配置
     *
     * @param markHasExtracted 标记打开或者关闭
     */
    public static void markNeedExtractHardcode(boolean markHasExtracted) {
        // True means extraction is needed the next time isNeedExtractHardcode runs.
        AguaSharedPreferences.globalInstance().setBoolean(
                AguaFileBizHelper.SP_KEY_NEED_EXTRACT_HARDCODE, markHasExtracted);
    }

    /**
     * 是否需要解压内置配置，以下情况需要：
     * 1、已标记需要解压（默认需要）
     * 2、初次安装
     * 3、覆盖安装
     *
     * @return 标识是否需要解压
     */
    public static boolean isNeedExtractHardcode() {
        // An absent key counts as true. Because || short-circuits, the IInstallInfo service is
        // consulted only when the stored flag is false, and then for a new install or a replace
        // install.
        return AguaSharedPreferences.globalInstance().getBoolean(
                AguaFileBizHelper.SP_KEY_NEED_EXTRACT_HARDCODE, true
        ) || ServiceManager.getService(IInstallInfo.class).isNewInstall()
                || ServiceManager.getService(IInstallInfo.class).isReplaceInstall();
    }

    /**
     * 判断当前候选项是否有效，即服务器时间是否位于候选项的开始和结束时间之间
     *
     * @param candidate 候选项
     * @return true，有效；false，无效
     */
    private static boolean isCandidateEffective(CacheCandidate candidate) {
        // Both bounds are strict, so a candidate is inactive at exactly its start or end
        // millisecond. Each bound reads server time separately.
        return candidate.getEndTime() > currentServerTimeMillis()
                && candidate.getStartTime() < currentServerTimeMillis();
    }

    /**
     * @return 当前服务器时间戳
     */
    public static long currentServerTimeMillis() {
        // Delegates to the IEnvironmentGetter service, which must be registered with
        // ServiceManager.
        return ServiceManager.getService(IEnvironmentGetter.class).getCurrentTimeStamp();
    }
}
