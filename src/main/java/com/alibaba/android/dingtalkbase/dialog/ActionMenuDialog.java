/*
 * Builds a bottom-anchored dialog with an optional title, an optional content line, a list of menu
 * rows and a cancel button. Callers fill in the text and MenuWrapper rows through the chained
 * setters, and onCreate then inflates the layout, docks the window at the bottom and binds the
 * views. The dialog and its MenuAdapter share one menus list, so changes made through addMenu or
 * setMenus reach the ListView after notifyDataSetChanged. A row tap can move the highlight, then
 * calls the dialog-wide listener, then the row's own listener, and then always dismisses the
 * dialog.
 */
package com.alibaba.android.dingtalkbase.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹窗
 */

public class ActionMenuDialog extends DDDialog {

    /**
     * Kept for the inner MenuAdapter, which uses it to inflate rows, read resources and convert dp
     * values.
     */
    private Context context;
    private LinearLayout contentLayout;
    private TextView contentView;
    private ListView listView;
    private Button cancelButton;
    private TextView titleView;
    private View titleLayout;
    private View titleLayoutDivider;

    private String titleText;
    private String contentText;
    /**
     * This exact list instance is handed to MenuAdapter in the constructor, so the setters below
     * change its contents in place rather than replacing it.
     */
    private List<MenuWrapper> menus;
    private String cancelText;

    private MenuAdapter menuAdapter;
    private OnMenuClickListener menuClickListener;
    /**
     * When true, tapping a row marks it as the only highlighted MenuWrapper before the listeners
     * run; it is false unless setSelectable is called.
     */
    private boolean selectable;

    public ActionMenuDialog(Context context) {
        this(context, R.style.ddBottomFloatDialog);
    }

    /**
     * The listener is stored after the chained constructor finishes, so it is set before any row
     * can be tapped.
     */
    public ActionMenuDialog(Context context, OnMenuClickListener listener) {
        this(context, R.style.ddBottomFloatDialog);
        this.menuClickListener = listener;
    }

