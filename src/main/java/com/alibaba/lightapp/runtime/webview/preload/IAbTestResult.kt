package com.alibaba.lightapp.runtime.webview.preload

import com.calteno.open.foundation.utils.service.IService

/**
 * ab测试
 */
interface IAbTestResult : IService {
    //是否命中ab测试
    fun abResult() : Boolean?
}
