/*
 * Decides when a single pop layer may appear over the current Activity, shows it, and tears it
 * down on page change, app backgrounding, new scan data or destroy. Config and page-enter events
 * from the base class lead to checkAndShowPops. There, isDisplayBlocked and the base validation
 * pick one request. Its image is then read from the Glide cache, and showPop builds the view on
 * the UI thread. displayedPops is the shared state. It holds at most one entry, because both the
 * validation supplier and showPop refuse to show while it is non-empty. Entries leave through the
 * view's onClose, closeAllPopLayers, closePopsOnPageChange or resetCurrentPage.
 */
package com.alibaba.android.poplayer

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import com.alibaba.android.poplayer.config.ConfigChecker
import com.alibaba.android.poplayer.config.ConfigManager
import com.alibaba.android.poplayer.config.DefaultConfigProvider
import com.alibaba.android.poplayer.config.IConfigProvider
import com.alibaba.android.poplayer.model.OperationData
import com.alibaba.android.poplayer.model.PopConfig
import com.alibaba.android.poplayer.model.PopRequest
import com.alibaba.android.poplayer.track.PopLayerStatTracker
import com.alibaba.android.poplayer.track.PopLayerTracker
import com.alibaba.android.poplayer.trigger.DefaultTriggerAdapter
import com.alibaba.android.poplayer.trigger.ITriggerAdapter
import com.alibaba.android.poplayer.trigger.TriggerManager
import com.alibaba.android.poplayer.utils.FrequencyChecker
import com.alibaba.android.poplayer.utils.PopLayerAguaController
import com.alibaba.android.poplayer.utils.PopLayerRemoteLogger
import com.alibaba.android.poplayer.view.ImagePopLayerView
import com.alibaba.android.poplayer.view.PopLayerView
import com.alibaba.android.poplayer.view.WidgetPopLayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.collection.CollectionUtil
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.foundation.utils.lifecycle.AppStateListener
import com.calteno.open.seer.util.AssertUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * PopLayer 弹窗管理器
 *
 * 支持两种使用模式：
 * 1. 单例模式：通过 initializeSingleton / getInstance 使用
 * 2. 独立实例模式：通过 Builder 创建实例
 */
