/*
 * Contract for the popup service. Callers queue or force popups, report page entry and resume,
 * remove layers, run script calls that may return JSON, and register state listeners.
 */
package com.calteno.open.base.service.popup

import android.view.View
import com.calteno.open.base.service.BaseService
import org.json.JSONObject

interface IPopupService: BaseService {

    fun popup(params: PopupParams)

    fun popupImmediately(params: PopupParams)

    fun enterPage(params: PageParams)

    fun resumePage()

    fun removePoplayer(request: PopRequest)

    fun executeJs(params: JsParams): JSONObject?

    fun addStateListener(listener: PopupStateListener)

    fun removeStateListener(listener: PopupStateListener)

    fun getSortedPageParams(params: Map<String, Any>): String

    fun notifyDisplayStateChanged(visible: Boolean, view: View, configItem: ConfigItem?)

}
