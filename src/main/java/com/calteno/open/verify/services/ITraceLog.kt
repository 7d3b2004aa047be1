package com.calteno.open.verify.services

/**
 * msg is vararg, so one call may pass zero or more parts under one tag.
 */
interface ITraceLog : IService {
    /**
     * 跟踪打印
     *
     * @param msg 打印对象
     */
    fun trace(tag: String, vararg msg: String)
}
