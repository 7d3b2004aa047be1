/*
 * Raises the player's maximum buffer duration in up to three steps as uninterrupted playback
 * grows, and sets it back to the SDK default when the feature is off or the current time is
 * outside the period DynamicBufferUtils allows. A call-start callback applies the first level.
 * Position ticks add up play time and try the next level. Play-state changes restart, pause or
 * clear the count. All of these callbacks share bufferLevel, the tick timestamp, and the play time
 * that is also saved into the environment's player data.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.os.SystemClock;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.DynamicBufferUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 支持播放动态设置缓存播放
 */
public class DynamicBufferController extends AbstractFunctionController implements
        PlayerCallBack.PositionListener,PlayerCallBack.PlayerCallStartListener{

    private static final String TAG = DynamicBufferController.class.getSimpleName();
    /**
     * 上一次TICK 的时间
     */
    private long lastTickTime = 0;
    /**
     * 连续播放时间
     */
    private long continuousPlayTime = 0;

    //一级缓存，二级缓存，三级缓存
    private int bufferLevel = 0;

    /**
     * 动态buffer 是否打开
     */
    private boolean bufferEnabled;

    /**
     * 按倍速累计的播放时间
     */
    private long weightedPlayTime = 0;

    /**
     * register() is overridable, so a subclass override runs here before the subclass constructor
     * body. checkDynamicBufferEnabled then also zeroes the saved play duration, so a new
     * controller starts counting from zero.
     */
    public DynamicBufferController(Context context, IVideoView player, IVideoEnv internalPlayerEnv) {
        super(context,player,internalPlayerEnv);
        register();
        checkDynamicBufferEnabled();
    }

    /**
     * 累计播放时间
     */
    private void accumulatePlayTime() {
        // Adds the time since the last tick without moving lastTickTime; a zero timestamp means no
        // clock is running, so nothing is added. At speed 2.0 a 1000 ms span adds 1000 to the
        // continuous time and 2000 to the weighted time. The compound assignment truncates the
        // float product back to long.
        if (lastTickTime > 0) {
            long timeSpan = SystemClock.elapsedRealtime() - lastTickTime;
            continuousPlayTime += timeSpan;
            weightedPlayTime += (timeSpan * (mPlayer != null ? mPlayer.getSpeed() : 1.0f));
        }
    }

    /**
     * 判断是否开启下一级动态buffer
     */
    private boolean canApplyDynamicBuffer() {
        // Gate for levels two and three: the feature flag, the allowed time period, and media at
        // least as long as the first-level buffer, so shorter media never gets a larger buffer.
        return bufferEnabled
                && DynamicBufferUtils.isInPeekPeriodTime()//约定时间
                && mPlayer!=null
                && DynamicBufferUtils.getDynamicBufferDefaultDuration() <= mPlayer.getDuration(); //最小buffer长度
    }

    /**
     * 打断回调：类型10时重置缓冲等级
     */
    @Override
    public boolean interrupted(int type) {
        // Only type 10 is handled: the level drops to 0 so ticks stop escalating, while the play
        // time is kept. The method always returns false.
        if (type == 10) {
            resetBufferState(false);
        }
        return false;
    }
    //重置缓冲等级，需要时同时清除累计时间
    private void resetBufferState(boolean clearDuration) {
        // With clearDuration false only the level drops. With true the timers and the play
        // duration stored in player data are zeroed too, so playerStart later reloads 0.
        bufferLevel = 0;
        if (clearDuration) {
            reset();
            savePlayDuration(0);
        }
    }

    /**
     * 分发播放状态
     */
    protected void dispatchPlayStatus(IState nowStatus) {
        // Completed clears everything so the next playback counts from zero; any other status,
        // such as Idle, is ignored.
        if (nowStatus == PlayerStateData.PlayStatus.Playing) {
            playerStart();
        } else if (nowStatus == PlayerStateData.PlayStatus.Paused) {
            onPlayPaused();
        } else if (nowStatus == PlayerStateData.PlayStatus.Stopped) {
            onPlayStopped();
        } else if (nowStatus == PlayerStateData.PlayStatus.Completed) {
            resetBufferState(true);
        } else if (nowStatus == PlayerStateData.PlayStatus.Error) {
            onPlayError();
        }
    }

    /**
     * Error状态处理，累计持续播放时间
     */
    private void onPlayError() {
        Logger.d(TAG, "error==");
        accumulatePlayTime();
    }

    protected void playerStart() {
        // Restarts the tick clock and reloads the play time saved on earlier ticks, so a pause and
        // resume keep counting from where the count stopped instead of from zero.
        lastTickTime = SystemClock.elapsedRealtime();
        continuousPlayTime = getPlayerPlayDuration();
    }

    /**
     * 起播时设置一级缓冲
     */
    private void applyFirstLevelBuffer() {
        // Needs a positive default duration. Otherwise bufferLevel stays 0, and since the tick
        // handler only acts on levels 1 and 2, no higher level is ever applied.
        if (bufferEnabled) {
            Logger.d(TAG, "\u8d77\u64ad\u65f6\u8fdb\u884c\u4e00\u7ea7\u7f13\u51b2\u8bbe\u7f6e");
            long firstBuffer = DynamicBufferUtils.getDynamicBufferDefaultDuration();
            if (firstBuffer > 0) {
                mPlayer.setMaxBufferDuration(firstBuffer);
                bufferLevel = 1;
                markDynamicBufferExtra();
            }
        }
    }

    private void checkDynamicBufferEnabled() {
        if(mPlayerEnv==null)return;
        // Both the global switch and the business check for this environment must pass. With no
        // environment the method returns early and the flag stays false.
        bufferEnabled = DynamicBufferUtils.shouldDynamicBuffer() && DynamicBufferUtils.businessOpen(mPlayerEnv);
        resetBufferState(true);
    }

    /**
     * 在播放器的extra数据中标记已启用动态缓冲
     */
    private void markDynamicBufferExtra() {
        // Marks the extra data only when a video monitor is present. A missing map is created and
        // attached to the player before the key is written.
        if (mPlayer == null || mPlayerEnv.getDependentContext() == null
                || mPlayerEnv.getDependentContext().getVideoMonitor() == null) {
            return;
        }
        Map<String, String> extraData = mPlayer.getExtraData();
        if (extraData == null) {
            extraData = new HashMap<>();
            mPlayer.setExtraData(extraData);
        }
        extraData.put("dynamic_buffer", "1");
    }

    /**
     * 获取播放器播放时长
     */
    private long getPlayerPlayDuration() {
        // Returns 0 when there is no player data, and playerStart and onPlayPaused then use that 0
        // as the play time.
        if (mPlayerEnv != null && mPlayerEnv.getPlayerData_2() != null) {
            return mPlayerEnv.getPlayerData_2().getPlayDuration();
        }
        return 0;
    }
    /**
     * 保存播放信息
     */
    private void savePlayDuration(long playDuration) {
        if (mPlayerEnv != null && mPlayerEnv.getPlayerData_2() != null) {
            mPlayerEnv.getPlayerData_2().setPlayDuration(playDuration);
        }
    }

    /**
     * Pause状态处理
     */
    private void onPlayPaused() {
        Logger.d(TAG, "pause==");
        //处理持续播放时间
        continuousPlayTime = getPlayerPlayDuration();
        // The play time is first reloaded from the value saved on the last tick, then the span
        // since that tick is added on top.
        accumulatePlayTime();
    }
    /**
     * Stop状态处理
     */
    private void onPlayStopped() {
        Logger.d(TAG, "stop==");
        accumulatePlayTime();
    }

    /**
     * Tick callback检测是否到达二级缓存时间
     */
    private void applySecondLevelBuffer() {
        if (!canApplyDynamicBuffer()) {
            return;
        }
        else if (continuousPlayTime >= DynamicBufferUtils.getDynamicBufferFirstFiredTime()) {
            Logger.d(TAG, "\u6301\u7eed\u64ad\u653e\u65f6\u95f4 = " + continuousPlayTime + " \uff0c" + "\u8fdb\u884c\u4e8c\u7ea7\u7f13\u51b2\u8bbe\u7f6e");
            // Level two doubles the default buffer once continuous play reaches the fired time.
            // With a default of 10000 and a fired time of 60000, reaching 60000 of play sets
            // 20000, provided the media duration is at least 20000. If it is shorter, the level
            // stays 1 and the check repeats on every tick.
            long bufferDuration = DynamicBufferUtils.getDynamicBufferDefaultDuration()
                    * 2L;
            if (bufferDuration > 0 && mPlayer.getDuration() >= bufferDuration){
                if (Foundation.isDebug()) {
                    ToastManager.getInstance().showToast("\u6301\u7eed\u64ad\u653e\u65f6\u95f4 " + continuousPlayTime + ", \u4e8c\u7ea7\u7f13\u51b2\u5f00\u59cb\u8bbe\u7f6e" + bufferDuration, 1);
                }
                mPlayer.setMaxBufferDuration(bufferDuration);
                bufferLevel = 2;
                markDynamicBufferExtra();
            }
        }
    }

    /**
     * Tick callback检测是否到达三级缓存时间
     */
    private void applyThirdLevelBuffer() {
        if (!canApplyDynamicBuffer()) {
            return;
        } else if (continuousPlayTime >= (DynamicBufferUtils.getDynamicBufferFirstFiredTime()
                * 2L)) {
            Logger.d(TAG, "\u6301\u7eed\u64ad\u653e\u65f6\u95f4 = " + continuousPlayTime + " \uff0c" + "\u8fdb\u884c\u4e09\u7ea7\u7ea7\u7f13\u51b2\u8bbe\u7f6e");
            // Level three waits for twice the fired time and sets four times the default: with the
            // same 10000 and 60000, that is 40000 after 120000 of continuous play. Level 3 is
            // final because notifyPositionChanged only calls the appliers for levels 1 and 2.
            long bufferDuration = DynamicBufferUtils.getDynamicBufferDefaultDuration()
                    * 4L;
            if (bufferDuration > 0 && mPlayer.getDuration() >= bufferDuration) {
                //debug toast
                if (Foundation.isDebug()) {
                    ToastManager.getInstance().showToast("\u6301\u7eed\u64ad\u653e\u65f6\u95f4 " + continuousPlayTime + ",\u4e09\u7ea7\u7f13\u51b2\u5f00\u59cb\u8bbe\u7f6e" + bufferDuration, 1);
                }
                mPlayer.setMaxBufferDuration(bufferDuration);
                bufferLevel = 3;
                markDynamicBufferExtra();
            }
        }
    }
    /**
     * 重置计时数据
     */
    private void reset() {
        // Zeroing lastTickTime stops accumulation until playerStart or a call start sets it again;
        // the level and the saved duration are left untouched.
        lastTickTime = 0;
        continuousPlayTime = 0;
        weightedPlayTime = 0;
    }

    /**
     * 播放进度变化
     */
    @Override
    public void notifyPositionChanged(boolean isPlaying, boolean isWaiting, int position, int duration, boolean isPreloadEnable) {
        // A tick while not playing clears the timers. Because lastTickTime is then 0, later ticks
        // add nothing until playerStart or a call start restarts the clock.
        if(!isPlaying){
            //重置
            reset();
        }
        // Ticks at position 0 or below, and waiting ticks, neither add time nor try a new level.
        if (position <= 0 ) {
            return;
        }
        if(isWaiting){
            //卡顿不更新时间
            return;
        }
        // Each tick adds the span since the previous one and moves the clock forward. When a
        // player exists, it also reports both totals through the player callback and saves the
        // continuous time in player data, so the count survives a pause or restart.
        if (lastTickTime > 0) {
            long now = SystemClock.elapsedRealtime();
            long timeSpan = now - lastTickTime;
            continuousPlayTime += timeSpan;
            lastTickTime = SystemClock.elapsedRealtime();
            float speed = 1.0f;
            if(mPlayer!=null){
                speed = mPlayer.getSpeed();
                weightedPlayTime += (timeSpan * speed);
                notifyPlayTime2(continuousPlayTime, weightedPlayTime);
                savePlayDuration(continuousPlayTime);
            }
        }
        //二级
        if (bufferLevel == 1) {
            applySecondLevelBuffer();
        } else if (bufferLevel == 2) {
            applyThirdLevelBuffer();
        }

    }

    private void notifyPlayTime2(long continuousPlayTime, long weightedPlayTime) {
        if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().notifyPlayTime(continuousPlayTime,weightedPlayTime);
        }
    }

    @Override
    public void notifyOnCallStart() {
        onPlayCallStart();
    }
    /**
     * Every call start restarts the clock. The first level is applied only while the level is 0,
     * so a later call start keeps a higher level. Outside the allowed period the default buffer is
     * restored, while bufferLevel is left as it is.
     */
    private void onPlayCallStart() {
        lastTickTime = SystemClock.elapsedRealtime();
        if (bufferEnabled) {
            if (DynamicBufferUtils.isInPeekPeriodTime()) {
                if(bufferLevel == 0){
                    //一级
                    applyFirstLevelBuffer();
                }
            } else {
                //约定时间外恢复默认缓冲设置
                restoreDefaultBuffer();
            }
        } else {
            restoreDefaultBuffer();
        }
    }
    @Override
    public void notifyStateChanged(Class<? extends IState> clazz, IState oldState, IState newState) {
        dispatchPlayStatus(newState);
    }

    /**
     * Restore sdk buffer to default
     */
    private void restoreDefaultBuffer() {
        if (mPlayer != null) {
            mPlayer.setMaxBufferDuration( DynamicBufferUtils.getMaxBufferDuration());
        }
    }
    protected void register() {
        // Without a player callback, registration is skipped entirely, including the state
        // listener, so the controller gets neither state nor position callbacks.
        if(mPlayerEnv!=null&&mPlayerEnv.getPlayerCallBack()!=null){
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class,this);
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PositionListener.class, this);
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PlayerCallStartListener.class, this);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void release() {
        // Removes the listeners, then clears the level, the timers and the saved play duration
        // before the base release.
        unRegister();
        //重置缓冲状态
        resetBufferState(true);
        super.release();
    }

    protected void unRegister() {
        if(mPlayerEnv !=null && mPlayerEnv.getPlayerCallBack()!=null){
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class,this);
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.PositionListener.class, this);
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayerCallStartListener.class, this);
        }
    }

}
