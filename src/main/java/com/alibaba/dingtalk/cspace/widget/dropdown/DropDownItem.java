/*
 * Holds one menu entry: a title, an int type code from the TYPE_ constants, and flags for enabled
 * and selected. DropDownMenu reads the enabled flag to decide whether the menu looks clickable and
 * whether an item can be picked, and sets the selected flag to mark the chosen entry. The toolbar
 * passes the type code to its listener. These codes are separate from DropDownMenu's own TYPE_
 * values; for example, TYPE_EDIT is 5 here but 2 there.
 */
package com.alibaba.dingtalk.cspace.widget.dropdown;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 顶部菜单对象
 *
 */
public class DropDownItem {
    private static transient IpChange $ipChange;

    private String itemTitle;
    private boolean enabled;
    /**
     * Starts false; DropDownMenu.itemClick and SpaceToolBarView.setDefaultSort set it.
     */
    private boolean selected;
    private int type;

    /**
     * Item codes reported through onItemSelect; the same value can mean a different thing among
     * the menu types in DropDownMenu.
     */
    public static final int TYPE_SORT_TIME = 1;
    public static final int TYPE_SORT_LETTER = 2;
    public static final int TYPE_CREATE_FOLDER = 3;
    public static final int TYPE_CATEGORY = 4;
    public static final int TYPE_EDIT = 5;
    public static final int TYPE_EDIT_SELECT_ALL = 6;
    public static final int TYPE_EDIT_UNSELECT = 7;
    public static final int TYPE_CREATE_SHARE_FOLDER = 8;

    /**
     * Items made this way start disabled and become clickable only after setEnable(true), for
     * example through DropDownMenu.menuClickEnable(true).
     */
    public DropDownItem(int type, String itemTitle) {
        this(type, itemTitle, false);
    }

    public DropDownItem(int type, String itemTitle, boolean enabled) {
        this.itemTitle = itemTitle;
        this.enabled = enabled;
        this.type = type;
    }

    public String getItemTitle() {
        if (AndroidInstantRuntime.support($ipChange, "68971")) {
            return (String) $ipChange.ipc$dispatch("68971", new Object[]{this});
        }
        return itemTitle;
    }

    public int getType() {
        if (AndroidInstantRuntime.support($ipChange, "68975")) {
            return ((Integer) $ipChange.ipc$dispatch("68975", new Object[]{this})).intValue();
        }
        return type;
    }

    public boolean isEnable() {
        if (AndroidInstantRuntime.support($ipChange, "68977")) {
            return ((Boolean) $ipChange.ipc$dispatch("68977", new Object[]{this})).booleanValue();
        }
        return enabled;
    }

    public boolean isSelect() {
        if (AndroidInstantRuntime.support($ipChange, "68981")) {
            return ((Boolean) $ipChange.ipc$dispatch("68981", new Object[]{this})).booleanValue();
        }
        return selected;
    }

    /**
     * Changing the flag does not redraw anything; DropDownMenu.dataChanged reads it later to set
     * the menu's look.
     */
    public void setEnable(boolean enabled) {
        if (AndroidInstantRuntime.support($ipChange, "68983")) {
            $ipChange.ipc$dispatch("68983", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }
        this.enabled = enabled;
    }

    public void setItemTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "68986")) {
            $ipChange.ipc$dispatch("68986", new Object[]{this, title});
            return;
        }
        itemTitle = title;
    }

    public void setSelect(boolean select) {
        if (AndroidInstantRuntime.support($ipChange, "68988")) {
            $ipChange.ipc$dispatch("68988", new Object[]{this, Boolean.valueOf(select)});
            return;
        }
        selected = select;
    }

    /**
     * Changing the type also changes which items DropDownMenu.itemClick marks as selected
     * together, since it matches items by type.
     */
    public void setType(int type) {
        if (AndroidInstantRuntime.support($ipChange, "68992")) {
            $ipChange.ipc$dispatch("68992", new Object[]{this, new Integer(type)});
            return;
        }
        this.type = type;
    }
}
