/*
 * Shows a redirection card for an article: a cover image, a title, a summary and an optional
 * operation mark, with a click that opens a redirect link. The constructor inflates the layout,
 * wires the click listener and appends the op mark view. bindData stores the article and its
 * reference and runs refreshContent, which takes a RedirectionInfo from RedirectionConfigUtils and
 * fills the cover, then the summary and title, then the op mark and padding. The hasOpMark flag
 * links updateOpMark to updatePadding. Building the URL, handling a whole-card click and
 * refreshing the UI are handed to RedirectionActions along with this view.
 */
package com.alibaba.android.uc.business.bailing.widget.redirection;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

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

import unnamed.RedirectionActions;

public class ImmersiveLargeRedirectionView extends LinearLayout implements IImmersiveRedirectionView {
    /**
     * Pixel sizes are converted from dp once, when the class loads; PADDING_VERTICAL also serves
     * as the right padding when no op mark is shown.
     */
    private final static int ICON_MARGIN = ResHelper.dpToPxI(6.0F);
    private final static int OP_MARK_LEFT_MARGIN = ResHelper.dpToPxI(8.0F);
    private final static int PADDING_VERTICAL = ResHelper.dpToPxI(4.0F);
    private final static int PADDING_RIGHT_WITH_OP_MARK = ResHelper.dpToPxI(12.0F);

    private RatioImageView coverView;
    private TextView titleView;
    private TextView summaryView;
    private LinearLayout wholeLayout;
    /**
     * Set by bindData and nulled by clear; canShow and the click handler check it for null, but
     * the refresh helpers assume it is non-null.
     */
    private Article article;
    private Article referArticle;
    private OpMarkDescView opMarkView;
    /**
     * Written by updateOpMark and read by updatePadding to choose the right padding.
     */
    private boolean hasOpMark;

    public ImmersiveLargeRedirectionView(Context context) {
        super(context);
        inflateLayout(context);
    }

    /**
     * A missing display_info, a missing op mark, or op mark content that is null or empty all
     * count as empty; it reads article.getBean() directly, so an article must already be bound.
     */
    private boolean isOpMarkEmpty() {
        ArticleItem item = article.getBean();
        DisplayInfo info = item.display_info;
        if (info == null || info.getOpMark() == null) {
            return true;
        }

        return StringUtil.isEmptyWithNull(info.getOpMark().getContent());
    }

