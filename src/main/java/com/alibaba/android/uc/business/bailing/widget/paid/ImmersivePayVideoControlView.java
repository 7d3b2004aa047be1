/*
 * Adds payment gating to the immersive video control view for articles that need payment. While
 * such an article is unpaid, playback and the progress bar are limited to a free trial length;
 * once the player reaches it, playback pauses and an unlock overlay is shown. initFunctions
 * registers a local broadcast receiver for payment-page results and a PaidHelper metadata
 * listener. A success broadcast sets paySuccess and shouldSeekToFreeTime; a later metadata update
 * confirming that no payment is needed refreshes the overlay and lock and shows a paid-list panel,
 * deferred until the view is resumed. reset unregisters both listeners and clears the shared
 * flags.
 */
package com.alibaba.android.uc.business.bailing.widget.paid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomControlWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLikeLottieView;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveVideoControlView;
import com.alibaba.android.uc.business.bailing.widget.TouchLayer;
import com.alibaba.android.uc.service.video.util.SpeedStatUtil;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.PositionController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.controller.function.ReusePlayerPositionController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.seer.PlayRateTrack;

import java.util.Map;

import unnamed.TouchCallBackCompat;

public class ImmersivePayVideoControlView extends ImmersiveVideoControlView {
    /**
     * Each method first asks AndroidInstantRuntime.support whether a replacement exists for its
     * id; if so, the call is forwarded through ipc$dispatch and the method's own body is skipped.
     * Every anonymous class here repeats this with its own field.
     */
    private static transient IpChange $ipChange;
    /**
     * This receiver and ypsMetaUpdateListener are created together in registerPaidResultReceiver
     * and nulled together in unRegisterPaidResultReceiver, so they are non-null only while
     * registered.
     */
    private BroadcastReceiver paidResultReceiver;
    private PaidHelper.OnYpsMetaUpdateListener ypsMetaUpdateListener;
    /**
     * Set only when PaidHelper.handlePayNotify accepts a success broadcast for the current
     * article. While true, interruptPlay does not block, and tryRestoreProgress may seek to the
     * free time. It is cleared by the confirming metadata update or by reset.
     */
    private boolean paySuccess = false;
    /**
     * One-shot companion to paySuccess. tryRestoreProgress consumes it on its first qualifying
     * call, and the metadata listener and reset also clear it.
     */
    private boolean shouldSeekToFreeTime = false;
    private ImmersivePayUnlockWatchView unlockWatchView;
    private ImmersivePayGotoPaidListView gotoPaidListView;
    /**
     * True when payment was confirmed while the view was not resumed. setIsResume later shows the
     * paid-list panel and clears it.
     */
    private boolean pendingShowPaidList = false;
    /**
     * Posted by reusePlayerStart. The pay check runs only when mContext is an Activity that
     * AndTools reports as active; otherwise the delayed run does nothing.
     */
    private final Runnable checkGoToPayRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "74318")) {
                $ipChange.ipc$dispatch("74318", new Object[]{this});
            } else if ((ImmersivePayVideoControlView.this.mContext instanceof Activity) && AndTools.isActivityActive((Activity) ImmersivePayVideoControlView.this.mContext)) {
                PaidHelper.getInstance().checkGoToPay(ImmersivePayVideoControlView.this.mContext);
            }
        }
    };

    public ImmersivePayVideoControlView(Context context, IVideoProvider provider, IObserver observer, boolean fromSecondaryEntry) {
        super(context, provider, observer, fromSecondaryEntry);
    }

    /**
     * Returns true to block a start when the article needs payment and has no trial left
     * (canTrySee false). In that case it sends event 1317 to the observer if there is one, and
     * switches a player still in Loading to LoadingEnd so the extended status leaves loading even
     * though no start follows.
     */
    private boolean handleUnpaidInterruption() {
        if (AndroidInstantRuntime.support($ipChange, "74376")) {
            return ((Boolean) $ipChange.ipc$dispatch("74376", new Object[]{this})).booleanValue();
        }
        // Free articles, and articles that still allow a trial, return false so the caller goes on
        // normally.
        if (!PaidHelper.needPay(this.mArticle) || PaidHelper.canTrySee(this.mArticle)) {
            return false;
        }
        PaidHelper.info("ImmersivePayVideoControlView", "interrupted", "after auth can not try See");
        IObserver iObserver = this.mObserver;
        if (iObserver != null) {
            iObserver.handleEvent(1317, null, null);
        }
        IPlayerEnv iPlayerEnv = this.mPlayerEnv;
        if (iPlayerEnv != null && iPlayerEnv.getStateManager() != null && this.mPlayerEnv.getStateManager()
                .getState(PlayerStateData.PlayExtendStatus.class) == PlayerStateData.PlayExtendStatus.Loading) {
            PaidHelper.info("ImmersivePayVideoControlView", "interrupted", "end loading");
            this.mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.LoadingEnd);
        }
        return true;
    }

    /**
     * Runs its body only when either handle is null, so repeated initFunctions calls do not
     * register twice while both exist. The broadcast receiver needs a non-null mContext, but the
     * metadata listener is registered in every case.
     */
    private void registerPaidResultReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "74414")) {
            $ipChange.ipc$dispatch("74414", new Object[]{this});
        } else if (this.paidResultReceiver == null || this.ypsMetaUpdateListener == null) {
            PaidHelper.info("ImmersivePayVideoControlView", "registerPaidResultReceiver", "view is " + this);
            this.paidResultReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                public void onReceive(Context context, Intent intent) {
                    if (AndroidInstantRuntime.support($ipChange, "74325")) {
                        $ipChange.ipc$dispatch("74325", new Object[]{this, context, intent});
                        return;
                    }
                    String action = intent.getAction();
                    // The half-screen close action is only forwarded to PaidHelper with the
                    // context; no state of this view changes.
                    if ("H5GoodmallClosePaidVideoHalfWebPage".equals(action)) {
                        PaidHelper.info("ImmersivePayVideoControlView", "onReceive", "ACTION_CLOSE_HALF_SCREEN");
                        PaidHelper.getInstance().doCloseHalfScreen(ImmersivePayVideoControlView.this.mContext);
                    } else if ("H5GoodmallOrderPaymentSuccess".equals(action)) {
                        String data = intent.getStringExtra("data");
                        PaidHelper.info("ImmersivePayVideoControlView", "onReceive", "ACTION_ORDER_PAY_SUCCESS data = " + data);
                        // The flags are set only if handlePayNotify returns true for this payload
                        // and the current article. Lock and overlay updates wait for the metadata
                        // listener below.
                        if (PaidHelper.getInstance().handlePayNotify(data, ImmersivePayVideoControlView.this.mArticle)) {
                            ImmersivePayVideoControlView.this.paySuccess = true;
                            ImmersivePayVideoControlView.this.shouldSeekToFreeTime = true;
                        }
                    }
                }
            };
            if (this.mContext != null) {
                // The filter holds exactly the two actions that onReceive handles; any other
                // action never arrives here.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("H5GoodmallOrderPaymentSuccess");
                intentFilter.addAction("H5GoodmallClosePaidVideoHalfWebPage");
                LocalBroadcastManager.getInstance(this.mContext).registerReceiver(this.paidResultReceiver, intentFilter);
            }
            this.ypsMetaUpdateListener = new PaidHelper.OnYpsMetaUpdateListener() {
                private static transient IpChange $ipChange;

                // Acts only when the current article is paid and the update's id equals its id.
                // articleId must be non-null, since equals is called on it. The overlay's data and
                // the bottom widget's lock are then refreshed from mArticle.
                @Override
                public void onUpdate(String articleId, boolean paidChanged) {
                    AbstractCardData abstractCardData;
                    if (AndroidInstantRuntime.support($ipChange, "74334")) {
                        $ipChange.ipc$dispatch("74334", new Object[]{this, articleId, Boolean.valueOf(paidChanged)});
                    } else if (PaidHelper.isPaid(ImmersivePayVideoControlView.this.mArticle) && (abstractCardData = ImmersivePayVideoControlView.this.mArticle) != null && articleId.equals(abstractCardData.getId())) {
                        if (ImmersivePayVideoControlView.this.unlockWatchView != null) {
                            ImmersivePayVideoControlView.this.unlockWatchView.setArticleData(ImmersivePayVideoControlView.this.mArticle);
                        }
                        if (ImmersivePayVideoControlView.this.mBottomControlWidget instanceof ImmersivePayBottomControlWidget) {
                            ((ImmersivePayBottomControlWidget) ImmersivePayVideoControlView.this.mBottomControlWidget).updateLock(ImmersivePayVideoControlView.this.mArticle);
                        }
                        // The paid-list panel appears only for an update that changed the paid
                        // state after a success broadcast and leaves nothing to pay. Both flags
                        // are then cleared, so a later update cannot show it again.
                        if (paidChanged && ImmersivePayVideoControlView.this.paySuccess && !PaidHelper.needPay(ImmersivePayVideoControlView.this.mArticle)) {
                            PaidHelper.info("ImmersivePayVideoControlView", "onUpdate", "paidChanged");
                            // If the view is not resumed, the panel is deferred through
                            // pendingShowPaidList and shown by setIsResume.
                            if (ImmersivePayVideoControlView.this.mIsResume) {
                                if (ImmersivePayVideoControlView.this.gotoPaidListView != null) {
                                    ImmersivePayVideoControlView.this.gotoPaidListView.showWithAnimation();
                                }
                            } else {
                                ImmersivePayVideoControlView.this.pendingShowPaidList = true;
                            }
                            ImmersivePayVideoControlView.this.paySuccess = false;
                            ImmersivePayVideoControlView.this.shouldSeekToFreeTime = false;
                        }
                    }
                }
            };
            // The listener is held by the PaidHelper singleton until unRegisterPaidResultReceiver
            // removes it.
            PaidHelper.getInstance().registerYpsMetaUpdateListener(this.ypsMetaUpdateListener);
        }
    }

    /**
     * Undoes registration only when both handles exist. Nulling them afterwards lets the next
     * registerPaidResultReceiver create fresh ones.
     */
    private void unRegisterPaidResultReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "74447")) {
            $ipChange.ipc$dispatch("74447", new Object[]{this});
        } else if (this.paidResultReceiver != null && this.ypsMetaUpdateListener != null) {
            PaidHelper.info("ImmersivePayVideoControlView", "unRegisterPaidResultReceiver", "view is " + this);
            if (this.mContext != null) {
                LocalBroadcastManager.getInstance(this.mContext).unregisterReceiver(this.paidResultReceiver);
            }
            PaidHelper.getInstance().unregisterYpsMetaUpdateListener(this.ypsMetaUpdateListener);
            this.paidResultReceiver = null;
            this.ypsMetaUpdateListener = null;
        }
    }

    /**
     * Uses the pay-aware bottom widget and hands it the unlock overlay. The reference is copied
     * once here; if unlockWatchView is still null at this moment, the widget keeps null, since
     * nothing shown assigns it again.
     */
    @Override
    protected ImmersiveBottomControlWidget createBottomControlWidget() {
        if (AndroidInstantRuntime.support($ipChange, "74354")) {
            return (ImmersiveBottomControlWidget) $ipChange.ipc$dispatch("74354", new Object[]{this});
        }
        ImmersivePayBottomControlWidget bottomControlWidget = new ImmersivePayBottomControlWidget(this.mContext, this.mVideoProvider, this.mObserver, this.mIsFromSecondaryEntry);
        bottomControlWidget.mUnlockWatchView = this.unlockWatchView;
        return bottomControlWidget;
    }

    /**
     * super must run first so that mPlayerInfoContainer exists. The paid-list panel is then added
     * hidden (GONE), with full width and wrap-content height, pinned to the bottom with the same
     * dimen margin on the left, right and bottom. showWithAnimation is what reveals it.
     */
    @Override
    protected void createPlayerInfoContainer() {
        if (AndroidInstantRuntime.support($ipChange, "74360")) {
            $ipChange.ipc$dispatch("74360", new Object[]{this});
            return;
        }
        super.createPlayerInfoContainer();
        this.gotoPaidListView = new ImmersivePayGotoPaidListView(this.mContext);
        this.gotoPaidListView.setVisibility(8);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        int margin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        lp.gravity = 80;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        this.mPlayerInfoContainer.addView(this.gotoPaidListView, lp);
    }

    /**
     * Base setup runs before the paid listeners are registered. This is the only call site of
     * registerPaidResultReceiver in this class.
     */
    @Override
    public void initFunctions() {
        if (AndroidInstantRuntime.support($ipChange, "74362")) {
            $ipChange.ipc$dispatch("74362", new Object[]{this});
            return;
        }
        super.initFunctions();
        registerPaidResultReceiver();
    }

    /**
     * Builds a match-parent unlock overlay inside the player container and routes its touches
     * through a TouchLayer. Only a double tap does anything; the single-click and long-click
     * callbacks have no body beyond the dispatch check.
     */
    @Override
    protected void initUnlockWatchBtn() {
        if (AndroidInstantRuntime.support($ipChange, "74365")) {
            $ipChange.ipc$dispatch("74365", new Object[]{this});
            return;
        }
        this.unlockWatchView = new ImmersivePayUnlockWatchView(this.mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        this.mPlayerContainer.addView(this.unlockWatchView, lp);
        final TouchLayer touchLayer = new TouchLayer(this.mContext);
        this.unlockWatchView.addTouchLayer(touchLayer);
        // Held as a final FrameLayout so the nested callbacks can add and remove like animations
        // on the overlay.
        final FrameLayout unlockLayout = this.unlockWatchView;
        touchLayer.setTouchClickListener(new TouchLayer.TouchCallBack() {
            private static transient IpChange $ipChange;

            @Override
            public void oneClick() {
                if (AndroidInstantRuntime.support($ipChange, "74308")) {
                    $ipChange.ipc$dispatch("74308", new Object[]{this});
                }
            }

            @Override
            public void doubleClick(float x, float y) {
                if (AndroidInstantRuntime.support($ipChange, "74298")) {
                    $ipChange.ipc$dispatch("74298", new Object[]{this, Float.valueOf(x), Float.valueOf(y)});
                    return;
                }
                PaidHelper.info("ImmersivePayVideoControlView", "doubleClick", " x = " + x + " y = " + y);
                // A double tap likes only outside full screen and when likeEnable allows it. With
                // no network it shows a toast and returns before any like or animation.
                if (!ImmersivePayVideoControlView.this.isFullScreenState() && ImmersivePayVideoControlView.this.likeEnable()) {
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
                        return;
                    }
                    if (ImmersivePayVideoControlView.this.mBottomControlWidget != null) {
                        ImmersivePayVideoControlView.this.mBottomControlWidget.performLikeClick();
                    }
                    // Creates a 300x300 like animation for each tap. It is centered horizontally
                    // on the tap, with its bottom edge at the tap: a tap at (500, 800) gives left
                    // margin 350 and top margin 500.
                    final ImmersiveLikeLottieView view = new ImmersiveLikeLottieView(ImmersivePayVideoControlView.this.mContext);
                    FrameLayout.LayoutParams likeLp = new FrameLayout.LayoutParams(300, 300);
                    likeLp.leftMargin = ((int) x) - (300 / 2);
                    likeLp.topMargin = ((int) y) - 300;
                    view.setLayoutParams(likeLp);
                    unlockLayout.addView(view);
                    view.playAnimation();
                    // Both cancel and end detach this listener and remove the view from the
                    // overlay, so each tap's view is dropped after one play.
                    view.addAnimatorListener(new AnimatorListenerAdapter() {
                        private static transient IpChange $ipChange;

                        public void onAnimationCancel(Animator animation) {
                            if (AndroidInstantRuntime.support($ipChange, "74291")) {
                                $ipChange.ipc$dispatch("74291", new Object[]{this, animation});
                                return;
                            }
                            PaidHelper.info("ImmersivePayVideoControlView", "onAnimationCancel", "");
                            super.onAnimationCancel(animation);
                            view.removeAnimatorListener(this);
                            unlockLayout.removeViewInLayout(view);
                        }

                        public void onAnimationEnd(Animator animation) {
                            if (AndroidInstantRuntime.support($ipChange, "74294")) {
                                $ipChange.ipc$dispatch("74294", new Object[]{this, animation});
                                return;
                            }
                            PaidHelper.info("ImmersivePayVideoControlView", "onAnimationEnd", "");
                            super.onAnimationEnd(animation);
                            view.removeAnimatorListener(this);
                            unlockLayout.removeViewInLayout(view);
                        }
                    });
                }
            }

            @Override
            public void longClick() {
                if (AndroidInstantRuntime.support($ipChange, "74304")) {
                    $ipChange.ipc$dispatch("74304", new Object[]{this});
                }
            }

            @Override
            public void longClickUp() {
                if (AndroidInstantRuntime.support($ipChange, "74307")) {
                    $ipChange.ipc$dispatch("74307", new Object[]{this});
                }
            }

            @Override
            public void onTouchEvent(MotionEvent ev) {
                TouchCallBackCompat.onTouchEvent(this, ev);
            }
        });
    }

    /**
     * Returns true whenever payment is still needed, whether or not a trial is allowed.
     */
    @Override
    protected boolean interceptPostCompleted() {
        if (AndroidInstantRuntime.support($ipChange, "74368")) {
            return ((Boolean) $ipChange.ipc$dispatch("74368", new Object[]{this})).booleanValue();
        }
        return PaidHelper.needPay(this.mArticle);
    }

    /**
     * Decides whether playback should be blocked. It first asks PaidHelper to check or request
     * metadata when both the provider and the article exist, and returns false for articles that
     * need no payment. For unpaid articles it sends event 1317 when no trial is left. It returns
     * true only on a non-first entry with no pending payment success, trial allowed, and the
     * unlock overlay visible. On first entry it hides a visible overlay if a trial is allowed and
     * never blocks.
     */
    public boolean interruptPlay(boolean firstIn, int code) {
        IObserver iObserver;
        if (AndroidInstantRuntime.support($ipChange, "74371")) {
            return ((Boolean) $ipChange.ipc$dispatch("74371", new Object[]{this, Boolean.valueOf(firstIn), Integer.valueOf(code)})).booleanValue();
        }
        PaidHelper.info("ImmersivePayVideoControlView", "interruptPlay", "firstIn = " + firstIn);
        if (!(this.mVideoProvider == null || this.mArticle == null)) {
            PaidHelper.getInstance().checkRequestYpsMeta(this.mArticle, this.mVideoProvider);
        }
        if (!PaidHelper.needPay(this.mArticle)) {
            return false;
        }
        PaidHelper.info("ImmersivePayVideoControlView", "interruptPlay", "interruptPlay " + this.mArticle.getId());
        if (!PaidHelper.canTrySee(this.mArticle) && (iObserver = this.mObserver) != null) {
            iObserver.handleEvent(1317, null, null);
        }
        if (firstIn) {
            if (PaidHelper.canTrySee(this.mArticle)) {
                ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
                if (immersivePayUnlockWatchView != null && immersivePayUnlockWatchView.isVisible()) {
                    this.unlockWatchView.postToHide();
                }
            }
            return false;
        } else if (this.paySuccess) {
            PaidHelper.info("ImmersivePayVideoControlView", "interruptPlay", "interruptPlay mIsPaySuccess = true");
            return false;
        } else if (PaidHelper.canTrySee(this.mArticle)) {
            ImmersivePayUnlockWatchView immersivePayUnlockWatchView2 = this.unlockWatchView;
            if (immersivePayUnlockWatchView2 != null && immersivePayUnlockWatchView2.isVisible()) {
                PaidHelper.info("ImmersivePayVideoControlView", "interruptPlay", "interruptPlay isStopped = " + this.mVideoProvider.getVideoView().isStopped());
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the buffer percent onto the bar's 0 to 1000 scale. For unpaid articles the value is
     * then scaled by the player duration over the paid play length, because the bar spans the play
     * length. Example: 50% gives 500; with a 30000 ms player duration and a 120000 ms play length,
     * it becomes 125.
     */
    @Override
    public void notifyBufferChanged(boolean ignoreBuffer, boolean isRealTimeInfoType, int bufferPercent) {
        if (AndroidInstantRuntime.support($ipChange, "74378")) {
            $ipChange.ipc$dispatch("74378", new Object[]{this, Boolean.valueOf(ignoreBuffer), Boolean.valueOf(isRealTimeInfoType), Integer.valueOf(bufferPercent)});
        } else if (this.mBottomControlWidget != null) {
            int newSecondaryProgress = (int) ((((float) bufferPercent) / 100.0f) * 1000.0f);
            if (PaidHelper.needPay(this.mArticle)) {
                IVideoProvider iVideoProvider = this.mVideoProvider;
                if (!(iVideoProvider == null || iVideoProvider.getVideoView() == null)) {
                    int playLength = PaidHelper.getPlayLength(this.mArticle);
                    int cacheDuration = this.mVideoProvider.getVideoView().getDuration();
                    // Scaling applies only when the player duration is positive and shorter than
                    // the play length; otherwise the unscaled value stays.
                    if (cacheDuration > 0 && cacheDuration < playLength) {
                        newSecondaryProgress = (int) (((float) newSecondaryProgress) * ((((float) cacheDuration) * 1.0f) / ((float) playLength)));
                    }
                }
            }
            // The widget is written only when the value changes.
            if (newSecondaryProgress != this.mBottomControlWidget.getSecondaryProgress()) {
                this.mBottomControlWidget.setSecondaryProgress(newSecondaryProgress);
            }
        }
    }

    @Override
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus newStatus) {
        if (AndroidInstantRuntime.support($ipChange, "74383")) {
            $ipChange.ipc$dispatch("74383", new Object[]{this, oldStatus, newStatus});
            return;
        }
        // Beyond the base handling, only the FullScreen to MiniScreen transition is logged.
        super.notifyDisplayStateChanged(oldStatus, newStatus);
        if (oldStatus == PlayerExtendStateData.DisplayStatus.FullScreen && newStatus == PlayerExtendStateData.DisplayStatus.MiniScreen) {
            PaidHelper.info("ImmersivePayVideoControlView", "notifyDisplayStateChanged", "FullScreen back to MiniScreen");
        }
    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
        if (AndroidInstantRuntime.support($ipChange, "74385")) {
            $ipChange.ipc$dispatch("74385", new Object[]{this, oldStatus, newStatus});
            return;
        }
        // A visible unlock overlay is hidden as soon as playback reaches Playing, before the base
        // reacts to the new state.
        if (newStatus == PlayerStateData.PlayStatus.Playing) {
            ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
            if (immersivePayUnlockWatchView != null && immersivePayUnlockWatchView.isVisible()) {
                this.unlockWatchView.postToHide();
            }
        }
        super.notifyPlayStateChanged(oldStatus, newStatus);
    }

    /**
     * Drives the progress bar and the free-trial cut-off. A non-real-time update resets the bar
     * and time to zero, unless resume is disabled or the unlock overlay is visible. A real-time
     * update needs a positive duration to go on. Unpaid articles with an overlay use the paid play
     * length as the duration and cap the position at the free time. The rest goes through observer
     * event 1326 before the shared progress, play-next and cover handling.
     */
    @Override
    public void notifyPositionChanged(boolean isRealTimeInfoType, boolean startAvailable, int duration, int position, boolean forceHiddenProgress) {
        if (AndroidInstantRuntime.support($ipChange, "74389")) {
            $ipChange.ipc$dispatch("74389", new Object[]{this, Boolean.valueOf(isRealTimeInfoType), Boolean.valueOf(startAvailable), Integer.valueOf(duration), Integer.valueOf(position), Boolean.valueOf(forceHiddenProgress)});
            return;
        }
        if (this.mBottomControlWidget == null) {
            return;
        }
        if (!isRealTimeInfoType) {
            if (!this.mDisableResume) {
                ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
                if (immersivePayUnlockWatchView != null && immersivePayUnlockWatchView.isVisible()) {
                    return;
                }
                this.mBottomControlWidget.setProgress(0);
                this.mBottomControlWidget.setTime(0, 0);
            }
            return;
        }
        if (duration <= 0) {
            return;
        }
        // The first positive duration becomes the reference for the jump check below; reset or
        // other base code would have to zero it for a new reference.
        if (this.mVideoDuration == 0) {
            this.mVideoDuration = duration;
        }
        // For articles that are not paid, updates whose duration differs from the reference by
        // more than 1000 ms, or whose position is past the duration, are dropped. Example: a
        // reference of 120000 and an update of 30000 differ by 90000, so that update is ignored.
        if (!PaidHelper.isPaid(this.mArticle) && (Math.abs(this.mVideoDuration - duration) > 1000 || duration < position)) {
            return;
        }
        // While unpaid, progress is limited to the free trial part; the unlock view is shown once it is used up.
        if (PaidHelper.needPay(this.mArticle) && this.unlockWatchView != null) {
            IVideoProvider iVideoProvider = this.mVideoProvider;
            if (iVideoProvider != null && iVideoProvider.getVideoView() != null) {
                // Example: a play length of 120000, a free time of 60000, and a player at 45000
                // give position 45000 and progress 45000 / 120000 * 1000 = 375.
                duration = PaidHelper.getPlayLength(this.mArticle);
                int freeTime = PaidHelper.getFreeTime(this.mArticle);
                // Takes the position from the video view itself rather than from the reported
                // value, so the cut-off follows the real playback point.
                int realTimePosition = this.mVideoProvider.getVideoView().getCurrentPosition();
                position = Math.min(freeTime, realTimePosition);
                PaidHelper.debugLog("ImmersivePayVideoControlView", "trackPaidPlay", "playDuration:" + duration + " playPos:" + position);
                if (this.mEnableProgress && !this.mBottomControlWidget.getSeeking() && !this.mBottomControlWidget.getDragging()) {
                    int newProgress2 = (int) ((((float) position) / ((float) duration)) * 1000.0f);
                    if (newProgress2 != this.mBottomControlWidget.getProgress()) {
                        this.mBottomControlWidget.setProgress(newProgress2);
                    }
                    this.mBottomControlWidget.setTime(position, duration);
                    // Hides the overlay only while trial time remains and the video is actually
                    // playing.
                    if (this.unlockWatchView.isVisible() && freeTime > realTimePosition && this.mVideoProvider.getVideoView().isPlaying()) {
                        this.unlockWatchView.postToHide();
                    }
                }
                // The cut-off is checked even while the user is seeking or dragging. Once the real
                // position reaches the free time, playback is paused if it is running, the overlay
                // is shown, speed-up mode is ended, and the shared progress path below is skipped.
                if (freeTime <= realTimePosition) {
                    if (this.mVideoProvider.getVideoView().isPlaying()) {
                        this.mVideoProvider.pause();
                    }
                    this.unlockWatchView.postToShow();
                    if (this.isInSpeedUpMode) {
                        processSpeedUpTouchEnd();
                    }
                    return;
                }
            }
        }
        // Continues only if the observer returns true for event 1326.
        if (!this.mObserver.handleEvent(1326, null, null)) {
            return;
        }
        if (this.mEnableProgress && !this.mBottomControlWidget.getSeeking() && !this.mBottomControlWidget.getDragging()) {
            if (!isFullScreenState() && !isEpisodePlayerState()) {
                int remainTime = duration - position;
                // The play-next animation needs at least 700 ms left and a remainder within 3000
                // ms times the current speed. canShowNext must also hold, and the observer must
                // return false for 1318. Example: duration 10000, position 8000, speed 1.0 leaves
                // 2000, which falls inside 700 to 3000.
                if (remainTime >= 700 && ((float) remainTime) <= this.mCurrentSpeed * 3000.0f && canShowNext() && !this.mObserver.handleEvent(1318, null, null)) {
                    this.mBottomControlWidget.showPlayNextAnimation();
                    this.mBottomControlWidget.handlePauseScreenRotateEvent();
                }
            }
            FrameLayout frameLayout = this.mCoverContainer;
            // A cover that is still VISIBLE is hidden once real-time progress arrives.
            if (frameLayout != null && frameLayout.getVisibility() == 0) {
                hideCover();
            }
            int newProgress = (int) ((((float) position) / ((float) duration)) * 1000.0f);
            if (newProgress != this.mBottomControlWidget.getProgress()) {
                this.mBottomControlWidget.setProgress(newProgress);
            }
            this.mBottomControlWidget.setTime(position, duration);
            // Local episode-change checks run only for content that needs no payment.
            if (!PaidHelper.needPay(this.mArticle)) {
                checkAllowChangeEpisodeAtLocal(this.mArticle, position, duration);
            }
        }
    }

    /**
     * Wraps the auth controller so that an unpaid article with no trial left neither starts video
     * after auth nor passes interrupt code 16. In both cases handleUnpaidInterruption reports the
     * block and ends loading.
     */
    @Override
    @NonNull
    protected AuthUrlController onCreateAuthUrlController() {
        if (AndroidInstantRuntime.support($ipChange, "74400")) {
            return (AuthUrlController) $ipChange.ipc$dispatch("74400", new Object[]{this});
        }
        return new AuthUrlController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv) {
            private static transient IpChange $ipChange;

            @Override
            protected void doVideoStart(String url, Map<String, String> authInfo) {
                if (AndroidInstantRuntime.support($ipChange, "74278")) {
                    $ipChange.ipc$dispatch("74278", new Object[]{this, url, authInfo});
                } else if (!ImmersivePayVideoControlView.this.handleUnpaidInterruption()) {
                    super.doVideoStart(url, authInfo);
                }
            }

            @Override
            public boolean interrupted(int code) {
                if (AndroidInstantRuntime.support($ipChange, "74281")) {
                    return ((Boolean) $ipChange.ipc$dispatch("74281", new Object[]{this, Integer.valueOf(code)})).booleanValue();
                } else if (code != 16 || !ImmersivePayVideoControlView.this.handleUnpaidInterruption()) {
                    return super.interrupted(code);
                } else {
                    return true;
                }
            }
        };
    }

    /**
     * For unpaid articles, SeekEnd is skipped while a video view exists and is not playing. All
     * other states, and SeekEnd while playing or with no provider or view, reach the base.
     */
    @Override
    protected PositionController onCreatePositionController() {
        if (AndroidInstantRuntime.support($ipChange, "74404")) {
            return (PositionController) $ipChange.ipc$dispatch("74404", new Object[]{this});
        }
        return new ReusePlayerPositionController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv) {
            private static transient IpChange $ipChange;

            @Override
            protected void processPlayExtendStatus(Class<? extends IState> cls, IState oldState, IState newState) {
                if (AndroidInstantRuntime.support($ipChange, "74262")) {
                    $ipChange.ipc$dispatch("74262", new Object[]{this, cls, oldState, newState});
                } else if (!PaidHelper.needPay(ImmersivePayVideoControlView.this.mArticle) || newState != PlayerStateData.PlayExtendStatus.SeekEnd || ImmersivePayVideoControlView.this.mVideoProvider == null || ImmersivePayVideoControlView.this.mVideoProvider.getVideoView() == null || ImmersivePayVideoControlView.this.mVideoProvider.getVideoView().isPlaying()) {
                    super.processPlayExtendStatus(cls, oldState, newState);
                }
            }
        };
    }

    /**
     * Changes progress recording for unpaid articles that have player data. Nothing is recorded
     * when no trial is left, and the stored progress is removed while the unlock overlay is
     * visible. In every other case the base records as usual.
     */
    @Override
    protected RecordPositionController onCreateRecordPositionController() {
        if (AndroidInstantRuntime.support($ipChange, "74407")) {
            return (RecordPositionController) $ipChange.ipc$dispatch("74407", new Object[]{this});
        }
        return new RecordPositionController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv) {
            private static transient IpChange $ipChange;

            @Override
            protected void recordVideoProgress() {
                if (AndroidInstantRuntime.support($ipChange, "74268")) {
                    $ipChange.ipc$dispatch("74268", new Object[]{this});
                    return;
                }
                if (PaidHelper.needPay(ImmersivePayVideoControlView.this.mArticle)) {
                    IVideoEnv iVideoEnv = this.mPlayerEnv;
                    if (!(iVideoEnv == null || iVideoEnv.getPlayerData_2() == null)) {
                        if (!PaidHelper.canTrySee(ImmersivePayVideoControlView.this.mArticle)) {
                            return;
                        }
                        // These two values are used only in the log line below.
                        int seekBarPosition = PaidHelper.getSeekBarPosition(ImmersivePayVideoControlView.this.mArticle, false);
                        int freeTime = PaidHelper.getFreeTime(ImmersivePayVideoControlView.this.mArticle);
                        PaidHelper.info("ImmersivePayVideoControlView", "recordVideoProgress", "id = " + ImmersivePayVideoControlView.this.mArticle.getId() + " seekBarPosition = " + seekBarPosition + " freeTime = " + freeTime);
                        if (ImmersivePayVideoControlView.this.unlockWatchView != null && ImmersivePayVideoControlView.this.unlockWatchView.isVisible()) {
                            super.removeProgress();
                            return;
                        }
                    }
                }
                super.recordVideoProgress();
            }

            // After a payment success, with no history position and a pending seek flag, it seeks
            // to the overlay's trial free time if the overlay is visible. It then consumes the
            // flag and skips the base restore. Otherwise, an unpaid video that is already playing
            // has its history position zeroed, so the base restore does not move it.
            @Override
            protected void tryRestoreProgress() {
                if (AndroidInstantRuntime.support($ipChange, "74271")) {
                    $ipChange.ipc$dispatch("74271", new Object[]{this});
                } else if (ImmersivePayVideoControlView.this.paySuccess && this.mHisPosition == 0 && ImmersivePayVideoControlView.this.shouldSeekToFreeTime) {
                    if (!(ImmersivePayVideoControlView.this.mVideoProvider == null || ImmersivePayVideoControlView.this.unlockWatchView == null || !ImmersivePayVideoControlView.this.unlockWatchView.isVisible())) {
                        ImmersivePayVideoControlView.this.mVideoProvider.seekTo(ImmersivePayVideoControlView.this.unlockWatchView.getTrySeeFreeTime());
                    }
                    ImmersivePayVideoControlView.this.shouldSeekToFreeTime = false;
                } else {
                    if (PaidHelper.needPay(ImmersivePayVideoControlView.this.mArticle) && ImmersivePayVideoControlView.this.mVideoProvider != null && ImmersivePayVideoControlView.this.mVideoProvider.getVideoView() != null && ImmersivePayVideoControlView.this.mVideoProvider.getVideoView().isPlaying()) {
                        PaidHelper.info("ImmersivePayVideoControlView", "tryRestoreProgress", "tryRestore when video isPlaying");
                        this.mHisPosition = 0;
                    }
                    super.tryRestoreProgress();
                }
            }
        };
    }

    /**
     * The base call happens only while speed-up mode is active, so calls from the trial cut-off or
     * elsewhere are no-ops otherwise.
     */
    @Override
    protected void processSpeedUpTouchEnd() {
        if (AndroidInstantRuntime.support($ipChange, "74410")) {
            $ipChange.ipc$dispatch("74410", new Object[]{this});
        } else if (this.isInSpeedUpMode) {
            super.processSpeedUpTouchEnd();
        }
    }

    /**
     * Runs checks on both sides of super.reset. Clear-screen is turned off before it for unpaid
     * articles with no trial, and the overlay is hidden after it for unpaid articles that allow a
     * trial. Both paid listeners are then unregistered, PaidHelper's state for the article is
     * reset, and the three flags are cleared, so a fresh initFunctions is needed before payment
     * results are heard again.
     */
    @Override
    public void reset() {
        if (AndroidInstantRuntime.support($ipChange, "74422")) {
            $ipChange.ipc$dispatch("74422", new Object[]{this});
            return;
        }
        if (PaidHelper.needPay(this.mArticle) && !PaidHelper.canTrySee(this.mArticle)) {
            changeClearScreenOff();
        }
        super.reset();
        if (PaidHelper.needPay(this.mArticle) && PaidHelper.canTrySee(this.mArticle)) {
            ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
            if (immersivePayUnlockWatchView != null) {
                immersivePayUnlockWatchView.postToHide();
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("article: ");
        AbstractCardData abstractCardData = this.mArticle;
        sb.append(abstractCardData != null ? abstractCardData.getId() : "null");
        PaidHelper.info("ImmersivePayVideoControlView", "reset", sb.toString());
        unRegisterPaidResultReceiver();
        PaidHelper.getInstance().resetArticle(this.mArticle);
        this.paySuccess = false;
        this.shouldSeekToFreeTime = false;
        this.pendingShowPaidList = false;
    }

    /**
     * Applies payment gating when an existing player is reused, but only outside full screen, for
     * an unpaid article, and with a provider. The seek-bar position from PaidHelper decides
     * between pausing and showing the overlay, or hiding it. The bar is then set against the play
     * length, and a pay check is scheduled.
     */
    public void reusePlayerStart(boolean isFullscreen) {
        if (AndroidInstantRuntime.support($ipChange, "74427")) {
            $ipChange.ipc$dispatch("74427", new Object[]{this, Boolean.valueOf(isFullscreen)});
            return;
        }
        PaidHelper.info("ImmersivePayVideoControlView", "reusePlayerStart", "isFullScreen = " + isFullscreen);
        if (!(isFullscreen || !PaidHelper.needPay(this.mArticle) || this.mVideoProvider == null)) {
            int seekbarPosition = PaidHelper.getSeekBarPosition(this.mArticle, true);
            PaidHelper.info("ImmersivePayVideoControlView", "reusePlayerStart", "seekbarPosition = " + seekbarPosition);
            // Reaching the free time counts as used up. Example: with a free time of 60000, a
            // position of 60000 pauses and shows the overlay, while 59999 hides it.
            if (seekbarPosition >= PaidHelper.getFreeTime(this.mArticle)) {
                if (this.mVideoProvider.getVideoView().isPlaying()) {
                    this.mVideoProvider.pause();
                }
                ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
                if (immersivePayUnlockWatchView != null) {
                    immersivePayUnlockWatchView.postToShow();
                }
            } else {
                ImmersivePayUnlockWatchView immersivePayUnlockWatchView2 = this.unlockWatchView;
                if (immersivePayUnlockWatchView2 != null) {
                    immersivePayUnlockWatchView2.postToHide();
                }
            }
            if (this.mBottomControlWidget != null) {
                int playLength = PaidHelper.getPlayLength(this.mArticle);
                // Example: position 30000 of a play length of 120000 gives progress 250.
                int progress = (int) ((((float) seekbarPosition) / ((float) playLength)) * 1000.0f);
                if (progress != this.mBottomControlWidget.getProgress()) {
                    this.mBottomControlWidget.setProgress(progress);
                }
                this.mBottomControlWidget.setTime(seekbarPosition, playLength);
            }
            FrameLayout frameLayout = this.mPlayerContainer;
            if (frameLayout != null) {
                // Removing first leaves at most one pending check, which runs 100 ms later.
                frameLayout.removeCallbacks(this.checkGoToPayRunnable);
                this.mPlayerContainer.postDelayed(this.checkGoToPayRunnable, 100);
            }
        }
    }

    /**
     * Passing the same instance does nothing. A different article goes to the base, the overlay,
     * the paid-list panel, and the pay bottom widget's lock.
     */
    @Override
    public void setArticle(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "74431")) {
            $ipChange.ipc$dispatch("74431", new Object[]{this, article});
        } else if (article != this.mArticle) {
            super.setArticle(article);
            ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
            if (immersivePayUnlockWatchView != null) {
                immersivePayUnlockWatchView.setArticleData(article);
            }
            ImmersivePayGotoPaidListView immersivePayGotoPaidListView = this.gotoPaidListView;
            if (immersivePayGotoPaidListView != null) {
                immersivePayGotoPaidListView.setArticle(article);
            }
            if (this.mBottomControlWidget instanceof ImmersivePayBottomControlWidget) {
                ((ImmersivePayBottomControlWidget) this.mBottomControlWidget).updateLock(article);
            }
        }
    }

    /**
     * Does nothing when mCover is null. Otherwise it loads the cover with a listener that notifies
     * the overlay with the model and the current time when the image is ready, and also gives the
     * overlay the same URL and size.
     */
    @Override
    public void setCoverUrl(String url, int width, int height) {
        if (AndroidInstantRuntime.support($ipChange, "74435")) {
            $ipChange.ipc$dispatch("74435", new Object[]{this, url, Integer.valueOf(width), Integer.valueOf(height)});
        } else if (this.mCover != null) {
            KnifeRequest.Builder builder = loadCover(url, width, height);
            // A null builder from loadCover skips the image load, but the overlay still receives
            // the cover below.
            if (builder != null) {
                builder.setImageLoadListener(new ImageLoadListenerAdapter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onLoadReady(Object model, View target, String key, long lastModifyTime, DataSource source) {
                        if (AndroidInstantRuntime.support($ipChange, "74287")) {
                            $ipChange.ipc$dispatch("74287", new Object[]{this, model, target, key, Long.valueOf(lastModifyTime), source});
                            return;
                        }
                        PaidHelper.info("ImmersivePayVideoControlView", "onLoadReady", "startBlur by cover onLoadReady");
                        if (ImmersivePayVideoControlView.this.unlockWatchView != null) {
                            ImmersivePayVideoControlView.this.unlockWatchView.handleOnLoadReady(model, System.currentTimeMillis());
                        }
                    }
                }).into(this.mCover);
            }
            ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
            if (immersivePayUnlockWatchView != null) {
                immersivePayUnlockWatchView.setCover(url, width, height);
            }
        }
    }

    @Override
    public void setIsResume(boolean isResume) {
        if (AndroidInstantRuntime.support($ipChange, "74438")) {
            $ipChange.ipc$dispatch("74438", new Object[]{this, Boolean.valueOf(isResume)});
            return;
        }
        super.setIsResume(isResume);
        PaidHelper.info("ImmersivePayVideoControlView", "setIsResume", "isResume = " + isResume);
        // Shows a panel that the metadata listener deferred, once the view is resumed; the flag is
        // cleared first, so it is shown only once.
        if (this.mIsResume && this.pendingShowPaidList) {
            this.pendingShowPaidList = false;
            ImmersivePayGotoPaidListView immersivePayGotoPaidListView = this.gotoPaidListView;
            if (immersivePayGotoPaidListView != null) {
                immersivePayGotoPaidListView.showWithAnimation();
            }
        }
    }

    /**
     * Does nothing without a provider and video view. Otherwise it records speed statistics, then
     * stores and applies the new speed. A paused or stopped video is restarted, and the hint text
     * is shown.
     */
    @Override
    public void showSpeedSwitchHintView(float speed, boolean click) {
        if (AndroidInstantRuntime.support($ipChange, "74442")) {
            $ipChange.ipc$dispatch("74442", new Object[]{this, Float.valueOf(speed), Boolean.valueOf(click)});
        } else if (!(this.mVideoProvider == null || this.mVideoProvider.getVideoView() == null)) {
            ArticleStatHelper.composePlayAccessToLocalExt(this.mArticle, false);
            PlayRateTrack.PlayRateInfo playRateInfo = PlayRateTrack.PlayRateInfo.PLAY_SPEED_LEVEL_BTN;
            SpeedStatUtil.trackPlayRateItemClick(playRateInfo.getModule(), playRateInfo.getElement(), String.valueOf(speed), "0", false, SpeedStatUtil.parseJson(this.mArticle));
            ImmersiveVideoStatHelper.onVideoSpeedChange(speed);
            // mCurrentSpeed also widens or narrows the play-next window in notifyPositionChanged.
            this.mCurrentSpeed = speed;
            this.mVideoProvider.getVideoView().setSpeed(speed);
            if (this.mVideoProvider.getVideoView().isPaused() || this.mVideoProvider.getVideoView().isStopped()) {
                if (PaidHelper.needPay(this.mArticle)) {
                    ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
                    // With the overlay visible, playback has hit the free-time cut-off, so the
                    // video is moved back to 0 before restarting.
                    if (immersivePayUnlockWatchView != null && immersivePayUnlockWatchView.isVisible()) {
                        this.mVideoProvider.getVideoView().seekTo(0);
                    }
                }
                this.mVideoProvider.getVideoView().start();
            }
            showPlayerConfigChangeHintView(ResHelper.getString(R.string.st_immersive_speed_switch_hint, Float.valueOf(speed)));
        }
    }
}
