/*
 * Shows a tappable title and icon that either sends its only item straight to a
 * MenuSelectedListener or toggles a popup list of several items below itself. initAttributes
 * inflates the content and applies the XML styling. setMenuItems and setMenuSelectedListener must
 * be called before taps do anything, since toggleMenu returns early without them, and setType sets
 * the type reported on each tap. The popup and its adapter are built on the first tap with two or
 * more items and then reused. itemClick reports the chosen item, may rename the title and mark the
 * item selected, and then closes the popup; dataChanged and menuClickEnable keep the menu's
 * enabled look in step with its items' flags.
 */
package com.alibaba.dingtalk.cspace.widget.dropdown;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.dingtalk.cspace.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 下拉菜单
 */
public class DropDownMenu extends RelativeLayout implements
        DropDownMenuAdapter.MenuItemListener {
    private static transient IpChange $ipChange;

    /**
     * Set through setType to TYPE_SORT, TYPE_EDIT or TYPE_CATEGORY; stays 0 until then and is
     * reported on every tap.
     */
    private int menuType = 0;
    private MenuSelectedListener menuSelectedListener;

    // 是否根据点击的item更改菜单名
    private boolean nameCanChanged;
    private Context context;
    private View contentView;
    private IconFontTextView iconText;
    private TextView nameText;
    /**
     * Kept as the reference passed to setMenuItems; callers such as setDefaultSort change these
     * items in place.
     */
    private List<DropDownItem> menuItems;
    /**
     * Null until the first tap on a menu with two or more items, then reused.
     */
    private DDPopupWindow popupWindow;
    private DropDownMenuAdapter adapter;

    public static final int TYPE_SORT = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_CATEGORY = 3;

    public DropDownMenu(Context context) {
        super(context);
        this.context = context;
        initAttributes(null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Inflates the title and icon, then applies the XML attributes with these defaults: icon
     * visible, the icon_act_open glyph, renaming allowed, clicks enabled and 14dp text.
     */
    private void initAttributes(AttributeSet attrs) {
        if (AndroidInstantRuntime.support($ipChange, "69024")) {
            $ipChange.ipc$dispatch("69024", new Object[]{this, attrs});
            return;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.dropdown_menu, null);
        nameText = contentView.findViewById(R.id.item_name);
        iconText = contentView.findViewById(R.id.item_icon);
        addView(contentView);

        TypedArray ta = context.obtainStyledAttributes(attrs,
            R.styleable.DropDownMenuStyle
        );
        String name = ta.getString(R.styleable.DropDownMenuStyle_itemText);
        boolean iconVisible = ta.getBoolean(R.styleable.DropDownMenuStyle_iconVisible, true);
        int iconId = ta.getResourceId(R.styleable.DropDownMenuStyle_iconIconFont, R.string.icon_act_open);
        nameCanChanged = ta.getBoolean(R.styleable.DropDownMenuStyle_nameCanChanged, true);
        boolean enableClick = ta.getBoolean(R.styleable.DropDownMenuStyle_enableClick, true);

        ColorStateList colorList = ta.getColorStateList(R.styleable.DropDownMenuStyle_itemTextColorStateList);
        // A color of 0 counts as unset and is skipped; a color state list, when given, is applied
        // afterward and takes precedence.
        int textColor = ta.getColor(R.styleable.DropDownMenuStyle_itemTextColor, 0);
        float textSize = ta.getDimension(R.styleable.DropDownMenuStyle_itemTextSize, AndTools.dp2px(context, 14.0f));
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
        if (textColor != 0) {
            nameText.setTextColor(textColor);
        }
        if (colorList != null) {
            nameText.setTextColor(colorList);
        }
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // twice.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        iconText.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
        // A resource id of 0 means none, so the icon keeps the text from its layout.
        if (iconId > 0) {
            iconText.setText(iconId);
        }
        // With enableClick false no listener is attached, so tapping the content does nothing.
        if (enableClick) {
            contentView.setOnClickListener(new OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "68996")) {
                        $ipChange.ipc$dispatch("68996", new Object[]{this, v});
                    } else {
                        toggleMenu();
                    }
                }
            });
        }
        // Returns the TypedArray to the system; it must not be read afterward.
        ta.recycle();
    }

    private void toggleMenu() {
        if (AndroidInstantRuntime.support($ipChange, "69030")) {
            $ipChange.ipc$dispatch("69030", new Object[]{this});
            return;
        }
        // The listener hears of the tap first, even when this menu has no items, so the toolbar
        // can close its other menus.
        if (menuSelectedListener != null) {
            menuSelectedListener.onDropMenuClick(menuType);
        }

        if (menuSelectedListener == null || menuItems == null || menuItems.isEmpty()) {
            return;
        }

        // 仅有一个选项时直接通知点击事件
        if (menuItems.size() == 1) {
            // The single item is sent without checking its enabled flag, unlike itemClick.
            menuSelectedListener.onItemSelect(menuItems.get(0));
            // 编辑菜单点击后置灰
            if (menuType == DropDownMenu.TYPE_EDIT) {
                menuClickEnable(false);
            }
            return;
        }

        // 多选项
        if (popupWindow == null) {
            View pop = LayoutInflater.from(context).inflate(R.layout.dropdown_pop, null);
            ListView listView = pop.findViewById(R.id.listview);
            adapter = new DropDownMenuAdapter(context);
            adapter.setMenuItemListener(this);
            adapter.setList(menuItems);
            listView.setAdapter(adapter);
            popupWindow = new DDPopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindow.setAnimationStyle(R.style.Widget_AppCompat_Light_ListPopupWindow);
            pop.setOnClickListener(new OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "68998")) {
                        $ipChange.ipc$dispatch("68998", new Object[]{this, v});
                    } else {
                        dismiss();
                    }
                }
            });
            pop.findViewById(R.id.view_extra).setOnClickListener(new OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "69000")) {
                        $ipChange.ipc$dispatch("69000", new Object[]{this, v});
                    } else {
                        dismiss();
                    }
                }
            });
        }


        // A second tap on an open popup closes it and clears the pressed look of the title and
        // icon.
        if (popupWindow.isShowing()) {
            nameText.setSelected(false);
            iconText.setSelected(false);
            popupWindow.dismiss();
        } else {
            nameText.setSelected(true);
            iconText.setSelected(true);

            // The popup height runs from the bottom of the title to the bottom of the screen, or
            // to the bottom of the activity's decor view when there is one. Example: a screen
            // height of 2000 and a title bottom of 300 give 1700; a decor view that ends at 1900
            // gives 1600.
            Rect rect = new Rect();
            contentView.getGlobalVisibleRect(rect);
            int maxHeight = AndTools.getScreenHeight(getContext()) - rect.bottom;
            if (getContext() instanceof Activity) {
                Window window = ((Activity)getContext()).getWindow();
                if (window != null) {
                    View view = window.getDecorView();
                    Rect frame = new Rect();
                    view.getGlobalVisibleRect(frame);
                    maxHeight = frame.bottom-rect.bottom;
                }
            }
            popupWindow.setHeight(maxHeight);
            popupWindow.showAsDropDown(contentView);
        }
    }

    /**
     * 数据改变
     */
    public void dataChanged() {
        if (AndroidInstantRuntime.support($ipChange, "69012")) {
            $ipChange.ipc$dispatch("69012", new Object[]{this});
            return;
        }
        // With no items at all, the title always looks disabled.
        if (menuItems == null || menuItems.isEmpty()) {
            contentView.setEnabled(false);
            nameText.setEnabled(false);
            return;
        }

        // The menu counts as enabled when any non-null item is enabled. Example: items [disabled,
        // enabled] give true, while a list that holds only nulls gives false.
        boolean enable = false;
        for (DropDownItem item : menuItems) {
            if (item == null) {
                continue;
            }

            enable = item.isEnable();
            if (enable) {
                break;
            }
        }

        contentView.setEnabled(enable);
        nameText.setEnabled(enable);
        // The adapter exists only after the popup has been opened once.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 关闭菜单
     */
    public void dismiss() {
        if (AndroidInstantRuntime.support($ipChange, "69017")) {
            $ipChange.ipc$dispatch("69017", new Object[]{this});
            return;
        }
        // Works whether or not the popup was ever built, and always clears the pressed look of the
        // title and icon.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        nameText.setSelected(false);
        iconText.setSelected(false);
    }

    public List<DropDownItem> getDropDownItems() {
        if (AndroidInstantRuntime.support($ipChange, "69021")) {
            return (List) $ipChange.ipc$dispatch("69021", new Object[]{this});
        }
        return menuItems;
    }

    @Override
    public void itemClick(int position) {
        if (AndroidInstantRuntime.support($ipChange, "69027")) {
            $ipChange.ipc$dispatch("69027", new Object[]{this, new Integer(position)});
            return;
        }
        // Out-of-range positions, a missing listener and disabled items are ignored, and the popup
        // stays open.
        if (menuItems == null || menuSelectedListener == null
            || position < 0 || position >= menuItems.size()) {
            return;
        }

        DropDownItem item = menuItems.get(position);
        if (!item.isEnable()) {
            return;
        }

        menuSelectedListener.onItemSelect(item);

        // When renaming is allowed, the title takes the item's text and each item with the same
        // type code is marked selected while the others are cleared.
        if (nameCanChanged) {
            nameText.setText(item.getItemTitle());
            for (DropDownItem item2 : menuItems) {
                if (item2 == null) {
                    continue;
                }

                if (item.getType() == item2.getType()) {
                    item2.setSelect(true);
                } else {
                    item2.setSelect(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
        dismiss();
    }

    /**
     * 菜单是否可以点击
     */
    public void menuClickEnable(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "69036")) {
            $ipChange.ipc$dispatch("69036", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        // Sets both the view and every item's flag, so a later dataChanged arrives at the same
        // state.
        contentView.setEnabled(enable);
        nameText.setEnabled(enable);

        if (menuItems == null) {
            return;
        }
        for (DropDownItem item : menuItems) {
            if (item == null) {
                continue;
            }

            item.setEnable(enable);
        }
    }

    /**
     * 设置菜单项
     */
    public void setMenuItems(List<DropDownItem> menuItems) {
        if (AndroidInstantRuntime.support($ipChange, "69041")) {
            $ipChange.ipc$dispatch("69041", new Object[]{this, menuItems});
            return;
        }
        // Before the popup exists, only this field changes; afterward the adapter also gets the
        // new list. A null list is stored, but the adapter keeps the old one.
        this.menuItems = menuItems;
        if (adapter != null && menuItems != null) {
            adapter.setList(menuItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置菜单选中监听器
     */
    public void setMenuSelectedListener(
        MenuSelectedListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "69043")) {
            $ipChange.ipc$dispatch("69043", new Object[]{this, listener});
            return;
        }
        this.menuSelectedListener = listener;
    }

    /**
     * 类型 {@link #TYPE_SORT}
     */
    public void setType(int type) {
        if (AndroidInstantRuntime.support($ipChange, "69046")) {
            $ipChange.ipc$dispatch("69046", new Object[]{this, new Integer(type)});
            return;
        }
        menuType = type;
    }

    /**
     * 设置默认Title
     */
    public void updateTitle(String itemTitle) {
        if (AndroidInstantRuntime.support($ipChange, "69049")) {
            $ipChange.ipc$dispatch("69049", new Object[]{this, itemTitle});
            return;
        }
        // Ignores empty titles and menus whose nameCanChanged attribute is false.
        if (!TextUtils.isEmpty(itemTitle) && nameCanChanged) {
            nameText.setText(itemTitle);
        }
    }
}
