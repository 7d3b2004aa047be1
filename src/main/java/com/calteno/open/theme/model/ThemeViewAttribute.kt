package com.calteno.open.theme.model

import android.view.View
import com.calteno.open.theme.utils.KeyableWeakReference

/**
 * 换肤策略信息封装类
 * 用于记录每个需要换肤的View及其对应的资源属性
 */
data class ThemeViewAttribute(
    /**
     * 弱引用View对象，避免内存泄漏
     */
    val view: KeyableWeakReference<View>,

    /**
     * 资源ID
     */
    val resId: Int,

    /**
     * 属性类型，标识需要更新的具体属性
     * @see ATTRIBUTE_TEXT_COLOR 字体颜色属性
     * @see ATTRIBUTE_BACKGROUND_DRAWABLE 背景图片资源属性
     * @see ATTRIBUTE_BACKGROUND_COLOR 背景颜色属性
     * @see ATTRIBUTE_TINT_COLOR 标识着色颜色
     */
    val attributeType: Int
) {
    // 以 17 为初始值 (17 * 31 = 527) 的哈希计算
    override fun hashCode(): Int =
        ((527 + view.hashCode()) * 31 + resId.hashCode()) * 31 + attributeType.hashCode()

    /**
     * attributeType takes one of these values, each naming the View property that resId updates.
     * The custom hashCode uses the same three fields as the generated equals, so equal entries
     * always hash alike.
     */
    companion object {
        /**
         * 字体颜色属性类型标识
         */
        const val ATTRIBUTE_TEXT_COLOR = 1

        /**
         * 背景图片资源属性类型标识
         */
        const val ATTRIBUTE_BACKGROUND_DRAWABLE = 2

        /**
         * 背景颜色属性类型标识
         */
        const val ATTRIBUTE_BACKGROUND_COLOR = 3

        /**
         * 着色颜色属性类型标识
         */
        const val ATTRIBUTE_TINT_COLOR = 4
    }
}
