package com.calteno.open.theme.download.model

/**
 * Theme metadata
 */
open class ThemeMeta {
    /** Theme type, built-in or apk */
    var type = 0

    /** Theme name */
    var name: String? = null

    /** Theme version */
    var version: String? = null

    /** Theme download link */
    var downloadUrl: String? = null

    /** Theme validity check */
    var md5: String? = null

    /** Resource prefix name */
    var prefix: String? = null

    /** Resource suffix */
    var suffix: String? = null

    /** Theme description */
    var description: String? = null

    /** Whether only download on WiFi, default is false */
    var wifiOnly = false

    /** Required app version */
    var requiredAppVersion: Int = 0

    /** Theme can be applied immediately after being successfully fetched by the client */
    var autoApplyWhenInstalled = false

    /** Theme validity start time */
    var startTime: Long = 0

    /** Theme validity end time */
    var endTime: Long = 0

    /** 是否着色兜底，默认不兜底 */
    var tintFallback = false

    constructor()

    /**
     * 构造主题元信息
     */
    constructor(tm: ThemeMeta?) {
        // A null source leaves every default: type 0 (TYPE_APK), null strings, zero times and
        // false flags.
        if (tm != null) {
            // Copies every field; a property added to this class must be added here too, or copies
            // keep its default.
            type = tm.type
            name = tm.name
            version = tm.version
            downloadUrl = tm.downloadUrl
            md5 = tm.md5
            prefix = tm.prefix
            suffix = tm.suffix
            description = tm.description
            wifiOnly = tm.wifiOnly
            requiredAppVersion = tm.requiredAppVersion
            autoApplyWhenInstalled = tm.autoApplyWhenInstalled
            startTime = tm.startTime
            endTime = tm.endTime
            tintFallback = tm.tintFallback
        }
    }

    /**
     * Only name, version, downloadUrl and md5 are printed; the other fields are left out.
     */
    override fun toString(): String {
        return ("ThemeMeta{" +
                "name: " + name +
                ", version: " + version +
                ", downloadUrl: " + downloadUrl +
                ", md5: " + md5 +
                '}')
    }


    companion object {
        /**
         * The default type 0 equals TYPE_APK, so a new instance counts as apk.
         */
        const val TYPE_APK = 0
        const val TYPE_BUILT_IN = 1
    }
}
