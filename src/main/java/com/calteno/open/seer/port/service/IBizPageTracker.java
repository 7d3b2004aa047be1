package com.calteno.open.seer.port.service;

import com.calteno.open.seer.port.IService;
import com.calteno.open.seer.port.tracker.IEventItem;

/**
 * biz页面打点，标记biz页面和biz类型。
 */
public interface IBizPageTracker extends IService {
    /**
     * 返回当前事件biz页面dim的值
     */
    String handleBizPage(IEventItem eventItem);

    /**
     * 返回当前事件biz类型dim的值
     */
    String handleBizType(IEventItem eventItem);
}
