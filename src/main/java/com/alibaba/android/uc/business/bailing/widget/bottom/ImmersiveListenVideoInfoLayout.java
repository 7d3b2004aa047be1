/*
 * Builds and drives a vertical info panel for a listen-video immersive page. It has a top block
 * (recommendation reason, title, author, hidden op-mark view), an episode tips strip and a row of
 * like, comment, favorite and more buttons. The host binds a video provider and an event observer
 * through bindProviderObserver, then pushes an Article through bindArticle, which refreshes the
 * title, button visibility, comment count, author and episode text. Button taps check the network,
 * record stats and forward requests to the observer as numbered events, while like and favorite
 * change their own display at once. Like, favorite and comment state also flow back in through the
 * notify callbacks and the comment status data service, which the panel joins on attach and leaves
 * on detach, keyed by the bound article's id.
 */
package com.alibaba.android.uc.business.bailing.widget.bottom;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveSheetDialogStatHelper;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTagUtils;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveEpisodeTipsWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoFavoriteIterm;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoLikeItem;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoTitleView;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveMediaAuthorInfoView;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveRedirectionRecoReasonView;
import com.alibaba.android.uc.business.bailing.widget.callback.IListenVideoInfoNotifyListener;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.ui.widget.TagTextView.LeftIcon;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.IArticleCommentStatusDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.tag.OnTagClickListener;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.JumpInfo;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.MultiscreenInitHelper;

import java.util.List;

/**
 * 听视频模式相关信息展示控件
 */
public class ImmersiveListenVideoInfoLayout extends LinearLayout implements IDataObserver<String, IArticleCommentStatusDataService.ArticleCommentStatus>, IListenVideoInfoNotifyListener {
    private final int defaultStyle = 1;
    private final int alternateStyle = 2;
    /**
     * Set only by the two-argument constructor after the view tree is already built; it is read in
     * updateEpisodeTips, so it takes effect on the next bindArticle rather than at construction.
     */
    private boolean episodeHidden = false;// 沉浸页面入口判断是否隐藏

    /**
     * Every callback here only logs; the like icon and count were already changed in the click
     * handler, and onError does not touch likeItem or the article's count.
     */
    protected class LikeActionCallback implements ArticleLikeActionCallback {
        @Override
        public void onLikeActionResponse(boolean async){
            Logger.d("ImmersiveListenVideoInfoLayout", "like success = " + async);
        }

        @Override
        public void onCancelLikeActionResponse(boolean async){
            Logger.d("ImmersiveListenVideoInfoLayout", "concel like success = " + async);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            Logger.d("ImmersiveListenVideoInfoLayout", "like error = " + errorCode);
        }

    }
    /**
     * One shared instance is sent with every like event.
     */
    private ArticleLikeActionCallback likeCallback = new LikeActionCallback();

    public ImmersiveListenVideoInfoLayout(Context context) {
        this(context, false);
    }

    /**
     * Chains through the AttributeSet constructor, so initViews has run before the flag is stored.
     */
    public ImmersiveListenVideoInfoLayout(Context context, boolean episodeHidden) {
        this(context, null);
        this.episodeHidden = episodeHidden;
    }

