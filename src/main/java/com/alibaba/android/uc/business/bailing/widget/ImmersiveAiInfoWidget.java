/*
 * Shows an OpMark as a single-line pill. bind passes the mark to OpMarkDescView, then sets
 * padding, text layout params and a rounded-rectangle background whose fill and stroke colors come
 * from the mark. The last bound mark is kept so that updateViewVisibility can refuse to show the
 * widget while no mark is set.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveAiInfoWidget extends OpMarkDescView {

    /**
     * Kept even when null, because updateViewVisibility reads it to block VISIBLE.
     */
    private OpMark opMark;

    public ImmersiveAiInfoWidget(@NonNull Context context) {
        super(context);
        initLayout();
    }

    /**
     * Height is fixed from a dimension resource while width wraps the content, and the text stays
     * on one line.
     */
    private void initLayout() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36));
        setLayoutParams(layoutParams);
        setDescTextSize(ResHelper.getDimenInt(R.dimen.common_dimen_14));
        setSingleLine(true);
        updateLeftIconSize(48, 20);
    }

    @Override
    public void bind(OpMark opMark) {
        this.opMark = opMark;
        // A null mark hides the widget and skips all styling below.
        if (opMark == null) {
            setVisibility(GONE);
            return;
        }
        bind(opMark, ResHelper.getDimenInt(R.dimen.dp3));

        int hPadding = ResHelper.getDimenInt(R.dimen.common_dimen_8);
        int vPadding = ResHelper.getDimenInt(R.dimen.common_dimen_6);
        setPadding(hPadding, vPadding, hPadding, vPadding);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        layoutParams.gravity = Gravity.CENTER;
        // The description text gets a left margin and is centered within its slot.
        setDescTextLayoutParams(layoutParams);

        int backgroundColor = ResHelper.getColor(R.color.common_default_translate);
        String backgroundColorHex = opMark.getBackgroundColorHex();
        // Fill color order: a non-empty hex string wins, and if it cannot be parsed the default
        // color resource is used instead. Otherwise the int color is used only if it is above
        // zero, so zero or a negative int keeps the default.
        if (!TextUtils.isEmpty(backgroundColorHex)) {
            try {
                backgroundColor = Color.parseColor(backgroundColorHex);
            } catch (IllegalArgumentException e) {
                backgroundColor = ResHelper.getColor(R.color.common_default_translate);
            }
        } else if(opMark.getBackgroundColor() > 0){
            backgroundColor = opMark.getBackgroundColor();
        }

        int defaultBorderColor = ResHelper.getColor(R.color.common_default_white10_color);
        int borderColor;
        String borderColorHex = opMark.getBorderColorHex();
        // The border has no int fallback, so a missing or unparsable hex string gives the default
        // border color.
        if(!TextUtils.isEmpty(borderColorHex)){
            try {
                borderColor = Color.parseColor(borderColorHex);
            } catch (IllegalArgumentException e) {
                borderColor = defaultBorderColor;
            }
        }else {
            borderColor = defaultBorderColor;
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(backgroundColor);
        // Stroke width and corner radius come from dimension resources, so the pill scales with
        // screen density.
        gradientDrawable.setStroke(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05), borderColor);
        gradientDrawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.dp6));

        setBackground(gradientDrawable);
    }

    public void updateViewVisibility(int visibility) {
        // An unchanged visibility returns early without touching the view.
        if (visibility == getVisibility())
            return;

        // A VISIBLE request still yields GONE while no mark is bound; other values pass straight
        // through.
        if (visibility == VISIBLE) {
            setVisibility(opMark == null ? GONE : VISIBLE);
        } else {
            setVisibility(visibility);
        }
    }
}
