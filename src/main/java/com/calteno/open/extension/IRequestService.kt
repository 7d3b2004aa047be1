package com.calteno.open.extension

import com.calteno.open.bean.ExecuteResp
import com.calteno.open.bean.Signal
import com.calteno.open.foundation.utils.service.IService

/**
 * 请求服务
 */
interface IRequestService : IService {

    /**
     * 接收到信号
     */
    fun receiveSignal(signal: Signal)

    /**
     * 信号执行完成
     */
    fun finishSignal(resp: ExecuteResp)

}
