/*
 * Builds a small overlay that centres a fixed-size icon and lays a one-line tip along the bottom
 * edge, both created once in the constructor. Callers then swap the icon with updateImage, change
 * the tip with updateText, and read it back with getCurTipText, which reports only what is
 * currently shown. Each method first asks AndroidInstantRuntime whether $ipChange handles its key;
 * if so, the call and its arguments go to ipc$dispatch and the method's own body is skipped.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveDynamicUpdateView extends FrameLayout {
    private static transient IpChange $ipChange;
    private AppCompatImageView speedIcon;
    private TextView tipText;

    public ImmersiveDynamicUpdateView(@NonNull Context context) {
        this(context, null);
    }

    public ImmersiveDynamicUpdateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so both children exist before any update call. The icon is
     * added first and the tip second, and a FrameLayout draws later children on top, so the text
     * overlaps the icon where they meet.
     */
    public ImmersiveDynamicUpdateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "68820")) {
            $ipChange.ipc$dispatch("68820", new Object[]{this});
            return;
        }
        initSpeedIcon();
        initTipText();
    }

    private void initSpeedIcon() {
        if (AndroidInstantRuntime.support($ipChange, "68810")) {
            $ipChange.ipc$dispatch("68810", new Object[]{this});
            return;
        }
        this.speedIcon = new AppCompatImageView(getContext());
        this.speedIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.speedIcon.setImageResource(R.drawable.st_feeds_listen_video_speed);
        ViewUtils.ignoreForceDark(getContext(), this.speedIcon, false);
        // The icon is a fixed square, infoflow_common_dimen_28 on each side.
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28));
        imgParams.gravity = Gravity.CENTER;
        addView(this.speedIcon, imgParams);
    }

    private void initTipText() {
        if (AndroidInstantRuntime.support($ipChange, "68813")) {
            $ipChange.ipc$dispatch("68813", new Object[]{this});
            return;
        }
        this.tipText = new TextView(getContext());
        // The dimension is used as already resolved and is not scaled again.
        this.tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_9));
        this.tipText.setTextColor(ResHelper.getColor(R.color.common_default_white80_color));
        this.tipText.setMaxLines(1);
        this.tipText.setGravity(Gravity.CENTER_VERTICAL);
        this.tipText.setLineSpacing(0.0f, 0.0f);
        this.tipText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The negative bottom margin lets the tip extend one infoflow_common_dimen_1 past the
        // bottom edge of this layout.
        textParams.bottomMargin = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
        // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL (80 | 1), so the tip sits at the
        // bottom, centred horizontally.
        textParams.gravity = 81;
        addView(this.tipText, textParams);
    }

    /**
     * Returns an empty string whenever the tip is missing or not VISIBLE, so it mirrors what the
     * user sees. For example, after updateText("1.5x") it returns "1.5x", and after
     * updateText(null) the tip is GONE, so it returns "".
     */
    public String getCurTipText() {
        if (AndroidInstantRuntime.support($ipChange, "68816")) {
            return (String) $ipChange.ipc$dispatch("68816", new Object[]{this});
        }
        TextView textView = this.tipText;
        return (textView == null || textView.getVisibility() != View.VISIBLE) ? "" : this.tipText.getText().toString();
    }

    /**
     * Replaces only the drawable; the size, scale type and placement set in initSpeedIcon stay.
     * The null check covers calls made before the icon exists.
     */
    public void updateImage(@DrawableRes int resId) {
        if (!AndroidInstantRuntime.support($ipChange, "68822")) {
            AppCompatImageView appCompatImageView = this.speedIcon;
            if (appCompatImageView != null) {
                appCompatImageView.setImageResource(resId);
            }
        } else {
            $ipChange.ipc$dispatch("68822", new Object[]{this, Integer.valueOf(resId)});
        }
    }

    public void updateText(String text) {
        if (!AndroidInstantRuntime.support($ipChange, "68825")) {
            TextView textView = this.tipText;
            if (textView != null) {
                textView.setText(text);
                // Null or empty text makes the tip GONE so it takes no space. Any other text
                // makes it VISIBLE.
                if (TextUtils.isEmpty(text)) {
                    this.tipText.setVisibility(View.GONE);
                } else {
                    this.tipText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            $ipChange.ipc$dispatch("68825", new Object[]{this, text});
        }
    }
}
