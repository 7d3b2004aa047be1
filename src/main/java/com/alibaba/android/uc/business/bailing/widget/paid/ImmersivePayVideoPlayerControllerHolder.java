/*
 * Builds the player controller set for a paid immersive video and wires it to the paid state kept
 * by PaidHelper. When an article needs payment and has no trial left, the auth controller stops
 * start and play, the record controller skips saving progress, the position controller drops
 * seek-end handling while paused, and release hides the mute icon. register() and unRegister()
 * attach and detach two listeners in pairs: one on player hover and extend states that moves the
 * free-watch view, and one for article metadata updates that refreshes the free-watch view, the
 * unlock view and the landscape bottom bar. Each method first checks AndroidInstantRuntime for a
 * replacement registered under its key; if there is one, it forwards the call to $ipChange with
 * its arguments and skips its own body.
 */
package com.alibaba.android.uc.business.bailing.widget.paid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.service.video.controller.ImmersiveVideoPlayerControllerHolder;
import com.alibaba.android.uc.service.video.controller.VideoViewAttributeController;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.controller.function.AuthTimeoutController;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.DowngradeController;
import com.calteno.open.video.controller.function.DynamicBufferController;
import com.calteno.open.video.controller.function.ExternalStatusController;
import com.calteno.open.video.controller.function.GestureStatusController;
import com.calteno.open.video.controller.function.LockStateController;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.function.PositionController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.controller.function.ReusePlayerPositionController;
import com.calteno.open.video.controller.function.ScreenRotateController;
import com.calteno.open.video.controller.function.SeekController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.AbstractBottomBar;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.Map;

public class ImmersivePayVideoPlayerControllerHolder extends ImmersiveVideoPlayerControllerHolder {
    private static transient IpChange $ipChange;

    /**
     * Set only by createBottomBar. Because the field has no initializer, a value assigned while
     * the superclass constructor runs is kept after super() returns.
     */
    private ImmersivePayLandscapePlayerBottomBar landscapeBottomBar2;
    /**
     * Supplied from outside through setFreeWatchBtn and may stay null, so every use checks it
     * first.
     */
    private ImmersivePayFreeWatchView freeWatchView;
    /**
     * Created in addLockView. Its visibility decides whether an event is remapped and whether
     * saved progress is removed.
     */
    private ImmersivePayUnlockWatchView unlockWatchView;
    /**
     * Created lazily by getStateChangedListener so that register and unregister pass the same
     * instance.
     */
    private StateChangedListener stateChangedListener;

    public ImmersivePayVideoPlayerControllerHolder(
            Context context, IVideoView videoView, IObserver observer, IVideoEnv env, PlayerSetting setting) {
        super(context, videoView, observer, env, setting);
        // Non-null only if createBottomBar already ran during the superclass constructor. The
        // check skips the call otherwise.
        if (landscapeBottomBar2 != null) {
            landscapeBottomBar2.setInteractiveLayer(mInteractiveLayer);
        }
    }

