/*
 * Renders a tappable redirect card: an inflated row holding an optional cover icon, a title and a
 * subtitle, plus an op-mark badge appended to that row in code. Callers pass the target article
 * and the article it was reached from to bindData. bindData stores both and runs updateContent,
 * which resolves display data through RedirectionConfigUtils, fills or hides each child, then sets
 * the badge and the padding that depends on it. The click listener reads the same stored article
 * to build the jump URL, records a click statistic and navigates. Every method except the
 * constructors first forwards to a registered runtime replacement when one is present.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.audio.util.RedirectionConfigUtils;
import com.alibaba.android.uc.business.audio.util.RedirectionConfigUtils.RedirectionInfo;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

/**
 * 沉浸式业务导流view
 */
public class ImmersiveRedirectionView extends LinearLayout {
    /**
     * Every method below checks this first; when support(...) is true for the method's id, the
     * call goes to ipc$dispatch with the arguments, and the body is skipped or its result returned
     * instead.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private OpMarkDescView opMarkView;
    private TextView titleView;
    private TextView subtitleView;
    private RatioImageView coverImage;
    private LinearLayout wholeLayout;
    /**
     * Card content; null until bindData, and null again after clear. canShow looks only at this
     * field.
     */
    private Article article;
    /**
     * Article the card was reached from; it is used only for the click statistic.
     */
    private Article sourceArticle;
    /**
     * Set by updateOpMark and read by updatePadding, so updateOpMark must run first for the right
     * padding to match the badge.
     */
    private boolean hasOpMark;
    // 左padding
    private static final int horizontalPadding = ResHelper.dpToPxI(6f);
    // 上下padding，无opMark时也作右padding
    private static final int verticalPadding = ResHelper.dpToPxI(4f);
    // 右边有opMark时的右padding
    private static final int rightPaddingWithMark = ResHelper.dpToPxI(12f);
    // opMark和内容之间的间距
    private static final int opMarkMargin = ResHelper.dpToPxI(8f);

    public ImmersiveRedirectionView(Context context) {
        this(context, null);
    }

    public ImmersiveRedirectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so inflation and badge creation happen once on every
     * construction path.
     */
    public ImmersiveRedirectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * opMark是否隐藏，隐藏则不需要展示opMarkView
     */
    private boolean isOpMarkHidden() {
        if (AndroidInstantRuntime.support($ipChange, "63473")) {
            return (Boolean) $ipChange.ipc$dispatch("63473", new Object[]{this});
        }
        // Precondition: article and its bean are non-null, since both are dereferenced without a
        // check.
        DisplayInfo displayInfo = article.getBean().display_info;
        if (displayInfo == null || displayInfo.getOpMark() == null) {
            return true;
        }
        // A mark whose content is null or empty counts as hidden, the same as a missing
        // display_info or mark.
        return StringUtil.isEmptyWithNull(displayInfo.getOpMark().getContent());
    }

