/*
 * Builds a horizontal label row from an OpMark: an optional left icon, a one-line description text
 * and an optional right icon. The constructors create the three children in that order. bind picks
 * which parts to fill from the mark type, and each part hides itself when its data is empty. It
 * then hides the whole row if nothing is left, adjusts the gaps between the visible parts and sets
 * a rounded background from a hex string or an int color. onMeasure shrinks the text so a visible
 * right icon still fits, and unbind clears the shown content.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base.opmark;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class OpMarkDescView extends LinearLayout {
    /**
     * Type 1 fills all three parts and type 2 only the text; bind also handles a literal type 3
     * that shows only the icons.
     */
    public static final int MARK_TYPE_1 = 1;
    public static final int MARK_TYPE_2 = 2;
    /**
     * Style passed to setTypeface for the description text; it must be assigned before the init
     * calls in the constructor, because initDescText reads it.
     */
    final int mTypeFaceStyle;
    private FrameLayout leftContainer;
    private IconFontTextView leftIconFont;
    private ImageView leftIconImage;
    private TextView descText;
    private FrameLayout rightContainer;
    private IconFontTextView rightIconFont;
    private ImageView rightIconImage;

    /**
     * Goes through the int overload with style 0, so the description text uses the normal typeface
     * style.
     */
    public OpMarkDescView(Context context) {
        this(context, 0);
    }

    /**
     * The attributes only reach the LinearLayout superclass; no custom attributes are read and the
     * typeface style is 0.
     */
    public OpMarkDescView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpMarkDescView(Context context, int typeFaceStyle) {
        this(context, null, typeFaceStyle);
    }

    /**
     * The order of the three init calls fixes the child order in this LinearLayout: left icon,
     * then text, then right icon, which the margin logic in bind and onMeasure relies on.
     */
    private OpMarkDescView(Context context, AttributeSet attrs, int typeFaceStyle) {
        super(context, attrs);
        this.mTypeFaceStyle = typeFaceStyle;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initLeftIcon(context);
        initDescText(context);
        initRightIcon(context);
    }


    /**
     * 绑定 OpMark 数据
     *
     * @param opMark OpMark 数据
     */
    public void bind(OpMark opMark) {
        // Uses the corner radius from the infoflow_opmark_corner_size resource.
        bind(opMark, ResHelper.getDimenInt(R.dimen.infoflow_opmark_corner_size));
    }

    /**
     * 绑定 OpMark 数据
     *
     * @param opMark OpMark 数据
     * @param cornerSize 圆角大小
     */
    public void bind(OpMark opMark, int cornerSize) {
        if (opMark == null) {
            setVisibility(GONE);
            return;
        }
        // Made visible first because an earlier bind may have hidden the row; each case below may
        // hide it again.
        setVisibility(VISIBLE);
        switch (opMark.getType()) {
            case MARK_TYPE_1:
                bindLeftIcon(opMark);
                bindDescText(opMark);
                bindRightIcon(opMark);
                // For type 1 each part decides its own visibility, so the row is hidden only when
                // all three came out empty.
                if (leftContainer.getVisibility() == GONE &&
                        rightContainer.getVisibility() == GONE &&
                        descText.getVisibility() == GONE) {
                    setVisibility(GONE);
                }
                break;

            case MARK_TYPE_2:
                // Both icon containers are hidden explicitly, since they keep whatever visibility
                // an earlier bind left on them.
                leftContainer.setVisibility(GONE);
                rightContainer.setVisibility(GONE);
                bindDescText(opMark);
                if (descText.getVisibility() == GONE) {
                    setVisibility(GONE);
                }
                break;

            case 3:
                // Type 3 hides the text and shows only icons; the row is hidden when neither icon
                // has data.
                descText.setVisibility(GONE);
                bindLeftIcon(opMark);
                bindRightIcon(opMark);
                if (leftContainer.getVisibility() == GONE && rightContainer.getVisibility() == GONE) {
                    setVisibility(GONE);
                }
                break;
            default:
                setVisibility(GONE);
                break;
        }

        // A hidden row skips margin and background work, so the padding and background from the
        // previous bind stay in place.
        if (getVisibility() == GONE) {
            return;
        }
        //更新descText 布局参数
        LayoutParams lp = (LayoutParams) descText.getLayoutParams();
        // The text gets a 4-unit left gap only when the left icon is shown, and none when it
        // starts the row. Each branch compares the margin first so setLayoutParams, which requests
        // a new layout, runs only on a real change.
        if (leftContainer.getVisibility() == VISIBLE && descText.getVisibility() == VISIBLE &&
                lp.leftMargin != ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4)) {
            lp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
            descText.setLayoutParams(lp);
        } else if (leftContainer.getVisibility() != VISIBLE && descText.getVisibility() == VISIBLE) {
            if (lp.leftMargin != 0) {
                lp.leftMargin = 0;
                descText.setLayoutParams(lp);
            }
        }

        //更新rightContainer 布局参数
        lp = (LayoutParams) rightContainer.getLayoutParams();
        // A right icon standing alone has no left margin. If anything precedes it, a zeroed margin
        // is restored to 2 units, the same value set in initRightIcon.
        if (leftContainer.getVisibility() != VISIBLE && descText.getVisibility() != VISIBLE && rightContainer.getVisibility() == VISIBLE) {
            if (lp.leftMargin != 0) {
                lp.leftMargin = 0;
                rightContainer.setLayoutParams(lp);
            }
        } else if (leftContainer.getVisibility() == VISIBLE || descText.getVisibility() == VISIBLE) {
            if (rightContainer.getVisibility() == VISIBLE && lp.leftMargin == 0) {
                lp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
                rightContainer.setLayoutParams(lp);
            }
        }

        // The hex string takes priority over the int color. If Color.parseColor rejects the
        // string, the error is reported through AssertUtil.fail and the row falls back to no
        // padding and no background.
        if (StringUtil.isNotEmpty(opMark.getBackgroundColorHex())) {
            try {
                int padH = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
                int padV = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
                setPadding(padH, padV, padH, padV);
                setBackground(DrawableUtils.getCornerDrawable(cornerSize, Color.parseColor(opMark.getBackgroundColorHex())));
            } catch (Exception e) {
                AssertUtil.fail(e);
                setPadding(0, 0, 0, 0);
                setBackground(null);
            }
        } else if (opMark.getBackgroundColor() > 0) {
            int padH = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
            int padV = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
            setPadding(padH, padV, padH, padV);
            setBackground(DrawableUtils.getCornerDrawable(cornerSize, toOpaqueColor(opMark.getBackgroundColor())));
        } else {
            // Without a background the padding is cleared too, so the content sits flush with the
            // view's edges.
            setPadding(0, 0, 0, 0);
            setBackground(null);
        }
    }

    private void bindDescText(OpMark opMark) {
        // Clears any width cap before the text is bound.
        descText.setMaxWidth(Integer.MAX_VALUE);
        descText.setVisibility(VISIBLE);
        if (!StringUtil.isEmpty(opMark.getContent())) {
            // Text color priority is a positive int color, then the hex string, then default
            // white; a bad hex string also falls back to white.
            if (opMark.getColor() <= 0) {
                if (!StringUtil.isEmpty(opMark.getContentColorHex())) {
                    try {
                        descText.setTextColor(Color.parseColor(opMark.getContentColorHex()));
                    } catch (Exception e) {
                        AssertUtil.fail(e);
                        descText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                    }
                } else {
                    descText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                }
            } else {
                descText.setTextColor(toOpaqueColor(opMark.getColor()));
            }
            descText.setText(opMark.getContent());
            // Requests a layout so the new text is remeasured; onMeasure may then narrow it again.
            descText.requestLayout();
        } else {
            descText.setVisibility(GONE);
        }
    }

    private void bindLeftIcon(OpMark opMark) {
        // Tries the image URL first, then an icon-font string resource looked up by name, and
        // hides the container when neither gives a result. The unused child is set INVISIBLE; both
        // children fill the fixed-size FrameLayout, so this does not change the container's size.
        leftContainer.setVisibility(VISIBLE);
        if (!StringUtil.isEmpty(opMark.getIconUrl())) {
            leftIconImage.setVisibility(VISIBLE);
            leftIconFont.setVisibility(INVISIBLE);
            // The loader is asked for the container's layout size, which comes from initLeftIcon
            // or updateLeftIconSize.
            int width = leftContainer.getLayoutParams().width;
            int height = leftContainer.getLayoutParams().height;
            ImageKnife.with(getContext()).setSize(width, height).url(opMark.getIconUrl()).into(leftIconImage);
        } else {
            int resId = 0;
            if (!StringUtil.isEmpty(opMark.getIconFont())) {
                resId = getIconFontResId(opMark.getIconFont());
            }
            if (resId != 0) {
                leftIconImage.setVisibility(INVISIBLE);
                leftIconFont.setVisibility(VISIBLE);
                // An icon color of zero or less means none is set, so the glyph is drawn in
                // default white.
                if (opMark.getIconColor() <= 0) {
                    leftIconFont.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                } else {
                    leftIconFont.setTextColor(toOpaqueColor(opMark.getIconColor()));
                }
                leftIconFont.setText(ResHelper.getString(resId));
            } else {
                leftContainer.setVisibility(GONE);
            }
        }
    }

    private void bindRightIcon(OpMark opMark) {
        // Mirrors bindLeftIcon for the right side. The loader size is square and uses only the
        // width, matching the square container built in initRightIcon.
        rightContainer.setVisibility(VISIBLE);
        if (!StringUtil.isEmpty(opMark.getRightIconUrl())) {
            rightIconImage.setVisibility(VISIBLE);
            rightIconFont.setVisibility(INVISIBLE);
            int width = rightContainer.getLayoutParams().width;
            ImageKnife.with(getContext()).setSize(width, width).url(opMark.getRightIconUrl()).into(rightIconImage);
        } else {
            int resId = 0;
            if (!StringUtil.isEmpty(opMark.getRightIconFont())) {
                resId = getIconFontResId(opMark.getRightIconFont());
            }
            if (resId != 0) {
                rightIconImage.setVisibility(INVISIBLE);
                rightIconFont.setVisibility(VISIBLE);
                if (opMark.getRightIconColor() <= 0) {
                    rightIconFont.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                } else {
                    rightIconFont.setTextColor(toOpaqueColor(opMark.getRightIconColor()));
                }
                rightIconFont.setText(ResHelper.getString(resId));
            } else {
                rightContainer.setVisibility(GONE);
            }
        }
    }

    private int toOpaqueColor(int color) {
        // ORing in 0xFF000000 sets alpha to full and keeps the RGB bits; for example, 0x00FF8800
        // becomes 0xFFFF8800.
        return color | 0xFF000000;
    }

    /**
     * 按名称查找图标字体对应的字符串资源
     */
    @StringRes
    private int getIconFontResId(@NonNull String font) {
        // getIdentifier returns 0 when no string resource has this name, and callers treat 0 as no
        // icon. An exception is reported to AssertUtil and the trace log, and it also yields 0.
        int localResId = 0;
        try {
            localResId = getResources().getIdentifier(font, "string", getContext().getPackageName());
        } catch (Exception e) {
            AssertUtil.fail(e);
            STFeedsTraceUtils.error("OpMarkDescView", TOCTrackerMsgBean.builder()
                    .setMsg("getIconFontRes " + font + "error " + e.getMessage())
                    .build());
        }
        return localResId;
    }

    /**
     * 初始化描述
     */
    private void initDescText(Context context) {
        descText = new TextView(context);
        descText.setGravity(Gravity.CENTER_VERTICAL);
        descText.setEnableApplicationTypeface(true);
        // One line with an end ellipsis, so onMeasure can narrow the text and it truncates instead
        // of wrapping.
        descText.setSingleLine();
        descText.setMaxLines(1);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"), mTypeFaceStyle);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.infoflow_acticle_bottom_bar_text_size));
        descText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        // Adds 1 unit of bottom padding under the text.
        descText.setPadding(0, 0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1));

        LayoutParams descTextLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The starting 4-unit gap assumes a left icon is present; bind zeroes it when the left
        // container is not visible.
        descTextLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        descTextLp.gravity = Gravity.CENTER;
        addView(descText, descTextLp);
    }

    /**
     * 初始化左侧icon
     */
    private void initLeftIcon(Context context) {
        // The left container is a fixed square, 16 units wide and high, with the image and the
        // icon-font glyph stacked inside; bind shows one of them.
        leftContainer = new FrameLayout(context);
        leftIconImage = new ImageView(context);
        leftContainer.addView(leftIconImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        leftIconFont = new IconFontTextView(context);
        leftIconFont.setGravity(Gravity.CENTER);
        leftIconFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_15));
        leftIconFont.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        leftContainer.addView(leftIconFont, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        int padV = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        addView(leftContainer, new LayoutParams(padV, padV));
    }

    /**
     * 初始化右侧图标
     */
    private void initRightIcon(Context context) {
        rightContainer = new FrameLayout(context);
        // Starts GONE, so onMeasure skips its extra pass until a bind actually shows a right icon.
        rightContainer.setVisibility(GONE);
        rightIconImage = new ImageView(context);
        rightContainer.addView(rightIconImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rightIconFont = new IconFontTextView(context);
        rightIconFont.setGravity(Gravity.CENTER);
        rightIconFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        rightIconFont.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        rightContainer.addView(rightIconFont, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //右侧容器的icon大小，使用infoflow_common_dimen_10
        int iconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        LayoutParams rightContainerLp = new LayoutParams(iconSize, iconSize);
        // The default 2-unit gap matches the value bind restores when something precedes the right
        // icon.
        rightContainerLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        addView(rightContainer, rightContainerLp);
    }

    public void unbind() {
        // Only content and background are cleared; visibility, padding and margins stay as they
        // are until the next bind sets them again.
        setBackground(null);
        leftIconImage.setImageDrawable(null);
        leftIconFont.setText("");
        descText.setText("");
        rightIconImage.setImageDrawable(null);
        rightIconFont.setText("");
    }

    public void configIconFont() {
        // Affects only the left glyph: font padding is turned off and the typeface is re-applied
        // with the view's own current typeface.
        if (leftIconFont != null) {
            leftIconFont.setIncludeFontPadding(false);
            leftIconFont.setTypeface(leftIconFont.getTypeface());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal pass, the text is measured again with an AT_MOST width when the three
        // parts together overflow the content width. For example, with a content width of 100, a
        // left icon of 16, text of 90 plus a 4 margin, and a right icon of 10 plus a 2 margin, the
        // total is 122 > 100. The text is then capped at 100 - 16 - 12 - 4 = 68.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The check runs only when the right icon is shown, the case where the text placed before
        // it can take the space the icon needs.
        if (rightContainer.getVisibility() != VISIBLE) {
            return;
        }
        int leftW = 0;
        if (leftContainer.getVisibility() == VISIBLE) {
            leftW = leftContainer.getMeasuredWidth();
            LayoutParams lp = (LayoutParams) leftContainer.getLayoutParams();
            leftW += lp.leftMargin + lp.rightMargin;
        }
        int rightW = 0;
        int descTextW = 0;
        int descTextHorMargin = 0;
        if (descText.getVisibility() == VISIBLE) {
            descTextW = descText.getMeasuredWidth();
            LayoutParams lp = (LayoutParams) descText.getLayoutParams();
            descTextHorMargin = lp.leftMargin + lp.rightMargin;
            descTextW += descTextHorMargin;
        }
        if (rightContainer.getVisibility() == VISIBLE) {
            rightW = rightContainer.getMeasuredWidth();
            LayoutParams lp = (LayoutParams) rightContainer.getLayoutParams();
            rightW += lp.leftMargin + lp.rightMargin;
        }


        // The available width excludes this view's own padding, which bind sets when a background
        // is drawn.
        int availableSpace = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (descTextW + leftW + rightW > availableSpace) {
            int expectedDescWidth = availableSpace - leftW - rightW - descTextHorMargin;
            descText.measure(
                    View.MeasureSpec.makeMeasureSpec(expectedDescWidth, View.MeasureSpec.AT_MOST),
                    heightMeasureSpec);
        }
    }

    /**
     * 设置描述文字大小
     *
     * @param textSize 文字大小
     */
    public void setDescTextSize(int textSize) {
        // descText is created in the constructor, so this guard passes for any constructed view.
        if (descText == null) {
            return;
        }
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 设置单行文字样式
     *
     * @param singleLine 是否单行
     */
    public void setSingleLine(boolean singleLine) {
        if (descText == null) {
            return;
        }
        // Multi-line mode lifts the line cap and the ellipsis, letting the text wrap instead of
        // being cut with an ellipsis.
        if (singleLine) {
            descText.setSingleLine();
            descText.setMaxLines(1);
            descText.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            descText.setSingleLine(false);
            descText.setMaxLines(Integer.MAX_VALUE);
            descText.setEllipsize(null);
        }
    }

    /**
     * 设置描述参数
     *
     * @param lp 布局参数
     */
    public void setDescTextLayoutParams(LayoutParams lp) {
        // bind later casts these params to LinearLayout.LayoutParams and edits their left margin,
        // so the caller's object is changed by the next bind.
        if (descText == null) {
            return;
        }
        descText.setLayoutParams(lp);
    }

    /**
     * 更新左侧图标大小
     *
     * @param width  宽度
     * @param height 高度
     */
    public void updateLeftIconSize(int width, int height) {
        // Non-positive sizes are ignored. Width and height are taken in dp and converted to px,
        // and the glyph size follows the smaller side; for example, 20 by 16 dp gives a 16 dp
        // glyph in px. The next bind also uses these px sizes for image loading.
        if (height <= 0 || width <= 0) {
            return;
        }
        leftIconFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(Math.min(width, height)));
        ViewGroup.LayoutParams layoutParams = leftContainer.getLayoutParams();
        layoutParams.width = ResHelper.dpToPxI(width);
        layoutParams.height = ResHelper.dpToPxI(height);
        leftContainer.setLayoutParams(layoutParams);
    }
}
