/*
 * Keeps a single in-memory catalogue of emotion packages, held as a list and a map keyed by
 * package id, and keeps their unpacked directories on disk up to date. A parse-and-download call
 * compares the incoming list with the current catalogue, replaces the catalogue, and starts a
 * download for each package that is missing locally. Download callbacks then hand each unpacked
 * directory to the resource processor, which binds an item map onto the package. Path and item
 * lookups read only that bound data, so they return empty results until a package has been parsed,
 * downloaded and processed. A pending-id set stops the same package from being requested twice
 * while it is in flight, and a clear-cache broadcast resets everything.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.FileUtil;
import com.alibaba.android.uc.business.liveroom.effect.download.EmotionDownloadManager;
import com.alibaba.android.uc.business.liveroom.effect.download.expiration.ExpirationFileManager;
import com.alibaba.android.uc.business.liveroom.effect.download.listener.DownloadListener;
import com.alibaba.android.uc.business.liveroom.effect.download.model.DownloadResource;
import com.alibaba.android.uc.business.liveroom.effect.dynamic.DynamicEmotionManager;
import com.alibaba.android.uc.business.liveroom.effect.emotion.listener.IEmotionResourceProcessor;
import com.alibaba.android.uc.business.liveroom.effect.emotion.parser.DefaultEmotionResourceProcessor;
import com.alibaba.android.uc.business.liveroom.effect.emotion.parser.TransferDownloadResource;
import com.alibaba.android.uc.utils.AguaUtils;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourcePackage;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.IEventObserver;
import com.calteno.open.service.hub.notify.NotifyData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 表情工具类
 *
 */
public class EmotionManager {
    public static final String TAG = "EmotionManager";
    private static volatile EmotionManager instance;

    /**
     * Also passed to getRootDir whenever a directory is resolved, so downloads, checks and expiry
     * scans all use the same root.
     */
    private static final int THREADS = 1;

    private EmotionDownloadManager downloadManager;

    /**
     * Replaced as a whole on each update rather than edited in place. Readers that took the old
     * reference keep a consistent snapshot.
     */
    private CopyOnWriteArrayList<EmotionResource> emotionResources;
    /**
     * Keyed by packageId. Resources with a null packageId appear in the list but never in this
     * map.
     */
    private ConcurrentHashMap<String, EmotionResource> emotionResourceMap;

    /**
     * 正在下载的表情包ID，防止重复下载请求
     */
    private Set<String> pendingPackageIds = Collections.synchronizedSet(new HashSet<String>());

    // 表情包资源处理器
    private IEmotionResourceProcessor resourceProcessor = new DefaultEmotionResourceProcessor();

    private EmotionManager() {
        downloadManager = new EmotionDownloadManager(THREADS);
        registerCleanCache();
    }

    public void registerCleanCache() {
        ServiceHub.getNotifyService()
            .registerObserver(new IEventObserver() {
                @Override
                public void onEvent(NotifyData notifyData) {
                    // Only the broadcast matching both this service and this method triggers a
                    // reset. The empty id means "everything" for both this manager and the dynamic
                    // emotion manager.
                    if (notifyData.getService().equals("internal.broadcast")
                        && notifyData.getMethod().equals("onClearEmotionCacheClean")) {
                        EmotionManager.getInstance().clearDynamicEffectResources("");
                        DynamicEmotionManager.getInstance().clearDynamicEffectResources("");
                    }
                }
            });
    }

