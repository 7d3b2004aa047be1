/*
 * Supplies PopLayer with a page's business parameters and a page URI, reading both from the
 * "poplayer" bundle extra of the activity's intent. The URI falls back to the bizPage of a Page
 * annotation, then to the activity class name, then to an empty string. Any result listed in
 * AguaUtil's disabled URLs is replaced by "disabled_uri".
 */
package com.alibaba.android.r.poplayer.adapter

import android.app.Activity
import com.alibaba.android.r.poplayer.utils.AguaUtil
import com.alibaba.poplayer.norm.ITriggerAdapter

/**
 * ITriggerAdapter的默认实现
 *
 */
class DefaultTriggerAdapter : ITriggerAdapter {

    override fun generateActivityInfo(activity: Activity?): String {
        // A missing activity, intent, bundle or "params" string gives an empty string rather than
        // null.
        val bundle = activity?.intent?.getBundleExtra("poplayer")
        val bizParams = bundle?.getString("params")
        return bizParams ?: ""
    }

    override fun generateUri(activity: Activity?, fragmentName: String?): String {
        val bundle = activity?.intent?.getBundleExtra("poplayer")
        var result = bundle?.getString("url")
        if (result == null) {
            result = getBizPageFromAnnotation(activity)
        }

        if (result == null) {
            result = activity?.javaClass?.name
        }

        if (result == null) {
            result = ""
        }

        if (AguaUtil.instance.disabledUrls().contains(result)) {
            result = "disabled_uri"
        }

        return result
    }

    private fun getBizPageFromAnnotation(activity: Activity?): String? {
        activity?.javaClass?.declaredAnnotations?.forEach {
            // Only annotations declared directly on the activity class are scanned, and the first
            // Page found wins.
            if (it.annotationClass == com.calteno.open.seer.annotation.Page::class) {
                val annotation = it as com.calteno.open.seer.annotation.Page
                return annotation.bizPage
            }
        }
        return null
    }
}
