/*
 * An AppCompatActivity that installs ThemeAppCompatDelegateImpl as its delegate and observes theme
 * changes itself. A change that arrives while the window is detached is held in a flag and
 * replayed on reattach. Otherwise refreshTheme runs at once.
 */
package com.calteno.open.theme.extra.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.ThemeAppCompatDelegateImpl
import com.calteno.open.theme.inflate.IThemeObserver

/**
 * Theme-aware AppCompatActivity
 */
open class BaseThemeActivity : AppCompatActivity(), IThemeObserver {
    /** 主题变化延时刷新判定标识  */
    private var pendingThemeChange = false

    /** Window 是否已经离开  */
    private var windowDetached = false

    /**
     * Uses ThemeAppCompatDelegateImpl as the delegate
     * @return AppCompatDelegate
     */
    override fun getDelegate(): AppCompatDelegate {
        return ThemeAppCompatDelegateImpl.get(this, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pendingThemeChange) {
            pendingThemeChange = false
            onThemeChanged()
        }
        windowDetached = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        windowDetached = true
    }

    override fun onThemeChanged() {
        // Several changes while detached collapse into one replay, since only a boolean is kept.
        if (windowDetached) {
            pendingThemeChange = true
        } else {
            refreshTheme()
        }
    }

    /**
     * 刷新主题
     */
    private fun refreshTheme() {
    }

    /**
     * Returns the activity itself as the observer's context, so this getter never yields null.
     */
    override val context: Context?
        get() = this
}
