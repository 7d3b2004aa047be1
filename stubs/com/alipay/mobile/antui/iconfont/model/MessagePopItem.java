/*
 * Stand-in for the AntUI library's pop-up item (the maker's UI SDK; not served): one entry of a sheet.
 */
package com.alipay.mobile.antui.iconfont.model;

public class MessagePopItem {

    public String title;

    public MessagePopItem(String title) {
        this.title = title;
    }
}
