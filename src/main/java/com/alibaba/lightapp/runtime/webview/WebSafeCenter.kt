/*
 * Decides whether URLs opened in the web view may load, whether they get a warning first, and
 * which JS APIs each page may call, using remote configuration with built-in fallbacks. init
 * fetches the access lists and rebuilds the per-domain JS API table in the background, again on
 * every config update. Host lookups go through matchDomainList and isDomainMatch, and
 * findAppConfigByUrl returns DEFAULT_CONFIG when no domain matches. The shared instance comes from
 * the companion object, so all callers read the same maps.
 */
package com.alibaba.lightapp.runtime.webview

import android.view.View
import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.agua.export.base.AguaInfo
import com.alibaba.android.agua.export.base.DisposableDataCallback
import com.alibaba.android.dingtalkbase.tools.AndTools
import com.alibaba.lightapp.runtime.safe.manager.DEFAULT_ACCESS_ALL_JSAPI_HOSTS
import com.alibaba.lightapp.runtime.safe.manager.WebAccessConfig
import com.alibaba.lightapp.runtime.safe.manager.WebAppConfig
import com.calteno.open.foundation.utils.codec.Base64Util
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.net.URLUtil
import com.calteno.open.rlog.RLog
import com.calteno.open.seer.adapter.Seer
import java.util.concurrent.ConcurrentHashMap

class WebSafeCenter {


    /**
     * Keyed by each domain of a config, so one WebAppConfig can sit under several keys.
     * updateGroupConfig swaps in a whole new map rather than editing this one, so readers see
     * either the old table or the new one.
     */
    internal var mAppAccessInfo: MutableMap<String, WebAppConfig> = ConcurrentHashMap()

    /**
     * Remote global JS API allowlist. isAccessJsapi consults it only for hosts that matched a
     * per-app config.
     */
    internal var mDefaultJsapi: WebAppConfig = REMOTE_GLOBAL_CONFIG

    // Falls back to the built-in default access config when none has been set
    var mAccessConfig: WebAccessConfig? = null
        get() {
            // Also runs after init stored a null parse result, which rebuilds the built-in
            // default; an empty WebAccessConfig is used if that parse fails too.
            if (field == null) {
                field = GsonUtil.parse(String(Base64Util.base64Decode(
                    "eyJkYW5nZXJfbXNnIjoi6K+l572R56uZ5Y+v6IO95a2Y5Zyo5a6J5YWo6aOO6Zmp77yM6LCo5oWO6K6/6ZeuIiwiaGFybV9tc2ci" +
                            "OiLor6XnvZHnq5nlrZjlnKjlronlhajpo47pmakiLCJkYW5nZXIiOlsicy5jbGljay50YW9iYW8uY29tIiwieXVtLmNvcnAu" +
                            "dGFvYmFvLmNvbSJdLCJoYXJtIjpbImFsaWJhYmEtaW5jLmNvIiwiQXRiLmNuIiwiZGluZ2Rrai5jb20iLCJ3d3cuZWUzMzMz" +
                            "LmNvbSIsInd3dy5oaDU1NTUuY29tIiwid3d3LjMwMDltLmNvbSIsInd3dy52bnM3NjYuY29tIiwid3d3LkY0NDQ0LmNvbSIsImNm" +
                            "OTdiZWYyLjJtMS5wdyJdfQ=="), Charsets.UTF_8
                ), WebAccessConfig::class.java)
                    ?: WebAccessConfig()
            }
            return field
        }

    /**
     * Suffix match on a label boundary: target "b.com" matches "x.b.com" but not "xb.com". A
     * target with a leading dot, like ".b.com", matches only subdomains, since "b.com" is neither
     * equal to it nor ends with it.
     */
    private fun isDomainMatch(host: String, target: String): Boolean {
        if (host == target) {
            return true
        }
        var end = "."
        if (target.startsWith(".")) {
            end = ""
        }
        return host.endsWith(end + target)
    }

    /**
     * Returns the first config whose domain list matches the host; ConcurrentHashMap gives no
     * iteration order. Callers treat a DEFAULT_CONFIG result as "no config for this host".
     */
    private fun findAppConfigByUrl(url: String): WebAppConfig {
        mAppAccessInfo.values.forEach { config ->
            val host = URLUtil.getHostFromUrl(url) ?: ""
            val domain = config.domain
            if (matchDomainList(host, domain)) {
                return config
            }
        }
        return DEFAULT_CONFIG
    }

