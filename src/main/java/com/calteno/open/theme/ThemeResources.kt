/*
 * Resolves colors, color state lists and drawables for the active skin and falls back to the app's
 * own resources, with an optional global grayscale pass through TransformTools. The active skin is
 * the highest-priority entry in applyInfos. Each lookup tries three sources in order: the skin
 * strategy's own getter, then the same resource name and type looked up in the skin's Resources,
 * then context.resources. setupSkin clears every entry, including the default one created at
 * construction, and then stores one entry for the loader's strategy type, so after a successful
 * setup exactly one skin is active.
 */
package com.calteno.open.theme

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils

import com.calteno.open.theme.loader.IThemeLoader
import com.calteno.open.theme.model.ThemeApplyInfo
import com.calteno.open.theme.resource.IThemeResource
import com.calteno.open.theme.utils.TransformTools

import java.util.HashMap

internal class ThemeResources(context: Context) : IThemeResource {

    /**
     * 按策略类型保存的皮肤信息
     */
    private val applyInfos = HashMap<Int, ThemeApplyInfo>()

    init {
        // The default entry uses the app's own package and resources with a null strategy, so
        // every resolve method skips the skin steps and reads context.resources.
        applyInfos[0] = ThemeApplyInfo("", context.packageName, context.resources, null)
    }
    /**
     * Returns the first type present in the fixed priority order, or null when the map is empty.
     * For example, with keys 1 (TYPE_APK) and 3 (TYPE_LOCAL_RES), the entry for 3 is chosen.
     */
    private fun findApplyInfo(): ThemeApplyInfo? {
        var themeApplyInfo: ThemeApplyInfo? = null
        // 优先级：LOCAL_RES > LOCAL_ASSETS > SDCARD_APK > APK > DEFAULT
        when {
            applyInfos.containsKey(ThemeStrategyType.TYPE_LOCAL_RES) -> {
                themeApplyInfo = applyInfos[ThemeStrategyType.TYPE_LOCAL_RES]
            }
            applyInfos.containsKey(ThemeStrategyType.TYPE_LOCAL_ASSETS) -> {
                themeApplyInfo = applyInfos[ThemeStrategyType.TYPE_LOCAL_ASSETS]
            }
            applyInfos.containsKey(ThemeStrategyType.TYPE_SDCARD_APK) -> {
                themeApplyInfo = applyInfos[ThemeStrategyType.TYPE_SDCARD_APK]
            }
            applyInfos.containsKey(ThemeStrategyType.TYPE_APK) -> {
                themeApplyInfo = applyInfos[ThemeStrategyType.TYPE_APK]
            }
            applyInfos.containsKey(ThemeStrategyType.TYPE_DEFAULT) -> {
                themeApplyInfo = applyInfos[ThemeStrategyType.TYPE_DEFAULT]
            }
        }
        return themeApplyInfo
    }

