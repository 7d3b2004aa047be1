/*
 * Shows a centered dialog without a title, holding a list of selectable menu rows; each
 * MenuWrapper carries its text, icon text, selection flag and its own click callback. Callers fill
 * the list with chained addMenu calls. These append to the menus list, and MenuAdapter holds the
 * same list object, so notifyDataSetChanged is enough to refresh the rows. onCreate inflates the
 * layout and wires the ListView. A tap marks only that row as selected, runs its callback with the
 * dialog and the position, then dismisses the dialog.
 */
package com.alibaba.android.projection.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.R;

public class AlertMenuDialog extends DDDialog {
    private static final String TAG = AlertMenuDialog.class.getSimpleName();
    private Context context;
    /**
     * The same list object is handed to the adapter, so change it in place rather than replacing
     * it, or the adapter keeps showing the old list.
     */
    List<MenuWrapper> menus;
    MenuAdapter adapter;
    private ListView listView;

    /**
     * Builds the dialog with the CustomDialog theme through the private constructor.
     */
    public AlertMenuDialog(Context context, OnMenuItemClickListener listener) {
        this(context, R.style.CustomDialog);

        clickListener = null;
    }

    private AlertMenuDialog(Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
        menus = new ArrayList<MenuWrapper>();
        adapter = new MenuAdapter(menus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_focus_dialog_alert_menu);

        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            // Passing the flag as its own mask sets just that bit, so this window is treated as
            // not needing to interact with the input method.
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != menus) {
                    // Clears every selected flag, then sets only the tapped one, keeping a single
                    // selection; e.g. tapping position 2 of 4 leaves only menus.get(2).selected
                    // true.
                    if (null != menus && !menus.isEmpty() && position >= 0 && position < menus.size()) {
                        for (MenuWrapper wrapper : menus) {
                            if (null != wrapper) {
                                wrapper.selected = false;
                            }
                        }
                        MenuWrapper wrapper = menus.get(position);
                        if (null != wrapper) {
                            wrapper.selected = true;
                        }
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    MenuWrapper menu = menus.get(position);
                    if (null != menu && null != menu.onClickListener) {
                        // The callback receives this dialog as the DialogInterface and the row
                        // position as the which argument.
                        menu.onClickListener.onClick(AlertMenuDialog.this, position);
                    }
                }

                // Runs after every tap, whether or not the row had a callback.
                dismiss();
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * A null menu is ignored but the adapter is still notified; returning this allows chaining
     * such as addMenu(a).addMenu(b).
     */
    public final AlertMenuDialog addMenu(MenuWrapper menu) {
        if (null == menus) {
            menus = new ArrayList<>();
        }
        if (null != menu) {
            menus.add(menu);
        }

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }

        return this;
    }

    OnMenuItemClickListener clickListener;

    public interface OnMenuItemClickListener {
    }

    final class MenuAdapter extends BaseAdapter {
        private int itemPaddingPx;
        private int itemSpacingPx;

        private List<MenuWrapper> menus;

        public MenuAdapter(List<MenuWrapper> menus) {
            this.menus = menus;
            itemPaddingPx = DisplayUtils.dp2px(context, 6.0F);
            itemSpacingPx = DisplayUtils.dp2px(context, 1.0F);
        }

        @Override
        public final int getCount() {
            return null != menus ? menus.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * The view type is the MenuType ordinal, which stays below getViewTypeCount because that
         * count is MenuType.values().length.
         */
        @Override
        public final int getItemViewType(int position) {
            int viewType = -1;
            if (null != menus) {
                viewType = menus.get(position).type.ordinal();
            }
            return viewType;
        }

        @Override
        public final int getViewTypeCount() {
            return MenuWrapper.MenuType.values().length;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            int viewType = this.getItemViewType(position);
            MenuItemHolder listHolder = null;
            // New rows are inflated with a MenuItemHolder stored as their tag; recycled rows
            // return that holder through getTag, so the findViewById lookups happen once per row
            // view.
            if (null == convertView) {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (viewType == MenuWrapper.MenuType.MENU_TYPE_DEFAULT.ordinal()) {
                    convertView = inflater.inflate(R.layout.layout_focus_dialog_item_list_menu, null);
                    listHolder = new MenuItemHolder();
                    listHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                    listHolder.tipView = (TextView) convertView.findViewById(R.id.item_tip);
                    listHolder.iconView = (IconFontTextView) convertView.findViewById(R.id.item_right_icon);
                    convertView.setTag(listHolder);
                }
            } else {
                if (viewType == MenuWrapper.MenuType.MENU_TYPE_DEFAULT.ordinal()) {
                    listHolder = (MenuItemHolder) convertView.getTag();
                }
            }

            MenuWrapper menu = menus.get(position);
            if (null != menu && null != listHolder && null != listHolder && null != menu) {
                // An empty iconText leaves whatever text the icon view already holds, which on a
                // recycled row can come from an earlier item.
                if (!TextUtils.isEmpty(menu.iconText)) {
                    listHolder.iconView.setText(menu.iconText);
                }
                listHolder.nameView.setText(menu.text);
                String tip = null;
                if (!TextUtils.isEmpty(tip)) {
                    listHolder.tipView.setVisibility(View.VISIBLE);
                    listHolder.tipView.setText(tip);
                } else {
                    listHolder.tipView.setVisibility(View.GONE);
                }

                // The icon serves as the selection mark and is shown only on the selected row.
                if (menu.selected) {
                    listHolder.iconView.setVisibility(View.VISIBLE);
                } else {
                    listHolder.iconView.setVisibility(View.GONE);
                }
            }

            // The background depends on position: the last row gets the bottom-corner selector,
            // the first the top-corner one, the rest the plain one. With a single item, position 0
            // is also the last, so it gets the bottom-corner selector.
            int itemCount = getCount();
            if (itemCount > 0 && position == (itemCount - 1)) {
                convertView.setBackgroundResource(R.drawable.focus_menu_item_bottom_corner_selector);
            } else if (itemCount > 0 && position == 0) {
                convertView.setBackgroundResource(R.drawable.focus_menu_item_top_corner_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.focus_menu_item_selector);
            }

            return convertView;
        }

        final class MenuItemHolder {
            IconFontTextView iconView;
            TextView nameView;
            TextView tipView;
        }
    }

    /**
     * Holds the data for one row; selected and onClickListener are public so callers can set them
     * before calling addMenu.
     */
    public static final class MenuWrapper {
        String text;
        String iconText = null;
        MenuType type;
        public boolean selected;
        public DialogInterface.OnClickListener onClickListener;

        /**
         * Only one constant exists, so getViewTypeCount returns 1 and every row shares one layout.
         */
        public enum MenuType {
            MENU_TYPE_DEFAULT,
        }

        public MenuWrapper(String iconText, String text) {
            this.iconText = iconText;
            this.text = text;
            this.type = MenuType.MENU_TYPE_DEFAULT;
        }
    }
}
