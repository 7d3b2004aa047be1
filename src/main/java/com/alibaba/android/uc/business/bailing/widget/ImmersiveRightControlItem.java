/*
 * Lays out a vertical action button for an overlay: an icon-font glyph on top and a one-line label
 * below, both shadowed and centred. Callers set the glyph, label and glyph colour through the
 * setters. The liked flag is stored alongside but does not drive any visual change here.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveRightControlItem extends LinearLayout {
    /**
     * The flag is only written by setIsLike and read by isLiked; changing it does not alter the
     * icon or its colour.
     */
    private boolean liked                = false;

    private IconFontTextView iconView;
    private TextView textView;

    public ImmersiveRightControlItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initViews();
    }

    private void initViews() {

        iconView = new IconFontTextView(getContext());
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32));
        iconView.setMaxLines(1);
        iconView.setTextColor(ResHelper.getColor(R.color.common_default_white95_color));
        iconView.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewUtils.addTextViewShadow(iconView);
        // The icon slot has a fixed width of dimen_64 and a height that wraps the glyph, so
        // different glyphs keep the column width steady.
        LayoutParams iconLP = new LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_64), LayoutParams.WRAP_CONTENT);
        iconLP.gravity = Gravity.CENTER;
        addView(iconView, iconLP);

        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        textView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setMaxLines(1);
        // The label shows "0" until a caller passes a count through setText.
        textView.setText("0");
        ViewUtils.addTextViewShadow(textView);
        LayoutParams textLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLP.gravity = Gravity.CENTER;
        textLP.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        addView(textView, textLP);
    }

    public CharSequence getText() {
        return textView != null ? textView.getText() : "";
    }

    public boolean isLiked() {
        return liked;
    }

    public void setIcon(String icon) {
        if (iconView != null) {
            iconView.setText(icon);
        }
    }

    public void setIsLike(boolean like) {
        this.liked = like;
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Only the icon glyph is recoloured; the label keeps the white colour set in initViews.
     */
    public void setTextColor(int color) {
        if (iconView != null) {
            iconView.setTextColor(color);
        }
    }

    public void showIcon(boolean show) {
        // GONE drops the icon from layout, so the label moves up to the top of the column.
        iconView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
