package com.alibaba.android.uc.base.muses.callback;

/**
 * The image memory cache went over its limit. Sizes are in bytes; the activity names are the
 * pages holding the most image memory, as the image library reports them.
 */
public class MusesEventMemoryOverflow {
    private long maxSize;
    private long currentSize;
    private String[] activityStr;

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public String[] getActivityStr() {
        return activityStr;
    }

    public void setActivityStr(String[] activityStr) {
        this.activityStr = activityStr;
    }
}
