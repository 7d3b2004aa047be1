/*
 * Generic event that carries an int id and a payload of type T, used as the value type of
 * STFeedsTemplateEventViewModel's LiveData. Both fields are public, so direct access and
 * getData/setData reach the same value. id has no accessor, and nothing restricts it to the
 * EventId constants.
 */
package com.alibaba.android.uc.business.template.viewmodel;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Desc: 通知实体
 * <p>
 */
public class STFeedsTemplateEvent<T> {
    private static transient IpChange $ipChange;

    public int id;
    public T data;

    public STFeedsTemplateEvent(int id, T data) {
        this.id = id;
        this.data = data;
    }

    public T getData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90311")) {
            // The hook result is cast unchecked to T, so a mismatched payload fails only where the
            // caller uses it.
            return (T) ipChange.ipc$dispatch("90311", new Object[]{this});
        }
        return this.data;
    }

    public void setData(T data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90312")) {
            ipChange.ipc$dispatch("90312", new Object[]{this, data});
            return;
        }
        this.data = data;
    }

    /**
     * 事件类型
     */
    public interface EventId {
        /**
         * 未知事件
         */
        int UNKNOWN = -1;
        /**
         * 滚动
         */
        int SCROLLING = 1;
        /**
         * 标题双击
         */
        int TITLE_DOUBLE_CLICK = 2;
        /**
         * 点击悬浮按钮
         */
        int FLOATING_BTN_CLICK = 3;
        /**
         * 点击频道 tab
         */
        int CHANNEL_TAB_CLICK = 4;

        /**
         * 点击订阅视频头部的 item
         */
        int SUBSCRIBE_VIDEO_HEADER_ITEM_CLICK = 5;

    }
}
