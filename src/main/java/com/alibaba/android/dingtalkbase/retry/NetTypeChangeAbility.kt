/*
 * Detects network type transitions by remembering the last type code and comparing it with a fresh
 * one on each callback from the shared NetworkStateChangeReceiver, emitting a named status to the
 * listener. start() records the baseline and registers; stop() clears the baseline and listener
 * and unregisters.
 */
package com.alibaba.android.dingtalkbase.retry

import com.calteno.open.foundation.utils.net.NetworkState
import com.calteno.open.foundation.utils.net.NetworkStateChangeReceiver
import com.calteno.open.rlog.RLog

class NetTypeChangeAbility : INetChangedAbility, NetworkStateChangeReceiver.INetworkStateChangedListener {

    var currentNetworkType = "0"
    var listener: IOnNetStatusChanged? = null

    override fun onStateChanged(state: NetworkState) {
        // Captured before refreshing, so the checks compare previous against current.
        val lastNetworkType = currentNetworkType
        currentNetworkType = NetChangeListener.getActiveNetworkState()
        RLog.i(
            "retry",
            "execute",
            "onNetworkChanged $state"
        )
        // network type codes are compared as strings, so a greater code means a better network
        if ("0" == lastNetworkType && currentNetworkType > lastNetworkType) {
            // Any connected code, wifi "1" included, follows "0" here, since every code from "1"
            // to "5" is greater than "0".
            listener?.onChange("FROM_NO_TO_CONNECTED")
        } else if (("2" == lastNetworkType || "3" == lastNetworkType) && currentNetworkType > lastNetworkType) {
            listener?.onChange("FROM_2G_TO_4G")
        } else if (("2" == lastNetworkType || "3" == lastNetworkType) && "1" == currentNetworkType) {
            listener?.onChange("FROM_2G_TO_WIFI")
        } else if ("4" == lastNetworkType && "1" == currentNetworkType) {
            listener?.onChange("FROM_4G_TO_WIFI")
        } else if ("1" == lastNetworkType && "4" == currentNetworkType) {
            listener?.onChange("FROM_WIFI_TO_4G")
        }
    }

    override fun start(listener: IOnNetStatusChanged) {
        this.currentNetworkType = NetChangeListener.getActiveNetworkState()
        this.listener = listener
        NetworkStateChangeReceiver.getInstance()
            .registerNetworkStateChangedListener(this)
    }

    override fun stop() {
        this.currentNetworkType = "0"
        this.listener = null
        NetworkStateChangeReceiver.getInstance()
            .unregisterNetworkStateChangedListener(this)
    }
}
