/*
 * Supplies PopLayer with platform services: one background thread for its tasks, the app version
 * name, server time from ITimeService, URL navigation and view-type registration. The registered
 * view types are the config's view-factory keys plus "image" and "webview", all served by one
 * PopLayerViewFactoryAdapter built from the same config.
 */
package com.alibaba.android.r.poplayer.adapter

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.r.poplayer.port.PopLayerConfig
import com.alibaba.android.r.poplayer.utils.PopLayerUtils
import com.alibaba.poplayer.PopLayer
import com.calteno.open.base.service.ITimeService
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.system.VersionUtil
import com.calteno.open.service.hub.ServiceHub
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class FaceAdapterImpl(private val config: PopLayerConfig) : AbstractFaceAdapter() {

    /**
     * PopLayer内部任务使用的单线程执行器
     */
    private val executor: Executor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "poplayer-thread")
    }

    /**
     * Runs tasks on the single thread, one at a time in submission order, and always reports that
     * the task was accepted.
     */
    override fun runNewRunnable(runnable: Runnable): Boolean {
        executor.execute(runnable)
        return true
    }

    override fun getCurAppVersion(context: Context): String {
        return VersionUtil.getCurrentVersionName()
    }

    override fun getCurrentTimeStamp(context: Context): Long {
        // Uses server time from ITimeService instead of the device clock.
        return ServiceHub.getService(ITimeService::class.java).currentServerTimeMillis()
    }

    override fun navToUrl(context: Context, url: String) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL trips an assertion, and navigation and logging are skipped.
            AssertUtil.fail()
            return
        }
        PopLayerUtils.navToUrl(context, url)
        logger("navToUrl $url")
    }


    override fun registerTrackViewTypes(context: Context, popLayer: PopLayer) {
        popLayer.registerViewType(
            PopLayerViewFactoryAdapter(config),
            config.getViewFactory().keys.toList() + arrayOf(
                "image",
                "webview"
            ),
            "webview"
        )
    }
}
