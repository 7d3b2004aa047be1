/*
 * Shows a menu dialog pinned to the bottom of the screen, set up through a nested builder. Callers
 * add entries (text, color and pixel size), an optional title, a cancel row, a typeface and
 * listeners, then call build() or show(). The dialog keeps a reference to the builder and reads it
 * only in onCreate, where it configures the window, looks up the layout's views, then fills in the
 * title, the cancel row and the list. A BaseAdapter over the builder's item list draws the rows.
 * Tapping a row dismisses the dialog and reports the row's index; tapping cancel dismisses it and
 * calls the cancel listener.
 */
package com.alibaba.android.dingtalkbase.widgets.customdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单弹框
 */
public class StBottomMenuDialog extends Dialog {

    /**
     * Set by bindViews in onCreate. applyContent dereferences this and the other view fields
     * without null checks, so the layout must contain each of these ids.
     */
    @Nullable
    private TextView titleView;

    @Nullable
    private ListView listView;

    @Nullable
    private TextView cancelView;

    @Nullable
    private View titleDivider;

    @Nullable
    private View cancelDivider;

    /**
     * Read lazily by onCreate and by the adapter, so builder changes made before the dialog is
     * first shown still take effect.
     */
    private final Builder builder;

    /**
     * Its fields are package-private and are read directly by the dialog rather than copied into
     * it.
     */
    public static class Builder {
        final Context context;
        final List<MenuItem> items;
        boolean showCancel;
        boolean canceledOnTouchOutside;
        OnCancelListener cancelListener;
        OnShowListener showListener;
        OnDismissListener dismissListener;
        DialogInterface.OnClickListener clickListener;
        CharSequence title;
        int titleColor;
        int titleSize;
        Typeface typeface;

        /**
         * Defaults to showing the cancel row and to cancelling on an outside touch. The title
         * stays null, so the title row is hidden unless setTitle is called.
         */
        public Builder(@NonNull Context context) {
            items = new ArrayList<>();
            showCancel = true;
            canceledOnTouchOutside = true;
            this.context = context;
        }

        @NonNull
        public Builder addMenuItem(@StringRes int res) {
            // The string is resolved through ResHelper, not through this builder's context.
            return addMenuItem(ResHelper.getString(res));
        }

        @NonNull
        public Builder addMenuItem(@StringRes int res, @ColorRes int colorRes) {
            return addMenuItem(ResHelper.getString(res), ResHelper.getColor(colorRes));
        }

        @NonNull
        public Builder addMenuItem(@StringRes int res, @ColorRes int colorRes, @DrawableRes int sizeRes) {
            return addMenuItem(ResHelper.getString(res), ResHelper.getColor(colorRes), ResHelper.getDimenInt(sizeRes));
        }

        @NonNull
        public Builder addMenuItem(@NonNull CharSequence text) {
            // Uses the default content color and dp16 size. Every addMenuItem overload ends up in
            // addMenuItem(MenuItem).
            return addMenuItem(text, ResHelper.getColor(R.color.ui_common_content_fg_color));
        }

        @NonNull
        public Builder addMenuItem(@NonNull CharSequence text, @ColorInt int colorInt) {
            // The size is a pixel value from getDimenInt; rows apply it with COMPLEX_UNIT_PX, so
            // it is not scaled a second time.
            return addMenuItem(text, colorInt, ResHelper.getDimenInt(R.dimen.dp16));
        }

        @NonNull
        public Builder addMenuItem(@NonNull CharSequence text, @ColorInt int colorInt, int size) {
            return addMenuItem(new MenuItem(text, colorInt, size));
        }

        @NonNull
        public Builder addMenuItem(@NonNull MenuItem clickMenuItem) {
            // Duplicates are allowed. The item's index in this list is the position passed to the
            // click listener.
            items.add(clickMenuItem);
            return this;
        }

        @NonNull
        public Builder addMenuItems(@NonNull List<MenuItem> clickMenuItems) {
            // Appends in the given list's order, after any items already added.
            items.addAll(clickMenuItems);
            return this;
        }

