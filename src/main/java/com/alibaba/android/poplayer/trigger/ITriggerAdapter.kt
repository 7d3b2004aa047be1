package com.alibaba.android.poplayer.trigger

import android.app.Activity

/**
 * 触发器适配器接口，用于从 Activity 中提取 PopLayer 触发所需的信息
 *
 * 不同的业务可以实现此接口来支持不同的 Intent extra 格式
 */
interface ITriggerAdapter {

    /**
     * 从给定的 Activity 生成 URI
     *
     * @param activity 要从中提取数据的 Activity
     * @param pageName Activity 上调用 enterPage() 时提供的页面名称
     * @return 标识该页面的 URI 字符串
     */
    fun generateUri(activity: Activity?, pageName: String?): String

    /**
     * 从给定的 Activity 生成 Activity Info 字段
     *
     * @param activity 要从中提取数据的 Activity
     * @return activityInfo对应的value
     */
    fun generateActivityInfo(activity: Activity?): String
}
