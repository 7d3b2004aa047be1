/*
 * Collects the optional root, emulator, proxy and VPN findings. A null field means that check
 * reported no risk.
 */
package cn.alrebex.securityapimanager.security

import androidx.annotation.Keep

@Keep
data class SecurityRiskDetail(
    val rootRiskDetail: RootRiskDetail?,
    val emulatorRiskDetail: EmulatorRiskDetail?,
    val proxyRiskDetail: ProxyRiskDetail?,
    val vpnRiskDetail: VpnRiskDetail?
) {

    /**
     * This is true as soon as any one of the four details is non-null.
     */
    val hasRisk: Boolean
        get() = rootRiskDetail != null || emulatorRiskDetail != null || proxyRiskDetail != null || vpnRiskDetail != null

}
