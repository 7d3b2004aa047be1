/*
 * Keeps the in-memory manifest cache in step with parsed manifests and turns manifest entries into
 * prefetch requests. update parses manifests on a worker thread. syncManifestBeans then compares
 * them with ManifestCache by name and version, and dispatchUpdate queues HTTP resource requests in
 * ManifestLoader before flushing the ones tagged "notify". onEnterPage queues API requests for
 * data items that match the page and flushes "click", then later retries unready resources.
 * onReady reports successful prefetches back to ManifestCache by URL.
 */
package com.calteno.open.prefetcher.kotlin.manifest

import android.text.TextUtils
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.prefetcher.kotlin.OnPreRequestReady
import com.calteno.open.prefetcher.kotlin.PreFetchMonitor
import com.calteno.open.prefetcher.kotlin.PreRequest
import com.calteno.open.prefetcher.kotlin.loader.OkHttpFactory
import com.calteno.open.rlog.RLog
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class ManifestEntry : OnPreRequestReady {

    /**
     * Created on first use; every queue and flush in this class goes through this one loader, so
     * the update path and the page path share its pending list.
     */
    private val manifestLoader: ManifestLoader by lazy { ManifestLoader() }

    /**
     * 同步内存配置和远端配置，返回差异配置
     */
    private fun syncManifestBeans(manifestBeans: List<ManifestBean>, diffOnly: Boolean): List<ManifestBean> {
        val diffManifestBeans = mutableListOf<ManifestBean>()
        if (diffOnly) {
            //内存配置列表
            val originManifestNameMap = HashMap(ManifestCache.configMemoryCache())

            manifestBeans.forEach { newConfig ->
                val oldConfig = ManifestCache.configMemoryCache()[newConfig.name]

                if (oldConfig != null) {
                    // Only the version string decides whether a config changed: a cached version
                    // of 3 and a new one of 4 sends the bean downstream, while equal versions keep
                    // the cached bean and only retry its unready resources.
                    if (!TextUtils.equals(newConfig.version, oldConfig.version)) {
                        //配置有变化 更新
                        diffManifestBeans.add(newConfig)
                        RLog.i("prefetch", "manifest", "update ${oldConfig.name} old ver:${oldConfig.version} new ver:${newConfig.version}")
                        ManifestCache.registerManifestAppConfig(newConfig.name, newConfig)
                    } else {
                        //上次更新后准备未完成的资源
                        retryNotReadyResources(oldConfig)
                    }

                    //以下配置是新 或 未改变
                    if (originManifestNameMap.remove(oldConfig.name) != null) {
                        //如果当前有这个配置就删掉记录，可用于跟原配置比较找出被删除的
                        return@forEach
                    }
                }
                // Reached for names that were not cached before, so brand-new configs are part of
                // the returned diff too.
                RLog.i("prefetch", "manifest", "add ${newConfig.name}")
                diffManifestBeans.add(newConfig)
                ManifestCache.registerManifestAppConfig(newConfig.name, newConfig)
            }

            //被删除的配置
            originManifestNameMap.entries.forEach {
                RLog.w("prefetch", "manifest", "delete ${it.key}")
                // The supported resource list is read from the cache entry before it is
                // unregistered, so that entry's requests are dropped from OkHttpFactory first.
                val configResList = ManifestCache.supportConfigResList(it.key)
                OkHttpFactory.removeRequests(configResList)
                ManifestCache.unregisterManifestAppConfig(it.key)
            }
        } else {
            // In full mode the cache is replaced as a whole and every parsed bean is returned; if
            // two beans share a name, the later one wins in the cache map.
            val map = HashMap<String, ManifestBean>()
            manifestBeans.forEach {
                map[it.name] = it
            }
            ManifestCache.resetConfig(map)
            diffManifestBeans.addAll(manifestBeans)
        }
        return diffManifestBeans
    }

    /**
     * 配置更新
     *
     * @param updateType 资源、接口更新或者点击更新
     * @param data 有更新的配置
     * @param pageUrl 当前页
     */
    private fun dispatchUpdate(updateType: String, data: List<ManifestBean>, pageUrl: String = "") {
        // An empty diff still reaches notifyUpdate at the end, which flushes requests already
        // queued for this type, such as retries from unchanged configs.
        if (data.isEmpty()) {
            RLog.i("prefetch", "manifest", "no change")
        } else {
            when (updateType) {
                "notify" -> {
                    data.forEach { manifest ->
                        RLog.i("prefetch", "manifest", "update name:${manifest.name} ${manifest.version}")
                        //页面更新 刷新资源版本
                        val oldSupportList = ManifestCache.supportConfigResList(manifest.name).toMutableList()
                        ManifestCache.resetSupportResUri(manifest)
                        manifest.page_resources.forEach { res ->
                            manifestLoader.addHttpRequest(manifest, res)
                            oldSupportList.remove(res.uri)
                        }
                        // addHttpRequest above compares the cached resource version with each
                        // item's v, so it reads the cache before this call runs for the manifest.
                        ManifestCache.updateManifestConfigResVersion(manifest)
                        if (oldSupportList.isNotEmpty()) {
                            OkHttpFactory.removeRequests(oldSupportList)
                        }
                    }
                }

                "click" -> {
                    // An empty page URL fails the assertion and returns early, so nothing queued
                    // for "click" is flushed in that case.
                    if (TextUtils.isEmpty(pageUrl)) {
                        AssertUtil.fail("click but page is null")
                        return
                    } else {
                        data.forEach { manifest ->
                            ManifestCache.resetSupportDataUri(manifest)
                            manifest.data_prefetch.forEach { data ->
                                if (data.matchPage(pageUrl)) {
                                    manifestLoader.addApiRequest(manifest, pageUrl, data)
                                }
                            }
                        }
                    }
                }
            }
        }
        // An updateType other than these two queues nothing but still flushes any pending requests
        // tagged with it.
        manifestLoader.notifyUpdate(updateType)
    }

    private fun refreshAllManifests() {
        ManifestCache.configMemoryCache().values.forEach {
            retryNotReadyResources(it)
        }
        // Retries are queued as "notify" requests by ResourceBean.toPreRequest, so this flush
        // sends them.
        manifestLoader.notifyUpdate("notify")
    }

    /**
     * 尝试更新下载未准备完成的资源
     */
    private fun retryNotReadyResources(manifestBean: ManifestBean) {
        manifestBean.page_resources.forEach { resItem ->
            if (!resItem.isReady && !resItem.hasRetry) {
                RLog.w("prefetch", "update", "${resItem.uri} not ready,update again")
                // Set before queuing so that later syncs or refreshes never queue this same
                // unready bean a second time.
                resItem.hasRetry = true
                manifestLoader.addHttpRequest(manifestBean, resItem)
            }
        }
    }

    /**
     * 进入页面，页面数据更新
     */
    fun onEnterPage(pageUrl: String) {
        ThreadManager.post(1) {
            // toList takes a snapshot of the cached configs on the posted thread, so the click
            // dispatch works on a fixed list.
            dispatchUpdate("click", ManifestCache.configMemoryCache().values.toList(), pageUrl)

            //延迟刷新所有资源
            ThreadManager.postDelayed(0, {
                refreshAllManifests()
            }, 3000)
        }
    }

    /**
     * 资源配置更新获取
     *
     * @param manifestPaths 配置列表文件
     * @param diffOnly 是否过滤掉无更新配置
     */
    fun update(manifestPaths: List<String>, diffOnly: Boolean) {
        ThreadManager.execute {
            val manifestBeans = mutableListOf<ManifestBean>()
            // Iterates a copy of the caller's list, so changes to that list during parsing do not
            // affect this loop.
            CopyOnWriteArrayList(manifestPaths).forEach {
                if (it.isNullOrEmpty()) {
                    return@forEach
                }
                val manifestBean = ManifestCoverBean.cover(it)
                if (manifestBean != null) {
                    // Only manifests that declare sdk_version exactly "1.1" are accepted; others
                    // are logged and dropped without an alarm.
                    if (manifestBean.sdk_version != "1.1") {
                        RLog.w("prefetch", "check", "sdk version not support,local 1.1 remote ${manifestBean.sdk_version}")
                        return@forEach
                    }
                    manifestBeans.add(manifestBean)
                } else {
                    PreFetchMonitor.alarm("manifest is invalid", it)
                }
            }
            // A manifest that failed to parse or was skipped is absent from manifestBeans, so in
            // diff mode its cached config is treated as deleted.
            val diffManifestBeans = syncManifestBeans(manifestBeans, diffOnly)
            dispatchUpdate("notify", diffManifestBeans)
        }
    }

    override fun onReady(preRequest: PreRequest) {
        val cacheEntry = preRequest.cacheEntry
        // Only a present, successful cache entry marks the URL ready; a failed prefetch leaves the
        // resource for retryNotReadyResources.
        if (cacheEntry != null && cacheEntry.isSuccess()) {
            ManifestCache.setPrefetchResBeanReady(preRequest.url, true)
        }
    }

}
