/*
 * Reports popup visibility changes; the empty default body makes overriding optional.
 */
package com.calteno.open.base.service.popup

import android.view.View

interface PopupStateListener {
    fun onDisplayStateChanged(visible: Boolean, view: View, configItem: ConfigItem?) {}
}
