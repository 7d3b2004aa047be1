package com.alibaba.android.poplayer

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.Toast
import com.alibaba.android.poplayer.callback.IGlideResourceLoadResult
import com.alibaba.android.poplayer.config.ConfigChecker
import com.alibaba.android.poplayer.config.ConfigManager
import com.alibaba.android.poplayer.model.OperationData
import com.alibaba.android.poplayer.model.PopConfig
import com.alibaba.android.poplayer.model.PopRequest
import com.alibaba.android.poplayer.model.Resource
import com.alibaba.android.poplayer.track.PopLayerTracker
import com.alibaba.android.poplayer.trigger.TriggerManager
import com.alibaba.android.poplayer.utils.FrequencyChecker
import com.alibaba.android.poplayer.utils.ImageCacheChecker
import com.alibaba.android.poplayer.utils.PopLayerAguaController
import com.alibaba.android.poplayer.utils.PopLayerRemoteLogger
import com.alibaba.android.poplayer.utils.PopLayerUtils
import com.alibaba.android.r.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.calteno.open.base.listener.IOperationModule
import com.calteno.open.base.listener.IRequestOperationDataResult
import com.calteno.open.base.service.IOperationCenterService
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.collection.CollectionUtil
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.net.NetworkUtil
import com.calteno.open.foundation.utils.text.StringUtil
import com.calteno.open.foundation.utils.toast.ToastManager
import com.calteno.open.foundation.utils.ui.ResHelper
import com.calteno.open.service.hub.ServiceHub
import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base class for display managers
 *
 * Encapsulates common logic for PopLayerManager and FloatingBallManager
 */
