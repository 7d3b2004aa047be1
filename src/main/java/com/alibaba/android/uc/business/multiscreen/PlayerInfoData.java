/*
 * Holds a playback position, a duration, and a flag for whether to show a progress bar. Only the
 * position can change after construction, and the two-argument constructor sets the flag to true.
 */
package com.alibaba.android.uc.business.multiscreen;

public class PlayerInfoData {


    protected int mDuration;
    protected int mCurPosition;
    protected boolean mShowProgressBar = true;

    public PlayerInfoData(int curPosition, int duration){
        this(curPosition, duration, true);
    }

    public PlayerInfoData(int curPosition, int duration, boolean showProgressBar){
        mDuration = duration;
        mCurPosition = curPosition;
        this.mShowProgressBar = showProgressBar;
    }

    public int getCurPosition() {
        return mCurPosition;
    }

    public int getDuration() {
        return mDuration;
    }

    public boolean isShowProgressBar() {
        return mShowProgressBar;
    }

    public void setCurPosition(int curPosition) {
        mCurPosition = curPosition;
    }

}
