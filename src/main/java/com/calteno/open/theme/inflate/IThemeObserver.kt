/*
 * Contract for an observer notified through onThemeChanged that exposes a nullable Context.
 */
package com.calteno.open.theme.inflate

import android.content.Context

interface IThemeObserver {

    fun onThemeChanged()

    val context: Context?

}
