package com.alibaba.android.dingtalk.anrcanary.base.aggre;

/**
 * @see IgnoreRule
 * @see StackTraceAggregationKeyGenerator
 */
enum IgnoreType {
    /**
     * Matching follows the rule list order in the generator, not this declaration order.
     */
    NONE,  // 不忽略
    TOP_ELEMENT,  // 忽略头部栈帧，controlStackTrace不再继续回溯
    ELEMENT,  // 忽略栈帧
    BOTTOM, // 忽略之下所有栈帧
    ELEMENT_METHOD;  // 忽略类方法，controlStackTrace 仍然回溯
}
