/*
 * Holds the state of one download. Its copy constructor copies the scalar fields and builds
 * themeMeta through ThemeMeta's own constructor.
 */
package com.calteno.open.theme.download.model

class DownloadRecord {
    var dataVer = 0
    var taskId = 0
    /** 保存的目录下的路径  */
    var storagePath: String? = null
    /** 发起下载的时候传进来的名字  */
    var fileName: String? = null
    var themeMeta: ThemeMeta? = null

    constructor()

    constructor(source: DownloadRecord?) {
        // A null source leaves every field at its default.
        if (source == null) {
            return
        }
        dataVer = source.dataVer
        taskId = source.taskId
        storagePath = source.storagePath
        fileName = source.fileName
        themeMeta = ThemeMeta(source.themeMeta) // 不能直接复用地址，深拷贝到新的对象

    }

    companion object {
        /** 数据版本号  */
        const val DATA_VER = 1
    }
}
