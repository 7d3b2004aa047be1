package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.content.Context;
import android.view.View;

/**
 * 状态栏create 接口
 */
public interface IStatusBarFactory {
    /**
     * 创建状态栏
     *
     * @param context 上下文对象
     * @return 创建的状态栏view
     */
    View createStatusBar(Context context);
}
