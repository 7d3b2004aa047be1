package cn.alrebex.securityapimanager.security

import androidx.annotation.Keep

/**
 * Root 风险详情。
 *
 * 使用 [androidx.annotation.Keep] 防止 ProGuard/R8 混淆时混淆类名和字段名。
 *
 * @param hitReason Root 命中的具体检测项（如 "su 文件路径：/system/bin/su"）
 */
@Keep
data class RootRiskDetail(
    val hitReason: String
)
