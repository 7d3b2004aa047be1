/*
 * Mutable holder for one sample of memory, cpu, fd and thread figures filled by collectors;
 * toString leaves out fdDetail and threadDetail.
 */
package com.calteno.open.core.model

/**
 * 采集信息，线程内存放即可
 * 最终采集结果可以本地和上传至远端
 */
class ApmCollectInfo {

    //内存使用情况
    var mem = 0.0

    //cpu使用情况
    var cpu = 0.0

    //fd使用情况
    var fdCount = 0.00
    var fdDetail = ""

    //线程数量
    var threadCount = 0.00
    var threadDetail = mutableMapOf<Thread, Array<StackTraceElement>>()

    override fun toString(): String {
        return "ApmCollectInfo(mem='$mem', cpu='$cpu', fdCount='$fdCount', threadCount='$threadCount')"
    }


}
