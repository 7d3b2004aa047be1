/*
 * Adds local install state to ThemeMeta. packageName is excluded from fastjson serialization, and
 * each constructor that takes a source passes it to the ThemeMeta constructor.
 */
package com.calteno.open.theme.download.model

import com.alibaba.fastjson.annotation.JSONField

class ThemeInfo : ThemeMeta {
    var valid = false

    /** 下次启动是否需要删除  */
    var deleteOnNextStartup = false

    var path: String? = null
    var mapping: String? = null

    /** 安装时间  */
    var installTime: Long = 0

    /** 主题对应的包名  */
    @JSONField(serialize = false)
    var packageName: String? = null

    constructor() {}
    constructor(source: ThemeMeta?) : super(source) {}
    /**
     * Passing a ThemeInfo selects this overload, which also copies the subclass fields. A null
     * source keeps their defaults.
     */
    constructor(source: ThemeInfo?) : super(source) {
        if (source == null) {
            return
        }
        valid = source.valid
        deleteOnNextStartup = source.deleteOnNextStartup
        path = source.path
        mapping = source.mapping
        installTime = source.installTime
        packageName = source.packageName
    }
}
