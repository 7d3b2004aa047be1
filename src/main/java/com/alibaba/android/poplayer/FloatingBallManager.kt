/*
 * Shows and manages floating-ball popups for a whole process through one shared manager, which is
 * built with the Builder, published by initializeSingleton() and read back with getInstance().
 * Page-entry events and config changes go to checkAndShow(), which has the base class filter the
 * requests. show() then runs on the UI thread, makes sure the activity's content view holds a
 * container, and syncs the balls into it. State is kept in four places: the current containerView,
 * a per-activity container map, showingBallIds (request uuids) and closedBallIds (config ids). A
 * closed config id stops that config from showing on every page until destroy() or
 * resetCurrentPage() clears the set.
 */
package com.alibaba.android.poplayer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.poplayer.config.ConfigChecker
import com.alibaba.android.poplayer.config.ConfigManager
import com.alibaba.android.poplayer.config.DefaultConfigProvider
import com.alibaba.android.poplayer.config.IConfigProvider
import com.alibaba.android.poplayer.model.OperationData
import com.alibaba.android.poplayer.model.PopConfig
import com.alibaba.android.poplayer.track.PopLayerStatTracker
import com.alibaba.android.poplayer.trigger.DefaultTriggerAdapter
import com.alibaba.android.poplayer.trigger.ITriggerAdapter
import com.alibaba.android.poplayer.trigger.TriggerManager
import com.alibaba.android.poplayer.utils.FrequencyChecker
import com.alibaba.android.poplayer.utils.PopLayerAguaController
import com.alibaba.android.poplayer.utils.PopLayerRemoteLogger
import com.alibaba.android.poplayer.utils.PopLayerUtils
import com.alibaba.android.poplayer.view.FloatingBallContainerView
import com.calteno.open.foundation.utils.collection.CollectionUtil
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 悬浮球管理
 * 继承BaseDisplayManager，复用配置管理、触发管理等功能
 * 支持多个悬浮球同时显示
 *
 * 使用单例模式：
 * 1. 在 Application 中调用 initializeSingleton() 初始化应用级单例
 * 2. 在 Activity 中调用 getInstance() 获取单例，并使用 registerContainer() 注册容器
 * 3. Activity 销毁时调用 unregisterContainer() 注销容器（保持单例存活）
 */
