/*
 * Builds a full-size overlay tinted black at the alpha_50 level, with a centered row holding a
 * replay icon and a replay label. getReplayView returns that row rather than the whole mask, so a
 * click handler set on it responds only to the icon and text area.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;

public class ReplayMaskLayer extends FrameLayout {

    private static transient IpChange $ipChange;

    private LinearLayout replayLayout;

    public ReplayMaskLayer(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Called once from the only constructor, so replayLayout is never null once construction
     * finishes, unless the hook takes over.
     */
    private void initViews(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40391")) {
            ipChange.ipc$dispatch("40391", new Object[]{this, context});
            return;
        }

        replayLayout = new LinearLayout(context);
        replayLayout.setGravity(Gravity.CENTER);
        ImageView replayIcon = new ImageView(context);
        replayIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_videoplayer_tips_refresh));
        int iconSize = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_tips_icon_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        // The right margin spaces the icon away from the label beside it.
        layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_tips_icon_margin);
        replayLayout.addView(replayIcon, layoutParams);

        TextView replayText = new TextView(context);
        replayText.setText(ResHelper.getString(R.string.st_feeds_player_replay));
        replayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_tips_button_text_size));
        replayText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        replayLayout.addView(replayText);

        // FrameLayout parameters with CENTER gravity keep the wrap-content row in the middle of
        // the mask.
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        addView(replayLayout, layoutParams1);

        // The background is the black color combined with the alpha_50 value through ResHelper,
        // which dims the video underneath the row.
        setBackgroundColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color));
    }

    public View getReplayView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40381")) {
            return (View) ipChange.ipc$dispatch("40381", new Object[]{this});
        }

        return replayLayout;
    }
}
