/*
 * Defines the integer codes for where a skin is loaded from, as a source-only annotation that can
 * mark Int parameters; ThemeResources uses these codes as map keys and priority order.
 */
package com.calteno.open.theme

@Target(
    AnnotationTarget.TYPE,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.VALUE_PARAMETER
)
@Retention(
    AnnotationRetention.SOURCE
)
annotation class ThemeStrategyType {
    companion object {
        // 从当前的apk中加载
        const val TYPE_DEFAULT = 0

        // 使用外置 APK 作为皮肤包
        const val TYPE_APK = 1

        // sdcard中的皮肤
        const val TYPE_SDCARD_APK = 2

        // 从本地资源包中加载
        const val TYPE_LOCAL_RES = 3

        // assets中存在的皮肤
        const val TYPE_LOCAL_ASSETS = 4
    }
}
