/*
 * Turns player events and touches on the player's background layer into state-manager changes for
 * play/pause, hover (control bar) visibility and split-screen playback. handleEvent switches on
 * numeric event codes and passes anything it did not claim to a MediaBottomHandler. The event
 * counts as consumed if either of them handles it. Touches on the background custom layer go to a
 * VideoGestureHelper, which is built only for an Activity context. The controller also listens for
 * DisplayStatus changes and resets screen brightness when the player goes to mini screen. Setup
 * happens in the constructor, and release unregisters before the base release.
 */
package com.calteno.open.video.controller.function;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.handler.MediaBottomHandler;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoGestureHelper;
import com.calteno.open.video.util.VideoUtils;

public class GestureStatusController extends AbstractFunctionController implements IObserver {

    /**
     * Built in the constructor and asked to handle every event that the switch in handleEvent does
     * not mark as consumed.
     */
    private MediaBottomHandler mediaBottomHandler = null;

    public GestureStatusController(Context context, IVideoView mediaPlayer, IVideoEnv playerEnv) {
        super(context, mediaPlayer, playerEnv);

        setupGestureListener();

        mediaBottomHandler = new MediaBottomHandler(mediaPlayer, playerEnv);

        // playerEnv must be non-null by this point, since register calls getStateManager on it
        // without a check.
        register();
    }

    /**
     *
     * @return 是否消费该事件
     */
    @Override
    public boolean handleEvent(int event, EventParams param1, EventParams param2) {
        // Only event 10000 sets this flag; the other cases act on the state but still let the
        // bottom handler decide the return value.
        boolean handle = false;
        switch (event) {
            case 10049:
                togglePlayPause();
                resetExtendStatus();
                break;
            case 10004:
            case 10005:
                switchHoverOn();
                break;
            case 10076:
                switchHoverOn();
                break;
            case 10000:
                handle = true;
                //控制功能ui条展示与隐藏
                handleHoverToggle();
                break;
            default:
                break;
        }
        // Short-circuit: for 10000 the bottom handler is never called and true is returned. For
        // 10049 the toggle runs, and the result is whatever mediaBottomHandler.handleEvent
        // returns.
        if (!handle && !mediaBottomHandler.handleEvent(event, param1, param2)) {
            return false;
        }
        return true;
    }

