/*
 * Reports two network risks independently: a JVM-level HTTP proxy read from system properties, and
 * a VPN transport on the active network. Each getter checks its own enable flag first and returns
 * null when disabled or when nothing is found, so callers treat null as no risk.
 */
package cn.alrebex.securityapimanager.security

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.calteno.open.rlog.RLog

/**
 * 网络环境检测专家
 *
 * 负责检测系统层面的 HTTP 代理和 VPN 连接。
 */
object NetworkDetector {

    /**
     * 获取系统 HTTP 代理风险细节
     *
     * 检测系统层面是否设置了 HTTP/HTTPS 代理。
     *
     * @return 若存在代理配置则返回 [ProxyRiskDetail]，否则返回 null
     */
    fun getProxyDetail(): ProxyRiskDetail? {
        // 检查是否启用代理检测
        if (!SecurityDetectorAguaConfig.enableProxyDetection) {
            return null
        }

        val httpProxyHost = System.getProperty("http.proxyHost")
        val httpProxyPort = System.getProperty("http.proxyPort")
        return if (!httpProxyHost.isNullOrEmpty() && !httpProxyPort.isNullOrEmpty() && httpProxyPort != "-1") {
            ProxyRiskDetail(hitReason = "HTTP/HTTPS 代理 - http.proxyHost: $httpProxyHost, http.proxyPort: $httpProxyPort")
        } else {
            null
        }
    }

    /**
     * 获取 VPN 连接风险细节
     *
     * 通过 ConnectivityManager 检查是否存在 TRANSPORT_VPN 类型的网络连接。
     *
     * @param context 上下文
     * @return 若存在 VPN 连接则返回 [VpnRiskDetail]，否则返回 null
     */
    @SuppressLint("MissingPermission")
    fun getVpnDetail(context: Context): VpnRiskDetail? {
        // 检查是否启用 VPN 检测
        if (!SecurityDetectorAguaConfig.enableVpnDetection) {
            return null
        }

        val cm = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return null
        // Below API 23 this branch is skipped, so older devices always report no VPN. Only the
        // active network's transports are inspected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = cm.activeNetwork ?: return null
            val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return null
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                RLog.w("Security", "SecurityDetector", "检测到 VPN 连接（TRANSPORT_VPN）")
                return VpnRiskDetail(hitReason = "VPN 连接：TRANSPORT_VPN")
            }
        }
        return null
    }
}
