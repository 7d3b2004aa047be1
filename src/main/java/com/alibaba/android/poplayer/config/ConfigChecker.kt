/*
 * Decides whether a PopRequest may be shown on a page, and picks which of several candidates to
 * show next. checkCanShow runs its checks in a fixed order and returns the first failure. Requests
 * that are removed or already showing fail first. Then a missing resource or a non-matching URI
 * fails. Configs with appear set skip the remaining time, count, page and frequency checks.
 * recordLastShown and selectBestRequest share one LastShownStorage, so recording a show moves the
 * rotation to the next candidate.
 */
package com.alibaba.android.poplayer.config

import android.text.TextUtils
import com.alibaba.android.poplayer.model.PopConfig
import com.alibaba.android.poplayer.model.PopRequest
import com.alibaba.android.poplayer.utils.FrequencyChecker
import com.alibaba.android.poplayer.utils.LastShownStorage
import com.alibaba.android.poplayer.utils.MaxTimesChecker
import com.alibaba.android.poplayer.utils.PopLayerAguaController
import com.alibaba.android.poplayer.utils.PopLayerUtils

/**
 * 配置信息检查器
 *
 * 负责管理和检查各种约束条件：
 * - 时间范围约束
 * - 最大展示次数约束（通过 MaxTimesChecker）
 * - 页面禁用检查
 * - 展示频率约束（通过 FrequencyChecker）
 * - 最后展示记录管理（通过 LastShownStorage）
 */
