/*
 * String keys for simple event bus events that show or clear user red dots.
 */
package com.alibaba.android.dingtalk.userbase;

/**
 * Simple Event Bus keys
 *
 */
public interface UserSimpleEventBusKeys {

    String ON_SHOW_RED_DOT = "User_On_Show_Red_Dot";
    String ON_CLEAR_LATESTS_RED_DOT = "User_On_Clear_Latest_Red_Dot";
}
