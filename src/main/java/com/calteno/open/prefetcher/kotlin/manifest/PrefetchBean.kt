/*
 * Holds the fields shared by manifest entries: version, prefetch type, priority and max age, with
 * priority defaulting to medium.
 */
package com.calteno.open.prefetcher.kotlin.manifest

import androidx.annotation.Keep

@Keep
open class PrefetchBean {
    val v: String = ""
    val prefetch_type: String = ""
    val priority: String = "medium"
    var max_age: Int = 0
        private set
}
