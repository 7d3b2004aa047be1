package com.calteno.open.theme.model

import android.content.res.Resources
import com.calteno.open.theme.loader.IThemeLoader

/**
 * 皮肤应用信息封装类
 * 用于封装皮肤包的详细信息，包括名称、包名、资源对象和加载策略
 */
data class ThemeApplyInfo(
    /**
     * 皮肤包名称
     */
    val name: String,

    /**
     * 皮肤包的包名
     */
    val packageName: String,

    /**
     * 皮肤包资源对象
     */
    val mResources: Resources,

    /**
     * 皮肤加载策略
     */
    val mStrategy: IThemeLoader?
) {
}
