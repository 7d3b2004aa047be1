package com.calteno.open.seer.adapter;

import android.app.Activity;
import android.view.View;

import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.HeartEvent;
import com.calteno.open.seer.adapter.event.PlayEvent;
import com.calteno.open.seer.adapter.event.RefreshEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.adapter.page.IPageService;
import com.calteno.open.seer.adapter.spm.ISpmManager;
import com.calteno.open.seer.port.tracker.IEventItem;

/**
 * 提供各种事件上报方法，提供给调用者进行事件上报
 */
public interface ITracker extends ISpmManager, IPageService {
    /**
     * 点击事件上报
     *
     * @param clickEvent 点击事件类
     */
    void click(ClickEvent clickEvent);


    /**
     * 曝光事件上报
     *
     * @param exposureEvent 曝光事件类
     */
    void exposure(ExposureEvent exposureEvent);
    /**
     * 刷新事件上报
     *
     * @param refreshEvent 刷新事件类
     */
    void refresh(RefreshEvent refreshEvent);

    /**
     * 播放器相关事件上报
     *
     * @param playEvent 播放器事件类
     */
    void play(PlayEvent playEvent);


    /**
     * 页面相关状态事件上报，可用于页面启动、结束等非交互类场景
     *
     * @param stateEvent 页面相关状态事件类
     */
    void state(StateEvent stateEvent);

    /**
     * 心跳事件
     *
     * @param heartEvent 心跳事件类
     */
    void heart(HeartEvent heartEvent);

    /**
     * 扩展接口，用于自定义事件上报，通过{@link IEventItem#eventId()}区分不同的埋点
     *
     * @param customEvent 自定义事件类
     */
    void track(IEventItem customEvent);

    /**
     * 通知页面切换，同一页面不会重复处理
     *
     * @param activity Activity对象
     */
    void notifyPageChanged(Activity activity);

    /**
     * 通知页面切换，同一页面不会重复处理
     *
     * @param contentView View对象
     */
    void notifyPageChanged(View contentView);
}
