/*
 * Drives the overlay layer of a portrait live room: the comment list, the notice, interactive,
 * shopping, gift and product-card panels, the title, introduction and program entries, the like
 * animation, and the bottom and replay bars over the player. onCreateView runs initViews, which
 * looks up views, obtains the child view models and attaches their LiveData observers.
 * onViewCreated then builds the presenter and observes PortraitLiveRoomViewModel for article,
 * status, size and player changes. Each status change flows through changeLiveStatus,
 * handleStatusTransition and refreshLiveRoomViewByLiveStatus, while pushed data arrives through
 * the observers and the three onDataCallback overloads, gated by the shared liveRoomStatus and
 * lastLiveStatus fields.
 */
package com.alibaba.android.uc.business.liveroom.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.base.view.BaseFragment;
import com.alibaba.android.uc.business.bailing.listener.IBottomSheetDialogListener;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractVideoManager;
import com.alibaba.android.uc.business.feeds.liveSubscribe.LiveSubscribeManager;
import com.alibaba.android.uc.business.like.DoLikeHelper;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.dolike.LocalThumbViewHelper;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomGiftHelper;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomTopBarHelper;
import com.alibaba.android.uc.business.liveroom.highpush.LiveHiPushViewModel;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveCardModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveGiftInfoModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveInteractiveModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveNoticeModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomExpandModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveShoppingInfoModel;
import com.alibaba.android.uc.business.liveroom.model.LiveCommentViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;
import com.alibaba.android.uc.business.liveroom.model.LiveDynamicParams;
import com.alibaba.android.uc.business.liveroom.model.LiveFloatCardViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveGiftViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveInteractiveViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveNoticeViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveShoppingViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveViewCountViewModel;
import com.alibaba.android.uc.business.liveroom.model.PlayerInfoData;
import com.alibaba.android.uc.business.liveroom.model.PortraitLiveRoomStatusData;
import com.alibaba.android.uc.business.liveroom.model.PortraitLiveRoomTrackBizInfo;
import com.alibaba.android.uc.business.liveroom.model.PortraitLiveRoomViewModel;
import com.alibaba.android.uc.business.liveroom.model.PortraitRollbackBottomConfig;
import com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomPreStatusView;
import com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomWindow;
import com.alibaba.android.uc.business.liveroom.portrait.bean.LiveRoomTemplateParams;
import com.alibaba.android.uc.business.liveroom.portrait.effect.LiveEffectPlayHelper;
import com.alibaba.android.uc.business.liveroom.portrait.effect.LiveEffectPlayerView;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomRemoteService;
import com.alibaba.android.uc.business.liveroom.subscribe.LiveSubscribeDialogManager;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ICommentConfig;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomMonitor;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.business.liveroom.util.LiveRoomUtils;
import com.alibaba.android.uc.business.liveroom.view.AuthSubscribeView;
import com.alibaba.android.uc.business.liveroom.view.LiveInteractiveView;
import com.alibaba.android.uc.business.liveroom.view.LiveIntroductionBottomSheetDialog;
import com.alibaba.android.uc.business.liveroom.view.LiveNoticeView;
import com.alibaba.android.uc.business.liveroom.view.LiveProductCardView;
import com.alibaba.android.uc.business.liveroom.view.LiveProgramBottomSheetDialog;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomBottomBar;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomDynamicLayout;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomPreBriefWidget;
import com.alibaba.android.uc.business.liveroom.view.LiveShoppingView;
import com.alibaba.android.uc.business.liveroom.view.PlayerInterceptTouchView;
import com.alibaba.android.uc.business.liveroom.view.PortraitLiveRoomCommentView;
import com.alibaba.android.uc.business.liveroom.view.gift.LiveRoomGiftMessageView;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.video.util.VideoFloatingHelper;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.commonui.like.likewidget.BottomDoLikeView;
import com.calteno.open.commonui.like.likewidget.DoLikeAnimationView;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveMenu;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.PlayerBottomBar;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CommentConfigBridge;

