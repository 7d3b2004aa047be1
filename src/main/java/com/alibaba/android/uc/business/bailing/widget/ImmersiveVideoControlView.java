/*
 * Builds and drives the control overlay for one video item and keeps it in step with the player.
 * It has two containers. The player container holds a touch speed-up layer, the cover, the play
 * icon, the enter and exit full-screen buttons, the cannot-play tip, the tip controller and the
 * replay mask. The info container holds a bottom gradient, the bottom control widget, the
 * exit-clear-screen button and the speed guide. The player calls the notify methods on play state,
 * position, buffer, display and first-frame changes; they update these views and post numbered
 * events to mObserver. Gestures on the touch layer lead to pause and resume, double-tap like, and
 * long-press speed-up, which share mCurrentSpeed, isInSpeedUpMode and speedLocked. setArticle
 * binds each item, and reset() removes listeners and clears per-item state; clear-screen state
 * lives in the player state manager, with one static article id shared by all instances.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.DimLightAnimHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.bailing.util.ScreenRotateUtil;
import com.alibaba.android.uc.business.bailing.util.SpeedGuideHelper;
import com.alibaba.android.uc.business.bailing.util.VideoSpeedUtil;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.speed.TouchSpeedUpLayer;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.tracker.MediaTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.util.SpeedStatUtil;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.alibaba.android.uc.utils.DrawableUtils;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.mediacore.util.VideoUrlUtil;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.function.DynamicBufferExpendController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.controller.function.RecordReadStateController;
import com.calteno.open.video.controller.function.SeekController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.ReplayMaskLayer;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.seer.PlayRateTrack;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

import unnamed.TouchCallBackCompat;

/**
 * 用于控制沉浸式中每个video的控制视图
 *
 */
public class ImmersiveVideoControlView extends ImmersiveBaseVideoControlView implements PlayerCallBack.PlayerRateChangeListener {
    /**
     * Width and height in pixels of each double-tap like animation view; the tap point becomes the
     * view's bottom centre.
     */
    protected static final int IMMERSIVE_LIKE_SIZE = 300;
    private static final String logTag = ImmersiveVideoControlView.class.getSimpleName();
    /**
     * Scale of the bottom widget's primary and secondary bars: a fraction f of the video maps to
     * (int)(f * 1000), and createPlayerInfoContainer sets the widget's max to match.
     */
    protected static final int MAX_PROGRESS = 1000;
    /**
     * Base length in ms of the window before the end in which the play-next animation may start;
     * it is multiplied by mCurrentSpeed, so at 2x the window reaches 6000 ms.
     */
    protected static final int PERIOD = 3000;
    /**
     * Remaining time in ms below which the play-next animation is no longer started.
     */
    protected static final int MIN_PERIOD = 700;
    /**
     * Id of the article that switched clear screen on, or "" once it is switched off; being static
     * it is shared by every instance, and setArticle keeps clear screen on only when the next
     * article carries this id.
     */
    private static String clearScreenArticleId;
    private IconFontTextView playIconView;
    private View enterFullScreenBtn;
    private ImageView exitFullScreenBtn;
    private TextView exitClearScreenBtn;
    protected FrameLayout mCoverContainer;
    protected ImageView mCover;
    protected FrameLayout mPlayerInfoContainer;
    protected View mBottomMaskView;
    protected ImmersiveBottomControlWidget mBottomControlWidget;
    private ReplayMaskLayer replayMaskLayer;
    private TouchSpeedUpLayer touchSpeedUpLayer;
    /**
     * Set from showPlayer in notifyPlayStateChanged (true only for Playing) or from the view in
     * refreshPlayState; oneClick uses it to choose between pause and start.
     */
    private boolean isVideoPlaying = false;
    /**
     * Gate for progress and time updates in notifyPositionChanged, set through enableProgress.
     */
    protected boolean mEnableProgress = true;
    private boolean cannotPlayTipVisible;
    private TextView cannotPlayTipView;
    /**
     * Kept so unregisterClearScreenListener can remove the same instance that was registered.
     */
    private StateChangedListener clearScreenStateListener;
    private ImmersiveAguaItem aguaConfig;
    /**
     * Last whole second of feedback play time handled by notifyPlayTime, so each second is
     * processed at most once.
     */
    private long lastRealTimeSecond = 0;
    private AbstractViewController playerTipController;
    protected boolean mIsFromSecondaryEntry;
    private DimLightAnimHelper dimLightHelper = new DimLightAnimHelper();
    /**
     * Set through setRequestRedirectionDataSuccess; while false, a Prepare state sends the
     * redirection request again. reset clears it.
     */
    private boolean requestRedirectionSuccess = false;
    private ImmersiveSpeedGuideWidget speedGuideWidget;
    private SpeedGuideHelper speedGuideHelper;

    /**
     * True only on a foldable device whose width-to-height ratio exceeds the configured threshold;
     * shouldShowEnterFullScreenBtn hides the button while it is set.
     */
    private boolean foldScreenExpanded;
    /**
     * Translation of the enter button read in the constructor; reset writes it back.
     */
    private int originalTranslationY = 0;
    /**
     * One-shot flag set by event 30022 and consumed by shouldInterceptTouch, so only the next
     * single tap is swallowed.
     */
    private boolean touchIntercepted;
    /**
     * Speed to return to after a long press; rate-change callbacks, speed menu picks and speed
     * lock also write it.
     */
    protected float mCurrentSpeed = 1.0F;
    protected boolean isInSpeedUpMode = false;
    public Article mArticle;
    /**
     * Last article whose episode record notifyPlayTime has saved, compared by reference.
     */
    private Article mSavedArticle;
    protected boolean mIsResume = false;
    /**
     * Set by Error and cleared by Playing; while set, Initialized and Prepare return early from
     * notifyPlayStateChanged without touching the speed.
     */
    private boolean errorOccurred = false;
    /**
     * Duration taken from the first valid position update of the current article; later updates
     * that differ from it by more than 1000 ms are ignored. setArticle and reset set it back to 0.
     */
    protected int mVideoDuration = 0;
    /**
     * Top margin of the enter button saved when the recommend layout appears; 0 means there is
     * nothing to restore.
     */
    private int savedTopMargin = 0;
    /**
     * Read once in the constructor. When true, Stopped shows the play icon and an invalid duration
     * leaves the progress bar as it is.
     */
    protected boolean mDisableResume;
    /**
     * Set by speed lock; while true, ending a long press keeps the current speed instead of
     * restoring mCurrentSpeed. Each long-press start clears it.
     */
    private boolean speedLocked = false;

    /**
     * The info container is built here, after the base constructor, so the bottom widget exists
     * before any notify call reaches it. originalTranslationY is read only if the enter button
     * already exists at this point; otherwise it stays 0.
     */
    public ImmersiveVideoControlView(Context context, IVideoProvider videoProvider, IObserver observer, boolean fromSecondaryEntry) {
        super(context, observer, videoProvider);
        mIsFromSecondaryEntry = fromSecondaryEntry;
        createPlayerInfoContainer();
        mDisableResume = ImmersiveAguaSwitcher.disableResumePlayFromOtherPage();
        if (null != enterFullScreenBtn) {
            originalTranslationY = (int) enterFullScreenBtn.getTranslationY();
        }
    }

