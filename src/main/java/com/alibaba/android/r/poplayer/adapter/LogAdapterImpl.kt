/*
 * Routes PopLayer's logs. Errors always go to the remote error logger. Info messages reach the
 * local logger only when Foundation reports debug or Agua turns on inner tracing.
 */
package com.alibaba.android.r.poplayer.adapter

import com.alibaba.android.r.poplayer.utils.AguaUtil
import com.alibaba.android.r.poplayer.utils.PopLayerUtils
import com.alibaba.poplayer.norm.ILogAdapter
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.log.Logger

/**
 * 日志的适配器
 */
class LogAdapterImpl : ILogAdapter {

    companion object {}

    override fun Loge(msg: String) {
        PopLayerUtils.remoteLoggerE("LogAdapterImpl", msg)
    }

    override fun Logi(msg: String, vararg params: Any?) {
        if (Foundation.isDebug() || AguaUtil.instance.enablePoplayerInnerTrace()) {
            Logger.i("LogAdapterImpl", msg)
        }
    }

}
