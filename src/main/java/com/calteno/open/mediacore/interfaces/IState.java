package com.calteno.open.mediacore.interfaces;

/**
 * 对象状态切换者
 */
public interface IState {
    /**
     * 获取当前值
     * @return
     */
    int value();
}
