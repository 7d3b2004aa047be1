/*
 * Shows an empty-content placeholder by inflating a layout into itself and then adjusting the icon
 * and text views found in it. The icon is forced to a fixed square size and loaded with a default
 * image. The text gets a system typeface and has its size re-applied after every text change.
 * Small helpers let callers hide or show either part.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 无内容
 */
public class STCommonNoContentView extends LinearLayout {

    private ImageView icon;
    private TextView text;

    public STCommonNoContentView(Context context) {
        this(context, null);
    }

    public STCommonNoContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain to this one, so initViews runs once per instance.
     */
    public STCommonNoContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 重置文字大小
     */
    private void updateTextSize() {
        if (text == null) {
            return;
        }

        // The dimension is read in pixels, so COMPLEX_UNIT_PX avoids scaling it twice.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot set to true, the inflated children are added directly to this layout,
        // so the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.st_feeds_no_content, this, true);
        setGravity(Gravity.CENTER);
        icon = findViewById(R.id.no_content_icon);
        text = findViewById(R.id.no_content_text);
        text.setEnableChangeFontSize(true);

        LayoutParams params = new LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_170),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_170));
        // Replaces the icon's layout params from the inflated layout with a fixed square size.
        icon.setLayoutParams(params);

        text.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        updateTextSize();
        setImageDrawableRes(R.drawable.st_feeds_no_content);
    }

    public void hideIcon() {
        if (icon != null) {
            icon.setVisibility(GONE);
        }
    }

    /**
     * There is no null check here; text is always assigned in initViews.
     */
    public void hideText() {
        text.setVisibility(GONE);
    }

    /**
     * Loads the image through ImageKnifeResLoader, whereas setImageDrawableRes uses ImageUtils;
     * both fill the same icon.
     */
    public void setIconResource(int resId) {
        ImageKnifeResLoader.fillBitmapRes(resId, icon);
    }

    public void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setImageDrawableRes(int resId) {
        ImageUtils.loadLocalImage(icon, resId);
    }

    public void setText(CharSequence charSequence) {
        text.setText(charSequence);
        updateTextSize();
    }

    public void setText(int stringId) {
        text.setText(stringId);
        updateTextSize();
    }

    public void setTextColor(int color) {
        if (text != null) {
            text.setTextColor(color);
        }
    }

    public void showText() {
        text.setVisibility(VISIBLE);
    }
}
