/*
 * Maps layout tag names to theme-aware widget subclasses and prepares the context a new view is
 * inflated with. createView first tries the plain framework tag names plus the qualified
 * ConstraintLayout name, then the qualified AndroidX Toolbar name, and returns null for anything
 * else. wrapContext does more only below API 21: there it may swap in the parent's context when
 * the parent is not yet attached to the Activity window, then applies a theme taken from
 * android:theme or app:theme. On any API level it wraps the result in a TintContextWrapper when
 * vector tint resources are in use. The class keeps no state, so each call depends only on its
 * arguments and the build version.
 */
package com.calteno.open.theme.extra.inflater

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import android.view.Window
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.TintContextWrapper
import androidx.appcompat.widget.VectorEnabledTintResources
import androidx.core.view.ViewCompat
import com.calteno.open.theme.extra.R
import com.calteno.open.theme.extra.widget.ThemeCompatAutoCompleteTextView
import com.calteno.open.theme.extra.widget.ThemeCompatButton
import com.calteno.open.theme.extra.widget.ThemeCompatCheckBox
import com.calteno.open.theme.extra.widget.ThemeCompatCheckedTextView
import com.calteno.open.theme.extra.widget.ThemeCompatEditText
import com.calteno.open.theme.extra.widget.ThemeCompatImageButton
import com.calteno.open.theme.extra.widget.ThemeCompatImageView
import com.calteno.open.theme.extra.widget.ThemeCompatProgressBar
import com.calteno.open.theme.extra.widget.ThemeCompatRadioButton
import com.calteno.open.theme.extra.widget.ThemeCompatSeekBar
import com.calteno.open.theme.extra.widget.ThemeCompatTextView
import com.calteno.open.theme.extra.widget.ThemeCompatToolbar
import com.calteno.open.theme.extra.widget.ThemeConstraintLayout
import com.calteno.open.theme.extra.widget.ThemeFrameLayout
import com.calteno.open.theme.extra.widget.ThemeLinearLayout
import com.calteno.open.theme.extra.widget.ThemeRadioGroup
import com.calteno.open.theme.extra.widget.ThemeRelativeLayout
import com.calteno.open.theme.extra.widget.ThemeScrollView
import com.calteno.open.theme.extra.widget.ThemeView
import com.calteno.open.theme.inflate.IThemeWidgetBuilder
import com.calteno.open.theme.inflate.ThemeWrapper
import com.calteno.open.theme.utils.ThemeSDKLogger

/**
 * Holds no fields; both overridden methods work only from their arguments, so one instance can
 * serve any number of inflations.
 */
open class CommonThemeLayoutBuilder : IThemeWidgetBuilder, ThemeWrapper {

    /**
     * Matching is exact and case-sensitive, so "Switch" or "textview" returns null. A null name
     * skips the dot check, because the safe call yields null rather than true, and then matches no
     * branch, so it also returns null. Context and attrs are passed to the widget constructors
     * unchanged, even when null.
     */
    private fun createCompatViewByName(
        context: Context?,
        name: String?,
        attrs: AttributeSet?
    ): View? {
        var view: View? = null
        // A name containing a dot returns null at once, except the qualified ConstraintLayout
        // tag; createToolbarView handles the other qualified names.
        if (name?.contains(".") == true && name != "androidx.constraintlayout.widget.ConstraintLayout") return null
        // The when has no else branch, so any unlisted simple name leaves view as null.
        when (name) {
            "View" -> {
                view = ThemeView(context, attrs)
            }
            "LinearLayout" -> {
                view = ThemeLinearLayout(context, attrs)
            }
            "RelativeLayout" -> {
                view = ThemeRelativeLayout(context, attrs)
            }
            "FrameLayout" -> {
                view = ThemeFrameLayout(context, attrs)
            }
            "ScrollView" -> {
                view = ThemeScrollView(context, attrs)
            }
            "androidx.constraintlayout.widget.ConstraintLayout" -> {
                view = ThemeConstraintLayout(context, attrs)
            }
            //外加一层，将 style 注入进去
            "TextView" -> {
                view = ThemeCompatTextView(context, attrs)
            }
            "RadioButton" -> {
                view = ThemeCompatRadioButton(context, attrs)
            }
            "RadioGroup" -> {
                view = ThemeRadioGroup(context, attrs)
            }
            "ImageView" -> {
                view = ThemeCompatImageView(context, attrs)
            }
            "ImageButton" -> {
                view = ThemeCompatImageButton(context, attrs)
            }
            "Button" -> {
                view = ThemeCompatButton(context, attrs)
            }
            "CheckBox" -> {
                view = ThemeCompatCheckBox(context, attrs)
            }
            "EditText" -> {
                view = ThemeCompatEditText(context, attrs)
            }
            "AutoCompleteTextView" -> {
                view = ThemeCompatAutoCompleteTextView(context, attrs)
            }
            "ProgressBar" -> {
                view = ThemeCompatProgressBar(context, attrs)
            }
            "SeekBar" -> {
                view = ThemeCompatSeekBar(context, attrs)
            }
            "CheckedTextView" -> {
                view = ThemeCompatCheckedTextView(context, attrs)
            }
        }
        return view
    }

