package com.calteno.open.theme.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A factory similar to [android.view.LayoutInflater.Factory2].
 */
interface LayoutInflaterFactory {
    /**
     * @see android.view.LayoutInflater.Factory2.onCreateView
     */
    fun onCreateView(parent: View?, name: String?, context: Context?,
                     attrs: AttributeSet?): View?
}