    public ActionMenuDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // context must be assigned before the adapter is built, because the MenuAdapter
        // constructor calls dp2px with it.
        this.menus = new ArrayList<>();
        this.menuAdapter = new MenuAdapter(menus);
        selectable = false;
    }

    /**
     * Applies titleText, cancelText and contentText to the bound views; it runs only from
     * onCreate, so these setters must be called before the dialog is first shown.
     */
    private void refreshTitleViews() {

        //标题
        boolean titleVisible = false;
        if (!TextUtils.isEmpty(titleText) && titleView != null) {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
            titleVisible = true;
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        //取消按钮
        if (!TextUtils.isEmpty(cancelText) && cancelButton != null) {
            cancelButton.setText(cancelText);
        }

        boolean contentVisible = false;
        if (!TextUtils.isEmpty(contentText) && contentView != null && contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setText(contentText);
            contentVisible = true;
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        // The divider below the header shows when either the title or the content is visible, and
        // hides only when both are gone.
        if (!contentVisible && !titleVisible) {
            titleLayoutDivider.setVisibility(View.GONE);
        } else {
            titleLayoutDivider.setVisibility(View.VISIBLE);
        }

        //刷新listview的样式
        if (menuAdapter != null) {
            // With no header above the list, the adapter gives the first row rounded top corners
            // instead of a flat background.
            menuAdapter.setShowTitle(titleVisible || contentVisible);
        }

    }

    /**
     * Needs the layout from setContentView, since every findViewById here looks inside it.
     */
    private void bindViews() {

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        contentView = (TextView) findViewById(R.id.content);
        cancelButton = (Button) findViewById(R.id.cancel);

        //cancel按钮点击
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() fires any listener set through setCancelListener, whereas the dismiss()
                // after a row tap does not.
                cancel();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menus != null) {
                    if (selectable) {
                        // The highlight is updated before the listeners run, so a listener that
                        // reads isHighlight sees the new selection.
                        highlightMenuItem(position);
                    }

                    if (menuClickListener != null) {
                        menuClickListener.onMenuClick(ActionMenuDialog.this, position);
                    }

                    // Position comes straight from the ListView, and the adapter draws one row per
                    // entry in this same list, so the index is in range.
                    MenuWrapper menuWrapper = menus.get(position);
                    if (menuWrapper != null && menuWrapper.getOnClickListener() != null) {
                        menuWrapper.getOnClickListener().onClick(ActionMenuDialog.this, position);
                    }
                }
                // Runs after every tap, even when no listener is set, so picking a row always
                // closes the dialog.
                dismiss();
            }
        });
        listView.setAdapter(menuAdapter);

        titleLayout = findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.title);
        titleLayoutDivider = findViewById(R.id.title_layout_divider);

    }

    /**
     * Makes the window full width and only as tall as its content, pins it to the bottom edge and
     * applies the bottom-dialog animation style.
     */
    private void setupWindow() {
        Window win = this.getWindow();
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.ddBottomDialogAnimStyle);

    }

    /**
     * Clears the flag on every non-null entry and then sets it on one. For example, with four rows
     * and position 2, rows 0, 1 and 3 lose the flag, row 2 gains it, and the list redraws. An
     * out-of-range position changes nothing.
     */
    private void highlightMenuItem(int position) {
        if (menus != null && !menus.isEmpty() && position >= 0 && position < menus.size()) {

            for (MenuWrapper menuWrapper : menus) {
                if (menuWrapper == null) {
                    continue;
                }

                menuWrapper.setHighlight(false);
            }

            MenuWrapper selectedWrapper = menus.get(position);
            if (selectedWrapper != null) {
                selectedWrapper.setHighlight(true);
            }

            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 增加一个menu项
     */
    public ActionMenuDialog addMenu(MenuWrapper menu) {
        // Null menus are skipped, so each added row is non-null.
        if (menus == null) {
            menus = new ArrayList<>();
        }
        if (menu != null) {
            menus.add(menu);
        }

        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

        return this;
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must be inflated before views are bound, and views must be
        // bound before refreshTitleViews uses them.
        setContentView(R.layout.layout_action_menu_dialog);
        setupWindow();
        bindViews();

        refreshTitleViews();
    }

    /**
     * 取消
     */
    public ActionMenuDialog setCancelListener(OnCancelListener listener) {
        // The listener is called only when the dialog is cancelled, for example by the cancel
        // button, and not when a row tap dismisses it.
        setOnCancelListener(listener);
        return this;
    }

    public ActionMenuDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ActionMenuDialog setContent(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public ActionMenuDialog setMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
        return this;
    }

    /**
     * Clears and refills the shared list instead of assigning a new one, so the adapter keeps
     * drawing the caller's rows; a null or empty argument leaves the menu empty.
     */
    public ActionMenuDialog setMenus(List<MenuWrapper> menus) {
        if (this.menus == null) {
            this.menus = new ArrayList<>();
        } else {
            this.menus.clear();
        }

        if (menus != null && !menus.isEmpty()) {
            this.menus.addAll(menus);
        }

        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

        return this;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * This takes a String, so a String argument chooses this overload over Dialog's
     * setTitle(CharSequence) and is shown only in the dialog's own title view.
     */
    public ActionMenuDialog setTitle(String title) {
        this.titleText = title;

        return this;
    }

    public interface OnMenuClickListener {
        void onMenuClick(DialogInterface dialogInterface, int index);
    }

    /**
     * One menu row. Its text can come either from literal strings or from resource ids, and the
     * bind methods use a resource id whenever it is greater than zero.
     */
    public static class MenuWrapper {
        /**
         * Zero means no override; the bind code then picks a default tip color that depends on the
         * highlight state.
         */
        private int menuTipColorResId;
        private boolean highlight;
        private int iconResId;
        private int menuNameResId;
        private int menuNameColor;
        private String iconText;
        private String menuName;
        private String menuTips;
        private MenuType menuType;
        private DialogInterface.OnClickListener onClickListener;

        {
            menuType = MenuType.MENU_TYPE_ICON_LEFT;
            menuNameColor = DingtalkBase.getInstance().getApplication().getResources()
                    .getColor(R.color.ui_common_level1_text_color);
        }

        public MenuWrapper(String iconText, String menuName) {
            this.iconText = iconText;
            this.menuName = menuName;
        }

        /**
         * Both ids are checked with > 0 when the row is bound, so passing 0 falls back to iconText
         * or menuName, which stay null here.
         */
        public MenuWrapper(int iconResId, int menuNameResId) {
            this.iconResId = iconResId;
            this.menuNameResId = menuNameResId;
        }

        public String getMenuName() {
            return menuName;
        }

        public int getMenuNameColor() {
            return menuNameColor;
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

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public void setMenuNameColor(int menuNameColor) {
            this.menuNameColor = menuNameColor;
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

        /**
         * Each ordinal is used directly as the ListView view type, so the number and order of
         * constants must match getViewTypeCount and the branches in getView.
         */
        public enum MenuType {
            MENU_TYPE_ICON_LEFT,
            MENU_TYPE_ICON_RIGHT,
            MENU_TYPE_GRAVITY_CENTER
        }
    }

    /**
     * Implements onMenuClick with an empty body, so a subclass overrides only what it needs.
     */
    public static class BaseMeunClickListener implements OnMenuClickListener {

        @Override
        public void onMenuClick(DialogInterface dialogInterface, int index) {

        }
    }

    /**
     * Inner class, not static, because it reads the dialog's context for inflating rows and
     * resolving resources.
     */
    public class MenuAdapter extends BaseAdapter {

        private List<MenuWrapper> menus;
        private int paddingHorizontal;
        private int paddingVertical;
        private boolean showTitle;

        public MenuAdapter(List<MenuWrapper> menuList) {
            this.menus = menuList;

            // Padding used only for a highlighted tip badge in left-icon rows: 6dp on the sides
            // and 1dp above and below.
            paddingHorizontal = AndTools.dp2px(context, 6.0F);
            paddingVertical = AndTools.dp2px(context, 1.0F);

            // Starts true, and refreshTitleViews then sets it to whether a title or content line
            // is visible.
            showTitle = true;
        }

        private int getNormalItemLayout() {
            return R.layout.layout_normal_menu_item;
        }

        private int getListItemLayout() {
            return R.layout.layout_list_menu_item;
        }

        private int getSampleItemLayout() {
            return R.layout.layout_sample_menu_item;
        }

        @Override
        public int getCount() {
            if (this.menus != null) {
                return this.menus.size();
            }
            return 0;
        }

        @Override
        public MenuWrapper getItem(int i) {
            return menus.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the MenuType ordinal, which lies in 0..2 as ListView requires with three
            // view types; the -1 branch only applies when there are no rows.
            return this.menus != null ? this.menus.get(position).menuType.ordinal() : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            int itemViewType = getItemViewType(position);

            LeftIconHolder leftIconHolder = null;
            RightIconHolder rightIconHolder = null;
            ActionNameHolder holder = null;
            // A fresh view gets the holder matching its view type; a recycled view arrives with
            // the same type, so casting its tag to that holder is valid.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (itemViewType == MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT.ordinal()) {
                    convertView = inflater.inflate(getNormalItemLayout(), null);
                    leftIconHolder = new LeftIconHolder();
                    leftIconHolder.icon = (IconFontTextView) convertView.findViewById(R.id.icon);
                    leftIconHolder.name = (TextView) convertView.findViewById(R.id.name);
                    leftIconHolder.tipContent = (TextView) convertView.findViewById(R.id.tip_content);
                    convertView.setTag(leftIconHolder);
                } else if (itemViewType == MenuWrapper.MenuType.MENU_TYPE_ICON_RIGHT.ordinal()) {
                    convertView = inflater.inflate(getListItemLayout(), null);
                    rightIconHolder = new RightIconHolder();
                    rightIconHolder.itemName = (TextView) convertView.findViewById(R.id.item_name);
                    rightIconHolder.itemTip = (TextView) convertView.findViewById(R.id.item_tip);
                    rightIconHolder.rightIcon = (IconFontTextView) convertView.findViewById(R.id.item_right_icon);
                    convertView.setTag(rightIconHolder);
                } else if (itemViewType == MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER.ordinal()) {
                    convertView = inflater.inflate(getSampleItemLayout(), null);
                    holder = new ActionNameHolder();
                    holder.actionName = (TextView) convertView.findViewById(R.id.action_name);
                    convertView.setTag(holder);
                }
            } else {
                if (itemViewType == MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT.ordinal()) {
                    leftIconHolder = (LeftIconHolder) convertView.getTag();
                } else if (itemViewType == MenuWrapper.MenuType.MENU_TYPE_ICON_RIGHT.ordinal()) {
                    rightIconHolder = (RightIconHolder) convertView.getTag();
                } else if (itemViewType == MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER.ordinal()) {
                    holder = (ActionNameHolder) convertView.getTag();
                }
            }

            MenuWrapper menuWrapper = this.menus.get(position);
            if (menuWrapper != null) {
                // Only one holder is non-null, chosen by view type, so each row is bound by
                // exactly one of the three methods.
                if (leftIconHolder != null) {
                    bindLeftIconItem(leftIconHolder, menuWrapper);
                } else if (rightIconHolder != null) {
                    bindRightIconItem(rightIconHolder, menuWrapper);
                } else if (holder != null) {
                    bindCenterItem(holder, menuWrapper);
                }
            }

            // The last row always gets rounded bottom corners, and the first row gets rounded top
            // corners only when no header sits above it. With a single row and no header, that row
            // counts as last and takes the bottom style.
            if (getCount() > 0 && position == getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.bg_corner_12_bottom_selector);
            } else if (getCount() > 0 && position == 0 && !this.showTitle) {
                convertView.setBackgroundResource(R.drawable.bg_corner_12_top_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_12_no_stroke_selector);
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Three, one per MenuType constant.
            return MenuWrapper.MenuType.values().length;
        }

        public void setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
        }

        /**
         * Every branch sets text, color, size, background and padding on its views, so a recycled
         * view carries nothing over from the row it showed before.
         */
        private void bindLeftIconItem(LeftIconHolder holder, MenuWrapper menuWrapper) {
            if (holder != null && menuWrapper != null) {
                // A string resource id wins over the literal iconText; the same rule applies to
                // the name below.
                if (menuWrapper.iconResId > 0) {
                    holder.icon.setText(context.getResources().getString(menuWrapper.iconResId));
                } else {
                    holder.icon.setText(menuWrapper.iconText);
                }

                if (menuWrapper.menuNameResId > 0) {
                    holder.name.setText(context.getResources().getString(menuWrapper.menuNameResId));
                } else {
                    holder.name.setText(menuWrapper.menuName);
                }

                int defaultColor = context.getResources().getColor(R.color.ui_common_level1_text_color);
                // Both branches apply a color, so the row ends up with menuNameColor either way,
                // and a recycled view never keeps a previous row's color.
                if (menuWrapper.menuNameColor != defaultColor) {
                    holder.name.setTextColor(menuWrapper.menuNameColor);
                } else {
                    holder.name.setTextColor(defaultColor);
                }

                holder.tipContent.setText(menuWrapper.menuTips);

                // A highlighted tip becomes a 13sp badge, green unless overridden, with padding
                // and a background. Otherwise it is plain 18sp text with no padding, level4
                // colored unless overridden.
                if (menuWrapper.isHighlight()) {
                    int tipColorResId = R.color.ui_common_green_icon_bg_color;
                    if (menuWrapper.getMenuTipColorResId() > 0) {
                        tipColorResId = menuWrapper.getMenuTipColorResId();
                    }
                    holder.tipContent.setTextColor(context.getResources().getColor(tipColorResId));
                    holder.tipContent.setBackgroundResource(R.drawable.bg_tips_high_light);
                    holder.tipContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    holder.tipContent.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                } else {
                    int tipColorResId = R.color.ui_common_level4_text_color;
                    if (menuWrapper.getMenuTipColorResId() > 0) {
                        tipColorResId = menuWrapper.getMenuTipColorResId();
                    }
                    holder.tipContent.setTextColor(context.getResources().getColor(tipColorResId));
                    holder.tipContent.setBackgroundDrawable(null);
                    holder.tipContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    holder.tipContent.setPadding(0, 0, 0, 0);
                }
            }
        }

        private void bindRightIconItem(RightIconHolder holder, MenuWrapper menuWrapper) {
            if (holder != null && menuWrapper != null) {

                // Unlike left-icon rows, the icon text is left untouched when neither an id nor a
                // non-empty iconText is given.
                if (menuWrapper.iconResId > 0) {
                    holder.rightIcon.setText(context.getResources().getString(menuWrapper.iconResId));
                } else if (!TextUtils.isEmpty(menuWrapper.iconText)) {
                    holder.rightIcon.setText(menuWrapper.iconText);
                }

                if (menuWrapper.menuNameResId > 0) {
                    holder.itemName.setText(context.getResources().getString(menuWrapper.menuNameResId));
                } else {
                    holder.itemName.setText(menuWrapper.menuName);
                }

                holder.itemTip.setText(menuWrapper.menuTips);

                // The right icon appears only on the highlighted row, where the name and tip use
                // the theme color; the other rows switch back to the level1 and level4 colors.
                if (menuWrapper.isHighlight()) {
                    holder.rightIcon.setVisibility(View.VISIBLE);
                    holder.itemName.setTextColor(context.getResources().getColor(R.color.ui_common_theme_text_color));
                    holder.itemTip.setTextColor(context.getResources().getColor(R.color.ui_common_theme_text_color));
                } else {
                    holder.rightIcon.setVisibility(View.GONE);
                    holder.itemName.setTextColor(context.getResources().getColor(R.color.ui_common_level1_text_color));
                    holder.itemTip.setTextColor(context.getResources().getColor(R.color.ui_common_level4_text_color));
                }
            }
        }

        private void bindCenterItem(ActionNameHolder holder, MenuWrapper menuWrapper) {
            if (holder != null && menuWrapper != null) {

                // Center rows show only the name; icon and tip fields are ignored.
                if (menuWrapper.menuNameResId > 0) {
                    holder.actionName.setText(context.getResources().getString(menuWrapper.menuNameResId));
                } else {
                    holder.actionName.setText(menuWrapper.menuName);
                }

                int defaultColor = context.getResources().getColor(R.color.ui_common_level1_text_color);
                if (menuWrapper.menuNameColor != defaultColor) {
                    holder.actionName.setTextColor(menuWrapper.menuNameColor);
                } else {
                    holder.actionName.setTextColor(defaultColor);
                }
            }
        }

        /**
         * Views of a left-icon row, found once when the row is inflated and kept in its tag.
         */
        class LeftIconHolder {
            IconFontTextView icon;
            TextView name;
            TextView tipContent;
        }

        /**
         * Views of a right-icon row, kept in its tag so a recycled view skips findViewById.
         */
        class RightIconHolder {
            IconFontTextView rightIcon;
            TextView itemName;
            TextView itemTip;
        }

        /**
         * The single name view of a center-aligned row.
         */
        class ActionNameHolder {
            TextView actionName;
        }
    }
}
