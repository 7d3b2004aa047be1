/*
 * Open base class giving subclasses a nullable code and message.
 */
package com.calteno.open.verify.export.model

import android.support.annotation.Keep

@Keep
open class AbsModel {
    var code: String? = null
    var msg: String? = null
}
