/*
 * Presenter for a portrait live room that turns player events into view updates:
 * registerVideoCallback builds a set of player listeners plus one state-manager listener, and
 * unRegisterVideoCallback removes those same instances. Playback, audio-focus, rotation, display
 * and multi-screen events reach the view through those listeners, while a definition helper owns
 * the quality dialog. The size listener caches the last non-zero video size in
 * videoWidth/videoHeight, and updatePlayerLayoutParams later reuses it. The
 * videoCallbackRegistered flag makes registration happen once until the next unregister, which
 * also clears the cached size. Numeric live-room status codes are mapped onto LivePlayerStatus
 * states in the player's state manager.
 */
package com.alibaba.android.uc.business.liveroom.portrait;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractWidgetVideoManager;
import com.alibaba.android.uc.business.liveroom.base.BaseLiveRoomPresenter;
import com.alibaba.android.uc.business.liveroom.portrait.util.PortraitLiveRoomSwitchDefinitionHelper;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiViewStateListener;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoUtils;

public class PortraitLiveRoomPresenter extends BaseLiveRoomPresenter<PortraitLiveRoomView> {
    /**
     * Each listener field holds the exact instance that was registered, so unRegisterVideoCallback
     * can pass the same objects back to the callback registry.
     */
    private PlayerCallBack.PlayStateChangedListener playStateChangedListener;
    private PlayerCallBack.SizeChangedListener sizeChangedListener;
    private PlayerCallBack.AudioFocusLossListener audioFocusLossListener;
    private PlayerCallBack.AudioFocusLossTransientListener audioFocusLossTransientListener;
    private PlayerCallBack.MultiScreenPlayStateChangedListener multiScreenPlayStateChangedListener;
    private PlayerCallBack.PortraitLiveMultiScreenClickListener portraitLiveMultiScreenClickListener;
    private PlayerCallBack.ScreenRotateListener screenRotateListener;
    private PlayerCallBack.DisplayStateChangedListener displayStateChangedListener;
    private StateChangedListener statusManagerListener;
    /**
     * Kept so the rotation listener can read and compare the Activity's requested orientation; a
     * non-Activity context makes rotation events a no-op.
     */
    private Context context;

    private PortraitLiveRoomSwitchDefinitionHelper switchDefinitionHelper;

    /**
     * Set in registerVideoCallback and cleared in unRegisterVideoCallback; while true, further
     * register calls return early, so listeners are not registered twice.
     */
    private boolean videoCallbackRegistered;

    /**
     * 当前视频的宽、高
     */
    private int videoWidth = 0, videoHeight = 0;

    /**
     * The helper is created here and never replaced, so the quality dialog shown and the one
     * dismissed are owned by the same helper.
     */
    public PortraitLiveRoomPresenter(Context context, PortraitLiveRoomView portraitLiveRoomView) {
        super(portraitLiveRoomView);
        this.context = context;
        switchDefinitionHelper = new PortraitLiveRoomSwitchDefinitionHelper();
    }

