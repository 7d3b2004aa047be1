/*
 * Mutable settings with defaults; @Keep stops minification from removing or renaming them.
 */
package com.calteno.open

import androidx.annotation.Keep

@Keep
class Config {
    var enable_save_in_local = false
    var retry_time = 3
    var background_execute_interval = 1000L
}
