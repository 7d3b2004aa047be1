package com.alibaba.android.search.model.middlepage;

/**
 * 事件类型<br />
 *
 */
public class EventConstant {

    /**
     * 进入离线包
     */
    public static final int EVENT_ENTER_WEBVIEW = 0;

    /**
     * 搜索框文字被清除了
     */
    public static final int EVENT_EDIT_CLEARED = 1;

    /**
     * 清楚搜索框的内容
     */
    public static final int EVENT_CLEAR_EDIT = 2;

    /**
     * 中间页埋点
     */
    public static final int EVENT_MIDDPAGE_SEER_REPORT = 3;

    /**
     * 修改editText
     */
    public static final int EVENT_UPDATE_EDIT = 4;

    /**
     * 热点被点击
     */
    public static final int EVENT_HOT_CLICK = 5;

}
