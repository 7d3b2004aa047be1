package com.alibaba.android.dingtalkim.session;

/**
 * SessionFragment 局部刷新常量类
 */

public class SessionConsts {
    //标题需要更新
    public static final int TITLE_CHANGE = 1;
    //顶部item的背景色需要更新
    public static final int TOP_CHANGE = 2;
    //需要刷新会话列表中的会话内容
    public static final int CONTENT_CHANGE = 3;
    //通知设置中的图标需要更新
    public static final int NOTIFICATION_CHANGE = 4;
    //整个会话条目需要刷新的holder
    public static final int WHOLE_HOLDER_CHANGE = 5;
    //刷新未读数holder
    public static final int UNREAD_HOLDER_CHANGE = 6;
}
