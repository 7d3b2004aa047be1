/*
 * Contract for building a View from a tag name and attributes; every parameter and the result are
 * nullable.
 */
package com.calteno.open.theme.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.View

interface IThemeWidgetBuilder {

    /**
     * Override similar to Factory2#onCreateView
     */
    fun createView(context: Context?, name: String?, attrs: AttributeSet?): View?

}