abstract class BaseDisplayManager(
    protected val configManager: ConfigManager,
    protected val configChecker: ConfigChecker,
    protected val frequencyChecker: FrequencyChecker,
    protected val triggerManager: TriggerManager
) : IOperationModule {

    /** Initialization flag */
    @Volatile
    private var initialized = false

    /**
     * Perform validation and then show items
     * Checks if activity is not finishing, and if there are valid items
     *
     * @param activity Current activity
     * @param pageUri Page URI for trigger matching
     * @param getRequests Supplier of pop requests
     * @param featureFlagCheck Feature flag check
     * @param shouldSkipRequest Predicate to skip certain requests
     * @param onDisplayReady Callback when items are ready to display
     * @param onNoValidItems Callback when no valid items to display
     */
    protected fun performValidationAndDisplay(
        activity: Activity,
        pageUri: String,
        getRequests: () -> List<PopRequest>,
        featureFlagCheck: () -> Boolean,
        shouldSkipRequest: ((PopRequest) -> Boolean)? = null,
        onDisplayReady: (List<PopRequest>) -> Unit,
        onNoValidItems: () -> Unit
    ) {
        // Check if activity is finishing
        if (activity.isFinishing) {
            // A finishing activity returns without calling either callback.
            return
        }
        // Feature flag check
        if (!featureFlagCheck()) {
            // A disabled feature flag is reported as no valid items, so callers handle it the same
            // way as an empty result.
            onNoValidItems()
            return
        }

        // Filter valid requests
        val validRequests = filterShowableRequests(getRequests(), pageUri, shouldSkipRequest)

        if (validRequests.isEmpty()) {
            onNoValidItems()
            return
        }

        // Check image preload and dispatch
        checkImagePreloadAndDispatch(validRequests, onDisplayReady, onNoValidItems)
    }

    /**
     * Filter requests that can be shown
     *
     * @param requests List of requests to filter
     * @param pageUri Page URI for trigger matching
     * @param shouldSkipRequest Predicate to skip certain requests
     * @return List of valid requests that can be displayed
     */
    private fun filterShowableRequests(
        requests: List<PopRequest>,
        pageUri: String,
        shouldSkipRequest: ((PopRequest) -> Boolean)?
    ): List<PopRequest> {
        // One timestamp is taken for the whole batch, so every request is checked against the same
        // time.
        val now = PopLayerUtils.getLwpOrSystemTime()
        val validRequests: MutableList<PopRequest> = ArrayList()
        for (popRequest in requests) {
            // Skip if predicate returns true
            if (shouldSkipRequest != null && shouldSkipRequest.invoke(popRequest)) {
                continue
            }
            // Config check
            val checkResult = configChecker.checkCanShow(popRequest, pageUri, now)
            // Report config check result to remote logger
            PopLayerRemoteLogger.logConfigCheckResult(
                popRequest.uuid,
                checkResult.name
            )
            // Any result other than CAN_SHOW drops the request. Its reason is still logged above.
            if (checkResult == ConfigChecker.CheckResult.CAN_SHOW) {
                validRequests.add(popRequest)
            }
        }
        return validRequests
    }

    /**
     * Check image preload status and dispatch
     *
     * @param validRequests List of valid requests
     * @param onDisplayReady Callback when items are ready to display
     * @param onNoValidItems Callback when no valid items to display
     */
    private fun checkImagePreloadAndDispatch(
        validRequests: List<PopRequest>,
        onDisplayReady: (List<PopRequest>) -> Unit,
        onNoValidItems: () -> Unit
    ) {
        // Preload callbacks may arrive on different threads, so additions to this set are
        // synchronized on the set itself.
        val foundImageValidIds: MutableSet<String> = LinkedHashSet()
        // The counter starts at the number of requests, and only the callback that brings it to
        // zero dispatches, so exactly one of onDisplayReady or onNoValidItems runs. An empty list
        // would never dispatch, which is why the caller returns early on empty.
        val checkCount = AtomicInteger(validRequests.size)

        // Asynchronous image preload check
        for (popRequest in validRequests) {
            val imageUrl: String = popRequest.config.resource.url
            ImageCacheChecker.isImagePreloadedAsync(imageUrl) { preloaded ->
                synchronized(foundImageValidIds) {
                    if (preloaded) {
                        foundImageValidIds.add(popRequest.uuid)
                    } else {
                        // Track image not found
                        PopLayerTracker.getInstance().statError(popRequest)
                    }
                }
                // Check if all completed
                if (checkCount.decrementAndGet() == 0) {
                    // All completed, filter and dispatch
                    val validRequestsWithImage: MutableList<PopRequest> =
                        ArrayList()
                    // Iterating validRequests rather than the set keeps the original request
                    // order, not the order in which checks completed.
                    for (validRequest in validRequests) {
                        if (foundImageValidIds.contains(validRequest.uuid)) {
                            validRequestsWithImage.add(validRequest)
                        }
                    }
                    // If any image is missing, that request is dropped, but the others still
                    // display. onNoValidItems runs only when none were preloaded.
                    if (!validRequestsWithImage.isEmpty()) {
                        onDisplayReady.invoke(validRequestsWithImage)
                    } else {
                        onNoValidItems.invoke()
                    }
                }
            }
        }
    }

    /**
     * Cleanup resources
     */
    abstract fun destroy()

    /**
     * Reset current page status (public API)
     */
    open fun resetCurrentPage() {
        triggerManager.resetCurrentPage()
    }

    /**
     * Reset initialized state so initialize() can run again
     */
    fun resetInitializedState() {
        initialized = false
    }

    /**
     * Clear trigger listeners
     */
    protected fun clearTriggerListeners() {
        triggerManager.clearListeners()
    }

    /**
     * Setup trigger listeners
     */
    protected fun setupTriggerListeners() {
        triggerManager.registerPageEnterListener { pageTriggerInfo, pageUri ->
            val activity: Activity? = pageTriggerInfo.activity
            // Page-enter events without an activity are ignored.
            if (activity != null) {
                onPageEnter(activity, pageUri)
            }
        }
    }

    /**
     * Called when page enter event occurs
     *
     * @param activity Current activity
     * @param pageUri Current page URI
     */
    protected abstract fun onPageEnter(activity: Activity, pageUri: String)

    /**
     * Enter page
     *
     * @param activity Current activity
     * @param pageName Page name
     */
    fun enterPage(activity: Activity?, pageName: String) {
        triggerManager.enterPage(activity, pageName)
    }

    /**
     * Initialize module
     */
    fun initialize() {
        // Later calls do nothing until resetInitializedState clears the flag.
        if (initialized) {
            return
        }
        initialized = true
        // Stored frequency state is loaded before configs, so checks that use both see the saved
        // show counts.
        frequencyChecker.initializeFromSharedPreferences()
        configManager.loadConfigs()
    }

    override fun onOperationCenterDataSend(centerData: String?) {
        handleOperationCenterData(centerData)
    }

    /**
     * Handle operation center data
     *
     * @param centerData JSON string of operation data
     */
    protected fun handleOperationCenterData(centerData: String?) {
        // Null or unparsable data is dropped silently, and subclasses are never called.
        val operationData = GsonUtil.parse<OperationData?>(centerData, OperationData::class.java)
        if (operationData == null) {
            return
        }
        onOperationDataReceived(operationData)
    }

    /**
     * Called when operation data is received
     *
     * @param operationData Parsed operation data
     */
    protected abstract fun onOperationDataReceived(operationData: OperationData)

    override fun onScanDataSend(dataMap: Map<String, String>?) {
        if (CollectionUtil.isEmpty(dataMap)) {
            return
        }
        // Handle PopLayer scan
        if (!StringUtil.isEmptyWithNull(if (dataMap != null) dataMap.get("scanPopLayerId") else null) && this is PopLayerManager) {
            handleScanData(dataMap, "scanPopLayerId", "pop")
            return
        }
        // Handle FloatingBall scan
        if (!StringUtil.isEmptyWithNull(if (dataMap != null) dataMap.get("scanFloatingBallId") else null) && this is FloatingBallManager) {
            handleScanData(dataMap, "scanFloatingBallId", "floatingball")
        }
    }

    /**
     * Handle scan data logic
     *
     * @param dataMap Scan data map
     * @param scanKey Key for scan ID
     * @param scanType Type of scan
     */
    protected fun handleScanData(
        dataMap: Map<String, String>?,
        scanKey: String,
        scanType: String
    ) {
        if (CollectionUtil.isEmpty(dataMap)) {
            return
        }
        val scanId = if (dataMap != null) dataMap.get(scanKey) else null
        // A missing or empty scan ID ends the request silently, without a toast.
        if (StringUtil.isEmptyWithNull(scanId)) {
            return
        }

        // Network check
        if (!NetworkUtil.isNetworkConnected()) {
            // Without a network, only a toast is shown and no request is made.
            ToastManager.getInstance()
                .showToast(
                    ResHelper.getString(R.string.st_common_network_exception),
                    Toast.LENGTH_SHORT
                )
            return
        }

        val operationCenterService = ServiceHub.getService(
            IOperationCenterService::class.java
        )
        if (scanId != null) {
            operationCenterService.requestOperationCenterData(
                "scan",
                scanType,
                scanId,
                object : IRequestOperationDataResult {
                    override fun onFail(
                        scene: String,
                        failReason: String,
                        retryCount: Int
                    ) {
                        // The server's fail reason is shown when present, otherwise a generic scan
                        // error.
                        val toastMsg = if (StringUtil.isEmptyWithNull(failReason))
                            ResHelper.getString(R.string.st_common_scan_exception)
                        else
                            failReason
                        ToastManager.getInstance().showToast(toastMsg, Toast.LENGTH_SHORT)
                    }

                    override fun onSuccess(
                        operationDataStr: String,
                        message: String,
                        requestScene: String
                    ) {
                        val operationData: OperationData? =
                            GsonUtil.parse<OperationData?>(operationDataStr, OperationData::class.java)
                        // Data that cannot be parsed shows the server message or a default
                        // message, and subclasses are not called.
                        if (operationData == null) {
                            val toastMsg = if (StringUtil.isEmptyWithNull(message))
                                ResHelper.getString(R.string.st_scan_data_exception)
                            else
                                message
                            ToastManager.getInstance().showToast(toastMsg, Toast.LENGTH_SHORT)
                            return
                        }
                        // The subclass handles the data before the success toast is shown.
                        onScanDataReceived(operationData)

                        // The default success text is passed through PopLayerAguaController, which
                        // decides the final tip.
                        val scanSuccessTips = ResHelper.getString(R.string.st_scan_data_success)
                            .let { PopLayerAguaController.getScanSuccessTips(it) }

                        ToastManager.getInstance().showToast(scanSuccessTips, Toast.LENGTH_SHORT)
                    }
                })
        }
    }

    /**
     * Called when scan data is received
     *
     * @param operationData Parsed operation data
     */
    protected abstract fun onScanDataReceived(operationData: OperationData)

    /**
     * Preload images from popLayerSources
     *
     * @param popLayerSources List of pop configs
     */
    protected fun preloadImage(popLayerSources: List<PopConfig>?) {
        if (popLayerSources != null) {
            for (config in popLayerSources) {
                val resource: Resource = config.resource
                // Batch preloading passes no listener, so the results only reach the tracker and
                // the remote logger.
                preloadImage(config.id, config.type, resource, null)
            }
        }
    }

    /**
     * Preload image with retry
     *
     * @param resourceId Resource ID
     * @param resourceType Resource type
     * @param resources Resource info
     * @param resultListener Result listener
     */
    protected fun preloadImage(
        resourceId: String,
        resourceType: Int,
        resources: Resource,
        resultListener: IGlideResourceLoadResult?
    ) {
        // Retries are capped at 3, so there are at most 4 attempts. For example,
        // retryDownloadCount 5 gives 3 retries, while 0 or a negative value gives a single
        // attempt.
        val retryCount = resources.retryDownloadCount.coerceAtMost(3)
        preloadImageWithRetry(resourceId, resourceType, resources, resultListener, retryCount)
    }

    protected fun preloadImageWithRetry(
        resourceId: String,
        resourceType: Int,
        resources: Resource,
        resultListener: IGlideResourceLoadResult?,
        remainingRetries: Int
    ) {
        // Download with listener for statistics
        val imageLoadRequest = Glide.with(
            Foundation.getApplication()
        )
            .download(resources.url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
        imageLoadRequest.listener(object : RequestListener<File> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>,
                isFirstResource: Boolean
            ): Boolean {
                // Stat download failure
                PopLayerTracker.getInstance().statResourceLoadFailed(
                    resourceId, resourceType, resources.url, remainingRetries <= 0
                )

                // Report download failure to remote logger
                if (remainingRetries <= 0) {
                    val errorMsg = e?.message ?: "unknown error"
                    PopLayerRemoteLogger.logImagePreloadFailed(
                        resourceId,
                        resources.url,
                        errorMsg
                    )
                }

                // Returning false lets Glide still deliver the failure to the CustomTarget below,
                // which drives the retry.
                return false
            }

            override fun onResourceReady(
                resource: File,
                model: Any,
                target: Target<File>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Only stat if load completed and it was a remote source download
                if (dataSource == DataSource.REMOTE) {
                    // Only REMOTE loads are counted, so files served from cache produce no success
                    // stat. The last flag is true only on the final allowed attempt.
                    PopLayerTracker.getInstance().statResourceLoadSuccess(
                        resourceId, resourceType, resources.url, remainingRetries <= 0
                    )
                }
                // Returning false lets the CustomTarget still receive the file and notify
                // resultListener.
                return false
            }
        })
            // Load into custom target for actual usage
            .into(object : CustomTarget<File>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // resultListener sees a failure only once all retries are used up. A success
                    // on any attempt is reported through onResourceReady.
                    if (remainingRetries <= 0) {
                        if (resultListener != null) {
                            resultListener.onResourceLoadFailed()
                        }
                    } else {
                        // Each retry builds a new Glide request, posted to the UI thread, with one
                        // fewer retry remaining.
                        ThreadManager.runOnUiThread {
                            preloadImageWithRetry(
                                resourceId,
                                resourceType,
                                resources,
                                resultListener,
                                remainingRetries - 1
                            )
                        }
                    }
                }

                override fun onResourceReady(
                    resource: File,
                    transition: Transition<in File>?
                ) {
                    if (resultListener != null) {
                        resultListener.onResourceReady()
                    }
                }

                // Nothing is held by this target, so there is nothing to release when it is
                // cleared.
                override fun onLoadCleared(placeholder: Drawable?) {
                    // No-op
                }
            })
    }

    /**
     * Record display metrics
     *
     * @param request Request that was displayed
     */
    protected fun recordDisplayMetrics(request: PopRequest) {
        // Each display updates both the frequency record and the max-times count.
        frequencyChecker.recordShow(request)
        configChecker.recordMaxTimesShow(request)
    }
}
