/*
 * Describes a page being entered; the activity is held through a WeakReference so these params do
 * not keep it alive.
 */
package com.calteno.open.base.service.popup

import android.app.Activity
import java.lang.ref.WeakReference

class PageParams {

    var params: Map<String, String>? = null
    var activityRef: WeakReference<Activity>? = null

    lateinit var pageName: String

    constructor(activity: Activity?, pageName: String) {
        this.pageName = pageName
        this.activityRef = if (activity != null) WeakReference(activity) else null
    }

    /**
     * pageName is lateinit, so reading it after this constructor throws until it has been
     * assigned.
     */
    constructor() {
    }
}