    /**
     * 解析资源，按照优先级进行解析：先皮肤策略，再皮肤资源，最后应用自身的资源
     */
    private fun resolveColor(context: Context, resId: Int): Int {
        var color: Int? = null
        val themeApplyInfo = findApplyInfo()
        // Step one asks the strategy directly, passing the skin name.
        if (themeApplyInfo != null && themeApplyInfo.mStrategy != null) {
            color = themeApplyInfo.mStrategy?.getColor(context, themeApplyInfo.name, resId)
        }
        if (color != null) return color
        // Step two also needs a strategy, so the default entry goes straight to the app's
        // resources.
        if (themeApplyInfo != null && themeApplyInfo.mStrategy != null) {
            val id = resolveResourceId(context, resId)
            if (id != 0) {
                color = themeApplyInfo.mResources.getColor(id)
            }
        }
        // A resolved 0 is treated as not found. A skin color of 0x00000000 therefore falls back to
        // the app's color. On API 23+ the theme-aware overload is used.
        return if (color != null && color != 0) color else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(resId, context.theme)
        } else {
            context.resources.getColor(resId)
        }
    }

    private fun resolveColorStateList(context: Context, resId: Int): ColorStateList? {
        var stateList: ColorStateList? = null
        val themeApplyInfo = findApplyInfo()
        if (themeApplyInfo != null && themeApplyInfo.mStrategy != null) {
            stateList = themeApplyInfo.mStrategy?.getColorStateList(context, themeApplyInfo.name, resId)
        }
        if (stateList != null) return stateList
        if (themeApplyInfo != null && themeApplyInfo.mStrategy != null) {
            val id = resolveResourceId(context, resId)
            if (id != 0) {
                // Unlike resolveColor, a state list found in the skin is returned without a
                // further check.
                return themeApplyInfo.mResources.getColorStateList(id)
            }
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColorStateList(resId, context.theme)
        } else {
            context.resources.getColorStateList(resId)
        }
    }

    private fun resolveDrawable(context: Context, resId: Int): Drawable? {
        // 根据不同的策略，取出不同的id对应的资源
        var drawable: Drawable? = null
        val themeApplyInfo = findApplyInfo()
        if (themeApplyInfo != null && themeApplyInfo.mStrategy != null) {
            drawable = themeApplyInfo.mStrategy?.getDrawable(context, themeApplyInfo.name, resId)
        }
        if (drawable != null) return drawable
        if (themeApplyInfo != null && themeApplyInfo.mStrategy != null) {
            val id: Int = resolveResourceId(context, resId)
            if (id != 0) {
                drawable = themeApplyInfo.mResources.getDrawable(id)
            }
        }
        // On API 21+ the theme-aware getDrawable overload is used for the app fallback.
        return if (drawable != null) {
            drawable
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.resources.getDrawable(resId, context.theme)
        } else {
            context.resources.getDrawable(resId)
        }
    }

    /**
     * 将id解析成正确的id。比如需要查找R.color.a，就需要将color的名称取出，在查找对应的名称
     */
    private fun resolveResourceId(context: Context, resId: Int): Int {
        try {
            val themeApplyInfo = findApplyInfo()
            var entryName = themeApplyInfo?.mStrategy?.getTargetResourceEntryName(context, themeApplyInfo.name, resId)
            // A null or empty mapping means the app's own entry name is used.
            if (TextUtils.isEmpty(entryName))
                entryName = context.resources.getResourceEntryName(resId)
            val typeName = context.resources.getResourceTypeName(resId)
            return if (themeApplyInfo?.mResources != null) {
                themeApplyInfo.mResources.getIdentifier(entryName, typeName, themeApplyInfo.packageName)
            }
            else 0
        } catch (e: Exception) {
            // 解析失败时返回 0
        }
        // Any exception, such as an unknown resId, also gives 0, which callers read as "not in the
        // skin".
        return 0
    }

    /**
     * 清除所有
     */
    override fun clear() {
        applyInfos.clear()
    }

    override fun getColor(context: Context?, resId: Int): Int {
        // A null context gives 0 without any lookup.
        if (context == null) return 0
        var color = resolveColor(context, resId)
        // Grayscale is applied only to non-zero colors, so 0 is returned unchanged.
        if (ThemeGlobalConfig.isGlobalGrayTheme && color != 0) {
            color = TransformTools.transformColor(color, TransformTools.Mode.GRAYSCALE)
        }
        return color
    }

    override fun getColorStateList(context: Context?, resId: Int): ColorStateList? {
        if (context == null) return null
        var colorStateList = resolveColorStateList(context, resId)
        val isGrayTheme: Boolean = ThemeGlobalConfig.isGlobalGrayTheme
        if (colorStateList != null && isGrayTheme) {
            // Graying collapses the list into a single color built from defaultColor, so per-state
            // colors are lost.
            val grayColor: Int = TransformTools.transformColor(colorStateList.defaultColor, TransformTools.Mode.GRAYSCALE)
            colorStateList = ColorStateList.valueOf(grayColor)
        }
        return colorStateList
    }

    override fun getDrawable(context: Context?, resId: Int): Drawable? {
        if (context == null) return null
        val drawable = resolveDrawable(context, resId)
        val isGrayTheme: Boolean = ThemeGlobalConfig.isGlobalGrayTheme
        if (drawable != null && isGrayTheme) {
            if (isGrayTheme) {
                // The transform's return value is not used; the same drawable object is returned.
                TransformTools.transformDrawable(drawable, TransformTools.Mode.GRAYSCALE)
            }
        }
        return drawable
    }

    /**
     * Returns the active skin's Resources, or null when no entry is stored.
     */
    fun getSkinResources(): Resources? {
        val themeApplyInfo = findApplyInfo()
        return themeApplyInfo?.mResources
    }

    /**
     * 移除指定策略类型的皮肤信息
     */
    override fun reset(@ThemeStrategyType strategyType: Int) {
        if (applyInfos.containsKey(strategyType)) {
            applyInfos.remove(strategyType)
        }
    }

    /**
     * 设置皮肤包并应用皮肤。资源、包名或皮肤名为空时，移除该策略类型的皮肤。
     */
    override fun setupSkin(
        resources: Resources?,
        pkgName: String,
        skinName: String?,
        themeLoader: IThemeLoader
    ) {
        // Invalid input removes only the entry for this loader's type; entries for other types
        // stay.
        if (resources == null || TextUtils.isEmpty(pkgName) || skinName == null || TextUtils.isEmpty(skinName)) {
            // 如果前面添加过皮肤，删掉
            reset(themeLoader.strategyType)
            return
        }
        // Clearing first drops the default entry too, so findApplyInfo then returns only the new
        // skin.
        applyInfos.clear()
        // 正式应用皮肤
        applyInfos[themeLoader.strategyType] = ThemeApplyInfo(
            skinName,
            pkgName,
            resources,
            themeLoader
        )
    }

    /**
     * Grays an already resolved color; null becomes 0, and 0 stays 0.
     */
    override fun getColor(color: Int?): Int {
        var colorRet: Int = color?:0
        if (ThemeGlobalConfig.isGlobalGrayTheme && color != null && color != 0) {
            colorRet = TransformTools.transformColor(color, TransformTools.Mode.GRAYSCALE)
        }
        return colorRet
    }

    override fun getDrawable(drawable: Drawable?): Drawable? {
        var drawable: Drawable? = drawable
        val isGrayTheme: Boolean = ThemeGlobalConfig.isGlobalGrayTheme
        if (drawable != null) {
            if (isGrayTheme) {
                TransformTools.transformDrawable(drawable, TransformTools.Mode.GRAYSCALE)
            } else {
                // When gray is off, DEFAULT mode is applied, whereas getDrawable(context, resId)
                // leaves the drawable untouched in that case.
                TransformTools.transformDrawable(drawable, TransformTools.Mode.DEFAULT)
            }
        }
        return drawable
    }

    override fun getColorStateList(color: ColorStateList?): ColorStateList? {
        var color: ColorStateList? = color
        if (color != null) {
            // Like the context-based overload, graying reduces the list to one color taken from
            // defaultColor.
            if (ThemeGlobalConfig.isGlobalGrayTheme) {
                val grayColor: Int = TransformTools.transformColor(color.defaultColor, TransformTools.Mode.GRAYSCALE)
                color = ColorStateList.valueOf(grayColor)
            }
        }
        return color
    }
}
