/*
 * Holds the text that explains why the VPN check flagged a risk.
 */
package cn.alrebex.securityapimanager.security

import androidx.annotation.Keep

@Keep
data class VpnRiskDetail(
    val hitReason: String,
)
