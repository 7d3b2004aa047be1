package com.alibaba.android.r.poplayer.port

import android.app.Activity

/**
 * Tells PopLayer which page an activity shows: its page uri (matched against the configs' uri)
 * and the extra page info passed to the pop-up.
 */
interface ITriggerAdapter {

    fun generateActivityInfo(activity: Activity?): String?

    fun generateUri(activity: Activity?, pageName: String?): String?
}
