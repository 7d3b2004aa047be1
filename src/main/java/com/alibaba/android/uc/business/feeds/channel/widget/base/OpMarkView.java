/*
 * Shows a small horizontal label made of an icon, a text, or both, filled from an OpMark. The
 * constructor builds the icon and text children once, and bind only switches their visibility,
 * margins, content and colours according to the mark's type, plus an optional rounded background.
 * Type 1 shows icon and text, 2 text only, 3 icon only, and null or type 0 hides the whole view.
 * Because one instance is rebound to different marks, each bind path resets the margins it depends
 * on, and unbind clears the loaded image and text.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint({"ViewConstructor", "RtlHardcoded"})
public class OpMarkView extends LinearLayout {
    // Read at the start of every method: when AndroidInstantRuntime.support accepts the method's
    // id string, the call is handed to ipc$dispatch and the body below is skipped.
    private static transient /* synthetic */ IpChange $ipChange;

    private ListImageWrapper iconImage;
    // Passed on to the icon's ListImageWrapper; this class does not call it itself.
    private IObserver observer;
    private TextView contentText;

    public OpMarkView(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The icon is added before the text, so in this horizontal layout it always sits to the
        // left of the text.
        setupIcon();
        setupText();
    }

    private void setupIcon() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69297")) {
            change.ipc$dispatch("69297", new Object[]{this});
            return;
        }
        int imageSize = ResHelper.getDimenInt(R.dimen.infoflow_item_label_icon_size);
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(imageSize, imageSize);
        // Leaves a 2dp gap between the icon and the text when both are shown.
        iconLP.rightMargin = ResHelper.dpToPxI(2.0F);
        iconImage = new ListImageWrapper(this.getContext(), observer);
        iconImage.setImageViewSize(imageSize, imageSize);
        addView(iconImage, iconLP);
    }

    private void setupText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69299")) {
            change.ipc$dispatch("69299", new Object[]{this});
            return;
        }
        // This value is used as a pixel size below, so it is applied without any further scaling.
        float bottomTextSize = ResHelper.getDimen(R.dimen.infoflow_acticle_bottom_bar_text_size);
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLP.gravity = Gravity.CENTER;

        contentText = new TextView(getContext());
        contentText.setEnableApplicationTypeface(true);
        contentText.setGravity(Gravity.CENTER);
        // The typeface is only replaced when the "DEFAULT" lookup returns one; otherwise the
        // TextView keeps its own.
        Typeface tf = TypeFaceUtil.getSysTypeface("DEFAULT");
        if (tf != null) {
            contentText.setTypeface(tf);
        }
        // COMPLEX_UNIT_PX takes the value as it is, without converting it by screen density or
        // font scale.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);
        addView(contentText, textLP);
    }

    private void bindIconOnly(OpMark opMark) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69287")) {
            change.ipc$dispatch("69287", new Object[]{this, opMark});
            return;
        }
        // Side margins are set back to 0 because a text-only bind on this reused view may have
        // left padding margins on the text.
        contentText.setVisibility(View.GONE);
        LayoutParams layoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        contentText.setLayoutParams(layoutParams);

        iconImage.setVisibility(VISIBLE);
        iconImage.setImageUrl(opMark.getIconUrl());
        // Clears any padding on the label itself so only the icon's size is left.
        setPadding(0, 0, 0, 0);
    }

    public void bind(OpMark opMark) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69272")) {
            change.ipc$dispatch("69272", new Object[]{this, opMark});
            return;
        }
        // Returns before the background step, so a hidden label keeps whatever background it had
        // before.
        if (opMark == null || opMark.getType() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(VISIBLE);
        // A type other than 0 to 3 only makes the view visible and updates the background; the
        // children keep the state from the last bind.
        if (opMark.getType() == 1) {
            bindIconAndText(opMark);
        } else if (opMark.getType() == 2) {
            bindTextOnly(opMark);
        } else if (opMark.getType() == 3) {
            bindIconOnly(opMark);
        }
        // Only positive colour values set a background, and zero or negative values remove it. For
        // example 0x00FF6600 is above 0 and becomes a rounded 0xFFFF6600 background.
        if (opMark.getBackgroundColor() > 0) {
            setBackgroundDrawable(DrawableUtils.getCornerDrawable(
                    ResHelper.getDimenInt(R.dimen.infoflow_opmark_corner_size),
                    toOpaqueColor(opMark.getBackgroundColor())));
        } else {
            setBackgroundDrawable(null);
        }
    }

    public void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69301")) {
            change.ipc$dispatch("69301", new Object[]{this});
            return;
        }
        // Clears the icon image and the text but leaves visibility, margins and background as they
        // are until the next bind.
        iconImage.clear();
        contentText.setText("");
    }

    private void bindIconAndText(OpMark opMark) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69277")) {
            change.ipc$dispatch("69277", new Object[]{this, opMark});
            return;
        }
        iconImage.setVisibility(VISIBLE);
        iconImage.setImageUrl(opMark.getIconUrl());
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(opMark.getContent());
        LayoutParams layoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        // Margins are reset to 0 here for the same reason as in bindIconOnly: a text-only bind may
        // have set them on this view.
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        contentText.setLayoutParams(layoutParams);
        contentText.setTextColor(toOpaqueColor(opMark.getColor()));
    }

    private void bindTextOnly(OpMark opMark) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69283")) {
            change.ipc$dispatch("69283", new Object[]{this, opMark});
            return;
        }
        iconImage.setVisibility(View.GONE);
        contentText.setVisibility(VISIBLE);
        contentText.setText(opMark.getContent());
        contentText.setTextColor(toOpaqueColor(opMark.getColor()));
        LayoutParams layoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        // In text-only mode the side margins take the place of the icon's spacing, so the text
        // does not touch the background's rounded edges.
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_opmark_text_padding_left_right);
        layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_opmark_text_padding_left_right);
        contentText.setLayoutParams(layoutParams);
    }

    private int toOpaqueColor(int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69291")) {
            return (Integer) change.ipc$dispatch("69291", new Object[]{this, color});
        }
        // OR-ing with 0xFF000000 sets the alpha byte to 255 and keeps the RGB, so 0x00336699
        // becomes 0xFF336699 and an already opaque colour stays the same.
        return color | 0xFF000000;
    }
}
