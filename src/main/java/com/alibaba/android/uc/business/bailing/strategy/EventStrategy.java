package com.alibaba.android.uc.business.bailing.strategy;

/**
 * presenter->view 事件下发策略
 * @param <P> presenter 接口
 * @param <V> view 接口
 * @param <T> eventParams 事件透传的参数
 */
public interface EventStrategy<P, V, T> {

    /**
     * 策略处理事件
     *
     * @param presenter presenter 层
     * @param view      view 层
     * @param params    透传的参数
     * @return 是否消费数据
     */
    boolean handEvent(P presenter, V view, T params);
}