    public ImmersiveListenVideoInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the children are created once and the panel gets a fixed
     * resource id that the host can look it up by.
     */
    public ImmersiveListenVideoInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews();
        setId(R.id.st_feeds_listen_video_bottom_layout);
    }

    /**
     * Child order from top to bottom: top info block, episode tips strip (fixed height and side
     * margins), interaction row (fixed height); the create methods also fill the view fields used
     * by the bind methods.
     */
    private void initViews() {
        LinearLayout topInfoLayout = createTopInfoLayout();
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        this.addView(topInfoLayout, lParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36));
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);

        this.addView(createEpisodeTipsView(), params);

        LinearLayout interactionLayout = createBottomInteractionLayout();
        LinearLayout.LayoutParams interactionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30));
        interactionLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        this.addView(interactionLayout, interactionLayoutParams);
    }

    /**
     * Stacks the recommendation reason, title, author and op-mark view inside a block with equal
     * left and right padding and no vertical padding.
     */
    private LinearLayout createTopInfoLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        layout.setPadding(padding, 0, padding, 0);

        redirectionRecoReasonView = new ImmersiveRedirectionRecoReasonView(getContext());
        LinearLayout.LayoutParams redirectionRecoReasonViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        redirectionRecoReasonViewParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        layout.addView(redirectionRecoReasonView, redirectionRecoReasonViewParams);

        titleView = createTitleView();
        layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View authorInfoView = createMediaAuthorView();
        LinearLayout.LayoutParams authorInfoViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        authorInfoViewParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        layout.addView(authorInfoView, authorInfoViewParams);

        // 初始化OpMarkDescView布局，此view操作打标，但不显示
        opMarkDescView = new OpMarkDescView(getContext());
        // Though it stays GONE, the view is attached so the title capture calls in
        // bindTitleWithOpMark and bindTitleWithOpMarkList can run through it; reset removes
        // callbacks from it.
        layout.addView(opMarkDescView, new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18)));
        opMarkDescView.setVisibility(GONE);
        return layout;
    }

    /**
     * Like, comment and favorite each get width 0 and weight 1, so they split the width left after
     * the fixed square more button equally; the more button is wrapped in a FrameLayout, and the
     * id goes on that wrapper.
     */
    private LinearLayout createBottomInteractionLayout() {
        LinearLayout interactionLayout = new LinearLayout(getContext());
        interactionLayout.setId(R.id.st_feeds_listen_video_bottom_interaction_layout);
        interactionLayout.setOrientation(HORIZONTAL);
        int paddingPX = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        interactionLayout.setPadding(paddingPX, 0, paddingPX, 0);
        interactionLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int iconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30);
        View likeItem = createLikeItem();
        likeItem.setId(R.id.st_feeds_listen_video_bottom_like);
        LinearLayout.LayoutParams likeItemParams = new LinearLayout.LayoutParams(0, iconSize, 1f);
        likeItemParams.gravity = Gravity.CENTER_VERTICAL;
        interactionLayout.addView(likeItem, likeItemParams);

        View commentItem = createCommentItem();
        commentItem.setId(R.id.st_feeds_listen_video_bottom_comment);
        LinearLayout.LayoutParams commentItemParams = new LinearLayout.LayoutParams(0, iconSize, 1f);
        commentItemParams.gravity = Gravity.CENTER_VERTICAL;
        interactionLayout.addView(commentItem, commentItemParams);

        View favoriteItem = createFavoriteItem();
        favoriteItem.setId(R.id.st_feeds_listen_video_bottom_favorite);
        LinearLayout.LayoutParams favoriteItemParams = new LinearLayout.LayoutParams(0, iconSize, 1f);
        favoriteItemParams.gravity = Gravity.CENTER_VERTICAL;
        interactionLayout.addView(favoriteItem, favoriteItemParams);

        FrameLayout moreFrameLayout = new FrameLayout(getContext());
        moreFrameLayout.setId(R.id.st_feeds_listen_video_bottom_more);
        View moreItem = createMoreItem();
        moreFrameLayout.addView(moreItem);
        LinearLayout.LayoutParams moreItemParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        moreItemParams.gravity = Gravity.CENTER_VERTICAL;
        interactionLayout.addView(moreFrameLayout, moreItemParams);
        return interactionLayout;
    }

    /**
     * The field is assigned here and again by the caller from the return value. The plain click is
     * throttled by ThrottleClickListener, and a tag click leads to the same onTitleClicked.
     */
    private ImmersiveListenVideoTitleView createTitleView() {
        titleView = new ImmersiveListenVideoTitleView(getContext());
        titleView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                onTitleClicked();
            }
        });
        titleView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(@NonNull TagInfo tagInfo) {
                onTitleClicked();
            }
        });
        return titleView;
    }

    /**
     * 创建点赞布局
     *
     * @return
     */
    private View createLikeItem() {
        // Starts unliked; the real status arrives through notifySyncArticleLikeStatus.
        likeItem = new ImmersiveListenVideoLikeItem(getContext());
        likeItem.setIsLike(false);
        likeItem.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Offline taps only show a toast and change nothing.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ImmersiveAguaSwitcher.getNetworkErrorTips(), Toast.LENGTH_SHORT);
                    return;
                }

                // The requested state is !isLiked(), read before the local toggle below. With no
                // observer no request is sent, but the local toggle and tracking still run.
                if (null != observer) {
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.DoLikeKey, !likeItem.isLiked());
                    params.put(EventParamsKey.ArticleKey, article);
                    params.put(EventParamsKey.RequestCallbackKey, likeCallback);
                    observer.handleEvent(1200, params, null);
                    params.recycle();
                }

                ArticleStatHelper.composePlayAccessToLocalExt(article, true);
                // The tracker label is chosen from the state before the toggle: a currently liked
                // item reports a cancel.
                FeedsTracker.trackCardClickEvent(article, "list_card_toolbar_mdl", likeItem.isLiked() ? "like_cancel_btn":"like_confirm_btn");
                // Local toggle written into the article bean so later rebinds show it: liked with
                // likeCount 10 becomes 9, icon off, animation cancelled; unliked with 10 becomes
                // 11 and the animation plays.
                if (likeItem.isLiked()) {
                    article.getBean().likeCount --;
                    setLikeText(article.getBean().likeCount);
                    likeItem.setIsLike(false);
                    likeItem.cancelLottie();

                    // true marks an unlike, false a like.
                    traceCancelLike(true);
                } else {
                    article.getBean().likeCount ++;
                    setLikeText(article.getBean().likeCount);

                    likeItem.setIsLike(true);
                    likeItem.playLottie();

                    traceCancelLike(false);
                }
            }
        });
        return likeItem;
    }

    private View createCommentItem() {
        // The comment button reuses the favorite item class; its text and icon are set in
        // updateCommentView.
        commentItem = new ImmersiveListenVideoFavoriteIterm(getContext());
        commentItem.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (!NetworkUtil.isNetworkConnected()) {
                    Toast.makeText(getContext(), ImmersiveAguaSwitcher.getNetworkErrorTips(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Tracking happens before the observer check, so the tap is recorded even when no
                // event can be sent.
                ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_btn", true, article);

                if (null == observer) {
                    return;
                }
                // Event 30030 with dialog type 1 is the same request handleAutoOpenComment sends,
                // except that this one carries no article.
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 1);
                observer.handleEvent(30030, params, null);
                params.recycle();
            }
        });
        return commentItem;
    }

    private View createFavoriteItem() {
        favoriteItem = new ImmersiveListenVideoFavoriteIterm(getContext());
        // Icon only, no text.
        favoriteItem.setText("");
        favoriteItem.updateIcon(R.drawable.st_feeds_listen_video_favorite);
        favoriteItem.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ImmersiveAguaSwitcher.getNetworkErrorTips(), Toast.LENGTH_SHORT);
                    return;
                }

                // With an observer bound but no playable first video url, the tap ends here
                // without toggling; with no observer at all, the local toggle below still runs.
                if (null != observer) {
                    if (checkVideoEmpty()) {
                        return;
                    }
                    ArticleStatHelper.composePlayAccessToLocalExt(article, true);

                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.ArticleKey, article);
                    observer.handleEvent(1319, params, null);
                    params.recycle();
                }
                if (article != null && article.getBean() != null) {
                    // Flips the icon to the opposite of its current state, passing the bean's
                    // isMooc flag; notifySyncArticleFavoriteStatus later sets the synced state.
                    favoriteItem.updateFavoriteStatus(article.getBean().isMooc(), !favoriteItem.isFavorite());
                }
                // isFavorite is read after the flip, so the trace logs the new state.
                ImmersiveTraceUtils.traceFavoriteClick("ImmersiveListenVideoInfoLayout", favoriteItem.isFavorite(), article != null ? ArticleHelper.getArticleTitle(article) : "");
            }
        });
        return favoriteItem;
    }

    private View createEpisodeTipsView() {
        // A tap tracks the episode click and opens the episode page for the currently bound
        // article.
        episodeTipsWidget = new ImmersiveEpisodeTipsWidget(getContext());
        episodeTipsWidget.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                BailingTracker.trackShowChoiceEpisodeClick(article, "listen", true);
                ImmersiveJumpHelper.openEpisodePageWindow(article);
            }
        });
        // 设置背景
        int color = ResHelper.getColor(R.integer.alpha_5, R.color.color_F5C291_10);
        // Corner radius for the tips background, from a dimension resource.
        float radiu = ResHelper.getDimen(R.dimen.infoflow_common_dimen_3);
        episodeTipsWidget.setBackground(createRoundBackground(color, radiu));
        return episodeTipsWidget;
    }

    /**
     * RoundRectShape takes an x and y radius for each corner, in order top-left, top-right,
     * bottom-right, bottom-left; filling every slot with one radius gives evenly rounded corners,
     * and the null inset and inner radii give a solid fill in the paint's color.
     */
    private ShapeDrawable createRoundBackground(int color, float radius) {
        float[] outerR = new float[8];
        for (int i = 0; i < outerR.length; i++) { // 8个参数
            outerR[i] = radius;
        }
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    private View createMediaAuthorView() {
        mediaAuthorInfoView = new ImmersiveMediaAuthorInfoView(getContext());
        return mediaAuthorInfoView;
    }

    private View createMoreItem() {
        // Icon only, no text; the tap opens a menu through the observer.
        moreItem = new ImmersiveListenVideoFavoriteIterm(getContext());
        moreItem.setText("");
        moreItem.updateIcon(R.drawable.st_feeds_listen_video_more);
        moreItem.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Nothing happens without an observer or when checkVideoEmpty finds no playable
                // first video url.
                if (null != observer) {
                    if (checkVideoEmpty()) {
                        return;
                    }

                    MultiscreenInitHelper.getInstance().initMultiscreen();

                    // Event 1201 asks for a menu with the complain entry, the not-interested entry
                    // only when the article has negative feedback, and the speed, quality,
                    // settings, multiscreen and clean-screen entries all off, flagged as coming
                    // from listen video.
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.ArticleKey, article);
                    params.put(EventParamsKey.SHOW_COMPLAIN, true);
                    params.put(EventParamsKey.UNINTERESTED_ENTER_SHOW, article != null ? article.getNegativeFeedback() : false);
                    params.put(EventParamsKey.SPEED_ENTER_SHOW, false);
                    params.put(EventParamsKey.QUALITY_ENTER_SHOW, false);
                    params.put(EventParamsKey.VIDEO_SETTING_ENTER_SHOW, false);
                    params.put(EventParamsKey.MULTISCREEN_ENTER_SHOW, false);
                    params.put(EventParamsKey.CLEAN_SCREEN_ENTER_SHOW, false);
                    params.put(EventParamsKey.IMMERSIVE_EVENT_FROM_LISTEN_VIDEO, true);
                    observer.handleEvent(1201, params, null);
                    traceNotInterested();
                    // The params are recycled only after handleEvent returns and the trace has
                    // run.
                    params.recycle();

                    ArticleStatHelper.composePlayAccessToLocalExt(article, true);
                    FeedsTracker.trackCardClickEvent(article, "list_card_toolbar_mdl", "share_evoke_btn");
                }
            }
        });
        return moreItem;
    }

    private OpMarkDescView opMarkDescView;
    private ImmersiveMediaAuthorInfoView mediaAuthorInfoView;
    /**
     * Mirrors the last synced like status; the click handler reads likeItem.isLiked() instead.
     */
    private boolean liked;
    private ImmersiveListenVideoTitleView titleView;
    private ImmersiveListenVideoFavoriteIterm commentItem;
    private ImmersiveListenVideoFavoriteIterm favoriteItem;
    protected ImmersiveListenVideoLikeItem likeItem;
    private ImmersiveListenVideoFavoriteIterm moreItem;
    /**
     * Currently bound article; asynchronous title captures compare against it by identity to drop
     * results for an article no longer shown.
     */
    private Article article;
    /**
     * Used only to detect UGC short videos in favoriteEnable.
     */
    private IVideoProvider videoProvider;
    /**
     * Target of all button and title events; null until bindProviderObserver is called.
     */
    private IObserver observer;
    private ImmersiveEpisodeTipsWidget episodeTipsWidget;

    ImmersiveRedirectionRecoReasonView redirectionRecoReasonView;

    /**
     * Zero or negative counts give an empty string so the button shows only its icon; positive
     * counts go through CommonCountUtil.format.
     */
    private String formatCount(int count) {
        String ret = "";
        if (count > 0) {
            ret = CommonCountUtil.format(count);
        }
        return ret;
    }


    /**
     * Returns the content at position in enhanceDesc, or "" when the list is empty, the position
     * is past its end or the entry is null; for example, a one-entry list at position 1 gives "".
     */
    private String getEnhanceDescText(JumpInfo jumpInfo, int position) {
        return CollectionUtil.isEmpty(jumpInfo.getEnhanceDesc()) || position >= jumpInfo.getEnhanceDesc().size() ? "" : jumpInfo.getEnhanceDesc().get(position) != null ? jumpInfo.getEnhanceDesc().get(position).getContent() : "";
    }

    /**
     * Uses the first jumpInfo of type 2 if there is one, otherwise the first of type 1, and only
     * that one: for jumpInfos [type 1 with descs a, b; type 2 with desc c], position 0 gives "c"
     * and position 1 gives "", since the type 1 entry is never consulted.
     */
    private String getJumpDescText(int position) {
        if (article == null || article.getBean() == null || CollectionUtil.isEmpty(article.getBean().jumpInfos)) {
            return "";
        }
        for (JumpInfo jumpInfo : article.getBean().jumpInfos) {
            if (jumpInfo != null && jumpInfo.getType() == 2) {
                return getEnhanceDescText(jumpInfo, position);
            }
        }

        for (JumpInfo jumpInfo : article.getBean().jumpInfos) {
            if (jumpInfo != null && jumpInfo.getType() == 1) {
                return getEnhanceDescText(jumpInfo, position);
            }
        }

        return "";
    }

    @Override
    public void bindProviderObserver(IVideoProvider provider, IObserver observable) {
        videoProvider = provider;
        observer = observable;
    }



    @Override
    public void bindArticle(Article article) {
        // Binding the same instance again returns at once, so changes inside that object are not
        // reapplied here; flushBindData rebinds the title for that case.
        if (article == this.article){
            return;
        }

        this.article = article;
        if (redirectionRecoReasonView != null) {
            // Receives the observer as it is at this moment.
            redirectionRecoReasonView.setArticle(article, observer);
        }
        if (article != null) {
            bindTitle(article);
        }

        // The enable checks return false for a null article, hiding like, more and favorite;
        // favoriteEnable also consults videoProvider.
        likeItem.setVisibility(likeEnable() ? VISIBLE : GONE);
        moreItem.setVisibility(shareEnable() ? VISIBLE : GONE);
        favoriteItem.setVisibility(favoriteEnable() ? VISIBLE : GONE);
        // Must run before handleAutoOpenComment, which checks whether the comment button is
        // visible.
        updateCommentView();
        setMediaAuthorInfo(article);
        updateEpisodeTips();
        if (article != null) {
            // Runs last, after the comment button's visibility has been settled for this article.
            handleAutoOpenComment(article);
        }
    }


    /**
     * Three paths: with the multi-label switch on, an icon list is captured asynchronously; else
     * with an op-mark present and its switch on, one icon is captured asynchronously when
     * canCapture allows, or the plain title is used; otherwise the plain title is set, with a VR
     * icon for VR videos.
     */
    public void bindTitle(@NonNull Article article) {
        // Still checked despite the annotation, since bindArticle is not the only caller.
        if (article == null || article.getBean() == null) {
            return;
        }

        if (ImmersiveAguaSwitcher.titleSupportMultipleLabel()) {
            bindTitleWithOpMarkList(article);
        } else {
            // Immersive标题支持前缀打标开关，并且存在操作打标
            boolean enableOpMark = ImmersiveAguaSwitcher.getImmersiveTitleTagEnableOpMark();
            boolean hasOpMark = ImmersiveTagUtils.hasOpMark(article);
            if (hasOpMark && enableOpMark) {
                // 能抓到视频场景标签，则走抓取逻辑
                if (ImmersiveTagUtils.canCapture(article)) {
                    bindTitleWithOpMark(article);
                } else {
                    // 兜底逻辑
                    applyRealTitle(article, null);
                }
            } else {
                LeftIcon vrLeftIcon = null;
                // For VR videos the title gets a fixed-size VR icon of type 1 on its left; for
                // others the icon stays null.
                if (VideoUtil.isVrType(article)) {
                    // 兼容vr视频逻辑
                    vrLeftIcon = new LeftIcon().setIconRes(R.drawable.icon_vr_tag).setType(1).setWidth(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24)).setHeight(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
                }
                applyRealTitle(article, vrLeftIcon);
            }
        }
    }

    private void applyMultiLabelTitle(Article article, List<LeftIcon> leftIcons) {
        if (titleView != null) {
            titleView.bindMultiLabelTitle(article, leftIcons);
        }
    }

    /**
     * The capture is handed opMarkDescView and reports back through the listener, possibly after
     * another article has been bound.
     */
    private void bindTitleWithOpMarkList(Article article) {
        ImmersiveTagUtils.postCaptureOpMarkList(opMarkDescView, article, new ImmersiveTagUtils.CaptureMultiListener() {
            @Override
            public void captureIconList(Article article, List<LeftIcon> iconList) {
                // Identity check: a result for any article other than the one now bound is
                // dropped.
                if (article != ImmersiveListenVideoInfoLayout.this.article) {
                    return;
                }
                applyMultiLabelTitle(article, iconList);
            }
        });
    }

    private void bindTitleWithOpMark(Article article) {
        ImmersiveTagUtils.postCaptureOpMark(opMarkDescView, article, new ImmersiveTagUtils.CaptureListener() {
            @Override
            public void capture(Article article, @Nullable LeftIcon leftIcon) {
                if (article != ImmersiveListenVideoInfoLayout.this.article) {
                    return;
                }
                applyRealTitle(article, leftIcon);
            }
        });
    }

    /**
     * A null leftIcon sets the title without a prefix icon.
     */
    private void applyRealTitle(Article article, @Nullable LeftIcon leftIcon) {
        if (titleView != null) {
            titleView.setRealTitle(article, leftIcon);
        }
    }


    /**
     * Does nothing for a null article. The icon follows the formatted text: count 0 gives "" and
     * the plain comment icon, while a positive count shows its formatted text and the commented
     * icon.
     */
    private void updateCommentView() {
        if (article == null) {
            return;
        }

        commentItem.setVisibility(commentEnable() ? VISIBLE : GONE);
        String commentCount = formatCount(article.getCommentCount());
        commentItem.setText(commentCount);
        commentItem.updateIcon(TextUtils.isEmpty(commentCount) ? R.drawable.st_feeds_listen_video_comment : R.drawable.st_feeds_listen_video_commented);
    }

    /**
     * When episodeHidden is set the strip stays hidden; otherwise it is shown even when both texts
     * are empty.
     */
    private void updateEpisodeTips() {
        if (episodeHidden) {
            episodeTipsWidget.setVisibility(GONE);
            return;
        }

        // Position 0 of the enhance descriptions is the title, position 1 the subtitle.
        String content = getJumpDescText(0);
        String subContent = getJumpDescText(1);

        episodeTipsWidget.setTitle(content);
        episodeTipsWidget.setSubTitle(subContent);

        episodeTipsWidget.setVisibility(VISIBLE);
    }

    private void setMediaAuthorInfo(Article article) {
        if (mediaAuthorInfoView == null) {
            return;
        }

        // 视频作者展示逻辑
        if (ArticleHelper.isVideoType(article) || ArticleHelper.isAudioType(article)) {
            mediaAuthorInfoView.setMediaAuthorInfo(article);
        } else {
            mediaAuthorInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts when an observer is bound and the article is not from a list; tracks with a label
     * built from the article's style type, then sends event 30003 with no params.
     */
    private void onTitleClicked() {
        if (observer != null && !ArticleHelper.isFromList(article)) {
            BailingTracker.trackBtnClick(String.format("card_%s", article.getStyle_type()), "0", "video_title_btn", "0", "", true, article);
            observer.handleEvent(30003, null, null);
        }
    }

    public boolean commentEnable() {
        // True when either posting or reading comments is enabled.
        return article != null && (article.isCommentEnabled() || article.isCommentReadEnabled());
    }

    public boolean likeEnable() {
        return article != null && article.getBean() != null && article.getBean().likeEnable;
    }

    public boolean shareEnable() {
        return article != null && article.getBean() != null && article.getBean().shareEnable;
    }

    public boolean favoriteEnable() {
        // Also false when the provider's video source is a UGC short video.
        return article != null && article.getBean() != null && article.getBean().favEnable && !isUgcShortVideo();
    }

    /**
     * remove reads and clears the flag in one step, before the visibility check, so it is used at
     * most once even when the comment button is hidden; for example, localExt holding
     * auto_open_comment = "1" with a visible button opens the comment dialog once.
     */
    private void handleAutoOpenComment(Article article) {
        if (article.getLocalExt() == null) {
            return;
        }
        String autoOpenComment = article.getLocalExt().remove("auto_open_comment");
        if (commentItem.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only the exact string "1" triggers it; a missing value or any other value does nothing.
        if ("1".equals(autoOpenComment)) {
            ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_btn", true, article);
            EventParams params = EventParams.obtain();
            params.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 1);
            params.put(EventParamsKey.ArticleKey, article);
            observer.handleEvent(30030, params, null);
            params.recycle();
        }
    }

    private boolean isUgcShortVideo() {
        // False when there is no provider or no video source.
        return videoProvider != null && videoProvider.getVideoSource() != null && videoProvider.getVideoSource().isUgcShortVideo();
    }

    @Override
    public void onDataChanged(String articleId, IArticleCommentStatusDataService.ArticleCommentStatus data) {
        if (data != null) {
            if (ImmersiveAguaSwitcher.enableFixChangeCommentCount() && article != null && article.getBean() != null) {
                article.getBean().commentCount = data.commentCount;
            }
            updateCommentView();
        }
    }

    @Override
    public void notifySyncArticleLikeStatus(String articleId, int status, int likeCount, boolean isFav) {
        if (article != null && article.getBean() != null) {
            liked = status == 1;
            article.getBean().likeCount = likeCount;

            likeItem.setIsLike(liked);
            if (likeItem != null) {
                likeItem.showIcon(!liked);
            }

            // A liked status with a count of 0 or less is raised to 1, so the liked button shows
            // "1" instead of a blank.
            if (likeItem != null && status == 1 && article.getBean().likeCount <= 0) {
                article.getBean().likeCount = 1;
            }
            setLikeText(article.getBean().likeCount);
        }
    }

    @Override
    public void notifySyncArticleFavoriteStatus(String articleId, boolean status) {
        if (favoriteItem != null && favoriteItem.getVisibility() == VISIBLE && article != null && article.getBean() != null) {
            favoriteItem.updateFavoriteStatus(article.getBean().isMooc(), status);
        }
    }

    /**
     * Counts below 1 show no text; otherwise the formatted count.
     */
    protected void setLikeText(int count) {
        if (count < 1) {
            likeItem.setText("");
        } else {
            likeItem.setText(CommonCountUtil.format(count));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (this.article == null) {
            return;
        }
        Services.get(ICommentDataService.class).getArticleCommentStatusDataService().registerStatusObserver(article.getId(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (this.article == null) {
            return;
        }
        setRedirectionDataInfo(null);
        Services.get(ICommentDataService.class).getArticleCommentStatusDataService().unregisterStatusObserver(article.getId(), this);
    }

    /**
     * Syncs the like item's status and removes callbacks from the hidden op-mark view used by the
     * title captures.
     */
    public void reset() {
        if (null != likeItem) {
            likeItem.syncStatus();
        }

        if (opMarkDescView != null) {
            opMarkDescView.removeCallbacks(null);
        }
    }

    @Override
    public void flushBindData() {
        if (this.article != null) {
            bindTitle(article);
        }
    }

    /**
     * The info bar holds no player view: the player and cover layout is done by the content
     * layout's helper, so the three layout callbacks leave this bar unchanged.
     */
    @Override
    public void resetPlayerViewLayout(boolean isPlaying) {
    }

    @Override
    public void reusePlayerViewLayout(boolean isPlaying) {
    }

    @Override
    public void resetPlayerCoverLayout(boolean isPlaying) {
    }

    @Override
    public void setRedirectionDataInfo(Article article) {
        if (redirectionRecoReasonView != null) {
            redirectionRecoReasonView.setRedirectionDataInfo(article);
        }
    }

    /**
     * True when there is no article or bean, the video list is empty, or the first video is null
     * or has an empty url; only the first video is checked.
     */
    protected boolean checkVideoEmpty() {
        return article == null || article.getBean() == null || CollectionUtil.isEmpty(article.getBean().videos) || article.getBean().videos.get(0) == null || StringUtil.isEmpty(article.getBean().videos.get(0).url);
    }

    /**
     * isCancel is true for an unlike; the message joins that flag with the article title, and
     * nothing is logged without an article.
     */
    private void traceCancelLike(boolean isCancel) {
        if (null != article) {
            String title = ArticleHelper.getArticleTitle(article);
            String msg = "取消点赞：" + isCancel + "," + title;
            STFeedsTraceUtils.info("ImmersiveListenVideoInfoLayout", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg(msg).build());
        }
    }

    /**
     * Logs the article's negative feedback flag together with its title, and nothing without an
     * article.
     */
    private void traceNotInterested() {
        if (null != article) {
            String title = ArticleHelper.getArticleTitle(article);
            String notInterested = String.valueOf(article.getNegativeFeedback());
            String msg = "不感兴趣：" + notInterested + "," + title;
            STFeedsTraceUtils.info("ImmersiveListenVideoInfoLayout", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg(msg).build());
        }
    }

}
