/*
 * Model holding a user's name, certificate number and certification flag.
 */
package com.calteno.open.verify.export.model

import android.support.annotation.Keep

@Keep
class CertifyInfo : AbsModel() {
    var userName: String? = null
    var certNo: String? = null
    var isCertified: Boolean? = false
}
