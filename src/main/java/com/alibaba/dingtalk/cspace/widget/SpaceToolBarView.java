/*
 * Builds a toolbar from a layout that holds three DropDownMenu views (sort, category and edit),
 * gives each its items and menu type, and makes itself the MenuSelectedListener of all three. When
 * a menu is tapped, onDropMenuClick closes the other menus. When an item is chosen, onItemSelect
 * passes that item's type on to the ToolBarItemSelectListener. The public methods let the host
 * enable or disable each menu, refresh their enabled look, restore the default state and mark the
 * current sort order. Each constructor ends in initView, which must find the three menus before
 * setupMenus configures them.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.widget.dropdown.DropDownItem;
import com.alibaba.dingtalk.cspace.widget.dropdown.DropDownMenu;
import com.alibaba.dingtalk.cspace.widget.dropdown.MenuSelectedListener;
import com.alibaba.dingtalk.cspace.widget.dropdown.ToolBarItemSelectListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具栏
 */
public class SpaceToolBarView extends LinearLayout implements MenuSelectedListener {
    /**
     * When AndroidInstantRuntime.support reports a method id against this field, that method hands
     * its call to ipc$dispatch and skips its own body; each method here except the constructors
     * starts with this check.
     */
    private static transient IpChange $ipChange;

    /**
     * The three menus are looked up by id in initView; findViewById returns null when an id is
     * absent, and the public methods check for null before use.
     */
    private DropDownMenu sortMenu;
    private DropDownMenu categoryMenu;
    private DropDownMenu editMenu;
    /**
     * Receives the item type of each selection; while it is null, selections are dropped.
     */
    private ToolBarItemSelectListener itemSelectListener;

    /**
     * Every constructor ends in initView, so the menus are ready whichever constructor the
     * framework or code uses.
     */
    public SpaceToolBarView(Context context) {
        super(context);
        initView();
    }

    /**
     * Gives the sort menu two items (time, letter) and the category and edit menus one item each;
     * in DropDownMenu.toggleMenu a one-item menu fires its item on tap instead of opening a popup.
     */
    private void setupMenus() {
        if (AndroidInstantRuntime.support($ipChange, "68917")) {
            $ipChange.ipc$dispatch("68917", new Object[]{this});
            return;
        }
        // Items built with the two-argument constructor start disabled, so a menu looks disabled
        // after dataChanged until menuClickEnable(true) turns its items on.
        ArrayList<DropDownItem> items1 = new ArrayList<>();
        items1.add(new DropDownItem(DropDownItem.TYPE_SORT_TIME, getContext().getString(R.string.space_op_sort_time)));
        items1.add(new DropDownItem(DropDownItem.TYPE_SORT_LETTER, getContext().getString(R.string.space_op_sort_letter)));

        sortMenu.setMenuItems(items1);
        // The menu type set here is what each menu reports in onDropMenuClick and what
        // dismissMenus switches on.
        sortMenu.setType(DropDownMenu.TYPE_SORT);

        DropDownItem dropDownItem3 = new DropDownItem(DropDownItem.TYPE_CATEGORY, getContext().getString(R.string.dt_space_list_operation_filter));
        ArrayList<DropDownItem> items3 = new ArrayList<>();
        items3.add(dropDownItem3);
        categoryMenu.setMenuItems(items3);
        categoryMenu.setType(DropDownMenu.TYPE_CATEGORY);

        DropDownItem dropDownItem2 = new DropDownItem(DropDownItem.TYPE_EDIT, getContext().getString(R.string.space_op_multi_select));
        List<DropDownItem> items2 = new ArrayList<>();
        items2.add(dropDownItem2);
        editMenu.setMenuItems(items2);
        editMenu.setType(DropDownMenu.TYPE_EDIT);

        // The toolbar listens to all three menus, so it can close the others on a tap and forward
        // every selection.
        categoryMenu.setMenuSelectedListener(this);
        sortMenu.setMenuSelectedListener(this);
        editMenu.setMenuSelectedListener(this);
    }

