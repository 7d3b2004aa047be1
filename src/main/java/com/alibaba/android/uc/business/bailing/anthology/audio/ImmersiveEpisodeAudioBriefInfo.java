/*
 * Builds the header of an immersive audio episode page and fills it from an
 * EpisodeAnthologyBriefItem. initViews stacks a status-bar spacer, then a row: a shadowed square
 * cover, an overlapping disc strip, and a right column with title, intro and play/like counts. A
 * hidden, shadowed redirection card sits below the row. setHeadInfo binds the item and then posts
 * updateViewByContainer, which resets padding and posts layoutAdjuster. layoutAdjuster measures
 * the right column against the cover height and sets isCompact, which updateRedirectionPadding
 * then reads to choose the card's top padding.
 */
package com.alibaba.android.uc.business.bailing.anthology.audio;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.business.audio.adapter.STAudioContentAdapterConst;
import com.alibaba.android.uc.business.bailing.anthology.EpisodeAnthologyBriefItem;
import com.alibaba.android.uc.business.bailing.anthology.ImmersiveTextArrowView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.RoundBorderImageView;
import com.alibaba.android.uc.business.webmedia.widget.WmStatementWidgetHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigHelper;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * DESC : 沉浸式的头部信息展示
 */
public class ImmersiveEpisodeAudioBriefInfo extends FrameLayout implements IObserver {

    private LinearLayout briefRightContainer;

    private ImmersiveTextArrowView titleView;

    private RoundBorderImageView thumbnailView;

    private TextView introView;

    private ImageView discView;

    private EpisodeAnthologyBriefItem briefItem;

    private LinearLayout contentContainer;