    /**
     * Creates the root player container. Its onSizeChanged recomputes foldScreenExpanded and the
     * enter button margin on every size change.
     */
    @Override
    public FrameLayout buildPlayerContainer() {
        FrameLayout playerContainer = new FrameLayout(mContext) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                // w and h only gate the check; the ratio itself uses device dimensions. For
                // example, a 2200 by 2480 px device gives about 0.887, which is compared with the
                // configured fold-screen threshold.
                if (FoldScreenUtil.isFoldingScreenDevice() && w > 0 && h > 0) {
                    float threshold = DisplayUtil.getDeviceWidth() * 1.0f / DisplayUtil.getDeviceHeight();
                    Logger.d("ImmersiveControlView", "threshold = " + threshold);
                    // 宽高比超过阈值视为折叠屏展开态
                    foldScreenExpanded = threshold > ImmersiveAguaSwitcher.getImmersiveConfig().getFoldScreenExpandThreshold();
                    updateEnterFullScreenBtnMargin();
                } else {
                    // Non-foldable devices and zero sizes always count as not expanded, and the
                    // margin is recomputed on this path too.
                    foldScreenExpanded = false;
                    updateEnterFullScreenBtnMargin();
                }
            }
        };
        playerContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return playerContainer;
    }

    /**
     * dispatchRelease runs on the container before the base class and this method add their
     * controllers. Each call adds a new RecordPositionController, SeekController and
     * RecordReadStateController. A DynamicBufferExpendController is added only when none is
     * already a direct child. The clear-screen listener is registered last.
     */
    @Override
    public void initFunctions() {
        dispatchRelease(mPlayerContainer, false);
        super.initFunctions();
        mPlayerContainer.addView(onCreateRecordPositionController());
        if (!hasChildOfClass(mPlayerContainer, DynamicBufferExpendController.class)) {
            mPlayerContainer.addView(new DynamicBufferExpendController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        }
        mPlayerContainer.addView(new SeekController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        mPlayerContainer.addView(new RecordReadStateController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        registerClearScreenListener();
    }

    /**
     * The exit full-screen button is added after initPlayerViews, so it is drawn above every
     * player view added there.
     */
    @Override
    public void initView() {
        super.initView();
        initPlayerViews();
        initExitFullScreenBtn();
    }

    /**
     * Children are added in drawing order, with later ones on top: touch layer, cover container,
     * play icon, enter button, cannot-play tip, tip controller view, replay mask. The cover image
     * goes inside the cover container, so showCover and hideCover fade the image and its black
     * background together.
     */
    private void initPlayerViews() {
        // init speed view
        initTouchLayer();
        mPlayerContainer.addView(touchSpeedUpLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // cover
        mCoverContainer = new FrameLayout(mContext);
        mCoverContainer.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mPlayerContainer.addView(mCoverContainer, coverParams);
        // play icon
        int playIconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60);
        playIconView = new IconFontTextView(mContext);
        playIconView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_PLAY_BTN);
        playIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, playIconSize);
        playIconView.setTextColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_white_color));
        playIconView.setText(ResHelper.getString(R.string.icon_Y_play));
        playIconView.setVisibility(View.GONE);
        FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams(
                playIconSize, playIconSize);
        playIconParams.gravity = Gravity.CENTER;
        mPlayerContainer.addView(playIconView, playIconParams);
        // full screen btn
        initEnterFullScreenBtn();
        // cover
        mCover = new ImageView(mContext);
        mCover.setId(PlayerViewId.VIDEO_CONTROL_VIEW_COVER);
        FrameLayout.LayoutParams coverIVParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mCoverContainer.addView(mCover, coverIVParams);
        FrameLayout.LayoutParams cannotPlayTipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cannotPlayTipParams.gravity = Gravity.CENTER;
        cannotPlayTipView = createCannotPlayTipView();
        mPlayerContainer.addView(cannotPlayTipView, cannotPlayTipParams);
        // The tip controller is created only when the environment carries a media source, because
        // initPlayerTipController reads that source's biz type.
        if (null != mPlayerEnv && null != mPlayerEnv.getMediaSource_2()) {
            initPlayerTipController();
            // add controller
            mPlayerContainer.addView(playerTipController.getView(),
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
        }
        replayMaskLayer = new ReplayMaskLayer(mContext);
        replayMaskLayer.setVisibility(View.GONE);
        // A tap on the mask hides it and posts event 30004 to the observer.
        replayMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReplayMask();
                if (null != mObserver) {
                    mObserver.handleEvent(30004, null, null);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mPlayerContainer.addView(replayMaskLayer, params);
        initUnlockWatchBtn();
    }

    /**
     * Hidden when created; updateCannotPlayTip shows or hides it for each article.
     */
    private TextView createCannotPlayTipView() {
        TextView cannotPlayTip = new TextView(mContext);
        cannotPlayTip.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        cannotPlayTip.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        cannotPlayTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen
                .infoflow_common_dimen_14));
        cannotPlayTip.setText(ResHelper.getString(R.string.st_feeds_video_can_not_play_tip));
        cannotPlayTip.setGravity(Gravity.CENTER);
        cannotPlayTip.setVisibility(View.GONE);
        return cannotPlayTip;
    }

    /**
     * Guards the chained lookups that isClearScreenOn then repeats.
     */
    private boolean hasStateManager() {
        return mVideoProvider != null
                && mVideoProvider.getVideoEnv() != null
                && mVideoProvider.getVideoEnv().getStateManager() != null;
    }

    /**
     * 判断父容器中是否包含了某个类实例化的对象
     *
     * @param containerView 父容器
     * @param cls 包含的子容器类信息
     * @return 是否包含
     */
    private boolean hasChildOfClass(View containerView, Class<?> cls) {
        // Only direct children are tested, and Class.isInstance also matches subclasses; a
        // non-ViewGroup or an empty container gives false.
        if (containerView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) containerView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (cls.isInstance(childView)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void hidePlayIcon() {
        if (null != playIconView) {
            playIconView.setVisibility(View.GONE);
        }
    }

    private void hideReplayMask() {
        if (null != replayMaskLayer) {
            replayMaskLayer.setVisibility(View.GONE);
        }
    }

    /**
     * clearAnimation cancels any fade still running from an earlier show or hide. Visibility is
     * set before the fade-in so the fade can be seen.
     */
    @Override
    public void showCover() {
        if (null != mCoverContainer) {
            mCoverContainer.clearAnimation();
            mCoverContainer.setVisibility(View.VISIBLE);
            com.alibaba.android.uc.utils.ViewUtils.setViewVisibleWithAlphaAnimation(mCoverContainer);
        }
    }

    @Override
    public void hideCover() {
        // Unlike showCover, visibility is not set here; it is left to the fade-out helper.
        if (null != mCoverContainer) {
            mCoverContainer.clearAnimation();
            com.alibaba.android.uc.utils.ViewUtils.setViewGoneWithAlphaAnimation(mCoverContainer);
        }
    }

    /**
     * Does nothing unless clear screen is on. Switching the state fires the clear-screen listener,
     * which clears clearScreenArticleId and shows the bottom views again. The click is tracked
     * only when an article is bound.
     */
    protected void changeClearScreenOff() {
        if (isClearScreenOn()) {
            mVideoProvider.getVideoEnv().getStateManager()
                    .switchState(PlayerExtendStateData.ClearScreenStatus.class, PlayerExtendStateData.ClearScreenStatus.ClearScreenOff);
            if (mArticle != null) {
                FeedsTracker.trackClick("page_top_toolbar_mdl", "play_clear_screen_btn", FeedsTracker.composeContentArgs(mArticle, false));
            }
        }
    }

    /**
     * When no widget exists this trips AssertUtil.fail and returns. hasLoadedBizGuideView,
     * isShowingRedirectionView and setRedirectionDataInfo follow the same pattern.
     */
    @Override
    public void clearRedirectionDataInfo() {
        if (getBottomControlWidget() == null) {
            AssertUtil.fail();
            return;
        }

        getBottomControlWidget().clearRedirectionDataInfo();
    }

    /**
     * Called from reset so the next item starts without a successful redirection request.
     */
    public void clearRequestRedirectionDataSuccessFlag() {
        requestRedirectionSuccess = false;
    }

    /**
     * The base class sees every event first, and this override always reports the event as not
     * handled. Besides setting the intercept flag, event 30022 also hides the speed guide.
     */
    @Override
    public boolean handleEvent(int eventCode,
                               EventParams params, @Nullable EventParams result) {
        super.handleEvent(eventCode, params, result);
        if (eventCode == 30022) {
            // intercept gesture
            touchIntercepted = true;
            hideSpeedGuideView();
        }
        return false;
    }

    /**
     * Overridable factory called from this class's constructor through createPlayerInfoContainer,
     * so a subclass override runs before that subclass's own field initializers.
     */
    protected ImmersiveBottomControlWidget createBottomControlWidget() {
        return new ImmersiveBottomControlWidget(mContext, mVideoProvider, mObserver, mIsFromSecondaryEntry);
    }

    /**
     * 构建底部信息控制区
     */
    protected void createPlayerInfoContainer() {
        // The mask sits at the bottom with the dimen_283 height, and the widget is drawn over it;
        // notifyDisplayStateChanged changes the mask height for full screen. setMax(MAX_PROGRESS)
        // fixes the scale that notifyBufferChanged and notifyPositionChanged write into. The
        // widget shares dimLightHelper, so its dimming follows the taps and state changes handled
        // here.
        mPlayerInfoContainer = new FrameLayout(mContext);
        mPlayerInfoContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));
        mBottomMaskView = new View(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_283));
        params.gravity = Gravity.BOTTOM;
        applyBottomGradient(mBottomMaskView);
        mPlayerInfoContainer.addView(mBottomMaskView, params);
        mBottomControlWidget = createBottomControlWidget();
        mBottomControlWidget.setMax(MAX_PROGRESS);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        mPlayerInfoContainer.addView(mBottomControlWidget, params);
        mBottomControlWidget.setDimLightAnimHelper(dimLightHelper);
        initExitClearScreenBtn();
    }

    /**
     * 是否允许更新进度
     */
    @Override
    public void enableProgress(boolean enable) {
        mEnableProgress = enable;
    }

    public ImmersiveBottomControlWidget getBottomControlWidget() {
        return mBottomControlWidget;
    }

    @Override
    public List<TagInfo> getExposeTags() {
        // Null when no bottom widget exists.
        return mBottomControlWidget != null ? mBottomControlWidget.getExposeTags() : null;
    }

    @Override
    public View getPlayerInfoView() {
        return mPlayerInfoContainer;
    }

    public boolean hasLoadedBizGuideView() {
        if (getBottomControlWidget() == null) {
            AssertUtil.fail();
            return false;
        }

        return getBottomControlWidget().hasLoadedBizGuideView();
    }

    @Override
    public void hideCustomView() {
        hideSpeedGuideView();
    }

    @Override
    public void hidePlayNextAnimation() {
        if (null != mBottomControlWidget) {
            mBottomControlWidget.hidePlayNextAnimation();
        }
    }

    public void hideSpeedGuideView() {
        if (null != speedGuideHelper) {
            speedGuideHelper.hideGuideView();
        }
    }

    /**
     * The button is hidden until a later step decides shouldShowEnterFullScreenBtn allows it.
     * Clicks are ignored while the speed-up layer holds any child view; reset removes those
     * children. Each call also registers a new display-state listener.
     */
    public void initEnterFullScreenBtn() {
        enterFullScreenBtn = createEnterFullScreenBtn();
        enterFullScreenBtn.setVisibility(View.GONE);
        mPlayerContainer.addView(enterFullScreenBtn);
        enterFullScreenBtn.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (touchSpeedUpLayer.getChildCount() != 0) {
                    return;
                }
                if (null != mVideoProvider) {
                    mVideoProvider.switchScreen(true);
                }
                MediaTracker.trackVideoClickEventV2("video_fullscreen_click_btn", mArticle);
            }
        });
        registerDisplayStateListener();
    }

    /**
     * Shown only in full screen by notifyDisplayStateChanged; a click asks the provider to leave
     * full screen.
     */
    public void initExitFullScreenBtn() {
        exitFullScreenBtn = new ImageView(mContext);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        exitFullScreenBtn.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        Drawable drawable = DrawableUtils.getDyeDrawable(R.drawable.st_web_container_back,
                ResHelper.getColor(R.color.common_default_white_color));
        exitFullScreenBtn.setImageDrawable(drawable);
        exitFullScreenBtn.setVisibility(View.GONE);
        mPlayerContainer.addView(exitFullScreenBtn, params);
        exitFullScreenBtn.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (null != mVideoProvider) {
                    mVideoProvider.switchScreen(false);
                }
            }
        });
    }

    @Override
    protected void initConcernedState(List list) {
    }

    @Override
    protected void initPlayerStateData(PlayerStateData stateData) {
    }

    /**
     * Empty hook called at the end of initPlayerViews.
     */
    protected void initUnlockWatchBtn() {

    }

    /**
     * When true, a Completed state ends speed-up mode but posts no finish event; this class always
     * returns false.
     */
    protected boolean interceptPostCompleted() {
        return false;
    }

    /**
     * 是否剧集播放态
     *
     * @return 剧集播放态
     */
    protected boolean isEpisodePlayerState() {
        // Reads PlayerModelStatus from the provider; false when there is no provider.
        if (null != mVideoProvider) {
            return (PlayerExtendStateData.PlayerModelStatus) mVideoProvider.getState(
                    PlayerExtendStateData.PlayerModelStatus.class) ==
                    PlayerExtendStateData.PlayerModelStatus.EpisodeModel;
        }
        return false;
    }

    /**
     * 是否全屏态
     *
     * @return 全屏态
     */
    protected boolean isFullScreenState() {
        // Reads DisplayStatus from the provider; false when there is no provider.
        if (null != mVideoProvider) {
            return (PlayerExtendStateData.DisplayStatus) mVideoProvider.getState(
                    PlayerExtendStateData.DisplayStatus.class) ==
                    PlayerExtendStateData.DisplayStatus.FullScreen;
        }
        return false;
    }

    public boolean isShowingRedirectionView() {
        if (getBottomControlWidget() == null) {
            AssertUtil.fail();
            return false;
        }

        return getBottomControlWidget().isShowingRedirectionView();
    }

    /**
     * Double-tap like needs an article, its bean and the bean's likeEnable flag.
     */
    protected boolean likeEnable() {
        return null != mArticle
                && null != mArticle.getBean()
                && mArticle.getBean().likeEnable;
    }

    @Override
    public void nofityDialogShowingState(boolean isShow) {
        mBottomControlWidget.nofityDialogShowingState(isShow);
    }

    /**
     * A percent from 0 to 100 scales to the 0 to 1000 bar, so 45 gives 450. setSecondaryProgress
     * runs only when the value changes.
     */
    @Override
    public void notifyBufferChanged(boolean playReady, boolean buffering, int percent) {
        if (null == mBottomControlWidget) {
            return;
        }
        int newProgress = (int) (percent / 100.0f * MAX_PROGRESS);
        if (newProgress != mBottomControlWidget.getSecondaryProgress()) {
            mBottomControlWidget.setSecondaryProgress(newProgress);
        }
    }

    /**
     * Entering full screen shrinks the mask to the dimen_60 height, drops the play-next animation,
     * swaps the enter button for the exit button, and hides the bottom widget unless landscape is
     * enabled. Any other state restores the dimen_283 mask, the widget and, if allowed, the enter
     * button, notifies the floating manager, and posts event 30017. Both paths relight the view
     * according to isVideoPlaying.
     */
    @Override
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus old,
                                          PlayerExtendStateData.DisplayStatus now) {
        if (now == PlayerExtendStateData.DisplayStatus.FullScreen) {
            if (ImmersiveAguaSwitcher.enableReleaseAllControllerWhenFullScreen()) {
                dispatchRelease(mPlayerContainer, false);
            }
            if (mBottomMaskView != null) {
                ViewGroup.LayoutParams layoutParams = mBottomMaskView.getLayoutParams();
                layoutParams.height = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60);
                mBottomMaskView.setLayoutParams(layoutParams);
            }
            mBottomControlWidget.hidePlayNextAnimation();
            mBottomControlWidget.handleResumeScreenRotateEvent();
            if (!ImmersiveAguaSwitcher.getImmersiveLandscapeEnable()) {
                mBottomControlWidget.updateViewVisibility(View.GONE);
            }
            exitFullScreenBtn.setVisibility(View.VISIBLE);
            if (null != enterFullScreenBtn) {
                enterFullScreenBtn.setVisibility(View.GONE);
            }
            dimLightHelper.lightView(isVideoPlaying);
        } else {
            if (mBottomMaskView != null) {
                ViewGroup.LayoutParams layoutParams = mBottomMaskView.getLayoutParams();
                layoutParams.height = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_283);
                mBottomMaskView.setLayoutParams(layoutParams);
            }
            if (!ImmersiveAguaSwitcher.getImmersiveLandscapeEnable()) {
                mBottomControlWidget.updateViewVisibility(View.VISIBLE);
            }
            exitFullScreenBtn.setVisibility(View.GONE);
            if (shouldShowEnterFullScreenBtn() && null != enterFullScreenBtn) {
                enterFullScreenBtn.setVisibility(View.VISIBLE);
            }
            dimLightHelper.lightView(isVideoPlaying);
            Services.get(IFloatingManager.class).notifyFloatingViewToBlackList(true, 1, 2, 5);
            if (mObserver != null) {
                mObserver.handleEvent(30017, null, null);
            }
        }
    }

    /**
     * Event 30028 is posted only while the player is still Idle; the params object is recycled
     * right after the call returns.
     */
    @Override
    public void notifyOnCallStart() {
        if (null == mVideoProvider) {
            return;
        }
        if ((PlayerStateData.PlayStatus) mVideoProvider
                .getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Idle) {
            EventParams postParams = EventParams.obtain();
            mObserver.handleEvent(30028, postParams, null);
            postParams.recycle();
        }
    }

    /**
     * Each case sets flags, and the shared tail applies them. isVideoPlaying and the widget's play
     * state follow showPlayer. The play icon is hidden unless a case showed it, and the replay
     * mask is hidden when asked. The touch layer allows speed-up only in Playing or Paused and is
     * hidden after Error. Completed and Stopped also end an active long-press speed-up.
     */
    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus old, PlayerStateData.PlayStatus now) {
        int topViewVisibility = View.VISIBLE;
        boolean showPlayIcon = false;
        boolean hideReplay = false;
        boolean showPlayer = false;
        boolean needResetSpeedModeIfNeed = false;
        switch (now) {
            case Paused:
                showPlayIcon();
                showPlayer = false;
                hideCover();
                showPlayIcon = true;
                break;
            case Playing:
                dimLightHelper.lightView(true);
                notifySeekComplete();
                // A move from Paused to Playing while a long press is still active keeps the enter
                // button hidden.
                boolean isForeToBackground = old == PlayerStateData.PlayStatus.Paused && isInSpeedUpMode;
                if (shouldShowEnterFullScreenBtn() && !isForeToBackground) {
                    if (null != enterFullScreenBtn) {
                        enterFullScreenBtn.setVisibility(View.VISIBLE);
                    }
                }
                showPlayer = true;
                hideReplay = true;
                errorOccurred = false;
                break;
            case Completed:
                needResetSpeedModeIfNeed = true;
                // Without an observer or an article, or when interceptPostCompleted returns true,
                // Completed only ends speed-up mode.
                if (null == mObserver || null == mArticle || interceptPostCompleted()) {
                    break;
                }
                EventParams params = EventParams.obtain();
                // The play-next flag is true only for a move from Playing to Completed; in full
                // screen, event 30004 is posted instead of 30001.
                params.put(EventParamsKey.SHOULD_NEED_PLAY_NEXT, old == PlayerStateData.PlayStatus.Playing);
                mObserver.handleEvent(isFullScreenState() ? 30004 : 30001, params, null);
                params.recycle();
                break;
            case Stopped:
                showPlayer = false;
                showCover();
                clearSeeking();
                if (mDisableResume) {
                    showPlayIcon();
                    showPlayIcon = true;
                }
                hideReplay = true;
                needResetSpeedModeIfNeed = true;
                break;
            case Error:
                errorOccurred = true;
                showPlayer = false;
                hideCover();
                clearSeeking();
                if (null != enterFullScreenBtn) {
                    enterFullScreenBtn.setVisibility(View.GONE);
                }
                hideReplay = true;
                topViewVisibility = View.GONE;
                break;
            case Initialized:
            case Prepare:
                // Initialized always sends the redirection request; Prepare sends it again only if
                // the last request did not succeed.
                if (now == PlayerStateData.PlayStatus.Initialized || !requestRedirectionSuccess) {
                    sendRequestRedirectionEventIfNeed();
                }
                // A resumed player, or one after an error, returns here and skips the shared tail
                // below.
                if (!mIsResume && !errorOccurred) {
                    if (null != mVideoProvider) {
                        boolean needResetSpeed = true;
                        VideoSource source = mVideoProvider.getVideoSource();
                        // The "video_keep_current_speed" extra keeps the current speed for one
                        // start. It is read on both states, and Prepare sets it back to false, so
                        // the following start resets the speed to 1.
                        if (source != null && source.getExtra() != null && source.getExtra().containsKey("video_keep_current_speed")) {
                            needResetSpeed = !(boolean) source.getExtra().get("video_keep_current_speed");
                            if (now == PlayerStateData.PlayStatus.Prepare) {
                                source.getExtra().put("video_keep_current_speed", false);
                            }
                        }
                        if (needResetSpeed) {
                            mVideoProvider.getVideoView().setSpeed(1);
                        }
                    }
                    needResetSpeedModeIfNeed = false;
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        isVideoPlaying = showPlayer;
        if (null != mBottomControlWidget) {
            mBottomControlWidget.setPlayState(showPlayer);
        }
        if (!showPlayIcon) {
            hidePlayIcon();
        }
        if (hideReplay) {
            hideReplayMask();
        }
        if (null != touchSpeedUpLayer) {
            touchSpeedUpLayer.setSpeedUpEnable(VideoSpeedUtil.getSpeedEnable(mArticle) && (now == PlayerStateData.PlayStatus.Playing || now == PlayerStateData.PlayStatus.Paused));
        }
        setTouchLayerVisible(topViewVisibility == View.VISIBLE);
        if (needResetSpeedModeIfNeed && isInSpeedUpMode) {
            processSpeedUpTouchEnd();
        }
    }

    /**
     * Needs an observer and a bound article. It then runs three steps in order: the episode record
     * save, the subscribe-recommend event, and the real-time feedback request. The
     * subscribe-recommend event is sent on every tick once its time is reached.
     */
    @Override
    public void notifyPlayTime(long currentPosition, long duration) {
        if (mObserver == null) {
            return;
        }
        if (mArticle == null) {
            return;
        }

        // Every tick from the save second on counts, and each article is saved once.
        if (mArticle != mSavedArticle && isEpisodeRecordSaveTime(currentPosition)) {
            mSavedArticle = mArticle;
            saveArticleWhenPlayEpisodeArticle(mArticle);
        }

        if (isSubscribeRecommendTimeReached(currentPosition)) {
            sendEpisodeEvent();
        }

        // The request path needs a positive trigger second, a non-negative feedback play time, and
        // a whole second that changed since the last tick. The second is stored before the config
        // switch is checked, and it must equal the trigger exactly. With a trigger of 10, ticks at
        // 10200 and 10700 ms both give second 10, and only the first one sends event 1313.
        if (mArticle.getVideoPlayTimeEnableTriggerRealTime() <= 0) {
            return;
        }
        long playTime = VideoSpeedUtil.getPositiveBackNotifyPlayTime(mArticle, currentPosition, duration);
        if (playTime < 0) {
            return;
        }
        if (lastRealTimeSecond == playTime / 1000) {
            return;
        }
        lastRealTimeSecond = playTime / 1000;
        if (!ImmersiveAguaSwitcher.getImmersiveConfig().enablePositiveRealTimeReq) {
            ImmersiveJumpHelper.testToast("正反馈实时请求agua开关关闭，不发送实时请求");
            return;
        }

        if (isRealTimeTriggerReached()) {
            sendRealTimeRequestEvent();
        }
    }

    /**
     * Registered with the player callback in registerPlayerCallbacks. The rate is stored as the
     * speed to return to and applied to the video view.
     */
    @Override
    public void notifyPlayerRateChange(float rate) {
        mCurrentSpeed = rate;
        mVideoProvider.getVideoView().setSpeed(rate);
    }

    /**
     * Updates are ignored until the duration is valid and positive. The first valid duration is
     * stored, and later updates that differ from it by more than 1000 ms, or whose position is
     * past the end, are dropped. Event 1326 must return true for processing to go on. With
     * duration 60000 and position 30000, the bar moves to 500.
     */
    @Override
    public void notifyPositionChanged(boolean duartionValid, boolean play, int duration, int position,
                                      boolean dragging) {
        if (null == mBottomControlWidget) {
            return;
        }
        if (!duartionValid) {
            if (!mDisableResume) {
                mBottomControlWidget.setProgress(0);
                mBottomControlWidget.setTime(0, 0);
            }
            return;
        } else {
            if (duration <= 0) {
                return;
            }
        }
        if (mVideoDuration == 0) {
            mVideoDuration = duration;
        }
        if (Math.abs(mVideoDuration - duration) > 1000 || duration < position) {
            // 播放器返回的duration异常时忽略
            return;
        }

        if (!mObserver.handleEvent(1326, null, null)) {
            return;
        }
        if (mEnableProgress && !mBottomControlWidget.getSeeking()
                && !mBottomControlWidget.getDragging()) {
            if (!isFullScreenState() && !isEpisodePlayerState() && !isInSpeedUpMode) {
                int diff = duration - position;
                // At 1x the animation can start with 700 to 3000 ms left; at 2x, with 700 to 6000
                // ms left. It is skipped in full screen, in episode mode and during speed-up, when
                // canShowNext is false, or when event 1318 returns true.
                if (diff >= MIN_PERIOD && diff <= mCurrentSpeed * PERIOD) {
                    if (canShowNext() && !mObserver.handleEvent(1318, null, null)) {
                        mBottomControlWidget.showPlayNextAnimation();
                        mBottomControlWidget.handlePauseScreenRotateEvent();
                    }
                }
            }
            if (null != mCoverContainer && mCoverContainer.getVisibility() == View.VISIBLE) {
                hideCover();
            }
            int newProgress = (int) (position / (float) duration * MAX_PROGRESS);
            if (newProgress != mBottomControlWidget.getProgress()) {
                mBottomControlWidget.setProgress(newProgress);
            }
            mBottomControlWidget.setTime(position, duration);
            checkAllowChangeEpisodeAtLocal(mArticle, position, duration);
        }
    }

    /**
     * When the layout appears, the button's top margin is saved and the button is moved after the
     * next layout pass. When it disappears, the saved margin is put back with an 800 ms fade-in.
     * Nothing happens while the button can't be shown.
     */
    @Override
    public void notifyRecommendLayoutChange(boolean isVisible) {
        if (enterFullScreenBtn == null || enterFullScreenBtn.getLayoutParams() == null || !shouldShowEnterFullScreenBtn()) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) enterFullScreenBtn.getLayoutParams();
        if (isVisible) {
            // 记录原top margin
            savedTopMargin = layoutParams.topMargin;
            addLayoutListener();
        } else {
            if (savedTopMargin > 0) {
                // 恢复原top margin
                layoutParams.topMargin = savedTopMargin;
                enterFullScreenBtn.setAlpha(0f);
                enterFullScreenBtn.setLayoutParams(layoutParams);
                enterFullScreenBtn.animate().alpha(1f).setDuration(800).start();
                savedTopMargin = 0;
            }
        }
    }

    /**
     * The speed guide runs on every first frame. If the host Window2Activity is already stopped
     * and the config check is on, playback is stopped, and neither event 1317 nor the cover hide
     * happens.
     */
    @Override
    public void notifyRenderingStart() {
        AssertUtil.mustInUiThread();
        showSpeedGuide();

        if (mContext instanceof Window2Activity
                && ((Window2Activity) mContext).isStopped()
                && ImmersiveAguaSwitcher.getImmersiveConfig().enableFirstRenderingCheck) {
            // 页面已停止时直接停止播放
            if (mVideoProvider != null) {
                mVideoProvider.stop();
            }
            return;
        }

        if (mObserver != null) {
            mObserver.handleEvent(1317, null, null);
        }

        // Even after the UI-thread assertion, the cover hide is posted through ThreadManager when
        // this runs off the main thread.
        if (ThreadManager.isMainThread()) {
            hideCover();
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    hideCover();
                }
            });
        }
    }

    @Override
    public void notifySeekComplete() {
        this.clearSeeking();
    }

    @Override
    public void notifySyncArticleFavoriteStatus(String articleId, boolean isFavorite) {
        if (null != mBottomControlWidget) {
            mBottomControlWidget.syncArticleFavoriteStatus(articleId, isFavorite);
        }
    }

    /**
     * For item type 67, like counts that come from other users are also written to the article
     * like service. The widget is updated in every case.
     */
    @Override
    public void notifySyncArticleLikeStatus(String articleId, int likeTimes, int likeCount, boolean isMyselfLike) {
        if (!isMyselfLike && mArticle != null && mArticle.getItem_type() == 67) {
            Services.get(IArticleService.class).getArticleLikeService().syncLikeCount(articleId, likeTimes, likeCount);
        }
        if (null != mBottomControlWidget) {
            mBottomControlWidget.syncArticleLikeStatus(articleId, likeTimes, likeCount);
        }
    }

    /**
     * Overridable factory used by initFunctions for its position controller.
     */
    protected RecordPositionController onCreateRecordPositionController() {
        return new RecordPositionController(mContext, mVideoProvider.getVideoView(), mPlayerEnv);
    }

    @Override
    public void onEnterForeground() {
        super.onEnterForeground();
        // 回到前台时，暂停或停止态需要显示播放图标
        if (null != mVideoProvider) {
            PlayerStateData.PlayStatus status = (PlayerStateData.PlayStatus) mVideoProvider.getState(PlayerStateData.PlayStatus.class);
            // Only Paused and Stopped bring the play icon back; showPlayIcon still requires a live
            // Activity.
            if (status == PlayerStateData.PlayStatus.Paused || status == PlayerStateData.PlayStatus.Stopped) {
                showPlayIcon();
            }
        }
    }

    /**
     * Runs only if the article allows speed-up and the provider allows long press. It restores
     * rotation handling, hides the hint, and returns to mCurrentSpeed unless a lock was set during
     * the press. The widget regains seek touch; it is shown again unless clear screen is on, in
     * which case the exit-clear-screen button returns instead.
     */
    protected void processSpeedUpTouchEnd() {
        if (VideoSpeedUtil.getSpeedEnable(mArticle) && VideoSpeedUtil.checkCanLongClick(mVideoProvider)) {
            ScreenRotateUtil.handleResumeScreenRotateEvent(mObserver, EventParamsKey.IMMERSIVE_LONG_CLICK_LISTENER);
            if (touchSpeedUpLayer != null) {
                touchSpeedUpLayer.hideSpeedUpHintView();
            }
            if (null != mVideoProvider && null != mVideoProvider.getVideoView()) {
                ImmersiveVideoStatHelper.onVideoSpeedChange(mCurrentSpeed);
                if (!speedLocked) {
                    mVideoProvider.getVideoView().setSpeed(mCurrentSpeed);
                }
            }
            if (shouldShowEnterFullScreenBtn() && null != enterFullScreenBtn) {
                enterFullScreenBtn.setVisibility(View.VISIBLE);
            }
            if (mBottomControlWidget != null) {
                mBottomControlWidget.enableSeekBarTouch(true);
                mBottomControlWidget.setIsTouchSpeedModel(false);
                mBottomControlWidget.updateViewVisibility(isClearScreenOn() ? View.GONE : View.VISIBLE);
            }
            if (exitClearScreenBtn != null && isClearScreenOn()) {
                exitClearScreenBtn.setVisibility(View.VISIBLE);
            }
            isInSpeedUpMode = false;
        }
    }

    /**
     * mCurrentSpeed is read from the view before the long-press rate is applied, so touch end can
     * return to it. For example, a view at 1.25x with a long-press rate of 2 plays at 2x during
     * the press and returns to 1.25x afterwards. Playback starts if it was paused. The seek bar is
     * disabled and the exit-clear-screen button is hidden for the length of the press.
     */
    protected void processSpeedUpTouchStart() {
        if (VideoSpeedUtil.getSpeedEnable(mArticle) && VideoSpeedUtil.checkCanLongClick(mVideoProvider)) {
            speedLocked = false;
            mCurrentSpeed = mVideoProvider.getVideoView().getSpeed();
            ScreenRotateUtil.handlePauseScreenRotateEvent(mObserver, EventParamsKey.IMMERSIVE_LONG_CLICK_LISTENER);
            isInSpeedUpMode = true;
            float playRate = PlayRateAguaConfig.getInstance().getLongPressPlayRate();
            ArticleStatHelper.composePlayAccessToLocalExt(mArticle, false);
            // applyTouchSpeed passes the speed from before the press to the layer, not the
            // long-press rate.
            applyTouchSpeed();

            PlayRateTrack.PlayRateInfo trackInfo = PlayRateTrack.PlayRateInfo.PLAY_SPEED_LEVEL_BTN;
            SpeedStatUtil.trackPlayRateItemClick(trackInfo.getModule(), trackInfo.getElement(), String.valueOf(playRate), "1", false, SpeedStatUtil.parseJson(mArticle));
            touchSpeedUpLayer.speedUpWhenTouch(mPlayerInfoContainer, true);
            boolean canDragProgress = VideoSpeedUtil.getSpeedEnable(mArticle);
            if (null != enterFullScreenBtn && shouldShowEnterFullScreenBtn()) {
                enterFullScreenBtn.setVisibility(canDragProgress ? View.GONE : View.VISIBLE);
            }
            if (null != mVideoProvider && null != mVideoProvider.getVideoView()) {
                ImmersiveVideoStatHelper.onVideoSpeedChange(playRate);
                mVideoProvider.getVideoView().setSpeed(playRate);
                if (mVideoProvider.getVideoView().isPaused()) {
                    mVideoProvider.getVideoView().start();
                }
            }
            if (exitClearScreenBtn != null) {
                // 长按加速时隐藏退出清屏按钮
                exitClearScreenBtn.setVisibility(View.GONE);
            }
            if (mBottomControlWidget != null) {
                mBottomControlWidget.enableSeekBarTouch(false);
                mBottomControlWidget.setIsTouchSpeedModel(true);
                mBottomControlWidget.updateViewVisibility(canDragProgress ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Clears per-item state before the view is reused. It removes a pending layout listener,
     * clears the speed-up layer's children, releases controllers when the switcher allows it, and
     * clears redirection state. It also restores the button translation and unregisters the rate,
     * clear-screen and app-state listeners. After this, clear-screen changes no longer reach the
     * view until initFunctions registers a listener again.
     */
    @Override
    public void reset() {
        if (mBottomControlWidget != null) {
            if (mBottomControlWidget.getViewTreeObserver().isAlive()) {
                mBottomControlWidget.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            mBottomControlWidget.reset();
        }
        if (touchSpeedUpLayer != null) {
            touchSpeedUpLayer.removeAllViews();
        }
        if (mPlayerContainer != null && ImmersiveAguaSwitcher.enableDispatchVideoController()) {
            dispatchRelease(mPlayerContainer, true);
        }
        clearRequestRedirectionDataSuccessFlag();
        clearRedirectionDataInfo();
        if (null != enterFullScreenBtn) {
            enterFullScreenBtn.setTranslationY(originalTranslationY);
        }
        if (mVideoProvider != null && mVideoProvider.getPlayerCallBack() != null) {
            mVideoProvider.getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayerRateChangeListener.class, this);
        }
        mVideoDuration = 0;
        hideSpeedGuideView();
        unregisterClearScreenListener();
        AppLifeCycleMonitor.unregisterAppStateListener(this);
    }

    @Override
    public void resetWhenReplay() {
        if (null != mBottomControlWidget) {
            mBottomControlWidget.resetWhenReplay();
        }
    }

    /**
     * The speed panel counts as showing when ExtendStatus is Speed.
     */
    @Override
    public boolean selectPanelIsShowing() {
        if (null != mVideoProvider) {
            return (PlayerExtendStateData.ExtendStatus) mVideoProvider.getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.Speed;
        }
        return false;
    }

    /**
     * Posts event 30011 with the current article when shouldSendRedirectionRequest allows it.
     */
    @Override
    public void sendRequestRedirectionEventIfNeed() {
        if (shouldSendRedirectionRequest()) {
            EventParams.obtain()
                    .put(EventParamsKey.ArticleKey, mArticle)
                    .send(30011, mObserver)
                    .recycle();
        }
    }

    /**
     * Passing the same reference returns at once, so a repeated call resets nothing. Otherwise it
     * binds the article, clears mVideoDuration, and picks the cover from the view's current play
     * state. It then updates the tip, the button margin, the play icon and clear screen.
     */
    @Override
    public void setArticle(Article article) {
        if (article == mArticle) {
            return;
        }
        mArticle = article;
        mVideoDuration = 0;
        if (null != mBottomControlWidget) {
            mBottomControlWidget.setArticle(article);
        }
        if (isVideoPlayingOrPaused()) {
            hideCover();
        } else {
            showCover();
        }
        updateCannotPlayTip();
        // updateEnterFullScreenBtnMargin reads the first video's first quality, so it runs only
        // when the tip says the data is playable.
        if (!cannotPlayTipVisible) {
            // 不能播放的数据，无需关注全屏按钮逻辑
            updateEnterFullScreenBtnMargin();
        }
        refreshPlayState();
        // 同一篇清屏文章不取消清屏
        if (!TextUtils.equals(mArticle.getId(), clearScreenArticleId)) {
            changeClearScreenOff();
        }
        // During speed-up or clear screen the bottom widget stays hidden, and the enter button is
        // shown only in the clear-screen case.
        if (isInSpeedUpMode || isClearScreenOn()) {
            if (null != enterFullScreenBtn && shouldShowEnterFullScreenBtn()) {
                enterFullScreenBtn.setVisibility(isInSpeedUpMode ? View.GONE : View.VISIBLE);
            }
            if (null != mBottomControlWidget) {
                mBottomControlWidget.updateViewVisibility(View.GONE);
            }
        }
        // The listener is removed and added again on each article change, so onEnterForeground can
        // bring back the play icon; reset does the final removal.
        if (ImmersiveAguaSwitcher.needCheckAndShowPlayIconWhenEnterForeground()) {
            AppLifeCycleMonitor.unregisterAppStateListener(this);
            AppLifeCycleMonitor.registerAppStateListener(this);
        }
    }

    @Override
    public void setConfig(ImmersiveAguaItem config) {
        aguaConfig = config;
    }

    /**
     * loadCover may return null, and then no image is loaded.
     */
    @Override
    public void setCoverUrl(String coverUrl, int defaultWidth, int defaultHeight) {
        if (null == mCover) {
            return;
        }
        KnifeRequest.Builder request = loadCover(coverUrl, defaultWidth, defaultHeight);
        if (null != request) {
            request.into(mCover);
        }
    }

    @Override
    public void setIsResume(boolean isResume) {
        super.setIsResume(isResume);
        mIsResume = isResume;
    }

    @Override
    public void setNextTitle(String title) {
        if (null != mBottomControlWidget) {
            mBottomControlWidget.setNextTitle(title);
        }
    }

    /**
     * When the widget's redirection animation ends, a one-shot layout listener moves the enter
     * button out of the bottom area again. During speed-up the widget is hidden again, as
     * processSpeedUpTouchStart does.
     */
    @Override
    public void setRedirectionDataInfo(Article item) {
        if (getBottomControlWidget() == null) {
            AssertUtil.fail();
            return;
        }

        getBottomControlWidget().setRedirectionDataInfo(item, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                addLayoutListener();
            }
        });
        if (isInSpeedUpMode && mBottomControlWidget != null) {
            boolean canDragProgress = VideoSpeedUtil.getSpeedEnable(mArticle);
            mBottomControlWidget.updateViewVisibility(canDragProgress ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setRequestRedirectionDataSuccess(boolean success) {
        requestRedirectionSuccess = success;
    }

    /**
     * Reads and clears touchIntercepted in one call, so a second call returns false.
     */
    public boolean shouldInterceptTouch() {
        boolean intercept = touchIntercepted;
        touchIntercepted = false;
        return intercept;
    }

    /**
     * Shows a toast when the switcher asks for it; otherwise the speed-up layer draws the hint
     * over the info container.
     */
    @Override
    public void showPlayerConfigChangeHintView(String text) {
        if (ImmersiveAguaSwitcher.enableToastStyleTips()) {
            ToastManager.getInstance().showToast(text, Toast.LENGTH_SHORT);
        } else if (null != touchSpeedUpLayer && null != mPlayerInfoContainer) {
            touchSpeedUpLayer.showSpeedSwitchHintView(mPlayerInfoContainer, text,
                    ResHelper.getDrawable(R.drawable.switch_speed_hint_bg));
        }
    }

    @Override
    public void showReplay() {
        if (null != replayMaskLayer) {
            replayMaskLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies a speed picked from the menu. The pick is tracked, and the speed is stored in
     * mCurrentSpeed so a later long press returns to it. Playback starts if it was paused, and the
     * hint text is built from the speed.
     */
    @Override
    public void showSpeedSwitchHintView(float speed, boolean needShowMargin) {
        super.showSpeedSwitchHintView(speed, needShowMargin);
        if (null == mVideoProvider || null == mVideoProvider.getVideoView()) {
            return;
        }
        ArticleStatHelper.composePlayAccessToLocalExt(mArticle, false);
        PlayRateTrack.PlayRateInfo trackInfo = PlayRateTrack.PlayRateInfo.PLAY_SPEED_LEVEL_BTN;
        SpeedStatUtil.trackPlayRateItemClick(trackInfo.getModule(), trackInfo.getElement(), String.valueOf(speed), "0", false, SpeedStatUtil.parseJson(mArticle));
        ImmersiveVideoStatHelper.onVideoSpeedChange(speed);
        mCurrentSpeed = speed;
        mVideoProvider.getVideoView().setSpeed(speed);
        if (mVideoProvider.getVideoView().isPaused()) {
            mVideoProvider.getVideoView().start();
        }
        showPlayerConfigChangeHintView(ResHelper.getString(R.string.st_immersive_speed_switch_hint, speed));
    }

    @Override
    public void showSubscribeRecommendView() {
        if (null != mBottomControlWidget) {
            mBottomControlWidget.showSubscribeRecommendLayout();
        }
    }

    /**
     * Ignored when the context is not a live Activity, when the view lacks window focus and the
     * switcher turns that check on, or when there is no video view. If mCurrentSpeed differs from
     * the long-press rate, the speed locks at that rate; otherwise it returns to 1. A press from
     * 1x with rate 2 locks 2x, and a later press from 2x unlocks to 1x. speedLocked keeps touch
     * end from undoing either change.
     */
    protected void touchOnOperateSpeedLock() {
        if (null == mContext || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
            return;
        }
        if (ImmersiveAguaSwitcher.enableEnterBackgroundTouchInterrupt() && !getView().hasWindowFocus()) {
            return;
        }
        if (mVideoProvider == null || mVideoProvider.getVideoView() == null) {
            return;
        }
        speedLocked = true;
        float playRate = PlayRateAguaConfig.getInstance().getLongPressPlayRate();
        FeedsTracker.trackSpeedLockEvent(mArticle, mCurrentSpeed != playRate);
        if (mCurrentSpeed != playRate) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.immersive_bottom_speed_lock_success_tips), Toast.LENGTH_SHORT);
            mCurrentSpeed = playRate;
            mVideoProvider.getVideoView().setSpeed(playRate);
        } else {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.immersive_bottom_speed_unlock_success_tips), Toast.LENGTH_SHORT);
            mCurrentSpeed = 1;
            mVideoProvider.getVideoView().setSpeed(1);
        }
    }

    @Override
    public void onAudioFocusLoss(boolean lossTransient) {
    }

    @Override
    public boolean processCommand(int commandId, EventParams params, EventParams result) {
        return false;
    }

    /**
     * False when there is no state manager.
     */
    private boolean isClearScreenOn() {
        if (!hasStateManager()) {
            return false;
        }
        return mVideoProvider.getVideoEnv().getStateManager().getState(PlayerExtendStateData.ClearScreenStatus.class) == PlayerExtendStateData.ClearScreenStatus.ClearScreenOn;
    }

    /**
     * True while the view is playing or paused, which setArticle uses to choose between hiding and
     * showing the cover.
     */
    private boolean isVideoPlayingOrPaused() {
        return mVideoProvider != null
                && mVideoProvider.getVideoView() != null
                && (mVideoProvider.getVideoView().isPlaying()
                || mVideoProvider.getVideoView().isPaused());
    }

    /**
     * globalLayoutListener removes itself on its first callback, so each call here gives one
     * adjustment after the next layout pass.
     */
    private void addLayoutListener() {
        if (mBottomControlWidget == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = mBottomControlWidget.getViewTreeObserver();
        if (viewTreeObserver == null) {
            return;
        }
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * 全屏按钮与底部信息区重叠时，将按钮上移到底部信息区之上
     */
    private void adjustEnterFullScreenBtnPosition() {
        // blank is the screen height minus the heights of the info and episode-tips layouts. For
        // example, a 2000 px screen with layouts of 400 and 100 gives blank 1500. With a top
        // margin of 400, a 100 px button and 12dp as 36 px, the sum 1536 exceeds 1500. The margin
        // then becomes 1500 minus the bottom margin in px, minus 100, minus 1000, which is 370 for
        // a 30 px bottom margin.
        if (mBottomControlWidget == null || enterFullScreenBtn == null || !shouldShowEnterFullScreenBtn()) {
            return;
        }
        View contentView = mBottomControlWidget.findViewById(ImmersiveBottomControlWidget.IMMERSIVE_VIDEO_INFO_LAYOUT_ID);
        View sourceView = mBottomControlWidget.findViewById(ImmersiveBottomControlWidget.IMMERSIVE_EPISODE_TIPS_LAYOUT_ID);
        Rect rect = ViewUtils.getViewScreenLocation(contentView);
        Rect desRect = ViewUtils.getViewScreenLocation(sourceView);
        int blank = (DisplayUtil.getDeviceHeight() - rect.height() - desRect.height());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) enterFullScreenBtn.getLayoutParams();
        if (blank < layoutParams.topMargin + DisplayUtil.getDeviceHeight() / 2 + ResHelper.dpToPxI(12) + enterFullScreenBtn.getHeight()) {
            layoutParams.topMargin = blank
                    - DisplayUtil.dip2px(ImmersiveAguaSwitcher.getFullScreenBottomMargin()) - enterFullScreenBtn.getHeight()
                    - DisplayUtil.getDeviceHeight() / 2;
            enterFullScreenBtn.setAlpha(0);
            enterFullScreenBtn.setLayoutParams(layoutParams);
            enterFullScreenBtn.animate().alpha(1).setDuration(800).start();
        }

    }

    /**
     * 按视频宽高比把全屏按钮放到视频画面下方
     */
    private void updateEnterFullScreenBtnMargin() {
        // The top margin is half the video's on-screen height at full device width, plus 12dp and
        // 16dp. A 1280 by 720 quality on a 1080 px screen gives (int)607.5 = 607, and >>1 gives
        // 303, before the two dp values are added. New layout params are set only when the margin
        // changes.
        if (enterFullScreenBtn == null) {
            return;
        }
        if (!shouldShowEnterFullScreenBtn()) {
            enterFullScreenBtn.setVisibility(View.GONE);
            return;
        }
        ArticleItem articleItem = mArticle.getBean();
        int topMargin = ((int) ((float) articleItem.videos.get(0).qualities.get(0).getHeight()
                / articleItem.videos.get(0).qualities.get(0).getWidth()
                * DisplayUtil.getDeviceWidth()) >> 1) + ResHelper.dpToPxI(12.0F) + ResHelper.dpToPxI(16.0F);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) enterFullScreenBtn.getLayoutParams();
        if (topMargin != layoutParams.topMargin) {
            Logger.d(logTag, "Fullscreen btn topMargin:" + topMargin + ", title:" + articleItem.title);
            layoutParams.topMargin = topMargin;
            enterFullScreenBtn.setLayoutParams(layoutParams);
        }
        // Showing the button and adding the layout listener are posted, 50 ms later on foldable
        // devices. The button stays hidden while speed-up is active.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (!isInSpeedUpMode) {
                    enterFullScreenBtn.setVisibility(View.VISIBLE);
                }
                addLayoutListener();
            }
        }, FoldScreenUtil.isFoldingScreenDevice() ? 50L : 0L);
    }

    /**
     * Every condition must hold: not fold-expanded, a landscape video, not full screen, not VR,
     * display not landscape, and an article not opened from a list.
     */
    private boolean shouldShowEnterFullScreenBtn() {
        return !foldScreenExpanded && VideoUtil.isLandScapeVideo(mArticle) && !isFullScreenState()
                && !VideoUtils.isVRVideo(mPlayerEnv) && !ScreenUtils.isLandscapeDisplay()
                && !ArticleHelper.isFromList(mArticle);
    }

    private void registerClearScreenListener() {
        if (null != mVideoProvider && mVideoProvider.getVideoEnv() != null && mVideoProvider.getVideoEnv().getStateManager() != null) {
            clearScreenStateListener = new StateChangedListener() {
                @Override
                public void notifyStateChanged(Class<? extends IState> stateType, IState old, IState now) {
                    // Only on and off values are handled. The article id is recorded when clear
                    // screen turns on, or "" when it turns off or no article is bound. The bottom
                    // widget and the exit-clear-screen button are then shown in turn.
                    if (now == PlayerExtendStateData.ClearScreenStatus.ClearScreenOn || now == PlayerExtendStateData.ClearScreenStatus.ClearScreenOff) {
                        // 记录清屏卡片id
                        clearScreenArticleId = (now == PlayerExtendStateData.ClearScreenStatus.ClearScreenOn && mArticle != null) ? mArticle.getId() : "";
                        updateClearScreenViews(now == PlayerExtendStateData.ClearScreenStatus.ClearScreenOn);
                    }
                }
            };
            mVideoProvider.getVideoEnv().getStateManager().registerListener(PlayerExtendStateData.ClearScreenStatus.class, clearScreenStateListener);
        }
    }

    private View createEnterFullScreenBtn() {
        // Inflating with the container as parent but not attached gives the button
        // FrameLayout.LayoutParams, which updateEnterFullScreenBtnMargin casts to.
        View enterFullScreenView = LayoutInflater.from(mContext).inflate(R.layout.immersive_enter_fullscreen_btn, mPlayerContainer, false);
        TextView tvFullScreen = enterFullScreenView.findViewById(R.id.tv_fullscreen);
        tvFullScreen.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return enterFullScreenView;
    }

    /**
     * BOTTOM_TOP runs from black at alpha_80 on the bottom edge to transparent at the top,
     * darkening the area behind the bottom widget.
     */
    private void applyBottomGradient(View view) {
        int[] bgColors = new int[]{
                ResHelper.getColor(R.integer.alpha_80, R.color.common_default_black_color),
                ResHelper.getColor(R.integer.alpha_0, R.color.common_default_translate)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, bgColors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        view.setBackground(gradientDrawable);
    }

    /**
     * Placed at the bottom right of the info container and hidden at first. A click turns clear
     * screen off, and the clear-screen listener then hides the button again.
     */
    private void initExitClearScreenBtn() {
        if (mPlayerContainer == null) {
            return;
        }
        exitClearScreenBtn = new TextView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Drawable img = ResHelper.getDrawable(R.drawable.st_video_clear_screen_exit);
        img.setBounds(0, 0, ResHelper.getDimenInt(R.dimen.dp16), ResHelper.getDimenInt(R.dimen.dp16));
        exitClearScreenBtn.setCompoundDrawables(img, null, null, null);
        exitClearScreenBtn.setCompoundDrawablePadding(ResHelper.getDimenInt(R.dimen.dp4));
        exitClearScreenBtn.setText(ResHelper.getText(R.string.st_feeds_exit_clear_screen_btn));
        exitClearScreenBtn.setTextColor(ResHelper.getColor(R.color.constant_white));
        exitClearScreenBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        exitClearScreenBtn.setGravity(Gravity.CENTER);
        exitClearScreenBtn.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        exitClearScreenBtn.setBackground(ResHelper.getDrawable(R.drawable.st_feeds_exit_clear_screen_bg));
        exitClearScreenBtn.setPadding(ResHelper.getDimenInt(R.dimen.dp7), ResHelper.getDimenInt(R.dimen.dp6),
                ResHelper.getDimenInt(R.dimen.dp7), ResHelper.getDimenInt(R.dimen.dp6));
        params.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_55);
        params.rightMargin = ResHelper.getDimenInt(R.dimen.dp18);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mPlayerInfoContainer.addView(exitClearScreenBtn, params);
        exitClearScreenBtn.setVisibility(View.GONE);
        exitClearScreenBtn.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                changeClearScreenOff();
            }
        });
    }

    private void unregisterClearScreenListener() {
        // Uses the same guard as registration; the field is nulled once it has been removed.
        if (null != mVideoProvider && mVideoProvider.getVideoEnv() != null && mVideoProvider.getVideoEnv().getStateManager() != null) {
            mVideoProvider.getVideoEnv().getStateManager().unRegisterListener(PlayerExtendStateData.ClearScreenStatus.class, clearScreenStateListener);
            clearScreenStateListener = null;
        }
    }

    private void registerDisplayStateListener() {
        if (null != mVideoProvider && mVideoProvider.getVideoEnv() != null) {
            // Every display change is reported to the stat helper as a form change, and each move
            // into full screen also posts event 30018.
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.DisplayStateChangedListener.class, new PlayerCallBack.DisplayStateChangedListener() {
                @Override
                public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus newStatus) {
                    ImmersiveVideoStatHelper.onVideoFormChange();
                    if (newStatus == PlayerExtendStateData.DisplayStatus.FullScreen) {
                        sendFullScreenEvent();
                    }
                }
            });
        }
    }


    /**
     * 重置底部控制区的拖动状态
     */
    private void clearSeeking() {
        if (mBottomControlWidget != null) {
            mBottomControlWidget.setSeeking(false);
        }
    }

    /**
     * Posts event 1313 with the current article; called from notifyPlayTime once the trigger
     * second is reached.
     */
    private void sendRealTimeRequestEvent() {
        EventParams postParams = EventParams.obtain();
        postParams.put(EventParamsKey.ArticleKey, mArticle);
        mObserver.handleEvent(1313, postParams, null);
        postParams.recycle();
    }

    /**
     * Posts event 30018 with empty params.
     */
    private void sendFullScreenEvent() {
        EventParams postParams = EventParams.obtain();
        mObserver.handleEvent(30018, postParams, null);
        postParams.recycle();
    }

    /**
     * 把当前倍速同步给长按加速层
     */
    private void applyTouchSpeed() {
        // At long-press start, mCurrentSpeed still holds the speed from before the press.
        if (touchSpeedUpLayer == null) {
            return;
        }
        touchSpeedUpLayer.setOnTouchSpeed(mCurrentSpeed);
    }

    /**
     * 刷新播放状态
     */
    private void refreshPlayState() {
        // Acts only when the view's URL and the article's default video URL end in the same last
        // segment, that is, when the view already holds this article's video. Then isVideoPlaying,
        // progress updates and the play icon are synced to the view.
        if (mVideoProvider == null || mVideoProvider.getVideoView() == null ||
                mVideoProvider.getVideoSource() == null || mArticle.getDefaultVideo() == null) {
            return;
        }
        String currentVideoUrl = mVideoProvider.getVideoView().getVideoUrl();
        String targetVideoUrl = mArticle.getDefaultVideo().url;
        if (!TextUtils.equals(VideoUrlUtil.getLastSplitUrl(currentVideoUrl), VideoUrlUtil.getLastSplitUrl
                (targetVideoUrl))) {
            return;
        }
        isVideoPlaying = mVideoProvider.getVideoView().isPlaying();
        enableProgress(true);
        if (mVideoProvider.getVideoView().isPaused()) {
            showPlayIcon();
        } else {
            hidePlayIcon();
        }
    }

    private void setTouchLayerVisible(boolean visible) {
        if (touchSpeedUpLayer != null) {
            touchSpeedUpLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Posts event 1331 with the current article on every tick past the subscribe-recommend time.
     */
    private void sendEpisodeEvent() {
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.ArticleKey, mArticle);
        mObserver.handleEvent(1331, params, null);
        params.recycle();
    }

    private void showPlayIcon() {
        if (null != playIconView) {
            // Shown only while the context is an Activity that is not finishing.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                playIconView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean shouldSendRedirectionRequest() {
        // Returns false in full screen, without an observer, or once a biz guide view is loaded;
        // each case writes a trace line.
        if (isFullScreenState()) {
            String windowTraceTitle = "当前是全屏状态，不发起请求，当前在播数据标题是:";
            windowTraceTitle += mArticle != null ? ArticleHelper.getArticleTitle(mArticle) : "";
            ImmersiveTraceUtils.windowTraceInfo(windowTraceTitle);
            return false;
        }

        if (null == mObserver) {
            ImmersiveTraceUtils.windowTraceInfo("mObserver == null");
            return false;
        }

        if (hasLoadedBizGuideView()) {
            String windowTraceTitle = "当前已经加载了导流入口，不发起请求，当前在播数据标题是:";
            windowTraceTitle += mArticle != null ? ArticleHelper.getArticleTitle(mArticle) : "";
            ImmersiveTraceUtils.windowTraceInfo(windowTraceTitle);
            return false;
        }
        return true;
    }

    private boolean isRealTimeTriggerReached() {
        // Uses equality, not >=, so a second that is skipped between ticks sends no request.
        return lastRealTimeSecond == mArticle.getVideoPlayTimeEnableTriggerRealTime();
    }

    private boolean isEpisodeRecordSaveTime(long currentPosition) {
        // The configured save time in seconds is compared with the whole seconds played, so 5
        // matches from position 5000 ms on.
        return ImmersiveAguaSwitcher.getEpisodePlayRecordSaveTime() <= (currentPosition / 1000);
    }

    private boolean isSubscribeRecommendTimeReached(long currentPosition) {
        // A zero or negative time turns the event off.
        int subscribeRecommendTime = ArticleHelper.getSubscribeRecommendTime(mArticle);
        return subscribeRecommendTime > 0 && subscribeRecommendTime <= (currentPosition / 1000);
    }

    private void updateCannotPlayTip() {
        // The tip shows when the bean is missing, when there are no videos, or when the first
        // video's url is empty; cannotPlayTipVisible mirrors the result.
        if (null == mArticle || null == mArticle.getBean()) {
            cannotPlayTipView.setVisibility(View.VISIBLE);
        } else if (CollectionUtil.isEmpty(mArticle.getBean().videos)) {
            cannotPlayTipView.setVisibility(View.VISIBLE);
        } else if (StringUtil.isEmpty(mArticle.getBean().videos.get(0).url)) {
            cannotPlayTipView.setVisibility(View.VISIBLE);
        } else {
            cannotPlayTipView.setVisibility(View.GONE);
        }
        cannotPlayTipVisible = (cannotPlayTipView.getVisibility() == View.VISIBLE);
    }

    private void updateClearScreenViews(boolean on) {
        // The bottom widget and the exit-clear-screen button are always shown in turn.
        if (mBottomControlWidget != null) {
            mBottomControlWidget.updateViewVisibility(on ? View.GONE : View.VISIBLE);
        }
        if (exitClearScreenBtn != null) {
            exitClearScreenBtn.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 已经是最后一个的情况下，不应该再展示顶部上面的提示
     *
     * @return 是否可以展示下一个的提示
     */
    protected boolean canShowNext() {
        //单个视频循环模型下界面不应该有任何的干扰
        if (null != aguaConfig && aguaConfig.loopMode == 1) {
            return false;
        }
        // Also false once the player is Completed; true when there is no provider.
        return mVideoProvider == null || mVideoProvider.getState(PlayerStateData.PlayStatus.class) != PlayerStateData.PlayStatus.Completed;
    }

    private void initSpeedGuideWidget() {
        // Full size and hidden; it sends its events back here through setObserver(this).
        speedGuideWidget = new ImmersiveSpeedGuideWidget(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        speedGuideWidget.setObserver(this);
        speedGuideWidget.setVisibility(View.GONE);
        speedGuideWidget.setLayoutParams(layoutParams);
        if (null != mPlayerInfoContainer) {
            mPlayerInfoContainer.addView(speedGuideWidget);
        }
    }

    private void showSpeedGuide() {
        // The widget and helper are created on the first frame and reused, so the helper keeps the
        // speed-enable value of the article bound at that moment.
        if (speedGuideWidget == null) {
            initSpeedGuideWidget();
        }
        if (speedGuideHelper == null) {
            speedGuideHelper = new SpeedGuideHelper(speedGuideWidget, mPlayerEnv, VideoSpeedUtil.getSpeedEnable(mArticle));
            speedGuideHelper.setObserver(mObserver);
        }
        speedGuideHelper.showSpeedGuideView();
    }

    private void initTouchLayer() {
        // Long-press start, end and lock go to the process methods; a single tap pauses or
        // resumes, and a double tap likes. The rate callback is registered and the starting speed
        // read at the end.
        touchSpeedUpLayer = new TouchSpeedUpLayer(mContext);
        touchSpeedUpLayer.setShowOnTop(false);
        touchSpeedUpLayer.setSpeedUpListener(new PlayerSpeedUpLayer.SpeedUpTouchListener() {

            @Override
            public void onOperateSpeedLock() {
                touchOnOperateSpeedLock();
            }

            @Override
            public void onSpeedUpTouchEnd() {
                processSpeedUpTouchEnd();
            }

            @Override
            public void onSpeedUpTouchStart() {
                processSpeedUpTouchStart();
            }

        });
        touchSpeedUpLayer.setTouchClickListener(new TouchLayer.TouchCallBack() {

            @Override
            public void doubleClick(float x, float y) {
                // Ignored in full screen, and the like needs a network. The animation is centred
                // horizontally on the tap, with its bottom at the tap: a tap at (540, 900) gives
                // leftMargin 390 and topMargin 600. The view is removed when the animation ends or
                // is cancelled.
                if (isFullScreenState()) {
                    return;
                }
                if (likeEnable()) {
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (null != mBottomControlWidget) {
                        mBottomControlWidget.performLikeClick();
                    }

                    ImmersiveLikeLottieView likeLottieView = new ImmersiveLikeLottieView(mContext);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(IMMERSIVE_LIKE_SIZE,
                            IMMERSIVE_LIKE_SIZE);
                    layoutParams.leftMargin = ((int) x) - IMMERSIVE_LIKE_SIZE / 2;
                    layoutParams.topMargin = ((int) y) - IMMERSIVE_LIKE_SIZE;
                    likeLottieView.setLayoutParams(layoutParams);
                    mPlayerInfoContainer.addView(likeLottieView);
                    likeLottieView.playAnimation();
                    likeLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            likeLottieView.removeAnimatorListener(this);
                            mPlayerInfoContainer.removeViewInLayout(likeLottieView);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            likeLottieView.removeAnimatorListener(this);
                            mPlayerInfoContainer.removeViewInLayout(likeLottieView);
                        }
                    });
                }
            }

            @Override
            public void oneClick() {
                // Dimming runs before the intercept check, so a swallowed tap still changes the
                // lighting.
                dimLightHelper.lightView(!isVideoPlaying);
                if (shouldInterceptTouch()) {
                    return;
                }
                if (isVideoPlaying) {
                    if (mArticle != null) {
                        BailingTracker.trackBtnClick(String.format("card_%s", mArticle.getStyle_type()), "0",
                                "video_pause_btn", "0", "", false, mArticle);
                    }
                    mVideoProvider.pause();
                } else {
                    if (mArticle != null) {
                        BailingTracker.trackBtnClick(String.format("card_%s", mArticle.getStyle_type()), "0",
                                "play_resume_btn", "0", "", false, mArticle);
                    }

                    playIconView.setVisibility(View.GONE);
                    mVideoProvider.start();
                }
            }

            @Override
            public void longClick() {

            }

            @Override
            public void longClickUp() {

            }

            @Override
            public void onTouchEvent(MotionEvent ev) {
                TouchCallBackCompat.onTouchEvent(this, ev);
            }
        });
        registerPlayerCallbacks();
    }

    private void registerPlayerCallbacks() {
        // reset unregisters this rate listener; the starting speed is read from the view if one
        // exists.
        if (mVideoProvider != null && mVideoProvider.getPlayerCallBack() != null) {
            mVideoProvider.getPlayerCallBack().registerListener(PlayerCallBack.PlayerRateChangeListener.class, this);
        }
        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
            mCurrentSpeed = mVideoProvider.getVideoView().getSpeed();
        }
    }

    private void initPlayerTipController() {
        // Needs a media source on the environment, which initPlayerViews checks before calling.
        Context context = mContext;
        IVideoView videoView = mVideoProvider.getVideoView();
        IVideoEnv videoEnv = mPlayerEnv;
        playerTipController = PlayerContollerFactory.createPlayerTip(context, videoView, videoEnv, videoEnv.getMediaSource_2().getBizType());
    }

    /**
     * One-shot listener: it removes itself and then moves the enter button once; addLayoutListener
     * adds it again when needed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mBottomControlWidget.getViewTreeObserver() == null) {
                return;
            }
            mBottomControlWidget.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            adjustEnterFullScreenBtnPosition();
        }
    };
}
