/*
 * Int annotation limiting a popup's close mode to the close button only or any place.
 */
package com.calteno.open.base.service.popup

import androidx.annotation.IntDef

@IntDef(CloseMode.ONLY_CLOSE_BUTTON, CloseMode.ANY_PLACE)
@Retention(AnnotationRetention.RUNTIME)
annotation class CloseMode {

    companion object {

        const val ONLY_CLOSE_BUTTON = 0

        const val ANY_PLACE = 1
    }
}
