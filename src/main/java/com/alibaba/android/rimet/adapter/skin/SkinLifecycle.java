/*
 * Integer codes for skin lifecycle states, sent as the lifecycle_state dimension of monitor
 * events.
 */
package com.alibaba.android.rimet.adapter.skin;

public @interface SkinLifecycle {
    /**
     * 主题化初始化
     */
    int SKIN_INIT = 1;
    /**
     * 主题化加载成功
     */
    int SKIN_LOAD_SUCCESS = 2;
    /**
     * 主题化加载失败
     */
    int SKIN_LOAD_ERROR = 3;
    /**
     * 使用默认主题
     */
    int SKIN_ROLLBACK = 4;
}
