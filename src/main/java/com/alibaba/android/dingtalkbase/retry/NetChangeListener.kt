/*
 * Reports network changes to registered listeners by starting a set of detecting abilities that
 * call back into this object. start() adds the default abilities on first use and starts each one
 * with this instance as callback. Each callback is forwarded to every listener, then stop() is
 * called on all abilities, so further events need another start().
 */
package com.alibaba.android.dingtalkbase.retry

import com.calteno.open.foundation.utils.collection.CollectionUtil
import com.calteno.open.foundation.utils.net.NetworkUtil
import com.calteno.open.rlog.RLog
import java.util.concurrent.CopyOnWriteArraySet

class NetChangeListener : IOnNetStatusChanged {

    companion object {

        // "0" no connection, "1" wifi, "2"/"3"/"4" mobile generation, "5" any other mobile network
        fun getActiveNetworkState(): String {
            // Stays "0" when there is no active network info or it is not both available and
            // connected.
            var type = "0"
            NetworkUtil.getActiveNetworkInfo()?.let {
                if (it.isAvailable && it.isConnected) {
                    if (NetworkUtil.isWifiConnected(it)) {
                        type = "1"
                    } else {
                        val networkClass = NetworkUtil.getNetworkClassByNetworkInfo(it)
                        type = if (NetworkUtil.is2GNetwork(networkClass)) {
                            "2"
                        } else if (NetworkUtil.is3GNetwork(networkClass)) {
                            "3"
                        } else if (NetworkUtil.is4GNetwork(networkClass)) {
                            "4"
                        } else {
                            "5"
                        }
                    }
                }
            }
            return type
        }
    }

    /**
     * Copy-on-write sets ignore duplicates and let entries be added or removed while another
     * thread iterates.
     */
    private val netAbilities: MutableSet<INetChangedAbility> = CopyOnWriteArraySet()

    private val listeners: CopyOnWriteArraySet<IOnNetStatusChanged> = CopyOnWriteArraySet()

    private val wifiRssiAbility by lazy {
        WifiRssiAbility()
    }

    /**
     * Defaults are added only while the set is empty, so an ability added through
     * addNetChangedAbility before the first start keeps them out.
     */
    private fun initAbilities() {
        netAbilities.add(NetTypeChangeAbility())
        if (Config.ENABLE_WIFI_RSSI) {
            netAbilities.add(wifiRssiAbility)
        }
    }

    fun addNetChangedAbility(netAbility: INetChangedAbility) {
        netAbilities.add(netAbility)
    }

    /**
     * Returns the fixed value 1 when RSSI tracking is disabled in Config.
     */
    fun getWifiRssi(): Int {
        return if (Config.ENABLE_WIFI_RSSI) {
            wifiRssiAbility.currentWifiRssi
        } else 1
    }

    override fun onChange(status: String, params: Map<String, String>?) {
        // Iteration runs over a snapshot, so a listener may unregister itself inside its callback.
        for (listener in listeners) {
            listener.onChange(status, params)
        }
        stop()
    }

    fun register(listener: IOnNetStatusChanged) {
        listeners.add(listener)
    }

    fun start() {
        if (CollectionUtil.isEmpty(netAbilities)) {
            initAbilities()
        }
        netAbilities.forEach {
            it.start(this)
        }
    }

    fun stop() {
        if (wifiRssiAbility.isRunning()) {
            RLog.i("retry", "execute", "stop net ability listener")
        }
        netAbilities.forEach {
            it.stop()
        }
    }

    fun unregister(listener: IOnNetStatusChanged) {
        listeners.remove(listener)
    }
}