    /**
     * 在后台删除目录
     *
     * @param dir 目录
     */
    private void deleteDirInBackground(final File dir) {
        // Deletion runs on a worker thread. A missing path or a plain file is ignored here.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    FileUtil.deleteFile(dir.getAbsolutePath());
                }
            });
        }
    }

    /**
     * 下载表情资源，失败有回调才重试
     *
     * @param resources    表情资源实体
     * @param retryTimes   重试次数
     * @param autoDownload 是否自动下载
     */
    private void downloadWithRetry(final List<EmotionResource> resources, final int retryTimes,
                                   final boolean autoDownload) {
        // A batch that converts to nothing, such as the null list the retry path can pass, ends
        // the retry chain.
        List<DownloadResource> list = TransferDownloadResource.parseDownloadResources(resources);
        if (CollectionUtil.isEmpty(list)) {
            return;
        }

        // 没有网络时不下载，并从等待列表中移除
        if (!NetworkUtil.isNetworkConnected()) {
            // Pending ids are released so that a later parse call can request these packages again
            // once the network is back.
            removeFromPending(resources);
            return;
        }

        downloadManager.downloadEmotion(list, autoDownload, new DownloadListener() {
            @Override
            public void onFail(int errorCode, String errorMsg, List<String> failedId) {
                // The whole batch is processed even on failure, so packages that did unpack still
                // get bound. Only the ids reported as failed are retried, with one fewer attempt
                // left: retryTimes 2 allows up to three attempts.
                processResources(resources);
                if (retryTimes > 0) {
                    List<EmotionResource> list = findResourcesByPackageIds(failedId);
                    downloadWithRetry(list, retryTimes - 1, autoDownload);
                }
            }

            @Override
            public void onSuccess() {
                processResources(resources);
            }
        });
    }

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully built instance.
     */
    public static EmotionManager getInstance() {
        if (instance == null) {
            synchronized (EmotionManager.class) {
                if (instance == null) {
                    instance = new EmotionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据资源ID查找资源实体
     *
     * @param ids 资源包ID
     * @return 资源实体列表
     */
    private List<EmotionResource> findResourcesByPackageIds(List<String> ids) {
        // Returns null, not an empty list, when no ids are given.
        if (CollectionUtil.isEmpty(ids)) {
            return null;
        }

        List<EmotionResource> list = new ArrayList<>();
        for (String id : ids) {
            // This scans the current catalogue, so a package removed by a clear before the retry
            // is not downloaded again.
            for (EmotionResource res : emotionResources) {
                if (res.packageId != null && res.packageId.equals(id)) {
                    list.add(res);
                }
            }
        }

        return list;
    }

    /**
     * 过滤需要下载的表情包资源
     *
     * @param curResources 资源实体列表(当前)
     * @param newResources 资源实体列表(新拉取)
     * @return 过滤后的资源
     */
    private List<EmotionResource> filterResourcesToDownload(List<EmotionResource> curResources,
                                                            List<EmotionResource> newResources) {
        List<EmotionResource> resourcesToDownload = new ArrayList<>();

        // With no catalogue yet, every incoming package is downloaded, and the caller's own list
        // is returned.
        if (curResources == null || curResources.isEmpty()) {
            resourcesToDownload = newResources;
            return resourcesToDownload;
        }

        Set<String> existingPackageIds = new HashSet<>();
        for (EmotionResource existingResource : curResources) {
            if (existingResource != null && existingResource.packageId != null) {
                existingPackageIds.add(existingResource.packageId);
            }
        }

        // Ids not seen before are always downloaded. Known ids fall through to a disk check, so a
        // package whose directory was deleted is fetched again.
        for (EmotionResource newResource : newResources) {
            if (newResource != null && newResource.packageId != null
                && !existingPackageIds.contains(newResource.packageId)) {
                resourcesToDownload.add(newResource);
                continue;
            }
            File emotionPath = new File(EmotionDownloadManager.getRootDir(THREADS),
                EmotionDownloadManager.getEmotionDir(newResource));
            // 文件是否不存在
            boolean fileNotExists = !emotionPath.exists() || !emotionPath.isDirectory();
            if (fileNotExists) {
                resourcesToDownload.add(newResource);
            }
            if (emotionPath.length() == 0) {
                resourcesToDownload.add(newResource);
            }
        }

        return resourcesToDownload;
    }

    /**
     * 绑定表情包资源到 emotions
     *
     * @param resource 表情资源
     * @param emotions 表情资源包
     */
    private void bindEmotionPackage(EmotionResource resource, EmotionResourcePackage emotions) {
        // The package is attached even when its item list is empty. In that case emotionMap is
        // left as it was.
        resource.emotions = emotions;
        List<EmotionResourceItem> list = emotions.emotions;
        if (CollectionUtil.isEmpty(list)) {
            return;
        }

        Map<String, EmotionResourceItem> emotionMap = new HashMap<>();
        for (EmotionResourceItem item : list) {
            if (item == null) {
                continue;
            }
            // Each item is tagged with its package id. When two items share an emotionId, the
            // later one replaces the earlier one in the map.
            item.pkgId = emotions.emotionPackageId;
            emotionMap.put(item.emotionId, item);
        }
        emotions.emotionMap = emotionMap;
    }

    /**
     * 处理表情包资源 {@link #resourceProcessor}
     *
     * @param resources 表情包资源实体列表
     */
    private void processResources(List<EmotionResource> resources) {
        if (resources == null || resources.isEmpty()) {
            return;
        }

        // Pending ids are released first, so any package in this batch can be requested again
        // after this pass, whether it was bound or skipped.
        removeFromPending(resources);

        for (final EmotionResource resource : resources) {
            // 每个表情都需要检查一遍文件是否存在
            // 文件存在检查
            File emotionPath = new File(EmotionDownloadManager.getRootDir(THREADS),
                EmotionDownloadManager.getEmotionDir(resource));
            // Three outcomes: a directory is processed; a missing path is skipped; a plain file at
            // that path is deleted and skipped.
            if (emotionPath.exists() && emotionPath.isDirectory()) {
                // 文件存在，符合预期
            } else if (!emotionPath.exists()) {
                // 文件不存在，跳过
                continue;
            } else if (!emotionPath.isDirectory()) {
                // 文件存在但不是目录，删除后跳过
                emotionPath.delete();
                continue;
            }

            // 记录文件访问
            if (AguaUtils.enableExpirationCleanStrategy()) {
                // Touching the directory here keeps packages in use from being treated as expired
                // by the expiry scan.
                ExpirationFileManager.getInstance().recordFileAccess(emotionPath);
            }

            final File emotionDir = emotionPath;
            // A successful parse binds the package into the catalogue entry. A failed parse can
            // delete the directory, which makes the next filter pass download the package again.
            resourceProcessor.processResource(resource, emotionPath, new IEmotionResourceProcessor.ResourceProcessCallback() {
                @Override
                public void onSuccess(EmotionResource resource, EmotionResourcePackage emotionPackage) {
                    if (resource != null && emotionPackage != null) {
                        bindEmotionPackage(resource, emotionPackage);
                    }
                }

                @Override
                public void onFailure(EmotionResource resource) {
                    if (AguaUtils.enableDeleteEmotionDir()) {
                        deleteDirInBackground(emotionDir);
                    }
                }
            });
        }
    }

    /**
     * 给定数据实体，从等待更新表情包列表中删除对应数据
     *
     * @param resources 表情包资源实体列表
     */
    private void removeFromPending(List<EmotionResource> resources) {
        if (pendingPackageIds != null) {
            for (EmotionResource resource : resources) {
                if (resource != null) {
                    pendingPackageIds.remove(resource.packageId);
                }
            }
        }
    }

    /**
     * 更新资源缓存
     *
     * @param resources 表情包资源实体列表
     */
    private void updateResourceCache(List<EmotionResource> resources) {
        if (CollectionUtil.isEmpty(resources)) {
            return;
        }

        // The incoming list replaces the catalogue. The map is cleared and rebuilt, so packages
        // absent from the new list disappear from lookups.
        emotionResources = new CopyOnWriteArrayList<>(resources);

        if (emotionResourceMap == null) {
            emotionResourceMap = new ConcurrentHashMap<>();
        }
        emotionResourceMap.clear();
        for (EmotionResource data : resources) {
            if (data != null && data.packageId != null) {
                emotionResourceMap.put(data.packageId, data);
            }
        }
    }

    /**
     * 清理指定资源
     *
     * @param packageId 资源包ID
     */
    public void clearDynamicEffectResources(String packageId) {
        // An empty id clears the list, map and pending set. The same empty id is then passed on to
        // the download manager's file cleanup.
        if (TextUtils.isEmpty(packageId)) {
            // 清理资源缓存
            emotionResources = new CopyOnWriteArrayList<>();
            if (emotionResourceMap == null) {
                emotionResourceMap = new ConcurrentHashMap<>();
            }
            emotionResourceMap.clear();
            if (pendingPackageIds != null) {
                pendingPackageIds.clear();
            }
        } else {
            // 清理单个资源
            // 清理资源缓存
            if (!CollectionUtil.isEmpty(emotionResources)) {
                // Removing while iterating is allowed because the copy-on-write list iterates over
                // a snapshot.
                for (EmotionResource resource : emotionResources) {
                    if (resource.packageId.equals(packageId)) {
                        emotionResources.remove(resource);
                    }
                }
            }

            if (!CollectionUtil.isEmpty(emotionResourceMap)) {
                emotionResourceMap.remove(packageId);
            }
        }

        if (downloadManager != null) {
            downloadManager.clearEmojiCacheFile(packageId);
        }
    }

    /**
     * 获取表情资源项
     *
     * @param packageId  表情包ID
     * @param emotionKey 表情KEY
     * @return 结果
     */
    public EmotionResourceItem getEmojiResourceItem(String packageId, String emotionKey) {
        if (CollectionUtil.isEmpty(emotionResourceMap) || !emotionResourceMap.containsKey(packageId)) {
            return null;
        }

        EmotionResource resource = emotionResourceMap.get(packageId);
        if (resource == null) {
            return null;
        }

        EmotionResourcePackage emotions = resource.emotions;
        if (emotions == null) {
            return null;
        }

        // 映射尚未建立时先构建
        if (CollectionUtil.isEmpty(emotions.emotionMap) && !CollectionUtil.isEmpty(emotions.emotions)) {
            bindEmotionPackage(resource, emotions);
        }

        if (CollectionUtil.isEmpty(emotions.emotionMap)) {
            return null;
        }

        return emotions.emotionMap.get(emotionKey);
    }

    /**
     * 获取表情包资源映射
     *
     * @return 结果
     */
    public Map<String, EmotionResource> getEmojiResourceMap() {
        // The live map is returned, not a copy, so callers see later updates. getEmojiResources,
        // by contrast, returns a copy.
        if (emotionResourceMap == null) {
            return new ConcurrentHashMap<>();
        }

        return emotionResourceMap;
    }

    /**
     * 获取表情包资源
     *
     * @return 资源
     */
    public List<EmotionResource> getEmojiResources() {
        if (emotionResources == null) {
            return new ArrayList<>();
        }

        return new ArrayList<>(emotionResources);
    }

    /**
     * 获取表情路径
     *
     * @param packageId    表情包ID
     * @param emotionKey   表情key
     * @param downloadType 下载类型
     * @return 结果
     */
    public String getEmotionPath(String packageId, String emotionKey, final int downloadType) {
        return getEmotionPath(packageId, emotionKey, downloadType, null);
    }

    /**
     * 获取表情路径
     *
     * @param packageId    表情包ID
     * @param emotionKey   表情key
     * @param downloadType 下载类型
     * @param size         未使用
     * @return 结果
     */
    public String getEmotionPath(String packageId, String emotionKey, final int downloadType, String size) {
        String path = "";
        if (TextUtils.isEmpty(packageId)) {
            return path;
        }

        if (CollectionUtil.isEmpty(emotionResourceMap)) {
            return path;
        }

        EmotionResource emotionResource = emotionResourceMap.get(packageId);
        if (emotionResource == null) {
            return path;
        }

        // 文件存在检查
        File emotionPath = new File(EmotionDownloadManager.getRootDir(THREADS),
            EmotionDownloadManager.getEmotionDir(emotionResource));
        // The package directory must exist as a directory. Otherwise an empty string is returned,
        // even for the icon.
        if (emotionPath.exists() && emotionPath.isDirectory()) {
            // 文件存在，符合预期
        } else if (!emotionPath.exists()) {
            // 文件不存在，返回空路径
            return path;
        } else if (!emotionPath.isDirectory()) {
            // 文件存在但不是目录，返回空路径
            return path;
        }

        // 3: 表情包图标
        if (downloadType == 3) {
            // Type 3 builds the icon path without checking whether the icon file exists.
            path = emotionPath.getAbsolutePath();
            path = path + File.separator + emotionResource.iconName;
            return path;
        }

        // Types 2 and other values need a bound item. If there is none, the result stays an empty
        // string.
        EmotionResourceItem resourceItem = getEmojiResourceItem(packageId, emotionKey);
        if (resourceItem != null) {
            File emotionFile;
            // 2: 缩略图
            if (downloadType == 2) {
                emotionFile = new File(emotionPath, resourceItem.thumbnailFileName);
            } else {
                emotionFile = new File(emotionPath, resourceItem.fileName);
            }

            // A local file is preferred. When it is missing, the remote URL is returned: type 2
            // with no thumbnail on disk gives emotionThumbnailUrl.
            if (emotionFile.exists()) {
                path = emotionFile.getAbsolutePath();
            } else {
                if (downloadType == 2) {
                    path = resourceItem.emotionThumbnailUrl;
                } else {
                    path = resourceItem.emotionUrl;
                }
            }
        }
        return path;
    }

    /**
     * 解析并下载表情包资源列表
     *
     * @param emotionResources 表情包资源实体列表
     */
    public void parseAndDownloadEmojiResources(List<EmotionResource> emotionResources) {
        parseAndDownloadEmojiResources(emotionResources, AguaUtils.getEmotionDownloadRetryTimes(), true);
    }

    /**
     * 解析并下载表情包资源列表
     *
     * @param emotionResources 表情包资源实体列表
     * @param retryTimes       重试次数
     * @param autoDownload     是否自动下载
     */
    public void parseAndDownloadEmojiResources(final List<EmotionResource> emotionResources, final int retryTimes,
                                               final boolean autoDownload) {
        if (CollectionUtil.isEmpty(emotionResources)) {
            return;
        }

        // The filter must run against the old catalogue before it is replaced. After the update
        // every incoming id would look already known.
        List<EmotionResource> newResources = filterResourcesToDownload(this.emotionResources, emotionResources);

        updateResourceCache(emotionResources);

        if (!CollectionUtil.isEmpty(newResources)) {
            // 请求下载
            // 去掉需要下载中的表情包
            for (EmotionResource resource : newResources) {
                // add returns false for an id that is already pending, so an in-flight package is
                // not requested again. Each package downloads alone so that its retries stay
                // separate.
                if (pendingPackageIds.add(resource.packageId)) {
                    List<EmotionResource> list = new ArrayList<>();
                    list.add(resource);
                    downloadWithRetry(list, retryTimes, autoDownload);
                }
            }
        } else {
            // 无需下载，检查更新
            processResources(emotionResources);
        }
    }

    /**
     * 解析并下载表情包资源列表
     *
     * @param emotionResources 表情包资源实体JSON
     * @param retryTimes       重试次数
     */
    @SuppressWarnings("unchecked")
    public void parseAndDownloadEmojiResources(String emotionResources, int retryTimes) {
        List<EmotionResource> resources = (List<EmotionResource>) GsonUtil.parse(emotionResources, new TypeToken<List<EmotionResource>>() {
        }.getType());
        // The JSON path always passes false for autoDownload.
        parseAndDownloadEmojiResources(resources, retryTimes, false);

        // 启动过期文件检测
        if (!AguaUtils.enableExpirationCleanStrategy()) {
            return;
        }

        int hours = AguaUtils.getEmotionPackageExpirationTime();
        if (hours > 0) {
            // Hours are converted to milliseconds in long arithmetic: 24 hours gives 86,400,000
            // ms.
            final long expirationTime = hours * 60L * 60L * 1000L;
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    ExpirationFileManager.getInstance().initializeAndCheckExpiredFiles(EmotionDownloadManager.getRootDir(THREADS), expirationTime);
                }
            });
        }
    }

}
