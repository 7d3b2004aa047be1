/*
 * Process-wide singleton that reports a device grade record, parsed from a cached response string
 * or taken from the config's default device info. After init supplies a context, config and
 * request callback, requestData asks the callback for new data only when the cache reports expiry
 * or a changed SDK level, while forceRequestData always asks. Successful responses reach the cache
 * through a private listener. The trigger type is shared state: callers set it, both request paths
 * may overwrite it, and it is sent as the "log_trigger_type" entry.
 */
package com.calteno.open.device

import android.content.Context
import android.os.Build
import com.calteno.open.device.bean.DeviceEvaluationInfo
import com.calteno.open.device.config.DeviceEvaluationConfig
import com.calteno.open.device.constants.DeviceEvaluationTriggerType
import com.calteno.open.device.impl.LoggerImpl
import com.calteno.open.device.impl.SpStorage
import com.calteno.open.device.interfaces.IDeviceEvaluation
import com.calteno.open.device.interfaces.IDeviceEvaluationListener
import com.calteno.open.device.interfaces.ILogger
import com.calteno.open.device.util.DataParserUtils
import com.calteno.open.foundation.utils.system.SystemInfo

/**
 * 设备评估，主要用于评估当前使用的设备等级
 */
class DeviceEvaluation private constructor() {
    /**
     * 设备分级结果缓存
     */
    private lateinit var cache: DeviceEvaluationCache

    /**
     * Nullable so that getDeviceEvaluationInfo can fall back to DeviceEvaluationConfig.default
     * before init has run.
     */
    private var config: DeviceEvaluationConfig? = null

    private lateinit var context: Context

    private lateinit var listener: IDeviceEvaluation

    /**
     * sdk是否初始化，init方法完成后为true
     */
    private var initialized = false

    /**
     * 触发类型
     */
    private var triggerType: DeviceEvaluationTriggerType? = null

    companion object {
        const val TAG = "DeviceEvaluation"
        /**
         * Built once, when SingletonHolder is first loaded, so every getInstance call returns the
         * same object.
         */
        private val instance = SingletonHolder.holder

        fun getInstance() : DeviceEvaluation {
            return instance
        }
    }

    object SingletonHolder {
        val holder = DeviceEvaluation()
    }

    private val mDeviceEvaluationListener = object : IDeviceEvaluationListener {
        override fun onRequestError(code: Int, msg: String) {
            LoggerImpl.d("DeviceEvaluationLogger", "request data failed ,code = $code message = $msg")
        }

        // Responses that arrive before init are dropped, because the cache only exists after init.
        override fun onRequestSuccess(data: String) {
            if (initialized) {
                cache.put(data)
            }
        }
    }

    /**
     * 强制请求，不管是否到有效期都请求
     */
    fun forceRequestData() {
        if (!initialized) {
            LoggerImpl.d("DeviceEvaluationLogger", "forceRequestData 设备分级请求sdk未初始化")
            return
        }

        // Requires a trigger type set earlier by setTriggerType or by a previous requestData that
        // fired.
        if (triggerType == null) {
            LoggerImpl.d("DeviceEvaluationLogger", "forceRequestData 触发场景未初始化")
            return
        }
        val map = HashMap<String, String>()
        val systemIsChanged = cache.isSystemChanged()
        LoggerImpl.d("DeviceEvaluationLogger", "触发类型:$triggerType,是否系统升级$systemIsChanged")
        // An SDK level change overrides the caller's trigger type, and the new level is stored
        // before the request is sent.
        if (systemIsChanged) {
            triggerType = DeviceEvaluationTriggerType.TRIGGER_TYPE_OS_UPDATE
            cache.setSystemVersion(Build.VERSION.SDK_INT)
        }
        map.put("log_trigger_type", triggerType!!.description)
        LoggerImpl.d("DeviceEvaluationLogger", "forceRequestData 请求触发类型:$triggerType")
        listener.requestDeviceEvaluationData(SystemInfo.INSTANCE.chipsetInfo, mDeviceEvaluationListener, map)
        LoggerImpl.d("DeviceEvaluationLogger", "forceRequestData 强制请求")
    }

    fun getDeviceEvaluationInfo() : DeviceEvaluationInfo {
        if (initialized) {
            val cacheStr = cache.get()
            LoggerImpl.d("DeviceEvaluationLogger", "getDeviceEvaluationInfo cacheStr = $cacheStr")
            // An empty cache string means no response has been stored, so the config's default
            // device info is returned instead.
            return if (cacheStr.isEmpty()) {
                config!!.deviceInfo
            } else {
                DataParserUtils.parserDeviceInfo(cacheStr)
            }
        }else{
            if (config == null){
                config = DeviceEvaluationConfig.default
            }
            return config!!.deviceInfo
        }
    }

    fun getLogger() : ILogger? {
        return LoggerImpl.logger
    }

    /**
     * 初始化
     */
    fun init(context : Context, config : DeviceEvaluationConfig, listener : IDeviceEvaluation) {
        this.context = context
        this.listener = listener
        // Each init call builds a new cache bound to the given config, replacing any earlier one.
        this.cache = DeviceEvaluationCache(SpStorage(), config)
        this.config = config
        initialized = true
    }

    /**
     * 根据缓存是否过期或系统版本是否变更判断是否请求
     */
    fun requestData() {
        if (!initialized) {
            LoggerImpl.d("DeviceEvaluationLogger", "设备分级请求sdk未初始化")
            return
        }
        // 系统版本是否变更
        val systemIsChanged = cache.isSystemChanged()
        // 是否过期
        val dataIsExpired = cache.isExpired()
        LoggerImpl.d("DeviceEvaluationLogger", "是否过期 = $dataIsExpired , 系统版本是否升级 = $systemIsChanged")
        // 系统版本变更或缓存过期时请求
        if(systemIsChanged || dataIsExpired) {
            // An OS update wins over expiry: if the cache is both expired and the SDK changed, the
            // type is TRIGGER_TYPE_OS_UPDATE.
            triggerType = if(systemIsChanged) {
                DeviceEvaluationTriggerType.TRIGGER_TYPE_OS_UPDATE
            }else {
                DeviceEvaluationTriggerType.TRIGGER_TYPE_SCHEDULED_FETCH
            }
            val map = HashMap<String, String>()
            map.put("log_trigger_type", triggerType!!.description)
            LoggerImpl.d("DeviceEvaluationLogger", "请求触发类型:$triggerType")
            listener.requestDeviceEvaluationData(SystemInfo.INSTANCE.chipsetInfo, mDeviceEvaluationListener, map)
            // Unlike forceRequestData, the new SDK level is stored after the request is
            // dispatched, whether or not the request later succeeds.
            if (systemIsChanged) {
                cache.setSystemVersion(Build.VERSION.SDK_INT)
            }
        }
    }

    /**
     * 设置日志服务
     */
    fun setLogger(logger : ILogger) {
        LoggerImpl.logger = logger
    }

    /**
     * 设置日志是否打印
     */
    fun setLoggerEnable(enable : Boolean) {
        LoggerImpl.isEnable = enable
    }

    /**
     * 设置触发类型
     */
    fun setTriggerType(triggerType: DeviceEvaluationTriggerType) {
        this.triggerType = triggerType
    }

    /**
     * 更新配置
     */
    fun updateConfig(config : DeviceEvaluationConfig) {
        // Touches the lateinit cache, so this must only be called after init.
        this.config = config
        // 更新缓存配置
        cache.setConfig(config)
    }
}
