/*
 * Builds a horizontal strip for the bottom of the photo browser, with indicator text on the left
 * and a save icon on the right. The text takes all the spare width. Clicking the icon sends event
 * 1024 to the observer, but only while the strip is fully opaque. The icon starts hidden, so
 * callers use the getters to set the indicator text and to show the icon.
 */
package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class PhotoBrowserBottomView extends LinearLayout {
    private TextView indicatorText;
    private ImageView savePhoto;
    private Context context;
    private IObserver observer;

    public PhotoBrowserBottomView(Context context, IObserver observer) {
        super(context);
        this.context = context;
        this.observer = observer;
        // Draws a top-to-bottom gradient between two alpha variants of the default gray, one named
        // alpha_0 and the other alpha_25.
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ResHelper.getColor(R.integer.alpha_0, R.color
                .common_default_gray_color), ResHelper.getColor(R.integer.alpha_25, R.color.common_default_gray_color)}));
        setOrientation(HORIZONTAL);
        indicatorText = new TextView(this.context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        // A weight of 1 lets the text take whatever width the fixed 24-dimen save icon leaves.
        textParams.weight = 1.0f;
        textParams.gravity = Gravity.BOTTOM;
        textParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        textParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        indicatorText.setLayoutParams(textParams);
        indicatorText.setGravity(Gravity.BOTTOM);
        indicatorText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        indicatorText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        savePhoto = new ImageView(this.context);
        LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24), ResHelper
                .getDimenInt(R.dimen.infoflow_common_dimen_24));
        saveParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        saveParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        saveParams.gravity = Gravity.BOTTOM;
        savePhoto.setLayoutParams(saveParams);
        savePhoto.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Clicks are ignored unless the strip's alpha is exactly 1. This stops a faded or
                // half-faded strip from starting a save, and the click throttling sits on top of
                // this check.
                if (getAlpha() != 1.0) {
                    return;
                }
                // ask the observer to save the current photo
                EventParams.obtain().send(1024, observer).recycle();
            }
        });
        savePhoto.setImageResource(R.drawable.st_photo_browser_download_photo);
        // SRC_IN keeps the icon's shape but replaces its colour with gray03.
        savePhoto.getDrawable().setColorFilter(ResHelper.getColor(R.color.common_default_gray03_color), PorterDuff.Mode.SRC_IN);
        // The icon starts hidden and takes up no space, so the save action can only be reached
        // after a caller makes it visible through getSavePhoto.
        savePhoto.setVisibility(View.GONE);
        addView(indicatorText);
        addView(savePhoto);
    }

    public TextView getIndicatorText() {
        return indicatorText;
    }

    public ImageView getSavePhoto() {
        return savePhoto;
    }

}
