/*
 * Declares a callback for mini app initialization state changes; the source-retained annotation
 * restricts the state argument to the complete or in-progress constants.
 */
package com.alibaba.lightapp.nebula.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 小程序状态
 */

public interface MiniAppStateListener {

    @Retention(RetentionPolicy.SOURCE)
    @interface InitState {
    /**
     * 初始化完成
     */
        String INIT_COMPLETE = "INIT_COMPLETE";
    /**
     * 初始化中
     */
        String INIT_ING = "INIT_ING";
    }

    /**
     * 小程序状态发生变化回调
     *
     * @param newState {@link InitState}
     */
    void onStateChange(@InitState String newState);
}
