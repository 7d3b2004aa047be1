/*
 * Builds a horizontal banner row in code: a fixed-size icon at the start, a single-line bold title
 * in the middle, and at the end a tinted text label followed by an arrow. All three constructors
 * lead to initViews, which adds the icon, the title and the trailing group in that order. The
 * title's layout rules refer to ids generated for the icon and the trailing group, so those ids
 * exist before any view is added. Callers fill the row through setTitle and setSubTitle. The
 * setVisibility override ties the row's own visibility to the title text, so an empty title keeps
 * the whole row hidden whatever visibility is requested.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 沉浸页 剧集 区域
 */
public class ImmersiveEpisodeTipsWidget extends RelativeLayout {
    /**
     * The ids are generated per instance and assigned in field initializers, which run before
     * initViews. The title's RIGHT_OF and LEFT_OF rules can therefore name them before the views
     * they point to have been added.
     */
    private final int iconViewId = ViewUtils.generateViewId();
    private final int moreViewId = ViewUtils.generateViewId();
    /**
     * Both text views are created in initViews, yet setTitle and setSubTitle still check them for
     * null before use.
     */
    TextView mTitleView;
    TextView mMoreView;

    public ImmersiveEpisodeTipsWidget(@NonNull Context context) {
        this(context, null);
    }

    public ImmersiveEpisodeTipsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveEpisodeTipsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void addIconView() {
        AppCompatImageView imageView = new AppCompatImageView(getContext());
        // The icon is square, with both sides from getIconViewSize. Its start margin uses the same
        // value as the arrow's end margin, so the row has equal insets on both sides.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getIconViewSize(), getIconViewSize());
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = getIconViewMargin();
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setId(iconViewId);
        imageView.setImageResource(R.drawable.st_feeds_episode_tip_icon);
        addView(imageView, params);
    }

    /**
     * The trailing group is a wrap-content LinearLayout pinned to the parent's end. When the label
     * is GONE it shrinks to the arrow alone, and the title's LEFT_OF edge moves with it.
     */
    private void addMoreView() {
        // 创建LinearLayout
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams parentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        parentParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        linearLayout.setLayoutParams(parentParams);

        // 创建TextView并设置字体
        mMoreView = new TextView(getContext());
        mMoreView.setTextColor(ResHelper.getColor(R.color.color_F5C291));
        mMoreView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        mMoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mMoreView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams view1Params = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayout.addView(mMoreView, view1Params);

        // 创建ImageView
        ImageView view2 = new ImageView(getContext());
        // The arrow drawable is dyed with the same color resource as the label text.
        view2.setImageDrawable(DrawableUtils.getDyeMutableDrawable(R.drawable.st_card_see_more,
            ResHelper.getColor(R.color.color_F5C291)));
        LinearLayout.LayoutParams view2Params = new LinearLayout.LayoutParams(getMoreViewSize(), getMoreViewSize());
        view2Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        view2Params.rightMargin = getIconViewMargin();
        linearLayout.addView(view2, view2Params);

        // The title already holds a LEFT_OF rule naming this id. RelativeLayout resolves rules by
        // id when it lays out, so adding this group after the title still works.
        linearLayout.setId(moreViewId);
        // 将LinearLayout添加到当前布局中
        addView(linearLayout);
    }

    /**
     * MATCH_PARENT width is narrowed by the RIGHT_OF and LEFT_OF rules to the gap between the icon
     * and the trailing group. Long titles are cut to one line ending in an ellipsis.
     */
    private void addTitleView() {
        mTitleView = new TextView(getContext());
        mTitleView.setTextColor(ResHelper.getColor(R.color.common_default_white80_color));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        mTitleView.setMaxLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mTitleView.setIncludeFontPadding(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResHelper.getDimenInt(R.dimen.dp6);
        params.rightMargin = ResHelper.getDimenInt(R.dimen.dp8);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        params.addRule(RelativeLayout.LEFT_OF, moreViewId);
        addView(mTitleView, params);
    }

    private void initViews() {
        setBackgroundColor(ResHelper.getColor(R.color.color_F5C291_10));
        addIconView();
        addTitleView();
        addMoreView();
    }

    /**
     * These getters are public and are called during construction. An override in a subclass would
     * run before that subclass's own fields are initialized.
     */
    public int getIconViewMargin() {
        return ResHelper.getDimenInt(R.dimen.dp8);
    }

    public int getIconViewSize() {
        return ResHelper.getDimenInt(R.dimen.dp20);
    }

    public int getMoreViewSize() {
        // The arrow size is 14dp converted directly to pixels rather than read from a dimen
        // resource.
        return ResHelper.dpToPxI(14);
    }

    /**
     * Non-empty text shows the label. Null or empty text clears and hides it, which collapses the
     * trailing group to the arrow.
     */
    public void setSubTitle(String subTitle) {
        if (!TextUtils.isEmpty(subTitle) && mMoreView != null) {
            mMoreView.setText(subTitle);
            mMoreView.setVisibility(View.VISIBLE);
        } else {
            if (mMoreView != null) {
                mMoreView.setText("");
            }
            mMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * The text is set before setVisibility is called because the override checks the title text.
     * With setTitle("Ep 3") the VISIBLE request is honoured; with setTitle("") the text is cleared
     * first and the row becomes GONE.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && mTitleView != null) {
            mTitleView.setText(title);
            setVisibility(View.VISIBLE);
        } else {
            if (mTitleView != null) {
                mTitleView.setText("");
            }
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // A visibility request is honoured only while the title holds text; otherwise the row is
        // forced to GONE. For example, setVisibility(VISIBLE) before any setTitle leaves the row
        // GONE.
        if (mTitleView != null && !TextUtils.isEmpty(mTitleView.getText())) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(GONE);
        }

    }

}
