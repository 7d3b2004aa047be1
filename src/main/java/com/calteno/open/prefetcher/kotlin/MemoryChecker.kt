/*
 * Registers a ComponentCallbacks2 that calls PreFetcher.instance.clean under memory pressure.
 * start does nothing when there is no application, and each call adds another callback.
 */
package com.calteno.open.prefetcher.kotlin

import android.content.ComponentCallbacks2
import android.content.res.Configuration

import com.calteno.open.foundation.Foundation

internal object MemoryChecker {

    fun start() {
        Foundation.getApplication()?.apply {
            registerComponentCallbacks(object : ComponentCallbacks2 {

                override fun onLowMemory() {
                    PreFetcher.instance.clean()
                }

                override fun onConfigurationChanged(newConfig: Configuration) {}

                override fun onTrimMemory(level: Int) {
                    // Levels above TRIM_MEMORY_BACKGROUND, such as TRIM_MEMORY_COMPLETE, reach
                    // clean; lower ones like UI_HIDDEN are ignored.
                    if (level > ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                        PreFetcher.instance.clean(level)
                    }
                }
            })
        }
    }

}
