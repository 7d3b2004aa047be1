/*
 * Hands the outcome of processing one video path to the UI thread. A result path goes to
 * PathReceivedRunnable and an error reason to PathExceptionRunnable. Both then clear this path and
 * start the next video.
 */
package com.alibaba.alimei.mail.fragment;

import unnamed.DataCallback;

final class PathDataCallback implements DataCallback<String> {
    @Override
    public void onDataReceived(String data) {
        Runnable runnable = new PathReceivedRunnable(this, data);
        // If the activity is null or destroyed, the runnable is dropped, so the path stays in
        // videoPathSet and the next video is not started.
        if (fragment.mailActivity != null && !fragment.mailActivity.isDestroyed()) {
            fragment.mailActivity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onException(String errorCode, String reason) {
        Runnable runnable = new PathExceptionRunnable(this, reason);
        if (fragment.mailActivity != null && !fragment.mailActivity.isDestroyed()) {
            fragment.mailActivity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onProgress(Object obj1, int obj2) {
    }

    PathDataCallback(MailComposeFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    final MailComposeFragment fragment;
    /**
     * The source path, which the runnables remove from videoPathSet when they finish.
     */
    final String path;
}
