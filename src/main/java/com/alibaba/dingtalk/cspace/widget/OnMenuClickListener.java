/*
 * Single-method callback that receives the SpaceMenuObject of a menu entry.
 */
package com.alibaba.dingtalk.cspace.widget;

public interface OnMenuClickListener {
    void onMenuClick(SpaceMenuObject spaceMenuObject);
}
