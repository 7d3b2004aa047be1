/*
 * Builds a full-width sheet anchored to the bottom and rebuilds its content from scratch each
 * time. Every setter that changes the entries, the header model, the orientation, the icon switch
 * or a label stores the new value and calls rebuild, which empties the container and recreates the
 * header and rows. The constructor builds nothing, so the sheet stays empty until one of those
 * setters runs. Each entry view closes the sheet on tap and then passes its SpaceMenuObject to the
 * listener, if one is set.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TintedIconDrawable;

/**
 * Sheet at the bottom of the screen listing the drive menu entries that do not fit on the
 * bottom bar, headed by the file name. A tap closes the sheet and hands the entry to the
 * listener. In landscape the entries are laid out two to a row.
 */
public class SpaceMenuBottomDialog extends Dialog {

    /**
     * Gets the tapped entry after the sheet has already been dismissed.
     */
    public interface OnMenuItemClickListener {
        void onClickMenuItem(SpaceMenuObject selectedMenuObject);
    }

    private final Activity activity;
    /**
     * Holds the non-null entries from the last setMenuItems call, in the given order; rebuild lays
     * them out from here.
     */
    private final List<SpaceMenuObject> menuItems = new ArrayList<>();
    private DentryModel dentryModel;
    /**
     * A Configuration orientation value; only ORIENTATION_LANDSCAPE changes the layout, to two
     * columns.
     */
    private int orientation;
    private boolean showMenuIcon = true;
    private OnMenuItemClickListener clickListener;
    /**
     * Vertical list inside the scroll view that rebuild clears and refills, so a long list scrolls
     * within the sheet.
     */
    private final LinearLayout container;

    public SpaceMenuBottomDialog(Activity activity, DentryModel dentryModel, int orientation) {
        super(activity);
        this.activity = activity;
        this.dentryModel = dentryModel;
        this.orientation = orientation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScrollView scrollView = new ScrollView(activity);
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
        scrollView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        // Tapping outside the sheet cancels it without calling the listener.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Transparent background, bottom gravity and match-parent width make the content a
            // full-width strip at the bottom, and wrap-content height lets it grow with the
            // entries.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setShowMenuIcon(boolean show) {
        this.showMenuIcon = show;
        rebuild();
    }

    /**
     * Copies the references and skips nulls; a null list leaves only the header. The entry objects
     * are shared with the caller, so renames through updateMenuName also show in the caller's
     * objects.
     */
    public void setMenuItems(List<SpaceMenuObject> items) {
        menuItems.clear();
        if (items != null) {
            for (SpaceMenuObject item : items) {
                if (item != null) {
                    menuItems.add(item);
                }
            }
        }
        rebuild();
    }

    public void setClickListener(OnMenuItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Switches between one and two columns by rebuilding with the new orientation.
     */
    public void refreshMenu(int orientation) {
        this.orientation = orientation;
        rebuild();
    }

    public void updateDentryInfo(DentryModel model) {
        this.dentryModel = model;
        rebuild();
    }

    /**
     * Renames every entry whose menuId matches, not just the first; an unknown id changes nothing
     * but still rebuilds.
     */
    public void updateMenuName(int menuId, String name) {
        for (SpaceMenuObject item : menuItems) {
            if (item.menuId == menuId) {
                item.setMenuName(name);
            }
        }
        rebuild();
    }

    /**
     * Converts dp to pixels and truncates: at density 2.75, 16 dp gives 44, and 22 dp gives 60.5,
     * which becomes 60.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private void rebuild() {
        container.removeAllViews();
        // The header appears only for a model with a non-empty name; middle ellipsizing keeps both
        // ends of a long name visible.
        if (dentryModel != null && !TextUtils.isEmpty(dentryModel.getName())) {
            TextView header = new TextView(activity);
            header.setText(dentryModel.getName());
            header.setSingleLine(true);
            header.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            header.setPadding(dp(16), dp(12), dp(16), dp(12));
            header.setTextColor(activity.getResources().getColor(R.color.alm_cmail_color_c2));
            container.addView(header);
        }
        // Items fill rows left to right, and a new row starts at every index divisible by columns.
        // Five items in landscape give rows of 2, 2 and 1, and the lone last item spans the full
        // width because it is the row's only weighted child. Index 0 always opens a row, so row is
        // set before the first addView.
        int columns = orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        LinearLayout row = null;
        for (int i = 0; i < menuItems.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
            }
            // Zero width with weight 1 splits each row evenly between its items.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            row.addView(createItemView(menuItems.get(i)), lp);
        }
    }

    private View createItemView(final SpaceMenuObject item) {
        LinearLayout itemView = new LinearLayout(activity);
        itemView.setOrientation(LinearLayout.HORIZONTAL);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setPadding(dp(16), 0, dp(16), 0);
        int textColor = activity.getResources().getColor(R.color.ui_common_theme_text_color);
        // The icon needs both the show switch and a non-zero glyph resource; it is tinted with the
        // label's color.
        if (showMenuIcon && item.iconRes != 0) {
            ImageView icon = new ImageView(activity);
            TintedIconDrawable drawable = new TintedIconDrawable(activity.getString(item.iconRes), textColor);
            drawable.size = dp(22);
            icon.setImageDrawable(drawable);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dp(22), dp(22));
            iconLp.rightMargin = dp(12);
            itemView.addView(icon, iconLp);
        }
        TextView name = new TextView(activity);
        name.setText(item.menuName);
        name.setTextColor(textColor);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        itemView.addView(name);
        // A fixed red 6 dp square after the label marks the entry with a red dot.
        if (item.mIsRedDot) {
            View dot = new View(activity);
            dot.setBackgroundColor(0xFFFF3B30);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotLp.leftMargin = dp(6);
            itemView.addView(dot, dotLp);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the listener, so the sheet is already closing when the
                // listener acts; with no listener a tap only closes it.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClickMenuItem(item);
                }
            }
        });
        return itemView;
    }
}
