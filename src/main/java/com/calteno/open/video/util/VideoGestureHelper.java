/*
 * Turns touch input on the player view into player actions: onTouchEvent feeds every event to a
 * GestureDetector that calls back into this class, and also forwards events to the video view for
 * VR content while playing and unlocked. A horizontal drag seeks, a vertical drag adjusts volume
 * on the right half or brightness on the left half, and a long press raises a long-click
 * notification. Taps, double taps and context clicks are reported as observer events. gestureState
 * carries the chosen gesture from the first scroll event to the up or cancel event, where
 * finishGesture sends the matching end notification and resets it to -1.
 */
package com.calteno.open.video.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;

public class VideoGestureHelper extends GestureDetector.SimpleOnGestureListener {

    private IObserver observer;
    private IVideoEnv videoEnv;
    private IVideoView videoView;
    private GestureDetector gestureDetector;

    private Context context;

    //-1 无手势，0 调节进度，1 调节音量，2 调节亮度，3 长按
    private int gestureState = -1;

    private int viewWidth;//整个播放器的宽度
    private int viewHeight;//整个播放器的高度
    /**
     * Captured once when a seek gesture starts, so each later scroll measures the total drag from
     * that starting position rather than accumulating steps.
     */
    private float progressStart = 0;
    private float duration = 0;

    /**
     * Starting levels for a vertical drag, captured in startGesture; each scroll applies the total
     * drag distance from the touch-down point to these values.
     */
    private float brightnessStart;
    private float volumeStart;
    //用于上报用户在 VR视频的滑动手势。
    private boolean vrScrolled = false;

    private boolean longPressed;
    private AudioManager audioManager;
    /**
     * -1 means the stream maximum has not been read yet, so getMaxVolume queries AudioManager only
     * once and then reuses the cached value.
     */
    private int maxVolume = -1;

