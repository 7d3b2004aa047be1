/*
 * Builds a full-size loading screen: a cropped cover image fills the layout, and a vertical group
 * of a spinner and a tip text sits just below centre. Everything is created once in the
 * constructor. Afterwards, setBackgroundImage swaps the cover and setTipsLayoutOffset shifts the
 * spinner group vertically. Each method yields to $ipChange.ipc$dispatch when
 * AndroidInstantRuntime reports its key as supported.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.controller.view.widget.RotateLoadingView;

public class ImmersiveEpisodeChangeBgLayout extends FrameLayout {
    private static transient IpChange $ipChange;
    private ImageView backgroundView;
    private LinearLayout loadingContainer;

    /**
     * With no (Context, AttributeSet) constructor, the class cannot be inflated from XML layouts;
     * initViews runs before the constructor returns.
     */
    public ImmersiveEpisodeChangeBgLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "68931")) {
            $ipChange.ipc$dispatch("68931", new Object[]{this});
            return;
        }
        this.backgroundView = new ImageView(getContext());
        // The cover fills the layout. CENTER_CROP fills it without
        // distortion and crops the overflow.
        FrameLayout.LayoutParams bgParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.backgroundView.setImageResource(R.drawable.st_videoplayer_loading_cover);
        this.backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(this.backgroundView, bgParam);
        this.loadingContainer = new LinearLayout(getContext());
        // The container wraps its content and is centred. In a centred FrameLayout child, a
        // bottom margin of -14dp moves it 14dp down, so the group sits a little below centre.
        FrameLayout.LayoutParams loadingContainerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        loadingContainerParam.bottomMargin = -ResHelper.dpToPxI(14.0f);
        this.loadingContainer.setLayoutParams(loadingContainerParam);
        // Orientation 1 is VERTICAL: the spinner sits above the text, and both are centred
        // horizontally.
        this.loadingContainer.setOrientation(1);
        // The spinner is a square of st_feeds_video_player_loading_view_size on each side, centred
        // in the vertical group.
        RotateLoadingView mLoadingView = new RotateLoadingView(getContext());
        int defaultLoadingSize = ResHelper.getDimenInt(R.dimen.st_feeds_video_player_loading_view_size);
        LinearLayout.LayoutParams loadingViewParam = new LinearLayout.LayoutParams(defaultLoadingSize, defaultLoadingSize);
        loadingViewParam.gravity = Gravity.CENTER_HORIZONTAL;
        mLoadingView.setLoadingRes(R.drawable.st_feeds_videoplayer_loading);
        this.loadingContainer.addView(mLoadingView, loadingViewParam);
        TextView textView = new TextView(getContext());
        textView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        // 16dp is converted here, so the size does not follow the user's font
        // scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(16.0f));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The text view is not kept in a field, so its text, read once here, cannot be changed
        // afterwards by this class.
        textView.setText(ImmersiveAguaSwitcher.getEpisodeLoadingTips());
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParam.gravity = Gravity.CENTER_HORIZONTAL;
        // The 10dp top margin separates the text from the spinner above it.
        textViewParam.topMargin = ResHelper.dpToPxI(10.0f);
        textView.setLayoutParams(textViewParam);
        this.loadingContainer.addView(textView);
        // The container already carries the layout params set earlier, so adding it without params
        // keeps them. It is added after the background, so it is drawn on top.
        addView(this.loadingContainer);
    }

    /**
     * A null drawable is ignored, so the previous image stays (at first the default loading cover)
     * rather than the view being cleared.
     */
    public void setBackgroundImage(Drawable bgDrawable) {
        if (!AndroidInstantRuntime.support($ipChange, "68934")) {
            ImageView imageView = this.backgroundView;
            if (imageView != null && bgDrawable != null) {
                imageView.setImageDrawable(bgDrawable);
            }
        } else {
            $ipChange.ipc$dispatch("68934", new Object[]{this, bgDrawable});
        }
    }

    /**
     * Translation moves only the drawn position, not the layout, and adds to the 14dp margin
     * shift. For example, length 20 draws the group 20px lower than where it was laid out, and -20
     * draws it 20px higher.
     */
    public void setTipsLayoutOffset(int length) {
        if (!AndroidInstantRuntime.support($ipChange, "68938")) {
            LinearLayout linearLayout = this.loadingContainer;
            if (linearLayout != null) {
                linearLayout.setTranslationY(length);
            }
        } else {
            $ipChange.ipc$dispatch("68938", new Object[]{this, Integer.valueOf(length)});
        }
    }
}
