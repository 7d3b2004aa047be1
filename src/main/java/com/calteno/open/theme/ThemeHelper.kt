/*
 * Applies theme colors and drawables to individual views and records each binding in
 * viewObservers. Each setter asks ThemeManager for the current theme resource and does nothing
 * when that, the view or its context is null. Otherwise it stores a weak reference to the view
 * with its resource id and a numeric type code, then resolves the resource through the global
 * application context and applies it.
 */
package com.calteno.open.theme

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calteno.open.theme.model.ThemeViewAttribute
import com.calteno.open.theme.utils.KeyableWeakReference

object ThemeHelper {
    /**
     * 记录通过该方式设置皮肤的view，按view所在context的hashCode分组
     */
    internal val viewObservers: HashMap<Int, ArrayList<ThemeViewAttribute>> = hashMapOf()

    /**
     * Finds or creates the list for the view's context hash and appends the attribute unless an
     * equal one is already there, so whether duplicates are skipped depends on ThemeViewAttribute
     * equality.
     */
    private fun recordViewAttribute(
        view: View,
        @DrawableRes @ColorRes resId: Int,
        type: Int
    ): ThemeViewAttribute {
        val attributes = viewObservers[view.context.hashCode()]
        val attribute = ThemeViewAttribute(KeyableWeakReference(view), resId, type)

        if (attributes == null) {
            val list = arrayListOf<ThemeViewAttribute>()
            list.add(attribute)
            viewObservers[view.context.hashCode()] = list
        } else {
            if (!attributes.contains(attribute)) {
                attributes.add(attribute)
            }
        }
        return attribute
    }

    fun setBackground(view: View?, @DrawableRes drawableId: Int) {
        val theme = ThemeManager.getThemeResource()
        if (view != null && view.context != null && theme != null) {
            // 2: background drawable
            recordViewAttribute(view, drawableId, 2)

            // The drawable is resolved with ThemeGlobalConfig.context rather than the view's own
            // context, so that global context must already be set.
            view.background = theme.getDrawable(ThemeGlobalConfig.context, drawableId)
        }
    }

    fun setBackgroundColor(view: View?, @ColorRes colorId: Int) {
        val theme = ThemeManager.getThemeResource()
        if (view != null && view.context != null && theme != null) {
            // 3: background color
            recordViewAttribute(view, colorId, 3)

            view.setBackgroundColor(theme.getColor(ThemeGlobalConfig.context, colorId))
        }
    }

    fun setTextColor(view: TextView?, @ColorRes colorId: Int) {
        val theme = ThemeManager.getThemeResource()
        if (view != null && view.context != null && theme != null) {
            // 1: text color
            recordViewAttribute(view, colorId, 1)

            view.setTextColor(theme.getColor(ThemeGlobalConfig.context, colorId))
        }
    }
}