    /**
     * Reacts only when the updated id equals the current article's id, then pushes mArticle into
     * all three paid views. The success flag is not read, so a failed update refreshes the views
     * too.
     */
    private final PaidHelper.OnYpsMetaUpdateListener ypsMetaUpdateListener = new PaidHelper.OnYpsMetaUpdateListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onUpdate(String id, boolean success) {
            if (AndroidInstantRuntime.support($ipChange, "74530")) {
                $ipChange.ipc$dispatch("74530", new Object[]{this, id, success});
                return;
            }
            // Calls equals on id, so the listener expects a non-null id.
            if (mArticle != null && id.equals(mArticle.getId())) {
                if (unlockWatchView != null) {
                    unlockWatchView.setArticleData(mArticle);
                }
                if (freeWatchView != null) {
                    freeWatchView.setArticleData(mArticle);
                }

                if (landscapeBottomBar2 != null) {
                    landscapeBottomBar2.setArticle(mArticle);
                }
            }
        }
    };

    @Override
    protected void initFunction() {
        if (AndroidInstantRuntime.support($ipChange, "74563")) {
            $ipChange.ipc$dispatch("74563", new Object[]{this});
            return;
        }

        // Does not call the superclass initFunction, so the controllers added here are the whole
        // set this method adds. The position, auth URL and record controllers come from factory
        // methods that add paid-content checks.
        mContainer.addView(onCreatePositionController());
        mContainer.addView(new ExternalStatusController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new MonitorController(mContext, mPlayer, mPlayerEnv));
        // VideoViewAttributeController is added only when StatDataUtils enables position tracking.
        if (StatDataUtils.enablePositionTracker()) {
            mContainer.addView(new VideoViewAttributeController(mContext, mPlayer, mPlayerEnv));
        }
        mContainer.addView(new DynamicBufferController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(onCreateAuthUrlController());
        mContainer.addView(onCreateRecordPositionController());
        mContainer.addView(new DowngradeController(mContext, mPlayer, mPlayerEnv));
        // Anonymous subclass that remaps one gesture event while the unlock view is visible. Every
        // other event goes unchanged to the superclass handler.
        mContainer.addView(new GestureStatusController(mContext, mPlayer, mPlayerEnv) {
            private static transient IpChange $ipChange;

            @Override
            public boolean handleEvent(int event, EventParams params, EventParams answer) {
                if (AndroidInstantRuntime.support($ipChange, "74475")) {
                    return (boolean) $ipChange.ipc$dispatch(
                            "74475", new Object[]{this, event, params, answer});
                }

                // while the unlock view is shown, event 10049 is passed on as 10076
                if (event == 10049 && unlockWatchView != null && unlockWatchView.isVisible()) {
                    return super.handleEvent(10076, params, answer);
                }
                return super.handleEvent(event, params, answer);
            }
        });
        mContainer.addView(new SeekController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new ScreenRotateController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new LockStateController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new AuthTimeoutController(mContext, mPlayer, mPlayerEnv));

        bindImmersiveMuteButton();
    }

    /**
     * Returns one cached listener, because unRegisterListener must receive the same object that
     * registerListener got. The listener reads three state values and passes the result to
     * updateFreeWatchMargin.
     */
    private StateChangedListener getStateChangedListener() {
        if (AndroidInstantRuntime.support($ipChange, "74559")) {
            return (StateChangedListener) $ipChange.ipc$dispatch("74559", new Object[]{this});
        }

        if (stateChangedListener == null) {
            stateChangedListener = new StateChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyStateChanged(Class<? extends IState> type, IState originState, IState newState) {
                    if (AndroidInstantRuntime.support($ipChange, "74526")) {
                        $ipChange.ipc$dispatch("74526", new Object[]{this, type, originState, newState});
                        return;
                    }

                    if (mPlayerEnv != null) {
                        final boolean isSpeedMode = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.Speed;
                        final boolean isDefinitionMode = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.Definition;
                        final boolean isLandscapeHoverMode = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.HoverStatus.class) == PlayerExtendStateData.HoverStatus.HoverOn;
                        final boolean needMove = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.WebView;

                        // Hover counts only when HoverStatus is HoverOn and ExtendStatus is not
                        // Speed, Definition or WebView. For example, HoverOn with ExtendStatus
                        // Speed gives false, so the margin stays at 18dp.
                        final boolean isHoverMode = isLandscapeHoverMode && !isSpeedMode && !isDefinitionMode && !needMove;
                        updateFreeWatchMargin(isHoverMode);
                    }
                }

            };
        }
        return stateChangedListener;
    }

    /**
     * Returns true when the article needs payment and cannot be tried. It then sends event 1317 to
     * the observer and, if the player is in Loading, switches it to LoadingEnd so the loading
     * state does not stay open. It returns false in every other case, including free articles.
     */
    private boolean interruptIfCannotTrySee() {
        if (AndroidInstantRuntime.support($ipChange, "74567")) {
            return (boolean) $ipChange.ipc$dispatch("74567", new Object[]{this});
        }

        if (PaidHelper.needPay(mArticle) && !PaidHelper.canTrySee(mArticle)) {
            PaidHelper.info("ImmersivePayVideoPlayerControllerHolder", "interrupted", "after auth can not try See");
            if (mObserver != null) {
                mObserver.handleEvent(1317, null, null);
            }

            if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                if (mPlayerEnv.getStateManager().getState(PlayerStateData.PlayExtendStatus.class)
                        == PlayerStateData.PlayExtendStatus.Loading) {
                    PaidHelper.info("ImmersivePayVideoPlayerControllerHolder", "interrupted", "end loading");
                    mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.LoadingEnd);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Changes the existing FrameLayout params in place: 90dp bottom margin when hovering,
     * otherwise 18dp. Other parent layout types are left alone, and requestLayout makes the new
     * margin take effect.
     */
    private void updateFreeWatchMargin(boolean horizontalHover) {
        if (AndroidInstantRuntime.support($ipChange, "74581")) {
            $ipChange.ipc$dispatch("74581", new Object[]{this, horizontalHover});
            return;
        }

        if (freeWatchView != null && freeWatchView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) freeWatchView.getLayoutParams()).bottomMargin = ResHelper.dpToPxI(horizontalHover ? 90.0F : 18.0F);
            freeWatchView.requestLayout();
        }
    }


    /**
     * Registers the one cached listener for both HoverStatus and ExtendStatus, because the hover
     * check reads both. It does nothing if there is no environment or state manager.
     */
    private void registerStateListeners() {
        if (AndroidInstantRuntime.support($ipChange, "74588")) {
            $ipChange.ipc$dispatch("74588", new Object[]{this});
            return;
        }

        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
            mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.HoverStatus.class, getStateChangedListener());
            mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.ExtendStatus.class, getStateChangedListener());
        }
    }

    /**
     * Mirrors registerStateListeners with the same listener instance and the same two state
     * classes.
     */
    private void unregisterStateListeners() {
        if (AndroidInstantRuntime.support($ipChange, "74612")) {
            $ipChange.ipc$dispatch("74612", new Object[]{this});
            return;
        }

        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.HoverStatus.class, getStateChangedListener());
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.ExtendStatus.class, getStateChangedListener());
        }
    }

    /**
     * Auth URL controller with two paid gates. Both call interruptIfCannotTrySee, so a locked paid
     * article sends event 1317 instead of continuing.
     */
    private AuthUrlController onCreateAuthUrlController() {
        if (AndroidInstantRuntime.support($ipChange, "74571")) {
            return (AuthUrlController) $ipChange.ipc$dispatch("74571", new Object[]{this});
        }

        return new AuthUrlController(mContext, mPlayer, mPlayerEnv) {
            private static transient IpChange $ipChange;

            @Override
            protected void doVideoStart(String accountId, Map<String, String> params) {
                if (AndroidInstantRuntime.support($ipChange, "74505")) {
                    $ipChange.ipc$dispatch("74505", new Object[]{this, accountId, params});
                    return;
                }
                // A true result returns before super.doVideoStart, so playback is never started
                // for a paid article without a trial.
                if (interruptIfCannotTrySee()) {
                    return;
                }
                super.doVideoStart(accountId, params);
            }

            @Override
            public boolean interrupted(int sectionTime) {
                if (AndroidInstantRuntime.support($ipChange, "74511")) {
                    return (boolean) $ipChange.ipc$dispatch("74511", new Object[]{this, sectionTime});
                }

                // Only section 16 gets the paid check. Every other section, and section 16 when
                // the check returns false, goes to the superclass.
                if (sectionTime == 16) {
                    if (interruptIfCannotTrySee()) {
                        return true;
                    }
                }
                return super.interrupted(sectionTime);
            }
        };
    }

    /**
     * Reuse-player position controller that drops SeekEnd for paid articles while the player is
     * not playing. A null player falls through to the superclass.
     */
    private PositionController onCreatePositionController() {
        if (AndroidInstantRuntime.support($ipChange, "74575")) {
            return (PositionController) $ipChange.ipc$dispatch("74575", new Object[]{this});
        }

        return new ReusePlayerPositionController(mContext, mPlayer, mPlayerEnv) {
            private static transient IpChange $ipChange;

            @Override
            protected void processPlayExtendStatus(final Class<? extends IState> type, IState originState, IState newState) {
                if (AndroidInstantRuntime.support($ipChange, "74485")) {
                    $ipChange.ipc$dispatch("74485", new Object[]{this, type, originState, newState});
                    return;
                }

                if (PaidHelper.needPay(mArticle) && newState == PlayerStateData.PlayExtendStatus.SeekEnd) {
                    if (mPlayer != null && !mPlayer.isPlaying()) {
                        return;
                    }
                }
                super.processPlayExtendStatus(type, originState, newState);
            }
        };
    }

    private RecordPositionController onCreateRecordPositionController() {
        if (AndroidInstantRuntime.support($ipChange, "74579")) {
            return (RecordPositionController) $ipChange.ipc$dispatch("74579", new Object[]{this});
        }

        // Chooses among three outcomes. A paid article without a trial records nothing and leaves
        // stored progress alone. A paid article whose unlock view is visible has its stored
        // progress removed. Everything else records progress as usual.
        return new RecordPositionController(mContext, mPlayer, mPlayerEnv) {
            private static transient IpChange $ipChange;

            @Override
            protected void recordVideoProgress() {
                if (AndroidInstantRuntime.support($ipChange, "74495")) {
                    $ipChange.ipc$dispatch("74495", new Object[]{this});
                    return;
                }

                if (PaidHelper.needPay(mArticle)) {
                    if (!PaidHelper.canTrySee(mArticle)) {
                        return;
                    }
                    // totalSeek and freePlayTime are computed only for the log line below and do
                    // not affect which outcome is chosen.
                    int totalSeek = PaidHelper.getSeekBarPosition(mArticle, true);
                    int freePlayTime = PaidHelper.getFreeTime(mArticle);
                    PaidHelper.info("ImmersivePayVideoPlayerControllerHolder", "recordVideoProgress", "id = " + mArticle.getId()
                            + " seekBarPosition = " + totalSeek + " freeTime = " + freePlayTime);
                    if (unlockWatchView != null && unlockWatchView.isVisible()) {
                        super.removeProgress();
                        return;
                    }
                }
                super.recordVideoProgress();
            }
        };
    }

    @Override
    protected void addLockView(@NonNull FrameLayout rootView) {
        if (AndroidInstantRuntime.support($ipChange, "74550")) {
            $ipChange.ipc$dispatch("74550", new Object[]{this, rootView});
            return;
        }

        // The unlock view fills the root view and asks the observer to go back to portrait through
        // its switch-screen handler. createBottomBar links it to the bar only if this ran first.
        unlockWatchView = new ImmersivePayUnlockWatchView(mContext, true);
        unlockWatchView.setSwitchScreenHandler(new ImmersivePayUnlockWatchView.SwitchScreenHandler() {
            private static transient IpChange $ipChange;

            @Override
            public void onHandle() {
                if (AndroidInstantRuntime.support($ipChange, "74518")) {
                    $ipChange.ipc$dispatch("74518", new Object[]{this});
                    return;
                }

                backToPortrait();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(unlockWatchView, params);
    }

    /**
     * Logs the request and sends event 10023 to the observer. Nothing changes if there is no
     * observer.
     */
    public void backToPortrait() {
        if (AndroidInstantRuntime.support($ipChange, "74554")) {
            $ipChange.ipc$dispatch("74554", new Object[]{this});
            return;
        }

        PaidHelper.info("ImmersivePayVideoPlayerControllerHolder", "backToPortrait", "");
        if (mObserver != null) {
            mObserver.handleEvent(10023, null, null);
        }
    }

    @Override
    protected AbstractBottomBar createBottomBar(PlayerSetting info) {
        if (AndroidInstantRuntime.support($ipChange, "74557")) {
            return (AbstractBottomBar) $ipChange.ipc$dispatch("74557", new Object[]{this, info});
        }

        // Keeps the bar in landscapeBottomBar2 so article, time and AI icon updates can reach it
        // later.
        landscapeBottomBar2 = new ImmersivePayLandscapePlayerBottomBar(mContext, mPlayer, this, mPlayerEnv, info);
        if (unlockWatchView != null) {
            landscapeBottomBar2.setUnlockWatchView(unlockWatchView);
        }
        return landscapeBottomBar2;
    }

    @Override
    public void register() {
        if (AndroidInstantRuntime.support($ipChange, "74587")) {
            $ipChange.ipc$dispatch("74587", new Object[]{this});
            return;
        }

        // Runs the superclass registration first, then adds the state listeners and the metadata
        // listener. unRegister removes both of them again.
        super.register();

        registerStateListeners();
        PaidHelper.getInstance().registerYpsMetaUpdateListener(ypsMetaUpdateListener);
    }

    @Override
    public void release() {
        if (AndroidInstantRuntime.support($ipChange, "74591")) {
            $ipChange.ipc$dispatch("74591", new Object[]{this});
            return;
        }

        super.release();
        // Runs after super.release, so the mute icon is hidden last for a paid article without a
        // trial. Free or tryable articles keep the icon as the superclass leaves it.
        if (PaidHelper.needPay(mArticle) && !PaidHelper.canTrySee(mArticle)) {
            if (mMuteSettingView != null && mMuteSettingView.getView() != null) {
                View muteIcon = mMuteSettingView.getView().findViewById(R.id.video_mute_icon);
                if (muteIcon != null) {
                    muteIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setAIBtnIcon(String url) {
        if (AndroidInstantRuntime.support($ipChange, "74595")) {
            $ipChange.ipc$dispatch("74595", new Object[]{this, url});
            return;
        }

        // Updates only the landscape bar. Without a bar the icon is dropped.
        if (landscapeBottomBar2 != null) {
            landscapeBottomBar2.setAIBtnIcon(url);
        }
    }

    @Override
    public void setArticle(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "74598")) {
            $ipChange.ipc$dispatch("74598", new Object[]{this, article});
            return;
        }

        // The superclass handles the article first, then the landscape bar gets the same object.
        // The metadata listener later refreshes the bar from mArticle.
        super.setArticle(article);
        if (landscapeBottomBar2 != null) {
            landscapeBottomBar2.setArticle(article);
        }
    }

    public void setFreeWatchBtn(ImmersivePayFreeWatchView freeWatchBtn) {
        if (AndroidInstantRuntime.support($ipChange, "74601")) {
            $ipChange.ipc$dispatch("74601", new Object[]{this, freeWatchBtn});
            return;
        }

        this.freeWatchView = freeWatchBtn;
    }

    /**
     * Logs the values and passes them to the landscape bar as a position change with fixed flags.
     * Note that the argument order is duration then pos.
     */
    public void setTime(int pos, int duration) {
        if (AndroidInstantRuntime.support($ipChange, "74605")) {
            $ipChange.ipc$dispatch("74605", new Object[]{this, pos, duration});
            return;
        }

        PaidHelper.info("ImmersivePayVideoPlayerControllerHolder", "setTime", "pos:" + pos + " duration:" + duration);
        if (landscapeBottomBar2 != null) {
            landscapeBottomBar2.notifyPositionChanged(true, false, duration, pos, true);
        }
    }

    @Override
    public void unRegister(boolean onSmallWindow) {
        if (AndroidInstantRuntime.support($ipChange, "74610")) {
            $ipChange.ipc$dispatch("74610", new Object[]{this, onSmallWindow});
            return;
        }

        super.unRegister(onSmallWindow);

        // Resets the free-watch margin to the 18dp non-hover value before detaching the listener,
        // so the view does not keep the 90dp hover margin while no state updates arrive.
        updateFreeWatchMargin(false);
        unregisterStateListeners();
        PaidHelper.getInstance().unregisterYpsMetaUpdateListener(ypsMetaUpdateListener);
    }
}
