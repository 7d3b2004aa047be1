/*
 * Acts as a LayoutInflater.Factory2 that sends view creation through a ThemeViewInflater, first
 * letting ThemeManager wrappers replace the context. Both onCreateView overloads go through
 * createView.
 */
package com.calteno.open.theme.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.calteno.open.theme.ThemeManager

/**
 * 主题生成器 - View层层工厂
 */
class ThemeLayoutInflaterFactory private constructor(private val context: Context?) :
    LayoutInflater.Factory2 {

    private var viewInflater: ThemeViewInflater? = null

    companion object {
        /**
         * The constructor is private, so this is the only way to create the factory.
         */
        fun create(context: Context?): ThemeLayoutInflaterFactory {
            return ThemeLayoutInflaterFactory(context)
        }
    }

    fun createView(
        parent: View?,
        name: String?,
        context: Context?,
        attrs: AttributeSet?
    ): View? {
        // Created on the first call and reused for every later view.
        if (viewInflater == null) {
            viewInflater = ThemeViewInflater()
        }
        // The first wrapper that supplies a context wins
        var newContext: Context? = context
        for (wrapper in ThemeManager.getWrappers()) {
            // Wrappers get the context stored at construction, not this call's context. If every
            // wrapper returns null, the incoming context is used unchanged.
            val wrapContext = wrapper.wrapContext(this.context, parent, attrs)
            if (wrapContext != null) {
                newContext = wrapContext
                break
            }
        }
        // A null result lets LayoutInflater fall back to its default view creation.
        return viewInflater?.createView(parent, name, newContext, attrs)
    }

    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        return createView(parent, name, context, attrs)
    }

    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // This overload has no parent, so the wrappers and the inflater receive null.
        return createView(null, name, context, attrs)
    }

    fun applySkin() {

    }
}