class FloatingBallManager private constructor(
    private val configProvider: IConfigProvider,
    private val triggerAdapter: ITriggerAdapter,
    frequencyChecker: FrequencyChecker
) : BaseDisplayManager(
    ConfigManager(configProvider),
    ConfigChecker(frequencyChecker),
    frequencyChecker,
    TriggerManager(triggerAdapter)
) {

    /**
     * 悬浮球事件监听接口
     */
    interface OnFloatingBallEventListener {
        fun onBallClicked(view: View, config: PopConfig)
        fun onBallClosed(view: View, config: PopConfig)
    }

    companion object {
        @Volatile
        private var sInstance: FloatingBallManager? = null

        /**
         * 获取单例实例
         * 需要先调用 initializeSingleton() 初始化
         */
        @JvmStatic
        fun getInstance(): FloatingBallManager? = sInstance

        /**
         * 初始化单例（在 Application 中调用）
         * @param manager 已构建的 FloatingBallManager 实例
         */
        @JvmStatic
        fun initializeSingleton(manager: FloatingBallManager) {
            // The instance is published before initialize() runs, so getInstance() returns it from
            // this point on. A failure is logged and then rethrown so the caller still sees it.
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

    /**
     * 悬浮球Builder
     */
    class Builder {
        /**
         * The Builder has no setters, so build() always uses the default provider and adapter. The
         * constructor passes the single new FrequencyChecker to both ConfigChecker and the base
         * class, so they share it.
         */
        private val configProvider: IConfigProvider = DefaultConfigProvider()
        private val triggerAdapter: ITriggerAdapter = DefaultTriggerAdapter()

        fun build(): FloatingBallManager {
            return FloatingBallManager(configProvider, triggerAdapter, FrequencyChecker())
        }
    }

    /** 悬浮球容器视图（单例模式下只有一个） */
    private var containerView: FloatingBallContainerView? = null

    /**
     * 每个 Activity 对应的容器映射（用于生命周期管理）
     */
    private val containersByActivity = ConcurrentHashMap<Activity, FloatingBallContainerView>()

    /**
     * Activity生命周期回调
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        // Only the activity-to-container entry is dropped here, so the map does not keep a
        // destroyed activity; the view and containerView are left as they are.
        override fun onActivityDestroyed(activity: Activity) {
            containersByActivity.remove(activity)
        }
    }

    /**
     * This flag makes the lifecycle callbacks register only once. registerContainer() sets it and
     * destroy() clears it.
     */
    private var lifecycleRegistered = false

    // 正在显示的悬浮球ID集合
    private val showingBallIds = Collections.synchronizedSet(mutableSetOf<String>())

    // 全局已关闭的配置iD（用于去重）
    private val closedBallIds = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Optional. While it is null, ball clicks and closes are still handled internally but not
     * forwarded.
     */
    private var eventListener: OnFloatingBallEventListener? = null

    /**
     * The listeners are wired in the constructor, so trigger and config events reach this manager
     * before initialize() is called.
     */
    init {
        setupTriggerListeners()
        setupConfigListeners()
    }

    /**
     * 创建容器监听器
     */
    private fun createContainerListener(): FloatingBallContainerView.OnFloatingBallContainerListener {
        return object : FloatingBallContainerView.OnFloatingBallContainerListener {
            override fun onBallClicked(view: View, config: PopConfig) {
                // 更新点击跳转埋点
                PopLayerStatTracker.updateClickJumpDetail(config)
                // The click-jump stat is updated before the listener runs, so it is recorded even
                // if the listener throws.
                eventListener?.onBallClicked(view, config)
            }

            override fun onBallClosed(view: View, config: PopConfig) {
                // The order matters: state and metrics are updated before the external listener is
                // told, so the listener sees the ball already closed. The id is added to
                // closedBallIds here and again inside closeFloatingBallGlobally(); this is
                // harmless because it is a set.
                showingBallIds.remove(config.uuid)
                // 使用config.id而不是uuid，确保同一配置在不同页面都不会重复显示
                closedBallIds.add(config.id)
                // 记录展示信息
                configManager.getRequest(config.uuid)?.let { request ->
                    recordDisplayMetrics(request)
                }
                // 全局关闭
                closeFloatingBallGlobally(config.id)

                // 悬浮球点击关闭埋点
                PopLayerStatTracker.updateClickClose(config)
                PopLayerRemoteLogger.logFloatingBallClose(config.uuid, "user_close")

                eventListener?.onBallClosed(view, config)
            }

            /**
             * This tears down every registered container, not only the one that fired the event.
             */
            override fun onAllBallsClosed() {
                // 所有悬浮球被关闭时，移除容器
                destroyAllContainers()
            }
        }
    }

    /**
     * 创建新的悬浮球容器
     */
    private fun createContainer(activity: Activity, contentView: ViewGroup): FloatingBallContainerView {
        // The container is a full-size overlay (MATCH_PARENT in both directions) added to the
        // activity's content view.
        val container = FloatingBallContainerView(activity).apply {
            setActivity(activity)
            setOnFloatingBallContainerListener(createContainerListener())
            visibility = View.VISIBLE
        }
        contentView.addView(
            container,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // This brings the overlay above the content children that were added before it.
        container.bringToFront()
        return container
    }

    /**
     * 确保悬浮球容器已创建
     */
    private fun ensureContainer(activity: Activity, contentView: ViewGroup) {
        // 检查当前容器是否有效
        var needCreateNew = containerView == null
        // An existing container is reused only if its context is this same activity. Otherwise it
        // is destroyed and detached, and showingBallIds is cleared because those balls belonged to
        // the old view.
        if (containerView != null) {
            val container = containerView!!
            val existContext = container.context
            if (existContext != activity) {
                container.destroy()
                (container.parent as? ViewGroup)?.removeView(container)
                containerView = null
                needCreateNew = true
                showingBallIds.clear()
            }
        }

        if (needCreateNew) {
            // The new container is registered so that hide(), destroy() and
            // closeFloatingBallGlobally() can find it through the map.
            containerView = createContainer(activity, contentView).also {
                registerContainer(activity, it)
            }
        } else {
            containerView?.apply {
                // A reused container gets a fresh listener and is brought to the front again,
                // because other views may have been added on top of it since.
                setOnFloatingBallContainerListener(createContainerListener())
                visibility = View.VISIBLE
                bringToFront()
            }
        }
    }

    /**
     * 销毁所有容器
     */
    private fun destroyAllContainers() {
        PopLayerRemoteLogger.logFloatingBallHide()
        // containerView is only set to null at the end; its view is torn down in this loop only if
        // it is also a value in the map.
        containersByActivity.values.forEach { container ->
            container.clearAllBalls()
            container.destroy()
            (container.parent as? ViewGroup)?.removeView(container)
        }
        containersByActivity.clear()
        containerView = null
        showingBallIds.clear()
    }

    /**
     * 获取当前显示的悬浮球数
     */
    val showingCount: Int
        get() = showingBallIds.size

    /**
     * 设置配置变更监听
     */
    private fun setupConfigListeners() {
        // Any config change re-runs checkAndShow() for the current page, but only when both the
        // page info and its activity are known.
        configManager.registerConfigChangeListener { requests ->
            val pageInfo = triggerManager.getCurrentPageInfo()
            if (pageInfo != null) {
                val uri = triggerManager.getCurrentPageUri()
                val activity = pageInfo.activity
                if (activity != null) {
                    checkAndShow(activity, uri)
                }
            }
        }
    }

    /**
     * 更新悬浮球列表
     * 使用ID列表比较判断是否需要更新
     */
    private fun updateFloatingBalls(configs: List<PopConfig>) {
        // Nothing happens without a container, so ensureContainer() must run first, as show()
        // does.
        val container = containerView ?: return

        // 读取AGUA开关控制List顺序
        val orderedConfigs = if (PopLayerAguaController.enViewOrderReverse()) configs.reversed() else configs
        val newIds = orderedConfigs.map { it.id }
        val currentIds = container.getBallIds()

        // 比较ID列表，相同则跳过更新
        if (newIds == currentIds) {
            return
        }

        container.updateWithAnimation {
            showingBallIds.clear()
            orderedConfigs.forEach { config ->
                // 复用 addFloatingBall 逻辑
                container.addFloatingBall(config)
                // showingBallIds tracks request uuids, while closedBallIds tracks config ids.
                showingBallIds.add(config.uuid)

                // 更新埋点：更新页面展现详情
                PopLayerStatTracker.updatePageExposure(config)
            }
        }
    }

    /**
     * 检查并显示悬浮球
     */
    fun checkAndShow(activity: Activity, pageUri: String) {
        // The base class does the validation. Requests whose config id is in closedBallIds are
        // skipped. If valid requests remain they are shown; otherwise the current activity's
        // container is hidden.
        performValidationAndDisplay(
            activity, pageUri,
            getRequests = { configManager.floatingBallRequests },
            featureFlagCheck = { PopLayerAguaController.isFloatingBallEnabled() },
            shouldSkipRequest = { request -> closedBallIds.contains(request.config.id) },
            onDisplayReady = { validRequests ->
                PopLayerRemoteLogger.logPageEnterCheckComplete(pageUri, validRequests.size)
                val configs = validRequests.map { it.config }
                show(activity, configs)
            },
            onNoValidItems = { hide(activity) }
        )
    }

    /**
     * 全局关闭悬浮球
     * @param ballId 悬浮球ID（config.id）
     */
    fun closeFloatingBallGlobally(ballId: String) {
        // The id is first removed as given. The locked removeAll then removes every uuid whose
        // request resolves to this config id. The lock is needed because iterating a
        // synchronizedSet must be done while holding its monitor.
        closedBallIds.add(ballId)
        showingBallIds.remove(ballId)
        synchronized(showingBallIds) {
            showingBallIds.removeAll { uuid -> configManager.getRequest(uuid)?.config?.id == ballId }
        }

        // 关闭所有Activity中对应的悬浮球
        containersByActivity.forEach { (_, container) ->
            container.closeFloatingBallById(ballId)
        }
    }

    /**
     * 显示多个悬浮球
     */
    fun show(activity: Activity, configs: List<PopConfig>) {
        // isFinishing is checked both here and inside the posted block, because the activity can
        // start finishing before the UI-thread work runs.
        if (activity.isFinishing) return

        PopLayerRemoteLogger.logFloatingBallShowPrepare(configs.size)

        ThreadManager.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread

            // If the activity has no decor view or content ViewGroup, the call returns without any
            // error or log.
            val decorView = PopLayerUtils.getDecorView(activity) ?: return@runOnUiThread
            val contentView = decorView.findViewById<View>(android.R.id.content) as? ViewGroup ?: return@runOnUiThread

            // The container must exist before updateFloatingBalls(), which returns early when
            // containerView is null.
            ensureContainer(activity, contentView)
            updateFloatingBalls(configs)

            PopLayerRemoteLogger.logFloatingBallShowSuccess(showingBallIds.size)
        }
    }

    /**
     * 隐藏悬浮球
     */
    fun hide(activity: Activity) {
        PopLayerRemoteLogger.logFloatingBallHide()

        // The container is looked up on the UI thread. If the activity has none, no views are
        // removed.
        ThreadManager.runOnUiThread {
            // 移除当前 Activity 的容器
            val container = containersByActivity[activity]
            if (container != null) {
                container.clearAllBalls()
                container.destroy()
                (container.parent as? ViewGroup)?.removeView(container)
                unregisterContainer(activity)
            }
            // 如果单例容器是当前容器，也需要清理
            if (containerView != null && containerView === container) {
                containerView = null
                showingBallIds.clear()
            }
        }
    }

    /**
     * The initialized state is reset first so that page-entry events arriving during teardown are
     * blocked.
     */
    override fun destroy() {
        // 先重置初始化状态，阻止新的页面进入事件
        resetInitializedState()

        // 记录用于注销生命周期回调的 Activity（清空容器前）
        val firstActivity = containersByActivity.keys.firstOrNull()

        // 清空所有悬浮球容器
        destroyAllContainers()

        // 注销生命周期回调
        if (lifecycleRegistered) {
            try {
                firstActivity?.application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            } catch (e: Exception) {
                // ignore
            }
            lifecycleRegistered = false
        }

        // 清空数据
        containersByActivity.clear()
        showingBallIds.clear()
        closedBallIds.clear()

        // 清空配置
        configManager.clearAll()
    }

    /**
     * A missing floating-ball section or an empty config list returns early, before anything is
     * logged.
     */
    override fun onOperationDataReceived(operationData: OperationData) {
        val floatingBallData = operationData.floatingBall ?: return
        val popLayerConfigList = floatingBallData.popLayerConfigList
        if (CollectionUtil.isEmpty(popLayerConfigList)) return

        // Images are preloaded before configManager reloads, so the pictures can already be warm
        // when the configs load.
        PopLayerRemoteLogger.logConfigUpdate(0, popLayerConfigList?.size ?: 0)

        // 预热图片
        popLayerConfigList?.let { preloadImage(it) }
        configManager.loadConfigs()
    }

    override fun onPageEnter(activity: Activity, pageUri: String) {
        if (activity.isFinishing) return
        PopLayerRemoteLogger.logPageEnterCheck(pageUri)
        checkAndShow(activity, pageUri)
    }

    /**
     * An empty list is logged as a scan failure under the "floating_ball" type, with an empty id
     * when currentId is null.
     */
    override fun onScanDataReceived(operationData: OperationData) {
        val floatingBallData = operationData.floatingBall ?: return
        val popLayerConfigList = floatingBallData.popLayerConfigList

        if (CollectionUtil.isEmpty(popLayerConfigList)) {
            PopLayerRemoteLogger.logScanDataProcessFailed(
                "floating_ball",
                floatingBallData.currentId ?: "",
                "empty_config_list"
            )
            return
        }

        PopLayerRemoteLogger.logScanDataProcessStart("floating_ball", floatingBallData.currentId ?: "")

        // 预热图片
        val copiedAll = popLayerConfigList?.map { it.copy(type = 1) }
        copiedAll?.let { preloadImage(it) }
        floatingBallData.popLayerConfigList = copiedAll

        // 隐藏当前页面已显示的配置
        val pageInfo = triggerManager.getCurrentPageInfo()
        // The current page's balls are hidden before the scan configs load.
        if (pageInfo?.activity != null) {
            hide(pageInfo.activity!!)
        }

        // 使用新格式加载配置
        configManager.loadConfigsByScanData(operationData)

        PopLayerRemoteLogger.logScanDataProcessSuccess(
            "floating_ball",
            floatingBallData.currentId ?: ""
        )
    }

    /**
     * 处理运营中心数据
     *
     * @param operationCenterData 运营中心数据
     */
    fun processOperationCenterData(operationCenterData: String?) {
        handleOperationCenterData(operationCenterData)
    }

    /**
     * 处理扫码数据
     *
     * @param scanData 扫码数据
     */
    fun processScanData(scanData: Map<String, String>?) {
        // The base handler receives the scan key name and the type tag used for floating balls.
        handleScanData(scanData, "scanFloatingBallId", "floatingball")
    }

    /**
     * 注册 FloatingBallContainerView 容器
     * 每个 Activity 应该调用此方法注册自己的 FloatingBallContainerView
     */
    fun registerContainer(activity: Activity, container: FloatingBallContainerView) {
        // A second registration for the same activity replaces the earlier container. The
        // lifecycle callbacks go onto the application of the first activity registered.
        containersByActivity[activity] = container

        if (!lifecycleRegistered) {
            activity.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            lifecycleRegistered = true
        }
    }

    /**
     * 注销 FloatingBallContainerView 容器
     */
    fun unregisterContainer(activity: Activity) {
        containersByActivity.remove(activity)
    }

    /**
     * Expects a request uuid, not a config id.
     */
    fun isShowing(uuid: String): Boolean = showingBallIds.contains(uuid)

    /**
     * Clearing closedBallIds lets configs that were closed earlier show again. The container map
     * is emptied, and a container whose context is not an Activity is not added back.
     */
    override fun resetCurrentPage() {
        super.resetCurrentPage()
        closedBallIds.clear()
        showingBallIds.clear()
        containersByActivity.clear()
        // The shared container stays attached, so it stays registered for hide and destroy.
        containerView?.let { container ->
            (container.context as? Activity)?.let { containersByActivity[it] = container }
        }
    }

    /**
     * Passing null detaches the listener; clicks and closes are then handled internally only.
     */
    fun setEventListener(listener: OnFloatingBallEventListener?) {
        this.eventListener = listener
    }
}
