package com.calteno.open.execute.bean

import androidx.annotation.Keep

/**
 * Data of signal 10001: the key to remove from one SharedPreferences file.
 */
@Keep
class SpSignalData {
    var sharedPreferenceName: String? = null
    var sharedPreferenceKey: String? = null
}
