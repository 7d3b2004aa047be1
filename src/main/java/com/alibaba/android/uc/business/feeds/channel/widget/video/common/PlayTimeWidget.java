/*
 * A standalone capsule-shaped text label: white 12dp text, a small icon drawn left of the text,
 * 6dp horizontal padding and a translucent black capsule background; callers only set the text.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class PlayTimeWidget extends TextView{
    public PlayTimeWidget(Context context) {
        super(context);
        Drawable drawable = ResHelper.getDrawable(R.drawable.st_card_play_time);
        // setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws the drawable at its current bounds; here that is a 4x6dp box.
        drawable.setBounds(0, 0, ResHelper.dpToPxI(4f), ResHelper.dpToPxI(6f));
        setGravity(Gravity.CENTER);
        setPadding(ResHelper.dpToPxI(6f), 0, ResHelper.dpToPxI(6f), 0);
        setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        setCompoundDrawables(drawable, null, null, null);
        setCompoundDrawablePadding(ResHelper.dpToPxI(3f));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        setBackgroundDrawable(DrawableUtils.getCapsuleDrawable(ResHelper.dpToPxI(16f), ResHelper.getColor(R.integer.alpha_75, R.color.common_default_black_color)));
    }
}
