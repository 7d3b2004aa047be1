/*
 * Watches Wi-Fi signal strength and notifies a listener when it improves sharply. start() proceeds
 * only on Android 11+ with fine-location permission and connection info. It then stores the
 * listener and first RSSI and schedules a runnable through ThreadManager.loop every
 * Config.WIFI_RSSI_REFRESH_TIME. Each run compares the previous and new signal levels. stop()
 * clears the listener, resets the RSSI to 1 and stops that same runnable.
 */
package com.alibaba.android.dingtalkbase.retry

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build

import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.toast.ToastManager
import com.calteno.open.rlog.RLog

class WifiRssiAbility : INetChangedAbility {

    //当前Wi-Fi信号强度
    var currentWifiRssi: Int = 1
        private set

    private val wifiManagerLazy = lazy {
        Foundation.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    }

    private fun getWifiManager(): WifiManager? {
        return wifiManagerLazy.value
    }

    var mListener: IOnNetStatusChanged? = null
    /**
     * This is true only after start passed all its checks; an early return leaves the listener
     * null.
     */
    fun isRunning(): Boolean {
        return mListener != null
    }

    //开启抖动listener
    override fun start(listener: IOnNetStatusChanged) {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R) || !PermissionCheckUtil.hasSelfPermission(
                Foundation.getApplication(),
                android.Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            //仅在安卓11及以上且有精确定位权限时监听
            return
        }

        // Without connection info, start returns before setting the listener or scheduling the
        // loop.
        val wifiInfo = getWifiManager()?.connectionInfo ?: return
        mListener = listener
        currentWifiRssi = wifiInfo.rssi

        RLog.i("retry", "execute", "register wifi rssi changed $currentWifiRssi")
        ThreadManager.loop(
            1, checkUtil, Config.WIFI_RSSI_REFRESH_TIME, Config.WIFI_RSSI_REFRESH_TIME
        )
    }

    //清除抖动listener
    override fun stop() {
        currentWifiRssi = 1
        mListener = null
        ThreadManager.stopLoop(checkUtil)
    }

    private val loopCheckLazy = lazy {
        object : Runnable {
            override fun run() {
                getWifiManager()?.connectionInfo?.run {
                    // The previous RSSI is kept before it is overwritten so the two levels can be
                    // compared.
                    val preWifiRssi = currentWifiRssi

                    // The instance calculateSignalLevel(int) used below exists only from API 30.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        return@run
                    }

                    currentWifiRssi = rssi

                    // Levels are compared rather than raw dBm values; an absent manager gives
                    // level 0.
                    val preRssi = getWifiManager()?.calculateSignalLevel(preWifiRssi) ?: 0
                    val currentRssi = getWifiManager()?.calculateSignalLevel(currentWifiRssi) ?: 0
                    if (preRssi != currentRssi && Foundation.isDebug()) {
                        ToastManager.getInstance().showToast("wifi信号强度变化：$preRssi->$currentRssi", 0)
                        RLog.i("retry", "execute", "wifi rssi changed $preRssi->$currentRssi")
                    }

                    // Only a rise of more than 3 levels notifies, such as 0 to 4; drops or smaller
                    // rises do not.
                    if ((currentRssi - preRssi) > 3) {
                        mListener?.onChange(
                            "WIFI_RSSI_BETTER",
                            hashMapOf("pre_wifi_rssi" to preWifiRssi.toString(), "current_wifi_rssi" to currentWifiRssi.toString())
                        )
                    }
                }
            }

        }
    }
    /**
     * The runnable is created once, so loop and stopLoop get the same instance.
     */
    private val checkUtil by loopCheckLazy
}