    /**
     * Inflates space_tool_bar, stretches it to fill this layout, finds the three menus and only
     * then calls setupMenus, which would fail on null fields if run earlier.
     */
    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "68921")) {
            $ipChange.ipc$dispatch("68921", new Object[]{this});
            return;
        }
        final View view = LinearLayout.inflate(getContext(), R.layout.space_tool_bar, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);

        categoryMenu = view.findViewById(R.id.menu_category);
        sortMenu = view.findViewById(R.id.menu_sort);
        editMenu = view.findViewById(R.id.menu_edit);

        setupMenus();
    }

    public SpaceToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Takes a DropDownMenu type, not a DropDownItem type, and closes the other menus. Example:
     * TYPE_EDIT (2) closes sort and category, TYPE_CATEGORY (3) closes sort, TYPE_SORT (1) closes
     * category, and any other value closes nothing.
     */
    private void dismissMenus(int menuType) {
        if (AndroidInstantRuntime.support($ipChange, "68939")) {
            $ipChange.ipc$dispatch("68939", new Object[]{this, new Integer(menuType)});
            return;
        }
        switch (menuType) {
            case DropDownMenu.TYPE_EDIT:
                sortMenu.dismiss();
                categoryMenu.dismiss();
                break;
            case DropDownMenu.TYPE_CATEGORY:
                sortMenu.dismiss();
                break;
            case DropDownMenu.TYPE_SORT:
                categoryMenu.dismiss();
                break;
        }
    }

    /**
     * 筛选按钮点击控制
     */
    public void categoryMenuEnable(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "68895")) {
            $ipChange.ipc$dispatch("68895", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        if (categoryMenu == null) {
            return;
        }
        // Also sets the enabled flag of every category item, which a later dataChanged reads to
        // decide the menu's look.
        categoryMenu.menuClickEnable(enable);
    }

    /**
     * 设置空间菜单变更
     */
    public void dataChanged() {
        if (AndroidInstantRuntime.support($ipChange, "68900")) {
            $ipChange.ipc$dispatch("68900", new Object[]{this});
            return;
        }
        // Each menu recomputes its enabled look from its items' flags and refreshes its popup list
        // if one has been built.
        if (editMenu != null) {
            editMenu.dataChanged();
        }

        if (categoryMenu != null) {
            categoryMenu.dataChanged();
        }

        if (sortMenu != null) {
            sortMenu.dataChanged();
        }
    }

    /**
     * 编辑按钮点击控制
     */
    public void editMenuEnabled(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "68902")) {
            $ipChange.ipc$dispatch("68902", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        if (editMenu == null) {
            return;
        }

        editMenu.menuClickEnable(enable);
        // Re-reads the item flags just set, so the edit menu's look matches enable at once.
        editMenu.dataChanged();
    }

    /**
     * 筛选按钮
     */
    public DropDownMenu getDropDownMenuCategory() {
        if (AndroidInstantRuntime.support($ipChange, "68907")) {
            return (DropDownMenu) $ipChange.ipc$dispatch("68907", new Object[]{this});
        }
        // Returns the live menu, not a copy, so callers can change it directly; it is null if the
        // layout lacks the view.
        return categoryMenu;
    }

    /**
     * 编辑按钮
     */
    public DropDownMenu getDropDownMenuEdit() {
        if (AndroidInstantRuntime.support($ipChange, "68912")) {
            return (DropDownMenu) $ipChange.ipc$dispatch("68912", new Object[]{this});
        }
        return editMenu;
    }

    /**
     * 排序按钮
     */
    public DropDownMenu getDropDownMenuSort() {
        if (AndroidInstantRuntime.support($ipChange, "68914")) {
            return (DropDownMenu) $ipChange.ipc$dispatch("68914", new Object[]{this});
        }
        return sortMenu;
    }

    /**
     * Called by a menu at the start of each tap with its own menu type, so at most one of the
     * three popups stays open.
     */
    @Override
    public void onDropMenuClick(int type) {
        if (AndroidInstantRuntime.support($ipChange, "68923")) {
            $ipChange.ipc$dispatch("68923", new Object[]{this, new Integer(type)});
            return;
        }
        dismissMenus(type);
    }

    /**
     * Forwards the item's DropDownItem type, e.g. TYPE_SORT_TIME (1), rather than the menu type; a
     * null item or a missing listener is ignored.
     */
    @Override
    public void onItemSelect(DropDownItem item) {
        if (AndroidInstantRuntime.support($ipChange, "68924")) {
            $ipChange.ipc$dispatch("68924", new Object[]{this, item});

        } else if (item != null) {
            if (itemSelectListener != null) {
                itemSelectListener.itemSelect(item.getType());
            }
        }
    }

    /**
     * 重置各个工具的显示状态
     */
    public void restoreDefault() {
        // Leaves only sorting usable: edit and category are disabled together with all their
        // items, while sort and its items are enabled.
        if (AndroidInstantRuntime.support($ipChange, "68927")) {
            $ipChange.ipc$dispatch("68927", new Object[]{this});
            return;
        }
        if (editMenu != null) {
            editMenu.menuClickEnable(false);
        }

        if (categoryMenu != null) {
            categoryMenu.menuClickEnable(false);
        }

        if (sortMenu != null) {
            sortMenu.menuClickEnable(true);
        }
    }

    /**
     * 设置默认排序规则
     */
    public void setDefaultSort(int selectInt) {
        // selectInt is a DropDownItem sort type. Example: TYPE_SORT_LETTER (2) sets the letter
        // title (only if the menu allows renaming), marks the letter item selected and the time
        // item not, then refreshes; any other value keeps the title and clears both marks.
        if (AndroidInstantRuntime.support($ipChange, "68929")) {
            $ipChange.ipc$dispatch("68929", new Object[]{this, new Integer(selectInt)});
            return;
        }
        if (sortMenu == null) {
            return;
        }

        if (selectInt == DropDownItem.TYPE_SORT_LETTER) {
            sortMenu.updateTitle(getContext().getString(R.string.space_op_sort_letter));
        } else if (selectInt == DropDownItem.TYPE_SORT_TIME) {
            sortMenu.updateTitle(getContext().getString(R.string.space_op_sort_time));
        }
        // The list is the one handed to setMenuItems, so changing its items changes what the sort
        // menu shows.
        List<DropDownItem> items = sortMenu.getDropDownItems();
        if (items == null) {
            return;
        }

        for (DropDownItem item : items) {
            if (item == null) {
                continue;
            }

            boolean select = selectInt == item.getType();
            item.setSelect(select);
        }

        // Refreshes the popup list, if built, so the new selection marks appear.
        sortMenu.dataChanged();
    }

    public void setToolBarItemSelectListener(ToolBarItemSelectListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "68932")) {
            $ipChange.ipc$dispatch("68932", new Object[]{this, listener});
            return;
        }
        // Replaces any earlier listener; passing null stops forwarding.
        itemSelectListener = listener;
    }

    /**
     * 排序按钮点击控制
     */
    public void sortMenuEnable(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "68935")) {
            $ipChange.ipc$dispatch("68935", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        if (sortMenu != null) {
            // Also sets the enabled flag on both sort items.
            sortMenu.menuClickEnable(enable);
        }
    }

    public SpaceToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }
}
