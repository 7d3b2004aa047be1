package cn.alrebex.securityapimanager.security

import androidx.annotation.Keep

/**
 * 模拟器环境风险细节
 *
 * @property hitReason 命中的检测维度说明
 */
@Keep
data class EmulatorRiskDetail(
    val hitReason: String
)
