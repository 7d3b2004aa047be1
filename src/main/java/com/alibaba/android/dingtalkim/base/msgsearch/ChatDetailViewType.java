/*
 * Lists the view kinds a chat record item can be rendered with in message search.
 */
package com.alibaba.android.dingtalkim.base.msgsearch;

/*
 * 聊天记录视图类型
 */
public enum ChatDetailViewType {
    Text,
    Image,
    Multi,
    Namecard,
    RobotMarkdown
}