    /**
     * Any display state change first closes an open quality dialog and only then forwards the new
     * status to the view.
     */
    private PlayerCallBack.DisplayStateChangedListener createDisplayStateChangedListener() {
        return new PlayerCallBack.DisplayStateChangedListener() {
            @Override
            public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus newStatus) {
                dismissQualityDialog();
                if (view != null) {
                    view.notifyDisplayState(newStatus);
                }
            }
        };
    }

    private PlayerCallBack.MultiScreenPlayStateChangedListener createMultiScreenPlayStateChangedListener() {
        return new PlayerCallBack.MultiScreenPlayStateChangedListener() {
            @Override
            public void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus oldStatus, PlayerExtendStateData.MultiScreenPlayStatus newStatus) {
                // Only a view that also implements MultiViewStateListener receives multi-screen
                // state; any other view silently ignores it.
                if (view instanceof MultiViewStateListener) {
                    ((MultiViewStateListener) view).updateMultiPlayState(newStatus);
                }
            }
        };
    }

    private PlayerCallBack.PortraitLiveMultiScreenClickListener createPortraitLiveMultiScreenClickListener() {
        return new PlayerCallBack.PortraitLiveMultiScreenClickListener() {
            @Override
            public void onMultiScreenClick() {
                // The multi-screen dialog is shown only when the view implements
                // MultiViewStateListener.
                if (view instanceof MultiViewStateListener) {
                    ((MultiViewStateListener) view).showMultiDialog();
                }
            }
        };
    }

    private PlayerCallBack.ScreenRotateListener createScreenRotateListener() {
        return new PlayerCallBack.ScreenRotateListener() {
            @Override
            public void notifyScreenRotate(PlayerExtendStateData.ScreenRotateStatus direction) {
                // A globally disabled rotation setting stops the handling before the orientation
                // is even read.
                if (!VideoUtil.screenRotateEnable()) {
                    return;
                }
                if (context instanceof Activity) {
                    int currentOrientation = ((Activity) context).getRequestedOrientation();
                    // Acts only when the requested orientation differs from the target for this
                    // direction, is not -1 (unspecified), and the screen is not square; for
                    // example, a portrait request with a landscape direction switches the screen,
                    // while a repeated portrait direction does nothing.
                    if (currentOrientation != ScreenUtils.getScreenOrientation(direction) && currentOrientation != -1 && !ScreenUtils.isSquareScreen()) {
                        AbstractWidgetVideoManager videoLoader = getVideoLoader();
                        IVideoProvider provider = null;
                        if (videoLoader != null) {
                            provider = videoLoader.getVideoProvider();
                        }
                        if (provider != null) {
                            provider.switchScreen(direction);
                            // After the screen switches, an open language picker is dismissed.
                            VoiceLangTypeHelper voiceLangTypeHelper = VoiceLangTypeHelper.getInstance();
                            if (voiceLangTypeHelper.pickerViewIsShowing()) {
                                voiceLangTypeHelper.dismissLangPickerView();
                            }
                            IPlayerEnv playerEnv = provider.getVideoEnv();
                            if (playerEnv != null && playerEnv.getStateManager() != null) {
                                IState state = playerEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class);
                                // If the video collection, definition or proportion panel is the
                                // current extended state, it is reset to None, so none of these
                                // panels stays open across the rotation.
                                if (state == PlayerExtendStateData.ExtendStatus.VideoCollection
                                        || state == PlayerExtendStateData.ExtendStatus.Definition
                                        || state == PlayerExtendStateData.ExtendStatus.Proportion) {
                                    playerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Null-safe close of the definition dialog; also called on every display state change.
     */
    public void dismissQualityDialog() {
        if (switchDefinitionHelper != null) {
            switchDefinitionHelper.dismiss();
        }
    }

    /**
     * Each call returns a new listener; only the instance stored by registerVideoCallback is
     * registered and later unregistered.
     */
    public PlayerCallBack.AudioFocusLossListener getAudioFocusLossListener() {
        return new PlayerCallBack.AudioFocusLossListener() {
            @Override
            public void onAudioFocusLoss(boolean isAudioFocusLoss) {
                if (view != null) {
                    view.updateVideoInterruptTipsView(isAudioFocusLoss, true);
                }
            }
        };
    }

    public PlayerCallBack.AudioFocusLossTransientListener getAudioFocusLossTransientListener() {
        return new PlayerCallBack.AudioFocusLossTransientListener() {
            @Override
            public void onAudioFocusLossTransient() {
                // A remote dictionary switch, defaulting to TRUE, gates this listener; when it is
                // false, a transient focus loss shows no interrupt tips.
                if (!AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_fix_portrait_live_interrupt_show_pause", Boolean.TRUE)) {
                    return;
                }
                if (view != null) {
                    view.updateVideoInterruptTipsView(true, true);
                }
            }
        };
    }

    /**
     * Forwards every play status to the view, then adjusts cover, tips and definition switching
     * per status. Error has no break, so it falls into default and also hides the replay tips.
     */
    public PlayerCallBack.PlayStateChangedListener getPlayStateChangedListener() {
        return new PlayerCallBack.PlayStateChangedListener() {
            // Refreshed from getVideoLoader on each Playing or Error event rather than captured
            // once, so a replaced loader is picked up.
            private AbstractWidgetVideoManager videoLoader;

            @Override
            public void notifyPlayStateChanged(PlayerStateData.PlayStatus playStatus, PlayerStateData.PlayStatus newStatus) {
                if (view == null) {
                    return;
                }
                view.notifyPlayState(newStatus);
                IVideoProvider provider = null;
                switch (newStatus) {
                    case Playing:
                        // The cover is hidden here only when the AguaUtils switch asks for it;
                        // otherwise the RenderingStart state in the status-manager listener hides
                        // it.
                        if (AguaUtils.needHideCoverWhenPlaying()) {
                            view.hideCover();
                        }
                        // 播放成功隐藏视频播放错误提示
                        view.updateVideoInterruptTipsView(false, false);
                        //播放成功
                        view.showVideoReplayTipsView(false);

                        videoLoader = getVideoLoader();
                        if (videoLoader != null) {
                            provider = videoLoader.getVideoProvider();
                        }
                        // Tells the definition helper that a pending switch finished successfully;
                        // the provider may be null when there is no loader.
                        switchDefinitionHelper.switchDefinitionEnd(provider, true);
                        break;
                    case Completed:
                        view.showVideoReplayTipsView(true);

                        // 清理暂停提示
                        view.updateVideoInterruptTipsView(false, false);
                        break;
                    case Error:
                        view.updateVideoInterruptTipsView(false, false);

                        videoLoader = getVideoLoader();
                        if (videoLoader != null) {
                            provider = videoLoader.getVideoProvider();
                        }
                        // Marks a pending definition switch as failed, passing the same possibly
                        // null provider.
                        switchDefinitionHelper.switchDefinitionEnd(provider, false);
                    default:
                        view.showVideoReplayTipsView(false);
                        break;
                    case Stopped:
                    case Paused:
                        // The interrupt tips appear only when mLastStatus is 1 or 3 (the codes
                        // switchLiveRoomStatus maps to LIVE), the previous status was Playing, and
                        // the provider is in FullScreen.
                        if ((mLastStatus == 1 || mLastStatus == 3) && playStatus == PlayerStateData.PlayStatus.Playing) {
                            if (mVideoLoader != null && mVideoLoader.getVideoProvider() != null && mVideoLoader.getVideoProvider().getState(PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.FullScreen) {
                                view.updateVideoInterruptTipsView(true, true);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Only the source video size is passed on; the scaled width and height are ignored.
     */
    public PlayerCallBack.SizeChangedListener getSizeChangedListener() {
        return new PlayerCallBack.SizeChangedListener() {
            @Override
            public void onSizeChanged(int sizeWidth, int sizeHeight, int scaleWidth, int scaleHeight) {
                handleVideoSizeChange(sizeWidth, sizeHeight);
            }
        };
    }

    /**
     * Returns null when the loader, provider or video environment is missing. It dereferences view
     * for its context, so view must be set before calling.
     */
    public IStateManager getStateManager() {
        if (mVideoLoader != null && mVideoLoader.getProvider(view.getContext()) != null
                && mVideoLoader.getProvider(view.getContext()).getVideoEnv() != null) {
            return mVideoLoader.getProvider(view.getContext()).getVideoEnv().getStateManager();
        }
        return null;
    }

    public StateChangedListener getStatusManagerListener() {
        return new StateChangedListener() {
            @Override
            public void notifyStateChanged(Class<? extends IState> name, IState oldData, IState newData) {
                // Network tips or loading replace the interrupt tips, so those are cleared.
                if ((newData == PlayerStateData.PlayExtendStatus.NetTips || newData == PlayerStateData.PlayExtendStatus.Loading)
                        && view != null) {
                    view.updateVideoInterruptTipsView(false, false);
                }

                // The first rendered frame hides the cover.
                if (newData == PlayerStateData.PlayExtendStatus.RenderingStart
                        && view != null) {
                    view.hideCover();
                }
            }
        };
    }

    public AbstractWidgetVideoManager getVideoLoader() {
        return mVideoLoader;
    }

    public void handleVideoSizeChange(int width, int height) {
        // A zero width or height is ignored and leaves the cached size unchanged.
        if (height==0 || width==0){
            return;
        }
        // A new size, for example 720x1280 after 0x0, is cached and triggers a full player layout
        // update. Repeating 720x1280 only re-lays out the enter-fullscreen button.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;

            if (view != null) {
                view.updatePlayerLayoutParams(width, height);
            }
        } else {
            if (view != null) {
                view.onlyUpdateEnterFullBtnLayout(width, height);
            }
        }
    }

    public boolean isFloatingVideo() {
        if (mVideoLoader != null) {
            return mVideoLoader.isFloatingVideo();
        }
        return false;
    }

    public void reBindVideoView() {
        if (mVideoLoader != null) {
            mVideoLoader.reBindVideoView();
        }
    }

    @Override
    protected void registerVideoCallback() {
        // The flag is set before any work, so a second call returns at once even if the player
        // callback turns out to be null below.
        if (videoCallbackRegistered) {
            return;
        }
        videoCallbackRegistered = true;
        super.registerVideoCallback();
        //尺寸大小变化回调
        sizeChangedListener = getSizeChangedListener();

        //视频播放状态
        playStateChangedListener = getPlayStateChangedListener();

        /**播放被异常中断的提示*/
        audioFocusLossListener = getAudioFocusLossListener();

        audioFocusLossTransientListener = getAudioFocusLossTransientListener();

        multiScreenPlayStateChangedListener = createMultiScreenPlayStateChangedListener();

        portraitLiveMultiScreenClickListener = createPortraitLiveMultiScreenClickListener();

        this.screenRotateListener = createScreenRotateListener();

        displayStateChangedListener = createDisplayStateChangedListener();

        // If no player callback exists, none of the listeners above are registered, yet the flag
        // stays set until unregister.
        PlayerCallBack playerCallBack = getPlayerCallBack();

        if (playerCallBack != null) {
            playerCallBack.registerListener(PlayerCallBack.SizeChangedListener.class, sizeChangedListener);
            playerCallBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, playStateChangedListener);
            playerCallBack.registerListener(PlayerCallBack.AudioFocusLossListener.class, audioFocusLossListener);
            playerCallBack.registerListener(PlayerCallBack.AudioFocusLossTransientListener.class, audioFocusLossTransientListener);
            playerCallBack.registerListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenPlayStateChangedListener);
            playerCallBack.registerListener(PlayerCallBack.PortraitLiveMultiScreenClickListener.class, portraitLiveMultiScreenClickListener);
            playerCallBack.registerListener(PlayerCallBack.ScreenRotateListener.class, screenRotateListener);
            playerCallBack.registerListener(PlayerCallBack.DisplayStateChangedListener.class, displayStateChangedListener);
        }

        // The state-manager listener is registered only if a state manager exists at this moment;
        // otherwise it is not attached in this registration cycle.
        IStateManager stateManager = getStateManager();
        if (stateManager != null) {
            statusManagerListener = getStatusManagerListener();
            stateManager.registerListener(PlayerStateData.PlayExtendStatus.class, statusManagerListener);
        }
    }

    @Override
    public void requestArticle() {
        // When offline, the error view is shown and the base request is skipped entirely.
        if (!NetworkUtil.isNetworkConnected()) {
            showErrorView(false);
            return;
        }
        super.requestArticle();
    }

    public void showQualityDialog(Context context) {
        if (switchDefinitionHelper != null) {
            // Passes the current video provider, or null when there is no loader, together with
            // the caller's context for the dialog.
            switchDefinitionHelper.showQualityDialog(getVideoLoader() != null ? getVideoLoader().getVideoProvider() : null, context);
        }
    }

    @Override
    public void switchLiveRoomStatus(int status) {
        // The same provider/environment chain as getStateManager is checked; a missing link or
        // state manager leaves the live status unchanged.
        if (mVideoLoader != null && mVideoLoader.getProvider(view.getContext()) != null
                && mVideoLoader.getProvider(view.getContext()).getVideoEnv() != null) {
            IStateManager stateManager = mVideoLoader.getProvider(view.getContext()).getVideoEnv().getStateManager();
            if (stateManager == null) {
                return;
            }
            // The raw status is recorded in the video environment before it is mapped to a state.
            VideoUtils.addLiveRoomStatus(mVideoLoader.getProvider(view.getContext()).getVideoEnv(), status);

            // Mapping: -1 and 0 become GUIDE, 1 and 3 become LIVE, and every other value, for
            // example 2, becomes OVER.
            if (status == -1 || status == 0) {
                stateManager.switchState(PlayerExtendStateData.LivePlayerStatus.class, PlayerExtendStateData.LivePlayerStatus.GUIDE);
            } else if (status == 1 || status == 3) {
                stateManager.switchState(PlayerExtendStateData.LivePlayerStatus.class, PlayerExtendStateData.LivePlayerStatus.LIVE);
            } else {
                stateManager.switchState(PlayerExtendStateData.LivePlayerStatus.class, PlayerExtendStateData.LivePlayerStatus.OVER);
            }
        }
    }

    @Override
    protected void unRegisterVideoCallback() {
        super.unRegisterVideoCallback();
        PlayerCallBack playerCallBack = getPlayerCallBack();

        // The stored instances are unregistered, which is why they must be the same objects that
        // were registered.
        if (playerCallBack != null) {
            playerCallBack.unRegisterListener(PlayerCallBack.SizeChangedListener.class, sizeChangedListener);
            playerCallBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, playStateChangedListener);
            playerCallBack.unRegisterListener(PlayerCallBack.AudioFocusLossListener.class, audioFocusLossListener);
            playerCallBack.unRegisterListener(PlayerCallBack.AudioFocusLossTransientListener.class, audioFocusLossTransientListener);
            playerCallBack.unRegisterListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenPlayStateChangedListener);
            playerCallBack.unRegisterListener(PlayerCallBack.PortraitLiveMultiScreenClickListener.class, portraitLiveMultiScreenClickListener);
            playerCallBack.unRegisterListener(PlayerCallBack.ScreenRotateListener.class, screenRotateListener);
            playerCallBack.unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, displayStateChangedListener);
        }

        IStateManager stateManager = getStateManager();
        // The listener is unregistered only if it was created, which happens only when a state
        // manager existed at registration.
        if (stateManager != null && statusManagerListener != null) {
            stateManager.unRegisterListener(PlayerStateData.PlayExtendStatus.class, statusManagerListener);
        }
        // Clearing the flag allows the next registerVideoCallback to run. Zeroing the cached size
        // makes updatePlayerLayoutParams a no-op until a new size arrives, and makes the next size
        // event count as a change.
        videoCallbackRegistered = false;
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Posts the work through ThreadManager, so the cached size is read when the runnable runs, not
     * when it is posted; a zero dimension or a null view skips the update.
     */
    public void updatePlayerLayoutParams() {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (videoWidth != 0 && videoHeight != 0 && view != null) {
                    view.updatePlayerLayoutParams(videoWidth, videoHeight);
                }
            }
        });
    }



    @Override
    public void processFullAndMultiScreen() {
        // Intentionally does nothing.
    }
}
