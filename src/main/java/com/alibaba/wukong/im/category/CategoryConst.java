/*
 * Holds category id constants and one error-code string. The built-in ids run from 0 to 6, and
 * MAX_SUPPORT_SYSTEM_CATEGORY_ID is defined as TYPE_MUTE, so it follows that id if it changes.
 */
package com.alibaba.wukong.im.category;

public class CategoryConst {

    public static final String CODE_CATEGORY_ID_INVALID = "130032";

    //最大系统分组id
    public static final long MAX_SYSTEM_CATEGORY_ID = 1000;

    /**
     * 系统级
     * */
    public static final long TYPE_SYSTEM = 0;

    /**
     * 置顶 Conversation
     * */
    public static final long TYPE_TOP = 1;

    /**
     * 聊天 Conversation
     * */
    public static final long TYPE_CHAT = 2;

    /**
     * 群聊 Conversation
     * */
    public static final long TYPE_GROUP = 3;

    /**
     * 工作 Conversation
     * */
    public static final long TYPE_WORK = 4;


    /**
     * 功能聊天号 Conversation
     * */
    public static final long TYPE_FUNCTION = 5;
    /**
     * The category that CategoryCache.localExist adds when it is missing.
     */
    public static final long TYPE_MUTE = 6;

    public static final long MAX_SUPPORT_SYSTEM_CATEGORY_ID = TYPE_MUTE;

}