    private fun matchDomainList(host: String, matchList: List<String>?): Boolean {
        // A missing or empty list matches no host.
        if (matchList == null || matchList.isEmpty()) {
            return false
        }
        for (item in matchList) {
            val result = isDomainMatch(host, item)
            if (result) {
                return true
            }
        }
        return false
    }

    private fun updateGroupConfig() {
        // The group is read on the calling thread, and parsing happens on a worker thread.
        val group = AguaEntry.getInstance().getGroup("h5_control")
        ThreadManager.execute(object : Runnable {
            override fun run() {
                RLog.i("web_safe", "config", "size:${group.size}")
                val allCfg = ConcurrentHashMap<String, WebAppConfig>()
                for (i in group) {
                    // Invalid entries are skipped, and so are jsapi_control entries whose data
                    // does not parse.
                    if (!i.isValid) {
                        continue
                    }
                    if (i.namespace.startsWith("jsapi_control_")) {
                        val item = GsonUtil.parse(i.data, WebAppConfig::class.java) ?: continue
                        item.domain.forEach {
                            // When two entries share a domain, the one read later replaces the
                            // earlier one.
                            allCfg[it] = item
                        }
                    } else if (i.namespace == "default_h5_jsapi_control") {
                        // If no such entry arrives, the previous value stays.
                        mDefaultJsapi = GsonUtil.parse(i.data, WebAppConfig::class.java) ?: REMOTE_GLOBAL_CONFIG
                    }
                }
                mAppAccessInfo = allCfg
            }
        })
    }

    fun alarmUnAccess(url: String, args: String) {
        // Only hosts with a per-app config raise an alarm; other refusals are just debug-logged.
        if (findAppConfigByUrl(url) != DEFAULT_CONFIG) {
            RLog.w("web_safe", "unaccess", "alarm $url $args")
            Seer.getAlarm().alarm("jsapi_call_refuse", URLUtil.getHostFromUrl(url) + " args:${args}")
        } else {
            RLog.d("web_safe", "access", "not found config:$url $args")
        }
    }

