/*
 * Bottom tip strip for the gesture speed-up. It inflates a layout holding a text, a looping lock
 * animation (hidden at first) and a container whose background color marks the state.
 * showLockFlagImage and showUnlockFlagImage switch between two states, keyed on whether the
 * animation is visible. The lock state shows the animation on a black background with no icon
 * beside the text. The unlock state hides the animation, turns the background gray and puts a
 * static flag drawable left of the text. Each switch returns early when the view is already in its
 * target state, and detaching cancels the animation.
 */
package com.alibaba.android.uc.business.bailing.widget.speed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveSpeedBottomTipView extends LinearLayout {
    private TextView tipText;
    private STLottieAnimationView lockLottieView;
    private LinearLayout speedHintView;

    public ImmersiveSpeedBottomTipView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ImmersiveSpeedBottomTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Called from both constructors; views are looked up only after the layout is inflated into
     * this container.
     */
    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.immersive_speed_bottom_tip_view, this);

        tipText = (TextView) findViewById(R.id.immersive_speed_bottom_tip);
        tipText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        lockLottieView = (STLottieAnimationView) findViewById(R.id.lock_speed_hint_lottie);
        // The looping animation is configured once here but stays hidden until showLockFlagImage
        // makes it visible.
        lockLottieView.setLottieAnimation("speed_lock_tip.json", true);
        lockLottieView.setAutoPlay(true);
        lockLottieView.setRepeatCount(LottieDrawable.INFINITE);
        lockLottieView.setVisibility(GONE);
        speedHintView = (LinearLayout) findViewById(R.id.speed_hint_view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lockLottieView != null) {
            lockLottieView.cancelAnimation();
            lockLottieView.clearAnimation();
        }
    }

    public void setText(String text) {
        // A null or empty text is ignored, so the previous tip stays on screen.
        if (tipText != null && !TextUtils.isEmpty(text)) {
            tipText.setText(text);
        }
    }

    public void showLockFlagImage() {
        if (tipText == null || lockLottieView == null || speedHintView == null) {
            return;
        }
        // Already in lock state; returning here keeps the animation from restarting on every move
        // event.
        if (lockLottieView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Removes any flag drawable left over from the unlock state.
        tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        speedHintView.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        lockLottieView.setVisibility(VISIBLE);
        lockLottieView.startAnimation();
    }

    public void showUnlockFlagImage(boolean locked) {
        if (tipText == null || lockLottieView == null || speedHintView == null) {
            return;
        }
        // Only leaves the lock state. A second call while already unlocked returns here, so a
        // different flag value does not replace the drawable.
        if (lockLottieView.getVisibility() != View.VISIBLE) {
            return;
        }
        lockLottieView.setVisibility(GONE);
        lockLottieView.stopAnimation();
        speedHintView.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray_color));
        tipText.setCompoundDrawablePadding(ResHelper.getDimenInt(R.dimen.dp4));
        // locked=true selects st_speed_unlock_flag and false selects st_speed_lock_flag;
        // TouchSpeedUpLayer passes true when its touch speed equals the long-press rate.
        int drawableRes = locked ? R.drawable.st_speed_unlock_flag : R.drawable.st_speed_lock_flag;
        tipText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }
}
