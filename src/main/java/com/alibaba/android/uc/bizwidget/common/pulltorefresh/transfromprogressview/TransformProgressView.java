/*
 * A Lottie-based pull-to-refresh indicator that also drives a small state machine which draws
 * overlays above the animation. updateState builds the states with ids 0, 1 and 6, switchState
 * maps an id to one of them, and changeState exits the old state before entering the new one.
 * onDraw draws the Lottie frame and then the current state's overlay, and re-invalidates every 10
 * ms while the refreshing animation plays. setLottieAnimType loads a remote Lottie config filtered
 * by lottieFilter, falls back to bundled defaults, and reports the config's background image to
 * the observer. Hiding the view cancels animations and remembers an interrupted refreshing
 * animation so that showing the view can resume it.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.resourcefetch.IResourceFetchService;
import com.alibaba.android.uc.bizwidget.common.LottieAnimationViewEx;
import com.alibaba.android.uc.bizwidget.common.LottieDefaultResource;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.lottiefetch.PtrLottieEntity;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.lottiefetch.PtrLottieFilter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;

public class TransformProgressView extends LottieAnimationViewEx implements IProcessor, IThemeObserver {
    private static transient IpChange $ipChange;
    /**
     * Set by the constructor through updateState, so it is non-null after construction.
     */
    private State currentState;
    private State enterState;
    /**
     * Posted from onDraw while the refreshing animation runs; onDraw removes it first, so this
     * path keeps at most one copy queued.
     */
    private Runnable invalidateTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "47567")) {
                ipChange.ipc$dispatch("47567", new Object[]{this});
                return;
            }
            TransformProgressView.this.invalidate();
        }
    };
    /**
     * Stays null until processCommand receives event 0; it is passed as the filter to every
     * resource lookup in setLottieAnimType.
     */
    private PtrLottieFilter lottieFilter;
    /**
     * Null until the first setLottieAnimType call; while null, both is…Animating checks return
     * false.
     */
    private LottieAnimType lottieAnimType;
    @Nullable
    private final IObserver observer;
    /**
     * Set when the view is hidden during the refreshing animation; consumed on the next show, and
     * cleared whenever the type becomes PULL_DOWN.
     */
    private boolean pendingRefreshAnim;
    /**
     * While this is 0, onDraw skips the state overlay and the invalidate loop entirely.
     */
    private float rawProgress;
    private State refreshCompleteState;
    private State refreshState;
    /**
     * When non-empty, the refresh-complete state shows this text instead of its own success or
     * failure message.
     */
    private CharSequence releaseTip;
    private StyleProvider styleProvider;

    public enum LottieAnimType {
        PULL_DOWN,
        REFRESHING
    }

    /**
     * The states are created and state 0 is entered before the view registers as a theme observer.
     */
    public TransformProgressView(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        updateState();
        ThemeManager.INSTANCE.addThemeObserver(this);
    }

    /**
     * save and restore keep any canvas translate a state applies out of the rest of this view's
     * drawing.
     */
    private void drawState(Canvas canvas, State state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47574")) {
            ipChange.ipc$dispatch("47574", new Object[]{this, canvas, state});
        } else if (state != null) {
            canvas.save();
            state.onDrawDirect(canvas, this.rawProgress, getWidth(), getHeight());
            canvas.restore();
        }
    }

    private IResourceFetchService getResourceFetchService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47581")) {
            return (IResourceFetchService) ipChange.ipc$dispatch("47581", new Object[]{this});
        }
        return AguaEntry.getInstance().getResourceFetchService();
    }

    private void transitionTo(State newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47636")) {
            ipChange.ipc$dispatch("47636", new Object[]{this, newState});
            return;
        }
        changeState(newState, null);
    }

    /**
     * newState must be non-null, since it is entered unconditionally. Switching to the state that
     * is already current still calls its onExit and then onEnter, which restarts it.
     */
    private void changeState(State newState, Object args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47638")) {
            ipChange.ipc$dispatch("47638", new Object[]{this, newState, args});
            return;
        }
        State state = this.currentState;
        if (state != null) {
            state.onExit();
        }
        this.currentState = newState;
        this.currentState.onEnter(args);
    }

    /**
     * Called at most once, lazily from getStyleProvider; subclasses can override it to supply
     * other dimensions.
     */
    protected StyleProvider createStyleProvider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47571")) {
            return (StyleProvider) ipChange.ipc$dispatch("47571", new Object[]{this});
        }
        return new DefaultStyleProvider(getContext());
    }

    public State getCurrentState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47576")) {
            return (State) ipChange.ipc$dispatch("47576", new Object[]{this});
        }
        return this.currentState;
    }

    public int getRefreshAreaHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47578")) {
            return ((Integer) ipChange.ipc$dispatch("47578", new Object[]{this})).intValue();
        }
        return getStyleProvider().getRefreshAreaHeight();
    }

    protected CharSequence getReleaseTip() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47580")) {
            return (CharSequence) ipChange.ipc$dispatch("47580", new Object[]{this});
        }
        return this.releaseTip;
    }

    public StyleProvider getStyleProvider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47584")) {
            return (StyleProvider) ipChange.ipc$dispatch("47584", new Object[]{this});
        }
        if (this.styleProvider == null) {
            this.styleProvider = createStyleProvider();
        }
        return this.styleProvider;
    }

    /**
     * True only when the pull-down composition is loaded and currently playing;
     * isRefreshAnimAnimating applies the same rule to REFRESHING.
     */
    public boolean isPullDownAnimAnimating() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47586")) {
            return ((Boolean) ipChange.ipc$dispatch("47586", new Object[]{this})).booleanValue();
        }
        if (this.lottieAnimType == LottieAnimType.PULL_DOWN && isAnimating()) {
            return true;
        }
        return false;
    }

    public boolean isRefreshAnimAnimating() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47588")) {
            return ((Boolean) ipChange.ipc$dispatch("47588", new Object[]{this})).booleanValue();
        }
        if (this.lottieAnimType == LottieAnimType.REFRESHING && isAnimating()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47590")) {
            ipChange.ipc$dispatch("47590", new Object[]{this, canvas});
            return;
        }
        // The Lottie frame is drawn first so the state overlay appears on top of it.
        super.onDraw(canvas);
        // A zero width or height would give the states no area to draw in, and a zero rawProgress
        // means nothing is pulled.
        if (this.rawProgress != 0.0f && getWidth() != 0 && getHeight() != 0) {
            removeCallbacks(this.invalidateTask);
            drawState(canvas, this.currentState);
            // Keeps frames coming every 10 ms for as long as the refreshing loop plays; the chain
            // stops on the first draw after it ends.
            if (isRefreshAnimAnimating()) {
                postDelayed(this.invalidateTask, 10L);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47592")) {
            ipChange.ipc$dispatch("47592", new Object[]{this});
            return;
        }
        // Reloads the composition for the new theme only while idle, so a playing animation is not
        // swapped mid-run; a null lottieAnimType is ignored by setLottieAnimType.
        if (!isAnimating()) {
            setLottieAnimType(this.lottieAnimType);
        }
    }

    @Override
    public boolean processCommand(int eventId, EventParams params, EventParams state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47593")) {
            return ((Boolean) ipChange.ipc$dispatch("47593", new Object[]{this, Integer.valueOf(eventId), params, state})).booleanValue();
        } else if (eventId != 0) {
            return true;
        } else {
            this.lottieFilter = PtrLottieFilter.createFully((String) params.get(0), (String) params.get(1));
            if (!isAnimating()) {
                setLottieAnimType(LottieAnimType.PULL_DOWN);
            }
            return true;
        }
    }

    /**
     * Null is ignored. The config is looked up on every call, and when it is missing, or lacks the
     * composition for this type, the bundled default for the type is used. The observer is
     * notified either way, with a null URL when there is no config.
     */
    public void setLottieAnimType(LottieAnimType type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47598")) {
            ipChange.ipc$dispatch("47598", new Object[]{this, type});
        } else if (type != null) {
            this.lottieAnimType = type;
            PtrLottieEntity lottieEntity = (PtrLottieEntity) getResourceFetchService().getResource("channel_operation_resource", "pullRefreshConfig.json", this.lottieFilter);
            LottieComposition lottieComposition = null;
            if (this.lottieAnimType == LottieAnimType.PULL_DOWN) {
                this.pendingRefreshAnim = false;
                if (lottieEntity != null) {
                    lottieComposition = lottieEntity.pullDownComposition;
                }
            } else if (lottieEntity != null) {
                lottieComposition = lottieEntity.refreshingComposition;
            }
            if (lottieComposition != null) {
                setComposition(lottieComposition);
            } else {
                applyDefaultAnimation();
            }
            notifyReleaseTip(lottieEntity != null ? lottieEntity.bgImg : null);
        }
    }

    /**
     * Ignored while the type is REFRESHING, so pull gestures cannot move the looping refresh
     * animation.
     */
    public void setManualProgress(float progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47602")) {
            ipChange.ipc$dispatch("47602", new Object[]{this, Float.valueOf(progress)});
            return;
        }
        if (this.lottieAnimType != LottieAnimType.REFRESHING) {
            super.setProgress(progress);
        }
    }

    /**
     * Only stores the value; it takes effect at the next onDraw.
     */
    public void setRawProgress(float progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47603")) {
            ipChange.ipc$dispatch("47603", new Object[]{this, Float.valueOf(progress)});
            return;
        }
        this.rawProgress = progress;
    }

    /**
     * Forwards to the refresh-complete state, which applies it to its tip text paint.
     */
    public void setRefreshCompletePaintColor(int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47607")) {
            ipChange.ipc$dispatch("47607", new Object[]{this, Integer.valueOf(color)});
            return;
        }
        State state = this.refreshCompleteState;
        if (state != null) {
            state.setPaintColor(color);
        }
    }

    public void setReleaseTip(CharSequence releaseTip) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47628")) {
            ipChange.ipc$dispatch("47628", new Object[]{this, releaseTip});
            return;
        }
        this.releaseTip = releaseTip;
    }

    /**
     * 0 is View.VISIBLE. Any other value cancels animations, first remembering a running
     * refreshing animation. Becoming visible restarts that animation only if the type is still
     * REFRESHING and one was pending.
     */
    @Override
    public void setVisibility(int visibility) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47630")) {
            ipChange.ipc$dispatch("47630", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        super.setVisibility(visibility);
        if (visibility != 0) {
            if (isRefreshAnimAnimating()) {
                this.pendingRefreshAnim = true;
            }
            stopAllAnim();
        } else if (this.lottieAnimType == LottieAnimType.REFRESHING && this.pendingRefreshAnim) {
            this.pendingRefreshAnim = false;
            startRefreshingAnim();
        }
    }

    /**
     * Loads the refreshing composition (remote or bundled), sets it to loop and plays it.
     */
    public void startRefreshingAnim() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47633")) {
            ipChange.ipc$dispatch("47633", new Object[]{this});
            return;
        }
        setLottieAnimType(LottieAnimType.REFRESHING);
        loop(true);
        playAnimation();
    }

    public void stopAllAnim() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47634")) {
            ipChange.ipc$dispatch("47634", new Object[]{this});
            return;
        }
        cancelAnimation();
    }

    public void switchState(int stateId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47639")) {
            ipChange.ipc$dispatch("47639", new Object[]{this, Integer.valueOf(stateId)});
            return;
        }
        switchState(stateId, null);
    }

    /**
     * Converts a 0 to 1 progress into a y offset from the view's bottom. For example, height 200,
     * progress 0.25 and visibleOffsetY −20 give 200 − 50 − 20 = 130.
     */
    public int transformVisibleOffsetYForProgress(int visibleOffsetY, float progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47775")) {
            return ((Integer) ipChange.ipc$dispatch("47775", new Object[]{this, Integer.valueOf(visibleOffsetY), Float.valueOf(progress)})).intValue();
        }
        int height = getHeight();
        return (height - Math.round(((float) height) * progress)) + visibleOffsetY;
    }

    /**
     * Builds fresh state objects on every call, discarding what the old ones held. The previous
     * current state still gets onExit, and state 0 is then entered with null args. The ids here
     * must match the ones mapped in switchState.
     */
    public void updateState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47779")) {
            ipChange.ipc$dispatch("47779", new Object[]{this});
            return;
        }
        this.enterState = new StateEnter(0, this);
        this.refreshState = new StateRefresh(1, this);
        this.refreshCompleteState = new StateRefreshComplete(6, this);
        transitionTo(this.enterState);
    }

    /**
     * Sends event 1 with the background image URL, possibly null, under parameter key 2; it does
     * nothing without an observer.
     */
    private void notifyReleaseTip(String bgImgUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47778")) {
            ipChange.ipc$dispatch("47778", new Object[]{this, bgImgUrl});
        } else if (this.observer != null) {
            this.observer.handleEvent(1, EventParams.obtain().put(2, bgImgUrl), null);
        }
    }

    /**
     * Uses the pull-down resource for PULL_DOWN; any other type, including REFRESHING, gets the
     * rolling resource.
     */
    private void applyDefaultAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47781")) {
            ipChange.ipc$dispatch("47781", new Object[]{this});
            return;
        }
        setAnimation(this.lottieAnimType == LottieAnimType.PULL_DOWN ? LottieDefaultResource.getPullDown(getContext()) : LottieDefaultResource.getRolling(getContext()));
    }

    /**
     * Ids other than 0, 1 and 6 are ignored. args is passed unchanged to the new state's onEnter;
     * state 6, for example, expects a Boolean.
     */
    public void switchState(int stateId, Object args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47773")) {
            ipChange.ipc$dispatch("47773", new Object[]{this, Integer.valueOf(stateId), args});
            return;
        }
        State newState = null;
        if (stateId == 0) {
            newState = this.enterState;
        } else if (stateId == 1) {
            newState = this.refreshState;
        } else if (stateId == 6) {
            newState = this.refreshCompleteState;
        }
        if (newState != null) {
            changeState(newState, args);
        }
    }
}
