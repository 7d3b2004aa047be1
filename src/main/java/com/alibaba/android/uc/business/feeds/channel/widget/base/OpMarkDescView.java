/*
 * Shows an operation mark as a horizontal row with a square icon slot on the left and a
 * single-line text on the right, both white by default. bind reads the mark's type to choose which
 * parts to fill and hides the whole view when none of them can be shown. Otherwise it gives the
 * view a rounded background when a positive colour is set. The icon slot stacks an ImageView and
 * an IconFontTextView: a URL is loaded into the image, and failing that an icon font name is
 * resolved to a string resource for the text view. unbind clears content without changing
 * visibility, so bind must run again before reuse.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class OpMarkDescView extends LinearLayout {
    private static transient /* synthetic */ IpChange $ipChange = null;
    /**
     * Value of the mark type that shows both icon and text; bind's switch compares against the
     * literal 1.
     */
    public static final int MARK_TYPE_1 = 1;
    private TextView contentText;
    /**
     * Square slot with iconImage and iconFontText stacked; bindIcon shows one of them and leaves
     * the other INVISIBLE.
     */
    private FrameLayout iconContainer;
    private ImageView iconImage;
    private IconFontTextView iconFontText;

    public OpMarkDescView(Context context) {
        super(context);
        // 0 is HORIZONTAL.
        setOrientation(0);
        setGravity(Gravity.CENTER_VERTICAL);
        // The icon slot is added before the text, so it sits on the left.
        initIconViews(context);
        initContentText(context);
    }

    private void initContentText(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69151")) {
            ipChange.ipc$dispatch("69151", new Object[]{this, context});
        } else {
            this.contentText = new TextView(context);
            this.contentText.setGravity(Gravity.CENTER);
            this.contentText.setIncludeFontPadding(false);
            this.contentText.setEnableApplicationTypeface(true);
            // A single line with an end ellipsis keeps long content from wrapping the row.
            this.contentText.setSingleLine();
            this.contentText.setMaxLines(1);
            this.contentText.setEllipsize(TextUtils.TruncateAt.END);
            this.contentText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            // The dimension value is used as is.
            this.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.infoflow_acticle_bottom_bar_text_size));
            this.contentText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int dimen = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
            // The left margin separates the text from the icon slot.
            int leftMargin = dimen;
            lp.leftMargin = leftMargin;
            addView(this.contentText, lp);
        }
    }

    private void initIconViews(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69158")) {
            ipChange.ipc$dispatch("69158", new Object[]{this, context});
        } else {
            this.iconContainer = new FrameLayout(context);
            this.iconImage = new ImageView(context);
            // Both children fill the container, so whichever one is visible occupies the same
            // square.
            this.iconContainer.addView(this.iconImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.iconFontText = new IconFontTextView(context);
            this.iconFontText.setGravity(Gravity.CENTER);
            // The dimension value is used as is.
            this.iconFontText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_15));
            this.iconFontText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            this.iconContainer.addView(this.iconFontText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Width and height both equal this dimension; bindIcon reads the width back from these
            // layout params as the image load size.
            int dimen = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            int i = dimen;
            addView(this.iconContainer, new LinearLayout.LayoutParams(dimen, i));
        }
    }

    public void bind(OpMark mark) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69122")) {
            ipChange.ipc$dispatch("69122", new Object[]{this, mark});
        } else if (mark == null) {
            // A null mark hides the view.
            setVisibility(View.GONE);
        } else {
            // Made visible first so that each case below can hide it again.
            setVisibility(View.VISIBLE);
            switch (mark.getType()) {
                // Type 1 hides the view only when both icon and text end up GONE. Type 2 hides the
                // icon slot and needs text, type 3 hides the text and needs an icon, and any other
                // type hides the view.
                case 1:
                    bindIcon(mark);
                    bindContent(mark);
                    if (this.iconContainer.getVisibility() == View.GONE && this.contentText.getVisibility() == View.GONE) {
                        setVisibility(View.GONE);
                        break;
                    }
                    break;
                case 2:
                    this.iconContainer.setVisibility(View.GONE);
                    bindContent(mark);
                    if (this.contentText.getVisibility() == View.GONE) {
                        setVisibility(View.GONE);
                        break;
                    }
                    break;
                case 3:
                    this.contentText.setVisibility(View.GONE);
                    bindIcon(mark);
                    if (this.iconContainer.getVisibility() == View.GONE) {
                        setVisibility(View.GONE);
                        break;
                    }
                    break;
                default:
                    setVisibility(View.GONE);
                    break;
            }
            if (getVisibility() != View.GONE) {
                // Only positive colours draw a background. An int with the alpha byte set, such as
                // 0xFF112233, is negative and gets none, while 0x112233 becomes an opaque rounded
                // drawable.
                if (mark.getBackgroundColor() > 0) {
                    setBackground(DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_opmark_corner_size), toOpaqueColor(mark.getBackgroundColor())));
                } else {
                    setBackground(null);
                }
            }
        }
    }

    private void bindContent(OpMark mark) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69129")) {
            ipChange.ipc$dispatch("69129", new Object[]{this, mark});
        } else {
            // Visible by default and then set to GONE when the content is empty; bind reads this
            // visibility to decide whether to hide itself.
            this.contentText.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(mark.getContent())) {
                // A colour of zero or below falls back to white, the same sign rule used for the
                // background.
                if (mark.getColor() <= 0) {
                    this.contentText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                } else {
                    this.contentText.setTextColor(toOpaqueColor(mark.getColor()));
                }
                this.contentText.setText(mark.getContent());
                this.contentText.requestLayout();
                return;
            }
            this.contentText.setVisibility(View.GONE);
        }
    }

    private void bindIcon(OpMark mark) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69133")) {
            ipChange.ipc$dispatch("69133", new Object[]{this, mark});
        } else {
            this.iconContainer.setVisibility(View.VISIBLE);
            // A non-empty icon URL wins over an icon font. The font view is set INVISIBLE rather
            // than GONE, so the container keeps its size.
            if (!StringUtil.isEmpty(mark.getIconUrl())) {
                this.iconImage.setVisibility(View.VISIBLE);
                this.iconFontText.setVisibility(View.INVISIBLE);
                // The width comes from the layout params set in initIconViews, so the image is
                // requested as a square of the slot size.
                int width = this.iconContainer.getLayoutParams().width;
                ImageKnife.with(getContext()).setSize(width, width).url(mark.getIconUrl()).into(this.iconImage);
                return;
            }
            int resId;
            // An empty font name yields 0, the same as a name that does not resolve, and both end
            // with the container set to GONE.
            if (!StringUtil.isEmpty(mark.getIconFont())) {
                resId = getIconFontResId(mark.getIconFont());
            } else {
                resId = 0;
            }
            if (resId != 0) {
                this.iconImage.setVisibility(View.INVISIBLE);
                this.iconFontText.setVisibility(View.VISIBLE);
                if (mark.getIconColor() <= 0) {
                    this.iconFontText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                } else {
                    this.iconFontText.setTextColor(toOpaqueColor(mark.getIconColor()));
                }
                this.iconFontText.setText(ResHelper.getString(resId));
                return;
            }
            this.iconContainer.setVisibility(View.GONE);
        }
    }

    @StringRes
    private int getIconFontResId(@NonNull String iconFontName) {
        IpChange ipChange = $ipChange;
        int i = 0;
        if (AndroidInstantRuntime.support(ipChange, "69143")) {
            return ((Integer) ipChange.ipc$dispatch("69143", new Object[]{this, iconFontName})).intValue();
        }
        try {
            // getIdentifier returns 0 when no string resource has that name in this package; an
            // exception is logged and also leaves 0.
            i = getResources().getIdentifier(iconFontName, "string", getContext().getPackageName());
        } catch (Exception e) {
            AssertUtil.fail(e);
            STFeedsTraceUtils.error("OpMarkDescView", TOCTrackerMsgBean.builder().setMsg("getIconFontRes " + iconFontName + "error " + e.getMessage()).build());
        }
        return i;
    }

    private int toOpaqueColor(int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69139")) {
            return ((Integer) ipChange.ipc$dispatch("69139", new Object[]{this, Integer.valueOf(color)})).intValue();
        }
        // -16777216 is 0xFF000000, so OR-ing forces full alpha: 0x336699 becomes 0xFF336699.
        return color | -16777216;
    }

    public void unbind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69164")) {
            ipChange.ipc$dispatch("69164", new Object[]{this});
            return;
        }
        // Drops the background, the image and both texts but leaves every visibility as it was.
        setBackground(null);
        this.iconImage.setImageDrawable(null);
        this.iconFontText.setText("");
        this.contentText.setText("");
    }
}