    fun checkRemoteAccess(url: String, webView: RimetWebView) {
        val hostFromUrl = URLUtil.getHostFromUrl(url) ?: ""
        // Danger is checked before harm, so a host on both lists gets the confirmation dialog.
        // Neither branch calls loadUrlImpl here.
        if (matchDomainList(hostFromUrl, mAccessConfig?.danger)) {
            RLog.w("web_safe", "access", "danger:$url")
            if (AndTools.isActivitySafeForDialog(webView.activity)) {
                webView.confirmUrlLoadingRequest(mAccessConfig?.danger_msg ?: "", url)
            } else {
                // The dialog cannot be shown yet, so it waits until the view is attached. The
                // listener removes itself after the first attach or detach, so it fires at most
                // once.
                webView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        webView.confirmUrlLoadingRequest(mAccessConfig?.danger_msg ?: "", url)
                        webView.removeOnAttachStateChangeListener(this)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        v?.removeOnAttachStateChangeListener(this)
                    }
                })
            }
        } else if (matchDomainList(hostFromUrl, mAccessConfig?.harm)) {
            RLog.w("web_safe", "access", "harm:$url")
            if (AndTools.isActivitySafeForDialog(webView.activity)) {
                // Records the host on the web view before showing the warning.
                webView.mHarmUrlList.add(hostFromUrl)
                webView.showNotSafeMessage(mAccessConfig?.harm_msg ?: "")
            } else {
                webView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        webView.mHarmUrlList.add(hostFromUrl)
                        webView.showNotSafeMessage(mAccessConfig?.harm_msg ?: "")
                        webView.removeOnAttachStateChangeListener(this)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        v?.removeOnAttachStateChangeListener(this)
                    }
                })
            }
        } else {
            webView.loadUrlImpl(url)
        }
    }

    fun init() {
        AguaEntry.getInstance().getNamespaceInfo("web_open_safe_config", object : DisposableDataCallback<AguaInfo>() {
            override fun onDataReceived(data: AguaInfo?) {
                // Stores the parse result even if it is null, and the getter then falls back to
                // the built-in config.
                if (data?.isValid == true) {
                    mAccessConfig = GsonUtil.parse(data.data, WebAccessConfig::class.java)
                }
            }
        })
        updateGroupConfig()
        // Rebuilds the per-domain table on every config update.
        AguaEntry.getInstance().registerUpdateListener {
            updateGroupConfig()
        }
    }

    /**
     * Checks in order: allow-all hosts, the app's blacklist, the app's allowlist or "*", then the
     * remote and local global lists. For example, a jsapi listed in both black_jsapi and jsapi is
     * refused, because the blacklist is checked first.
     */
    fun isAccessJsapi(url: String, jsapi: String): Boolean {
        val hostFromUrl = URLUtil.getHostFromUrl(url) ?: ""
        if (matchDomainList(hostFromUrl, DEFAULT_ACCESS_ALL_JSAPI_HOSTS)) {
            return true
        }
        val findAppConfigByUrl = findAppConfigByUrl(url)
        if (findAppConfigByUrl.black_jsapi.contains(jsapi)) {
            RLog.w("web_safe", "jsapi", "black:$jsapi $url")
            return false
        }
        if (findAppConfigByUrl.jsapi.contains("*") || findAppConfigByUrl.jsapi.contains(jsapi)) {
            RLog.i("web_safe", "jsapi", "allow:$jsapi $url")
            return true
        }

        // Hosts without a config never reach the global lists, so they are refused any JS API not
        // already allowed above.
        if (findAppConfigByUrl != DEFAULT_CONFIG) {
            if (mDefaultJsapi.jsapi.contains(jsapi)) {
                RLog.i("web_safe", "jsapi", "remote global allow:$jsapi $url")
                return true
            }
            // The local list is used only while the switch is on, which is its default, and every
            // use raises an alarm.
            if (enableGlobalThirdJsAPi() && GlobalsJsapi.LOCAL_GLOBAL_JSAPI_262.contains(jsapi)) {
                RLog.i("web_safe", "jsapi", "local global allow:$jsapi $url")
                Seer.getAlarm().alarm("use_local_global_jsapi", "$url args:$jsapi")
                return true
            }
            RLog.w("web_safe", "access", "not allow:$jsapi $url")
        }
        return false
    }

    /**
     * A URL is allowed if its host is in the allow-all list or has a per-app config, or if it is
     * under one of the two local asset paths.
     */
    fun isUrlAccess(url: String): Boolean {
        val hostFromUrl = URLUtil.getHostFromUrl(url) ?: ""
        if (matchDomainList(hostFromUrl, DEFAULT_ACCESS_ALL_JSAPI_HOSTS)) {
            return true
        }
        if (findAppConfigByUrl(url) != DEFAULT_CONFIG) {
            return true
        }
        if (url.startsWith("file:///android_asset/privacy_policy/")
            || url.startsWith("file:///android_asset/lightapp/errorpage/")
        ) {
            return true
        }
        return false
    }

    companion object {
        /**
         * Marks "no matching config"; it is never stored in the map.
         */
        private val DEFAULT_CONFIG = WebAppConfig()
        /**
         * Used when the remote default entry is missing or does not parse.
         */
        internal val REMOTE_GLOBAL_CONFIG = WebAppConfig().apply {
            jsapi = GlobalsJsapi.REMOTE_GLOBAL_JSAPI_262
        }
        /**
         * Created on first access, with synchronized initialization so every caller gets the same
         * instance.
         */
        private val lazyInstance: Lazy<WebSafeCenter> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WebSafeCenter() }

        val instance: WebSafeCenter
            get() = lazyInstance.value

        /**
         * Each switch reads the "web_safe_manager_v2" dictionary. Defaults are false for
         * disable_old_control and true for the other two switches.
         */
        fun disableOldControl(): Boolean {
            return AguaEntry.getInstance().getDictValue(
                "web_safe_manager_v2",
                "disable_old_control", false
            ) as Boolean
        }

        fun enableGlobalThirdJsAPi(): Boolean {
            return AguaEntry.getInstance().getDictValue(
                "web_safe_manager_v2",
                "enable_global_third_jsapi", true
            ) as Boolean
        }

        fun enableNewControl(): Boolean {
            return AguaEntry.getInstance().getDictValue(
                "web_safe_manager_v2",
                "enable", true
            ) as Boolean
        }
    }
}
