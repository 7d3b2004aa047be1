/*
 * A red follow button that shows one of two centered overlapping children: a "follow" text while
 * the author is not yet followed, or a followed-status icon once they are. The button starts
 * hidden and becomes visible only through showSubscribeButtonWithOutAnimation, so that call must
 * come before showSubscribeButtonWithAnimation for the switch to be seen. Clicks reach the
 * registered listener only while the text child is visible.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class AddSubscribeButton extends FrameLayout {


    /**
     * Optional callback; when null, clicks on the button do nothing.
     */
    private OnSubscribeClickListener subscribeListener;
    /**
     * 未订阅的提示
     */
    TextView mSubscribeTextView;
    /**
     * 已关注的图标
     */
    private ImageView statusIcon;

    public AddSubscribeButton(@NonNull Context context) {
        super(context);
        initView();
    }

    public AddSubscribeButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public AddSubscribeButton(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Built once in initView and kept in statusIcon; its visibility is what the show methods
     * switch.
     */
    private ImageView createStatusIcon() {
        ImageView statusIcon = new ImageView(getContext());
        statusIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_subscribe_has_subscribed_status));
        return statusIcon;
    }

    /**
     * Text size is read as a dimension in pixels, which is why COMPLEX_UNIT_PX is used rather than
     * sp.
     */
    private TextView createSubscribeTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(
            R.dimen.infoflow_common_dimen_12));
        textView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        textView.setIncludeFontPadding(false);
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        textView.setText(ResHelper.getString(R.string.st_feeds_wemedia_subscribe_btn_follow));
        return textView;
    }

    private void initView() {
        // Hidden until a caller states the follow state through
        // showSubscribeButtonWithOutAnimation.
        setVisibility(GONE);
        setBackground(ResHelper.getDrawable(R.drawable.st_subscribe_red_10_button_bg));
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The text's visibility doubles as the follow state, so once the text is hidden a
                // tap is ignored even with a listener set.
                boolean subScribeType = mSubscribeTextView.getVisibility() == View.VISIBLE;
                if (subScribeType && subscribeListener != null) {
                    subscribeListener.onSubscribeClick();
                }
            }
        });

        mSubscribeTextView = createSubscribeTextView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mSubscribeTextView, layoutParams);

        // Added after the text view, so it is drawn on top when both are visible at once.
        statusIcon = createStatusIcon();
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLayoutParams.gravity = Gravity.CENTER;
        addView(statusIcon, iconLayoutParams);

    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.subscribeListener = listener;
    }
    
    /**
     * Hides the text first and reveals the icon from a delayed runnable, 200 ms later. This does
     * not make the container itself visible.
     */
    public void showSubscribeButtonWithAnimation() {
        ViewUtils.setViewGoneWithAlphaAnimation(mSubscribeTextView);
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
              ViewUtils.setViewVisibleWithScaleAnimation(statusIcon);
            }
        }, 200);
    }

    /**
     * Sets both children explicitly, so any earlier mix of visibilities is overwritten.
     */
    public void showSubscribeButtonWithOutAnimation(boolean hasSubscribed) {
        setVisibility(VISIBLE);
        if (hasSubscribed) {
            mSubscribeTextView.setVisibility(GONE);
            statusIcon.setVisibility(VISIBLE);
            // Alpha is reset to 1 so a view left partly transparent by an earlier alpha change
            // shows fully.
            statusIcon.setAlpha(1f);
        } else {
            mSubscribeTextView.setVisibility(VISIBLE);
            mSubscribeTextView.setAlpha(1f);
            statusIcon.setVisibility(GONE);
        }
    }

    /**
     * Implemented by the owner to start the follow action; it is invoked only from the throttled
     * click handler.
     */
    public interface OnSubscribeClickListener {
        void onSubscribeClick();
    }
}
