package com.alibaba.android.livestream.seer;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频链接各种通道的埋点
 */
public class LiveStreamSeerUtil {

    //初始化rtc失败   0 失败
    public static final String STATE_FAIL = "0";
    //初始化rtc失败   1 成功
    public static final String STATE_SUCCESS = "1";
    //初始化rtc失败   event type
    public static final String RTC_INIT_FAIL_STATE = "rtc_init_fail_state";
    //初始化rtc失败   code
    public static final String KEY_CODE = "code";

    /**
     * 一次上报埋点类型
     *
     * @param type      自定义type 和上面的属性一一对应
     * @param eventType 上报类型 0 失败 1 成功
     * @param params    键值对数据
     */
    private static void trackState(String type, String eventType, Map<String, String> params) {
        // One StateEvent per call, named by the given type.
        StateEvent event = new StateEvent();
        event.setName(type);
        event.setResult(eventType);
        event.setBizArgs(params);
        Seer.getTracker().state(event);
    }

    /**
     * rtc 初始化部分 tracker
     */
    public static void trackInitRtcFailState(String resultType, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("result_type", resultType);
        params.put("code", code);
        // The result is always "0", the same value as STATE_FAIL, whatever resultType is. The code
        // goes under the same key as KEY_CODE.
        trackState(RTC_INIT_FAIL_STATE, "0", params);
    }


}
