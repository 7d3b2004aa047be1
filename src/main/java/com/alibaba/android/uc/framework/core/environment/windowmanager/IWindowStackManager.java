package com.alibaba.android.uc.framework.core.environment.windowmanager;

import java.util.ArrayList;

/**
 * 窗口栈管理
 *
 */
public interface IWindowStackManager {
    /**
     * 新增窗口栈
     *
     * @param window 窗口栈的初始化的Window
     */
    boolean createWindowStack(AbsWindow window);

    /**
     * 新增窗口栈
     *
     * @param window      窗口栈的初始化的Window
     * @param sessionCode 窗口栈需要插入的位置
     */
    boolean createWindowStack(AbsWindow window, int sessionCode);

    /**
     * 创建窗口栈，并切换到该窗口栈中
     *
     * @param window
     * @return 是否创建并且做了切换
     */
    boolean createAndSwitchToWindowStack(AbsWindow window);

    /**
     * 获取当前活动窗口栈下标
     *
     * @return 窗口下标值
     */
    int getCurrentWindowStackIndex();

    /**
     * 获取近期窗口访问列表
     *
     * @return 整数List
     */
    ArrayList<Integer> getRecentAccessList();

    /**
     * 窗口栈个数
     *
     * @return int
     */
    int getWindowStackCount();

    /**
     * 注册窗口栈变更监听
     *
     * @param listener
     */
    void registerListener(Listener listener);

    /**
     * 反注册窗口栈变更监听
     *
     * @param listener
     */
    void unRegisterListener(Listener listener);

    /**
     * Stack add, remove and switch notifications. Listeners stay registered until
     * unRegisterListener is called.
     */
    interface Listener {
        /**
         * The window passed in is the one a stack was created with, as given to createWindowStack.
         */
        void onAddWindowStack(AbsWindow window);

        void onRemoveWindowStack(AbsWindow window);

        void onSwitchWindowStack(AbsWindow curWindow);
    }
}
