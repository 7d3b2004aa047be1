/*
 * Runs the root, emulator, proxy and VPN checks once per process and shares the outcome through a
 * volatile cache and a list of waiting callbacks. detect is the only entry point that starts work:
 * an AtomicBoolean lets only the first caller run the checks on its own thread, and every later
 * caller returns at once. runDetection builds a SecurityResult, stores it, then drains the
 * callback list under the same lock getResultAsync uses. In debug builds runDebugDetection repeats
 * the checks without short-circuiting and overwrites the cache. Readers use getResultSync to poll
 * or getResultAsync to wait.
 */
package cn.alrebex.securityapimanager.security

import android.content.Context
import androidx.annotation.WorkerThread
import com.calteno.open.foundation.Foundation
import com.calteno.open.rlog.RLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 统一安全检测管理器。
 *
 * ## 调用流程
 * 1. 在 [SecurityDetector.detect] 中依次执行各项检测子任务：
 *    - [RootDetector.detectWithDetail]：Root 环境检测
 *    - [EmulatorDetector.detectWithDetail]：模拟器环境检测
 *    - [NetworkDetector.getProxyDetail]：代理检测
 *    - [NetworkDetector.getVpnDetail]：VPN 检测
 * 2. 检测完成后，将 [SecurityResult] 缓存在内存中，并通知已注册的回调
 *
 * ## 线程安全
 * - [detect] 方法是幂等的，多次调用只会执行一次检测
 * - [getResultSync] 直接返回缓存结果，检测未完成时为 null
 * - 异步调用方式为 [getResultAsync]
 */
object SecurityDetector {

    private const val TAG = "SecurityDetector"

    /** 检测结果缓存。 */
    @Volatile
    private var latestResult: SecurityResult? = null

    /** 检测完成回调列表（由内部使用）。 */
    private val pendingCallbacks = mutableListOf<(SecurityResult) -> Unit>()

    /** 原子开关：防止并发重复检测。 */
    private val detectionStarted = AtomicBoolean(false)

    /**
     * 触发安全检测。
     *
     * 检测完成后，结果缓存在内存中。同一进程内后续调用直接返回，不重复检测。
     *
     * ## Debug 模式全量检测
     * 当 [isDebugMode] 返回 `true` 时，额外执行一次不短路的全量检测，
     * 输出各检测项的命中日志，并以全量检测的结果更新缓存。
     */
    @WorkerThread
    fun detect(context: Context) {
        // Only the first call flips the flag; concurrent and later calls return without waiting,
        // so they must read the result through getResultSync or getResultAsync. The flag is never
        // reset.
        if (!detectionStarted.compareAndSet(false, true)) return
        // The returned result is not used here; it reaches callers through latestResult.
        runDetection(context)

        // Debug 模式：额外执行全量检测（不短路），收集所有特征日志
        if (isDebugMode()) {
            // Runs after the normal pass, so getResultSync may briefly return the short-circuit
            // result before the debug result replaces it.
            runDebugDetection(context)
        }
    }

    /**
     * 获取检测结果（同步版本）。
     *
     * @return 缓存的 [SecurityResult]；检测尚未完成时返回 `null`
     */
    fun getResultSync(): SecurityResult? {
        // Null until runDetection stores its result; the field is volatile, so this read takes no
        // lock.
        return latestResult
    }

    /**
     * 获取检测结果（异步回调版本）。
     * 如果检测已完成，回调立即触发；否则注册到回调列表，检测完成后触发。
     *
     * @param callback 检测完成后被回调的 [SecurityResult]
     */
    fun getResultAsync(callback: (SecurityResult) -> Unit) {
        // Reading latestResult and adding the callback under the lock that also guards the drain
        // means a callback is either run here or drained later, never lost.
        synchronized(pendingCallbacks) {
            val result = latestResult
            if (result != null) {
                // Runs on the caller's thread while the lock is held.
                callback(result)
            } else {
                pendingCallbacks.add(callback)
            }
        }
    }

    // ─── 调试 ──────────────────────────────────────────────────

    /**
     * 是否为调试模式。
     *
     * 委托 [Foundation.isDebug]。
     */
    private fun isDebugMode(): Boolean = Foundation.isDebug()