class ConfigChecker(
    private val frequencyChecker: FrequencyChecker,
    val maxTimesChecker: MaxTimesChecker = MaxTimesChecker(),
    val lastShownStorage: LastShownStorage = LastShownStorage()
) {

    /**
     * The first failing constraint wins, and later checkers are not called. For example, a request
     * outside its time range reports TIME_RANGE_INVALID even when its frequency limit is also
     * exceeded.
     */
    private fun checkShowConditions(
        request: PopRequest,
        config: PopConfig,
        pageUri: String,
        currentTime: Long
    ): CheckResult {
        return when {
            !config.isInTimeRange(currentTime) -> CheckResult.TIME_RANGE_INVALID
            !maxTimesChecker.canShow(request) -> CheckResult.MAX_TIMES_EXCEEDED
            isPageDisabled(config, pageUri) -> CheckResult.PAGE_DISABLED
            !frequencyChecker.canShow(request, currentTime) -> CheckResult.FREQUENCY_EXCEEDED
            else -> CheckResult.CAN_SHOW
        }
    }

    /**
     * Null means neither removed nor showing, which lets checkCanShow go on to the next group of
     * checks.
     */
    private fun checkRequestStatus(request: PopRequest): CheckResult? {
        return when {
            request.status == PopRequest.Status.REMOVED -> CheckResult.ALREADY_REMOVED
            request.status == PopRequest.Status.SHOWING -> CheckResult.ALREADY_SHOWING
            else -> null
        }
    }

    /**
     * Returns null only when the URL is non-empty, a style-1 config has a widget, and the config
     * matches the page URI.
     */
    private fun checkResourceAndUri(config: PopConfig, pageUri: String): CheckResult? {
        return when {
            TextUtils.isEmpty(config.resource.url) -> CheckResult.RESOURCE_NOT_EXIST
            // Only style 1 also needs a widget; other styles pass with just a URL.
            config.style == 1 && config.widget == null -> CheckResult.RESOURCE_NOT_EXIST
            !config.matchesUri(pageUri) -> CheckResult.URI_NOT_MATCH
            else -> null
        }
    }

    /**
     * Configs whose type is neither constant are never treated as disabled.
     */
    private fun isPageDisabled(config: PopConfig, pageUri: String): Boolean {
        // The page key is derived from the URI, so the disable lookup works per page and not per
        // full URI.
        val currentPage = PopConfig.currentMatchPage(pageUri)

        return when (config.type) {
            ConfigManager.TYPE_POPLAYER -> {
                PopLayerAguaController.isPageDisabledForPopLayer(
                    config.id,
                    currentPage
                )
            }

            ConfigManager.TYPE_FLOATING_BALL -> {
                PopLayerAguaController.isPageDisabledForFloatingBall(
                    config.id,
                    currentPage
                )
            }

            else -> false
        }
    }

    /**
     * 检查是否可以展示
     *
     * @param request PopRequest 对象
     * @param pageUri 当前页面 URI
     * @param currentTime 当前时间，默认为 PopLayerUtils.getLwpOrSystemTime()
     * @return 检查结果
     */
    fun checkCanShow(
        request: PopRequest,
        pageUri: String,
        currentTime: Long = PopLayerUtils.getLwpOrSystemTime()
    ): CheckResult {
        // 1. 检查请求状态
        checkRequestStatus(request)?.let { return it }

        val config = request.config

        // 2. 检查资源和 URI 匹配
        checkResourceAndUri(config, pageUri)?.let { return it }

        // 3. 检查是否为手动触发配置（appear=true 跳过常规检查）
        if (config.appear) {
            // Scanned configs get appear=true in ConfigManager.loadConfigsByScanData. The status,
            // resource and URI checks above still apply to them.
            return CheckResult.CAN_SHOW
        }

        // 4. 检查各项约束条件（带短路逻辑）
        return checkShowConditions(request, config, pageUri, currentTime)
    }

    /**
     * 检查 PopRequest 是否是当前页面最后一次展示的
     *
     * @param request PopRequest 对象
     * @param pageUri 当前页面 URI
     * @return true 表示是最后一次展示的
     */
    fun isLastShown(request: PopRequest, pageUri: String): Boolean {
        // Reads the same per-page record that selectBestRequest uses for rotation.
        return lastShownStorage.isLastShown(pageUri, request.uuid)
    }

    /**
     * 记录展示成功
     *
     * @param request PopRequest 对象
     * @param pageUri 页面 URI
     */
    fun recordLastShown(request: PopRequest, pageUri: String) {
        // Stores this UUID as the page's last shown request, so the next selectBestRequest returns
        // the candidate after it.
        lastShownStorage.recordLastShown(pageUri, request.uuid)
    }

    /**
     * 记录最大展示次数
     *
     * @param request PopRequest 对象
     */
    fun recordMaxTimesShow(request: PopRequest) {
        // Updates the checker that checkShowConditions consults. Appear configs skip that check
        // but can still be recorded here.
        maxTimesChecker.recordShow(request)
    }

    /**
     * 选择最优请求
     *
     * @param requests 候选请求列表
     * @param pageUri 当前页面 URI
     * @return 选中的请求，如果列表为空则返回 null
     */
    fun selectBestRequest(requests: List<PopRequest>, pageUri: String): PopRequest? {
        if (requests.isEmpty()) return null
        // A single candidate is returned without reading storage.
        if (requests.size == 1) return requests[0]

        val lastShownUuid = lastShownStorage.getLastShownUuid(pageUri)

        // 如果没有最后展示记录，返回第一个
        if (lastShownUuid.isNullOrEmpty()) {
            // Without a record, for example on a page's first show, the first candidate is chosen.
            return requests.first()
        }

        // 在列表中查找上次展示的索引
        val lastIndex = requests.indexOfFirst { it.uuid == lastShownUuid }

        // 如果找到上次展示的，返回下一个；否则返回第一个
        return if (lastIndex >= 0) {
            // Rotation wraps around. With three requests and the last shown at index 2, (2+1)%3 =
            // 0 picks the first again.
            requests[(lastIndex + 1) % requests.size]
        } else {
            // A recorded UUID that is no longer in the list, such as after a config refresh, falls
            // back to the first candidate.
            requests.first()
        }
    }

    /**
     * 检查是否需要关闭浮层
     * 当页面 URI 变化时，检查 PopRequest 的配置是否匹配新页面的 uri
     *
     * @param request PopRequest 对象
     * @param newPageUri 新页面 URI
     * @return true 表示需要关闭，false 表示不需要关闭
     */
    fun shouldCloseOnPageChange(request: PopRequest, newPageUri: String): Boolean {
        // 如果配置不匹配新页面 URI，需要关闭
        return !request.config.matchesUri(newPageUri)
    }

    /**
     * 检查结果枚举
     */
    enum class CheckResult {
        /** 可以展示 */
        CAN_SHOW,

        /** 时间范围无效 */
        TIME_RANGE_INVALID,

        /** URI 不匹配 */
        URI_NOT_MATCH,

        /** 参数不匹配 */
        PARAMS_NOT_MATCH,

        /** 超出最大展示次数 */
        MAX_TIMES_EXCEEDED,

        /** 超出频率限制 */
        FREQUENCY_EXCEEDED,

        /** 正在展示 */
        ALREADY_SHOWING,

        /** 已被移除 */
        ALREADY_REMOVED,

        /** 资源不存在 */
        RESOURCE_NOT_EXIST,

        /** 样式类型被禁用 */
        STYLE_TYPE_DISABLED,

        /** 当前页面被禁用 */
        PAGE_DISABLED,

        /** 上次展示的被跳过 */
        LAST_SHOWN_SKIPPED
    }
}
