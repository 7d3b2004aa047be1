/*
 * Builds an error placeholder in code. It is a vertical, horizontally centred layout with a square
 * image on top and one line of tip text below. Both views are created in init and kept in two
 * fields that every setter writes to. Each constructor calls init once, so the setters rely on
 * init having run. Callers can later swap the image, the text, its colour or a leading compound
 * drawable.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STCommonNetErrorView extends LinearLayout {

    public STCommonNetErrorView(Context context) {
        super(context);
        init(context);
    }

    public STCommonNetErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public STCommonNetErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * icon and tipText are assigned only in init. clearTextCompoundDrawables, setText and the
     * colour setters use them without a null check; setVisibleErrorImage checks icon first.
     */
    private ImageView icon;
    private TextView tipText;

    public void clearTextCompoundDrawables() {
        // Removes every drawable around the tip text, undoing setTextCompoundDrawables. The
        // compound padding set there is left as it is.
        tipText.setCompoundDrawables(null, null, null, null);
    }

    public void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        icon = new ImageView(context);
        icon.setClickable(false);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_170),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_170)
        );
        icon.setLayoutParams(iconParams);
        ImageUtils.loadLocalImage(icon, R.drawable.st_net_error_bg);
        // Gravity is set on the same params object that was already attached, and that object is
        // passed to addView below, so the gravity still takes effect.
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(icon, iconParams);

        tipText = new com.alibaba.android.uc.framework.ui.widget.TextView(context);
        // The dimension is read in pixels, so COMPLEX_UNIT_PX applies it as-is without scaling it
        // a second time.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.dp14));
        tipText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        tipText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tipText.setText(ResHelper.getString(R.string.st_feeds_wemedia_loading_error_tips_retry));
        tipText.setGravity(Gravity.CENTER);
        // The width wraps the text while the height is a fixed dimension; Gravity.CENTER above
        // centres the line within that height.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.st_no_net_text_height));
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(tipText, textParams);
    }

    public void setErrorImage(@DrawableRes int id) {
        ImageUtils.loadLocalImage(icon, id);
    }

    /**
     * Takes an already resolved colour value, while setTipTextColor takes a colour resource id.
     */
    public void setErrorTipTextColor(@ColorInt int color) {
        tipText.setTextColor(color);
    }
    
    public void setText(@StringRes int textStringId) {
        tipText.setText(textStringId);
    }

    public void setTextCompoundDrawables(@DrawableRes int left) {
        // The gap between drawable and text is set before the drawable is attached. Intrinsic
        // bounds let the drawable keep its own size.
        tipText.setCompoundDrawablePadding(ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.common_dimen_4));
        tipText.setCompoundDrawablesWithIntrinsicBounds(ResHelper.getDrawable(left), null, null, null);
    }

    public void setTipTextColor(@ColorRes int color) {
        tipText.setTextColor(ResHelper.getColor(color));
    }

    /**
     * GONE removes the image from layout, so the tip text moves up to take its place.
     */
    public void setVisibleErrorImage(boolean isVisible) {
        if (icon != null) {
            icon.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }
}
