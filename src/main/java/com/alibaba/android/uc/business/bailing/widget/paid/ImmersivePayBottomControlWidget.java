/*
 * Extends the immersive video bottom bar so that paid videos respect a free-preview limit. A
 * replacement seek-bar listener turns drag positions into times. On release it either seeks and
 * resumes playback, or, for content that still needs paying and is dropped past the free time,
 * pauses and shows the unlock view. setTime is the shared point for both the listener and
 * updateLock: for articles PaidHelper.needPay accepts, it swaps the duration for the play length,
 * stores the position through PaidHelper and toggles the unlock view. The free-watch button is
 * built when the base class calls addPayFreeTimeView, and it follows the bar's visibility.
 */
package com.alibaba.android.uc.business.bailing.widget.paid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomControlWidget;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.interfaces.IVideoProvider;

@SuppressLint("ViewConstructor")
public class ImmersivePayBottomControlWidget extends ImmersiveBottomControlWidget {
    private static transient IpChange $ipChange;
    /**
     * Created in addPayFreeTimeView and null until the base class calls that hook, hence the null
     * checks in updateLock and updateViewVisibility.
     */
    public ImmersivePayFreeWatchView mFreeWatchBtn;
    /**
     * Assigned from outside this class. While it is null, setTime skips unlock handling and
     * onStopTrackingTouch takes the plain seek-and-start branch.
     */
    public ImmersivePayUnlockWatchView mUnlockWatchView;
    /**
     * Installed by the constructor in place of the seek bar's existing listener, so all drag
     * handling for this widget runs here.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener2 = new SeekBar.OnSeekBarChangeListener() {
        private static transient IpChange $ipChange;

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            IpChange ipChange = $ipChange;
            // When the instant runtime supports an override for this id, the call goes to
            // ipc$dispatch and the body is skipped; every method below opens the same way.
            if (AndroidInstantRuntime.support(ipChange, "73762")) {
                ipChange.ipc$dispatch("73762", new Object[]{this, seekBar, Integer.valueOf(progress), Boolean.valueOf(fromUser)});
            } else if (fromUser) {
                // Progress is read as thousandths of the duration: progress 250 with mDuration
                // 120000 gives setTime(30000, 120000).
                float newTime = ((float) progress) / 1000.0f;
                ImmersivePayBottomControlWidget.this.setTime((int) (ImmersivePayBottomControlWidget.this.mDuration * newTime), ImmersivePayBottomControlWidget.this.mDuration);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73766")) {
                ipChange.ipc$dispatch("73766", new Object[]{this, seekBar});
                return;
            }
            // mDragging stays true from touch down until onStopTrackingTouch clears it.
            ImmersivePayBottomControlWidget.this.mDragging = true;
            ImmersivePayBottomControlWidget.this.mDimLightAnimHelper.lightView(ImmersivePayBottomControlWidget.this.mPlaying);
            if (ImmersivePayBottomControlWidget.this.mArticle != null) {
                // Reports the drag start with the progress at touch down and the article's style
                // type in the card label, e.g. card_3.
                BailingTracker.trackBtnClick(String.format("card_%s", Integer.valueOf(ImmersivePayBottomControlWidget.this.mArticle.getStyle_type())), "0", "video_bar_btn", String.valueOf(seekBar.getProgress()), "", false, ImmersivePayBottomControlWidget.this.mArticle);
            }
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73768")) {
                ipChange.ipc$dispatch("73768", new Object[]{this, seekBar});
                return;
            }
            // With no known duration the drop is ignored: no time is set and no seek happens,
            // though the dragging flag is still cleared below.
            if (ImmersivePayBottomControlWidget.this.mDuration > 0) {
                // Example: progress 500 and mDuration 60000 give newTime 30000.
                float newTime = (((float) seekBar.getProgress()) / 1000.0f) * ((float) ImmersivePayBottomControlWidget.this.mDuration);
                ImmersivePayBottomControlWidget.this.mSeeking = true;
                // Keep free content from seeking right onto its very end
                if (!PaidHelper.needPay(ImmersivePayBottomControlWidget.this.mArticle) && newTime >= ((float) ImmersivePayBottomControlWidget.this.mDuration)) {
                    // Example: with mDuration 60000, a drop at the very end gives newTime 59000.
                    newTime = ImmersivePayBottomControlWidget.this.mDuration - 1000;
                }
                ImmersivePayBottomControlWidget.this.setTime((int) newTime, ImmersivePayBottomControlWidget.this.mDuration);
                // There are three outcomes. Content not marked paid, or a missing unlock view,
                // seeks and resumes. Content still needing payment that is dropped at or past the
                // free time pauses and shows the unlock view without seeking. Anything else hides
                // the unlock view, then seeks and resumes.
                if (!PaidHelper.isPaid(ImmersivePayBottomControlWidget.this.mArticle) || ImmersivePayBottomControlWidget.this.mUnlockWatchView == null) {
                    ImmersivePayBottomControlWidget.this.seekTo((int) newTime);
                    if (ImmersivePayBottomControlWidget.this.mVideoProvider != null) {
                        ImmersivePayBottomControlWidget.this.mVideoProvider.start();
                    }
                } else if (PaidHelper.needPay(ImmersivePayBottomControlWidget.this.mArticle) && PaidHelper.getFreeTime(ImmersivePayBottomControlWidget.this.mArticle) <= newTime) {
                    if (ImmersivePayBottomControlWidget.this.mPlaying) {
                        // The player is paused but not moved, so the position stays where it was
                        // before the drag.
                        ImmersivePayBottomControlWidget.this.mVideoProvider.pause();
                    }
                    PaidHelper.info("ImmersivePayBottomControlWidget", "onStopTrackingTouch", "mVideoProvider.pause and mUnlockWatchView.postToShow");
                    ImmersivePayBottomControlWidget.this.mUnlockWatchView.postToShow();
                } else {
                    PaidHelper.info("ImmersivePayBottomControlWidget", "onStopTrackingTouch", "mUnlockWatchView.postToHide");
                    ImmersivePayBottomControlWidget.this.mUnlockWatchView.postToHide();
                    ImmersivePayBottomControlWidget.this.seekTo((int) newTime);
                    if (ImmersivePayBottomControlWidget.this.mVideoProvider != null) {
                        ImmersivePayBottomControlWidget.this.mVideoProvider.start();
                    }
                }
            }
            ImmersivePayBottomControlWidget.this.mDragging = false;
            ImmersivePayBottomControlWidget.this.mDimLightAnimHelper.lightView(ImmersivePayBottomControlWidget.this.mPlaying);
        }
    };

    public ImmersivePayBottomControlWidget(Context context, IVideoProvider videoProvider, IObserver eventBus, boolean isLandscape) {
        // super must run first so that mSeekBar exists before the listener is attached.
        super(context, videoProvider, eventBus, isLandscape);
        this.mSeekBar.setOnSeekBarChangeListener(this.seekBarListener2);
    }

    @Override // com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomControlWidget
    protected void addPayFreeTimeView(LinearLayout llBottomTab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73780")) {
            ipChange.ipc$dispatch("73780", new Object[]{this, llBottomTab});
            return;
        }
        // Called by the base class while it builds the bottom tab. The button starts GONE until
        // setArticleData and updateViewVisibility both allow it.
        this.mFreeWatchBtn = new ImmersivePayFreeWatchView(getContext());
        // -2 is WRAP_CONTENT for both width and height; the button sits 8 dp below the previous
        // child.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = ResHelper.dpToPxI(8.0f);
        llBottomTab.addView(this.mFreeWatchBtn, params);
    }

    @Override // com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomControlWidget
    public void setArticle(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73783")) {
            ipChange.ipc$dispatch("73783", new Object[]{this, article});
            return;
        }
        // super runs first so the favorite view is hidden after the base class has set it up; for
        // articles not marked paid it keeps whatever super chose.
        super.setArticle(article);
        if (PaidHelper.isPaid(article)) {
            this.mFavorite.setVisibility(8);
        }
    }

    @Override // com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomControlWidget
    public void setTime(int position, int duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73786")) {
            ipChange.ipc$dispatch("73786", new Object[]{this, Integer.valueOf(position), Integer.valueOf(duration)});
            return;
        }
        // For pay content the duration passed in is replaced by PaidHelper.getPlayLength, so the
        // seek-bar callers and updateLock show that length instead of mDuration.
        if (PaidHelper.needPay(this.mArticle)) {
            duration = PaidHelper.getPlayLength(this.mArticle);
        }
        // Stores the position through PaidHelper and shows the unlock view once the position
        // reaches the free time. E.g. with free time 30000, position 30000 shows it and 29999
        // hides it.
        if (PaidHelper.needPay(this.mArticle) && this.mUnlockWatchView != null) {
            PaidHelper.saveSeekBarPosition(this.mArticle, position, false);
            if (((float) position) >= PaidHelper.getFreeTime(this.mArticle)) {
                this.mUnlockWatchView.postToShow();
            } else {
                this.mUnlockWatchView.postToHide();
            }
        }
        super.setTime(position, duration);
    }

    /**
     * Re-evaluates lock state for a changed article. It refreshes the free-watch button, then
     * re-runs setTime at the current position so the unlock view and duration follow the article's
     * pay state.
     */
    public void updateLock(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73794")) {
            ipChange.ipc$dispatch("73794", new Object[]{this, article});
            return;
        }
        if (this.mFreeWatchBtn != null) {
            this.mFreeWatchBtn.setArticleData(article);
        }
        if (this.mSeekBar != null) {
            setTime(this.mCurrentPosition, this.mDuration);
        }
    }

    @Override // com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomControlWidget
    public void updateViewVisibility(int visibility) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73799")) {
            ipChange.ipc$dispatch("73799", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        // The free-watch button gets the same request but applies its own rule, staying GONE
        // unless its article needs paying.
        super.updateViewVisibility(visibility);
        if (this.mFreeWatchBtn != null) {
            this.mFreeWatchBtn.updateViewVisibility(visibility);
        }
    }
}
