/*
 * Static entry points that send colors, drawables and navigation to an injected IFaceAdapter, and
 * write remote logs under the "Poplayer" tag. sAdapter must be assigned before any adapter-backed
 * call.
 */
package com.alibaba.android.r.poplayer.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.alibaba.android.r.poplayer.port.IFaceAdapter
import com.alibaba.android.r.poplayer.port.PopLayerDrawable
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.log.RemoteLogger

class PopLayerUtils {

    companion object {

        // 使用前须先设置 sAdapter
        lateinit var sAdapter: IFaceAdapter

        /**
         * These adapter calls throw UninitializedPropertyAccessException if sAdapter was never
         * set.
         */
        fun getColor(@PopLayerDrawable resName: String): Int? {
            return sAdapter.getColor(resName)
        }

        fun getDrawable(@PopLayerDrawable resName: String): Drawable? {
            return sAdapter.getDrawable(resName)
        }

        fun navToUrl(context: Context, url: String) {
            sAdapter.navToUrl(context, url)
        }

        fun remoteLoggerD(tag: String, message: String) {
            RemoteLogger.d("Poplayer", tag, message)
        }

        fun remoteLoggerE(tag: String, message: String) {
            RemoteLogger.e("Poplayer", tag, message)
            // Error logs also pass the same message to AssertUtil.fail, after the remote log is
            // written.
            AssertUtil.fail(message)
        }
    }
}
