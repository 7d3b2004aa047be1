/*
 * Draws a dimmed mask over the whole window, with a copy of the anchor tab's title at the tab's
 * screen position and a tip block with a button set below it. It inflates a layout holding a guide
 * view with a title, and a content view with a description and a button. setAnchorInfo must run
 * after construction to place both views, and clicks are delivered only through the button.
 */
package com.alibaba.android.uc.business.circle.portal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * 覆盖在最上层的订阅引导蒙层，高亮锚点频道并提示
 */
public class SchoolSubscribeGuideWidget extends FrameLayout {
    private View guideView;
    private View contentView;
    private TextView titleView;

    public SchoolSubscribeGuideWidget(@NonNull Context context) {
        super(context);
        // Being clickable makes the overlay take all touches, so the screen below cannot be tapped
        // while it shows.
        setClickable(true);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.school_clickable_guide_layout, this);

        contentView = findViewById(R.id.content);
        guideView = findViewById(R.id.guide);
        titleView = guideView.findViewById(R.id.title);

        // The button and the description both get the regular, non-bold system typeface.
        setTextBold(contentView.findViewById(R.id.btn), false);
        setTextBold(contentView.findViewById(R.id.desc), false);

        TextView tv = contentView.findViewById(R.id.desc);
        // The description string is formatted with the circle placeholder from the feeds config.
        tv.setText(ResHelper.getString(R.string.st_school_subscribe_guide_tips_new, STFeedsConfigHelper.instance().getCirclePlaceHolder()));
    }

    private void setTextBold(@NonNull TextView tv, boolean isBold) {
        tv.setTypeface(TypeFaceUtil.getSysTypeface(isBold ? "DEFAULT_BOLD" : "DEFAULT"));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Fills the whole canvas with 60-alpha black before the children draw, so the children
        // appear on top of the mask.
        canvas.drawColor(ResHelper.getColor(R.integer.alpha_60, R.color.common_default_black_color));
        super.dispatchDraw(canvas);
    }

    /**
     * The TextView supplies the text styling and size; the Rect supplies the screen position, used
     * as margins inside this full-window frame.
     */
    public void setAnchorInfo(@NonNull Pair<TextView, Rect> pair) {
        titleView.setText(pair.first.getText());
        titleView.setTypeface(pair.first.getTypeface());
        // The size is copied in raw pixels, so the copy matches the anchor whatever unit the
        // anchor used.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pair.first.getTextSize());
        titleView.setGravity(pair.first.getGravity());

        ViewGroup.LayoutParams lp = titleView.getLayoutParams();
        // Matching the width and height makes the copied title take up the same box as the tab.
        lp.width = pair.first.getWidth();
        lp.height = pair.first.getHeight();
        titleView.setLayoutParams(lp);

        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) guideView.getLayoutParams();
        lp2.leftMargin = pair.second.left;
        lp2.topMargin = pair.second.top;
        guideView.setLayoutParams(lp2);


        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // Example: an anchor at left 100, top 200, 80 px wide and 40 px tall gives a content left
        // of 100 + 40 + 20dp and a top of 200 + 40 + 44dp, so the tip starts right of the tab's
        // centre and below it.
        lp3.leftMargin = lp2.leftMargin + (lp.width >> 1) + ResHelper.dpToPx(20);
        lp3.topMargin = lp2.topMargin + lp.height + ResHelper.dpToPx(44);
        contentView.setLayoutParams(lp3);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Sends the listener to the button only. Taps elsewhere on the mask are taken by the
        // clickable frame but do nothing.
        contentView.findViewById(R.id.btn).setOnClickListener(l);
    }
}
