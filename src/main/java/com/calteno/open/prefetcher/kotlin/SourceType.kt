package com.calteno.open.prefetcher.kotlin

/**
 * @Description : 数据源类型
 */
enum class SourceType{
    /**
     * 网络
     */
    NET,
    /**
     * 本地
     */
    LOCAL
}