    /**
     * Debug 模式全量检测：关闭短路返回，收集所有检测项的完整日志。
     *
     * 全量检测的结果会覆盖缓存，并通知尚未触发的回调。
     */
    private fun runDebugDetection(context: Context) {
        RLog.i("Security", TAG, "========== [Debug 模式] 全量检测开始 ==========")

        // The root probe here ignores the config switches, so this result can flag root even when
        // the normal pass had root detection off.
        val emDetail = EmulatorDetector.debugDetectWithDetail(context)
        val rootDetail = RootDetector.debugDetectWithDetail()
        val proxyDetail = NetworkDetector.getProxyDetail()
        val vpnDetail = NetworkDetector.getVpnDetail(context)

        val emulator = emDetail != null
        val rooted = rootDetail != null
        val proxy = proxyDetail != null
        val vpn = vpnDetail != null

        RLog.i("Security", TAG, "[Debug 模式] 全量检测汇总 - 模拟器：$emulator, Root: $rooted, 代理：$proxy, VPN: $vpn")
        emDetail?.let { RLog.w("Security", TAG, "[Debug 模式] 模拟器检测详情 - ${it.hitReason}") }
        rootDetail?.let { RLog.w("Security", TAG, "[Debug 模式] Root 检测详情 - ${it.hitReason}") }
        proxyDetail?.let { RLog.w("Security", TAG, "[Debug 模式] 代理检测详情 - ${it.hitReason}") }
        vpnDetail?.let { RLog.w("Security", TAG, "[Debug 模式] VPN 检测详情 - ${it.hitReason}") }

        val result = SecurityResult(
            isEmulator = emulator,
            isRooted = rooted,
            isProxyEnabled = proxy,
            isVpnConnected = vpn,
            riskDetail = SecurityRiskDetail(
                rootRiskDetail = rootDetail,
                emulatorRiskDetail = emDetail,
                proxyRiskDetail = proxyDetail,
                vpnRiskDetail = vpnDetail
            ).takeIf { it.hasRisk }
        )
        // Overwrites the normal pass's result.
        latestResult = result

        // Only callbacks registered after the normal pass drained the list are left to run here.
        synchronized(pendingCallbacks) {
            pendingCallbacks.forEach { it.invoke(result) }
            pendingCallbacks.clear()
        }

        RLog.i("Security", TAG, "========== [Debug 模式] 全量检测结束 ==========")
    }

    // ─── 内部实现 ───────────────────────────────────────────────────────────

    private fun runDetection(context: Context): SecurityResult {
        RLog.i("Security", TAG, "开始安全检测")

        val rootDetail = RootDetector.detectWithDetail()
        val emDetail = EmulatorDetector.detectWithDetail(context)
        val proxyDetail = NetworkDetector.getProxyDetail()
        val vpnDetail = NetworkDetector.getVpnDetail(context)

        val securityRiskDetail = SecurityRiskDetail(
            rootRiskDetail = rootDetail,
            emulatorRiskDetail = emDetail,
            proxyRiskDetail = proxyDetail,
            vpnRiskDetail = vpnDetail
        )
        // riskDetail is attached only when its hasRisk is true; otherwise it is null.
        val result = SecurityResult(
            isEmulator = emDetail != null,
            isRooted = rootDetail != null,
            isProxyEnabled = proxyDetail != null,
            isVpnConnected = vpnDetail != null,
            riskDetail = securityRiskDetail.takeIf { it.hasRisk }
        )

        RLog.i(
            "Security", TAG, "安全检测完成 - 模拟器：${result.isEmulator}, Root: ${result.isRooted}, " +
                "代理：${result.isProxyEnabled}, VPN: ${result.isVpnConnected}"
        )

        // latestResult is written before the lock is taken, so a getResultAsync that gets the lock
        // afterwards sees it and calls back directly instead of adding to a list already drained.
        latestResult = result

        synchronized(pendingCallbacks) {
            // Callbacks run on the detecting thread inside the lock, then the list is cleared so
            // none runs twice.
            pendingCallbacks.forEach { it.invoke(result) }
            pendingCallbacks.clear()
        }

        return result
    }
}
