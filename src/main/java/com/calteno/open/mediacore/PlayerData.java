/*
 * Mutable record of one player's playback state: sizes, duration, position, buffering, loading,
 * error and seek flags. Setters update fields and call the protected notify hooks, which are empty
 * here, so a subclass must override them to react. reset clears the per-playback fields and fires
 * the availability, buffer and position hooks once. Player size, type, VR, core id, seek
 * permissions, play duration and the audio-focus choice survive a reset.
 */
package com.calteno.open.mediacore;

import com.calteno.open.mediacore.interfaces.IPlayerEnv;

/**
 * 播放器的数据
 */
public class PlayerData {

    /**
     * DEFAULT (-1) is the starting value and the one reset restores; the other two values are only
     * set through setHadDelayShowFirstLoading.
     */
    public static int DELAY_SHOW_FIRST_LOADING_DEFAULT = -1;
    public static int DELAY_SHOW_FIRST_LOADING_HANDLE = 1;
    public static int DELAY_SHOW_FIRST_LOADING_END = 2;

    protected IPlayerEnv mBaseEnv;

    private final int updateIntervalMs = 200;// 加载更新间隔限制
    protected int mPlayerType;
    protected int mPlayerWidth;
    protected int mPlayerHeight;
    protected boolean mIsVr;
    protected boolean mIsSeeking;
    protected int mBufferPercent;
    protected boolean mIsLoading;
    protected boolean mIsErrored;
    protected boolean mIsPrepared;
    protected int mDuration;
    protected int mCurPosition;
    protected boolean mIsSeekForward;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected boolean mCanSeekBack;// 是否可以向后拖动
    protected boolean mCanSeekForward;//不能快进时不能向前拖动
    protected long mLastUpdateTime;
    protected long mPlayDuration;//播放时长
    protected int playerCoreId;
    /**
     * Incremented only in setIsLoading on a false-to-true change, and cleared by reset.
     */
    private int laggedCount;//播放卡住的次数
    private boolean needStopPlayer;

    private boolean switchToSoftwareVideoDecoder;// 是否兼容播放

    private ErrorInfo errorInfo;
    private ErrorInfo recordErrorInfo;

    // 加载菊花优化第一次延时弹出 保存加载菊花是否被延时
    private int hadDelayShowFirstLoading = DELAY_SHOW_FIRST_LOADING_DEFAULT;

    // 是否关注（请求）音频焦点丢失（是否需要申请音频焦点）
    private boolean careAudioFocusLoss = true;

    public PlayerData(IPlayerEnv baseEnv) {
        this.mBaseEnv = baseEnv;
    }

    /**
     * mDuration becomes -1, which makes setPosition ignore updates until a duration is set. The
     * hooks fire after every field is cleared, so they see the reset values. mLastUpdateTime at 0
     * lets the next buffer update notify at once.
     */
    void reset() {
        mLastUpdateTime = 0;
        mIsPrepared = false;
        mIsLoading = false;
        mBufferPercent = 0;
        laggedCount = 0;
        mIsErrored = false;
        mDuration = -1;
        mCurPosition = 0;
        mIsSeeking = false;
        mIsSeekForward = true;
        mVideoWidth = 0;
        mVideoHeight = 0;
        errorInfo = null;
        hadDelayShowFirstLoading = DELAY_SHOW_FIRST_LOADING_DEFAULT;
        recordErrorInfo = null;

        availableNotify();
        bufferNotify();
        notifyPositionUpdate();
    }

    void updateBufferPercent(int bufferPercent) {
        // Within one playback the buffer percent only grows: a lower value is dropped unless the
        // stored one is 0. At 40, a 30 is ignored and a 55 is kept.
        if (mBufferPercent != 0 && mBufferPercent > bufferPercent) {
            return;
        }
        mBufferPercent = bufferPercent;
        long curTime = System.currentTimeMillis();
        // The new value is always stored, but the hook fires only after more than 200 ms since the
        // last notify or above 90%. With the last notify at t=1000, a call at t=1150 with 50%
        // stays silent, while one with 95% notifies.
        if (curTime - mLastUpdateTime > updateIntervalMs || bufferPercent > 90) {
            bufferNotify();
            mLastUpdateTime = curTime;
        }
    }

    void setCanSeekBack(boolean canSeekBack) {
        mCanSeekBack = canSeekBack;
    }

    void setCanSeekForward(boolean canSeekForward) {
        mCanSeekForward = canSeekForward;
    }

    public int getCurPosition() {
        return mCurPosition;
    }

