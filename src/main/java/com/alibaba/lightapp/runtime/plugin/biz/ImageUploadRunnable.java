/*
 * Starts the network upload of one already-compressed image. It measures the file, asks the owner
 * for upload parameters for that path, and hands them to UploadService with a new
 * ImageUploadObserver carrying the size and start time. ImageUploadTask posts it on the main
 * looper after compression succeeds.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.wukong.upload.UploadParams;
import com.alibaba.wukong.upload.UploadService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;

public class ImageUploadRunnable implements Runnable {
    private static transient /* synthetic */  IpChange $ipChange;

    final ImageUploadTask task;
    final String newPath;

    ImageUploadRunnable(ImageUploadTask task, String newPath) {
        this.task = task;
        this.newPath = newPath;
    }

    @Override
    public void run() {
        if(AndroidInstantRuntime.support($ipChange, "69022")){
            $ipChange.ipc$dispatch("69022", new Object[]{this});
            return;
        }

        // Timing starts before the parameters are built, so the elapsed time the observer reports
        // covers that step as well as the upload itself.
        long secondStartTime = System.currentTimeMillis();
        long secondSize = new File(newPath).length();

        final UploadParams params = task.owner.getUploadParams(newPath);
        final ImageUploadObserver uploadObserver = new ImageUploadObserver(this, params, secondSize, secondStartTime);
        UploadService.getInstance().doUploadFile(params, uploadObserver);
    }
}