public class LiveDynamicFragment extends BaseFragment
        implements IDataFetchProtocol.IDataCallback, LiveRoomPreBriefWidget.OnLiveReservationStatusClickListener {

    /**
     * Generated once when the class loads and shared by every instance. The comment view is
     * created in code and given this id, so updateCommentView, scrollCommentToEnd and the comment
     * push callback all find it through commentContainer.findViewById instead of holding a
     * reference.
     */
    public static final int LIVE_ROOM_COMMENT_VIEW_ID = View.generateViewId();

    /**
     * Duration in milliseconds for both the per-view translation animators and their AnimatorSet
     * when the interactive panel first appears and pushes the comment and gift layouts up.
     */
    private static final long DOUBLE_LINE_AND_TITLE_ANIMATION_DURATION = 250;

    /**
     * Room id taken from each LiveDynamicParams emission. It is distinct from liveRoomKey, which
     * setRoomId sets and which only selects view models.
     */
    String roomId;
    LiveDynamicPresenter presenter;
    PortraitLiveRoomPreStatusView preStatusView;
    LiveProductCardView productCardView;
    LiveShoppingView shoppingView;
    LiveRoomGiftMessageView giftMessageView;
    LinearLayout giftShoppingLayout;
    /**
     * True while status 3 shows the record-progress layout. toggleRecordProgress flips it, and
     * every real status change resets it to false.
     */
    private boolean isRecordProgress;
    private LiveIntroductionBottomSheetDialog introductionDialog;
    private LiveProgramBottomSheetDialog programDialog;
    /**
     * Status seen by the previous handleStatusTransition call; as a plain int field it starts at
     * 0. The push-driven panels (notice, interactive, shopping, gift) and the full-screen button
     * check this value rather than liveRoomStatus.
     */
    private int lastLiveStatus;
    /**
     * Type of the latest notice that was shown. The notice view's onShow scrolls the comment list
     * only when it equals 1.
     */
    private int noticeType;
    private LiveDynamicParams params;
    private long startTime;
    /**
     * Last notice actually shown. A pushed notice whose queryTimestamp is not greater than this
     * one's is ignored. The field is not cleared when the notice view closes.
     */
    private LiveNoticeModel lastNotice;
    private LiveNoticeViewModel noticeViewModel;
    private LiveInteractiveViewModel interactiveViewModel;
    private LiveShoppingViewModel shoppingViewModel;
    private LiveGiftViewModel giftViewModel;
    private AbstractVideoManager videoManager;
    private LiveCoreInfo coreInfo;
    /**
     * Mirrors the program dialog's visibility through its bottom-sheet listener, so status updates
     * reach the dialog only while it is on screen.
     */
    private boolean isBottomSheetVisible;
    private LinearLayout playBackAndIntroLayout;
    private FrameLayout subscribeContainer;
    private AuthSubscribeView authSubscribeView;
    private LinearLayout controllerLayout;
    private FrameLayout titleContainer;
    private TextView titleView;
    private View fullScreenBtnParent;
    private ImageView fullScreenBtn;
    private Guideline topCenterGuideline;
    LiveRoomBottomBar bottomBar;
    private Guideline topBottomGuideline;
    LinearLayout commentLayout;
    private String liveRoomKey;
    LiveRoomDynamicLayout dynamicLayout;
    private LiveEffectPlayerView effectPlayerView;
    FrameLayout commentContainer;
    private LiveEffectPlayHelper effectPlayHelper;
    PortraitLiveRoomViewModel portraitViewModel;
    LiveFloatCardViewModel floatCardViewModel;
    LiveViewCountViewModel viewCountViewModel;
    LiveCommentViewModel commentViewModel;
    LiveHiPushViewModel hiPushViewModel;
    PlayerInterceptTouchView replayBottomBar;
    FrameLayout likeAnimationContainer;
    TextView playBackView;
    TextView introductionView;
    private LiveRoomTemplateParams templateParams;
    TextView programView;
    private LiveRoomTopBarHelper topBarHelper;
    LiveNoticeView noticeView;
    /**
     * Latest video width and height from the view model; isLandscapeVideo reads it to pick the
     * comment height.
     */
    private Pair<Integer, Integer> videoSize;
    LiveInteractiveView interactiveView;
    private LiveDynamicFragmentCallback fragmentCallback;
    TextView viewCountView;
    private LiveRoomGiftHelper.GiftClickListener giftClickListener;
    View floatingContainer;
    Article article;
    /**
     * Previous view-count model. Each new model is compared with it to decide which count to show
     * and whether a push was effective.
     */
    private LiveRoomExpandModel.LiveViewCountModel viewCountModel;
    /**
     * Fallback fraction of device height for the comment area when neither the template nor a
     * landscape video sets one; on a 2000 px screen, 0.25 gives 500 px.
     */
    private float commentHeightRatio = 0.25f;
    private boolean isTitleShown = false;
    private boolean interceptCommentRequest = false; //是否拦截评论请求
    /**
     * Current status applied to the views. The initial -1 matches no real status, so the first
     * emission always passes the equality check in changeLiveStatus.
     */
    @LiveRoomStatus
    private int liveRoomStatus = -1;
    protected boolean mIsFromPreToLiving = false; //标识从预归播转化成直播状态,不代表当前状态时机
    /**
     * Cleared after the first status emission that finds both bottomBar and article set, so
     * presenter.refreshQueue runs only for later emissions.
     */
    private boolean isFirstLiveStatus = true; //第一次进入页面，不需要走冲打
    /**
     * Observers are kept in fields so unRegisterViewModel can detach exactly these instances from
     * PortraitLiveRoomViewModel.
     */
    private Observer<PortraitLiveRoomStatusData> liveStatusObserver = null;
    private Observer<LiveDynamicParams> articleObserver = null;
    private Observer<PortraitRollbackBottomConfig> rollbackBottomObserver = null;
    private Observer<AbstractVideoManager> videoManagerObserver = null;
    private Observer<PlayerStateData.PlayStatus> playStatusObserver = null;
    private Observer<Pair<Integer, Integer>> videoSizeObserver = null;
    private Observer<PlayerInfoData> playerInfoObserver = null;
    private Observer<PlayerExtendStateData.DisplayStatus> displayStatusObserver = null;

    /**
     * Configuration handed to each PortraitLiveRoomCommentView. Its getters read fragment state at
     * call time, so changes to mIsFromPreToLiving and interceptCommentRequest take effect without
     * rebuilding the view.
     */
    ICommentConfig commentConfig = new ICommentConfig() {
        @Override
        public boolean enableCommentScatter() {
            return mIsFromPreToLiving;
        }

        @Override
        public boolean interceptListLiveCommentRequest() {
            return interceptCommentRequest;
        }

        @Override
        public void onCommentClick(@NonNull CommentEntity commentEntity) {
            // The current uid is converted to a string before it is compared with the comment's
            // uid string; a comment by the viewer never offers a complaint.
            boolean isMyComment = TextUtils.equals(String.valueOf(UserEngine.getInstance().getCurrentUid()), commentEntity.getUid());
            Context context = getContext();
            // The complaint dialog needs a context plus the article's id and item type. If any
            // piece is missing, or the comment lacks complaintEnable, the click has no effect.
            if (!isMyComment && article != null && context != null && commentEntity.complaintEnable) {
                ComplaintInfo info = ComplaintInfo.newComment().setItemId(article.getId())
                        .setItemType(article.getItem_type())
                        .setCommentId(commentEntity.id);
                Map<String, String> tracker = FeedsTracker.composeContentArgs(article, false);
                ComplaintManager.getInstance().showCommentComplainDialog(context, info, tracker);
            }

        }

        // Re-attaches the comment view model to push messages. Both view models must exist, and
        // the log records which one was missing otherwise. updateCommentView can detach the same
        // listener for statuses 0 and 4.
        @Override
        public void registerHiPushMsg() {
            PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom registerHiPushMsg mHiPushViewModel is null = " + (hiPushViewModel == null) + " mLiveCommentViewModel is null = " + (commentViewModel == null));
            if (hiPushViewModel != null && commentViewModel != null) {
                hiPushViewModel.registerMessageListener(commentViewModel);
            }
        }

        @Override
        public String getCommentDefaultUserAvatarPath() {
            // Inside this anonymous class, this is the ICommentConfig instance, not the fragment,
            // so the bridge receives the config object itself.
            return CommentConfigBridge.getDefaultAvatarPath(this);
        }

        @Override
        public void setAddCommentDelegate(AddCommentDelegate addCommentDelegate) {
            CommentConfigBridge.setDelegate(this, addCommentDelegate);
        }
    };

    /**
     * Sets the comment area width to the smaller of two values: the space left beside the product
     * card, and 70% of device width. Its height comes from computeCommentHeight, and the
     * interactive view gets the same width. With a 1080 px screen, a 300 px card, a 30 px card
     * margin and 20 px side margins, the free space is 1080 - 300 - 30 - 40 = 710 px against a 756
     * px cap, so 710 px is used.
     */
    private void updateCommentLayoutSize() {
        if (commentLayout == null) {
            return;
        }
        float allSpace = DisplayUtil.getDeviceWidth() - ResHelper.getDimen(R.dimen.st_audio_detail_product_card_width)
                - ResHelper.getDimen(R.dimen.st_audio_detail_product_card_margin_right)
                - (2 * ResHelper.getDimen(R.dimen.st_audio_detail_comment_horizontal_margin)); // 评论区宽度
        float base_width = DisplayUtil.getDeviceWidth() * 0.7f;
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) commentLayout.getLayoutParams();
        lp.height = computeCommentHeight();
        lp.width = (int) Math.min(allSpace, base_width);
        commentLayout.setLayoutParams(lp);

        // The comment layout has already been resized at this point, so a missing interactive view
        // only skips its own width update.
        if (interactiveView == null) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) interactiveView.getLayoutParams();
        params.width = (int) Math.min(allSpace, base_width);
        interactiveView.setLayoutParams(params);
    }

    /**
     * Recomputes only the comment height and leaves the width alone; it is called just before the
     * shopping panel becomes visible.
     */
    private void updateCommentLayoutHeight() {
        if (commentLayout == null) {
            return;
        }
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) commentLayout.getLayoutParams();
        lp.height = computeCommentHeight();

        commentLayout.setLayoutParams(lp);

        if (interactiveView == null) {
            return;
        }

        // Reapplies the interactive view's existing params, which requests a new layout pass for
        // it.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) interactiveView.getLayoutParams();
        interactiveView.setLayoutParams(params);
    }

    /**
     * Applies a new article to the header views. isTitleShown is first taken from the template
     * params and may then be cleared by updateTitleView. updateTitleView must therefore run before
     * updateIntroductionView and updateAuthorSubscribeView, which read the flag, and before the
     * top bar receives its final value.
     */
    private void bindArticle(Article article) {
        isTitleShown = templateParams == null ? false : templateParams.titleComponentShowEnable;
        preStatusView.bindData(article, templateParams, this);
        presenter.requestLiveRoomSubscribeStatus(article);
        presenter.likeResourceBindArticle(article);
        updateTitleView(article);
        updateIntroductionView(article);
        updateProgramView(article);
        updateAuthorSubscribeView(article);

        if (topBarHelper != null) {
            topBarHelper.seTitleComponentShowEnable(isTitleShown);
            topBarHelper.changeTopUIComponentStyle();
        }
    }

    /**
     * Keeps an open program dialog's play indicator in step with the player. The observer is
     * registered only when the portrait view model exists.
     */
    private void bindPlayStatusObserver() {
        if (portraitViewModel != null) {
            playStatusObserver = new Observer<PlayerStateData.PlayStatus>() {
                @Override
                public void onChanged(PlayerStateData.PlayStatus playStatus) {
                    if (programDialog != null) {
                        programDialog.updatePlayState(playStatus == PlayerStateData.PlayStatus.Playing);
                    }
                }
            };
            portraitViewModel.getPlayStatus().observe(this, playStatusObserver);
        }
    }

    /**
     * Stores the latest video manager, which isVideoPlaying and the background check in onStop
     * both read; it stays null until the first emission.
     */
    private void bindVideoManagerObserver() {
        videoManagerObserver = new Observer<AbstractVideoManager>() {
            @Override
            public void onChanged(AbstractVideoManager videoManager) {
                LiveDynamicFragment.this.videoManager = videoManager;
            }
        };
        portraitViewModel.getVideoManager().observe(this, videoManagerObserver);
    }

    /**
     * Scrolls the comment list so its last item clears an overlay of the given height. It does
     * nothing when the comment view has been removed.
     */
    private void scrollCommentToEnd(int heightOffset) {
        if (commentContainer == null) {
            return;
        }
        View liveCommentView = commentContainer.findViewById(LIVE_ROOM_COMMENT_VIEW_ID);
        if (liveCommentView instanceof PortraitLiveRoomCommentView) {
            ((PortraitLiveRoomCommentView) liveCommentView).scrollToEnd(heightOffset);
        }
    }

    /**
     * Reuses a single dialog instance and replaces its arguments on each call. When AguaUtils asks
     * for showNow, a dialog that is already added is not shown again and the attempt is only
     * logged. Otherwise show is called directly.
     */
    private void showIntroductionDialog(String articleTitle, String introductionTitle, String introductionText) {
        if (introductionDialog == null) {
            introductionDialog = new LiveIntroductionBottomSheetDialog();
        }
        Bundle args = new Bundle();
        args.putString("menu_title", "详情");
        args.putString("live_title", articleTitle);
        args.putString("title", introductionTitle);
        args.putString("content", introductionText);
        args.putBoolean("ui_style_default", false);
        introductionDialog.setArguments(args);
        if (AguaUtils.needShowDialogByShowNow()) {
            if (!introductionDialog.isAdded()) {
                introductionDialog.showNow(getFragmentManager(), "push_authentication_dialog");
            } else {
                LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                        .setInvokeInfo("showIntroductionDialog")
                        .setMsg("showIntroductionDialog error dialog isAdded")
                        .build());
            }
        } else {
            introductionDialog.show(getFragmentManager(), "push_authentication_dialog");
        }
    }

    /**
     * Creates a fresh dialog on each click. It passes the program list as JSON, along with the
     * current status and play state, so the dialog can render without further calls into this
     * fragment.
     */
    private void showProgramDialog(String menuTitle, List<LiveProgram.ProgramDayInfo> programDayInfoList) {
        programDialog = new LiveProgramBottomSheetDialog();
        Bundle args = new Bundle();
        args.putString("menu_title", menuTitle);
        args.putString("program_data", GsonUtil.toJson(programDayInfoList));
        args.putInt("live_room_status", liveRoomStatus);
        args.putBoolean("play_state", isVideoPlaying());
        programDialog.setArguments(args);
        programDialog.setBottomSheetDialogListener(new IBottomSheetDialogListener() {
            @Override
            public void onBottomSheetDialogVisible(boolean isVisible) { // 是否已经显示了
                // updateProgramDialogStatus reads this flag to decide whether the dialog should
                // receive status changes.
                isBottomSheetVisible = isVisible;
            }

            @Override
            public void onSlideChange(boolean isShown, int percent) {
            }
        });
        programDialog.show(getFragmentManager(), "push_authentication_dialog");
    }

    /**
     * Only statuses 1 and 3 show the count, and only when the formatted text is non-empty. Any
     * other status, including the initial -1, hides it.
     */
    private void updateViewCountText(String liveViewCount) {
        if (liveRoomStatus != 3 && liveRoomStatus != 1) {
            viewCountView.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(liveViewCount)) {
            viewCountView.setVisibility(View.GONE);
        } else {
            viewCountView.setText(liveViewCount);
            viewCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method only closes the panel; showing it is left to the interactive LiveData observer.
     * On close, the upward translation that observer applied to the comment and gift layouts is
     * reset to 0, so they return to their resting places.
     */
    private void updateInteractiveView(@LiveRoomStatus int currentStatus) {
        PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom Interactive updateInteractiveView mCurrentStatus =  " + currentStatus);
        if (!LiveRoomUtils.canShowInteractiveStatus(currentStatus)) {
            if (interactiveView != null) {
                interactiveView.close();
                commentLayout.setTranslationY(0);
                if (giftShoppingLayout != null) {
                    giftShoppingLayout.setTranslationY(0);
                }
            }
        }
    }

    /**
     * Closes the notice for any status that LiveRoomUtils rejects; new notices are shown only from
     * the notice data callback.
     */
    private void updateNoticeView(@LiveRoomStatus int currentStatus) {
        PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom Notice updateNoticeView mCurrentStatus =  " + currentStatus);
        if (!LiveRoomUtils.canShowNoticeStatus(currentStatus)) {
            if (noticeView != null) {
                noticeView.close();
            }
        }
    }

    /**
     * Closes the shopping panel, passing false, when the status does not allow it; it reappears
     * only on the next shopping push.
     */
    private void updateShoppingView(@LiveRoomStatus int currentStatus) {
        PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom shopping updateShoppingView mCurrentStatus =  " + currentStatus);
        if (!LiveRoomUtils.canShowShoppingStatus(currentStatus)) {
            if (shoppingView != null) {
                shoppingView.close(false);
            }
        }
    }

    /**
     * Called from the status refresh. The status argument is passed through to isTitleShown, which
     * returns the title flag that bindArticle settled.
     */
    private void updateTitleContainerVisibility(int liveRoomStatus) {
        if (titleContainer != null) {
            titleContainer.setVisibility(isTitleShown(liveRoomStatus) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the program entry only when the article has a program menu, and hides it for status 0.
     * An empty menu title falls back to a string resource on the button, while the dialog receives
     * the raw menu title. The arrow icon is tinted white and sized from a dimen resource; a null
     * drawable just leaves the button without an icon.
     */
    private void updateProgramView(Article article) {
        if (programView == null || article == null) return;
        LiveMenu programMenu = LiveRoomDataHelper.findProgramMenu(article);

        if (programMenu == null) {
            programView.setVisibility(View.GONE);
            return;
        }
        programView.setBackground(ResHelper.getDrawable(R.drawable.live_transfer_black_13_bg));
        programView.setVisibility(liveRoomStatus == 0 ? View.GONE : View.VISIBLE);
        String programMenuTitle = TextUtils.isEmpty(programMenu.getTitle()) ? ResHelper.getString(R.string.st_live_room_program) : programMenu.getTitle();
        programView.setText(programMenuTitle);
        Drawable drawable = ResHelper.getDyeDrawable(R.drawable.icon_common_arrow_down, R.color.constant_white);
        if (drawable != null) {
            drawable.setBounds(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10)
                    , ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        }
        programView.setCompoundDrawables(null, null, drawable, null);
        programView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (params != null) {
                    PortraitLiveRoomTracker.trackClickEvent(
                            "page_left_top_mdl",
                            "live_program_list_btn",
                            PortraitLiveRoomTracker.buildTrackBizBean(params.getRecordId(),
                                    roomId, LiveDynamicFragment.this.article, null));
                }

                // When coreInfo is absent or has no program, the dialog opens with an empty list
                // rather than null.
                List<LiveProgram.ProgramDayInfo> programDayInfoList =
                        coreInfo != null && coreInfo.liveProgram != null
                                ? coreInfo.liveProgram.programDayInfoList
                                : new ArrayList<>();
                showProgramDialog(programMenu.getTitle(), programDayInfoList);
            }
        });
    }

    /**
     * Shows the article title only if the template enabled it, the view exists and the title is
     * non-empty; otherwise isTitleShown is forced to false for the rest of bindArticle. The view
     * is made visible with empty text when the title is off, because titleContainer controls what
     * is seen. Tapping the title opens the same introduction dialog as the introduction button.
     */
    private void updateTitleView(final Article article) {
        String articleTitle = ArticleHelper.getArticleTitle(article);
        if (!isTitleShown || titleView == null || StringUtil.isEmptyWithNull(articleTitle)) {
            isTitleShown = false;
        }
        if (titleView != null) {
            titleView.setText(isTitleShown ? articleTitle : "");
            titleView.setVisibility(View.VISIBLE);
            titleView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    showIntroduction(article);
                }
            });
        }
        if (titleContainer != null) {
            titleContainer.setVisibility(isTitleShown(liveRoomStatus) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the author subscribe control only when the article has an author who allows
     * subscription. When neither the title nor this control is shown, the top bar is told to
     * change its introduction layout.
     */
    private void updateAuthorSubscribeView(Article article) {
        if (authSubscribeView == null || subscribeContainer == null) {
            return;
        }
        WeMediaAuthor author = ArticleHelper.getAuthor(article);
        boolean allowSubscribe = ArticleHelper.isAllowSubscribe(author);
        boolean isShow = (author != null) && allowSubscribe;
        int viewCode = isShow ? View.VISIBLE : View.GONE;
        subscribeContainer.setVisibility(viewCode);
        if (isShow) {
            authSubscribeView.setWeMediaAuthor(article);
        }

        if ((topBarHelper != null)) {
            topBarHelper.changeIntroductionLayoutView(!isTitleShown && !isShow);
        }

    }

    /**
     * Ignores a repeated status. A real change always clears record-progress mode before the views
     * refresh, so entering status 3 starts in the normal layout. updateCommentView runs first, so
     * interceptCommentRequest and the comment view are settled before visibility is recomputed.
     */
    private void changeLiveStatus(@LiveRoomStatus int liveRoomStatus) {
        if (this.liveRoomStatus == liveRoomStatus) return;
        this.liveRoomStatus = liveRoomStatus;
        isRecordProgress = false;

        updateCommentView(liveRoomStatus);
        refreshLiveRoomViewByLiveStatus(liveRoomStatus);
    }


    /**
     * Compares the new status with lastLiveStatus before overwriting it. mIsFromPreToLiving is set
     * from that pair and read by the comment config, and leaving any pre status dismisses the
     * subscribe dialog. Because the status observer calls this after changeLiveStatus,
     * lastLiveStatus still holds the previous status during that refresh.
     */
    private void handleStatusTransition(@LiveRoomStatus int currentStatus) {
        mIsFromPreToLiving = LiveRoomStatusAdapter.isFromPreToLivingStatus(lastLiveStatus, currentStatus);
        Logger.d("状态起播，评论打散 need =" + mIsFromPreToLiving);
        if (LiveRoomStatusAdapter.isPreStatus(lastLiveStatus) && lastLiveStatus != currentStatus) {
            LiveSubscribeDialogManager.liveSubscribeDialogDismiss();
        }
        lastLiveStatus = currentStatus;
    }

    /**
     * Only status 3 supports the record-progress layout. Each tap flips the mode, tracks which
     * mode was entered, and re-runs the status refresh directly, since changeLiveStatus would skip
     * an unchanged status.
     */
    private void toggleRecordProgress() {
        if (liveRoomStatus != 3) return;
        isRecordProgress = !isRecordProgress;
        if (params != null) {
            PortraitLiveRoomTrackBizInfo info =
                    PortraitLiveRoomTracker.buildTrackBizBean(params.getRecordId(), roomId, article, null);
            PortraitLiveRoomTracker.trackClickEvent("page_toolbar_mdl", isRecordProgress ?
                    "record_to_progress_btn" : "record_to_normal_btn", info);
        }
        refreshLiveRoomViewByLiveStatus(liveRoomStatus);
    }

    /**
     * Height priority is a positive template ratio first, then the AguaUtils ratio for landscape
     * video, then commentHeightRatio. With a 2000 px device height and a template ratio of 0.3,
     * the result is 600 px; with no template and a portrait video it is 2000 x 0.25 = 500 px.
     */
    private int computeCommentHeight() {
        if (templateParams != null && templateParams.commentComponentHeightRatio > 0) {
            return (int) (DisplayUtil.getDeviceHeight() * templateParams.commentComponentHeightRatio);
        } else {
            if (isLandscapeVideo()) {
                return (int) (DisplayUtil.getDeviceHeight() * AguaUtils.portraitLiveRoomCommentHeight());
            }
            return (int) (DisplayUtil.getDeviceHeight() * commentHeightRatio);
        }
    }

    /**
     * True only when the title is not shown and the status is 0, 1, 2 or 3; status 4 and the
     * initial -1 hide the introduction.
     */
    private boolean isIntroductionVisible() {
        return !isTitleShown
                && (1 == liveRoomStatus
                || 2 == liveRoomStatus
                || 3 == liveRoomStatus
                || liveRoomStatus == 0);
    }

    private boolean isTitleShown(int liveRoomStatus) {
        return isTitleShown;
    }

    /**
     * A video counts as landscape only when both sides are known and positive and width exceeds
     * height. 1920x1080 gives 1.78 and is landscape, while 1080x1920 and square videos are not. A
     * 0 or null side returns false before the division is reached.
     */
    private boolean isLandscapeVideo() {
        return videoSize != null && videoSize.first != null
                && videoSize.second != null && videoSize.first > 0 && videoSize.second > 0
                && (1f * videoSize.first / videoSize.second) > 1;
    }

    /**
     * Reads the play status directly from the video provider; with no manager or provider it
     * reports not playing.
     */
    private boolean isVideoPlaying() {
        if (videoManager == null || videoManager.getVideoProvider() == null) return false;

        return videoManager.getVideoProvider()
                .getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Playing;
    }

    /**
     * Tracks the click only when params exist. It then opens the dialog with the article title and
     * the introduction menu's title and text, or with empty strings when the article has no
     * introduction menu.
     */
    private void showIntroduction(Article article) {
        if (params != null) {
            PortraitLiveRoomTracker.trackClickEvent(
                    "page_toolbar_mdl",
                    "live_introduction_btn", PortraitLiveRoomTracker.buildTrackBizBean(params.getRecordId(),
                            roomId, this.article, null));
        }
        LiveMenu introductionMenu = LiveRoomDataHelper.findIntroductionTextMenu(article);
        String articleTitle = ArticleHelper.getArticleTitle(article);
        String introductionTitle = "";
        String introductionText = "";
        if (introductionMenu != null) {
            introductionTitle = introductionMenu.getIntroductionTitle();
            introductionText = introductionMenu.getIntroduction();
        }

        showIntroductionDialog(articleTitle, introductionTitle, introductionText);
    }

    /**
     * The full-screen action goes to the live-room window found by getFragmentCallback, not to the
     * callback set through setLiveDynamicFragmentCallback.
     */
    private void setupFullScreenClick() {
        fullScreenBtn.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                PortraitLiveRoomTracker.trackEnterFullBtnClickEvent(article);
                LiveDynamicFragmentCallback callback = getFragmentCallback();
                if (callback != null) {
                    callback.onFullScreenClick();
                }
            }
        });
    }

    /**
     * Looks up the portrait live-room window in the hosting activity and returns it as the
     * callback. Returns null if the activity is gone or finishing, or if the view with that id is
     * missing or of another type.
     */
    @Nullable
    private LiveDynamicFragmentCallback getFragmentCallback() {
        Activity currentActivity = getActivity();
        if (currentActivity == null || currentActivity.isDestroyed() || currentActivity.isFinishing()) return null;
        View liveRoomWindow = currentActivity.findViewById(R.id.portrait_live_room_window);
        if (liveRoomWindow instanceof PortraitLiveRoomWindow) {
            return (LiveDynamicFragmentCallback) liveRoomWindow;
        }
        return null;
    }

    /**
     * Statuses 4, 2 and 0 drop queued effects, stop and hide the effect player, and hide the gift
     * and shopping strip; statuses 3 and 1 show the strip again. Other values, such as -1, change
     * nothing. This runs on every status emission, even before an article has arrived.
     */
    private void updateEffectViews(@LiveRoomStatus int status) {
        if (status == 4
                || status == 2
                || status == 0) {
            if (effectPlayHelper != null) {
                effectPlayHelper.clearPlayList();
            }
            if (effectPlayerView != null) {
                effectPlayerView.stopPlayAndUnbind();
                effectPlayerView.setVisibility(View.GONE);
            }
            if (giftShoppingLayout != null) {
                giftShoppingLayout.setVisibility(View.GONE);
            }
        } else if (status == 3
                || status == 1) {
            if (giftShoppingLayout != null) {
                giftShoppingLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Forwards the status only while the program dialog is visible, as tracked by its bottom-sheet
     * listener.
     */
    private void updateProgramDialogStatus(@LiveRoomStatus int status) {
        if (programDialog != null && isBottomSheetVisible) {
            programDialog.updateStatus(status);
        }
    }

    /**
     * The floating-window entry is visible only for statuses 1 and 3.
     */
    private void updateFloatingContainer(@LiveRoomStatus int status) {
        View container = floatingContainer;
        if (container == null) return;
        if (status == 1
                || status == 3) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the comment area exists for this status. interceptCommentRequest is set to
     * the opposite of whether comment input is enabled, so pushed comments and the list request
     * are blocked while input is off. The comment view is kept if input is enabled or the status
     * allows introduction content in the comment area; otherwise it is removed. Statuses 0 and 4
     * never pass the status check.
     */
    private void updateCommentView(@LiveRoomStatus int status) {
        if (commentContainer == null) return;

        boolean showCommentList = LiveRoomDataHelper.hasMenu(status, article, false);
        boolean checkStatus = status != 0
                && status != 4;
        boolean showCommentListEnable = LiveRoomDataHelper.checkShowCommentInputEnable(showCommentList, article, status);
        interceptCommentRequest = !showCommentListEnable;

        boolean isCanShowCommentView = checkStatus && LiveRoomUtils.canAllowIntroductionOnComment(coreInfo);

        // With the config switch on, statuses 0 and 4 also stop routing pushed comments to the
        // comment view model; registerHiPushMsg in commentConfig registers it again.
        if (hiPushViewModel != null && commentViewModel != null
                && LiveRoomConfigMgr.enablePreUnregisterCommentPowerPush()
                && !checkStatus) {
            hiPushViewModel.unRegisterMessageListener(commentViewModel);
        }

        View commentView = commentContainer.findViewById(LIVE_ROOM_COMMENT_VIEW_ID);
        if (!showCommentListEnable && !isCanShowCommentView) {
            PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom CommentView commentView remove from parent" + ",commentView is null = " + (commentView == null));
            ViewUtils.removeViewFromParent(commentView);
        } else {
            // The id lookup ensures the view is created only once. Later calls keep the existing
            // view even if article or coreInfo have changed since it was built.
            if (commentView == null) {
                PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom CommentView commentView add to parent" + " showCommentList = " + showCommentListEnable + " isCanShowCommentView = " + isCanShowCommentView);
                PortraitLiveRoomCommentView liveCommentView = new PortraitLiveRoomCommentView(getContext(), article, roomId, commentConfig, coreInfo);
                liveCommentView.setId(LIVE_ROOM_COMMENT_VIEW_ID);
                commentContainer.addView(liveCommentView);
            }
        }
        commentContainer.setVisibility(showCommentListEnable || isCanShowCommentView ? View.VISIBLE : View.GONE);

    }

    /**
     * Must run after initViews, since it uses the view models obtained there. It also creates the
     * presenter, so the presenter field stays null until this runs in onViewCreated.
     */
    private void bindObservers() {
        presenter = new LiveDynamicPresenter(this);
        presenter.bindViewModels(floatCardViewModel, hiPushViewModel, interactiveViewModel, shoppingViewModel, giftViewModel); // 绑定 ViewModel
        liveStatusObserver = new Observer<PortraitLiveRoomStatusData>() {
            @Override
            public void onChanged(PortraitLiveRoomStatusData liveStatusData) {
                updateEffectViews(liveStatusData.liveRoomStatus);
                if (bottomBar != null && article != null) {
                    floatCardViewModel.changeLiveRoomStatus(liveStatusData.liveRoomStatus);
                    hiPushViewModel.changeLiveRoomStatus(liveStatusData.liveRoomStatus);
                    changeLiveStatus(liveStatusData.liveRoomStatus);
                    handleStatusTransition(liveStatusData.liveRoomStatus);
                    updateFloatingContainer(liveStatusData.liveRoomStatus);
                    updateProgramDialogStatus(liveStatusData.liveRoomStatus);

                    PortraitLiveRoomTracker.reportFireEyeLogs("call refreshQueue when live status change");
                    // The first status applied with an article skips refreshQueue; every later one
                    // calls it with 4.
                    if (!isFirstLiveStatus) {
                        presenter.refreshQueue(4);
                    }
                    isFirstLiveStatus = false;
                }
            }
        };
        portraitViewModel.getLiveRoomStatus().observe(this, liveStatusObserver);

        articleObserver = new Observer<LiveDynamicParams>() {
            @Override
            public void onChanged(LiveDynamicParams params) {
                if (params == null) return;
                roomId = params.getRoomId();
                article = params.getArticle();
                if (article != null && article.getBean() != null
                        && article.getBean().liveRoom != null
                        && !TextUtils.isEmpty(article.getBean().liveRoom.getTemplateParams())) {
                    templateParams = GsonUtil.parse(article.getBean()
                            .liveRoom.getTemplateParams(), LiveRoomTemplateParams.class);
                    updateCommentLayoutSize();
                }
                coreInfo = params.getCoreInfo();
                LiveDynamicFragment.this.params = params;
                bindArticle(article);
                presenter.setDynamicParams(params);
                // Registers this fragment as the IDataCallback, which is how the onDataCallback
                // overloads receive view-count, notice and comment data for this room.
                presenter.registerLiveRoomExpandMessage(roomId, LiveDynamicFragment.this);
                // Boolean.valueOf on the REG_PUSH_CHANNEL extra is true only for the text true in
                // any letter case. A missing key gives false, and the push channel is not
                // initialised here.
                if (article != null && article.getLocalExt() != null && Boolean.valueOf(article.getLocalExt().get("REG_PUSH_CHANNEL"))) {
                    hiPushViewModel.initPush(roomId, startTime);
                }
                if (productCardView != null) {
                    productCardView.setRoomId(roomId);
                }
                if (shoppingView != null) {
                    shoppingView.setRoomId(roomId);
                }
                if (commentViewModel != null) {
                    commentViewModel.setRoomId(roomId);
                }
                // The effect helper is bound to the first roomId seen and is not rebuilt when
                // later emissions bring another room.
                if (effectPlayHelper == null) {
                    effectPlayHelper = new LiveEffectPlayHelper(roomId, effectPlayerView);
                }
            }
        };
        portraitViewModel.getLiveRoomArticle().observe(this, articleObserver);

        videoSizeObserver = new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> integerIntegerPair) {
                videoSize = integerIntegerPair;
                updateCommentLayoutSize();
            }
        };

        portraitViewModel.getVideoSize().observe(this, videoSizeObserver);

        playerInfoObserver = new Observer<PlayerInfoData>() {
            @Override
            public void onChanged(PlayerInfoData playerInfoData) {
                // Only a player wider than it is tall shows the full-screen button. A height of
                // exactly 1 centres the button vertically at the right edge. Otherwise the button
                // sits 40 dp, converted to pixels, above the player's bottom: for example
                // topMargin 200 + height 600 - 120 = 680 px at 3x density. The button becomes
                // visible only for statuses 1 and 3, while a taller player always hides it.
                if (playerInfoData != null && playerInfoData.playerWidth > playerInfoData.playerHeight) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fullScreenBtn.getLayoutParams();
                    if (playerInfoData.playerHeight == 1) {
                        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    } else {
                        lp.topMargin = playerInfoData.playerTopMargin + playerInfoData.playerHeight - DisplayUtil.dip2px(40);
                    }
                    fullScreenBtn.setLayoutParams(lp);
                    if (lastLiveStatus == 1 ||
                            lastLiveStatus == 3) {
                        fullScreenBtnParent.setVisibility(View.VISIBLE);
                    }
                } else {
                    fullScreenBtnParent.setVisibility(View.GONE);
                }
            }
        };
        portraitViewModel.getPlayerInfo().observe(this, playerInfoObserver);

        // Each non-null config adds a new player bottom bar to the replay container.
        rollbackBottomObserver = new Observer<PortraitRollbackBottomConfig>() {
            @Override
            public void onChanged(PortraitRollbackBottomConfig portraitRollbackBottomConfig) {
                if (portraitRollbackBottomConfig != null) {
                    LiveDynamicFragment.this.addRollbackBottomBar(portraitRollbackBottomConfig);
                }
            }
        };
        portraitViewModel.getPortraitRollbackBottomConfig().observe(this, rollbackBottomObserver);

        // Any display status change dismisses the introduction dialog, the program dialog and the
        // notice's own introduction dialog, whatever the new status is.
        displayStatusObserver = new Observer<PlayerExtendStateData.DisplayStatus>() {
            @Override
            public void onChanged(PlayerExtendStateData.DisplayStatus displayStatus) {
                if (introductionDialog != null) {
                    introductionDialog.dismiss();
                }
                if (programDialog != null) {
                    programDialog.dismiss();
                }
                if (noticeView != null) {
                    noticeView.dismissIntroductionDialog();
                }
            }
        };
        portraitViewModel.getDisplayStatus().observe(this, displayStatusObserver);
        bindVideoManagerObserver();
        bindPlayStatusObserver();
    }

    /**
     * Maps each card status to an action. Status 1 shows the card, hiding business content when
     * the view model forces it. Status 2 closes it only if the shown product has the same id, and
     * -1 closes it unconditionally. Status 3 hides it without closing, and 4 restores visibility
     * from isShowing. Other values change nothing, but the comment width is recomputed in every
     * case because the card takes horizontal space.
     */
    private void observeCardStatus() {
        floatCardViewModel.getCardStatusLiveData().observe(this, new Observer<LiveCardModel>() {
            @Override
            public void onChanged(final LiveCardModel cardModel) {
                if (params != null) {
                    // The force and custom extend values from params are copied into the model
                    // before it reaches the card view.
                    cardModel.mForceExtend = params.getForceExtend();
                    cardModel.mCustomExtend = params.getCustomExtendJson();
                }

                PortraitLiveRoomTracker.reportFireEyeLogs("live produce card status onChanged = " + cardModel.getStatus());
                long status = cardModel.getStatus();
                //是否显示商品卡
                if (status == 1L) {
                    productCardView.show(cardModel, !floatCardViewModel.isForceHideBusiness());
                } else if (status == 2L) {
                    if (TextUtils.equals(productCardView.getProductId(), cardModel.getId())) {
                        productCardView.close("1", roomId);
                    }
                } else if (status == -1L) {
                    productCardView.close("1", roomId);
                } else if (status == 3L) {
                    productCardView.setVisibility(View.GONE);
                } else if (status == 4L) {
                    productCardView.setVisibility(productCardView.isShowing() ? View.VISIBLE : View.GONE);
                }

                updateCommentLayoutSize();
            }
        });
    }

    /**
     * Gift messages are shown only while the activity is alive, the view exists and
     * canShowShoppingStatus accepts lastLiveStatus. A null model or an empty message list closes
     * the view instead.
     */
    private void observeGiftData() {
        giftViewModel.getLiveGiftData().observe(this, new Observer<LiveGiftInfoModel>() {
            @Override
            public void onChanged(LiveGiftInfoModel liveGiftInfoModel) {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom gift dataCallBack activity exception");
                    return;
                }
                if (giftMessageView == null) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom gift dataCallBack mGiftView is null");
                    return;
                }

                if (!LiveRoomUtils.canShowShoppingStatus(lastLiveStatus)) {
                    giftMessageView.close(false);
                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom gift dataCallBack status not allow show");
                    return;
                }
                if (liveGiftInfoModel != null && !CollectionUtil.isEmpty(liveGiftInfoModel.messages)) {
                    giftMessageView.showMsgList(liveGiftInfoModel);
                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom Interactive dataCallBack model  =  " + liveGiftInfoModel.toString());
                    return;
                }
                giftMessageView.close(false);
                PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom gift dataCallBack model or content null");
            }
        });
    }

    /**
     * Places the two top guidelines below the status bar, each offset by its own dimen resource,
     * so the top-bar content clears it. Any guideline missing from the layout is skipped.
     */
    private void findGuidelines(View fragmentView) {
        topCenterGuideline = fragmentView.findViewById(R.id.live_room_guid_line_top_center);
        if (topCenterGuideline != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) topCenterGuideline.getLayoutParams();
            lp.guideBegin = SystemUIUtil.getStatusBarHeight() + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_22);
        }
        topBottomGuideline = fragmentView.findViewById(R.id.live_room_guide_line_top_bottom);
        if (topBottomGuideline != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) topBottomGuideline.getLayoutParams();
            lp.guideBegin = SystemUIUtil.getStatusBarHeight() + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);
        }
    }

    /**
     * Every panel view model listens to the same push source, so one incoming message fans out to
     * the float card, view count, comment, notice, interactive, shopping and gift models. The view
     * models must already exist; initViews creates them just before calling this.
     */
    private void initHiPushViewModel() {
        hiPushViewModel = obtainViewModel(liveRoomKey, LiveHiPushViewModel.class);
        hiPushViewModel.registerMessageListener(floatCardViewModel); // 注册直播卡片
        hiPushViewModel.registerMessageListener(viewCountViewModel); // 注册观播人数
        hiPushViewModel.registerMessageListener(commentViewModel);
        hiPushViewModel.registerMessageListener(noticeViewModel);
        hiPushViewModel.registerMessageListener(interactiveViewModel);
        hiPushViewModel.registerMessageListener(shoppingViewModel);
        hiPushViewModel.registerMessageListener(giftViewModel);
        hiPushViewModel.init(getActivity());
    }

    /**
     * The panel is gated by canShowShoppingStatus on lastLiveStatus. When that check fails, the
     * view closes and the comment and gift layouts return to translation 0.
     */
    private void observeInteractiveData() {
        interactiveViewModel.getInteractiveLiveData().observe(this, new Observer<LiveInteractiveModel>() {
            @Override
            public void onChanged(final LiveInteractiveModel interactiveModel) {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                if (interactiveView == null) {
                    return;
                }

                if (!LiveRoomUtils.canShowShoppingStatus(lastLiveStatus)) {
                    interactiveView.close();
                    commentLayout.setTranslationY(0);
                    if (giftShoppingLayout != null) {
                        giftShoppingLayout.setTranslationY(0);
                    }
                    return;
                }
                // A model with empty content leaves the panel as it is. When the panel is not yet
                // visible, it is shown and a posted task slides the comment and gift layouts up by
                // its height; a 120 px panel moves them to translationY -120 over 250 ms. An
                // already visible panel only refreshes its content, so the layouts are not moved
                // twice.
                if (interactiveModel != null && !interactiveModel.content.isEmpty()) {
                    if (interactiveView.getVisibility() != View.VISIBLE) {

                        interactiveView.show(interactiveModel);
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                List<Animator> animators = new ArrayList<>();
                                AnimatorSet animatorSet = new AnimatorSet();
                                // The height is read when the posted task runs, after show has
                                // been called, not at the moment the data changed.
                                float value = -interactiveView.getHeight();
                                if (commentLayout != null) {
                                    ObjectAnimator translationY1 = ObjectAnimator.ofFloat(commentLayout, "translationY", new float[]{value});
                                    translationY1.setDuration(DOUBLE_LINE_AND_TITLE_ANIMATION_DURATION);
                                    animators.add(translationY1);
                                }

                                if (giftShoppingLayout != null) {
                                    ObjectAnimator translationY2 = ObjectAnimator.ofFloat(giftShoppingLayout, "translationY", new float[]{value});
                                    translationY2.setDuration(DOUBLE_LINE_AND_TITLE_ANIMATION_DURATION);
                                    animators.add(translationY2);
                                }

                                animatorSet.setDuration(DOUBLE_LINE_AND_TITLE_ANIMATION_DURATION);
                                animatorSet.playTogether(animators);
                                // If both layouts are missing, the set has no animators and is not
                                // started.
                                if (!CollectionUtil.isEmpty(animators)) {
                                    animatorSet.start();
                                }
                            }
                        });
                    } else {
                        interactiveView.show(interactiveModel);
                    }
                }
                if (interactiveModel != null) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom Interactive dataCallBack model  =  " + interactiveModel.toString());
                }
                updateCommentLayoutSize();

            }
        });
    }

    /**
     * Returns a bare instance. setRoomId has to be called on it before its view is created,
     * because initViews needs that key.
     */
    public static Fragment newInstance() {
        return new LiveDynamicFragment();
    }

    /**
     * Shows the introduction button only when the title is off and the article has an introduction
     * menu with both a title and text. Its visibility then also depends on the status, through
     * isIntroductionVisible.
     */
    private void updateIntroductionView(Article article) {
        if (introductionView == null || article == null) return;
        LiveMenu introductionMenu = LiveRoomDataHelper.findIntroductionTextMenu(article);
        if (isTitleShown || introductionMenu == null ||
                TextUtils.isEmpty(introductionMenu.getTitle()) ||
                TextUtils.isEmpty(introductionMenu.getIntroduction())) {
            introductionView.setVisibility(View.GONE);
            return;
        }
        introductionView.setVisibility(isIntroductionVisible() ? View.VISIBLE : View.GONE);
        introductionView.setBackground(ResHelper.getDrawable(R.drawable.live_transfer_black_13_bg));
        introductionView.setText(ResHelper.getString(R.string.st_live_room_introduction_text));
        Drawable drawable = ResHelper.getDyeDrawable(R.drawable.icon_common_arrow_down, R.color.constant_white);
        if (drawable != null) {
            drawable.setBounds(0, 0
                    , ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10)
                    , ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        }
        introductionView.setCompoundDrawables(null, null, drawable, null);
        introductionView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                showIntroduction(article);
            }
        });
    }

    /**
     * The program view starts hidden and bold; updateProgramView later decides whether it appears.
     */
    private void initProgramView(View view) {
        if (view == null) return;
        programView = view.findViewById(R.id.live_room_tv_program);
        TextView programTextView = programView;
        programTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        programTextView.setVisibility(View.GONE);
    }

    /**
     * The config's player setting is changed to disable the bar's own full-screen button before
     * the bar is built. The bar is attached to the player immediately only when the video is
     * already playing; otherwise it is added unattached.
     */
    private void addRollbackBottomBar(PortraitRollbackBottomConfig config) {
        if (replayBottomBar == null || config == null) return;
        PlayerSetting setting = config.getPlayerSetting();
        setting.setFullScreenBtnEnable(false);
        PlayerBottomBar playerBottomBar = new PlayerBottomBar(getContext(),
                config.getVideoView(), config.getObserver(), config.getPlayerEnv(), setting);
        if (config.getVideoView() != null && config.getVideoView().isPlaying()) {
            playerBottomBar.notifyAvailableChanged(true, true);
            playerBottomBar.onAttachToPlayer();
        }
        playerBottomBar.getView().setPadding(0, 0, 0, ResHelper.getDimenInt(R.dimen.dp10));
        playerBottomBar.getView().setBackground(null);
        // swallow clicks so they do not reach the views below the bar
        playerBottomBar.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        replayBottomBar.addView(playerBottomBar.getView());
    }

    /**
     * Extend values are applied before the status gate, so they are current even for a message
     * that is then dropped. Null or empty messages close the panel. When the panel is about to go
     * from hidden to shown, the comment height is recomputed first.
     */
    private void observeShoppingData() {
        shoppingViewModel.getShoppingLiveData().observe(this, new Observer<LiveShoppingInfoModel>() {
            @Override
            public void onChanged(LiveShoppingInfoModel liveShoppingInfoModel) {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom shopping dataCallBack activity exception");
                    return;
                }
                if (shoppingView == null) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom shopping dataCallBack mShoppingView is null");
                    return;
                }
                if (params != null) {
                    shoppingView.setCustomExtend(params.getCustomExtendJson());
                    shoppingView.setForceExtend(params.getForceExtend());
                }
                if (!LiveRoomUtils.canShowShoppingStatus(lastLiveStatus)) {
                    shoppingView.close(false);

                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom shopping dataCallBack status not allow show");
                    return;
                }
                if (liveShoppingInfoModel == null || CollectionUtil.isEmpty(liveShoppingInfoModel.messages)) {

                    shoppingView.close(false);

                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom shopping dataCallBack model or content null");
                    return;
                }
                if (shoppingView.getVisibility() != View.VISIBLE) {
                    updateCommentLayoutHeight();
                }
                shoppingView.showMsgList(liveShoppingInfoModel);
                PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom Interactive dataCallBack model  =  " + liveShoppingInfoModel.toString());
            }
        });
    }

    /**
     * Builds the subscribe control with a translucent background, and with avatar and name sizes
     * taken from dimen resources.
     */
    private AuthSubscribeView createAuthSubscribeView() {
        AuthSubscribeView authorSubscribeView = new AuthSubscribeView(getContext());
        authorSubscribeView.setViewBackground(R.drawable.live_transfer_black_18_bg_30_black);
        authorSubscribeView.setAuthorAvatarViewSize(ResHelper.getDimenInt(R.dimen.dp22));
        authorSubscribeView.setAuthorNameTextSize(ResHelper.getDimenInt(R.dimen.dp12));
        return authorSubscribeView;
    }

    /**
     * The title view and its container start hidden; updateTitleView and the status refresh decide
     * later whether they show.
     */
    private void initTitleView(View view) {
        if (view == null) return;
        titleContainer = view.findViewById(R.id.live_room_title_container);
        titleView = view.findViewById(R.id.live_room_title_view);
        if (titleView != null) {
            titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
            Drawable drawable = ResHelper.getDyeDrawable(R.drawable.icon_common_arrow_down, R.color.constant_white);
            if (drawable != null) {
                drawable.setBounds(0, 0
                        , ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12)
                        , ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
            }
            titleView.setCompoundDrawables(null, null, drawable, null);
            titleView.setVisibility(View.GONE);
        }
        titleContainer.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreateView. portraitViewModel and the activity-level panel view models are
     * obtained with liveRoomKey, so setRoomId must have been called first. The comment, notice and
     * view-count view models are created per fragment. The LiveData observers are attached before
     * initHiPushViewModel starts the push source, and the final updateCommentLayoutSize gives the
     * comment area its first size.
     */
    private void initViews(View view) {
        bottomBar = view.findViewById(R.id.live_room_bottom_bar);
        fullScreenBtn = view.findViewById(R.id.full_screen_btn);
        fullScreenBtnParent = view.findViewById(R.id.full_screen_btn_parent);
        portraitViewModel = obtainActivityViewModel(liveRoomKey, PortraitLiveRoomViewModel.class);
        shoppingView = view.findViewById(R.id.live_room_shopping_view);
        giftMessageView = view.findViewById(R.id.live_room_gift_view);
        giftShoppingLayout = view.findViewById(R.id.gift_shopping_layout);

        commentLayout = view.findViewById(R.id.live_room_comment_layout);
        commentContainer = view.findViewById(R.id.live_room_comment);
        replayBottomBar = view.findViewById(R.id.replay_bottom_bar);

        likeAnimationContainer = view.findViewById(R.id.like_animation_container);
        controllerLayout = view.findViewById(R.id.live_controller_layout);

        viewCountView = view.findViewById(R.id.live_room_view_count);
        viewCountView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        effectPlayerView = view.findViewById(R.id.live_effect_player_view);

        floatingContainer = view.findViewById(R.id.start_floating_container);
        floatingContainer.setVisibility(View.GONE);
        floatingContainer.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                LiveDynamicFragmentCallback callback = getFragmentCallback();
                if (callback != null) {
                    callback.onStartFloatingClick();
                }
            }
        });

        preStatusView = view.findViewById(R.id.pre_status_view);

        playBackAndIntroLayout = view.findViewById(R.id.ll_room_play_back_and_introduction);
        playBackView = view.findViewById(R.id.live_room_play_back);
        playBackView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        introductionView = view.findViewById(R.id.live_room_introduction);
        introductionView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        initProgramView(view);
        noticeView = view.findViewById(R.id.live_room_notice);
        // When a notice of type 1 appears, the comment list is scrolled by the notice's height so
        // its newest entries stay visible above it.
        noticeView.setOnCardCallback(new LiveNoticeView.OnCardHandleCallback() {
            @Override
            public void onShow() {
                if (noticeType == 1) {
                    scrollCommentToEnd(noticeView.getHeight());
                }
            }
        });
        interactiveView = view.findViewById(R.id.live_room_interactive);
        dynamicLayout = view.findViewById(R.id.live_room_dynamic_layout);
        // Tapping the dynamic layout toggles record-progress mode. The layout is visible only for
        // status 3, which is also the only status toggleRecordProgress accepts.
        dynamicLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                toggleRecordProgress();
            }
        });
        productCardView = view.findViewById(R.id.float_product_card);
        // When the card closes itself, it is hidden and the comment width is recomputed to use the
        // freed space.
        productCardView.setOnCardCallback(new LiveProductCardView.OnCardHandleCallback() {
            @Override
            public void onClose() {
                PortraitLiveRoomTracker.reportFireEyeLogs("live produce card gone");
                productCardView.setVisibility(View.GONE);
                updateCommentLayoutSize();
            }
        });

        subscribeContainer = view.findViewById(R.id.live_room_sub_view);
        authSubscribeView = createAuthSubscribeView();
        subscribeContainer.addView(authSubscribeView, new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        initTitleView(view);
        findGuidelines(view);

        floatCardViewModel = obtainActivityViewModel(liveRoomKey, LiveFloatCardViewModel.class);
        viewCountViewModel = new LiveViewCountViewModel(this);
        commentViewModel = new LiveCommentViewModel(this);
        noticeViewModel = new LiveNoticeViewModel(this);
        interactiveViewModel = obtainActivityViewModel(liveRoomKey, LiveInteractiveViewModel.class);
        shoppingViewModel = obtainActivityViewModel(liveRoomKey, LiveShoppingViewModel.class);
        giftViewModel = obtainActivityViewModel(liveRoomKey, LiveGiftViewModel.class);

        observeShoppingData();
        observeGiftData();
        observeCardStatus();
        observeInteractiveData();
        initHiPushViewModel();
        updateCommentLayoutSize();
        initExtraViews();
        setupFullScreenClick();
    }

    private void initExtraViews() {
    }

    /**
     * Resets the like container through showLikeView, so repeated calls do not stack views. The
     * local thumb set is used when its key and version check out and loading yields a non-empty
     * map; otherwise the default local images are loaded. The 200 dp animation view is anchored
     * bottom-end with a -65 dp right margin, so part of it extends past the container edge. The
     * article's bean must be non-null, since its like count is read directly.
     */
    public void addLikeView(Article article, String localThumbKey, String localThumbVersion, Map<String, Object> serverResourceMap) {
        if (getContext() == null) {
            return;
        }
        showLikeView();
        Map<String, Object> localThumbResource = null;
        if (LocalThumbViewHelper.checkLocalThumbResourceValid(localThumbKey, localThumbVersion)) {
            localThumbResource = LocalThumbViewHelper.loadLocalThumb7ImageResource(new LiveRoomConfigMgr().getMaxDynamicIconListSize());
        }
        Map<String, Object> localResource = CollectionUtil.isEmpty(localThumbResource)
                ? DoLikeHelper.loadLocalImageResource(new LiveRoomConfigMgr().getMaxDynamicIconListSize()) : localThumbResource;
        DoLikeAnimationView animationView = new DoLikeAnimationView.Builder(getContext()).setResourceMapFromServer(serverResourceMap)
                .setLocalDefaultImageResource(localResource).setWidth(ResHelper.dpToPxI(200.0F))
                .setFavorDefaultViewAlpha(LiveRoomConfigMgr.getPortraitFavorDefaultViewAlpha())
                .setFavorCurveDuration(LiveRoomConfigMgr.getPortraitFavorCurveDuration())
                .setFavorDefaultViewAddSpeed(LiveRoomConfigMgr.getPortraitFavorDefaultViewAddSpeed()).build();
        FrameLayout.LayoutParams animationParams = new FrameLayout.LayoutParams(ResHelper.dpToPxI(200.0F),
                ResHelper.dpToPxI(200.0F));
        animationParams.gravity = Gravity.BOTTOM | Gravity.END;
        animationParams.rightMargin = ResHelper.dpToPxI(-65.0F);
        animationParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40);
        likeAnimationContainer.addView(animationView, animationParams);
        // The like button is tagged so getDoLikeView can find it. Each touch reports its count to
        // the presenter, with false as the second argument.
        FrameLayout doLikeView = DoLikeHelper.buildDoLikeView(localResource, article.getBean().likeCount,
                getContext(), serverResourceMap, animationView, new BottomDoLikeView.Builder.TouchLikeViewCallBack() {
                    @Override
                    public void onTouchCallback(int count) {
                        presenter.doLike(count, false);
                    }
                });
        FrameLayout.LayoutParams doLikeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                ResHelper.dpToPxI(60.0F));
        doLikeParams.gravity = Gravity.BOTTOM | Gravity.END;
        doLikeParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        doLikeParams.bottomMargin = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
        doLikeView.setTag("bottomDoLikeView");
        likeAnimationContainer.addView(doLikeView, doLikeParams);
    }

    /**
     * Updates the pre-status view and the shared subscription cache. The tip appears only when
     * requested and while the activity is alive: a subscribe dialog on subscribing, a toast on
     * cancelling.
     */
    public void changeLiveSubscribeStatus(boolean isSubscribed, boolean showTip) {
        if (preStatusView == null) {
            return;
        }
        preStatusView.updateLiveOrderStatus(isSubscribed);
        LiveSubscribeManager.updateSubscribeStatus(roomId, isSubscribed);
        if (showTip && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (isSubscribed) {
                LiveSubscribeDialogManager.showLiveSubscribeDialog(getActivity(), null);
            } else {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_live_room_cancel_subscribe), 0);
            }
        }
    }

    /**
     * Finds the like button by the tag set in addLikeView. Returns null before addLikeView runs,
     * or after hideLikeView or showLikeView clears the container.
     */
    public BottomDoLikeView getDoLikeView() {
        BottomDoLikeView bottomDoLikeView = null;
        if (likeAnimationContainer != null) {
            bottomDoLikeView = likeAnimationContainer.findViewWithTag("bottomDoLikeView");
        }
        return bottomDoLikeView;
    }

    /**
     * Returns false when the pre-status view is missing.
     */
    public boolean getLiveSubscribeStatus() {
        return preStatusView != null && preStatusView.getLiveSubscribeStatus();
    }

    /**
     * Clears the like views and tells the bottom bar to drop its placeholder; showLikeView does
     * the reverse.
     */
    public void hideLikeView() {
        likeAnimationContainer.removeAllViews();
        likeAnimationContainer.setVisibility(View.GONE);
        bottomBar.hideLikeViewPlaceHolderView();
    }

    /**
     * Device width and height change with the configuration, so the comment size is recomputed;
     * the effect player is hidden rather than repositioned.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateCommentLayoutSize();
        if (effectPlayerView != null) {
            effectPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout and sets up views and view models. The top bar helper is injected after
     * initViews because it needs the subscribe view created there.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_dynamic, container, false);
        initViews(view);
        topBarHelper = LiveRoomTopBarHelper.inject(getContext(), view, authSubscribeView);
        return view;
    }

    /**
     * View-count data can arrive from several sources, and only source 2 feeds the broadcast-push
     * monitor, which records whether the new model is effective compared with the stored one. The
     * text to show is derived from the stored and new models. The stored model is replaced only
     * inside the posted task, together with the view update.
     */
    @Override
    public void onDataCallback(int source, LiveRoomExpandModel.LiveViewCountModel liveViewCountModel) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setInvokeInfo("竖屏直播间 LiveViewCount onDataCallback")
                .setMsg("source ===" + source + "  LiveViewCountModel===" + GsonUtil.toJson(liveViewCountModel))
                .addInvokeArgs("roomId", roomId)
                .build());

        if (liveViewCountModel != null) {
            PortraitLiveRoomTracker.reportFireEyeLogs(
                    "liveRoom viewCount dataCallBack  -- createTime =  " + liveViewCountModel.queryTimestamp
                            + " -- count  = " + liveViewCountModel.displayCount + " -- source = " + source);
        }
        if (liveViewCountModel != null && source == 2) {
            LiveRoomMonitor.monitorBroadcastRoomPush("1", LiveRoomDataHelper.isEffectiveMsg(viewCountModel, liveViewCountModel) ? "1" : "0",
                    liveViewCountModel.queryTimestamp);
        }
        final String liveViewCount = LiveRoomDataHelper.getShowLiveViewCount(viewCountModel, liveViewCountModel);
        PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom viewCount dataCallBack  final show count -- liveViewCount =  " + liveViewCount);
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                updateViewCountText(liveViewCount);
                viewCountModel = liveViewCountModel;
            }
        });
    }

    /**
     * Clears pending effects and the introduction dialog, stops the article poll and leaves the
     * room before the presenter is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (effectPlayHelper != null) {
            effectPlayHelper.clearPlayList();
        }
        if (introductionDialog != null) {
            introductionDialog.dismiss();
        }
        presenter.stopPollRequestArticleX();
        if (presenter != null) {
            presenter.exitRoom();
            presenter.onDestroy();
        }
    }

    /**
     * Tapping the reservation status asks the presenter to flip the subscription for roomId.
     */
    @Override
    public void onLiveStatusClick(View view) {
        presenter.changeLiveRoomSubscribeStatus(roomId);
    }

    /**
     * Polling stops on pause and resumes on resume. Entering the room is repeated on each resume,
     * while leaving happens in onStop or onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.stopPollRequestArticleX();

    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resumePollRequestArticleX();
        if (presenter != null) {
            presenter.enterRoom();
        }
    }

    /**
     * Pending like taps are flushed with true as the second argument. The room is left only when
     * the video can neither play in the background nor is floating, so a floating or background
     * player keeps the room session.
     */
    @Override
    public void onStop() {
        super.onStop();
        // With no like view present, no likes are flushed, but the room-exit check still runs.
        if (getDoLikeView() != null) {
            presenter.doLike(getDoLikeView().getLikeCountOffset(), true);
        }
        if (presenter != null) {
            boolean isVideoFloating = videoManager != null
                    && VideoFloatingHelper.isFloatingVideo(videoManager.getVideoProvider());
            if (!VideoPlayBackgroundUtils.checkCanBackgroundPlay() && !isVideoFloating) {
                presenter.exitRoom();
            }
        }

    }

    /**
     * startTime is taken before bindObservers, so the push initialisation in the article observer
     * uses the time the view was created.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startTime = AndTools.getLwpOrSystemTime();
        bindObservers();
    }

    /**
     * Applies the visibility rules for one status. The article and its bean must be non-null,
     * since likeEnable is read without a check; the status observer calls this only after an
     * article is bound. isRecordProgress matters only for status 3. There it shows the replay bar,
     * hides the bottom bar, comments and likes, and forces business content off on the product
     * card.
     */
    public void refreshLiveRoomViewByLiveStatus(@LiveRoomStatus int status) {
        if (status == 0
                || status == 4
                || status == 2) {
            fullScreenBtnParent.setVisibility(View.GONE);
        }
        preStatusView.setVisibility(status == 0
                ? View.VISIBLE : View.GONE);
        // The replay bar is made INVISIBLE rather than GONE, so it keeps its space in the layout
        // while hidden.
        replayBottomBar.setVisibility(isRecordProgress && 3 == status
                ? View.VISIBLE : View.INVISIBLE);

        bottomBar.setVisibility(isRecordProgress ? View.GONE : View.VISIBLE);

        playBackView.setVisibility(3 == status
                ? View.VISIBLE : View.GONE);

        commentLayout.setVisibility(1 == status
                || 2 == status
                || (!isRecordProgress && 3 == status)
                ? View.VISIBLE : View.GONE);
        introductionView.setVisibility(isIntroductionVisible() ? View.VISIBLE : View.GONE);
        programView.setVisibility(status != 0 ? View.VISIBLE : View.GONE);

        likeAnimationContainer.setVisibility(article.getBean().likeEnable && !isRecordProgress ? View.VISIBLE : View.GONE);
        // A new listener is built on every refresh and handed to the bottom bar. Gifts with an
        // effect play locally through effectPlayHelper, which exists only after the first article;
        // all other gifts are sent to the remote service.
        giftClickListener = new LiveRoomGiftHelper.GiftClickListener() {
            @Override
            public void onSendGiftClick(InteractionEffectResource resource) {
                if (resource == null) {
                    return;
                }
                if (resource.hasEffect) {
                    if (effectPlayHelper != null) {
                        effectPlayHelper.playEffect(resource);
                    }
                } else {
                    LiveRoomRemoteService.sendEffect(roomId, resource, null);
                }
            }
        };
        bottomBar.updateBottomView(article, status, params, fragmentCallback, coreInfo, giftClickListener);

        dynamicLayout.setVisibility(3 == status
                ? View.VISIBLE : View.GONE);
        if (status == 3 && productCardView != null && floatCardViewModel != null) {
            floatCardViewModel.setIsForceHideBusiness(isRecordProgress);
        }
        // The subscribe area is made visible and its callbacks enabled on every refresh, which
        // replaces the author-based choice made earlier in updateAuthorSubscribeView.
        subscribeContainer.setVisibility(View.VISIBLE);
        authSubscribeView.setSubscribeCallBackEnabled(true);

        playBackAndIntroLayout.setVisibility(View.VISIBLE);
        updateTitleContainerVisibility(status);
        updateNoticeView(status);
        updateInteractiveView(status);
        updateShoppingView(status);
        // Any open introduction dialog is closed at the end of each status refresh.
        if (introductionDialog != null) {
            introductionDialog.dismiss();
        }
    }

    /**
     * This callback goes only to the bottom bar; full-screen and floating clicks use the window
     * returned by getFragmentCallback.
     */
    public void setLiveDynamicFragmentCallback(LiveDynamicFragmentCallback callback) {
        fragmentCallback = callback;
    }

    /**
     * Sets the key used to obtain view models in initViews, not the roomId field, which comes from
     * the article params. It must be called before onCreateView.
     */
    public void setRoomId(String id) {
        liveRoomKey = id;
    }

    /**
     * Empties the container before showing it, so addLikeView always starts from a clean state,
     * and adds the bottom bar's placeholder for the like button.
     */
    public void showLikeView() {
        likeAnimationContainer.removeAllViews();
        likeAnimationContainer.setVisibility(View.VISIBLE);
        bottomBar.addLikeViewPlaceHolderView();
    }

    /**
     * Actions the fragment passes back to its host: floating and full-screen requests, sharing,
     * multi-screen and quality changes, and access to the video provider.
     */
    public interface LiveDynamicFragmentCallback {
        void onStartFloatingClick();

        void onShareDialogShow(IShareManager shareManager);

        void onMultiScreenClick();

        IVideoProvider getVideoProvider();

        void qualityChangeClick();

        void onFullScreenClick();
    }

    /**
     * Detaches only the observers that bindObservers registered on PortraitLiveRoomViewModel;
     * observers on the panel view models stay bound to the fragment's lifecycle.
     */
    public void unRegisterViewModel() {
        portraitViewModel.getLiveRoomArticle().removeObserver(articleObserver);
        portraitViewModel.getPlayStatus().removeObserver(playStatusObserver);
        portraitViewModel.getVideoManager().removeObserver(videoManagerObserver);
        portraitViewModel.getLiveRoomStatus().removeObserver(liveStatusObserver);
        portraitViewModel.getPlayStatus().removeObserver(playStatusObserver);
        portraitViewModel.getPortraitRollbackBottomConfig().removeObserver(rollbackBottomObserver);
        portraitViewModel.getVideoSize().removeObserver(videoSizeObserver);
        portraitViewModel.getPlayerInfo().removeObserver(playerInfoObserver);
        portraitViewModel.getDisplayStatus().removeObserver(displayStatusObserver);
    }

    /**
     * All checks run inside the task posted to ThreadManager, so they see field values at run time
     * rather than at callback time. A notice is closed when the status forbids notices, or when it
     * is disallowed or its title or content is blank after trimming. A valid notice shows only if
     * it is newer than the last one shown. With lastNotice at timestamp 100, a notice at 100 is
     * ignored, while one at 101 replaces it and records its type for scrolling.
     */
    @Override
    public void onDataCallback(int type, final LiveNoticeModel liveNoticeModel) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                if (noticeView == null) return;
                if (!LiveRoomUtils.canShowNoticeStatus(lastLiveStatus)) {
                    noticeView.close();
                    return;
                }
                if (liveNoticeModel == null || !liveNoticeModel.allowNotice || TextUtils.isEmpty(liveNoticeModel.noticeTitle) ||
                        TextUtils.isEmpty(liveNoticeModel.noticeContent) ||
                        TextUtils.isEmpty(liveNoticeModel.noticeTitle.trim()) || TextUtils.isEmpty(liveNoticeModel.noticeContent.trim())) {
                    noticeView.close();
                } else {
                    // ignore notices not newer than the one already shown
                    if (lastNotice != null && lastNotice.queryTimestamp >= liveNoticeModel.queryTimestamp) {
                        return;
                    }
                    // params must be set here. The article observer assigns it before the
                    // presenter registers this fragment for these callbacks.
                    String recordId = params.getRecordId();
                    PortraitLiveRoomTrackBizInfo bizInfo = PortraitLiveRoomTracker.buildTrackBizBean(recordId, roomId, article,
                            article != null ? article.getUrl() : "");
                    noticeView.show(liveNoticeModel, bizInfo);
                    noticeType = type;
                    lastNotice = liveNoticeModel;
                }
                if (liveNoticeModel != null) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom Notice dataCallBack model  =  " + liveNoticeModel.toString());
                }
            }
        });
    }


    /**
     * Pushed comments are dropped while updateCommentView has set interceptCommentRequest, or when
     * there is no container. Otherwise they go to the comment view, if it currently exists.
     */
    @Override
    public void onDataCallback(int type, final CommentRespModel commentRespModel) {
        if (commentContainer == null || interceptCommentRequest) {
            PortraitLiveRoomTracker.reportFireEyeLogs("intercept PowerPush liveComment  dataCallBack =  " + interceptCommentRequest);
            return;
        }
        View commentView = commentContainer.findViewById(LIVE_ROOM_COMMENT_VIEW_ID);
        if (commentView instanceof PortraitLiveRoomCommentView) {
            ((PortraitLiveRoomCommentView) commentView).addCommentFromPush(commentRespModel);
        }
    }

}
