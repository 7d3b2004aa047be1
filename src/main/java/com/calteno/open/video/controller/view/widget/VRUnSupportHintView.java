/*
 * A full black overlay shown when VR playback is unsupported, with a centered white tip text from
 * the VR config and a back button in the top-left corner. Each constructor ends in initView, which
 * builds both children in code and starts the back button hidden. setBackBtnVisibility shows or
 * hides the button. A tap on the button forwards an event to the observer set through setObserver,
 * and does nothing when none has been set.
 */
package com.calteno.open.video.controller.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.util.VRAguaConfigHelper;
import com.calteno.open.video.widget.TextView;

/**
 *VR不支持提示view。
 */
public class VRUnSupportHintView extends FrameLayout {
    private TextView tipsText;
    private ImageView backButton;
    /**
     * Read at click time, so it may be assigned or replaced at any point after the view is built.
     */
    private IObserver observer;

    public VRUnSupportHintView(@NonNull Context context) {
        this(context, null);
    }

    public VRUnSupportHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRUnSupportHintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(Color.BLACK);
        // Uses the TextView from the project's widget package. The 14dp size is converted to
        // pixels and passed in px units.
        tipsText = new TextView(getContext());
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.dpToPxI(14));
        tipsText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        tipsText.setTypeface(TypeFaceUtil.getDefaultTypeface());
        tipsText.setText(VRAguaConfigHelper.getUnSupportTipsAgua());
        FrameLayout.LayoutParams tipsLayoutParams =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Equal left and right margins keep the centered text away from the edges when it grows
        // wide or wraps.
        tipsLayoutParams.setMargins(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), 0,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), 0);
        tipsLayoutParams.gravity = Gravity.CENTER;
        addView(tipsText, tipsLayoutParams);

        // init video back button
        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backButton.setId(PlayerViewId.VIDEO_TOP_BAR_BACK_BTN);
        backButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (observer != null) {
                    // Event 10115 is sent with both extra arguments null.
                    observer.handleEvent(10115, null, null);
                }
            }
        });
        // The sizes are read as floats and truncated to whole pixels.
        int backButtonSize = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_top_bar_back_img_size);
        int backButtonMarginLeft = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_top_bar_back_img_left_margin);
        int backButtonMarginTop = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_top_bar_back_img_left_margin);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(backButtonSize, backButtonSize);
        layoutParams.setMargins(backButtonMarginLeft, backButtonMarginTop, 0, 0);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        addView(backButton, layoutParams);
        // The back icon is tinted white so it stands out on the black background.
        Drawable drawable = DrawableUtils.getDyeMutableDrawable(
                R.drawable.st_video_player_back, ResHelper.getColor(R.color.common_default_white_color));
        backButton.setImageDrawable(drawable);
        backButton.setVisibility(GONE);

    }

    public void setBackBtnVisibility(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }
}
