/*
 * Builds the sliding head-up notification card and runs its life cycle: show, automatic hide,
 * swipe-up hide and tap. The constructor calls the subclass's initView, which must set mRootView
 * before setupShadow gives it a shadowed background. A pre-draw listener takes the measured height
 * and starts the slide-in. When the slide-in ends, a four-second timer starts and the presenter
 * and show listener are told. A swipe up or the timer slides the card out, and the end of that
 * slide notifies the dismiss listener and the presenter; a tap opens the presenter's action and
 * dismisses at once.
 */
package com.alibaba.android.uc.service.push.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.device.NightModeUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ShadowDrawable;

public abstract class AbsHeadUpNotificationView extends LinearLayout
        implements HeadUpNotificationContract.View {
    /**
     * Measured height taken at the first pre-draw; used as the off-screen offset for both slides.
     */
    private int viewHeight;
    /**
     * Set true at the first pre-draw, before the slide-in has finished, and false once dismissed.
     */
    private boolean shown;
    private HeadUpNotificationContract.Presenter presenter;
    private HeadUpNotificationContract.OnDismissListener dismissListener;
    private HeadUpNotificationContract.OnShowListener showListener;

    private int touchStartY;
    private boolean dragging;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    protected View mRootView;

    //dismiss automatically after 4 seconds
    private CountDownTimer dismissTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Skips the hide if the card was already dismissed by another path.
            if (shown) {
                animateDismiss();
            }
        }
    };

    /**
     * Consumes every event by returning true, so a press that moves no more than 50 pixels counts
     * as a tap on release.
     */
    protected View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = (int) event.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int touchEndY = (int) event.getRawY();
                    // Example: down at raw Y 300, move to 240, a distance of 60, so this is a
                    // drag; 300 minus 240 is positive, so the card hides. A move to 360 is also a
                    // drag, but a downward one, so nothing hides and the release opens nothing.
                    if (Math.abs(touchEndY - touchStartY) > 50) {
                        dragging = true;
                        if (isSwipedUp(touchStartY, touchEndY)) {
                            animateDismiss();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        // Needs a presenter set through setPresenter before the user touches the
                        // card.
                        presenter.onClick(AbsHeadUpNotificationView.this);
                        dismiss();
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public AbsHeadUpNotificationView(Context context, boolean textMaxSingleLine) {
        super(context);
        initView(textMaxSingleLine);
        setupShadow();
        listenPreDraw();
    }

    private void listenPreDraw() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false cancels this draw pass; the listener removes itself, so later
                // frames draw normally.
                if (!shown) {
                    viewHeight = getHeight();
                    animateShow();
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    shown = true;
                }
                return false;
            }
        });
    }

    private void setupShadow() {
        int shadowRadius = ResHelper.getDimenInt(R.dimen.st_headup_card_shadow_radius);
        int cornerRadius = ResHelper.getDimenInt(R.dimen.st_headup_card_border_corners);

        ShadowDrawable shadowDrawable = DrawableUtils.getShadowDrawable(
                ResHelper.getColor(R.color.common_default_white_color),
                cornerRadius,
                ResHelper.getColor(
                        R.integer.alpha_8,
                        R.color.common_default_black_color),
                shadowRadius,
                0, 0);

        // Software layer, set before the background, lets the shadow drawable render with its
        // blur.
        mRootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(mRootView, shadowDrawable);

        // Padding equal to the shadow radius keeps the content inside the area the shadow
        // surrounds.
        mRootView.setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);

    }

    private void animateShow() {
        if (showAnimator == null) {
            // Slides the inner root view from one card height above its place down to zero.
            showAnimator = ObjectAnimator.ofFloat(mRootView, "translationY", new float[]{-viewHeight, 0});
            showAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    // Reset on each start so an earlier cancel does not block the next run.
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                    dismissTimer.cancel();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancelling the animator also reaches this method; a cancelled slide does
                    // not start the timer or report a show.
                    if (cancelled) {
                        return;
                    }
                    dismissTimer.start();
                    presenter.onShow();
                    if (showListener != null) {
                        showListener.onShow(AbsHeadUpNotificationView.this);
                    }
                }
            });
            showAnimator.setDuration(300);
        }
        if (!showAnimator.isStarted()) {
            showAnimator.start();
        }
    }

    private void animateDismiss() {
        if (hideAnimator == null) {
            // Moves this whole layout, not only mRootView, from zero up by one card height.
            hideAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{0, -viewHeight});
            hideAnimator.setDuration(300);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs when dismiss or detach cancels the hide animator, so listeners are
                    // notified in that case too.
                    shown = false;
                    if (dismissListener != null) {
                        dismissListener.onDismiss(AbsHeadUpNotificationView.this);
                    }
                    presenter.onDismiss();
                }
            });
        }
        // A second swipe or timer finish while the hide slide runs does not restart it.
        if (!hideAnimator.isStarted()) {
            hideAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        // Cancelling the slide-in makes its listener skip starting the timer and reporting a show.
        if (showAnimator != null && showAnimator.isStarted()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isStarted()) {
            // The hide end listener already notifies the dismiss listener.
            hideAnimator.cancel();
            dismissTimer.cancel();
            return;
        }
        // Comes after the animator cancels, so no timer is left running.
        dismissTimer.cancel();
        // On this path the presenter's onDismiss is not called; only the hide animator's end
        // listener calls it.
        shown = false;
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    /**
     * Runs from the base constructor, before subclass field initializers and constructor bodies;
     * it must assign mRootView.
     */
    abstract void initView(boolean textMaxSingleLine);

    protected void ignoreSysDarkModel(Context context, View view) {
        // Forced dark mode control exists from API 29, so older systems return here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        // Continues only when NightModeUtil reports state 1.
        int nightModelState = NightModeUtil.getNightModelState(context);
        if (nightModelState != 1) {
            return;
        }

        // Config value defaults to true when absent, so the view opts out of forced dark unless
        // the key turns it off.
        Boolean enable = AguaEntry.getInstance().getDictValue("image_ignore_dark_mode", "enable", true);
        if (enable) {
            view.setForceDarkAllowed(false);
        }
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public boolean isShow() {
        return shown;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (showAnimator != null && showAnimator.isStarted()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isStarted()) {
            hideAnimator.cancel();
        }
        dismissTimer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown) {
            // Restarts the full four-second wait on re-attach, since detach cancelled the timer;
            // the first attach skips this because shown is still false.
            dismissTimer.start();
        }
    }

    @Override
    public void setOnDismissListener(HeadUpNotificationContract.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setOnShowListener(HeadUpNotificationContract.OnShowListener listener) {
        this.showListener = listener;
    }

    @Override
    public void setPresenter(HeadUpNotificationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private boolean isSwipedUp(int startY, int endY) {
        // Raw Y grows downward, so a start below the end means the finger moved up.
        return (startY - endY) > 0;
    }
}
