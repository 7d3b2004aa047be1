/*
 * Adds a paywall to the immersive listen video control view. While an article needs payment,
 * playback stops at the free-time mark, an unlock view is shown, the video layout container is
 * faded out, and sliding and the lyric-switch controls are disabled. initFunctions fills the
 * player container with function controllers; three of them are subclassed here so that auth,
 * seek-end handling and progress recording follow the paywall. Payment results arrive by local
 * broadcast and through a PaidHelper meta-update listener, which set isPaySuccess and
 * seekAfterPay; setIsResume, tryRestoreProgress and that listener consume and clear these flags,
 * and reset clears all of them. Every method except the constructor first offers its call to the
 * IpChange hook under its own key and runs its body only when the hook does not support that key.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.widget.paid.ImmersiveListenPayUnlockWatchView;
import com.alibaba.android.uc.business.bailing.widget.paid.ImmersivePayGotoPaidListView;
import com.alibaba.android.uc.business.bailing.widget.paid.ImmersivePayUnlockWatchView;
import com.alibaba.android.uc.business.liveroom.view.SlidingViewPager;
import com.alibaba.android.uc.service.media.plugins.VideoPlayStatController;
import com.alibaba.android.uc.service.video.controller.VideoViewAttributeController;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.function.AuthTimeoutController;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.DowngradeController;
import com.calteno.open.video.controller.function.DynamicBufferExpendController;
import com.calteno.open.video.controller.function.ErrorRetryController;
import com.calteno.open.video.controller.function.ExternalStatusController;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.function.PositionController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.controller.function.RecordReadStateController;
import com.calteno.open.video.controller.function.SeekController;
import com.calteno.open.video.interfaces.IMediaProvider;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.Map;

/**
 * The unlock view, paid-list view, sliding pager, lyric group and video container are injected
 * through setters and may stay null; each use checks for null, so a missing one just skips that
 * part of the paywall UI.
 */
public class ImmersiveListenVideoPaidControlView extends ImmersiveListenVideoControlView {
    /**
     * Static hook checked at the top of each method before the method's own body runs.
     */
    private static transient IpChange $ipChange;

