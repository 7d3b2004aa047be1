/*
 * Maps a bridge event id to an AbstractEvent: seven known ids each get their own event class, and
 * any other id gets an anonymous event that reports the id unchanged.
 */
package com.calteno.open.seer.adapter.js.wrapper;

import com.calteno.open.seer.adapter.event.AbstractEvent;
import com.calteno.open.seer.adapter.event.CallEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.HeartEvent;
import com.calteno.open.seer.adapter.event.PlayEvent;
import com.calteno.open.seer.adapter.event.RefreshEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

public class SeerJsEventWrapper {

    /**
     * String switch matching uses equals, so it is case-sensitive: "Click" does not match "click"
     * and falls to the default branch. Each call returns a new event instance.
     */
    public static AbstractEvent createEvent(final String eventId) {
        AbstractEvent event;
        switch (eventId) {
            case "exposure":// 曝光
                event = new ExposureEvent();
                break;
            case "click":// 点击
                event = new ClickEvent();
                break;
            case "play":// 播放
                event = new PlayEvent();
                break;
            case "heart":// 心跳
                event = new HeartEvent();
                break;
            case "refresh":// 刷新点
                event = new RefreshEvent();
                break;
            case "state":// 状态点
                event = new StateEvent();
                break;
            case "call":// 电话
                event = new CallEvent();
                break;
            // 其他类型的事件，直接使用原始 eventId
            default:
                // The anonymous subclass captures eventId, which is why the parameter is final, so
                // unknown ids still reach the tracker under their own name.
                event = new AbstractEvent() {
                    @Override
                    public String eventId() {
                        return eventId;
                    }
                };
                break;
        }

        return event;
    }
}
