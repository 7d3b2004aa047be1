/*
 * Persists the current skin name and loader strategy in private shared preferences. Setters stage
 * values on one editor, created on first use, and return the object for chaining. commitEditor
 * writes them synchronously and drops the editor. Until then, the getters still return the
 * previously saved values.
 */
package com.calteno.open.theme.utils

import android.content.Context
import android.content.SharedPreferences
import com.calteno.open.theme.ThemeGlobalConfig

/**
 * Stores the theme in use (its name and loader strategy) so ThemeManager.changeTheme() can
 * restore it on the next start. Setters go to a pending editor that commitEditor() writes.
 */
object ThemePreference {

    private const val PREF_NAME = "theme_sdk_preference"
    private const val KEY_SKIN_NAME = "skin_name"
    private const val KEY_SKIN_STRATEGY = "skin_strategy"

    private var editor: SharedPreferences.Editor? = null

    private val preferences: SharedPreferences
        get() = ThemeGlobalConfig.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * An empty string, not null, when nothing was saved. setSkinName also stores null as an empty
     * string.
     */
    val skinName: String?
        @JvmName("skinNameValue") get() = preferences.getString(KEY_SKIN_NAME, "")

    /**
     * 0 when no strategy was saved.
     */
    val skinStrategy: Int
        @JvmName("skinStrategyValue") get() = preferences.getInt(KEY_SKIN_STRATEGY, 0)

    fun getSkinName(): String? = skinName

    fun getSkinStrategy(): Int = skinStrategy

    @Synchronized
    fun setSkinName(name: String?): ThemePreference {
        pendingEditor().putString(KEY_SKIN_NAME, name ?: "")
        return this
    }

    @Synchronized
    fun setSkinStrategy(strategy: Int): ThemePreference {
        pendingEditor().putInt(KEY_SKIN_STRATEGY, strategy)
        return this
    }

    @Synchronized
    fun commitEditor() {
        // commit writes on the calling thread. With no setter called since the last commit,
        // nothing happens.
        editor?.commit()
        editor = null
    }

    private fun pendingEditor(): SharedPreferences.Editor {
        val current = editor ?: preferences.edit()
        editor = current
        return current
    }
}
