package com.calteno.open.execute

import com.calteno.open.bean.ExecuteResp

/**
 * 执行完成之后的回调
 */
interface ExecuteCallback {

    /**
     * 执行失败后的回调
     * @param executeResp ExecuteResp
     * @param exception Exception
     */
    fun fail(executeResp: ExecuteResp, exception: Exception)

    /**
     * 执行成功后的回调
     * @param resp ExecuteResp
     */
    fun success(resp: ExecuteResp)
}
