/*
 * Reports floating-window tracking events through the Seer tracker: a state event carrying a
 * result code, a click, or an exposure. Each method builds a new map holding the caller's type
 * string under the key "type", uses the enum's string as the event name or element, and sends the
 * event. When the type string is null or empty nothing is sent.
 */
package com.alibaba.android.uc.service.floating.base;

import android.text.TextUtils;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

public class FloatingStatistics {
    public enum FloatingType {
        FLOATING_REQUEST("float_permission_request_btn"), //浮窗权限申请
        FLOATING_PERMISSION_STATE("float_permission_state"),//浮窗权限状态
        FLOAT_POPUP("float_popup_btn");//浮窗弹出

        /**
         * String sent as the event name or element; it is public and not final, so it can be
         * reassigned.
         */
        public String type;

        private FloatingType(String type) {
            this.type = type;
        }
    }

    public enum StateTypeValue {
        FLOATING_FAILED("0"),
        FLOATING_SUCCESS("1"),
        FLOATING_EXCEPTION("2");
        /**
         * Result code passed to StateEvent.setResult: 0 failed, 1 success, 2 exception.
         */
        public String typeValue;

        private StateTypeValue(String x) {
            typeValue = x;
        }
    }

    /**
     * Example: stat(FLOATING_PERMISSION_STATE, FLOATING_EXCEPTION, "3") sends a state event named
     * float_permission_state with result 2 and bizArgs {type=3}.
     */
    public static void stat(FloatingType floatingType, StateTypeValue stateTypeValue, String type) {
        if (!TextUtils.isEmpty(type)) {
            Map<String, String> kv = new HashMap<>();
            kv.put("type", type);
            StateEvent event = new StateEvent();
            event.setName(floatingType.type);// 权限申请、权限状态
            event.setResult(stateTypeValue.typeValue);//结果
            event.setBizArgs(kv);
            Seer.getTracker().state(event);
        }
    }

    /**
     * Click and exposure events share the module card_0 and differ only in the event class and the
     * tracker method called.
     */
    public static void statClick(FloatingType floatingType, String type) {
        if (!TextUtils.isEmpty(type)) {
            Map<String, String> kv = new HashMap<>();
            kv.put("type", type);
            ClickEvent event = new ClickEvent();
            event.setModule("card_0");// 模块固定
            event.setElement(floatingType.type);
            event.setBizArgs(kv);
            Seer.getTracker().click(event);
        }
    }

    public static void statExposure(FloatingType floatingType, String type) {
        if (!TextUtils.isEmpty(type)) {
            Map<String, String> kv = new HashMap<>();
            kv.put("type", type);
            ExposureEvent event = new ExposureEvent();
            event.setModule("card_0");// 模块固定
            event.setElement(floatingType.type);
            event.setBizArgs(kv);
            Seer.getTracker().exposure(event);
        }
    }
}
