/*
 * Model describing a source by id, logo URL, name and type name.
 */
package com.calteno.open.verify.export.model

import android.support.annotation.Keep

@Keep
class VerifySource : AbsModel() {
    var id: String? = null
    var logoUrl: String? = null
    var name: String? = null
    var typeName: String? = null
}
