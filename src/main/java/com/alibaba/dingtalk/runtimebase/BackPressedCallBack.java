/*
 * Lets a caller react to a back-key press through one method.
 */
package com.alibaba.dingtalk.runtimebase;

/**
 * 处理返回键事件
 */

public interface BackPressedCallBack {
    void onBackPressed();
}
