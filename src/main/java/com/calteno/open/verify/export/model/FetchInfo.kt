/*
 * Model adding a certify id, an integer result and related string fields to the code/message base.
 */
package com.calteno.open.verify.export.model

import android.support.annotation.Keep

@Keep
class FetchInfo : AbsModel() {
    var certifyId: String? = null
    var certifyResult: Int? = null
    var ctidInfo: String? = null
    var bsn: String? = null
    var randomNumber: String? = null
}