    /**
     * 绑定View
     */
    private void bindViews(View rootView) {
        if (AndroidInstantRuntime.support($ipChange, "63482")) {
            $ipChange.ipc$dispatch("63482", new Object[]{this, rootView});
            return;
        }
        coverImage = rootView.findViewById(R.id.iv_cover);
        titleView = rootView.findViewById(R.id.tv_title_first);
        // Font padding is turned off on both text lines so they sit tightly in the fixed 56dp row
        // set up in initView.
        titleView.setIncludeFontPadding(false);
        subtitleView = rootView.findViewById(R.id.tv_sub_title);
        subtitleView.setIncludeFontPadding(false);
        wholeLayout = rootView.findViewById(R.id.ll_whole_layout);
        wholeLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "63428")) {
                    $ipChange.ipc$dispatch("63428", new Object[]{this, v});
                    return;
                }
                // 打开沉浸式点击Url
                if (article == null || StringUtil.isEmptyWithNull(article.getUrl())) {
                    ImmersiveTraceUtils.windowTraceInfo("业务导流卡点击跳转失败，url为空，请检查");
                    return;
                }
                BailingTracker.statRedirectionClickOrExposure(article, sourceArticle, true, false);
                // Both local extras are optional; when the ext map is absent each is passed on as
                // null.
                String forceString = article != null && article.getLocalExt() != null ? article.getLocalExt().get("force_extend") : null;
                String customJsonString = article != null && article.getLocalExt() != null ? article.getLocalExt().get("custom_extend_json") : null;
                // processUrl gets the original URL, the parameter name custom_extend_json with its
                // value, and the force flag. Its result, not article.getUrl(), is the address
                // navigated to.
                String jumpUrl = MallStatisticHandleUtils.processUrl(article.getUrl(), "custom_extend_json", customJsonString, forceString);
                MallStatisticHandleUtils.printLog("百灵业务导流卡跳转链接:" + jumpUrl);
                STPageNavigation.navigate(jumpUrl, v.getContext());
            }
        });
    }

    private float calcIconRatio(Thumbnail iconImage) {
        if (AndroidInstantRuntime.support($ipChange, "63487")) {
            return (Float) $ipChange.ipc$dispatch("63487", new Object[]{this, iconImage});
        }
        // Missing or zero-sized icon metadata falls back to a square ratio of 1. This also avoids
        // dividing by a zero height.
        if (iconImage == null || iconImage.height == 0 || iconImage.width == 0) {
            return 1;
        }

        // Width over height, capped by the configured maximum. For example, a 120x40 icon gives
        // 3.0, and with a cap of 2 the result is 2.
        return Math.min(RedirectionConfigUtils.getImmersiveIconMaxScale(), iconImage.width / (float) iconImage.height);
    }

    private void addOpMarkView(ViewGroup rootView) {
        if (AndroidInstantRuntime.support($ipChange, "63493")) {
            $ipChange.ipc$dispatch("63493", new Object[]{this, rootView});
            return;
        }
        opMarkView = new OpMarkDescView(getContext(), 1);

        // Fixed 28dp tall and vertically centered, with an 8dp gap from the content before it. It
        // is added after the inflated children, so it comes last in the root group.
        LayoutParams opMarkLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(28));
        opMarkLayoutParams.leftMargin = opMarkMargin;
        opMarkLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rootView.addView(opMarkView, opMarkLayoutParams);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "63497")) {
            $ipChange.ipc$dispatch("63497", new Object[]{this, context});
            return;
        }
        // Inflated without a parent, so the layout's root params are ignored; size is given when
        // the root is added below.
        View rootView = LayoutInflater.from(context).inflate(R.layout.bailing_business_redirection_layout, null);
        // On failure none of the child fields are bound and no badge is created.
        if (rootView == null) {
            // 获取布局失败无法展示内容
            return;
        }
        bindViews(rootView);
        // The root is added wrap-content wide and a fixed 56dp tall.
        addView(rootView, LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(56));
        addOpMarkView((ViewGroup) rootView);
    }

    private void updateContent() {
        if (AndroidInstantRuntime.support($ipChange, "63504")) {
            $ipChange.ipc$dispatch("63504", new Object[]{this});
            return;
        }
        // A null result means incomplete data: the whole card goes GONE, but the badge and the
        // padding are still updated.
        RedirectionInfo redirectionInfo = RedirectionConfigUtils.getRedirectionInfo(article);
        if (redirectionInfo != null) {
            // The thumbnail must be updated before the summary and title, because both read
            // coverImage visibility to pick their left margin.
            updateThumbnail(redirectionInfo);
            updateSummary(redirectionInfo);
            updateTitle(redirectionInfo);
        } else {
            // 数据不齐全，隐藏导流卡
            setVisibility(View.GONE);
        }
        updateOpMark();
        updatePadding();
    }

    private void updateOpMark() {
        if (AndroidInstantRuntime.support($ipChange, "63508")) {
            $ipChange.ipc$dispatch("63508", new Object[]{this});
            return;
        }
        // Hiding also unbinds the badge and clears hasOpMark, so rebinding to an article without a
        // mark drops the previous mark.
        if (isOpMarkHidden()) {
            opMarkView.setVisibility(View.GONE);
            opMarkView.unbind();
            hasOpMark = false;
        } else {
            hasOpMark = true;
            opMarkView.bind(article.getBean().display_info.getOpMark());
            opMarkView.setVisibility(VISIBLE);
        }
    }

    private void updatePadding() {
        if (AndroidInstantRuntime.support($ipChange, "63514")) {
            $ipChange.ipc$dispatch("63514", new Object[]{this});
            return;
        }
        if (wholeLayout == null) {
            AssertUtil.fail();
            return;
        }
        // Left 6dp and top/bottom 4dp. Right is 12dp when a badge shows and 4dp when it does not.
        wholeLayout.setPadding(horizontalPadding, verticalPadding, hasOpMark ? rightPaddingWithMark : verticalPadding, verticalPadding);
    }

    /**
     * 更新icon
     */
    private void updateThumbnail(@NonNull RedirectionInfo redirectionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "63518")) {
            $ipChange.ipc$dispatch("63518", new Object[]{this, redirectionInfo});
            return;
        }
        Thumbnail iconImage = redirectionInfo.thumbnail;
        // No icon, or an empty URL, hides the cover, which then sets the text left margins to 0.
        if (iconImage == null || TextUtils.isEmpty(iconImage.url)) {
            coverImage.setVisibility(GONE);
            return;
        }
        // Ratio, a 3.2dp corner radius, the background and a zero border are applied again on
        // every bind.
        float scaleRatio = calcIconRatio(iconImage);
        coverImage.setVisibility(VISIBLE);
        coverImage.setBaseLint(2);
        coverImage.setRatio(scaleRatio);
        coverImage.setRadius(ResHelper.dpToPxI(3.2f));
        coverImage.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        coverImage.setBorderWidth(0);

        // Loading is skipped when there is no inner image view. The placeholder and the error
        // image use the same gray.
        if (coverImage.getInnerImageView() != null) {
            ImageKnife.with(coverImage.getContext())
                    .url(iconImage.getUrl())
                    .placeholder(R.color.common_default_gray03_color)
                    .errorholder(R.color.common_default_gray03_color)
                    .into(coverImage.getInnerImageView());
        }
    }

    /**
     * 更新摘要
     */
    private void updateSummary(@NonNull RedirectionInfo redirectionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "63525")) {
            $ipChange.ipc$dispatch("63525", new Object[]{this, redirectionInfo});
            return;
        }
        String summary = redirectionInfo.summary;
        // An empty summary hides the subtitle and leaves its earlier text and margin as they were.
        if (StringUtil.isEmpty(summary)) {
            subtitleView.setVisibility(GONE);
            return;
        }

        subtitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        subtitleView.setVisibility(VISIBLE);
        // 设置左边距
        LayoutParams params = (LayoutParams) subtitleView.getLayoutParams();
        // With the cover shown, the text sits 6dp from it; without the cover it starts flush left.
        params.leftMargin = coverImage.getVisibility() == GONE ? 0 : horizontalPadding;
        subtitleView.setLayoutParams(params);
        subtitleView.setText(summary);
    }

    /**
     * 更新标题
     */
    private void updateTitle(@NonNull RedirectionInfo redirectionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "63529")) {
            $ipChange.ipc$dispatch("63529", new Object[]{this, redirectionInfo});
            return;
        }

        String title = redirectionInfo.title;
        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(GONE);
            return;
        }

        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        titleView.setVisibility(VISIBLE);
        // 设置左边距
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        // Same margin rule as the subtitle: 6dp after a visible cover, otherwise 0.
        params.leftMargin = coverImage.getVisibility() == GONE ? 0 : horizontalPadding;
        titleView.setLayoutParams(params);
        titleView.setText(title);
    }

    /**
     * 传入数据
     */
    public void bindData(Article article, Article sourceArticle) {
        if (AndroidInstantRuntime.support($ipChange, "63462")) {
            $ipChange.ipc$dispatch("63462", new Object[]{this, article, sourceArticle});
            return;
        }
        // Both references are stored before updateContent, which reads article; the click listener
        // later reads both.
        this.article = article;
        this.sourceArticle = sourceArticle;
        updateContent();
    }

    /**
     * 是否可以展示
     */
    public boolean canShow() {
        if (AndroidInstantRuntime.support($ipChange, "63467")) {
            return (Boolean) $ipChange.ipc$dispatch("63467", new Object[]{this});
        }
        // True for any bound article, even one that updateContent hid for incomplete data.
        return article != null;
    }

    /**
     * clean 相关属性
     */
    public void clear() {
        if (AndroidInstantRuntime.support($ipChange, "63478")) {
            $ipChange.ipc$dispatch("63478", new Object[]{this});
            return;
        }
        // Only article is reset. sourceArticle, the views and their visibility keep their last
        // state, and a later tap only logs the empty-URL trace.
        article = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "63499")) {
            $ipChange.ipc$dispatch("63499", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal pass, the badge is measured again with this view's own measure specs.
        measureChild(opMarkView, widthMeasureSpec, heightMeasureSpec);
    }
}
