package com.alibaba.android.poplayer.config

import com.alibaba.android.poplayer.model.OperationData

/**
 * 配置提供者抽象接口
 */
interface IConfigProvider {

    /**
     * 加载操作中心数据
     * @param callback 加载完成回调，参数为操作数据，失败时为 null
     */
    fun loadConfig(callback: (OperationData?) -> Unit)
}
