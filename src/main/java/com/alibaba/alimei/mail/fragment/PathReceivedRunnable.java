/*
 * Adds a processed video file to the compose fragment as a picked attachment, then clears the
 * progress state and continues with the next video.
 */
package com.alibaba.alimei.mail.fragment;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;

final class PathReceivedRunnable implements Runnable {
    PathReceivedRunnable(PathDataCallback callback, String filePath) {
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // An empty path or a missing file adds nothing, but the cleanup below still runs, so the
        // queue keeps moving.
        if (!TextUtils.isEmpty(filePath)) {
            File dest = new File(filePath);
            if (dest.exists()) {
                Uri uri = Uri.fromFile(dest);
                // The file URI is wrapped in a one-element list because addPickedUris takes a
                // list.
                callback.fragment.addPickedUris(Arrays.asList(new Uri[] { uri }));
            }
        }
        // Cleanup runs only while the activity exists and is not destroyed; otherwise the path
        // stays in videoPathSet.
        if (callback.fragment.mailActivity != null
                && !callback.fragment.mailActivity.isDestroyed()) {
            callback.fragment.mailActivity.dismissLoadingDialog();
            callback.fragment.showProgress(false);
            callback.fragment.videoPathSet.remove(callback.path);
            callback.fragment.encodeNextVideo();
        }
    }

    final PathDataCallback callback;
    final String filePath;
}
