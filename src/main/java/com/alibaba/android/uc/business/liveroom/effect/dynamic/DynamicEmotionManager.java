/*
 * Keeps the latest list of dynamic emotion effect resources, downloads the ones not yet on disk,
 * and tracks which downloaded ones can be served from a local directory.
 * parseAndDownloadDynamicEffectResources is the entry point. It compares the incoming list with
 * the previous one, replaces dynamicResources, and starts downloadWithRetry for each new or
 * missing effect id not already in pendingIds. downloadWithRetry calls back into
 * refreshResourceCache on success or failure and retries the failed ids while the count allows.
 * refreshResourceCache clears pendingIds for its batch and puts the entries whose directory exists
 * into resourceCache.
 */
package com.alibaba.android.uc.business.liveroom.effect.dynamic;

import android.text.TextUtils;

import com.alibaba.android.uc.business.liveroom.effect.download.EmotionDownloadManager;
import com.alibaba.android.uc.business.liveroom.effect.download.expiration.ExpirationFileManager;
import com.alibaba.android.uc.business.liveroom.effect.download.listener.DownloadListener;
import com.alibaba.android.uc.business.liveroom.effect.download.model.DownloadResource;
import com.alibaba.android.uc.business.liveroom.effect.download.util.DownloadTrackerUtil;
import com.alibaba.android.uc.business.liveroom.effect.dynamic.parser.TransferDownloadResource;
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DynamicEmotionManager {
    private static transient IpChange $ipChange;

    // cache all dynamic emotion resources
    private CopyOnWriteArrayList<InteractionEffectResource> dynamicResources;

    // downloaded dynamic emotion resources by effect id
    private ConcurrentHashMap<String, InteractionEffectResource> resourceCache;

    // effect ids whose download is in progress
    private Set<String> pendingIds = Collections.synchronizedSet(new HashSet<>());

    private EmotionDownloadManager downloadManager = new EmotionDownloadManager(2);

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DynamicEmotionManager instance = null;

    private DynamicEmotionManager() {

    }

    /**
     * Downloads one batch and, on failure, re-downloads only the ids reported as failed, counting
     * retryTimes down by one per round; with retryTimes 2 a resource gets at most three attempts.
     * Each round ends in refreshResourceCache whether it succeeds or fails, which also removes the
     * batch's ids from pendingIds.
     */
    private void downloadWithRetry(List<InteractionEffectResource> resources, int retryTimes) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87580")) {
            change.ipc$dispatch("87580", new Object[]{this, resources, retryTimes});
            return;
        }

        List<DownloadResource> downloadResources = TransferDownloadResource.parseDownloadResources(resources);

        // return directly if download resources are empty
        if (CollectionUtil.isEmpty(downloadResources)) {
            return;
        }

        //return directly if have not network
        if (!NetworkUtil.isNetworkConnected()) {
            // Without a network the ids are released from pendingIds at once, so a later parse
            // call can start their download again.
            removePendingIds(resources);
            return;
        }

        downloadManager.downloadEmotion(downloadResources, true, new DownloadListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "87578")) {
                    change1.ipc$dispatch("87578", new Object[]{this});
                    return;
                }

                refreshResourceCache(resources);
            }

            @Override
            public void onFail(int code, String type, List<String> ids) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "87577")) {
                    change1.ipc$dispatch("87577", new Object[]{this, code, type, ids});
                    return;
                }

                // The cache is refreshed for the whole batch first, so resources whose directories
                // already exist are cached even when others in the batch failed.
                refreshResourceCache(resources);

                if (retryTimes > 0) {
                    // Failed ids are looked up again in the current dynamicResources, so an id
                    // dropped by a later parse call gets no retry.
                    List<InteractionEffectResource> needRetryResources = findResourcesByIds(ids);
                    downloadWithRetry(needRetryResources, retryTimes - 1);
                }
            }
        });
    }

    /**
     * Returns every resource in dynamicResources whose effectId equals one of the ids, in ids
     * order; a resource listed twice under one id appears twice. Null or empty ids give null
     * rather than an empty list.
     */
    private List<InteractionEffectResource> findResourcesByIds(List<String> ids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87581")) {
            return (List<InteractionEffectResource>) change.ipc$dispatch("87581", new Object[]{this, ids});
        }

        if (CollectionUtil.isEmpty(ids)) {
            return null;
        }

        List<InteractionEffectResource> resources = new ArrayList<>();
        for (String id : ids) {
            Iterator<InteractionEffectResource> iterator = this.dynamicResources.iterator();
            while (iterator.hasNext()) {
                InteractionEffectResource resource = iterator.next();
                if (resource.effectId != null && resource.effectId.equals(id)) {
                    resources.add(resource);
                }
            }
        }

        return resources;
    }

    /**
     * A resource counts as new when its effectId was not in the previous list, and as missing when
     * its id was there but its cache directory is absent or is not a directory. Example: previous
     * ids {a, b} and incoming [b, c] with b's directory present gives [c]; if b's directory is
     * gone it gives [b, c].
     */
    private List<InteractionEffectResource> findNewOrMissingResources(List<InteractionEffectResource> currentResources, List<InteractionEffectResource> resources) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87582")) {
            return (List<InteractionEffectResource>) change.ipc$dispatch("87582", new Object[]{this, currentResources, resources});
        }

        List<InteractionEffectResource> newResources = new ArrayList<>();

        if (currentResources == null || currentResources.isEmpty()) {
            // With no previous list every incoming resource is new, and the caller gets the
            // incoming list itself rather than a copy.
            return resources;
        }

        Set<String> currentIdSet = new HashSet<>();
        for (InteractionEffectResource resource : currentResources) {
            if (resource != null && resource.effectId != null) {
                currentIdSet.add(resource.effectId);
            }
        }

        for (InteractionEffectResource resource : resources) {

            boolean isNewOrMissing = resource != null && resource.effectId != null && !currentIdSet.contains(resource.effectId);

            if (!isNewOrMissing) {

                File rootDir = new File(EmotionDownloadManager.getRootDir(2));
                String emotionDir = EmotionDownloadManager.getEmotionDir(resource);
                File cacheDir = new File(rootDir, emotionDir);

                isNewOrMissing = !(cacheDir.exists() && cacheDir.isDirectory());
            }

            if (isNewOrMissing) {
                newResources.add(resource);
            }
        }
        return newResources;
    }

    /**
     * Works from disk state, not from the download outcome: each resource whose cache directory
     * exists is cached, so it can be called after success, after failure, or when nothing new was
     * downloaded.
     */
    private void refreshResourceCache(List<InteractionEffectResource> resources) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87587")) {
            change.ipc$dispatch("87587", new Object[]{this, resources});
            return;
        }

        if (resources == null || resources.isEmpty()) {
            return;
        }

        // This runs before the directory checks, so ids are released from pendingIds even for
        // resources that end up not cached.
        removePendingIds(resources);

        List<InteractionEffectResource> downloadedResources = new ArrayList<>(); // 创建新列表

        for (InteractionEffectResource resource : resources) {
            File rootDir = new File(EmotionDownloadManager.getRootDir(2));
            String emotionDir = EmotionDownloadManager.getEmotionDir(resource);
            File cacheDir = new File(rootDir, emotionDir);

            if (!cacheDir.exists()) {
                continue;
            }

            if (!cacheDir.isDirectory()) {
                // A plain file sitting where the directory should be is deleted, so the next
                // findNewOrMissingResources call sees the resource as missing and downloads it
                // again.
                cacheDir.delete();
                continue;
            }
            
            // Record file access when download completes for expiration detection
            if (AguaUtils.enableExpirationCleanStrategy()) {
                // The access is recorded only when AguaUtils enables the expiration clean
                // strategy.
                ExpirationFileManager.getInstance().recordFileAccess(cacheDir);
            }
            downloadedResources.add(resource);
        }

        // add new download resource to cache
        cacheResources(downloadedResources);
    }

    public static DynamicEmotionManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87584")) {
            return (DynamicEmotionManager) change.ipc$dispatch("87584", new Object[0]);
        } else {
            // The unsynchronized check skips the lock once the instance exists, and the second
            // check inside the lock stops two threads that both saw null from each building an
            // instance.
            if (instance == null) {
                synchronized (DynamicEmotionManager.class) {
                    if (instance == null) {
                        instance = new DynamicEmotionManager();
                    }
                }
            }
            return instance;
        }
    }

    private void removePendingIds(List<InteractionEffectResource> resources) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87588")) {
            change.ipc$dispatch("87588", new Object[]{this, resources});
            return;
        }

        if (pendingIds == null) {
            return;
        }

        Iterator<InteractionEffectResource> stringIterator = resources.iterator();

        while (stringIterator.hasNext()) {

            InteractionEffectResource resource = stringIterator.next();

            // Null entries are skipped; every other resource's effectId is removed whether or not
            // it was pending.
            if (resource == null) {
                continue;
            }

            pendingIds.remove(resource.effectId);
        }
    }

    /**
     * An empty or null effectId resets all three collections. Any other id removes only its first
     * match from dynamicResources and its resourceCache entry, and leaves pendingIds as they are.
     * downloadManager.clearGifCacheFile receives the id in both cases.
     */
    public void clearDynamicEffectResources(String effectId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87579")) {
            change.ipc$dispatch("87579", new Object[]{this, effectId});
            return;
        }

        if (TextUtils.isEmpty(effectId)) {
            dynamicResources = new CopyOnWriteArrayList<>();
            if (resourceCache == null) {
                resourceCache = new ConcurrentHashMap<>();
            }
            resourceCache.clear();
            if (pendingIds != null){
                pendingIds.clear();
            }
        } else {
            if (!CollectionUtil.isEmpty(dynamicResources)) {
                Iterator<InteractionEffectResource> iterator = dynamicResources.iterator();
                while (iterator.hasNext()) {
                    InteractionEffectResource dynamicResource = iterator.next();
                    if (dynamicResource.effectId.equals(effectId)) {
                        // Removing inside the loop is allowed because a CopyOnWriteArrayList
                        // iterator walks a snapshot; the break stops after the first match.
                        dynamicResources.remove(dynamicResource);
                        break;
                    }
                }
            }
            if (!CollectionUtil.isEmpty(resourceCache)) {
                resourceCache.remove(effectId);
            }
        }
        if (downloadManager != null) {
            downloadManager.clearGifCacheFile(effectId);
        }
    }

    /**
     * Entries are keyed by effectId, so a resource whose id is already cached replaces the earlier
     * entry.
     */
    private void cacheResources(List<InteractionEffectResource> resources) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87589")) {
            change.ipc$dispatch("87589", new Object[]{this, resources});
            return;
        }

        if (CollectionUtil.isEmpty(resources)) return;

        if (resourceCache == null) {
            resourceCache = new ConcurrentHashMap<>();
        }

        for (InteractionEffectResource resource : resources) {
            resourceCache.put(resource.effectId, resource);
        }
    }

    /**
     * Returns the absolute path of resource.effectFileName inside the effect's cache directory. It
     * returns an empty string when the resource is null, when the directory is absent or is not a
     * directory, or when the file does not exist.
     */
    public String getDynamicEmotionPath(InteractionEffectResource resource) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87583")) {
            return (String) change.ipc$dispatch("87583", new Object[]{this, resource});
        }

        if (resource == null) {
            return "";
        }

        File rootDir = new File(EmotionDownloadManager.getRootDir(2));
        String emotionDir = EmotionDownloadManager.getEmotionDir(resource);
        File cacheDir = new File(rootDir, emotionDir);

        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            DownloadTrackerUtil.reportDownloadManagerLogs("getDynamicEmotionPath file not exists");
            return "";
        }

        File targetFile = new File(cacheDir, resource.effectFileName);
        if (!targetFile.exists()) {
            DownloadTrackerUtil.reportDownloadManagerLogs("getDynamicEmotionPath targetFile not exists");
            return "";
        }

        return targetFile.getAbsolutePath();
    }

    public void parseAndDownloadDynamicEffectResources(List<InteractionEffectResource> resources) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87585")) {
            change.ipc$dispatch("87585", new Object[]{this, resources});
            return;
        }
        // The retry count comes from AguaUtils configuration.
        parseAndDownloadDynamicEffectResources(resources, AguaUtils.getEmotionDownloadRetryTimes());
    }

    public void parseAndDownloadDynamicEffectResources(List<InteractionEffectResource> resources, int retryTimes) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87586")) {
            change.ipc$dispatch("87586", new Object[]{this, resources, retryTimes});
            return;
        }

        if (CollectionUtil.isEmpty(resources))
            return;

        // The comparison must see the previous dynamicResources, so it runs before the field is
        // replaced with the incoming list just below.
        List<InteractionEffectResource> newResources = findNewOrMissingResources(dynamicResources, resources);

        // cache the latest dynamic resources
        dynamicResources = new CopyOnWriteArrayList<>(resources);

        if (resourceCache == null) {
            resourceCache = new ConcurrentHashMap<>();
        }

        if (!CollectionUtil.isEmpty(newResources)) {

            for (InteractionEffectResource resource : newResources) {
                String effectId = resource.effectId;
                // The synchronized set's add returns false for an id already pending, so an effect
                // whose download is in flight is not downloaded twice; otherwise each new resource
                // is sent in its own single-item batch with the full retry count.
                if (!pendingIds.add(effectId)) {
                    continue;
                }
                List<InteractionEffectResource> newResource = new ArrayList<>();
                newResource.add(resource);
                downloadWithRetry(newResource, retryTimes);
            }

        } else {

            // When nothing is new or missing, the cache is rebuilt from the directories already on
            // disk.
            refreshResourceCache(resources);
        }

        // Check for expired emotion packages in the background
        int expireHours = AguaUtils.getEmotionPackageExpirationTime();
        // Zero or a negative value disables the expiration check; otherwise hours become
        // milliseconds, for example 2 hours gives 2 * 60 * 60 * 1000 = 7,200,000.
        if (expireHours > 0) {
            // Convert hours to milliseconds for calculation
            final long expirationMillis = expireHours * 60L * 60L * 1000L;
            
            // The expired-file scan is handed to ThreadManager so that the caller does not wait
            // for it.
            ThreadManager.execute(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "87576")) {
                        change1.ipc$dispatch("87576", new Object[]{this});
                        return;
                    }

                    File rootDir = new File(EmotionDownloadManager.getRootDir(2));
                    // Initialize and check expired files
                    ExpirationFileManager.getInstance().initializeAndCheckExpiredFiles(rootDir.getPath(), expirationMillis);
                }
            });
        }
    }
}
