/*
 * Reports how an outbound share ended as a Seer state event named "share_out_result", with result
 * "1" on success and "0" otherwise. The source is sent as a decimal string, e.g. 3 becomes "3",
 * next to the error code and message, which may be null because HashMap accepts null values.
 */
package com.alibaba.dingtalk.share.utils;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

public class ShareResultStateUtil {

    public static int SOURCE_WEIXIN_FRIEND = 1;
    public static int SOURCE_WEIXIN_GROUP = 2;
    public static int SOURCE_WEIBO = 3;
    public static int SOURCE_DD = 4;

    public static void shareResultState(int source, boolean isSuccess, String errCode, String errMsg){
        Map<String, String> args = new HashMap();
        args.put("source", "" + source);
        args.put("error_code", errCode);
        args.put("error_message", errMsg);

        StateEvent stateEvent = new StateEvent();
        stateEvent.setName("share_out_result");
        stateEvent.setResult((isSuccess) ? "1" : "0");
        stateEvent.setBizArgs(args);
        Seer.getTracker().state(stateEvent);
    }
}
