/*
 * Reports pop-layer statistics to the Seer monitor tracker, but only when inner stats are enabled
 * and a config item is given. Each call builds a MonitorTarget with module "poplayer", the
 * category as its point, and fixed page_name, layer_type and biz_type dimensions. reportAttributes
 * then splits the attribute map into measures and extra dimensions before monitor is called. Debug
 * builds also log the event.
 */
package com.alibaba.android.r.poplayer.adapter

import android.text.TextUtils
import android.util.Log
import com.alibaba.android.r.poplayer.utils.AguaUtil
import com.alibaba.poplayer.track.adapter.IUserTrackAdapter
import com.alibaba.poplayer.trigger.BaseConfigItem
import com.calteno.open.foundation.Foundation
import com.calteno.open.seer.adapter.Seer
import com.calteno.open.seer.annotation.model.MonitorTarget
import com.calteno.open.seer.annotation.model.dim.DimensionSet
import com.calteno.open.seer.annotation.model.measure.MeasureSet

class UserTrackAdapterImpl : IUserTrackAdapter {

    /**
     * These timestamp keys are dropped entirely and become neither measures nor dimensions.
     */
    private val ignoredKeys = arrayOf("popTimeStamp", "startTimeStamp")

    // Keys ending in "time" become measures, all others dimensions
    private fun reportAttributes(attr: Map<String, String>?, measureSet: MeasureSet, dimensionSet: DimensionSet) {
        attr?.forEach { (key, value) ->
            if (!TextUtils.isEmpty(key) && key !in ignoredKeys) {
                // For example "load_time"="12.5" becomes the measure 12.5, a non-numeric value
                // becomes 0.0, and "loadTime" stays a dimension because the match is
                // case-sensitive.
                if (key.endsWith("time")) {
                    measureSet.addMeasure(key, value.toDoubleOrNull() ?: 0.0)
                } else {
                    dimensionSet.addDimension(key, value)
                }
            }
        }
    }

    override fun track(category: String, pageName: String, config: BaseConfigItem?, attributes: Map<String, String>?, realTimeEnable: Boolean) {
        if (AguaUtil.instance.enablePoplayerInnerStat() && config != null) {

            val monitorStatTracker = Seer.getMonitorTracker()

            val monitorTarget = MonitorTarget()
            monitorTarget.module = "poplayer"
            monitorTarget.point = category

            val dimensionSet = DimensionSet()
            dimensionSet.addDimension("page_name", pageName)
            dimensionSet.addDimension("layer_type", config.layerType)
            dimensionSet.addDimension("biz_type", config.bizType)
            monitorTarget.dimensionSet = dimensionSet

            monitorTarget.measureSet = MeasureSet()
            // The same dimensionSet object already sits on monitorTarget, so attribute dimensions
            // join the three fixed ones.
            reportAttributes(attributes, monitorTarget.measureSet, dimensionSet)

            monitorStatTracker.monitor(monitorTarget)

            if (Foundation.isDebug()) {
                Log.d(TAG, String.format("\ncategory:%s\npageName:%s\nattributes:%s\n\n", category, pageName, "$attributes".replace(",", ",\n")))
            }
        }
    }

    companion object {
        private val TAG = UserTrackAdapterImpl::class.java.simpleName
    }
}
