/*
 * Carries the four detection outcomes and optional risk detail, which @Keep shields from shrinking
 * and renaming.
 */
package cn.alrebex.securityapimanager.security

import androidx.annotation.Keep

@Keep
data class SecurityResult(

    val isEmulator: Boolean,
    val isRooted: Boolean,
    val isProxyEnabled: Boolean,
    val isVpnConnected: Boolean,
    val riskDetail: SecurityRiskDetail? = null
) {
    /**
     * riskDetail never affects this result.
     */
    fun isRiskEnvironment(): Boolean =  isEmulator || isRooted || isProxyEnabled ||isVpnConnected
}
