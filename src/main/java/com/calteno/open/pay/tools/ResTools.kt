/*
 * Resolves string resources through the Application given to init; before init, each call logs a
 * debug line and returns an empty string.
 */
package com.calteno.open.pay.tools

import android.app.Application
import androidx.annotation.StringRes

object ResTools {
    private var app: Application? = null

    fun getString(@StringRes id: Int): String {
        return app?.let {
            it.getString(id)
        } ?: let {
            PayLogger.d("ResTools", "ResTools not init!")
            ""
        }
    }

    fun init(app: Application) {
        this.app = app
    }
}