    /**
     * True while the video container is meant to be hidden. hideVideoLayout sets it, and
     * showVideoLayout and fadeInVideoLayout clear it. The fade-out end action and handlePreDraw
     * read it, so a late animation or a redraw cannot bring the container back while it is set.
     */
    private boolean isLayoutHidden;
    /**
     * Set when a payment-success broadcast is accepted for the current article. While set,
     * setIsResume restarts playback and interruptPlay stops blocking plays that are not the first.
     * It is cleared once the meta update shows the article no longer needs payment, and on reset.
     */
    private boolean isPaySuccess = false;
    private ViewGroup switchLyricGroup;
    private BroadcastReceiver payReceiver;
    private PaidHelper.OnYpsMetaUpdateListener metaUpdateListener;
    private ImmersivePayUnlockWatchView unlockWatchView;
    private Article mArticle;
    private SlidingViewPager slidingViewPager;
    /**
     * Raised together with isPaySuccess. The restore-progress override consumes it once to seek to
     * the trial end; it is also cleared after the meta update and on reset.
     */
    private boolean seekAfterPay = false;
    private ImmersivePayGotoPaidListView gotoPaidListView;
    /**
     * Records that the paid-list view should appear but the view was not resumed.
     * setIsResume(true) shows the list and clears the flag, and a matching "had shown" broadcast
     * cancels it.
     */
    private boolean pendingPaidListShow = false;
    /**
     * Set when another page reports it showed the paid list for the same part id, so the meta
     * listener does not show it a second time.
     */
    private boolean paidListShown = false;
    /**
     * Mirrors the last setIsResume value; the meta listener uses it to choose between showing the
     * paid list now and deferring it.
     */
    private boolean isResumed = false;
    private View videoLayoutContainer;
    /**
     * Kept so the same listener instance can be removed from the container's ViewTreeObserver when
     * the container changes or on release.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public ImmersiveListenVideoPaidControlView(Context context, IObserver observer, IVideoProvider provider) {
        super(context, observer, provider);
    }

    /**
     * Public entry to the hide path. Besides hiding the container, it disables sliding and the
     * lyric group's children, exactly as hideVideoLayout does.
     */
    public void hideVideoContainerForLockedSeek() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72182")) {
            ipChange.ipc$dispatch("72182", new Object[]{this});
            return;
        }
        hideVideoLayout();
    }

    @Override
    public void initFunctions() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72188")) {
            ipChange.ipc$dispatch("72188", new Object[]{this});
            return;
        }
        dispatchRelease(mPlayerContainer, false);
        this.mPlayerContainer.setTag("video_view");
        this.mPlayerContainer.addView(new VideoPlayStatController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv));
        // The auth, position and record-position controllers come from the overridable factories
        // below, so the paywall checks are in place from the first frame. The other controllers
        // are plain instances.
        this.mPlayerContainer.addView(onCreateAuthUrlController());
        this.mPlayerContainer.addView(new DowngradeController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv));
        this.mPlayerContainer.addView(onCreatePositionController());
        this.mPlayerContainer.addView(new AuthTimeoutController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv));
        this.mPlayerContainer.addView(new ExternalStatusController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv));
        // The error-retry controller is added only when the switch enables it, and the attribute
        // controller below only when position tracking is on.
        if (ImmersiveAguaSwitcher.enableImmersivePlayErrorRetry()) {
            this.mPlayerContainer.addView(new ErrorRetryController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv));
        }
        this.mPlayerContainer.addView(new MonitorController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv));
        if (StatDataUtils.enablePositionTracker()) {
            this.mPlayerContainer.addView(new VideoViewAttributeController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv));
        }
        this.mPlayerContainer.addView(onCreateRecordPositionController());
        // Only this controller is guarded against duplicates, so repeated initFunctions calls do
        // not stack a second buffer controller on the container.
        if (!hasChildOfClass(this.mPlayerContainer, DynamicBufferExpendController.class)) {
            this.mPlayerContainer.addView(new DynamicBufferExpendController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv));
        }
        this.mPlayerContainer.addView(new SeekController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv));
        this.mPlayerContainer.addView(new RecordReadStateController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv));
        // Registration happens once: registerPayListeners does nothing while both the receiver and
        // the meta listener already exist.
        registerPayListeners();
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72228")) {
            ipChange.ipc$dispatch("72228", new Object[]{this});
            return;
        }
        // The broadcast receiver, meta listener and pre-draw listener are torn down after the
        // parent's release, so no payment event or frame callback reaches this view afterwards.
        super.release();
        unregisterPayListeners();
        removePreDrawListener();
    }

    @Override
    public void reset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72233")) {
            ipChange.ipc$dispatch("72233", new Object[]{this});
            return;
        }
        // A visible unlock view is dismissed before the parent reset. The listen subtype is hidden
        // immediately; other types are hidden through a posted call. The container is then
        // restored at full opacity without a fade.
        ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
        if (immersivePayUnlockWatchView != null && immersivePayUnlockWatchView.isVisible()) {
            ImmersivePayUnlockWatchView immersivePayUnlockWatchView2 = this.unlockWatchView;
            if (immersivePayUnlockWatchView2 instanceof ImmersiveListenPayUnlockWatchView) {
                ((ImmersiveListenPayUnlockWatchView) immersivePayUnlockWatchView2).hideImmediately();
            } else {
                immersivePayUnlockWatchView2.postToHide();
            }
            showVideoLayout();
        }
        super.reset();
        // The PaidHelper state for the article and all four payment flags are cleared after the
        // parent reset, so the next article starts unlocked, with no pending seek and no pending
        // paid list.
        PaidHelper.getInstance().resetArticle(this.mArticle);
        this.isPaySuccess = false;
        this.seekAfterPay = false;
        this.pendingPaidListShow = false;
        this.paidListShown = false;
    }

    @Override
    public void setArticle(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72237")) {
            ipChange.ipc$dispatch("72237", new Object[]{this, article});
            return;
        }
        // The article is stored and pushed into both child views before the layout is chosen, so
        // later paywall checks see the new article.
        super.setArticle(article);
        this.mArticle = article;
        ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
        if (immersivePayUnlockWatchView != null) {
            immersivePayUnlockWatchView.setArticleData(article);
        }
        ImmersivePayGotoPaidListView immersivePayGotoPaidListView = this.gotoPaidListView;
        if (immersivePayGotoPaidListView != null) {
            immersivePayGotoPaidListView.setArticle(article);
        }
        // Free articles and articles that allow a trial fade the container in; a paid article with
        // no trial hides it at once. Example: needPay true and canTrySee false leads to
        // hideVideoLayout, with sliding disabled and the lyric children disabled.
        if (!PaidHelper.needPay(article) || PaidHelper.canTrySee(article)) {
            fadeInVideoLayout();
        } else {
            hideVideoLayout();
        }
        // Runs after the layout choice and reapplies needPay. A paid trial article therefore ends
        // with its lyric group GONE and sliding off, even though fadeInVideoLayout ran first.
        updateLyricGroup(article);
        updateSlideEnabled(article);
    }

    @Override
    public void setCoverUrl(String str, int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72238")) {
            ipChange.ipc$dispatch("72238", new Object[]{this, str, Integer.valueOf(i), Integer.valueOf(i2)});
            return;
        }
        // The cover is forwarded to the unlock view so it shows the same image behind the lock.
        super.setCoverUrl(str, i, i2);
        ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
        if (immersivePayUnlockWatchView != null) {
            immersivePayUnlockWatchView.setCover(str, i, i2);
        }
    }

    public void setGotoPaidListView(ImmersivePayGotoPaidListView immersivePayGotoPaidListView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72240")) {
            ipChange.ipc$dispatch("72240", new Object[]{this, immersivePayGotoPaidListView});
            return;
        }
        this.gotoPaidListView = immersivePayGotoPaidListView;
    }

    @Override
    public void setIsResume(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72248")) {
            ipChange.ipc$dispatch("72248", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // On resume, a paid list deferred by the meta listener is shown with animation and the
        // flag is cleared.
        super.setIsResume(z);
        this.isResumed = z;
        if (z) {
            if (this.pendingPaidListShow) {
                this.pendingPaidListShow = false;
                ImmersivePayGotoPaidListView immersivePayGotoPaidListView = this.gotoPaidListView;
                if (immersivePayGotoPaidListView != null) {
                    immersivePayGotoPaidListView.showWithAnimation();
                }
            }
            // While isPaySuccess stays true, each resume restarts the provider. The flag stays
            // true until the meta update confirms the article is unlocked.
            IMediaProvider iMediaProvider = this.mVideoProvider;
            if (iMediaProvider != null && this.isPaySuccess) {
                iMediaProvider.start();
            }
        }
    }

    public void setSlidingViewPager(SlidingViewPager slidingViewPager2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72253")) {
            ipChange.ipc$dispatch("72253", new Object[]{this, slidingViewPager2});
            return;
        }
        this.slidingViewPager = slidingViewPager2;
    }

    public void setSwitchLyricGroup(ViewGroup viewGroup) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72256")) {
            ipChange.ipc$dispatch("72256", new Object[]{this, viewGroup});
            return;
        }
        this.switchLyricGroup = viewGroup;
    }

    public void setUnlockWatchView(ImmersivePayUnlockWatchView immersivePayUnlockWatchView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72258")) {
            ipChange.ipc$dispatch("72258", new Object[]{this, immersivePayUnlockWatchView});
            return;
        }
        this.unlockWatchView = immersivePayUnlockWatchView;
    }

    public void setVideoLayoutContainer(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72263")) {
            ipChange.ipc$dispatch("72263", new Object[]{this, view});
            return;
        }
        removePreDrawListener();
        this.videoLayoutContainer = view;
        if (view != null) {
            ImmersiveListenVideoPaidControlView controlView = this;
            // The lambda is stored in a field so removePreDrawListener can remove exactly this
            // instance later; any previous listener is removed first.
            this.preDrawListener = () -> controlView.handlePreDraw();
            this.videoLayoutContainer.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
    }

    protected boolean startPlayWhenChangeSpeed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72273")) {
            return ((Boolean) ipChange.ipc$dispatch("72273", new Object[]{this})).booleanValue();
        }
        // Returns true only when an unlock view exists and is not showing. With no unlock view, a
        // speed change never starts playback.
        ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
        return (immersivePayUnlockWatchView == null || immersivePayUnlockWatchView.isVisible()) ? false : true;
    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus playStatus, PlayerStateData.PlayStatus playStatus2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72201")) {
            ipChange.ipc$dispatch("72201", new Object[]{this, playStatus, playStatus2});
            return;
        }
        // Only transitions into Playing get paywall handling; every other status goes straight to
        // the parent.
        if (playStatus2 == PlayerStateData.PlayStatus.Playing) {
            if (PaidHelper.needPay(this.mArticle)) {
                IVideoProvider iVideoProvider = this.mVideoProvider;
                if (!(iVideoProvider == null || iVideoProvider.getVideoView() == null)) {
                    int freeTime = PaidHelper.getFreeTime(this.mArticle);
                    int currentPosition = this.mVideoProvider.getVideoView().getCurrentPosition();
                    // A freeTime of zero or less never cuts playback here. Example: freeTime 30000
                    // and position 30500 pause the video, show the unlock view and hide the
                    // container; position 29000 falls through to the code below.
                    if (freeTime > 0 && currentPosition >= freeTime) {
                        if (this.mVideoProvider.getVideoView().isPlaying()) {
                            this.mVideoProvider.pause();
                        }
                        ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
                        if (immersivePayUnlockWatchView != null && !immersivePayUnlockWatchView.isVisible()) {
                            this.unlockWatchView.postToShow();
                        }
                        hideVideoLayout();
                        // The parent is still notified on the cut-off path, but after the pause
                        // and the unlock view have been handled.
                        super.notifyPlayStateChanged(playStatus, playStatus2);
                        return;
                    }
                }
            }
            // Reached for a free article or one still within the trial. Playing here means the
            // lock no longer applies, so a showing unlock view is hidden and the container faded
            // back in.
            ImmersivePayUnlockWatchView immersivePayUnlockWatchView2 = this.unlockWatchView;
            if (immersivePayUnlockWatchView2 != null && immersivePayUnlockWatchView2.isVisible()) {
                this.unlockWatchView.postToHide();
                fadeInVideoLayout();
            }
        }
        super.notifyPlayStateChanged(playStatus, playStatus2);
    }

    @Override
    @NonNull
    protected AuthUrlController onCreateAuthUrlController() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72214")) {
            return (AuthUrlController) ipChange.ipc$dispatch("72214", new Object[]{this});
        }
        // The anonymous controller skips the actual start when checkInterruptAfterAuth reports a
        // locked article without a trial. The same check answers interrupted for reason 16; other
        // reasons use the parent logic.
        return new AuthUrlController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv) {
            private static transient IpChange $ipChange;

            @Override
            protected void doVideoStart(String str, Map<String, String> map) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72144")) {
                    ipChange.ipc$dispatch("72144", new Object[]{this, str, map});
                } else if (!ImmersiveListenVideoPaidControlView.this.checkInterruptAfterAuth()) {
                    super.doVideoStart(str, map);
                }
            }

            @Override
            public boolean interrupted(int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72148")) {
                    return ((Boolean) ipChange.ipc$dispatch("72148", new Object[]{this, Integer.valueOf(i)})).booleanValue();
                } else if (i == 16 && ImmersiveListenVideoPaidControlView.this.checkInterruptAfterAuth()) {
                    return true;
                } else {
                    return super.interrupted(i);
                }
            }
        };
    }

    /**
     * Returns false for free or trial articles. For a locked article with no trial, it sends event
     * 1317 to the observer. If the extend status is Loading, it switches it to LoadingEnd so the
     * state does not stay at Loading after the start is skipped. These side effects run on every
     * call, and both overrides above call it.
     */
    private boolean checkInterruptAfterAuth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72193")) {
            return ((Boolean) ipChange.ipc$dispatch("72193", new Object[]{this})).booleanValue();
        } else if (!PaidHelper.needPay(this.mArticle) || PaidHelper.canTrySee(this.mArticle)) {
            return false;
        } else {
            PaidHelper.info("ImmersiveListenVideoPaidControlView", "interrupted", "after auth can not try See");
            IObserver iObserver = this.mObserver;
            if (iObserver != null) {
                iObserver.handleEvent(1317, null, null);
            }
            IPlayerEnv iPlayerEnv = this.mPlayerEnv;
            if (!(iPlayerEnv == null || iPlayerEnv.getStateManager() == null || this.mPlayerEnv.getStateManager().getState(PlayerStateData.PlayExtendStatus.class) != PlayerStateData.PlayExtendStatus.Loading)) {
                PaidHelper.info("ImmersiveListenVideoPaidControlView", "interrupted", "end loading");
                this.mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.LoadingEnd);
            }
            return true;
        }
    }

    /**
     * Positions of zero or less are dropped without calling the parent. The check below reads the
     * video view's current position rather than the reported one.
     */
    @Override
    public void notifyPositionChanged(boolean z, boolean z2, int i, int i2, boolean z3) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72206")) {
            ipChange.ipc$dispatch("72206", new Object[]{this, Boolean.valueOf(z), Boolean.valueOf(z2), Integer.valueOf(i), Integer.valueOf(i2), Boolean.valueOf(z3)});
        } else if (i <= 0) {
        } else {
            // Free articles, and paid ones without an unlock view or video view, take the normal
            // path.
            if (!PaidHelper.needPay(this.mArticle) || this.unlockWatchView == null || this.mVideoProvider == null || this.mVideoProvider.getVideoView() == null) {
                super.notifyPositionChanged(z, z2, i, i2, z3);
                return;
            }
            int freeTime = PaidHelper.getFreeTime(this.mArticle);
            int currentPosition = this.mVideoProvider.getVideoView().getCurrentPosition();
            // This covers seeking back into the trial while playing: the unlock view is dismissed
            // and the container faded back in.
            if (this.unlockWatchView.isVisible() && freeTime > currentPosition && this.mVideoProvider.getVideoView().isPlaying()) {
                this.unlockWatchView.postToHide();
                fadeInVideoLayout();
            }
            // Example: freeTime 60000 with current position 59000 passes to the parent, while
            // 60000 pauses, shows the unlock view, hides the container and returns without
            // notifying the parent. Positions past the limit are therefore never passed on.
            if (freeTime > 0 && freeTime <= currentPosition) {
                if (this.mVideoProvider.getVideoView().isPlaying()) {
                    this.mVideoProvider.pause();
                }
                this.unlockWatchView.postToShow();
                hideVideoLayout();
                return;
            }
            super.notifyPositionChanged(z, z2, i, i2, z3);
        }
    }

    @Override
    protected PositionController onCreatePositionController() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72217")) {
            return (PositionController) ipChange.ipc$dispatch("72217", new Object[]{this});
        }
        return new PositionController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv) {
            private static transient IpChange $ipChange;

            @Override
            protected void processPlayExtendStatus(Class<? extends IState> cls, IState iState, IState iState2) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72111")) {
                    ipChange.ipc$dispatch("72111", new Object[]{this, cls, iState, iState2});
                } else if (PaidHelper.needPay(ImmersiveListenVideoPaidControlView.this.mArticle) && iState2 == PlayerStateData.PlayExtendStatus.SeekEnd && ImmersiveListenVideoPaidControlView.this.mVideoProvider != null && ImmersiveListenVideoPaidControlView.this.mVideoProvider.getVideoView() != null && !ImmersiveListenVideoPaidControlView.this.mVideoProvider.getVideoView().isPlaying()) {
                } else {
                    super.processPlayExtendStatus(cls, iState, iState2);
                }
            }
        };
    }

    protected RecordPositionController onCreateRecordPositionController() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72221")) {
            return (RecordPositionController) ipChange.ipc$dispatch("72221", new Object[]{this});
        }
        return new RecordPositionController(this.mContext, this.mVideoProvider.getVideoView(), this.mPlayerEnv) {
            private static transient IpChange $ipChange;

            @Override
            protected void recordVideoProgress() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72126")) {
                    ipChange.ipc$dispatch("72126", new Object[]{this});
                } else if (PaidHelper.needPay(ImmersiveListenVideoPaidControlView.this.mArticle) && this.mPlayerEnv != null && this.mPlayerEnv.getVideoPlayerData() != null) {
                    if (!PaidHelper.canTrySee(ImmersiveListenVideoPaidControlView.this.mArticle)) {
                        return;
                    }
                    // seekBarPosition is computed only for the log line below.
                    int seekBarPosition = PaidHelper.getSeekBarPosition(ImmersiveListenVideoPaidControlView.this.mArticle, false);
                    int freeTime = PaidHelper.getFreeTime(ImmersiveListenVideoPaidControlView.this.mArticle);
                    PaidHelper.info("ImmersiveListenVideoPaidControlView", "recordVideoProgress", "id = " + ImmersiveListenVideoPaidControlView.this.mArticle.getId() + " seekBarPosition = " + seekBarPosition + " freeTime = " + freeTime);
                    if (ImmersiveListenVideoPaidControlView.this.unlockWatchView != null && ImmersiveListenVideoPaidControlView.this.unlockWatchView.isVisible()) {
                        super.removeProgress();
                        return;
                    }
                    super.recordVideoProgress();
                } else {
                    super.recordVideoProgress();
                }
            }

            @Override
            protected void tryRestoreProgress() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72129")) {
                    ipChange.ipc$dispatch("72129", new Object[]{this});
                } else if (ImmersiveListenVideoPaidControlView.this.isPaySuccess && this.mHisPosition == 0 && ImmersiveListenVideoPaidControlView.this.seekAfterPay) {
                    if (!(ImmersiveListenVideoPaidControlView.this.mVideoProvider == null || ImmersiveListenVideoPaidControlView.this.unlockWatchView == null || !ImmersiveListenVideoPaidControlView.this.unlockWatchView.isVisible())) {
                        ImmersiveListenVideoPaidControlView.this.mVideoProvider.seekTo(ImmersiveListenVideoPaidControlView.this.unlockWatchView.getTrySeeFreeTime());
                    }
                    ImmersiveListenVideoPaidControlView.this.seekAfterPay = false;
                } else {
                    // For a paid article that is already playing, the stored position is zeroed
                    // before the parent restore runs, so the restore does not jump the running
                    // playback.
                    if (PaidHelper.needPay(ImmersiveListenVideoPaidControlView.this.mArticle) && ImmersiveListenVideoPaidControlView.this.mVideoProvider != null && ImmersiveListenVideoPaidControlView.this.mVideoProvider.getVideoView() != null && ImmersiveListenVideoPaidControlView.this.mVideoProvider.getVideoView().isPlaying()) {
                        PaidHelper.info("ImmersiveListenVideoPaidControlView", "tryRestoreProgress", "tryRestore when video isPlaying");
                        this.mHisPosition = 0;
                    }
                    super.tryRestoreProgress();
                }
            }
        };
    }

    private void registerPayListeners() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72223")) {
            ipChange.ipc$dispatch("72223", new Object[]{this});
        } else if (this.payReceiver == null || this.metaUpdateListener == null) {
            // One receiver handles three local actions: closing the paid half page, payment
            // success and "had shown the paid list". The receiver is registered only when a
            // context exists, while the meta listener below is always registered.
            this.payReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "72155")) {
                        ipChange.ipc$dispatch("72155", new Object[]{this, context, intent});
                        return;
                    }
                    String action = intent.getAction();
                    if ("H5GoodmallClosePaidVideoHalfWebPage".equals(action)) {
                        PaidHelper.getInstance().doCloseHalfScreen(ImmersiveListenVideoPaidControlView.this.mContext);
                    } else if ("H5GoodmallOrderPaymentSuccess".equals(action)) {
                        String stringExtra = intent.getStringExtra("data");
                        // handlePayNotify decides whether the payment applies to this article and
                        // sets the flags. Stopping the player depends only on isSameGoods, so the
                        // two checks can differ for the same broadcast.
                        if (PaidHelper.getInstance().handlePayNotify(stringExtra, ImmersiveListenVideoPaidControlView.this.mArticle)) {
                            ImmersiveListenVideoPaidControlView.this.isPaySuccess = true;
                            ImmersiveListenVideoPaidControlView.this.seekAfterPay = true;
                        }
                        if (PaidHelper.isSameGoods(stringExtra, ImmersiveListenVideoPaidControlView.this.mArticle) && ImmersiveListenVideoPaidControlView.this.mVideoProvider != null) {
                            ImmersiveListenVideoPaidControlView.this.mVideoProvider.stop();
                        }
                    } else if ("actionHadShownGotoPaidList".equals(action)) {
                        String stringExtra2 = intent.getStringExtra("ITEM_ID");
                        String stringExtra3 = intent.getStringExtra("PART_ID");
                        // With no article, the item id is compared against an empty string. A
                        // matching item id cancels the pending paid list; otherwise a matching
                        // part id marks the list as already shown.
                        if (TextUtils.equals(ImmersiveListenVideoPaidControlView.this.mArticle != null ? ImmersiveListenVideoPaidControlView.this.mArticle.getId() : "", stringExtra2)) {
                            ImmersiveListenVideoPaidControlView.this.pendingPaidListShow = false;
                        } else if (TextUtils.equals(stringExtra3, PaidHelper.getPartId(ImmersiveListenVideoPaidControlView.this.mArticle))) {
                            ImmersiveListenVideoPaidControlView.this.paidListShown = true;
                        }
                    }
                }
            };
            if (this.mContext != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("H5GoodmallOrderPaymentSuccess");
                intentFilter.addAction("H5GoodmallClosePaidVideoHalfWebPage");
                intentFilter.addAction("actionHadShownGotoPaidList");
                LocalBroadcastManager.getInstance(this.mContext).registerReceiver(this.payReceiver, intentFilter);
            }
            this.metaUpdateListener = new PaidHelper.OnYpsMetaUpdateListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onUpdate(String str, boolean z) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "72164")) {
                        ipChange.ipc$dispatch("72164", new Object[]{this, str, Boolean.valueOf(z)});
                    } else if (ImmersiveListenVideoPaidControlView.this.mArticle != null && PaidHelper.isPaid(ImmersiveListenVideoPaidControlView.this.mArticle) && str.equals(ImmersiveListenVideoPaidControlView.this.mArticle.getId())) {
                        ImmersiveListenVideoPaidControlView immersiveListenVideoPaidControlView = ImmersiveListenVideoPaidControlView.this;
                        immersiveListenVideoPaidControlView.updateLyricGroup(immersiveListenVideoPaidControlView.mArticle);
                        ImmersiveListenVideoPaidControlView immersiveListenVideoPaidControlView2 = ImmersiveListenVideoPaidControlView.this;
                        immersiveListenVideoPaidControlView2.updateSlideEnabled(immersiveListenVideoPaidControlView2.mArticle);
                        if (ImmersiveListenVideoPaidControlView.this.unlockWatchView != null) {
                            ImmersiveListenVideoPaidControlView.this.unlockWatchView.setArticleData(ImmersiveListenVideoPaidControlView.this.mArticle);
                            if (PaidHelper.needPay(ImmersiveListenVideoPaidControlView.this.mArticle) && !PaidHelper.canTrySee(ImmersiveListenVideoPaidControlView.this.mArticle)) {
                                ImmersiveListenVideoPaidControlView.this.hideVideoLayout();
                            }
                        }
                        // The unlock tail runs only when the update flag is set, a payment
                        // succeeded here and the article no longer needs payment. Example: after a
                        // successful broadcast, an update with z true and needPay false shows the
                        // paid list, or defers it when not resumed, then fades the container in.
                        if (!z || !ImmersiveListenVideoPaidControlView.this.isPaySuccess || PaidHelper.needPay(ImmersiveListenVideoPaidControlView.this.mArticle)) {
                            return;
                        }
                        if (ImmersiveListenVideoPaidControlView.this.isResumed) {
                            if (!(ImmersiveListenVideoPaidControlView.this.gotoPaidListView == null || ImmersiveListenVideoPaidControlView.this.paidListShown)) {
                                ImmersiveListenVideoPaidControlView.this.gotoPaidListView.showWithAnimation();
                            }
                        } else {
                            ImmersiveListenVideoPaidControlView.this.pendingPaidListShow = true;
                        }
                        ImmersiveListenVideoPaidControlView.this.fadeInVideoLayout();
                        ImmersiveListenVideoPaidControlView immersiveListenVideoPaidControlView3 = ImmersiveListenVideoPaidControlView.this;
                        immersiveListenVideoPaidControlView3.updateLyricGroup(immersiveListenVideoPaidControlView3.mArticle);
                        ImmersiveListenVideoPaidControlView immersiveListenVideoPaidControlView4 = ImmersiveListenVideoPaidControlView.this;
                        immersiveListenVideoPaidControlView4.updateSlideEnabled(immersiveListenVideoPaidControlView4.mArticle);
                        // Both flags are cleared last, so later resumes stop restarting playback
                        // and the restore override no longer seeks.
                        ImmersiveListenVideoPaidControlView.this.isPaySuccess = false;
                        ImmersiveListenVideoPaidControlView.this.seekAfterPay = false;
                    }
                }
            };
            PaidHelper.getInstance().registerYpsMetaUpdateListener(this.metaUpdateListener);
        }
    }

    private void unregisterPayListeners() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72276")) {
            ipChange.ipc$dispatch("72276", new Object[]{this});
        } else if (this.payReceiver != null && this.metaUpdateListener != null) {
            Context context = this.mContext;
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this.payReceiver);
            }
            PaidHelper.getInstance().unregisterYpsMetaUpdateListener(this.metaUpdateListener);
            this.payReceiver = null;
            this.metaUpdateListener = null;
        }
    }

    private void updateSlideEnabled(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72280")) {
            ipChange.ipc$dispatch("72280", new Object[]{this, article});
        } else if (this.slidingViewPager != null) {
            // Sliding is allowed only when the article needs no payment.
            this.slidingViewPager.setEnableSlide(!PaidHelper.needPay(article));
        }
    }

    private void updateLyricGroup(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72283")) {
            ipChange.ipc$dispatch("72283", new Object[]{this, article});
        } else if (this.switchLyricGroup != null) {
            boolean needPay = PaidHelper.needPay(article);
            // Visibility 8 is View.GONE and 0 is View.VISIBLE, so a paid article both hides the
            // lyric group and disables its children.
            this.switchLyricGroup.setVisibility(needPay ? 8 : 0);
            setGroupEnabled(this.switchLyricGroup, true ^ needPay);
        }
    }

    private void setGroupEnabled(ViewGroup viewGroup, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72244")) {
            ipChange.ipc$dispatch("72244", new Object[]{this, viewGroup, Boolean.valueOf(z)});
        } else if (viewGroup != null) {
            // Only direct children are toggled; nested descendants keep their own enabled state.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                viewGroup.getChildAt(i).setEnabled(z);
            }
        }
    }

    private void hideVideoLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72185")) {
            ipChange.ipc$dispatch("72185", new Object[]{this});
            return;
        }
        // It returns early only when the layout is already marked hidden and the container is
        // GONE. A half-finished fade-out or a container made visible elsewhere goes through the
        // full path again.
        if (this.isLayoutHidden) {
            View view = this.videoLayoutContainer;
            if (view != null && view.getVisibility() == 8) {
                return;
            }
        }
        this.isLayoutHidden = true;
        View view2 = this.videoLayoutContainer;
        if (view2 != null) {
            // Any running fade is cancelled first, so a fade-in and a fade-out never run on the
            // container at the same time.
            view2.animate().cancel();
            if (this.videoLayoutContainer.getVisibility() == 0) {
                // A visible container fades to alpha 0 over 200 ms. A container that is not
                // visible is set GONE at once. Either way alpha ends at 1 so a later show starts
                // opaque.
                this.videoLayoutContainer.animate().alpha(0.0f).setDuration(200).withEndAction(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "72175")) {
                            ipChange.ipc$dispatch("72175", new Object[]{this});
                        } else if (ImmersiveListenVideoPaidControlView.this.isLayoutHidden && ImmersiveListenVideoPaidControlView.this.videoLayoutContainer != null) {
                            ImmersiveListenVideoPaidControlView.this.videoLayoutContainer.setVisibility(8);
                            ImmersiveListenVideoPaidControlView.this.videoLayoutContainer.setAlpha(1.0f);
                        }
                    }
                }).start();
            } else {
                this.videoLayoutContainer.setVisibility(8);
                this.videoLayoutContainer.setAlpha(1.0f);
            }
        }
        // Sliding and the lyric children are disabled even when no container is set.
        SlidingViewPager slidingViewPager2 = this.slidingViewPager;
        if (slidingViewPager2 != null) {
            slidingViewPager2.setEnableSlide(false);
        }
        setGroupEnabled(this.switchLyricGroup, false);
    }

    private void showVideoLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72235")) {
            ipChange.ipc$dispatch("72235", new Object[]{this});
            return;
        }
        // Unlike fadeInVideoLayout, this shows the container instantly at full opacity. It enables
        // sliding and the lyric children without checking needPay.
        this.isLayoutHidden = false;
        View view = this.videoLayoutContainer;
        if (view != null) {
            view.animate().cancel();
            this.videoLayoutContainer.setAlpha(1.0f);
            this.videoLayoutContainer.setVisibility(0);
        }
        SlidingViewPager slidingViewPager2 = this.slidingViewPager;
        if (slidingViewPager2 != null) {
            slidingViewPager2.setEnableSlide(true);
        }
        setGroupEnabled(this.switchLyricGroup, true);
    }

    private void fadeInVideoLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72269")) {
            ipChange.ipc$dispatch("72269", new Object[]{this});
            return;
        }
        // Skipped only when the layout is not marked hidden and the container is already VISIBLE
        // at alpha 1.
        if (!this.isLayoutHidden) {
            View view = this.videoLayoutContainer;
            if (view != null && view.getVisibility() == 0 && this.videoLayoutContainer.getAlpha() == 1.0f) {
                return;
            }
        }
        this.isLayoutHidden = false;
        View view2 = this.videoLayoutContainer;
        if (view2 != null) {
            view2.animate().cancel();
            // A hidden container starts from alpha 0. A visible but partly faded one animates from
            // its current alpha to 1 over 200 ms.
            if (this.videoLayoutContainer.getVisibility() != 0) {
                this.videoLayoutContainer.setAlpha(0.0f);
                this.videoLayoutContainer.setVisibility(0);
            }
            this.videoLayoutContainer.animate().alpha(1.0f).setDuration(200).start();
        }
        SlidingViewPager slidingViewPager2 = this.slidingViewPager;
        if (slidingViewPager2 != null) {
            // Sliding follows needPay here, and the lyric group is left unchanged.
            slidingViewPager2.setEnableSlide(!PaidHelper.needPay(this.mArticle));
        }
    }

    private void removePreDrawListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72231")) {
            ipChange.ipc$dispatch("72231", new Object[]{this});
            return;
        }
        // Removal uses the current container's observer, so this must run before
        // videoLayoutContainer is replaced; setVideoLayoutContainer calls it first for that
        // reason.
        if (!(this.preDrawListener == null || this.videoLayoutContainer == null)) {
            this.videoLayoutContainer.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        }
        this.preDrawListener = null;
    }

    // Keeps the container hidden while the layout is marked hidden; skips the frame if it had to be corrected.
    private boolean handlePreDraw() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72197")) {
            return ((Boolean) ipChange.ipc$dispatch("72197", new Object[]{this})).booleanValue();
        } else if (!this.isLayoutHidden || this.videoLayoutContainer == null) {
            return true;
        } else {
            this.videoLayoutContainer.animate().cancel();
            if (this.videoLayoutContainer.getVisibility() == 8 && this.videoLayoutContainer.getAlpha() == 1.0f) {
                return true;
            }
            this.videoLayoutContainer.setVisibility(8);
            this.videoLayoutContainer.setAlpha(1.0f);
            return false;
        }
    }

    /**
     * Returns true to block a play request. The meta check is requested first so PaidHelper state
     * can be refreshed before needPay and canTrySee are read.
     */
    public boolean interruptPlay(boolean z, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72190")) {
            return ((Boolean) ipChange.ipc$dispatch("72190", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i)})).booleanValue();
        }
        PaidHelper.info("ImmersiveListenVideoPaidControlView", "interruptPlay", "firstIn = " + z);
        if (!(this.mVideoProvider == null || this.mArticle == null)) {
            PaidHelper.getInstance().checkRequestYpsMeta(this.mArticle, this.mVideoProvider);
        }
        if (!PaidHelper.needPay(this.mArticle)) {
            return false;
        }
        PaidHelper.info("ImmersiveListenVideoPaidControlView", "interruptPlay", "interruptPlay " + this.mArticle.getId());
        // A paid article with no trial gets event 1317 sent to the observer, but this method still
        // returns false for it; the start of such an article is skipped in
        // checkInterruptAfterAuth.
        if (!PaidHelper.canTrySee(this.mArticle)) {
            PaidHelper.info("ImmersiveListenVideoPaidControlView", "interruptPlay", "interruptPlay not canTrySee");
            IObserver iObserver = this.mObserver;
            if (iObserver != null) {
                iObserver.handleEvent(1317, null, null);
            }
        }
        // For a request that is not the first, a completed payment never blocks. A trial article
        // blocks only while the unlock view is showing, and it shows a toast with text from the
        // config dictionary or the built-in default.
        if (!z) {
            if (this.isPaySuccess) {
                PaidHelper.info("ImmersiveListenVideoPaidControlView", "interruptPlay", "interruptPlay mIsPaySuccess = true");
                return false;
            } else if (PaidHelper.canTrySee(this.mArticle)) {
                ImmersivePayUnlockWatchView immersivePayUnlockWatchView = this.unlockWatchView;
                if (immersivePayUnlockWatchView != null && immersivePayUnlockWatchView.isVisible()) {
                    PaidHelper.info("ImmersiveListenVideoPaidControlView", "interruptPlay", "interruptPlay unlock visible, interrupt");
                    ToastManager.getInstance().showToast((String) AguaEntry.getInstance().getDictValue("pay_config", "content_cannot_play_tip", "解锁后可继续播放"), 0);
                    return true;
                }
            }
        } else if (PaidHelper.canTrySee(this.mArticle)) {
            ImmersivePayUnlockWatchView immersivePayUnlockWatchView2 = this.unlockWatchView;
            if (immersivePayUnlockWatchView2 != null && immersivePayUnlockWatchView2.isVisible()) {
                this.unlockWatchView.postToHide();
                fadeInVideoLayout();
            }
        }
        return false;
    }
}
