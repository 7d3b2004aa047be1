/*
 * Keeps the in-memory registry of prefetch manifests and persists each manifest's resource
 * versions in the "sp_h5_prefetch" preferences file. Manifests are stored by name. Lookup tables
 * map data API URIs and resource URLs back to the owning app name, and a set holds page URL
 * prefixes taken from each manifest's page_url. Registration, reset and unregister calls keep
 * these tables in step. Version lookups read the preference keys that
 * updateManifestConfigResVersion writes.
 */
package com.calteno.open.prefetcher.kotlin.manifest

import android.content.SharedPreferences
import android.text.TextUtils
import com.calteno.open.foundation.utils.io.Md5Utils
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.storage.PreferencesUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object ManifestCache {

    private var manifestCache = ConcurrentHashMap<String, ManifestBean>()
    var supportApiList = ConcurrentHashMap<String, String>()
    val supportResList = ConcurrentHashMap<String, String>()
    val supportPageUrlList = CopyOnWriteArraySet<String>()

    /**
     * Deletes only keys made of appName_ plus a suffix with no underscore. MD5 suffixes have none,
     * so for app "shop" the key "shop_<md5>" is removed, while "shop_cart_<md5>" belonging to app
     * "shop_cart" stays.
     */
    private fun removeManifestPrefs(appName: String) {
        val prefix = "${appName}_"
        val keys = getPreferences().all.keys.filter { it.startsWith(prefix) && '_' !in it.substring(prefix.length) }
        val editor = getPreferences().edit()
        keys.forEach(editor::remove)
        editor.apply()
    }

    /**
     * Removal goes through the entry iterator, so the map can be changed while it is being walked.
     */
    private fun removeEntriesByValue(map: MutableMap<String, String>, value: String) {
        val iterator = map.entries.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value == value) {
                iterator.remove()
            }
        }
    }

    private fun getPreferences(): SharedPreferences {
        return PreferencesUtils.getInstance("sp_h5_prefetch")
    }

    // Preference key: "<appName>_<md5 of resource url>"
    private fun buildPrefKey(appName: String, resUrl: String): String {
        return "${appName}_${Md5Utils.getMD5(resUrl)}"
    }

    /**
     * Wipes the whole preferences file, not just one app's keys.
     */
    fun clean() {
        cleanMemCache()
        getPreferences().edit().clear().apply()
    }

    fun cleanMemCache() {
        manifestCache.clear()
        supportApiList.clear()
        supportResList.clear()
        supportPageUrlList.clear()
    }

    /**
     * Returns the live map, not a copy, but resetConfig swaps in a new map, so an earlier
     * reference stops tracking the cache.
     */
    fun configMemoryCache(): Map<String, ManifestBean> {
        return manifestCache
    }

    /**
     * Returns "" when resUrl is empty, does not start with "http", or has no stored version.
     */
    fun getResConfigVersion(appName: String, resUrl: String): String {
        if (TextUtils.isEmpty(resUrl)) {
            AssertUtil.fail("resUrl is null")
            return ""
        }

        if (!resUrl.startsWith("http")) {
            return ""
        }

        return getPreferences().getString(buildPrefKey(appName, resUrl), "") ?: ""
    }

    fun isPageStartWithSupportManifest(pageUrl: String): Boolean {
        val pageStart = supportPageUrlList.find(pageUrl::startsWith)
        return (pageStart != null)
    }

    fun registerDataApi(appName: String, apiUri: String) {
        supportApiList[apiUri] = appName
    }

    fun registerManifestAppConfig(name: String, manifestBean: ManifestBean) {
        manifestCache[name] = manifestBean
        val pageUrl = manifestBean.page_url
        if (!pageUrl.isNullOrEmpty()) {
            supportPageUrlList.add(pageUrl)
        }
    }

    fun registerRes(appName: String, resUrl: String) {
        supportResList[resUrl] = appName
    }

    /**
     * API and resource registrations cleared here are not rebuilt; only page URLs are re-derived
     * from the new map.
     */
    fun resetConfig(cache: Map<String, ManifestBean>) {
        cleanMemCache()
        manifestCache = ConcurrentHashMap(cache)
        manifestCache.forEach {
            val pageUrl = it.value.page_url
            if (!pageUrl.isNullOrEmpty()) {
                supportPageUrlList.add(pageUrl)
            }
        }
    }

    fun resetSupportDataUri(manifest: ManifestBean) {
        removeEntriesByValue(supportApiList, manifest.name)
    }

    fun resetSupportResUri(manifest: ManifestBean) {
        removeEntriesByValue(supportResList, manifest.name)
    }

    /**
     * Every resource in every manifest whose matchUrl accepts the uri gets the same ready value;
     * synchronization keeps concurrent updates from interleaving.
     */
    @Synchronized
    fun setPrefetchResBeanReady(uri: String, ready: Boolean) {
        manifestCache.values.forEach {
            it.page_resources.forEach { res ->
                if (res.matchUrl(uri)) {
                    res.isReady = ready
                }
            }
        }
    }

    fun supportConfigResList(manifestName: String): List<String> {
        return supportResList.entries.filter { it.value == manifestName }.map { it.key }
    }

    /**
     * Non-http URLs are checked only against the API table.
     */
    fun supportPreload(url: String): Boolean {
        return if (!url.startsWith("http")) {
            supportApiList.containsKey(url)
        } else {
            supportApiList.containsKey(url) || supportResList.containsKey(url)
        }
    }

    /**
     * Undoes registration for one app: manifest, page URL, API and resource mappings, and
     * persisted versions.
     */
    fun unregisterManifestAppConfig(name: String) {
        val bean = manifestCache.remove(name)
        bean?.page_url?.let { supportPageUrlList.remove(it) }
        removeEntriesByValue(supportApiList, name)
        removeEntriesByValue(supportResList, name)
        removeManifestPrefs(name)
    }

    /**
     * Removes the old version keys and writes the new ones in one editor, so resources dropped
     * from the manifest lose their stored versions.
     */
    fun updateManifestConfigResVersion(manifestBean: ManifestBean) {
        val prefix = "${manifestBean.name}_"
        val keys = getPreferences().all.keys.filter { it.startsWith(prefix) && '_' !in it.substring(prefix.length) }
        val editor = getPreferences().edit()
        keys.forEach(editor::remove)
        manifestBean.page_resources.forEach {
            editor.putString(buildPrefKey(manifestBean.name, it.uri), it.v)
        }
        editor.apply()
    }
}
