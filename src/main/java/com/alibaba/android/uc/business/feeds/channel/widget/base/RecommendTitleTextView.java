/*
 * Shows an OpMark as an optional icon followed by up to two lines of colored text, with an
 * optional rounded background. bind hides the view for null. When there is both content and an
 * icon URL, Glide loads the icon: on success the icon is put inline as an image span before the
 * text and the separate icon view is hidden; on failure plain colored text is shown. With content
 * only, plain text is shown, and with no content everything is hidden. Padding and background
 * follow the background color, and unbind clears the text and background.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.audio.widget.ImageCenterSpan;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class RecommendTitleTextView extends FrameLayout {
    private ImageView iconView;
    private TextView titleView;

    /**
     * Both children are added at the frame's top-left, so they overlap. The title is added second
     * and draws over the icon. The icon is a square of the 16 dimen, set 2 dimen down.
     */
    private void initViews(Context context) {
        iconView = new ImageView(context);
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        addView(iconView, layoutParams);
        titleView = new TextView(context);
        titleView.setEnableApplicationTypeface(true);
        titleView.setSingleLine(false);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"), Typeface.NORMAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_common_text_size_14));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gold_color));
        titleView.setPadding(0, 0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1));
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(titleView, layoutParams2);
    }

    public RecommendTitleTextView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The latest bound mark. The Glide callbacks read this field, so they use the colors and
     * content of the most recent bind.
     */
    private OpMark opMark;

    public void bind(OpMark opMark) {
        if (opMark == null) {
            setVisibility(View.GONE);
        } else {
            this.opMark = opMark;
            // Cancels any icon request from an earlier bind on this view, so its callbacks cannot
            // overwrite this bind.
            Glide.with(getContext()).clear(iconView);
            setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(opMark.getContent()) && !StringUtil.isEmpty(opMark.getIconUrl())) {
                iconView.setVisibility(View.VISIBLE);
                int iconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
                Glide.with(getContext()).load(opMark.getIconUrl()).override(iconSize, iconSize).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A color of zero or below falls back to white. A positive value such as
                        // 0x00FF6600 is made opaque, giving 0xFFFF6600.
                        if (RecommendTitleTextView.this.opMark.getColor() <= 0) {
                            titleView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                        } else {
                            titleView.setTextColor(makeOpaque(RecommendTitleTextView.this.opMark.getColor()));
                        }
                        titleView.setText(opMark.getContent());
                        titleView.requestLayout();
                        // Returning false leaves error handling to Glide's target, as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        if (resource != null) {
                            // A single space carries the image span, and a second space follows as
                            // a gap before the content.
                            String usedIcon = " ";
                            SpannableString tmp = new SpannableString(usedIcon);
                            // The span measures and draws the icon by these bounds: the drawable's
                            // intrinsic size after the override to iconSize.
                            resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                            tmp.setSpan(new ImageCenterSpan(resource, DynamicDrawableSpan.ALIGN_BASELINE, 0), 0, usedIcon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(tmp);
                            builder.append(" ");
                        }

                        String usedContent = RecommendTitleTextView.this.opMark.getContent();
                        SpannableString tmp2 = new SpannableString(usedContent);
                        tmp2.setSpan(new ForegroundColorSpan(RecommendTitleTextView.this.opMark.getColor() <= 0 ? ResHelper.getColor(R.color.common_default_white_color) : makeOpaque(RecommendTitleTextView.this.opMark.getColor())), 0, usedContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(tmp2);
                        titleView.setText(builder);
                        titleView.requestLayout();
                        // The icon is now drawn inside the text. INVISIBLE keeps the standalone
                        // view's size in layout but stops it showing twice.
                        iconView.setVisibility(View.INVISIBLE);
                        return false;
                    }
                }).into(iconView);
            } else if (!StringUtil.isEmpty(opMark.getContent())) {
                iconView.setVisibility(View.GONE);
                if (this.opMark.getColor() <= 0) {
                    titleView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                } else {
                    titleView.setTextColor(makeOpaque(this.opMark.getColor()));
                }
                titleView.setText(opMark.getContent());
                titleView.requestLayout();
            } else {
                // Nothing to show, so the whole view is gone; the background branch below still
                // runs.
                iconView.setVisibility(GONE);
                titleView.setVisibility(GONE);
                setVisibility(View.GONE);
            }
            // The background uses the same positive-only rule as the text color. It adds 7-dimen
            // horizontal and 1-dimen vertical padding around a rounded opaque fill; otherwise
            // padding and background are cleared.
            if (opMark.getBackgroundColor() > 0) {
                int paddingH = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7);
                int paddingV = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
                setPadding(paddingH, paddingV, paddingH, paddingV);
                Drawable drawable = DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_opmark_corner_size), makeOpaque(opMark.getBackgroundColor()));
                setBackground(drawable);
            } else {
                setPadding(0, 0, 0, 0);
                setBackground(null);
            }
        }
    }

    /**
     * Visibility and the icon view are left as they are; the next bind resets them.
     */
    public void unbind() {
        setBackground(null);
        titleView.setText("");
    }

    private int makeOpaque(int color) {
        // ORs in a full alpha byte, so 0x00336699 becomes 0xFF336699 and any alpha already present
        // is raised to full.
        return 0xFF000000 | color;
    }
}
