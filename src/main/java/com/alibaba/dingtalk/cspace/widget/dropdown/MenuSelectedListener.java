/*
 * Callbacks for a drop-down menu: a menu tapped by position, or an item chosen.
 */
package com.alibaba.dingtalk.cspace.widget.dropdown;

public interface MenuSelectedListener {

    void onDropMenuClick(int position);

    void onItemSelect(DropDownItem item);


}
