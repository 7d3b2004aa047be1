/*
 * Holds the H5 performance config read from the Agua namespace in one shared Config and exposes
 * switches over it. initConfig replaces sConfig from Agua JSON and needs Agua to be initialised
 * first; until then, or when parsing yields null, the default instance stays in use. Most switches
 * check debug or gray-build state first and report on there. Per-source switches and max ages look
 * up Config fields by name and fall back to Agua dictionary entries.
 */
package com.alibaba.lightapp.runtime.webview.preload

import androidx.annotation.Keep
import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.performance.DDStringBuilderProxy
import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.reflect.ReflectionHelper
import com.calteno.open.foundation.utils.service.Services
import java.lang.reflect.Field

/**
 * Agua 开关
 */
object H5PrefSwitch {

    const val NAMESPACE = "h5_perf_config_v2"

    /**
     * Kept as a single instance so that later checks can compare sConfig with it to tell whether a
     * real config has been loaded.
     */
    private val defaultConfig = Config()

    /**
     * Shared by every switch below and reassigned only by initConfig.
     */
    var sConfig = defaultConfig

    /**
     * 获取这个配置里面的所有 xxx_enable 项目，展示出来
     */
    private fun collectFlagNames(fields: Array<out Field>, keyWord: String): String {
        // Collects the names of Boolean fields that are true and contain keyWord, then strips
        // keyWord out. For example, a true search_api_enable gives "search_api:".
        val sb = DDStringBuilderProxy.getDDStringBuilder()
        for (field in fields) {
            field.isAccessible = true
            val value = field.get(sConfig)
            if (value is Boolean && value) {
                if (field.name.contains(keyWord)) {
                    sb.append(field.name).append(":")
                }
            }
        }
        return sb.toString().replace(keyWord, "")
    }

    fun blankDegradeTime(): Int {
        return sConfig.blank_time
    }

    fun diskSize(): Long {
        // The value is converted from MB to bytes; the default 200 gives 209,715,200.
        return sConfig.disk_size_mb * 1024 * 1024L
    }

    /**
     * 判断开关是否打开，当打开 debug 模式的时候，总是打开，等同于 debug 模式等同于，所有的开关都打开
     * 当关闭Debug模式的时候，以 ABTest 的实验为准
     */
    fun enable(): Boolean {
        // Gray and non-release builds turn the switch on without consulting the AB test or the
        // config.
        if (enableRc() || enableDebug()) {
            return true
        }
        val abTestResult = Services.get(IAbTestResult::class.java)?.abResult()
        // Only an explicit false from the AB service blocks the switch; a missing service (null)
        // falls through to the config value.
        return if (abTestResult == false) {
            false
        } else {
            sConfig.enable
        }
    }

    fun enableBlankMonitor(): Boolean {
        return sConfig.enable && sConfig.enable_blank_monitor
    }

    fun enableCleanCacheWhenInit(): Boolean {
        return sConfig.enable_clean_when_init
    }

    /**
     * debug 状态下将这些所有 enable 的配置都变成 true
     */
    fun enableDebug(): Boolean {
        // Being in gray-build default mode also counts as debug, so every switch that checks
        // enableDebug turns on in that case.
        if (enableRc()) {
            return true
        }
        // 当不是 Release 版本前提下，都是打开的，这样方便调试和前期的验证
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE
    }

    fun enableFlutterNav(): Boolean {
        // 通过 debug 开关将所有的 Debug 状态都打开
        if (enableDebug()) {
            // enableDebug is true here, and enable() returns true whenever enableDebug is true, so
            // this branch always yields true.
            return enable()
        }
        return sConfig.enable_flutter_nav
    }

    fun enableNsr(): Boolean {
        if (Foundation.isDebug()) {
            // debug 的情况下，所有的开关都默认打开
            return true
        }
        return AguaEntry.getInstance().getDictValue("web_nsr_config", "enable", false) as Boolean
    }

