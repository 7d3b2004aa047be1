/*
 * Builds one horizontal row for a media author: a round icon on the left, a text column with the
 * name, an optional type tag beside it and a description below, and a follow button on the right.
 * Every child view is created once in the constructor and kept in a field. Callers then fill the
 * row through the setters, which only change text, visibility, the image or a listener. A custom
 * measure pass keeps the type tag whole by narrowing the name, and the layout pass widens the
 * follow button's touch area. Detaching from the window releases the icon's image binding through
 * unbind.
 */
package com.alibaba.android.uc.business.webmedia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.bizwidget.wemedia.WeMediaFollowButton;
import com.alibaba.android.uc.business.circle.config.CircleConfig;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class WeMediaItemView extends LinearLayout {

    /**
     * IpChange
     */
    private transient static IpChange $ipChange;

    private StrokeCircleImageView authorIconView;
    private TextView authorNameView;
    private TextView authorDescView;
    private WeMediaFollowButton followButton;
    private TextView wmTypeTagView;

    /**
     * Reused by onLayout each time the layout changes. It holds the follow button's enlarged hit
     * area in this row's coordinates.
     */
    private Rect touchBounds = new Rect();

    public WeMediaItemView(Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children cannot take focus, so the row is focused as one unit. The children are also set
        // non-clickable, so taps on the icon and texts are not consumed by them and reach this
        // row.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        // Used as both the icon's width and height below, and setAuthorIcon asks the image loader
        // for the same dimension.
        int padding = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_source_list_author_icon_size);
        {
            authorIconView = new StrokeCircleImageView(context);
            authorIconView.setStrokeColor(ResHelper.getColor(R.integer.alpha_10,R.color.common_default_black_color));
            authorIconView.setStrokeWidth(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_author_icon_stroke_width));
            authorIconView.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
            authorIconView.setClickable(false);
            LayoutParams iconLp = new LayoutParams(padding, padding);
            iconLp.leftMargin = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_source_list_author_icon_left_margin);
            addView(authorIconView, iconLp);
        }
        {
            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(VERTICAL);

            // Zero width with weight 1 gives the text column whatever width is left after the icon
            // and the follow button. Long text therefore shrinks this column instead of pushing
            // the button off the row.
            LayoutParams contentLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            contentLp.weight = 1;
            contentLp.leftMargin = contentLp.rightMargin = ResHelper.getDimenInt(R.dimen.common_dimen_12);
            addView(contentLayout, contentLp);

            // Overrides measuring so the tag keeps its natural width: both children are measured
            // freely and, if together they overflow, only the name is narrowed.
            LinearLayout nameAndTypeLayout = new LinearLayout(context) {
                /**
                 * IpChange
                 */
                private transient static IpChange $ipChange;

                /**
                 * {@inheritDoc}
                 */
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    /* ipChange */
                    if (AndroidInstantRuntime.support($ipChange, "91989")) {
                        // When the runtime reports a replacement for this method, the call and its
                        // arguments go to $ipChange and the body below is skipped. The same guard
                        // opens every method in this document.
                        $ipChange.ipc$dispatch("91989", new Object[]{this,
                                Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
                        return;

                    }
                    // Both children are first measured against the full width spec, ignoring each
                    // other.
                    measureChild(authorNameView, widthMeasureSpec, heightMeasureSpec);
                    measureChild(wmTypeTagView, widthMeasureSpec, heightMeasureSpec);

                    // Example: the width spec is 300px, the name measures 250px, and the tag
                    // measures 78px plus its 2px left margin. availableWidth is 300 - 250 - 80 =
                    // -30, so the name is measured again at exactly 220px and ellipsized at the
                    // end. A GONE tag counts as 0, so the name can then use the full width.
                    int availableWidth = MeasureSpec.getSize(widthMeasureSpec)
                            - getChildOuterWidth(authorNameView) - getChildOuterWidth(wmTypeTagView);
                    if (availableWidth < 0) {
                        measureChild(authorNameView, MeasureSpec
                                .makeMeasureSpec(authorNameView.getMeasuredWidth() + availableWidth,
                                        MeasureSpec.EXACTLY), heightMeasureSpec);
                    }
                    // Width is the spec's size whatever its mode; height is the taller of the two
                    // children.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                            Math.max(authorNameView.getMeasuredHeight(), wmTypeTagView.getMeasuredHeight()));
                }

                /**
                 * Measured width of the child plus its horizontal margins, or 0 if it is gone.
                 */
                private int getChildOuterWidth(View child) {
                    /* ipChange */
                    if (AndroidInstantRuntime.support($ipChange, "91988")) {
                        return (int) $ipChange
                                .ipc$dispatch("91988", new Object[]{this, child});
                    }
                    if (child.getVisibility() == GONE) {
                        return 0;
                    }

                    // The cast holds because both children were added to this LinearLayout. The
                    // name view, added without params, gets default ones with zero margins.
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
            };
            nameAndTypeLayout.setOrientation(HORIZONTAL);
            nameAndTypeLayout.setGravity(Gravity.CENTER_VERTICAL);
            contentLayout.addView(nameAndTypeLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));

            {
                authorNameView = new TextView(context);
                authorNameView.setSingleLine();
                authorNameView.setEnableChangeFontSize(true);
                authorNameView.setEllipsize(TextUtils.TruncateAt.END);
                authorNameView.setClickable(false);
                authorNameView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
                authorNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ResHelper.getDimenInt(R.dimen.st_feeds_we_media_source_list_author_name_text_size));
                nameAndTypeLayout.addView(authorNameView);
            }

            {
                wmTypeTagView = new TextView(context);
                // Hidden until setWmType receives 4; while GONE it adds nothing to the name row's
                // width.
                wmTypeTagView.setVisibility(GONE);
                wmTypeTagView.setSingleLine();
                wmTypeTagView.setClickable(false);
                wmTypeTagView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
                wmTypeTagView.setTextColor(
                        ResHelper.getColor(R.color.common_default_gold_color));
                wmTypeTagView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2),
                        ResHelper.getColor(
                                R.integer.alpha_8,
                                R.color.common_default_gold_color)));
                int paddingH = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
                int paddingV = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
                wmTypeTagView.setPadding(paddingH, paddingV, paddingH, paddingV);
                wmTypeTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_10));
                // The tag's text comes from CircleConfig and is not changed anywhere else in this
                // class.
                wmTypeTagView.setText(CircleConfig.getPlaceHolder());
                LayoutParams typeLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                typeLp.leftMargin = ResHelper.getDimenInt(R.dimen.common_dimen_2);
                nameAndTypeLayout.addView(wmTypeTagView, typeLp);
            }

            {
                authorDescView = new TextView(context);
                // At most two lines, ending in an ellipsis; setAuthorDesc hides the view entirely
                // when the text is empty.
                authorDescView.setMaxLines(2);
                authorDescView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
                authorDescView.setEllipsize(TextUtils.TruncateAt.END);
                authorDescView.setClickable(false);
                authorDescView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
                authorDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ResHelper.getDimenInt(R.dimen.st_feeds_we_media_source_list_author_name_desc_size));
                contentLayout.addView(authorDescView);
            }
        }
        {
            followButton = new WeMediaFollowButton(context);
            followButton.setNormalBgColorId(R.color.skin_subscription_add);
            int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48);
            int height = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_22);
            // Fixed width and height from dimens, so the button keeps its size whatever the text
            // column needs.
            LayoutParams followBtnLp = new LayoutParams(size, height);
            followBtnLp.gravity = Gravity.CENTER_VERTICAL;
            followBtnLp.rightMargin = ResHelper
                    .getDimenInt(R.dimen.st_feeds_we_media_source_list_subscribe_btn_right_margin);
            addView(followButton, followBtnLp);
        }
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        /* ipChange */
        if (AndroidInstantRuntime.support(WeMediaItemView.$ipChange, "91990")) {
            WeMediaItemView.$ipChange.ipc$dispatch("91990", new Object[]{this});
            return;
        }

        super.onDetachedFromWindow();
        // Runs after the superclass detaches, so any image load tied to the icon is released
        // whenever the row leaves the window.
        unbind();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        /* ipChange */
        if (AndroidInstantRuntime.support(WeMediaItemView.$ipChange, "91991")) {
            WeMediaItemView.$ipChange.ipc$dispatch("91991", new Object[]{this, Boolean.valueOf(changed),
                    Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)});
            return;

        }
        super.onLayout(changed, l, t, r, b);

        // The hit rectangle is rebuilt only when this row's size or position changed. The button's
        // edges are relative to this view, which is the frame TouchDelegate expects.
        if (changed) {
            int size = ResHelper.dpToPxI(16);
            touchBounds.set(followButton.getLeft(), followButton.getTop(), followButton.getRight(),
                    followButton.getBottom());
            // Negative insets grow the rectangle by 16dp on every side. Example: a button at
            // (250,20)-(298,42) on a density-3 screen grows by 48px, so taps anywhere in
            // (202,-28)-(346,90) go to the button.
            touchBounds.inset(-size, -size);
            TouchDelegate delegate = new TouchDelegate(touchBounds, followButton);
            // A new delegate replaces the previous one, so only the latest bounds are in use.
            setTouchDelegate(delegate);
        }
    }

    /**
     *
     * @param desc 纯文本
     */
    public void setAuthorDesc(String desc) {
        /* ipChange */
        if (AndroidInstantRuntime.support(WeMediaItemView.$ipChange, "91992")) {
            WeMediaItemView.$ipChange.ipc$dispatch("91992", new Object[]{this, desc});
            return;
        }

        authorDescView.setText(desc);
        // Null or empty text hides the description, leaving the name row alone in the vertically
        // centred column.
        authorDescView.setVisibility(StringUtil.isEmpty(desc) ? GONE : VISIBLE);
    }

    public void setAuthorIcon(String authorIcon) {
        /* ipChange */
        if (AndroidInstantRuntime.support(WeMediaItemView.$ipChange, "91993")) {
            WeMediaItemView.$ipChange.ipc$dispatch("91993", new Object[]{this, authorIcon});
            return;

        }
        // A null or empty URL returns before any load, leaving whatever the icon already shows.
        if (StringUtil.isEmpty(authorIcon)) {
            return;
        }
        int size = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_source_list_author_icon_size);
        // Requests the image at the icon's own size and draws it into authorIconView. The request
        // stays bound to that view until unbind.
        Muses.with(ImageMagicianLoader.class).strategy(ImageMagicianStrategy.class).size(size, size)
                .load(authorIcon).into(authorIconView).transform(1).display();
    }

    public void setAuthorName(String content) {
        /* ipChange */
        if (AndroidInstantRuntime.support(WeMediaItemView.$ipChange, "91994")) {
            WeMediaItemView.$ipChange.ipc$dispatch("91994", new Object[]{this, content});
            return;

        }
        authorNameView.setText(content);
    }

    public void setFollowState(boolean isFollowed) {
        /* ipChange */
        if (AndroidInstantRuntime.support(WeMediaItemView.$ipChange, "91995")) {
            WeMediaItemView.$ipChange.ipc$dispatch("91995", new Object[]{this, Boolean.valueOf(isFollowed)});
            return;

        }
        followButton.setFollowState(isFollowed);
    }

    public void setSubscribeBtnClickListener(OnClickListener listener) {
        /* ipChange */
        if (AndroidInstantRuntime.support(WeMediaItemView.$ipChange, "91996")) {
            WeMediaItemView.$ipChange.ipc$dispatch("91996", new Object[]{this, listener});
            return;

        }
        // The listener goes only on the follow button, which also receives taps from the enlarged
        // area set up in onLayout.
        followButton.setOnClickListener(listener);
    }

    /**
     * Shows the type tag only for type 4.
     */
    public void setWmType(int wmType) {
        /* ipChange */
        if (AndroidInstantRuntime.support(WeMediaItemView.$ipChange, "91997")) {
            WeMediaItemView.$ipChange.ipc$dispatch("91997", new Object[]{this, Integer.valueOf(wmType)});
            return;

        }
        // Any other value, including 0 or a negative number, hides the tag.
        wmTypeTagView.setVisibility(wmType == 4 ? VISIBLE : GONE);
    }

    public void unbind() {
        /* ipChange */
        if (AndroidInstantRuntime.support(WeMediaItemView.$ipChange, "91998")) {
            WeMediaItemView.$ipChange.ipc$dispatch("91998", new Object[]{this});
            return;

        }
        // Called from onDetachedFromWindow and also public. It only releases the icon's image
        // binding and leaves texts, tag and follow state as they were set.
        Muses.unBind(authorIconView);
    }
}
