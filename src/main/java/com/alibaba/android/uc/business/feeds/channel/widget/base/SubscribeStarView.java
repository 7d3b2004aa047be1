/*
 * Builds a small badge: a background drawable holding an inner horizontal row with a star icon and
 * a white text label, centered as one unit. All three constructors run the same initView, so the
 * badge looks the same whether it is created in code or inflated with attributes.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Description: 关注标志
 */

public class SubscribeStarView extends LinearLayout {

    private ImageView starIcon;
    private TextView label;

    public SubscribeStarView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setBackground(ResHelper.getDrawable(R.drawable.st_subscribe_button_bg));
        // The icon and label sit in their own row so that rootLp.gravity can center the pair as a
        // single unit inside the badge.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(HORIZONTAL);
        starIcon = new ImageView(context);
        starIcon.setImageDrawable(ResHelper.getDyeDrawable(R.drawable.st_super_subscribe_white_icon, R.color
                .constant_white));
        LinearLayout.LayoutParams iconLp = new LayoutParams(ResHelper.getDimenInt(R.dimen.dp10), ResHelper
                .getDimenInt(R.dimen.dp10));
        iconLp.gravity = Gravity.CENTER;
        starIcon.setLayoutParams(iconLp);
        root.addView(starIcon);

        label = new TextView(context);
        label.setText(ResHelper.getString(R.string.st_feeds_star));
        // The dimension value is already in pixels, and COMPLEX_UNIT_PX keeps it from being scaled
        // again.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.dp9));
        label.setTextColor(ResHelper.getColor(R.color.constant_white));
        label.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Dropping the font padding keeps the small text vertically aligned with the 10-unit icon,
        // without extra space above and below.
        label.setIncludeFontPadding(false);
        root.addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        LayoutParams rootLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        rootLp.gravity = Gravity.CENTER;
        int padding = ResHelper.getDimenInt(R.dimen.common_dimen_2);
        // The padding is horizontal only, so the badge height comes from the icon and the text.
        root.setPadding(padding, 0, padding, 0);
        addView(root, rootLp);

    }

    public SubscribeStarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubscribeStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