    fun enablePreWebView(): Boolean {
        return sConfig.webview_pre_enable
    }

    /**
     * 灰度版本且配置仍为默认值时打开
     */
    fun enableRc(): Boolean {
        // Data-class equality compares values, so a parsed config whose values all match the
        // defaults also counts as default here.
        return Doraemon.getRunningMode() == Doraemon.MODE_GRAY && sConfig == defaultConfig
    }

    fun enableRetryOriginLwp(): Boolean {
        return sConfig.retry_lwp
    }

    fun enableRunOnMainThread(): Boolean {
        if (enableDebug()) {
            return enable()
        }
        return sConfig.enable_run_on_main
    }

    fun enableSource(source: String): Boolean {
        if (enableDebug()) {
            return enable()
        }
        // A Config field named "<source>_enable" takes priority. When the lookup does not give a
        // Boolean, the flag is read from the Agua dictionary with false as the default.
        return ReflectionHelper.getFieldValue(sConfig, "${source}_enable") as? Boolean ?: AguaEntry.getInstance().getDictValue(
            NAMESPACE,
            "${source}_enable",
            false
        ) as Boolean
    }

    /**
     * 获取 H5 前端预加载的测试结果
     */
    fun getABTestStatus(): String {
        val enable = Services.get(IAbTestResult::class.java)?.abResult()
        // 如果是默认配置，则进行初始化
        if (sConfig == defaultConfig) {
            initConfig()
        }
        return when {
            // NONE means no AB service is registered; OPEN requires both the AB result and the
            // config's enable flag.
            enable == null -> "NONE"
            enable && sConfig.enable -> "OPEN"
            else -> "CLOSE"
        }
    }

    fun getTestName(): String {
        try {
            // Declared fields are tried first; if reflection throws, public fields are tried, and
            // an empty string is returned if both fail.
            val fields = sConfig::class.java.declaredFields
            return collectFlagNames(fields, "_enable")
        } catch (e:Throwable) {
            return try {
                val fields = sConfig::class.java.fields
                collectFlagNames(fields, "_enable")
            } catch (ignore:Throwable) {
               ""
            }
        }
    }

    /**
     * 初始化配置，前提，一定要保证 AguaEntry 已经初始化完成
     */
    fun initConfig() {
        // A null parse result falls back to the default config, which keeps enableRc active in
        // gray builds.
        sConfig = GsonUtil.parse(AguaEntry.getInstance().getValue(NAMESPACE), Config::class.java) ?: defaultConfig
    }

    fun maxAgeFromSource(source: String, defaultValue: Int): Int {
        // The value is cast to Number before toInt, so any numeric type stored in the dictionary
        // works.
        return ReflectionHelper.getFieldValue(sConfig, "${source}_max_age") as? Int ?: (AguaEntry.getInstance().getDictValue(
            NAMESPACE,
            "${source}_max_age",
            defaultValue
        ) as Number).toInt()
    }

    fun maxSize(): Int {
        return sConfig.max_size
    }

    fun retryLwpAboveErrorCode(): Int {
        return sConfig.retry_lwp_above_error_code
    }


    @Keep
    data class Config(
            val enable: Boolean = false,
            val enable_clean_when_init: Boolean = false,
            val webview_pre_enable: Boolean = false,
            val js_pre_enable: Boolean = false,
            val blank_time: Int = 3,
            val max_size: Int = 3,
            val disk_size_mb: Int = 200,
            /**
             * 强制使用 flutter 页面
             */
            val enable_flutter_nav : Boolean = true,
            val enable_run_on_main : Boolean = false,
            val retry_lwp : Boolean = true,
            val retry_lwp_above_error_code:Int = 400,
            val enable_blank_monitor : Boolean = true,
            val search_api_enable:Boolean = false,
            val enter_page_enable:Boolean = false,
            val search_api_max_age : Int = 10,

    )
}
