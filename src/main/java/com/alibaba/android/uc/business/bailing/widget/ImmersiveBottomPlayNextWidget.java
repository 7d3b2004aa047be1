/*
 * Horizontal row with a square play icon followed by a white one-line title that is cut with a
 * trailing ellipsis when too long. The row is made clickable so a click listener set on it handles
 * taps, and setTitle changes the text.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveBottomPlayNextWidget extends LinearLayout {

    private TextView titleView;

    public ImmersiveBottomPlayNextWidget(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        initLayout();
    }

    private void initLayout() {
        // The same dimension is used as the icon's font size and as its width and height, so the
        // glyph fills a square box.
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        IconFontTextView iconFontTextView = new IconFontTextView(getContext());
        iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
        iconFontTextView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        iconFontTextView.setText(ResHelper.getString(R.string.icon_Y_play));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(padding, padding);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(iconFontTextView, iconParams);

        titleView = new TextView(getContext());
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        addView(titleView, titleParams);

        // Making the row clickable lets it consume touch events instead of passing them to views
        // underneath.
        setClickable(true);
    }

    /**
     * titleView is created in initLayout, which the constructor calls, so the null check only
     * matters if that order changes.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
