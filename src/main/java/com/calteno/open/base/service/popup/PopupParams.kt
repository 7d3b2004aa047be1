/*
 * Bundles the activity, url and config items used to request a popup.
 */
package com.calteno.open.base.service.popup

import android.app.Activity
import java.lang.ref.WeakReference

class PopupParams {
    var activityRef: WeakReference<Activity>? = null
    var url: String? = null
    var configItems: List<ConfigItem>? = null

    constructor()

    constructor(activity: Activity?, url: String) {
        this.url = url
        // Held weakly so the activity can still be garbage-collected; a null activity leaves
        // activityRef null.
        activityRef = if (activity != null) {
            WeakReference(activity)
        } else {
            null
        }
    }
}