    /**
     * 重置扩展状态
     */
    private void resetExtendStatus() {
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                PlayerExtendStateData.ExtendStatus.None);
    }

    private void togglePlayPause() {
        if (mPlayerEnv == null) {
            return;
        }

        //loading阶段忽略操作
        if (VideoUtils.isShowLoadingCover(mPlayerEnv)) {
            return;
        }

        IState playStatus = mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class);
        IState multiPlayPause = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
        IState extendPlayStatus = mPlayerEnv.getStateManager().getState(PlayerStateData.PlayExtendStatus.class);

        // MultiScreenDestroy means no split screen is active, so the tap drives the main player
        // directly.
        if (multiPlayPause == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy) {
            //主屏正在播放或暂停，控制主屏的播放与逻辑
            if (playStatus == PlayerStateData.PlayStatus.Playing) {
                mPlayer.pause();
            }

            // playStatus was read before pause(), so a Playing player is only paused here and is
            // not restarted by this second check.
            if (playStatus == PlayerStateData.PlayStatus.Paused || playStatus == PlayerStateData.PlayStatus.Stopped) {
                mPlayer.start();
            }
            // Covers Initialized and Idle, which neither branch above acts on.
            restartPlayback(extendPlayStatus, playStatus);
        } else {
            // When the second-screen source no longer matches, the tap leaves split screen instead
            // of toggling it.
            if (!MultiScreenUtil.isSameMultiVideoSource(mPlayerEnv.getMediaSource_2())) {
                //分屏不相同
                exitMultiScreen();
            } else {
                //控制分屏多分屏投屏逻辑
                if (multiPlayPause == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying) {
                    // Each tap flips the split screen between playing and paused and mirrors that
                    // in MultiScreenPlayStatus; any other status value leaves everything
                    // unchanged.
                    MultiScreenService.getInstance().pauseMultiScreen();
                    mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class,
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause);
                } else if (multiPlayPause == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause) {
                    MultiScreenService.getInstance().playMultiScreen();
                    mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class,
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying);
                }
            }
        }
    }

    /**
     * 解决快速双击播放
     */
    private void restartPlayback(IState extendPlayStatus, IState playStatus) {

        if (mPlayer == null) {
            return;
        }

        // Config flag that gates the extra start below; when it is off, Initialized or Idle
        // players are not started by a tap.
        boolean fixDoubleClick = VideoAguaConfigHelper.getFixPlayerDoubleClickAgua();

        // Example: flag on, extend status Buffering-free (not Loading) and status Idle leads to
        // start(). Status Paused, or extend status Loading, does nothing here.
        if (fixDoubleClick && extendPlayStatus != PlayerStateData.PlayExtendStatus.Loading && (playStatus == PlayerStateData.PlayStatus.Initialized || playStatus == PlayerStateData.PlayStatus.Idle)) {
            mPlayer.start();
        }
    }

    private void handleHoverToggle() {
        if (mPlayerEnv == null) {
            return;
        }
        //loading阶段忽略操作
        if (VideoUtils.isShowLoadingCover(mPlayerEnv)) {
            return;
        }
        // Any expanded extend panel is closed before the hover bar is toggled.
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        //单击切换功能框架隐藏和展示
        IState state = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.HoverStatus.class);
        // state is read once, so HoverOff becomes HoverOn and the next check does not turn it back
        // off; any other hover value is left alone.
        if (state == PlayerExtendStateData.HoverStatus.HoverOff) {
            switchHoverOn();
        }
        if (state == PlayerExtendStateData.HoverStatus.HoverOn) {
            switchHoverOff();
        }
    }

    private void setupGestureListener() {

        // Only an AbstractMediaPlayer exposes getCustomLayer, so other players get no touch
        // listener at all.
        if (mPlayer == null || !(mPlayer instanceof AbstractMediaPlayer)) {
            return;
        }

        AbstractMediaPlayer player = (AbstractMediaPlayer) mPlayer;

        //创建手势辅助类
        if (gestureHelper == null && mContext instanceof Activity) {
            // With a non-Activity context the helper stays null, but the listener below is still
            // installed.
            gestureHelper = new VideoGestureHelper(mContext, this, mPlayerEnv, player);
        }

        View view = player.getCustomLayer(CustomLayer.Background);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureHelper != null) {
                    return gestureHelper.onTouchEvent(event);
                }
                // Every touch is consumed even without a helper, including after release has
                // cleared gestureHelper.
                return true;
            }
        });
    }

    /**
     * Read by the touch listener on each event and cleared in release.
     */
    private VideoGestureHelper gestureHelper;

    private void resetBrightness() {
        // Runs only when a media source exists and its settings turn mini-screen gestures off.
        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null &&
                !mPlayerEnv.getMediaSource_2().getPlayerSetting().isMiniScreenGesture()) {

            Activity activity = ViewUtils.findActivity(mContext);

            // Without an Activity reachable from mContext, brightness is left as it is.
            if (activity != null) {
                SystemUtil.setBrightness(activity, -1.0F);
            }
        }
    }

    private void exitMultiScreen() {
        if (mPlayerEnv != null && mPlayer != null) {
            mPlayerEnv.getMediaSource_2().setGoMultiScreen(false);
            // Resumes the main player at the position stored in player data before marking split
            // screen destroyed.
            mPlayer.seekTo(mPlayerEnv.getPlayerData_2().getCurPosition());
            mPlayer.start();
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class,
                    PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy);
            if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                //请务必关闭多分屏的链接状态，不然下次进入多分屏将弹出投屏页
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenConnectStatus.class,
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
            }
        }
    }

    private void switchHoverOff() {
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class,
                    PlayerExtendStateData.HoverStatus.HoverOff);
        }
    }

    private void switchHoverOn() {
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class,
                    PlayerExtendStateData.HoverStatus.HoverOn);
        }
    }

    private void register() {
        // Only DisplayStatus is observed; notifyStateChanged therefore needs no stateClass check.
        mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.DisplayStatus.class, this);
    }

    private void unregister() {
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.DisplayStatus.class, this);
        }
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
        // Fires on any transition into MiniScreen, whatever the previous display state.
        if (newState == PlayerExtendStateData.DisplayStatus.MiniScreen) {
            resetBrightness();
        }
    }

    @Override
    public boolean interrupted(int eventType) {
        // This controller never blocks an event type.
        return false;
    }

    @Override
    public void release() {

        // Listener removal comes first so no DisplayStatus callback reaches a controller being
        // torn down.
        unregister();

        super.release();

        gestureHelper = null;
    }
}
