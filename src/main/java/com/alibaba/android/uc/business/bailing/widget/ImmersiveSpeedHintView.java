/*
 * Hint view inflated from a layout with an animation, a container and a text that starts as a
 * string resource formatted with the long-press play rate from PlayRateAguaConfig. Showing the
 * view starts the animation and any other visibility stops it. setAnimationEnable records a flag
 * and shows or removes the animation view; updateSpeedHintLayout then pads the container from that
 * flag, so it should run after the flag changes. Background and text setters are routed to the
 * inner container and text view and are ignored until inflation has filled those fields.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveSpeedHintView extends FrameLayout {
    private static transient IpChange $ipChange;
    private TextView textView;
    private LinearLayout container;
    /**
     * Shown or removed by setAnimationEnable; started and stopped by setVisibility.
     */
    private SpeedLottieView lottieView;
    /**
     * Starts false; the animation view keeps its inflated visibility until setAnimationEnable is
     * called.
     */
    private boolean animationEnabled = false;

    public ImmersiveSpeedHintView(@NonNull Context context) {
        this(context, null);
    }

    public ImmersiveSpeedHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveSpeedHintView(@NonNull Context context,
                                  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    private void inflateViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71410")) {
            change.ipc$dispatch("71410", new Object[]{this});
            return;
        }
        // Attaches the inflated children directly to this frame.
        LayoutInflater.from(getContext()).inflate(R.layout.immersive_speed_hint_view, this);
        lottieView = findViewById(R.id.speed_hint_lottie);
        container = findViewById(R.id.speed_hint_view);
        textView = findViewById(R.id.tv_speed_hint);
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Replaced whenever setText is called.
        textView.setText(
                ResHelper.getString(
                        R.string.st_immersive_speed_hint,
                        PlayRateAguaConfig.getInstance().getLongPressPlayRate()));
    }

    public boolean isEnableAnimation() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71415")) {
            return (Boolean) change.ipc$dispatch("71415", new Object[]{this});
        }
        return animationEnabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71419")) {
            change.ipc$dispatch("71419", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
    }

    public void setAnimationEnable(boolean enable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71421")) {
            change.ipc$dispatch("71421", new Object[]{this, enable});
            return;
        }
        // Before inflation the call is dropped and the flag stays unchanged.
        if (lottieView == null) {
            return;
        }
        this.animationEnabled = enable;
        // GONE also frees the animation's space, which is why padding is recomputed in
        // updateSpeedHintLayout.
        lottieView.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void setBackground(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71425")) {
            change.ipc$dispatch("71425", new Object[]{this, background});
            return;
        }
        // The background goes to the inner container rather than this frame; calls before
        // inflation are ignored.
        if (container == null) {
            return;
        }
        container.setBackground(background);
    }

    public void setText(String text) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71427")) {
            change.ipc$dispatch("71427", new Object[]{this, text});
            return;
        }
        if (textView == null) {
            return;
        }
        textView.setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71428")) {
            change.ipc$dispatch("71428", new Object[]{this, visibility});
            return;
        }
        super.setVisibility(visibility);
        if (lottieView == null) {
            return;
        }
        // VISIBLE starts loading the animation; INVISIBLE and GONE stop it.
        if (visibility == VISIBLE) {
            lottieView.startLoading();
        } else {
            lottieView.stopAnimation();
        }
    }

    public void updateSpeedHintLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71431")) {
            change.ipc$dispatch("71431", new Object[]{this});
            return;
        }
        if (container != null) {
            // With the flag set, horizontal padding is 0; otherwise dimen_16 on the left and
            // dimen_10 on the right. Vertical padding is always reset to 0.
            container.setPadding(
                    animationEnabled ? 0 : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), 0,
                    animationEnabled ? 0 : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), 0);
        }
    }
}