    public VideoGestureHelper(Context context, IObserver observer, IVideoEnv videoEnv, IVideoView videoView) {
        this.observer = observer;
        this.videoEnv = videoEnv;
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
        this.videoView = videoView;
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    private int getMaxVolume() {
        if (maxVolume < 0) {
            maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return maxVolume;
    }

    private boolean isLocked() {
        return videoEnv.getStateManager().getState(PlayerExtendStateData.LockStatus.class) == PlayerExtendStateData.LockStatus.Locked;
    }

    private boolean isPlaying() {
        return videoEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Playing;
    }

    /**
     * Returns true for every event so the view keeps receiving the whole touch sequence;
     * finishGesture runs on both ACTION_UP and ACTION_CANCEL, so a cancelled drag still sends its
     * end notification and resets the state.
     */
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // For VR content, events go to the video view in addition to the detector, not instead of
        // it, while onScroll declines VR drags itself.
        if (VideoUtils.isVRVideo(videoEnv) && !isLocked()) {
            if (isPlaying()) {
                videoView.handleTouchEvent(event);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            finishGesture();
        }
        return true;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Single taps are ignored outside full screen unless the player setting allows
        // small-screen clicks; otherwise event 10000 goes to the observer.
        if (!videoEnv.getMediaSource().getPlayerSetting().isMiniScreenClick() && videoEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) != PlayerExtendStateData.DisplayStatus.FullScreen) {
            return true;
        }

        observer.handleEvent(10000, null, null);
        return true;
    }

    @Override
    public boolean onContextClick(MotionEvent e) {
        //鼠标右键事件
        observer.handleEvent(10076, null, null);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (VideoUtils.isVRVideo(videoEnv)) {
            return true;
        }
        if (videoEnv != null && videoEnv.getStateManager() != null) {
            // 非全屏且不支持小屏点击时，不响应双击
            if (!videoEnv.getMediaSource().getPlayerSetting().isMiniScreenClick() && videoEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) != PlayerExtendStateData.DisplayStatus.FullScreen) {
                return true;
            }

            // Event 10049 fires only when the extend state is None or one of the listed
            // multi-screen or loading-cover states; any other extend state is dismissed by
            // switching it back to None instead.
            IState extendStatus = videoEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class);
            if (extendStatus == PlayerExtendStateData.ExtendStatus.None
                    || extendStatus == PlayerExtendStateData.ExtendStatus.MultiScreen
                    || extendStatus == PlayerExtendStateData.ExtendStatus.OneShotMultiScreen
                    || extendStatus == PlayerExtendStateData.ExtendStatus.ShowLoadingCover) {
                if (isLocked()) {
                    // 锁屏时不响应双击事件
                } else {
                    observer.handleEvent(10049, null, null);
                }
            } else {
                videoEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
            }

        }
        return true;
    }

    /**
     * Each touch sequence starts fresh here: clearing longPressed and gestureState makes a new
     * drag pick its gesture again on its first scroll.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        longPressed = false;
        switchState(-1);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (isLocked()) {
            return;
        }
        longPressed = true;
        // 长按时关闭悬浮
        if (videoEnv.getStateManager().getState(PlayerExtendStateData.HoverStatus.class) != PlayerExtendStateData.HoverStatus.HoverOff) {
            videoEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOff);
        }

        gestureState = 3;
        videoEnv.getPlayerCallBack().notifyPlayerLongClick(true);

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Checks run in order: gesture setting, display mode, progress-only restriction on small
        // screen, floating-window mode, multi-screen play state, loading cover, lock and VR; each
        // early false leaves the drag unhandled.
        if (!videoEnv.getMediaSource().getPlayerSetting().isFullScreenGesture()) {
            return false;
        }

        boolean isVrVideo = VideoUtils.isVRVideo(videoEnv);
        if (isVrVideo) {
            // Set before the remaining checks so finishGesture can report a VR scroll end even
            // though VR drags are not handled here.
            vrScrolled = true;
        }

        //支持小屏手势，或者当前是全屏
        if (videoEnv.getMediaSource().getPlayerSetting().isMiniScreenGesture() || videoEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.FullScreen) {
            if (videoEnv.getMediaSource().getPlayerSetting().isOnlySupportProgressOnMini() && videoEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) != PlayerExtendStateData.DisplayStatus.FullScreen) {
                // On small screen with the progress-only setting, drags already in volume (1) or
                // brightness (2) mode are refused, while seeking stays allowed.
                if (gestureState == 2 || gestureState == 1) {
                    return false;
                }
            }

            if (!videoEnv.getMediaSource().getPlayerSetting().isSupportFloatModelGesture() && videoEnv.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                return false;
            }
        } else {
            return false;
        }

        IState multiScreenPlayStatus = videoEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
        if (multiScreenPlayStatus == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStart || multiScreenPlayStatus == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop || multiScreenPlayStatus == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError) {
            return false;
        }
        if (VideoUtils.isShowLoadingCover(videoEnv)) {
            // 显示加载封面时不进行拖动操作
            return false;
        } else if (isLocked()) {
            return false;
        } else if (isVrVideo) {
            return false;
        } else {
            switch (gestureState) {
                case -1:
                    // Player size is read once at the start of each gesture and reused by every
                    // later scroll of that gesture for its ratio calculations.
                    viewWidth = videoEnv.getPlayerData().getPlayerWidth();
                    viewHeight = videoEnv.getPlayerData().getPlayerHeight();
                    startGesture(e2, distanceX, distanceY);
                    // A zero width or duration would make the seek ratio divide by zero, and a
                    // gesture other than seeking must not seek, so the event is consumed without
                    // seeking. Otherwise control falls through into case 0 and seeks on this same event.
                    if (viewWidth == 0 || duration == 0 || gestureState != 0) {
                        return true;
                    }
                case 0:
                    seekProgress(e1, e2);
                    return true;
                case 1:
                    adjustVolume(e1, e2);
                    return true;
                case 2:
                    adjustBrightness(e1, e2);
                    return true;
                default:
                    return true;
            }
        }
    }

    /**
     * Adds the vertical drag as a fraction of player height to the starting brightness ratio and
     * clamps to 0..1; moving up makes e1.getY() - e2.getY() positive. Example: starting at 0.5 and
     * dragging up a quarter of the height gives 0.75.
     */
    private void adjustBrightness(MotionEvent e1, MotionEvent e2) {
        float rate = brightnessStart / SystemUtil.getBrightnessMax();
        float result = Math.min(1, rate + (e1.getY() - e2.getY()) / (float) viewHeight);
        result = Math.max(result, 0f);
        SystemUtil.setBrightness((Activity) context, result);
        videoEnv.getPlayerCallBack().notifyBrightnessChanged(result);
    }

    /**
     * Same formula as brightness against the music stream maximum: with a maximum of 15, a start
     * of 6 (0.4) and an upward drag of 0.2 of the height, the result 0.6 sets volume (int)(15 *
     * 0.6) = 9. Failures while setting the volume are only printed. When multi-screen is
     * connected, the ratio is also sent there as a percentage, 60 here.
     */
    private void adjustVolume(MotionEvent e1, MotionEvent e2) {
        float volumeSize = getMaxVolume();
        float rate = volumeStart / volumeSize;

        float result = Math.min(1, rate + (e1.getY() - e2.getY()) / (float) viewHeight);
        result = Math.max(result, 0f);
        try {
            getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, (int) (volumeSize * result), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class) == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
            MultiScreenService.getInstance().setMultiScreenVolume((int) (result * 100));
        }

        videoEnv.getPlayerCallBack().notifyVolumedChanged(result);
    }

    /**
     * The target ratio is (progressStart + moveRate * duration) / duration, clamped to 0..1.
     * Example: duration 100000, start 20000 and a rightward drag of half the width give moveRate
     * 0.5, ratio 0.7 and isForward true; a leftward drag from the same start past a fifth of the
     * width clamps to 0.
     */
    private void seekProgress(MotionEvent e1, MotionEvent e2) {
        boolean isForward = e2.getX() > e1.getX();
        float moveRate = (e2.getX() - e1.getX()) / (float) viewWidth;
        float targetRate = Math.min(1, (progressStart + moveRate * duration) / duration);
        targetRate = Math.max(targetRate, 0);
        EventParams eventParams = EventParams.obtain()
                .put(EventParamsKey.IS_FORWARD, isForward)
                .put(EventParamsKey.PROGRESS_RATIO, targetRate)
                .put(EventParamsKey.GESTURE_OPERATION, true);
        observer.handleEvent(10003, eventParams, null);
        eventParams.recycle();
    }

    /**
     * The first scroll's direction decides: |distanceX| >= |distanceY| (ties included) chooses
     * seeking, otherwise volume or brightness. For live sources a horizontal drag chooses nothing,
     * leaving gestureState at -1, so the next scroll event tries startGesture again.
     */
    private void startGesture(MotionEvent e2, float distanceX, float distanceY) {
        if (Math.abs(distanceX) >= Math.abs(distanceY)) {
            if (videoEnv.getMediaSource().getBizType() == VideoSource.BizType.BIZ_TYPE_LIVE || videoEnv.getMediaSource().getBizType() == VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE) {
                // 直播时,不展示进度条
            } else {
                progressStart = videoEnv.getPlayerData().getCurPosition();
                duration = videoEnv.getPlayerData().getDuration();
                EventParams eventParams = EventParams.obtain().put(EventParamsKey.GESTURE_OPERATION, true);
                // Event 10004 marks the start of a seek before the state switches to 0;
                // finishGesture sends 10005 to mark its end.
                observer.handleEvent(10004, eventParams, null);
                eventParams.recycle();
                switchState(0);
            }
        } else {
            // View X is compared with half the player width to choose volume (right) or
            // brightness (left).
            if (e2.getX() > viewWidth / 2) {
                volumeStart = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                videoEnv.getPlayerCallBack().notifyVolumeChangeStart();
                switchState(1);
            } else {
                // The context must be an Activity here and in adjustBrightness because of the
                // casts; a negative window brightness falls back to the system brightness.
                brightnessStart = SystemUtil.getWindowBrightness((Activity) context);
                if (brightnessStart < 0) {
                    brightnessStart = SystemUtil.getSystemBrightness(context);
                }
                videoEnv.getPlayerCallBack().notifyBrightnessChangeStart();
                switchState(2);
            }
        }
    }

    /**
     * Sends the end notification matching gestureState, with none for -1 or the long-press state
     * 3, then ends any long click and resets to -1. A VR scroll end is reported only while
     * playing, and vrScrolled is cleared either way.
     */
    private void finishGesture() {
        switch (gestureState) {
            case 0:
                EventParams eventParams = EventParams.obtain();
                eventParams.put(EventParamsKey.GESTURE_OPERATION, true);
                observer.handleEvent(10005, eventParams, null);
                eventParams.recycle();
                break;
            case 1:
                videoEnv.getPlayerCallBack().notifyVolumeChangeEnd();
                break;
            case 2:
                videoEnv.getPlayerCallBack().notifyBrightnessChangeEnd();
                break;
        }

        if (longPressed) {
            videoEnv.getPlayerCallBack().notifyPlayerLongClick(false);
            longPressed = false;
        }

        switchState(-1);

        if (VideoUtils.isVRVideo(videoEnv) && vrScrolled && videoEnv != null && videoEnv.getPlayerCallBack() != null) {
            if (isPlaying()) {
                videoEnv.getPlayerCallBack().notifyScrollEnd();
            }
            vrScrolled = false;
        }


    }

    /**
     * Logs and assigns only on an actual change, so repeated resets to -1 from onDown and
     * finishGesture stay quiet.
     */
    private void switchState(int nextState) {
        if (gestureState != nextState) {
            Logger.d("VideoGestureDetectorHel", "switchState, cur =" + gestureState + " next = " + nextState);
            gestureState = nextState;
        }
    }

}