class PopLayerManager private constructor(
    private val configProvider: IConfigProvider,
    private val triggerAdapter: ITriggerAdapter,
    frequencyChecker: FrequencyChecker = FrequencyChecker()
) : BaseDisplayManager(
    ConfigManager(configProvider),
    ConfigChecker(frequencyChecker),
    frequencyChecker,
    TriggerManager(triggerAdapter)
) {
    
    // ==================== 事件监听 ====================
    
    /** 恢复显示后的冷却时间（毫秒） */
    private val cooldownMs = 500L
    
    /**
     * Receives only navigation clicks from createEventListener; while null, clicks are still
     * counted but not forwarded.
     */
    private var eventListener: OnPopLayerEventListener? = null
    
    /**
     * Kept so destroy can unregister the same instance it registered.
     */
    private var appStateListener: AppStateListener? = null
    
    // ==================== 显示状态 ====================
    
    /** 显示抑制标记，进入后台时设为 true */
    @Volatile
    private var displaySuppressed = false
    
    /** 上次恢复显示的时间戳，用于延迟控制 */
    @Volatile
    private var lastResumeTime: Long = 0

    /** 已展示的弹层 (uuid -> View) */
    private val displayedPops = ConcurrentHashMap<String, PopLayerView>()
    
    // ==================== 初始化 ====================
    
    init {
        // Runs after the superclass constructor, so configManager and triggerManager already exist
        // when the listeners are attached.
        setupAppStateListener()
        setupTriggerListeners()
        setupConfigListeners()
    }
    
    private fun setupAppStateListener() {
        appStateListener = object : AppStateListener {
            override fun onEnterBackground() {
                suppressDisplay()
                closeAllPopLayers()
            }

            override fun onEnterForeground() {
                resumeDisplay()
            }
        }
        // On background, suppression is set before closing so that no new pop can start while the
        // existing ones are closed.
        AppLifeCycleMonitor.registerAppStateListener(appStateListener!!)
    }
    
    /**
     * 抑制显示
     */
    fun suppressDisplay() {
        // Only sets the flag; isDisplayBlocked reads it on every check, and pops already on screen
        // are not affected.
        displaySuppressed = true
    }
    
    /**
     * 恢复显示
     */
    fun resumeDisplay() {
        displaySuppressed = false
        // elapsedRealtime is monotonic, so the cooldown ignores wall-clock changes. Example:
        // resume at 10000 ms, so a check at 10300 is blocked (300 < 500) and one at 10600 passes.
        lastResumeTime = SystemClock.elapsedRealtime()
    }
    
    /**
     * 设置事件监听器
     */
    fun setPopLayerEventListener(listener: OnPopLayerEventListener) {
        eventListener = listener
    }
    
    // ==================== 配置监听 ====================

    private fun setupConfigListeners() {
        // Whenever configs change, the page the trigger manager reports as current is re-checked,
        // but only if it still has an Activity.
        configManager.registerConfigChangeListener { requests ->
            val currentPageInfo = triggerManager.getCurrentPageInfo()
            if (currentPageInfo != null) {
                val currentPageUri = triggerManager.getCurrentPageUri()
                val activity = currentPageInfo.activity
                if (activity != null) {
                    checkAndShowPops(activity, currentPageUri)
                }
            }
        }
    }
    
    // ==================== 显示逻辑 ====================
    
    /**
     * 检查并显示符合条件的弹层
     */
    private fun checkAndShowPops(activity: Activity, url: String) {
        // 通用显示限制
        if (isDisplayBlocked()) {
            // Logged with an empty uuid because no request has been chosen at this point.
            PopLayerRemoteLogger.logPopLayerShowFailed("", "display_blocked")
            return
        }

        // The lambdas supply, in order, the current request list, the global enable switch, and
        // whether a pop is already on screen. They also pass a handler that shows at most one
        // request from the list it receives, and an empty fallback.
        performValidationAndDisplay(
            activity,
            url,
            { configManager.popLayerRequests },
            { PopLayerAguaController.isPopLayerEnabled() },
            { displayedPops.isNotEmpty() },
            { requests ->
                PopLayerRemoteLogger.logPageEnterCheckComplete(url, requests.size)
                
                // 使用 ConfigChecker 选择最佳配置
                val bestRequest = configChecker.selectBestRequest(requests, url)
                if (bestRequest != null) {
                    // The last-shown record is written here, before the cached image is checked,
                    // so it is stored even when the load later fails.
                    configChecker.recordLastShown(bestRequest, url)
                    loadAndShowPop(activity, bestRequest)
                }
            },
            { }
        )
    }
    
    /**
     * 检查显示限制
     */
    private fun isDisplayBlocked(): Boolean {
        if (displaySuppressed) return true
        
        // A value of 0 means resumeDisplay has never run, so there is no cooldown at startup.
        if (lastResumeTime > 0L && SystemClock.elapsedRealtime() - lastResumeTime < cooldownMs) {
            return true
        }
        
        return false
    }
    
    /**
     * 加载并显示弹层
     */
    private fun loadAndShowPop(activity: Activity, request: PopRequest) {
        // 仅从缓存读取图片（预加载应该已完成）
        Glide.with(Foundation.getApplication())
            .load(request.config.resource.url)
            .onlyRetrieveFromCache(true)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // onlyRetrieveFromCache makes a missing cache entry land here instead of going
                    // to the network; nothing is shown and only a log is written.
                    PopLayerRemoteLogger.logPopLayerShowFailed(
                        request.uuid,
                        "image_load_failed: ${e?.message}"
                    )
                    // Returning false leaves Glide's default failure handling in place.
                    return false
                }
                
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The drawable is not used here; a successful cache hit only gates the hop to
                    // the UI thread, where the view is built.
                    ThreadManager.runOnUiThread { showPop(activity, request) }
                    return false
                }
            })
            .submit()
    }
    
    /**
     * 显示弹层
     */
    internal fun showPop(activity: Activity, request: PopRequest) {
        // Re-checked because time passes during the image load: the Activity may have finished, or
        // another pop may have been shown in the meantime.
        if (activity.isFinishing || displayedPops.isNotEmpty()) return
        PopLayerRemoteLogger.logPopLayerShowPrepare(request.uuid)
        val view = when (request.config.style) {
            // Style 0 builds an image view and 1 builds a widget view; any other style returns
            // without showing or logging anything.
            0 -> ImagePopLayerView(activity, request)
            1 -> WidgetPopLayerView(activity, request)
            else -> return
        }
        view.setActivity(activity)
        view.setEventListener(createEventListener(request))
        // Registered before createDialog and init, so an onClose fired during them removes this
        // entry instead of leaving it behind.
        displayedPops[request.uuid] = view
        view.createDialog(activity)
        view.init()
    }
    
    /**
     * 创建事件监听器
     */
    private fun createEventListener(request: PopRequest): PopLayerView.PopLayerEventListener {
        return object : PopLayerView.PopLayerEventListener {
            override fun onShow(view: PopLayerView) {
                // Exposure metrics are recorded only when the view reports it was shown, not when
                // the request was selected.
                recordDisplayMetrics(request)
                PopLayerTracker.getInstance().statShow(request)
                PopLayerStatTracker.updatePageExposure(request.config)
                PopLayerRemoteLogger.logPopLayerShowSuccess(request.uuid)
            }
            
            override fun onClose(view: PopLayerView, reason: String) {
                // Removing the entry frees the single-display slot for the next page check.
                displayedPops.remove(request.uuid)
                PopLayerTracker.getInstance().statClose(request)
                PopLayerStatTracker.updateClickClose(request.config)
                PopLayerRemoteLogger.logPopLayerClose(request.uuid, reason)
                view.destroy()
            }
            
            override fun onNavigateToUrl(view: PopLayerView, popConfig: PopConfig?) {
                popConfig?.let { PopLayerStatTracker.updateClickJumpDetail(it) }
                // The jump statistic needs a config, but the outer listener is called even when
                // popConfig is null.
                eventListener?.onPopLayerClicked(view, popConfig)
            }
        }
    }
    
    // ==================== 公共方法 ====================
    
    /**
     * 关闭所有弹层
     */
    fun closeAllPopLayers() {
        // Iterating the keys of a ConcurrentHashMap while removing from it is allowed; the
        // iterator is weakly consistent.
        val iterator = displayedPops.keys.iterator()
        while (iterator.hasNext()) {
            val uuid = iterator.next()
            val view = displayedPops.remove(uuid)
            // Each pop is closed inside its own try, so one failing view does not stop the rest
            // from closing.
            try {
                view?.close("user_close")
                // 记录关闭统计
                val request = configManager.getRequest(uuid)
                request?.let { PopLayerTracker.getInstance().statClose(it) }
            } catch (e: Exception) {
                AssertUtil.fail(e)
            }
        }
    }
    
    override fun destroy() {
        // Unregistered first, so a background event cannot call closeAllPopLayers during teardown.
        appStateListener?.let { AppLifeCycleMonitor.unregisterAppStateListener(it) }
        appStateListener = null
        resetInitializedState()
        // Must come before clearAll, because the close statistics look up each request in
        // configManager.
        closeAllPopLayers()
        configManager.clearAll()
    }
    
    /**
     * 获取所有配置
     */
    fun getAllRequests(): List<PopRequest> = configManager.popLayerRequests
    
    /**
     * 获取请求
     */
    fun getRequest(uuid: String): PopRequest? = configManager.getRequest(uuid)
    
    /**
     * 是否正在显示
     */
    fun isShowing(uuid: String): Boolean = displayedPops.containsKey(uuid)
    
    /**
     * 加载资源（使用外部 Provider）
     */
    fun loadResource(callback: ((OperationData?) -> Unit)? = null) {
        // Only forwards the provider's result to callback; with a null callback the result is
        // dropped.
        configProvider.loadConfig { operationData ->
            callback?.invoke(operationData)
        }
    }
    
    // ==================== 数据回调 ====================
    
    override fun onOperationDataReceived(operationData: OperationData) {
        // Returns early when the info is missing or has an empty config list, in which case
        // nothing is preloaded or reloaded.
        val popLayerInfo = operationData.popLayerInfo ?: return
        val popLayerConfigList = popLayerInfo.popLayerConfigList
        if (CollectionUtil.isEmpty(popLayerConfigList)) return
        val configCount = popLayerConfigList?.size ?: 0
        PopLayerRemoteLogger.logConfigUpdate(configCount, 0)
        popLayerConfigList?.let { configs ->
            preloadImage(configs)
        }
        
        // The configs are reloaded through configManager after image preloading has been started.
        configManager.loadConfigs()
    }
    
    override fun onPageEnter(activity: Activity, pageUri: String) {
        // The caller supplies pageUri. Pops are closed before the check, so a pop left from the
        // previous page does not block the new one.
        if (activity.isFinishing) return
        
        PopLayerRemoteLogger.logPageEnterCheck(pageUri)
        
        // 关闭不再匹配当前页面的弹层
        closePopsOnPageChange(pageUri)
        
        // 检查并显示符合条件的弹层
        checkAndShowPops(activity, pageUri)
    }
    
    override fun onScanDataReceived(operationData: OperationData) {
        val popLayerInfo = operationData.popLayerInfo ?: return
        // On an empty list, the failure is logged and the existing configs and pops are kept.
        if (CollectionUtil.isEmpty(popLayerInfo.popLayerConfigList)) {
            PopLayerRemoteLogger.logScanDataProcessFailed(
                "poplayer",
                popLayerInfo.currentId ?: "",
                "empty_config_list"
            )
            return
        }

        val currentId = popLayerInfo.currentId ?: ""
        PopLayerRemoteLogger.logScanDataProcessStart("poplayer", currentId)

        // 预加载图片（使用副本，第二个字段置为 0）
        val configsCopy = popLayerInfo.popLayerConfigList?.map { it.copy(it.component1(), 0) }
        configsCopy?.let { preloadImage(it) }

        // 关闭所有弹层并清空旧数据
        closeAllPopLayers()
        // Runs after closeAllPopLayers so its close statistics can still find the old requests.
        configManager.clear()

        // 加载新配置
        configManager.loadConfigsByScanData(operationData)
        PopLayerRemoteLogger.logScanDataProcessSuccess("poplayer", currentId)
    }
    
    override fun resetCurrentPage() {
        super.resetCurrentPage()
        // Drops the entries without calling close on the views, which frees the single-display
        // guard.
        displayedPops.clear()
    }
    
    /**
     * 页面切换时关闭不再匹配当前页面的弹层
     */
    private fun closePopsOnPageChange(url: String) {
        // filter builds a separate map, so removing from displayedPops inside the forEach is safe;
        // views without a request are never closed here.
        val toClose = displayedPops.filter { (_, view) ->
            view.request?.let { configChecker.shouldCloseOnPageChange(it, url) } ?: false
        }
        
        toClose.forEach { (uuid, view) ->
            view.close("page_switch")
            displayedPops.remove(uuid)
        }
    }
    
    // ==================== 内部类 ====================
    
    /**
     * 弹层事件监听器
     */
    interface OnPopLayerEventListener {
        /**
         * Receives the clicked pop view and its config, which may be null.
         */
        fun onPopLayerClicked(view: View, popConfig: PopConfig?)
    }
    
    /**
     * PopLayerManager 构建器
     */
    class Builder {
        /**
         * The Builder has no setters, so every instance it builds uses DefaultConfigProvider and
         * DefaultTriggerAdapter.
         */
        private val configProvider: IConfigProvider = DefaultConfigProvider()
        private val triggerAdapter: ITriggerAdapter = DefaultTriggerAdapter()
        
        fun build(): PopLayerManager {
            return PopLayerManager(
                configProvider = configProvider,
                triggerAdapter = triggerAdapter
            )
        }
    }

    companion object {
        /**
         * Volatile so that an instance set on one thread is visible to getInstance on another.
         */
        @Volatile
        private var sInstance: PopLayerManager? = null

        @JvmStatic
        fun getInstance(): PopLayerManager? = sInstance

        @JvmStatic
        fun initializeSingleton(manager: PopLayerManager) {
            // The instance is stored before initialize runs, so if initialize throws, getInstance
            // still returns it, and the exception is rethrown after being logged.
            sInstance = manager
            try {
                manager.initialize()
                PopLayerRemoteLogger.logInitSuccess()
            } catch (e: Exception) {
                PopLayerRemoteLogger.logInitFailed(e.message ?: "unknown error")
                throw e
            }
        }
    }
}
