package cn.alrebex.securityapimanager.security

import androidx.annotation.Keep

/**
 * 系统 HTTP 代理风险细节
 *
 * @property hitReason 命中的代理配置说明
 */
@Keep
data class ProxyRiskDetail(
    val hitReason: String
)
