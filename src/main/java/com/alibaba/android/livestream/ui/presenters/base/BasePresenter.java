package com.alibaba.android.livestream.ui.presenters.base;

/**
 * The generic behavior for all presenters
 *
 */
public interface BasePresenter {
    /**
     * 启动
     */
    void start();

    /**
     * 销毁
     */
    void destroy();

    /**
     * 暂停
     */
    void pause();

    /**
     * 继续
     */
    void resume();
}
