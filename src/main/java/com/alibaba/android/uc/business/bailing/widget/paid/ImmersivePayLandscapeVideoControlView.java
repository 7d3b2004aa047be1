/*
 * Gates paid articles in the landscape immersive player. It adds a free-watch badge to the player
 * container and looks up an unlock overlay inside the controller's view. As playback reaches the
 * article's free time, it pauses the player and shows that overlay. Position updates, play-state
 * changes, speed changes, long presses, reset and player reuse all ask PaidHelper whether the
 * article needs payment. Article and time data reach the controller only when it is an
 * ImmersivePayVideoPlayerControllerHolder. Before initView runs, both widget fields are null and
 * the null checks skip every overlay and badge step.
 */
package com.alibaba.android.uc.business.bailing.widget.paid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLandscapeVideoControlView;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoProvider;

public class ImmersivePayLandscapeVideoControlView extends ImmersiveLandscapeVideoControlView {
    private ImmersivePayFreeWatchView freeWatchView;
    private ImmersivePayUnlockWatchView unlockWatchView;

    public ImmersivePayLandscapeVideoControlView(Context context, final IVideoProvider videoProvider, IObserver observer) {
        super(context, videoProvider, observer);
    }

    @Override
    protected AbstractViewController createPlayerController(@NonNull Context context) {
        // The factory is called with its trailing flag set to true; the holder casts used
        // throughout this class only do anything if the returned controller has that type.
        return PlayerContollerFactory.createPlayerController(context, mVideoProvider, mObserver, true);
    }

    private void addFreeWatchView() {
        freeWatchView = new ImmersivePayFreeWatchView(mContext, true);
        freeWatchView.setSwitchScreenHandler(new ImmersivePayFreeWatchView.SwitchScreenHandler() {
            @Override
            public void onHandle() {
                // Returning to portrait only works with the pay controller holder; with any other
                // controller, tapping the badge's switch does nothing.
                if (mController instanceof ImmersivePayVideoPlayerControllerHolder) {
                    ((ImmersivePayVideoPlayerControllerHolder) mController).backToPortrait();
                }
            }
        });
        // The badge wraps its content and sits at the bottom-start corner, 18dp above the bottom
        // and 16dp in from the start edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ResHelper.dpToPxI(18);
        params.leftMargin = ResHelper.dpToPxI(16);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        mPlayerContainer.addView(freeWatchView, params);

        // The controller keeps a reference to the badge so it can drive it later.
        if (mController instanceof ImmersivePayVideoPlayerControllerHolder) {
            ((ImmersivePayVideoPlayerControllerHolder) mController).setFreeWatchBtn(freeWatchView);
        }
    }

    @Override
    public void initView() {
        super.initView();

        addFreeWatchView();
        // The overlay is found by id in the controller's layout; if no view has that id,
        // unlockWatchView stays null and all overlay handling below is skipped.
        unlockWatchView = mController.getView().findViewById(PaidHelper.PAY_UNLOCK_WATCH_VIEW_ID);
    }

    @Override
    protected boolean interceptPostCompleted() {
        // For paid articles, the base class's post-completion handling is intercepted.
        return PaidHelper.needPay(mArticle);
    }

    /**
     * Checks the paid metadata of the current article; never interrupts playback.
     */
    public boolean interruptPlay(boolean firstIn, int auto) {
        PaidHelper.info("ImmersivePayLandscapeVideoControlView", "interruptPlay", "firstIn = " + firstIn);

        // The paid metadata check needs both a provider and an article; whatever it finds, the
        // method returns false so the manager never blocks playback here.
        if (mVideoProvider != null && mArticle != null) {
            PaidHelper.getInstance().checkRequestYpsMeta(mArticle, mVideoProvider);
        }

        return false;
    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus from, PlayerStateData.PlayStatus to) {
        // Once playback actually reaches Playing, for example after unlocking, a visible overlay
        // is hidden.
        if (to == PlayerStateData.PlayStatus.Playing) {
            if (unlockWatchView != null && unlockWatchView.isVisible()) {
                unlockWatchView.postToHide();
            }
        }

        super.notifyPlayStateChanged(from, to);
    }

    @Override
    public void notifyPlayerLongClick(boolean accomplish) {
        // A paid article with no trial viewing ignores long presses entirely.
        if (PaidHelper.needPay(mArticle) && !PaidHelper.canTrySee(mArticle)) {
            return;
        }

        // While the overlay is up on a paid article, a long press can only end a rate gesture in
        // progress (by passing false); otherwise it has no effect.
        if (PaidHelper.needPay(mArticle) && unlockWatchView != null && unlockWatchView.isVisible()) {
            if (mRateLayoutTouching) {
                super.notifyPlayerLongClick(false);
            }
            return;
        }

        super.notifyPlayerLongClick(accomplish);
    }

    @Override
    public void notifyPlayerRateChange(float rate) {
        if (mRateLayoutTouching) return;

        ImmersiveVideoStatHelper.onVideoSpeedChange(rate);
        mCurrentSpeed = rate;

        // Changing speed also resumes a paused or stopped player.
        if (mVideoProvider != null &&
            mVideoProvider.getVideoView() != null &&
            (mVideoProvider.getVideoView().isPaused() || mVideoProvider.getVideoView().isStopped())
        ) {
            // If the overlay is showing, playback is rewound to 0 and the controller's time
            // display is reset to 0 of the paid play length before starting, so the trial restarts
            // from the beginning.
            if (PaidHelper.needPay(mArticle) && unlockWatchView != null && unlockWatchView.isVisible()) {
                mVideoProvider.getVideoView().seekTo(0);

                if (mController instanceof ImmersivePayVideoPlayerControllerHolder) {
                    ((ImmersivePayVideoPlayerControllerHolder) mController).setTime(0, PaidHelper.getPlayLength(mArticle));
                }
            }

            mVideoProvider.getVideoView().start();
        }
    }