    /**
     * Only the fully qualified AndroidX name matches; a bare "Toolbar" tag returns null here and
     * in createCompatViewByName.
     */
    private fun createToolbarView(
        context: Context?,
        name: String?,
        attrs: AttributeSet?
    ): View? {
        return when (name) {
            "androidx.appcompat.widget.Toolbar" ->
                ThemeCompatToolbar(context, attrs)
            else -> null
        }
    }

    /**
     * Walks up the parent chain and returns true only if it runs out of parents without meeting
     * the decor view, a non-View parent or an attached View. A null parent or a non-Activity
     * context gives false. Example: a new LinearLayout with no parent of its own and not attached
     * is checked once, its parent is null, and the loop ends with true.
     */
    private fun isViewDetachedFromActivity(
        context: Context,
        parent: ViewParent?
    ): Boolean {
        if (parent != null && context is Activity) {
            val window: Window = context.window
            val decorView: View = window.decorView
            var checkingView: ViewParent? = parent
            while (checkingView != null) {
                if (checkingView === decorView) {
                    // We got to the Activity's decorView without reaching the root so we are attached
                    return false
                } else if (checkingView !is View || ViewCompat.isAttachedToWindow(checkingView)) {
                    // The parent is not a View or is already attached to the window
                    return false
                }
                checkingView = checkingView.parent
            }
            // Every ancestor was a detached View and the chain ended before the decor view.
            return true
        }
        return false
    }

    /**
     * The Toolbar lookup runs only when the compat lookup returns null; if both miss, the caller
     * gets null.
     */
    override fun createView(context: Context?, name: String?, attrs: AttributeSet?): View? {
        val view = createCompatViewByName(context, name, attrs)
        return if (view != null) view else createToolbarView(context, name, attrs)
    }

    /**
     * Below API 21, a detached parent passes on its context and the theme set in the
     * attributes is applied. The result is wrapped in a [TintContextWrapper] when vector
     * tint resources are in use.
     */
    @SuppressLint("RestrictedApi")
    override fun wrapContext(context: Context?, parent: View?, attrs: AttributeSet?): Context? {
        var context = context
        if (context != null) {
            // From API 21 on, both the parent-context swap and the theme resolution are skipped,
            // so only the tint wrapping can change the context.
            val useAndroidTheme = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
            val inheritContext =
                useAndroidTheme && isViewDetachedFromActivity(
                    context,
                    parent as ViewParent?
                )
            val shouldBeUsed = VectorEnabledTintResources.shouldBeUsed()
            // isViewDetachedFromActivity already returns false for a null parent; the extra null
            // check lets parent.context compile on the nullable View.
            if (inheritContext && parent != null) {
                context = parent.context
            }
            if (useAndroidTheme) {
                // Theme resolution runs on the possibly inherited parent context, so a theme from
                // the attributes is layered over the parent's context rather than the original
                // one.
                context = resolveThemeContext(context, attrs, useAndroidTheme)
            }
            // Wrap the context in a TintContextWrapper if it's needed to load vectors
            return if (shouldBeUsed && context != null) TintContextWrapper.wrap(context) else context
        }
        // A null context is returned as null without wrapping.
        return context
    }

    companion object {

        /**
         * Allows us to emulate the `android:theme` attribute for devices before L.
         */
        private fun resolveThemeContext(baseContext: Context?, attrs: AttributeSet?, useAndroidTheme: Boolean): Context? {
            var baseContext = baseContext
            if (baseContext != null) {
                var themeId = 0
                // Reads the library's View styleable from the tag's attributes with no default
                // style, so only explicit attributes or the context theme supply values.
                val a = baseContext.obtainStyledAttributes(attrs, R.styleable.View, 0, 0)
                // The one call site in this class passes true, so android:theme is always read
                // first.
                if (useAndroidTheme) {
                    themeId =
                        a.getResourceId(R.styleable.View_android_theme, 0)
                }
                // app:theme is consulted only when android:theme gave no resource, and finding it
                // logs a deprecation notice.
                if (themeId == 0) {
                    // Fall back to app:theme
                    themeId =
                        a.getResourceId(R.styleable.View_theme, 0)
                    if (themeId != 0) {
                        ThemeSDKLogger.get().i(
                            "SkinAppCompatViewInflater",
                            "app:theme is now deprecated. Please move to using android:theme instead."
                        )
                    }
                }
                // The TypedArray is recycled as soon as both ids are read; nothing touches it
                // afterwards.
                a.recycle()
                // Wrapping is skipped when the context is already an AppCompat ContextThemeWrapper
                // with the same theme id, so repeated inflation does not stack identical themes.
                // Example: base has themeResId X and X is found again, so base is returned
                // unchanged; a different id Y gets a new wrapper. A platform ContextThemeWrapper
                // fails the type check and is always wrapped.
                if (themeId != 0 && (baseContext !is ContextThemeWrapper || baseContext.themeResId != themeId)) {
                    baseContext = ContextThemeWrapper(baseContext, themeId)
                }
            }
            // Returns the input unchanged when it is null or when no theme id was found.
            return baseContext
        }
    }
}
