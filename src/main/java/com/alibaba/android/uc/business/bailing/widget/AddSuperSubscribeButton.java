/*
 * A FrameLayout that stays hidden until told the subscription state, then builds a centered row of
 * a white icon and a bold white label, shows itself, and reports clicks only while not subscribed.
 * notifySuperSubscribeButton rebuilds the row either at once or, for an animated subscribe, by
 * fading out, waiting 350 ms, rebuilding and fading back in. A counter shared between calls lets
 * only the latest delayed rebuild run. A text size set through setSubscribeTextSize applies to the
 * current label and to every later rebuild.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class AddSuperSubscribeButton extends FrameLayout {
    /**
     * Zero means no size was set, and addIconAndText then falls back to the common_dimen_10
     * dimension.
     */
    private int subscribeTextSize;

    /**
     * Each notify call increments this. A delayed rebuild compares its captured value with it:
     * call A takes 1, call B within 350 ms takes 2, so A's runnable sees 1 != 2 and returns.
     */
    private int refreshToken;

    /**
     * for java new
     */
    public AddSuperSubscribeButton(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * for xml layout
     */
    public AddSuperSubscribeButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Null until the first row is built; each rebuild replaces it with a new TextView.
     */
    private TextView subscribeText;

    private OnSuperSubscribeClickListener superSubscribeClickListener;

    private void initView() {
        setBackground(ResHelper.getDrawable(R.drawable.st_subscribe_button_bg));
        // The button shows no content until a notify call builds the row, so it starts hidden.
        setVisibility(GONE);
    }

    /**
     * This only appends; callers clear existing children first, or rows would stack inside the
     * frame.
     */
    private void addIconAndText(@DrawableRes int iconRes, final boolean isSubscribed) {
        LinearLayout superLL = new LinearLayout(getContext());
        superLL.setOrientation(LinearLayout.HORIZONTAL);
        superLL.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResHelper.getDyeDrawable(iconRes, R.color.constant_white));
        imageView.setLayoutParams(new LayoutParams(ResHelper.getDimenInt(R.dimen.dp12), ResHelper.getDimenInt(R.dimen.dp12)));
        superLL.addView(imageView);
        subscribeText = new TextView(getContext());
        subscribeText.setText(ResHelper.getString(R.string.st_feeds_star));
        subscribeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subscribeTextSize == 0 ? ResHelper.getDimenInt(R.dimen.common_dimen_10) : subscribeTextSize);
        subscribeText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        subscribeText.setTextColor(ResHelper.getColor(R.color.constant_white));
        subscribeText.setIncludeFontPadding(false);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        superLL.addView(subscribeText, params);
        LayoutParams parentParams = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_38),
                ViewGroup.LayoutParams.MATCH_PARENT);
        parentParams.gravity = Gravity.CENTER;
        addView(superLL, parentParams);
        setVisibility(VISIBLE);
        // The listener is replaced on every rebuild, so the captured isSubscribed always matches
        // the row currently shown; while subscribed, clicks do nothing.
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!isSubscribed && superSubscribeClickListener != null) {
                    superSubscribeClickListener.onSuperSubscribeClick();
                }
            }
        });
    }

    private void refreshButton(boolean isSubscribed) {
        // Also clears a row left by an earlier call, so the rebuild starts from an empty frame.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        addIconAndText(isSubscribed ? R.drawable.st_super_subscribe_white_icon : R.drawable.st_add_star_white_icon, isSubscribed);
    }

    public void notifySuperSubscribeButton(boolean isSubscribe, boolean isNeedAnimation) {
        // The increment happens on both branches, so an immediate rebuild also cancels any delayed
        // rebuild still pending.
        final int token = ++refreshToken;
        // Only an animated subscribe is delayed; unsubscribing, or any call without animation,
        // rebuilds synchronously.
        if (isSubscribe && isNeedAnimation) {
            ViewUtils.setViewInvisibleWithAlphaAnimation(this);
            // thread type 2 of ThreadManager
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    if (token != refreshToken) {
                        return;
                    }
                    removeAllViews();
                    addIconAndText(R.drawable.st_super_subscribe_white_icon, true);
                    ViewUtils.setViewVisibleWithAlphaAnimation(AddSuperSubscribeButton.this);
                }
            }, 350);
        } else {
            // A fade from an earlier animated call is stopped, so the rebuilt row is shown.
            animate().cancel();
            // Restores full opacity in case an earlier fade-out left the view transparent.
            setAlpha(1f);
            refreshButton(isSubscribe);
        }
    }

    /**
     * A null listener is accepted; clicks are then ignored.
     */
    public void setOnSuperSubscribeClickListener(OnSuperSubscribeClickListener superSubscribeClickListener) {
        this.superSubscribeClickListener = superSubscribeClickListener;
    }

    /**
     * set textSize in px
     */
    public void setSubscribeTextSize(int sizePx) {
        // Before the first rebuild there is no label, so the size is only stored and applied when
        // the row is built.
        if (subscribeText != null) {
            subscribeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
        subscribeTextSize = sizePx;
    }

    public interface OnSuperSubscribeClickListener {
        void onSuperSubscribeClick();
    }
}
