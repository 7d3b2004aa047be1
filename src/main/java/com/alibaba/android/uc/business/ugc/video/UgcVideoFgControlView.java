/*
 * Draws the bottom control bar of an immersive user-video player and keeps it in step with the
 * player. The constructor registers the view for position, buffer, play-state and seek callbacks,
 * and those callbacks drive a progress bar scaled to 0–1000. Share and like events reach
 * handleEvent. setArticle binds per-article UI and starts an asynchronous like-status query, and
 * triggerLike adds a like animation at a touch point. Detaching from the window unregisters the
 * callbacks and resets the widget.
 */
package com.alibaba.android.uc.business.ugc.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareConfig;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomControlWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLikeLottieView;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.interfaces.IVideoProvider;

public class UgcVideoFgControlView extends ImmersiveBottomControlWidget
    implements IObserver, PlayerCallBack.PositionListener, PlayerCallBack.BufferChangedListener,
    PlayerCallBack.PlayStateChangedListener, PlayerCallBack.SeekListener {

    /**
     * Starts true so position updates apply before the first attach callback, and becomes false on
     * detach so later position updates are ignored.
     */
    private boolean       attached = true;
    private TextView      opMarkView2;
    /**
     * The same provider is used to register and unregister, so both calls reach the same player
     * callback object.
     */
    private IVideoProvider videoProvider;

    public UgcVideoFgControlView(@NonNull Context context, IVideoProvider videoProvider) {
        super(context, videoProvider, null, false);
        // Installs this view, which is an IObserver, as the base widget's observer.
        mObserver = this;
        this.videoProvider = videoProvider;
        // Progress and secondary progress are both computed in thousandths of the clip to match
        // this maximum.
        setMax(1000);

        // Registration happens only here. onAttachedToWindow does not register again, so after a
        // detach the view receives no player callbacks even if it is attached again.
        registerPlayerListeners();
    }

    /**
     * Runs only when op_mark is non-empty. Each such call adds a new label 18dp from the left and
     * 45dp above the bottom, and the field keeps only the latest label.
     */
    private void showOpMark(Article article) {
        if (StringUtil.isNotEmpty(article.getBean().op_mark)) {
            opMarkView2 = new TextView(getContext());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.leftMargin = ResHelper.dpToPxI(18);
            layoutParams.bottomMargin = ResHelper.dpToPxI(45);
            addView(opMarkView2, layoutParams);

            int padding2 = ResHelper.dpToPxI(4);
            int padding = ResHelper.dpToPxI(1);
            opMarkView2.setPadding(padding2, padding, padding2, padding);
            opMarkView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            opMarkView2.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            opMarkView2.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            Drawable shapeDrawable = DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(2), ResHelper.getColor(R.color.common_default_gray50_30_color));
            opMarkView2.setBackground(shapeDrawable);

            opMarkView2.setText(article.getBean().op_mark);
        }
    }

    /**
     * Places the right-hand container 150dp above the bottom of the bar.
     */
    @Override
    public LinearLayout.LayoutParams getRightContainerLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = ResHelper.dpToPxI(150);
        lp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        return lp;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams eventParams, @Nullable EventParams returnParams) {
        // share click
        if (eventId == 1201) {
            // With no network connection the share panel is never shown; a toast is displayed and
            // the event is consumed.
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                return true;
            }

            Article article = eventParams == null ? null : (Article) eventParams.get(EventParamsKey.ArticleKey);
            STShareAndFavoriteHelper.STShareIconDescTuple tuple = STShareAndFavoriteHelper.getShareInfoFromArticle(article);
            if (article == null) {
                STFeedsTraceUtils.info("UgcVideoFgControlView",
                    TOCTrackerMsgBean.builder().setInvokeInfo("handleEvent").setMsg("article is null!").build());
                return true;
            }

            ComplaintInfo complaintInfo = null;
            // Complaint info is attached only for supported articles; otherwise null goes to the
            // builder.
            if (ComplaintManager.isSupport(article)) {
                complaintInfo = ComplaintInfo.newNormal().setItemId(article.getId()).setItemType(article.getItem_type());
            }

            final String url = STShareAndFavoriteHelper.getShareUrlV2(article);
            // An empty or null share URL triggers an assertion failure and consumes the event
            // without opening the share panel.
            if (StringUtil.isEmptyWithNull(url)) {
                AssertUtil.fail("share url empty!");
                return true;
            }

            ShareEntity shareEntity = new ShareEntity.Builder()
                .setUrl(url)
                .setTitle(STShareAndFavoriteHelper.getShareTitle(article))
                .setDesc(tuple.shareDesc)
                .setIconUrl(tuple.shareIcon)
                .setResourceId(article.getId())
                .setModule("list_card_toolbar_mdl")
                .setComplaintInfo(complaintInfo)
                .build();
            // The cast assumes the view's context is an Activity and throws ClassCastException if
            // it is not.
            ShareUtil.showShareView((Activity)getContext(), shareEntity, new ShareConfig.Builder().setOnlyShare(true).build(),
                new OnShareCallback() {
                    @Override
                    public void onCallback(String panelName, ShareEntity shareEntity) {
                        // Runs after a share choice and records the share stat, converting the
                        // panel name into a share target.
                        ClientEventStat.getInstance().getWebStatHelper()
                            .onWebShare(
                                "list_card_toolbar_mdl",
                                STShareAndFavoriteHelper.getUrlWithSource(article,"ugc_player"),
                                url, article, ShareTargetHelper.getShareTarget(panelName), 0,
                                shareEntity.getResourceType(), shareEntity.isCustomIcon(), shareEntity.isCustomDesc(), false);
                    }
                });

            return true;
        }

        // like click
        if (eventId == 1200) {
            // A null eventParams skips the like entirely. Otherwise the article, like flag and
            // callback are cast from the params as they are.
            if (eventParams != null) {
                STLikeUtil.doArticleLike(
                    "from_list",
                    (Article) eventParams.get(EventParamsKey.ArticleKey),
                    "",
                    "ugc_player",
                    (Boolean)eventParams.get(EventParamsKey.DoLikeKey),
                    (ArticleLikeActionCallback)eventParams.get(EventParamsKey.RequestCallbackKey));
            }
        }

        return false;
    }

    public void lightView(boolean light) {
        if (mDimLightAnimHelper != null) {
            mDimLightAnimHelper.lightView(light);
        }
    }

    @Override
    public void notifyBufferChanged(boolean updated, boolean isfull, int percent) {
        // Converts a 0–100 buffer percent into the 0–1000 scale, for example 37 becomes 370. The
        // bar is updated only when the value changes.
        int value = (int)(percent / 100f * 1000);
        if (value != getSecondaryProgress()) {
            setSecondaryProgress(value);
        }
    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus from, PlayerStateData.PlayStatus to) {
        // The controls are lit only on entering Playing, while every other target state puts the
        // bar into its not-playing state.
        boolean isPlayState = to == PlayerStateData.PlayStatus.Playing;
        if (isPlayState) {
            // light up the controls once playback starts
            lightView(true);
        }
        setPlayState(isPlayState);
    }

    @Override
    public void notifyPositionChanged(boolean playing, boolean updated, int duration, int currentPos, boolean preview) {
        // Any not-playing update zeroes the bar and the time text before the duration or attach
        // checks run.
        if (!playing) {
            //reset ui
            setProgress(0);
            setTime(0, 0);
            return;
        }
        // Skipping a zero or negative duration means the ratio below is never computed without a
        // valid length.
        if (duration <= 0) {
            return;
        }
        if (!attached) {
            return;
        }
        // While the user seeks or drags, player positions are not allowed to move the thumb or
        // change the time text.
        boolean v = getSeeking() || getDragging();
        if (!v) {
            // For example, position 15000 of duration 60000 gives 0.25, which becomes 250 on the
            // 0–1000 scale.
            int progress = (int)(1000f * ((float)currentPos / duration));
            if (progress != getProgress()) {
                setProgress(progress);
            }
            setTime(currentPos, duration);
        }
    }

    @Override
    public void notifySeekComplete() {
        // Clearing the seeking flag lets notifyPositionChanged resume updating the progress.
        setSeeking(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is cleared before unregistering, so a position callback arriving during
        // teardown is ignored.
        attached = false;
        unregisterPlayerListeners();
        reset();
    }

    @Override
    public void setArticle(Article article) {
        // Clears showTime on the article's own bean before the base widget binds it, which also
        // changes the object held by the caller.
        article.getBean().showTime = null;
        super.setArticle(article);
        // The like status arrives later through likeStatusCallback.
        STLikeUtil.getArticleLikeStatus(article.getId(), likeStatusCallback);
        hideCommentWidget();
        hideRightHeadView();
        showOpMark(article);
    }

    private void hideCommentWidget() {
        LinearLayout commentContainer = getCommentWidget();
        if (commentContainer != null) {
            commentContainer.setVisibility(GONE);
        }
    }

    private void hideRightHeadView() {
        if (mRightHeadView != null) {
            mRightHeadView.setVisibility(GONE);
        }
    }

    @Override
    protected void setLikeText(int likeCount) {
        if (likeCount <= 0) {
            mLike.setText(ResHelper.getString(R.string.st_common_likes));
        } else {
            mLike.setText(CommonCountUtil.format(likeCount));
        }
    }

    /**
     * Reads mArticle when the status arrives, so it syncs whatever article is bound at that
     * moment, with that article's like count.
     */
    private STLikeUtil.ArticleLikeStatueCallback likeStatusCallback = new STLikeUtil.ArticleLikeStatueCallback() {
        @Override
        public void onArticleLikeStatus(int status) {
            syncArticleLikeStatus(mArticle.getId(), status, mArticle.getBean().likeCount);
        }
    };

    public void triggerLike(final ViewGroup likeMotionEffectContainer, final Point point) {
        // The like click and the animation both run only when likeEnable allows it, so a disabled
        // like shows no effect.
        if (likeEnable()) {
            performLikeClick();
            playLikeAnimation(likeMotionEffectContainer, point);
        }
    }

    private void playLikeAnimation(final ViewGroup likeMotionEffectContainer, final Point point) {
        final ImmersiveLikeLottieView immersiveLikeLottieView = new ImmersiveLikeLottieView(getContext());
        // A 300×300 px view is centered horizontally on the point with its bottom edge at the
        // point, so a point of (540, 900) gives left 390 and top 600.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(300, 300);
        lp.leftMargin = point.x - 150;
        lp.topMargin = point.y - 300;
        immersiveLikeLottieView.setLayoutParams(lp);
        likeMotionEffectContainer.addView(immersiveLikeLottieView);
        immersiveLikeLottieView.playAnimation();
        // Both end and cancel detach the listener and remove the view, so the temporary view
        // leaves the container either way. removeViewInLayout removes it without requesting a new
        // layout.
        immersiveLikeLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                immersiveLikeLottieView.removeAnimatorListener(this);
                likeMotionEffectContainer.removeViewInLayout(immersiveLikeLottieView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                immersiveLikeLottieView.removeAnimatorListener(this);
                likeMotionEffectContainer.removeViewInLayout(immersiveLikeLottieView);
            }
        });
    }

    private void registerPlayerListeners() {
        // All four listener types are registered only when the provider, its environment and its
        // player callback are all non-null; otherwise none are registered.
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getPlayerCallBack() != null) {
            videoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.PositionListener.class, this);
            videoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.BufferChangedListener.class, this);
            videoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.PlayStateChangedListener.class, this);
            videoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.SeekListener.class, this);
        }
    }

    private void unregisterPlayerListeners() {
        // Uses the same null checks as registration, so unregistering is skipped whenever
        // registration would have been skipped.
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getPlayerCallBack() != null) {
            videoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.PositionListener.class, this);
            videoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.BufferChangedListener.class, this);
            videoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, this);
            videoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.SeekListener.class, this);
        }
    }
}