        @NonNull
        public Builder addMenuItems2(@NonNull List<String> strs) {
            // Each string gets the default color and size, as with addMenuItem(CharSequence).
            for (String text : strs) {
                this.addMenuItem(text);
            }
            return this;
        }

        @NonNull
        public Builder addMenuItems2(@NonNull List<String> strs, @ColorInt int colorInt) {
            for (String text : strs) {
                this.addMenuItem(text, colorInt);
            }
            return this;
        }

        @NonNull
        public Builder addMenuItems2(@NonNull List<String> strs, @ColorInt int colorInt, int size) {
            for (String text : strs) {
                this.addMenuItem(text, colorInt, size);
            }
            return this;
        }

        @NonNull
        public StBottomMenuDialog build() {
            // Each call creates a new dialog that shares this builder and its live item list.
            return new StBottomMenuDialog(this);
        }

        @NonNull
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        @NonNull
        public Builder setOnCancelListener(OnCancelListener cancelListener) {
            // Invoked only from the cancel row's click handler, because it is never registered
            // through Dialog.setOnCancelListener. A cancel caused by an outside touch or the back
            // key does not reach it.
            this.cancelListener = cancelListener;
            return this;
        }

        @NonNull
        public Builder setOnClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        @NonNull
        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        @NonNull
        public Builder setOnShowListener(OnShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        @NonNull
        public Builder setShowCancel(boolean showCancel) {
            // When false, applyContent hides both the cancel row and its divider.
            this.showCancel = showCancel;
            return this;
        }

        @NonNull
        public Builder setTitle(@StringRes int res) {
            return setTitle(ResHelper.getString(res));
        }

        @NonNull
        public Builder setTitle(@StringRes int res, @ColorRes int colorRes) {
            return setTitle(ResHelper.getString(res), ResHelper.getColor(colorRes));
        }

        @NonNull
        public Builder setTitle(@StringRes int res, @ColorRes int colorRes, @DimenRes int sizeRes) {
            return setTitle(ResHelper.getString(res), ResHelper.getColor(colorRes), ResHelper.getDimenInt(sizeRes));
        }

        @NonNull
        public Builder setTitle(@NonNull CharSequence text) {
            // Defaults to the gray75 color and dp14 size.
            return setTitle(text, ResHelper.getColor(R.color.common_default_gray75_color));
        }

        @NonNull
        public Builder setTitle(@NonNull CharSequence text, @ColorInt int colorInt) {
            return setTitle(text, colorInt, ResHelper.getDimenInt(R.dimen.dp14));
        }

        @NonNull
        public Builder setTitle(@NonNull CharSequence title, @ColorInt int titleColor, int titleSize) {
            // A null or empty title hides the title row and its divider in applyContent.
            this.title = title;
            this.titleColor = titleColor;
            this.titleSize = titleSize;
            return this;
        }

        @NonNull
        public Builder setTypeface(Typeface typeface) {
            // When non-null, applied to the title, the cancel row and every menu row.
            this.typeface = typeface;
            return this;
        }

        @NonNull
        public StBottomMenuDialog show() {
            // Dialog.show() runs onCreate the first time it is called, which is when the builder's
            // settings are applied.
            StBottomMenuDialog dialog = build();

            dialog.show();

            return dialog;
        }
    }

    @NonNull
    public static Builder from(@NonNull Context context) {
        return new Builder(context);
    }

    private StBottomMenuDialog(@NonNull Builder builder) {
        super(builder.context, R.style.ddBottomFloatDialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before bindViews, because findViewById searches the content view. bindViews in
        // turn must come before applyContent.
        setContentView(R.layout.st_base_bottom_menu_dialog);

        applyWindowConfig();
        bindViews();
        applyContent();
    }

    private void applyWindowConfig() {
        this.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        // Only a non-null builder listener replaces one already set on the dialog, because this
        // runs at first show.
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }

        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }

