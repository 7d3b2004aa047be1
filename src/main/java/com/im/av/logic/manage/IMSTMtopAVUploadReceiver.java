/*
 * Takes a broadcast naming a local video and a frame image, checks both paths, measures the files
 * and posts an upload task to the shared upload manager's worker thread. The checks run in order:
 * both extras non-empty, neither path starting with "http", both paths regular files. Any failure
 * returns without uploading. The task is posted only when the manager's uploader and worker both
 * exist; otherwise the broadcast is dropped.
 */
package com.im.av.logic.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

import unnamed.AVLog;
import unnamed.UploadListener;
import unnamed.UploadManager;
import unnamed.UploadManager$2;

public class IMSTMtopAVUploadReceiver extends BroadcastReceiver {
    private String logTag = "UploadReceiver";

    @Override public void onReceive(Context context, Intent intent) {
        String videoPath = intent.getStringExtra("videoPath");
        final String framePicPath = intent.getStringExtra("framePicPath");

        intent.getStringExtra("uploadID");
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(framePicPath)) {
            if (AVLog.isLogEnabled()) new StringBuilder().append(logTag).append("@sv");
            return;
        }

        //check video file is local file
        if (videoPath.startsWith("http") || framePicPath.startsWith("http")) {
            if (AVLog.isLogEnabled()) {
                new StringBuilder().append(logTag).append("@sv");
            }
            return;
        }

        final File videoFile = new File(videoPath);
        File imgFile = new File(framePicPath);
        // isFile is false for a missing path and for a directory, so either case stops here.
        if (!videoFile.isFile() || !imgFile.isFile()) {
            if (AVLog.isLogEnabled()) {
                new StringBuilder().append(logTag).append("@sv");
            }
            return;
        }

        long videoSize = videoFile.length();
        if (AVLog.isLogEnabled()) {
            new StringBuilder().append(logTag).append("@sv");
            new StringBuilder("videoSize =").append(videoSize);
        }

        long imgSize = imgFile.length();
        if (AVLog.isLogEnabled()) {
            new StringBuilder().append(logTag).append("@sv");
            new StringBuilder("imgSize =").append(imgSize);
        }

        long allSize = videoSize + imgSize;
        // The image's share of the combined bytes: a 50-byte image with a 950-byte video gives
        // 5000/1000 = 5. With two empty files the float is NaN, which the int cast turns into 0.
        int imageUploadFinishedPercent = (int)(imgSize * 100.0f / allSize);

        UploadListener _uploadListener = new UploadListener() {

        };
        if (AVLog.isLogEnabled()) {
            new StringBuilder().append(logTag).append("@sv");
            new StringBuilder("start upload ").append(intent.getExtras() != null ? intent.getExtras().toString() : "extras null");
        }

        UploadManager uploadManager = UploadManager.getInstance();
        if (uploadManager.uploader != null && uploadManager.worker != null) {
            // The task carries the image path before the video path and runs on the worker's
            // handler, not on the receiver's thread.
            uploadManager.worker.handler.post(new UploadManager$2(uploadManager, framePicPath, videoPath, _uploadListener));
        }
    }

}
