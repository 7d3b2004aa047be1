/*
 * Declares theme resource access: setupSkin takes a skin's Resources, package name, skin name and
 * an IThemeLoader, and the color, drawable and color-state-list getters each come in two forms,
 * one taking an existing value and one taking a Context plus resource id.
 */
package com.calteno.open.theme.resource

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import com.calteno.open.theme.loader.IThemeLoader

/**
 * 主题资源获取类
 */
interface IThemeResource {

    fun setupSkin(
        resources: Resources?, pkgName: String,
        skinName: String?, themeLoader: IThemeLoader
    )

    fun getColor(color: Int?): Int
    fun getColor(context: Context?, resId: Int): Int
    fun getDrawable(context: Context?, resId: Int): Drawable?
    fun getDrawable(drawable: Drawable?): Drawable?
    fun getColorStateList(color: ColorStateList?): ColorStateList?
    fun getColorStateList(context: Context?, resId: Int): ColorStateList?
    fun reset(strategyType: Int)
    fun clear()
}