        // The rounded-top background plus zero decor padding lets the content span the full screen
        // width.
        getWindow().setBackgroundDrawableResource(R.drawable.st_base_bg_white_top_corner_6);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Gravity is set on the window attributes, which are written back, so the window sits at
        // the bottom.
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.ddBottomDialogAnimStyle);
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_bottom_menu_list);
        titleView = (TextView) findViewById(R.id.tv_bottom_menu_title);
        cancelView = (TextView) findViewById(R.id.tv_bottom_menu_cancel);

        titleDivider = findViewById(R.id.v_bottom_menu_title_divider);
        cancelDivider = findViewById(R.id.v_bottom_menu_cancel_divider);
    }

    private void applyContent() {
        // TextUtils.isEmpty is true for both null and "", so either one hides the title.
        if (TextUtils.isEmpty(builder.title)) {
            titleDivider.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            titleDivider.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);

            titleView.setText(builder.title);
            titleView.setTextColor(builder.titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.titleSize);
        }

        if (!builder.showCancel) {
            cancelDivider.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        } else {
            cancelDivider.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener runs, so the callback sees it
                    // already closing.
                    StBottomMenuDialog.this.dismiss();

                    if (builder.cancelListener != null) {
                        builder.cancelListener.onCancel(StBottomMenuDialog.this);
                    }
                }
            });
        }

        if (builder.typeface != null) {
            titleView.setTypeface(builder.typeface);
            cancelView.setTypeface(builder.typeface);
        }

        // each menu row is 56dp high
        final ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // The list height is fixed once, at item count times 56dp. For example, three items where
        // dp2px returns 112 px give 336 px, and zero items give height 0.
        layoutParams.height = builder.items.size() * AndTools.dp2px(listView.getContext(), 56f);

        listView.setLayoutParams(layoutParams);

        // The adapter is a field, created when the dialog is constructed, and reads builder.items
        // on each call.
        listView.setAdapter(adapter);
    }

    private final ListAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return builder.items.size();
        }

        @Override
        public Object getItem(int i) {
            // Out-of-range indexes return null, which getView renders as an empty row.
            if (i >= 0 && i < builder.items.size()) {
                return builder.items.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position.
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final MenuItem item = (MenuItem) getItem(position);

            ViewHolder2 holder;
            // Recycled rows reuse the ViewHolder2 stored in the view's tag, which saves a
            // findViewById per bind.
            if (view == null) {
                view = LayoutInflater.from(builder.context).inflate(R.layout.st_base_bottom_menu_dialog_item, null);

                holder = new ViewHolder2();
                holder.textView = (TextView) view.findViewById(R.id.tv_bottom_menu_item_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }

            if (item == null) {
                // For a null item only the text is set.
                holder.textView.setText("");
            } else {
                if (builder.typeface != null) {
                    holder.textView.setTypeface(builder.typeface);
                }
                holder.textView.setText(item.text);
                holder.textView.setTextColor(item.color);
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.size);
                // Each bind installs a new listener that captures this row's position. The click
                // arrives through SelfThrottleClickListener's onSafeClick.
                holder.textView.setOnClickListener(new SelfThrottleClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        StBottomMenuDialog.this.dismiss();

                        if (builder.clickListener != null) {
                            builder.clickListener.onClick(StBottomMenuDialog.this, position);
                        }
                    }
                });
            }

            return view;
        }

        // Caches the row's text view so that recycled views skip the lookup.
        class ViewHolder2 {
            TextView textView;
        }
    };

    /**
     * Holds one row's text, color int and size in pixels. The fields are final, so an item is set
     * once in the constructor.
     */
    public static class MenuItem {
        @ColorInt
        final int color;

        final int size;

        @NonNull
        final CharSequence text;

        public MenuItem(@NonNull CharSequence text, @ColorInt int color, int size) {
            this.text = text;
            this.color = color;
            this.size = size;
        }
    }
}
