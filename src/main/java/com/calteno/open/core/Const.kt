/*
 * Holds one shared string constant, TAG, matching the core class's name.
 */
package com.calteno.open.core

object Const {
    const val TAG = "PerformanceMeta"
}
