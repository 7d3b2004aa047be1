/*
 * Builds, in code, a screen-cast control anchored to the top-right corner. It has a 36dp square
 * holding a centered icon-font glyph, a small arrow image just under it and a text tip below the
 * arrow. Callers reach the icon and tip through getters, for example to attach click handling.
 * They show or hide the tip bubble with updateTipsVisible, which always switches the arrow
 * together with the tip.
 */
package com.alibaba.android.uc.business.tvstation.tvb.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STScreenCastView extends FrameLayout {

    private View arrowView;
    private View tipView;
    private IconFontTextView iconView;

    public STScreenCastView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Children are added in the order icon box, arrow, tip, so later ones draw on top where they
     * overlap. All three use RIGHT|TOP gravity and are positioned only by their margins.
     */
    private void initViews(Context context) {
        {
            FrameLayout frameLayout = new FrameLayout(context);
            {
                iconView = new IconFontTextView(getContext());
                iconView.setText(ResHelper.getString(R.string.icon_Y_touping_shebei));
                iconView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                frameLayout.addView(iconView, params);
            }
            // The icon box is 36dp square, and the arrow and tip margins below line up against
            // this size.
            int size = ResHelper.dpToPxI(36);
            LayoutParams params = new LayoutParams(size, size);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            addView(frameLayout, params);
        }
        {
            ImageView ivArrow = new ImageView(context);
            ivArrow.setBackgroundResource(R.drawable.st_video_landing_cast_tip_bg_top);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResHelper.dpToPxI(8), ResHelper.dpToPxI(4));
            // A 14dp right margin plus half of the 8dp width puts the arrow's center 18dp from the
            // right edge, the middle of the 36dp icon box.
            params.rightMargin = ResHelper.dpToPxI(14);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            // A 32dp top margin plus the 4dp height makes the arrow end at 36dp, exactly where the
            // tip's top margin starts it.
            params.topMargin = ResHelper.dpToPxI(32);
            addView(ivArrow, params);
            arrowView = ivArrow;
        }
        {
            TextView textView = new TextView(context);
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            textView.setText(ResHelper.getText(R.string.st_multi_screen_cast_guide_title));
            textView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
            textView.setBackgroundResource(R.drawable.bg_video_landing_cast_tip);
            LayoutParams params = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_80), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32));
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            params.topMargin = ResHelper.dpToPxI(36);
            textView.setGravity(Gravity.CENTER);
            addView(textView, params);
            tipView = textView;
        }
    }

    public View getIconView() {
        return iconView;
    }

    public View getTipView() {
        return tipView;
    }

    /**
     * Hidden views become GONE rather than INVISIBLE, so they are not measured and take no space.
     */
    public void updateTipsVisible(boolean visible) {
        tipView.setVisibility(visible ? VISIBLE : GONE);
        arrowView.setVisibility(visible ? VISIBLE : GONE);
    }
}
