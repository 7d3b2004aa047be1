package com.alibaba.dingtalk.cspace.widget.dropdown;

/**
 * Told which entry of the drive list's tool bar drop-down (sort or filter) the user picked, by
 * the entry's type.
 */
public interface ToolBarItemSelectListener {

    void itemSelect(int type);
}
