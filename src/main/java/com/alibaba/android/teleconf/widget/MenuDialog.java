/*
 * A bottom-anchored dialog that lists menu rows and runs the clicked row's actions before closing
 * itself. The dialog and its MenuAdapter read one shared list: the constructor hands the adapter
 * the same list object, and addMenu and setMenus change that list in place and then notify the
 * adapter. The views exist only after onCreate has inflated the layout, so the click handling and
 * the adapter binding are wired there. A click runs in a fixed order: optional single-selection
 * highlight, then the dialog-level listener, then the row's own listener, then dismiss.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.operation.TeleConfMenuManager;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends DDDialog {

    /**
     * Kept for inflating rows and resolving strings and colors inside the inner adapter, which
     * reads it through the outer instance.
     */
    private Context context;
    private View cancelView;
    private ListView listView;

    private String title;
    private String content;

    /**
     * The same object the adapter holds, so it must be changed in place rather than reassigned, or
     * the adapter would keep drawing the old list.
     */
    private List<MenuWrapper> menus;
    private MenuAdapter adapter;
    /**
     * When true, a click marks only that row as highlighted; list rows then show the right icon
     * and theme colors.
     */
    private boolean selectable;
    private TeleConfMenuManager.OnMenuClickListener menuClickListener;

    public MenuDialog(Context context) {
        // Both the plain and the listener constructors use the bottom floating style.
        this(context, R.style.bottom_box_float);
    }

    public MenuDialog(Context context, TeleConfMenuManager.OnMenuClickListener menuListener) {
        this(context, R.style.bottom_box_float);
        menuClickListener = menuListener;
    }

    public MenuDialog(Context context, int resId) {
        super(context, resId);
        this.context = context;
        menus = new ArrayList<>();
        // Passing the field's own list makes later addMenu and setMenus calls visible to the
        // adapter without rebinding.
        adapter = new MenuAdapter(menus);
        selectable = false;
    }

    private void initViews() {
        // The views must be looked up after setContentView, which is why onCreate calls this
        // method last.
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog-level listener hears the click before the row's own listener, and
                // both get the same zero-based position.
                if (menus != null) {
                    if (selectable) {
                        highlightItem(position);
                    }
                    if (null != menuClickListener) {
                        menuClickListener.onMenuClick(position);
                    }
                    MenuWrapper menu = menus.get(position);
                    if (null != menu) {
                        if (menu.getOnClickListener() != null) {
                            menu.getOnClickListener().onClick(MenuDialog.this, position);
                        }
                    }
                }
                // The dialog closes on every row click, even with no listener set, so a listener
                // that wants the dialog open has no way to prevent it.
                dismiss();
            }
        });
        listView.setAdapter(adapter);
    }

    private void setupWindow() {
        // Full width and content height, pinned to the bottom of the screen with its own enter and
        // exit animation.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.bottomDialogStyle);
    }

    /**
     * Single selection: every row is cleared before the clicked one is set. With three rows and a
     * click at position 1, rows 0 and 2 become false and row 1 true. Out-of-range positions change
     * nothing.
     */
    private void highlightItem(int position) {
        if (menus == null || menus.isEmpty() || position < 0 || position >= menus.size()) {
            return;
        }
        for (MenuWrapper menu : menus) {
            if (menu == null) {
                continue;
            }
            menu.setHighlight(false);
        }
        MenuWrapper menuWrapper = menus.get(position);
        if (null != menuWrapper) {
            menuWrapper.setHighlight(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null items are skipped, but the adapter is still notified. Returns this so calls can be
     * chained.
     */
    public MenuDialog addMenu(MenuWrapper bsMenu) {
        if (menus == null) {
            menus = new ArrayList<>();
        }
        if (bsMenu != null) {
            menus.add(bsMenu);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before the window is sized and before initViews
        // looks up its children.
        setContentView(R.layout.layout_menu_dialog);
        setupWindow();
        initViews();
    }

    public MenuDialog setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        setOnCancelListener(cancelListener);
        return this;
    }

    public MenuDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Replaces the contents rather than the list object, keeping the adapter's reference valid. A
     * null or empty argument leaves the dialog with no rows.
     */
    public MenuDialog setMenus(List<MenuWrapper> menuList) {
        if (menus == null) {
            menus = new ArrayList<>();
        } else {
            menus.clear();
        }
        if (menuList != null && !menuList.isEmpty()) {
            menus.addAll(menuList);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public MenuDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Draws two row layouts, chosen per item by its MenuType. Each inflated row stores a holder in
     * its tag so recycled rows skip the view lookups.
     */
    public class MenuAdapter extends BaseAdapter {

        private List<MenuWrapper> menus;
        private int itemPaddingPx;
        private int dividerPx;

        public MenuAdapter(List<MenuWrapper> menuList) {
            menus = menuList;
            itemPaddingPx = AndTools.dp2px(context, 6);
            dividerPx = AndTools.dp2px(context, 1);
        }

        @Override
        public int getCount() {
            return menus != null ? menus.size() : 0;
        }

        @Override
        public MenuWrapper getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The enum ordinal is the view type (default 0, list 1). ListView needs it to stay
            // below getViewTypeCount, which is the number of enum constants.
            return menus != null ? menus.get(position).getMenuType().ordinal() : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            DefaultItemHolder defaultItemHolder = null;
            ListItemHolder listItemHolder = null;
            // ListView recycles rows only within a view type, so the tag of a reused row holds the
            // holder class that matches viewType. A new MenuType constant needs its own branch
            // here, or no row is inflated.
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                if (viewType == MenuWrapper.MenuType.MENU_TYPE_DEFAULT.ordinal()) {
                    convertView = layoutInflater.inflate(getDefaultItemLayout(), null);
                    defaultItemHolder = new DefaultItemHolder();
                    defaultItemHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    defaultItemHolder.lineView = convertView.findViewById(R.id.v_line);
                    convertView.setTag(defaultItemHolder);
                } else if (viewType == MenuWrapper.MenuType.MENU_TYPE_LIST.ordinal()) {
                    convertView = layoutInflater.inflate(getListItemLayout(), null);
                    listItemHolder = new ListItemHolder();
                    listItemHolder.leftIcon = (IconFontTextView) convertView.findViewById(R.id.item_left_icon);
                    listItemHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                    listItemHolder.tipView = (TextView) convertView.findViewById(R.id.item_tip);
                    listItemHolder.rightIcon = (IconFontTextView) convertView.findViewById(R.id.item_right_icon);
                    convertView.setTag(listItemHolder);
                }
            } else {
                if (viewType == MenuWrapper.MenuType.MENU_TYPE_DEFAULT.ordinal()) {
                    defaultItemHolder = (DefaultItemHolder) convertView.getTag();
                } else if (viewType == MenuWrapper.MenuType.MENU_TYPE_LIST.ordinal()) {
                    listItemHolder = (ListItemHolder) convertView.getTag();
                }
            }
            MenuWrapper bsMenu = menus.get(position);
            if (bsMenu != null) {
                if (defaultItemHolder != null) {
                    // The divider line shows under every default row except the last. With three
                    // rows, positions 0 and 1 show it and position 2 hides it.
                    bindDefaultItem(defaultItemHolder, bsMenu, position < menus.size() - 1);
                } else if (listItemHolder != null) {
                    bindListItem(listItemHolder, bsMenu);
                }
            }
            // The last row gets the bottom-corner background and all others the plain one. Both
            // branches set a background because a recycled row may still carry the other one.
            if (getCount() > 0 && position == getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.bg_menu_item_bottom_corner_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_menu_item_selector);
            }
            return convertView;
        }

        private int getDefaultItemLayout() {
            return R.layout.layout_item_menu_dialog;
        }

        private int getListItemLayout() {
            return R.layout.layout_item_list_menu;
        }

        @Override
        public int getViewTypeCount() {
            return MenuWrapper.MenuType.values().length;
        }

        private void bindDefaultItem(DefaultItemHolder holder, MenuWrapper bsMenu, boolean isShowLine) {
            if (null == holder || null == bsMenu) {
                return;
            }
            // A positive string resource id wins over the plain menuName text.
            if (bsMenu.menuNameResId > 0) {
                holder.nameView.setText(context.getResources().getString(bsMenu.menuNameResId));
            } else {
                holder.nameView.setText(bsMenu.menuName);
            }
            holder.lineView.setVisibility(isShowLine ? View.VISIBLE : View.GONE);
        }

        private void bindListItem(ListItemHolder holder, MenuWrapper bsMenu) {
            if (null == holder || null == bsMenu) {
                return;
            }
            boolean hasLeftIcon = false;
            // The left icon's text comes from the resource id first, then from the title string.
            // With neither, the icon is hidden and keeps its color unchanged.
            if (bsMenu.titleResId > 0) {
                holder.leftIcon.setText(context.getResources().getString(bsMenu.titleResId));
                holder.leftIcon.setVisibility(View.VISIBLE);
                hasLeftIcon = true;
            } else if (!TextUtils.isEmpty(bsMenu.title)) {
                holder.leftIcon.setText(bsMenu.title);
                holder.leftIcon.setVisibility(View.VISIBLE);
                hasLeftIcon = true;
            } else {
                holder.leftIcon.setVisibility(View.GONE);
            }
            if (bsMenu.menuNameResId > 0) {
                holder.nameView.setText(context.getResources().getString(bsMenu.menuNameResId));
            } else {
                holder.nameView.setText(bsMenu.menuName);
            }
            if (!TextUtils.isEmpty(bsMenu.menuTips)) {
                holder.tipView.setText(bsMenu.menuTips);
                holder.tipView.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setVisibility(View.GONE);
            }
            // Both branches set every color, because a recycled row keeps the colors of the item
            // it showed before.
            if (bsMenu.isHighlight()) {
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.ui_common_theme_text_color));
                holder.tipView.setTextColor(context.getResources().getColor(R.color.ui_common_theme_text_color));
                if (hasLeftIcon) {
                    holder.leftIcon.setTextColor(context.getResources().getColor(R.color.ui_common_theme_text_color));
                }
            } else {
                holder.rightIcon.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.ui_common_level1_text_color));
                holder.tipView.setTextColor(context.getResources().getColor(R.color.ui_common_level4_text_color));
                if (hasLeftIcon) {
                    holder.leftIcon.setTextColor(context.getResources().getColor(R.color.ui_common_level1_text_color));
                }
            }
        }

        class DefaultItemHolder {
            TextView nameView;
            View lineView;
        }

        class ListItemHolder {
            IconFontTextView leftIcon;
            TextView nameView;
            TextView tipView;
            IconFontTextView rightIcon;
        }
    }

    /**
     * Holds the data for one row and its click callback. Rows start as the default type, and the
     * list layout is chosen with setMenuType.
     */
    public static class MenuWrapper {
        private int titleResId;
        private String title;

        private int menuNameResId;
        private String menuName;

        private String menuTips;
        private int menuTipColorResId;
        private MenuType menuType;
        private boolean highlight;
        private DialogInterface.OnClickListener onClickListener;

        public MenuWrapper(int titleResId, int menuNameResId) {
            this.titleResId = titleResId;
            this.menuNameResId = menuNameResId;
            // The default type draws only the name and the divider. Title and tips appear only in
            // list-type rows.
            this.menuType = MenuType.MENU_TYPE_DEFAULT;
        }

        public String getMenuName() {
            return menuName;
        }

        public int getMenuNameResId() {
            return menuNameResId;
        }

        public int getMenuTipColorResId() {
            return menuTipColorResId;
        }

        public String getMenuTips() {
            return menuTips;
        }

        public MenuType getMenuType() {
            return menuType;
        }

        public DialogInterface.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public void setHighlight(boolean highlight) {
            this.highlight = highlight;
        }

        /** The left icon's text (an icon font glyph). */
        public void setTitle(String title) {
            this.title = title;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public void setMenuNameResId(int menuNameResId) {
            this.menuNameResId = menuNameResId;
        }

        public void setMenuTipColorResId(int menuTipColorResId) {
            this.menuTipColorResId = menuTipColorResId;
        }

        public void setMenuTips(String menuTips) {
            this.menuTips = menuTips;
        }

        public void setMenuType(MenuType menuType) {
            this.menuType = menuType;
        }

        public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public enum MenuType {
            MENU_TYPE_DEFAULT, MENU_TYPE_LIST
        }
    }
}
