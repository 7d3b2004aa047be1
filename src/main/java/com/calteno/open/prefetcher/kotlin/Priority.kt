/*
 * Source-only IntDef that limits annotated types to the priority levels 20, 40 and 60, with a
 * lookup from a level name.
 */
package com.calteno.open.prefetcher.kotlin

import androidx.annotation.IntDef

/**
 *@Description : 优先
 */
@IntDef(Priority.LOW, Priority.MEDIUM, Priority.HIGH)
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class Priority {
    companion object {
        const val LOW = 20
        const val MEDIUM = 40
        const val HIGH = 60
        /**
         * The name is lowercased before matching, so "High" gives 60, and any other name, such as
         * "urgent", falls back to MEDIUM.
         */
        fun valueOf(name: String): Int {
            return when (name.lowercase()) {
                "low" -> LOW
                "medium" -> MEDIUM
                "high" -> HIGH
                else -> MEDIUM
            }
        }
    }
}
