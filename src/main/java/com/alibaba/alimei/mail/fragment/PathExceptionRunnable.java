/*
 * Reports a failed video path on the UI thread, then clears the progress state and continues with
 * the next queued video.
 */
package com.alibaba.alimei.mail.fragment;

final class PathExceptionRunnable implements Runnable {
    PathExceptionRunnable(PathDataCallback callback, String errorMessage) {
        this.callback = callback;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // The toast shows even when the activity is already destroyed; in that case the cleanup
        // that follows is skipped.
        callback.fragment.showToast(errorMessage);
        if (callback.fragment.mailActivity != null
                && !callback.fragment.mailActivity.isDestroyed()) {
            callback.fragment.mailActivity.dismissLoadingDialog();
            callback.fragment.showProgress(false);
            callback.fragment.videoPathSet.remove(callback.path);
            callback.fragment.encodeNextVideo();
        }
    }

    final PathDataCallback callback;
    final String errorMessage;
}
