/*
 * Helpers that read resource ids from theme attributes and load a skin archive's package name and
 * Resources through the PackageManager of ThemeGlobalConfig.context. getSkinResources joins the
 * archive's assets with the host context's display metrics and configuration, so skin values
 * resolve for the current screen.
 */
package com.calteno.open.theme.utils

import android.content.Context
import android.content.res.Resources
import com.calteno.open.theme.ThemeGlobalConfig

object ThemeCommonUtils {

    /**
     * 十六进制形式以1开头的资源id视为无效，返回0
     */
    fun checkResourceId(resId: Int): Int {
        // Integer.toHexString drops leading zeros, so 0x01010054 becomes "1010054" and yields 0,
        // while 0x7f010001 is returned unchanged.
        val resIdStr = Integer.toHexString(resId)
        return if (resIdStr.startsWith("1")) 0 else resId
    }

    fun getWindowBackgroundResId(context: Context): Int {
        return getResId(
            context,
            intArrayOf(android.R.attr.windowBackground)
        )
    }

    fun getResId(context: Context, attrs: IntArray?): Int {
        val typedArray = context.obtainStyledAttributes(attrs ?: IntArray(0))
        // Only the first attribute is read, and the array is recycled before returning.
        val backgroundResId = typedArray.getResourceId(0, 0)
        typedArray.recycle()
        return backgroundResId
    }

    /**
     * 获取皮肤包中的包名
     */
    fun getSkinPackageName(skinPkgPath: String?): String? {
        var skinPackageName: String? = null
        if (skinPkgPath != null) {
            val packageManager = ThemeGlobalConfig.context.packageManager
            val packageInfo = packageManager?.getPackageArchiveInfo(skinPkgPath, 1)
            if (packageInfo != null)
                skinPackageName = packageInfo.packageName
        }
        return skinPackageName
    }

    fun getSkinResources(skinPkgPath: String?): Resources? {
        return try {
            val packageManager = ThemeGlobalConfig.context.packageManager
            // Archive info does not point at the file, so both source dirs are set to the path
            // before getResourcesForApplication opens it; any exception yields null.
            val mInfo = packageManager?.getPackageArchiveInfo(skinPkgPath ?: return null, 0)
            mInfo?.applicationInfo?.sourceDir = skinPkgPath
            mInfo?.applicationInfo?.publicSourceDir = skinPkgPath
            val res = ThemeGlobalConfig.context.packageManager?.getResourcesForApplication(
                mInfo?.applicationInfo ?: return null
            )
            val superRes = ThemeGlobalConfig.context.resources
            Resources(res?.assets, superRes?.displayMetrics, superRes?.configuration)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