    public int getDuration() {
        return mDuration;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public int getHadDelayShowFirstLoading() {
        return hadDelayShowFirstLoading;
    }

    public int getLaggedCount() {
        return laggedCount;
    }

    public long getPlayDuration() {
        return mPlayDuration;
    }

    public int getPlayerCoreId() {
        return playerCoreId;
    }

    public int getPlayerHeight() {
        return mPlayerHeight;
    }

    public int getPlayerWidth() {
        return mPlayerWidth;
    }

    public int getPlayerWidthType() {
        return mPlayerType;
    }

    public ErrorInfo getRecordErrorInfo() {
        return recordErrorInfo;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public boolean isCareAudioFocusLoss() {
        return careAudioFocusLoss;
    }

    public boolean isErrored() {
        return mIsErrored;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean isNeedStopPlayer() {
        return needStopPlayer;
    }

    public boolean isSwitchToSoftwareVideoDecoder() {
        return switchToSoftwareVideoDecoder;
    }

    public boolean isVr() {
        return mIsVr;
    }

    public void resetSeeking() {
        mIsSeeking = false;
    }

    public void setCareAudioFocusLoss(boolean careAudioFocusLoss) {
        this.careAudioFocusLoss = careAudioFocusLoss;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setError(boolean errored) {
        this.mIsErrored = errored;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setHadDelayShowFirstLoading(int hadDelayShowFirstLoading) {
        this.hadDelayShowFirstLoading = hadDelayShowFirstLoading;
    }

    public void setIsLoading(boolean isLoading) {
        // Acts only on a change, so a repeated value fires no hooks and is not counted again. Each
        // false-to-true change adds one lag.
        if (mIsLoading != isLoading) {
            mIsLoading = isLoading;
            if (isLoading) {
                laggedCount++;
            }
            loadingNotify();
            bufferNotify();
        }
    }

    public void setIsVr(boolean isVr) {
        this.mIsVr = isVr;
    }

    public void setNeedStopPlayer(boolean needStopPlayer) {
        this.needStopPlayer = needStopPlayer;
    }

    public void setPlayDuration(long playDuration) {
        mPlayDuration = playDuration;
    }

    public void setPlayerCoreId(int playerCoreId) {
        this.playerCoreId = playerCoreId;
    }

    public void setPlayerHeight(int playerHeight) {
        this.mPlayerHeight = playerHeight;
    }

    public void setPlayerType(int playerType) {
        this.mPlayerType = playerType;
    }

    public void setPlayerWidth(int playerWidth) {
        this.mPlayerWidth = playerWidth;
    }

    public void setPosition(int position) {
        // Playback position updates are dropped while seeking, so the position set by setRatio is
        // kept. They are also dropped while the duration is still negative, as after reset.
        if (mIsSeeking) {
            return;
        }
        if (mDuration < 0) {
            return;
        }
        mCurPosition = position;
        notifyPositionUpdate();
    }

    /**
     * Clears the error flag but leaves errorInfo and recordErrorInfo untouched.
     */
    public void setPrepared() {
        mIsPrepared = true;
        mIsErrored = false;
        availableNotify();
        bufferNotify();
    }

    public void setRatio(float ratio) {
        // Maps the ratio onto the duration only while seeking with a positive duration: 0.25 of
        // 120000 gives 30000. positionNotify gets true here and in setSeeking, and false for reset
        // and normal position updates.
        if (mIsSeeking && mDuration > 0) {
            mCurPosition = (int) (ratio * mDuration);
            positionNotify(true);
        }
    }

    private void notifyPositionUpdate() {
        positionNotify(false);
    }

    public void setRecordErrorInfo(ErrorInfo recordErrorInfo) {
        this.recordErrorInfo = recordErrorInfo;
    }

    public void setSeekForward(boolean seekForward) {
        this.mIsSeekForward = seekForward;
    }

    public void setSeeking(boolean seeking) {
        // The hook fires even when the flag does not change.
        this.mIsSeeking = seeking;
        positionNotify(true);
    }

    public void setSwitchToSoftwareVideoDecoder(boolean switchToSoftwareVideoDecoder) {
        this.switchToSoftwareVideoDecoder = switchToSoftwareVideoDecoder;
    }

    public void setVideoHeight(int videoHeight) {
        this.mVideoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.mVideoWidth = videoWidth;
    }

    /**
     * 视频播放可用
     */
    protected void availableNotify() {
    }

    /**
     * 视频播放缓冲
     */
    protected void bufferNotify() {
    }

    /**
     * 视频加载
     */
    protected void loadingNotify() {
    }

    /**
     * 视频播放进度更新
     */
    protected void positionNotify(boolean songUpdate) {
    }


}