    @Override
    public void notifyPositionChanged(boolean isOwner, boolean canDoTransition, int totalTime, int currentPosition, boolean isFromRetry) {
        if (!isOwner) return;
        if (totalTime <= 0) return;
        // Nothing further happens unless the observer handles event 1326 by returning true.
        if (!mObserver.handleEvent(1326, null, null)) return;

        if (mVideoProvider != null && unlockWatchView != null) {
            // With a free time of 60000, position 60500 pauses the player and shows the overlay,
            // while position 30000 hides it.
            if (PaidHelper.needPay(mArticle) && PaidHelper.getFreeTime(mArticle) <= currentPosition) {
                if (mVideoProvider.getVideoView().isPlaying()) {
                    mVideoProvider.pause();
                }

                unlockWatchView.postToShow();
            } else {
                unlockWatchView.postToHide();
            }
        }

        // 判断是否处于视频末尾，提示即将播放下一节
        int targetPosition = PaidHelper.needPay(mArticle) ? PaidHelper.getPlayLength(mArticle) : totalTime;
        // The next-episode prompt shows only while the remaining time is between 700 and 3000
        // times the speed. Paid articles measure against their play length instead of totalTime.
        // For example, with a target of 100000 and speed 2.0, positions 94000 to 99300 qualify,
        // provided canShowNext holds and event 1318 is not handled.
        if (targetPosition - currentPosition < 700 || targetPosition - currentPosition > (3000 * mCurrentSpeed) ||
            !canShowNext()
        ) {
            if (mPlayNextIsShowing) {
                hidePlayNextAnimation();
            }
        } else if (!mObserver.handleEvent(1318, null, null)) {
            showPlayNextAnimation();
        }

        if (isOwner && mCover != null && mCover.getVisibility() == View.VISIBLE) {
            hideCover();
        }

        // The local episode-change check runs only for articles that need no payment.
        if (!PaidHelper.needPay(mArticle)) {
            checkAllowChangeEpisodeAtLocal(mArticle, currentPosition, totalTime);
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Paid state for the article is cleared after the base reset. A paid article without trial
        // viewing then has hover switched off.
        PaidHelper.getInstance().resetArticle(mArticle);

        PaidHelper.info("ImmersivePayLandscapeVideoControlView", "reset", "article: " + (mArticle != null ? mArticle.getId() : "null"));

        if (PaidHelper.needPay(mArticle) && !PaidHelper.canTrySee(mArticle) && mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOff);
        }
    }

    /**
     * 恢复播放
     */
    public void reusePlayerStart(boolean play) {
        PaidHelper.info("ImmersivePayLandscapeVideoControlView", "reusePlayerStart", "isFullScreen = " + play);

        // The argument is logged as isFullScreen; a false value makes this a no-op.
        if (!play) return;

        if (PaidHelper.needPay(mArticle)) {
            int seekbarPosition = PaidHelper.getSeekBarPosition(mArticle, false);
            PaidHelper.info("ImmersivePayLandscapeVideoControlView", "reusePlayerStart", "seekbarPosition = " + seekbarPosition);

            // For example, with a free time of 60000, a saved seek position of 60000 pauses the
            // player and shows the overlay, while 59999 hides it.
            if (seekbarPosition >= PaidHelper.getFreeTime(mArticle)) {
                if (mVideoProvider.getVideoView().isPlaying()) {
                    mVideoProvider.pause();
                }

                if (unlockWatchView != null) {
                    unlockWatchView.postToShow();
                }
            } else {
                if (unlockWatchView != null) {
                    unlockWatchView.postToHide();
                }
            }

            // The controller's time display is restored to the saved position out of the paid play
            // length.
            if (mController instanceof ImmersivePayVideoPlayerControllerHolder) {
                ((ImmersivePayVideoPlayerControllerHolder) mController).setTime(seekbarPosition, PaidHelper.getPlayLength(mArticle));
            }
        }
    }

    @Override
    public void setArticle(Article article) {
        // Passing the same article again only clears the error flag and skips rebinding the views
        // and the controller.
        if (article == mArticle) {
            isPlayError = false;
            return;
        }

        super.setArticle(article);

        if (unlockWatchView != null) {
            unlockWatchView.setArticleData(article);
        }

        if (freeWatchView != null) {
            freeWatchView.setArticleData(article);
        }

        if (mController instanceof ImmersivePayVideoPlayerControllerHolder) {
            ((ImmersivePayVideoPlayerControllerHolder) mController).setArticle(article);
        }
    }

    @Override
    public void setCoverUrl(String coverUrl, int w, int h) {
        if (mCover == null) return;

        // If loadCover returns null, only the overlay's copy of the cover is set.
        KnifeRequest.Builder request = loadCover(coverUrl, w, h);
        if (request != null) {
            request.setImageLoadListener(new ImageLoadListenerAdapter() {
                @Override
                public void onLoadReady(Object model, View targetView, String dataSource, long transcodeTime, DataSource loadSource) {
                    PaidHelper.info("ImmersivePayLandscapeVideoControlView", "onLoadReady", "startBlur by cover onLoadReady");

                    if (unlockWatchView != null) {
                        // The overlay is told the cover is ready, together with the current
                        // wall-clock time.
                        unlockWatchView.handleOnLoadReady(model, System.currentTimeMillis());
                    }
                }
            }).into(mCover);
        }

        if (unlockWatchView != null) {
            unlockWatchView.setCover(coverUrl, w, h);
        }
    }
}
