package com.alibaba.android.uc.base.muses.callback;

/**
 * Download progress of an image, as reported by the image library.
 */
public class MusesEventLoading extends MusesEvent {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