    /**
     * Reads the same dimen as thumbnailSize in initViews, so layoutAdjuster is in effect comparing
     * the right column's height with the cover's height. Like the other static dimens it is
     * resolved once, when the class loads.
     */
    private static int heightThreshold = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_110);

    private static int itemSpacing = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);

    private static int paddingStart = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
    private static int paddingEnd = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);

    @NonNull
    private final AudioConfigHelper audioConfigHelper;

    /**
     * 右侧内容高度是否未超过缩略图高度
     */
    private boolean isCompact = false;

    /**
     * Kept as a single instance so updateViewByContainer can cancel a pending run with
     * removeCallbacks before posting again. It relies on the right column's real measured height,
     * so it has to run after a layout pass.
     */
    private Runnable layoutAdjuster = new Runnable() {
        @Override
        public void run() {
            if (briefRightContainer == null) {
                return;
            }
            int briefRightHeight = briefRightContainer.getHeight();
            // When the redirection card is showing, contentContainer gets no bottom padding,
            // because the card adds its own bottom padding of dimen_16.
            boolean redirectionVisible = redirectionContainer != null && redirectionContainer.getVisibility() == VISIBLE;

            // Short column: the play/like widget gets top padding equal to the gap, so its bottom
            // lines up with the cover. For example, a threshold of 110 and a column height of 90
            // give a top padding of 20.
            if (briefRightHeight <= heightThreshold) {
                //详情高度不超过阈值时，底部添加padding
                applyPadding(contentContainer,
                        paddingStart,
                        0,
                        paddingEnd,
                        redirectionVisible ? 0 : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4));
                //将播放点赞区域下推，与缩略图底部对齐
                applyPadding(playAndLikeWidget,
                        0,
                        heightThreshold - briefRightHeight,
                        0,
                        0);
                isCompact = true;
            } else {
                applyPadding(contentContainer,
                        paddingStart,
                        0,
                        paddingEnd,
                        redirectionVisible ? 0 : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
                applyPadding(playAndLikeWidget,
                        0,
                        0,
                        0,
                        0);
                isCompact = false;

            }
            // Must come after isCompact is set, because it reads that flag to pick the card's top
            // padding.
            updateRedirectionPadding();
        }
    };

    /**
     * Runs from initViews once briefRightContainer exists. It assigns playAndLikeWidget before
     * calling updateViewByContainer, so the padding reset there reaches the widget.
     */
    private void addPlayAndLikeWidget(LinearLayout container) {
        if (container == null) {
            return;
        }
        playAndLikeWidget = new ImmersiveEpisodePlayAndLikeCountWidget(getContext());
        playAndLikeWidget.setId(STAudioContentAdapterConst.PLAY_AND_LIKE_WIDGET);
        playAndLikeWidget.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = itemSpacing;
        container.addView(playAndLikeWidget, layoutParams);
        updateViewByContainer();
    }

    private ShadowLayout redirectionContainer;
    private ImmersiveEpisodePlayAndLikeCountWidget playAndLikeWidget;
    private ImmersiveEpisodeRedirectionView redirectionView;

    /**
     * contentContainer must already exist. The card is added last, so it sits below the cover row.
     * Its top padding starts at 0 until updateRedirectionPadding sets it.
     */
    private void addRedirectionView() {
        redirectionContainer = new ShadowLayout(getContext());
        int shadowRadius = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
        int shadowOffsetY = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);
        redirectionContainer.setShadowInfo(shadowRadius, 0, shadowOffsetY, ResHelper.getColor(R.integer.alpha_2, R.color.common_default_gray_color));
        redirectionContainer.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), 0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));

        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentContainer.addView(redirectionContainer, containerLp);
        redirectionView = new ImmersiveEpisodeRedirectionView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        redirectionContainer.addView(redirectionView, layoutParams);
        //默认不可见
        redirectionContainer.setVisibility(GONE);
    }

    /**
     * 声明外站
     */
    private void addStatementMarks(EpisodeAnthologyBriefItem briefItem) {
        // Adds the statement view at index 1 of the right column, right after the title row and
        // before the intro. The findViewById check keeps repeated setHeadInfo calls from adding it
        // twice. The view is still built on every call, even when a copy is already attached.
        if (briefItem == null || briefRightContainer == null) {
            return;
        }
        OpMark statementOpMark = null;
        if (briefItem.extension != null) {
            statementOpMark = briefItem.extension.regionOpMark;
        }
        View statementView = WmStatementWidgetHelper.buildOwnMarksView(getContext(), ResHelper.getColor(R.color.common_default_gray_color), statementOpMark);
        if (statementView != null) {
            statementView.setId(STAudioContentAdapterConst.STATEMENT_MARKS_VIEW);
            LinearLayout.LayoutParams statementMarkViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            statementMarkViewLp.topMargin = ResHelper.getDimenInt(R.dimen.dimen4);
            if (briefRightContainer.findViewById(STAudioContentAdapterConst.STATEMENT_MARKS_VIEW) == null) {
                briefRightContainer.addView(statementView, 1, statementMarkViewLp);
            }
        }
    }


    /**
     * Top padding is 0 when compact, since the play/like row has already been pushed down to the
     * cover's bottom, and dimen_14 otherwise. The left and bottom values match the ones set in
     * addRedirectionView.
     */
    private void updateRedirectionPadding() {
        if (redirectionContainer != null) {
            int redirectionBottomPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            int redirectionTopPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
            redirectionContainer.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
                    isCompact ? 0 : redirectionTopPadding,
                    0,
                    redirectionBottomPadding);
        }
    }

    /**
     * initViews runs before audioConfigHelper is assigned. Nothing on the initViews path reads it,
     * and its only reader is setHeadInfo.
     */
    public ImmersiveEpisodeAudioBriefInfo(Context context) {
        super(context);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initViews();
        audioConfigHelper = new AudioConfigHelper();

    }

    private void initViews() {
        int infoflow_common_dimen_8 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        // 内容
        contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setPadding(paddingStart, 0, paddingEnd, 0);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 为了让其默认比沉浸式的tabbar高
        LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getStatusBarHeight() + ResHelper.dpToPxI(46));
        Space statusBar = new Space(getContext());
        contentContainer.addView(statusBar, spaceLayoutParams);

        LinearLayout briefView = new LinearLayout(getContext());
        briefView.setOrientation(LinearLayout.HORIZONTAL);
        briefView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ViewUtils.addViewSafe(contentContainer, briefView);

        ShadowLayout coverShadow = new ShadowLayout(getContext());
        coverShadow.setShadowInfo(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6), ResHelper.getColor(R.integer.alpha_10, R.color.common_default_black_color));
        coverShadow.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));
        briefView.addView(coverShadow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        thumbnailView = new RoundBorderImageView(getContext());
        thumbnailView.setShowBorder(false);
        thumbnailView.setImageDrawable(new ColorDrawable(ResHelper.getColor(R.color.common_default_gray10_color)));
        thumbnailView.setId(STAudioContentAdapterConst.THUMBNAIL);
        int thumbnailSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_110);
        LinearLayout.LayoutParams thumbnailLp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
        coverShadow.addView(thumbnailView, thumbnailLp);

        discView = new ImageView(getContext());
        discView.setId(STAudioContentAdapterConst.DISC);
        ImageUtils.loadLocalImage(discView, R.drawable.st_audio_disc_corner);
        // The strip is dimen_8 wide and as tall as the cover. A negative left margin of dimen_10
        // pulls it back over the cover's shadow area. Its top margin matches the shadow's top
        // padding so it lines up with the thumbnail inside that padding.
        LinearLayout.LayoutParams discLayoutParam = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_110));
        discLayoutParam.leftMargin = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        discLayoutParam.topMargin = coverShadow.getPaddingTop();
        briefView.addView(discView, discLayoutParam);

        briefRightContainer = new LinearLayout(getContext());
        briefRightContainer.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6), 0, 0, 0);
        briefRightContainer.setId(STAudioContentAdapterConst.BRIEF_RIGHT_CONTAINER);
        LinearLayout.LayoutParams briefRightLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Uses the same top-padding offset as the disc, so the right column starts level with the
        // thumbnail, not with the shadow's outer edge.
        briefRightLp.topMargin = coverShadow.getPaddingTop();
        briefView.addView(briefRightContainer, briefRightLp);
        briefRightContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        briefRightContainer.addView(titleContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new ImmersiveTextArrowView(getContext());
        ImmersiveTextArrowView.ArrowInfo arrowInfo = new ImmersiveTextArrowView.ArrowInfo(R.drawable.st_immersive_audio_more_info_icon, 0, ResHelper.dpToPxI(72), ResHelper.dpToPxI(30));
        titleView.setOverflowDrawableResource(arrowInfo);
        titleView.setEnableChangeFontSize(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleView.setId(STAudioContentAdapterConst.TITLE);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setLineSpacing(0, 1.2f);
        // The title is capped at two lines, and the arrow info above is passed to the title view
        // as its overflow drawable.
        titleView.setMaxLines(2);
        Typeface typeface = TypeFaceUtil.createFZTEYS(getContext());
        titleView.setTypeface(typeface);
        LinearLayout.LayoutParams titleViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleContainer.addView(titleView, titleViewLp);
        // 简介
        introView = new TextView(getContext());
        introView.setEnableChangeFontSize(true);
        introView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
        introView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        introView.setMaxLines(2);
        introView.setId(STAudioContentAdapterConst.INTRODUCTION);
        introView.setEllipsize(TextUtils.TruncateAt.END);
        introView.setGravity(Gravity.CENTER_VERTICAL);
        introView.setLineSpacing(0, 1.1f);
        introView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams introLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        introLp.topMargin = itemSpacing;
        briefRightContainer.addView(introView, introLp);

        addPlayAndLikeWidget(briefRightContainer);

        // 重定向
        addRedirectionView();
    }

    private void applyPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) { return; }
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Stores the item so updateRedirectionDataInfo can rebind it later. The title and intro are
     * hidden when their text is empty. The cover loads only when a thumbnail is present, otherwise
     * it keeps the gray placeholder.
     */
    public void setHeadInfo(@NonNull EpisodeAnthologyBriefItem briefItem) {
        this.briefItem = briefItem;
        if (briefItem == null) { return; }
        if (!TextUtils.isEmpty(briefItem.summary)) {
            introView.setVisibility(VISIBLE);
            introView.setText(briefItem.summary);
        } else {
            introView.setVisibility(GONE);
        }

        Thumbnail logo = briefItem.thumbnail;
        if (logo != null) {
            // The requested decode size comes from the thumbnail's own width and height fields.
            Muses.with(ImageMagicianLoader.class).load(logo.getUrl()).size(logo.width, logo.height)
                    .into(thumbnailView).display();
        }

        if (!TextUtils.isEmpty(briefItem.title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(briefItem.title);
        } else {
            titleView.setVisibility(GONE);
        }


        addStatementMarks(briefItem);


        // Both branches hide the disc strip, so it ends up gone whatever the item_type is.
        if (briefItem.item_type == 27) {
            discView.setVisibility(GONE);
        } else {
            // 默认不显示唱片
            discView.setVisibility(GONE);
        }

        if (playAndLikeWidget != null) {
            // The row shows only when the album-interaction config is on and at least one of play
            // display or like is enabled for this item.
            if (audioConfigHelper.getConfig().albumInteractionEnable && (briefItem.playShowEnable || briefItem.likeEnable)) {
                playAndLikeWidget.setVisibility(VISIBLE);
                playAndLikeWidget.bindViewData(briefItem);
            } else {
                playAndLikeWidget.setVisibility(GONE);
            }
        }
        // 重定向处理
        updateRedirectionView(briefItem);

        // 布局调节
        titleView.post(new Runnable() {
            @Override
            public void run() {
                updateViewByContainer();
            }
        });
    }

    /**
     * Rebinds the card from the item last passed to setHeadInfo. It does nothing if no item has
     * been set yet or the item has no redirection.
     */
    public void updateRedirectionDataInfo() {
        updateRedirectionView(briefItem);
    }

    /**
     * This method only ever makes the card visible. An item without redirection returns early and
     * leaves the card's visibility as it was.
     */
    void updateRedirectionView(EpisodeAnthologyBriefItem briefItem) {
        if (redirectionView == null || briefItem == null || briefItem.redirection == null) { return; }
        //有重定向数据，头部下面出现间距
        redirectionContainer.setVisibility(VISIBLE);
        redirectionView.bindData(briefItem.redirection, briefItem);
        // Bottom padding is cleared because the now-visible card supplies its own bottom spacing.
        applyPadding(contentContainer,
                paddingStart,
                0,
                paddingEnd,
                0);
        updateRedirectionPadding();
    }

    /**
     * Needs briefRightContainer from initViews. The paddings are reset to their defaults first,
     * and layoutAdjuster is posted so the height is read on a later message than this reset.
     * Cancelling before posting leaves at most one adjuster queued, however often this is called.
     */
    public void updateViewByContainer() {
        //设置默认padding
        applyPadding(contentContainer,
                paddingStart,
                0,
                paddingEnd,
                0);
        applyPadding(playAndLikeWidget,
                0,
                0,
                0,
                0);
        briefRightContainer.removeCallbacks(layoutAdjuster);
        briefRightContainer.post(layoutAdjuster);
    }

    @Override
    public boolean handleEvent(int id, EventParams params, EventParams outputs) {
        return false;
    }
}