    private void initViews(View root) {
        coverView = root.findViewById(R.id.iv_cover);
        titleView = root.findViewById(R.id.tv_title_first);
        titleView.setIncludeFontPadding(false);
        summaryView = root.findViewById(R.id.tv_sub_title);
        summaryView.setIncludeFontPadding(false);
        wholeLayout = root.findViewById(R.id.ll_whole_layout);
        // A click is ignored before bindData or after clear, and a blank article URL only writes a
        // trace message; otherwise the click is recorded with BailingTracker, the URL is built
        // through getRedirectionUrl and the page is opened.
        wholeLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (article == null) {
                    return;
                }
                if (StringUtil.isEmptyWithNull(article.getUrl())) {
                    ImmersiveTraceUtils.windowTraceInfo("业务导流卡点击跳转失败，url为空，请检查");
                    return;
                }
                BailingTracker.statRedirectionClickOrExposure(article, referArticle, true, false);
                String newUrl = getRedirectionUrl(article);
                MallStatisticHandleUtils.printLog("百灵业务导流卡跳转链接:" + newUrl);
                STPageNavigation.navigate(newUrl, view.getContext());
            }
        });
    }

    /**
     * 计算图片宽高比，最大不能超过  RedirectionConfigUtils.getImmersiveIconMaxScale()
     */
    private float calcCoverRatio(Thumbnail thumbnail) {
        // A null thumbnail or a zero side falls back to ratio 1, which also avoids dividing by
        // zero.
        if (thumbnail != null && thumbnail.height != 0 && thumbnail.width != 0) {
            float maxWidthScale = RedirectionConfigUtils.getImmersiveIconMaxScale();
            // Casting the height to float keeps the fraction: 300 by 200 gives 1.5, where integer
            // division would give 1. A 600 by 100 cover gives 6.0, which is then capped at the
            // configured maximum.
            float widthScale = thumbnail.width / (float) thumbnail.height;
            return Math.min(maxWidthScale, widthScale);
        }

        return 1;
    }


    private void addOpMarkView(ViewGroup root) {
        // Given a fixed 28 dp height, vertically centred and placed 8 dp from its left neighbour;
        // updateOpMark later binds it and shows or hides it.
        opMarkView = new OpMarkDescView(getContext(), 1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(28.0F));
        params.leftMargin = OP_MARK_LEFT_MARGIN;
        params.gravity = Gravity.CENTER_VERTICAL;
        root.addView(opMarkView, params);
    }

    private void inflateLayout(Context context) {
        // Inflated without a parent, so the root gets its layout params from the addView call
        // below: wrap-content width and 56 dp height.
        View root = LayoutInflater.from(context).inflate(R.layout.bailing_business_redirection_layout, null);
        // If inflation returns null, none of the child views or the op mark view are set up.
        if (root == null) {
            return;
        }

        initViews(root);

        addView(root, ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(56.0F));

        // The op mark view is added inside the inflated root, after the root's existing children,
        // not directly to this LinearLayout.
        addOpMarkView((ViewGroup) root);
    }

    private void refreshContent() {
        RedirectionInfo redirectionInfo = RedirectionConfigUtils.getRedirectionInfo(article);
        if (redirectionInfo != null) {
            // The cover is bound first because the summary and title take their left margin from
            // the cover's visibility.
            bindCover(redirectionInfo);
            bindSummary(redirectionInfo);
            bindTitle(redirectionInfo);
        } else {
            // Without redirection info the whole card is hidden; nothing here makes it visible
            // again, which is left to setVisible. The op mark and padding are still refreshed.
            this.setVisibility(GONE);
        }

        // updateOpMark must run before updatePadding, because it sets the hasOpMark flag that the
        // padding depends on.
        updateOpMark();
        updatePadding();
    }

    private void updateOpMark() {
        if (isOpMarkEmpty()) {
            opMarkView.setVisibility(GONE);
            opMarkView.unbind();
            hasOpMark = false;
        } else {
            hasOpMark = true;
            ArticleItem item = article.getBean();
            // display_info and its op mark are non-null here, since isOpMarkEmpty returned false.
            opMarkView.bind(item.display_info.getOpMark());
            opMarkView.setVisibility(VISIBLE);
        }
    }

    private void updatePadding() {
        if (wholeLayout == null) {
            AssertUtil.fail();
            return;
        }

        // Left is 6 dp and top and bottom are 4 dp; the right side is 12 dp when an op mark is
        // shown and 4 dp otherwise.
        wholeLayout.setPadding(ICON_MARGIN, PADDING_VERTICAL,
                hasOpMark ? PADDING_RIGHT_WITH_OP_MARK : PADDING_VERTICAL, PADDING_VERTICAL);
    }

    private void bindCover(@NonNull RedirectionInfo redirectionInfo) {
        Thumbnail coverImg = redirectionInfo.thumbnail;
        //动态计算图片比例
        if (coverImg != null && !TextUtils.isEmpty(coverImg.url)) {
            float widthScale = calcCoverRatio(coverImg);
            coverView.setVisibility(VISIBLE);
            coverView.setBaseLint(2);
            coverView.setRatio(widthScale);
            coverView.setRadius(ResHelper.dpToPxI(3.2F));
            coverView.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
            coverView.setBorderWidth(0);
            // When the ratio view has no inner image view, the image is not loaded and the cover
            // stays visible with only its background colour.
            if (coverView.getInnerImageView() != null) {
                ImageKnife.with(coverView.getContext())
                        .url(coverImg.getUrl())
                        .placeholder(R.color.common_default_gray03_color)
                        .errorholder(R.color.common_default_gray03_color)
                        .into(coverView.getInnerImageView());
            }
        } else {
            coverView.setVisibility(GONE);
        }
    }

    private void bindSummary(@NonNull RedirectionInfo redirectionInfo) {
        String summary = redirectionInfo.summary;
        if (StringUtil.isEmpty(summary)) {
            summaryView.setVisibility(GONE);
        } else {
            summaryView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            summaryView.setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) summaryView.getLayoutParams();
            // With a visible cover the text sits 6 dp from it; with no cover it starts flush at 0.
            layoutParams.leftMargin = coverView.getVisibility() != GONE ? ICON_MARGIN : 0;
            summaryView.setLayoutParams(layoutParams);
            summaryView.setText(summary);
        }
    }

    private void bindTitle(@NonNull RedirectionInfo redirectionInfo) {
        String title = redirectionInfo.title;
        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            titleView.setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            // Same margin rule as the summary, so title and summary stay aligned.
            layoutParams.leftMargin = coverView.getVisibility() != GONE ? ICON_MARGIN : 0;
            titleView.setLayoutParams(layoutParams);
            titleView.setText(title);
        }
    }

    @Override
    public void bindData(Article article, Article samePostCover) {
        this.article = article;
        this.referArticle = samePostCover;
        // Both articles are stored before refreshContent, which reads the article field;
        // referArticle is used only in the click statistics.
        refreshContent();
    }

    @Override
    public boolean canShow() {
        // Only the main article is checked; referArticle is kept after clear and plays no part
        // here.
        return article != null;
    }

    @Override
    public void clear() {
        // Only the article is dropped; the views keep their last content until the next bindData.
        this.article = null;
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setVisible(boolean isVisible) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public String getRedirectionUrl(Article article) {
        // This method and the two below pass this view and their argument on to
        // RedirectionActions, which does the actual work.
        return RedirectionActions.getRedirectionUrl(this, article);
    }

    @Override
    public void performRedirectionWholeClick(Article article) {
        RedirectionActions.performRedirectionWholeClick(this, article);
    }

    @Override
    public void refreshUIIfNeed(boolean fromClick) {
        RedirectionActions.refreshUIIfNeed(this, fromClick);
    }
}
