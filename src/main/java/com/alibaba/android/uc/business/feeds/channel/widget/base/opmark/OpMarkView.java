/*
 * Shows a small card mark made of an optional square icon and a one-line text on an optional
 * rounded, colored background. The constructor builds both children once, and bind chooses by the
 * mark's type which of them is visible and what margins the text gets. It then picks the
 * background from a hex string, or else from an integer color, or else sets none. Text and
 * background colors are forced opaque. unbind clears the content and background but keeps the
 * current visibility.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base.opmark;

import static com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 卡片角标，如：头条号、自媒体、视频
 * <p>
 * 显示文案+背景色+文字颜色+图标
 * <p>
 */
@SuppressLint({"ViewConstructor", "RtlHardcoded"})
public class OpMarkView extends LinearLayout {

    private ListImageWrapper iconView;
    private TextView textView;
    private IObserver observer;

    public OpMarkView(Context context, IObserver observer) {
        super(context);
        // Must be set before initIconView, which hands the observer to the icon wrapper.
        this.observer = observer;

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        initIconView();
        initTextView();
    }

    /**
     * 展示图标+文案模式
     */
    private void showIconAndText(OpMark bean) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageUrl(bean.getIconUrl());

        textView.setVisibility(VISIBLE);
        textView.setText(bean.getContent());

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // The icon's own right margin already separates icon and text, so the text margins set by
        // text-only mode are cleared here.
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        textView.setLayoutParams(layoutParams);

        // Opaque means a missing color of 0 renders as solid black, 0xFF000000.
        textView.setTextColor(toOpaqueColor(bean.getColor()));
    }

    /**
     * 展示文案模式
     */
    private void showTextOnly(OpMark bean) {
        iconView.setVisibility(GONE);

        textView.setVisibility(VISIBLE);
        textView.setText(bean.getContent());

        textView.setTextColor(toOpaqueColor(bean.getColor()));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Without an icon the text gets equal side margins inside the colored background.
        layoutParams.leftMargin = getDimenInt(R.dimen.infoflow_opmark_text_padding_left_right);
        layoutParams.rightMargin = getDimenInt(R.dimen.infoflow_opmark_text_padding_left_right);
        textView.setLayoutParams(layoutParams);
    }

    /**
     * 展示图标模式，不显示文本
     */
    private void showIconOnly(OpMark bean) {
        textView.setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        textView.setLayoutParams(layoutParams);

        iconView.setVisibility(VISIBLE);
        iconView.setImageUrl(bean.getIconUrl());
        // Icon-only mode drops the padding so the icon fills the label.
        setPadding(0, 0, 0, 0);
    }

    private void initIconView() {
        int iconWidth = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        // Fixed 4 dp gap between icon and text in icon-plus-text mode.
        layoutParams.rightMargin = ResHelper.dpToPxI(4);
        iconView = new ListImageWrapper(getContext(), observer);
        iconView.setImageViewSize(iconWidth, iconWidth);
        addView(iconView, layoutParams);
    }

    private void initTextView() {
        float textViewSize = ResHelper.getDimen(R.dimen.infoflow_acticle_bottom_bar_text_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView = new com.alibaba.android.uc.framework.ui.widget.TextView(getContext());
        textView.setEnableApplicationTypeface(true);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        // Long labels stay on one line and are cut at the end with an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);

        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        if (typeface != null) {
            textView.setTypeface(typeface);
        }

        // The dimension resource is already in pixels, so the size is applied in px units and not
        // scaled again.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewSize);

        addView(textView, layoutParams);
    }

    public void bind(OpMark bean) {
        bind(bean, false);
    }


    public void unbind() {
        iconView.clear();
        textView.setText("");
        setBackground(null);
    }

    public void bind(OpMark bean, boolean firstOfPair) {
        // Type 0 or a null mark hides the whole label and leaves the children and background as
        // they were.
        if (bean == null || bean.getType() == 0) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // Types other than 0 to 3 show the label but keep whichever children and margins the
        // previous bind left.
        if (bean.getType() == 1) {
            showIconAndText(bean);
        } else if (bean.getType() == 2) {
            showTextOnly(bean);
        } else if (bean.getType() == 3) {
            showIconOnly(bean);
        }

        // A hex string takes priority over the integer color; Color.parseColor throws for an
        // unparsable string, which is caught below.
        if (StringUtil.isNotEmpty(bean.getBackgroundColorHex())) {
            try {
                setBackground(DrawableUtils.getCornerDrawable(
                        getDimenInt(R.dimen.infoflow_opmark_corner_size),
                        Color.parseColor(bean.getBackgroundColorHex())));
            } catch (Exception e) {
                //颜色值解析出错，防止crash
                AssertUtil.fail(e);
                setBackground(null);
                // With no background, the first label of a pair drops its text side margins so the
                // text lines up with the label edge.
                if (firstOfPair) {
                    if (textView.getVisibility() == VISIBLE) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                        lp.leftMargin = 0;
                        lp.rightMargin = 0;
                        textView.setLayoutParams(lp);
                    }
                }
            }
        } else if (bean.getBackgroundColor() > 0) {
            setBackground(DrawableUtils.getCornerDrawable(
                    getDimenInt(R.dimen.infoflow_opmark_corner_size),
                    toOpaqueColor(bean.getBackgroundColor())));
        } else {
            setBackground(null);
            if (firstOfPair) {
                if (textView.getVisibility() == VISIBLE) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    textView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * 强行取消透明度
     */
    private int toOpaqueColor(int color) {
        // Shift binds tighter than OR, so the alpha byte is forced to 0xFF; for example 0x3366CC
        // becomes 0xFF3366CC.
        return (color) | 0xFF << 24;
    }

}
