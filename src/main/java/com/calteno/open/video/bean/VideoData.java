/*
 * Holds video player state inherited from PlayerData and forwards each change to the player
 * callback of the IVideoEnv given at construction. Each notify hook reads inherited fields, passes
 * them on, and does nothing when the environment is null. It also carries an optional tip setting.
 */
package com.calteno.open.video.bean;

import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.video.interfaces.IVideoEnv;

public class VideoData extends PlayerData {

    // 视频提示信息
    public enum TipInfo {
        NO_NET_TIP(-1),
        NET_SIZE_TIP(-2);

        private int mType;

        TipInfo(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    private IVideoEnv videoEnv;
    private TipInfo tipInfo;

    public VideoData(IVideoEnv videoEnv) {
        // If the base constructor triggers any notify hook, videoEnv is still null at that point,
        // so the guards turn those calls into no-ops.
        super(videoEnv);
        this.videoEnv = videoEnv;
    }

    @Override
    protected void availableNotify() {
        if (videoEnv != null) {
            // Seekable is reported only once prepared and if either direction can seek; an
            // unprepared player reports false for both.
            videoEnv.getPlayerCallBack().notifyAvailable(mIsPrepared, mIsPrepared && (mCanSeekForward | mCanSeekBack));
        }
    }

    @Override
    protected void bufferNotify() {
        if (videoEnv != null) {
            videoEnv.getPlayerCallBack().notifyBufferChanged(mIsPrepared, mIsLoading, mBufferPercent);
        }
    }

    public TipInfo getTipInfo() {
        return tipInfo;
    }

    @Override
    protected void loadingNotify() {
        if (videoEnv != null) {
            videoEnv.getPlayerCallBack().notifyLoadingChanged(mIsLoading);
        }
    }

    @Override
    protected void positionNotify(boolean force) {
        if (videoEnv != null) {
            videoEnv.getPlayerCallBack().notifyPositionChanged(mIsPrepared, mIsSeeking, mDuration, mCurPosition, force);
        }
    }

    /**
     * 重置缓冲进度
     */
    public void resetBufferPercent() {
        mBufferPercent = 0;
        mLastUpdateTime = 0;
    }

    /**
     * 设置视频提示信息
     */
    public void setTipInfo(TipInfo tipInfo) {
        this.tipInfo = tipInfo;
    }
}
