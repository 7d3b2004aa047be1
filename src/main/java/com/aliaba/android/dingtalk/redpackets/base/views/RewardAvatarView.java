/*
 * Each setData call rebuilds the strip from scratch: one vertical cell per item is added to a
 * single horizontal row held by the scroll view, and an optional trailing text view follows the
 * cells. The scroll bar is hidden, and sizes are given in dp and converted to pixels through the
 * screen density.
 */
package com.aliaba.android.dingtalk.redpackets.base.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.List;

/**
 * A horizontal strip of receiver avatars for a red packet meant for named people: each entry
 * shows the avatar (or its default picture) with the name under it, and the count text of the
 * first entry ends the strip.
 */
public class RewardAvatarView extends HorizontalScrollView {

    /** One receiver shown in the strip. */
    public static class RewardObject {
        public String avatarMediaId;
        public String name;
        public int defaultAvatarResId;
        public String countText;
    }

    /**
     * The only child of the scroll view, since a HorizontalScrollView takes one direct child;
     * every cell and the count text go into this row.
     */
    private final LinearLayout container;

    public RewardAvatarView(Context context) {
        this(context, null);
    }

    public RewardAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        // Wrap-content width lets the row grow wider than the view, which is what makes it scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<RewardObject> items) {
        // Old cells are cleared first, so repeated calls replace the strip rather than append to
        // it; a null or empty list leaves it empty.
        container.removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        Context context = getContext();
        // dp to pixels, truncated: at density 2.0 the avatar is 80 px square and each side margin
        // is 12 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        for (RewardObject item : items) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            AvatarImageView avatar = new AvatarImageView(context);
            // The default picture is used only when there is no media id and a non-zero resource
            // id; otherwise showAvatar gets the name and the media id, even when the id is empty.
            if (TextUtils.isEmpty(item.avatarMediaId) && item.defaultAvatarResId != 0) {
                avatar.setImageResource(item.defaultAvatarResId);
            } else {
                avatar.showAvatar(item.name, item.avatarMediaId);
            }
            cell.addView(avatar, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setText(item.name);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            // Caps the name at twice the avatar width (160 px at density 2.0); longer names end
            // with an ellipsis.
            name.setMaxWidth(size * 2);
            cell.addView(name);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cellParams.setMargins(margin, 0, margin, 0);
            container.addView(cell, cellParams);
        }
        // Only the first item's countText is read; it is added once, after all the cells and
        // without margins.
        String count = items.get(0).countText;
        if (!TextUtils.isEmpty(count)) {
            TextView countView = new TextView(context);
            countView.setText(count);
            container.addView(countView);
        }
    }
}
