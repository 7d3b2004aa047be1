/*
 * Builds tracker message beans for push logging. The plain overload wraps the text alone. The item
 * overloads join the item's toString, its topic and the caller's text through
 * StringUtils.getAppendString. When the item is null, they use "item is null" and a null topic
 * instead of dereferencing it.
 */
package com.alibaba.android.dingtalkbase.push;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * HPPushTraceUtils
 */
public class HPPushTraceUtils {

    public static TOCTrackerMsgBean getMsg(String msg) {
        return TOCTrackerMsgBean.builder().setMsg(msg).build();
    }

    /**
     * The three item overloads are identical except for the parameter type.
     */
    public static TOCTrackerMsgBean getMsg(TopicStateItem item, String msg) {
        String itemMsg = item != null ? item.toString() : "item is null";
        return TOCTrackerMsgBean.builder().setMsg(StringUtils.getAppendString(itemMsg, item != null ? item.topic : null, msg)).build();
    }

    public static TOCTrackerMsgBean getMsg(TopicKeepAliveItem item, String msg) {
        String itemMsg = item != null ? item.toString() : "item is null";
        return TOCTrackerMsgBean.builder().setMsg(StringUtils.getAppendString(itemMsg, item != null ? item.topic : null, msg)).build();
    }

    public static TOCTrackerMsgBean getMsg(TopicDelayItem item, String msg) {
        String itemMsg = item != null ? item.toString() : "item is null";
        return TOCTrackerMsgBean.builder().setMsg(StringUtils.getAppendString(itemMsg, item != null ? item.topic : null, msg)).build();
    }
}
