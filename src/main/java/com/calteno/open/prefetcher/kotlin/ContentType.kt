package com.calteno.open.prefetcher.kotlin

/**
 * 网络返回类型
 */
enum class ContentType {

    /**
     * 返回字节流
     */
    BYTE,

    /**
     * 文件路径
     */
    FILE,

    /**
     * file stream
     */
    STREAM
}
