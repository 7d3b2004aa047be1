/*
 * Compresses one picked image and, if that yields a file, schedules its upload; otherwise it
 * reports a failure straight to the owning Util. Compression ratio and quality come from the
 * owner's request parameters when present. On success it hands itself and the new path to an
 * ImageUploadRunnable posted on the main looper 200 ms later. That runnable creates the
 * ImageUploadObserver, which reports back through this task's owner, urls, ddResUrls and imgNum.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.text.TextUtils;

import com.alibaba.selrovel.photokit.compress.Compressor;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageUploadTask implements Runnable {
    private static transient /* synthetic */  IpChange $ipChange;

    final Util owner;
    final String path;
    final List urls;
    final List ddResUrls;
    final AtomicInteger imgNum;

    ImageUploadTask(Util owner, String path, List urls, List ddResUrls, AtomicInteger imgNum) {
        this.owner = owner;
        this.path = path;
        this.urls = urls;
        this.ddResUrls = ddResUrls;
        this.imgNum = imgNum;
    }

    @Override
    public void run() {
        if(AndroidInstantRuntime.support($ipChange, "69028")){
            $ipChange.ipc$dispatch("69028", new Object[]{this});
            return;
        }

        // Both default to 0.75 when the owner has no callback parameters.
        float ratio = 0.75f;
        float quality = 0.75f;
        if (owner.mUploadImageCallbackName != null) {
            // The JSON values are percentages: retryResize 50 gives a ratio of 0.5, and a missing
            // key falls back to 75, i.e. 0.75.
            ratio = owner.mUploadImageCallbackName.mParamJson.optInt("retryResize", 75) / 100.0f;
            quality = owner.mUploadImageCallbackName.mParamJson.optInt("retryQuality", 75) / 100.0f;
        }
        String newPath = Compressor.getInstance().compressImageForH5(this.path, ratio, quality);
        // An empty or null path means compression produced no file. The failure is reported with
        // upload id "-1" and false as the last flag, and statistics are recorded with zero size
        // and zero time.
        if (TextUtils.isEmpty(newPath)) {
            owner.handleImageUploadFail(this.urls, this.ddResUrls, this.imgNum, "-1",110003, "path is null", false);
            owner.commitUploadImageUTData(0, 0, String.valueOf(110003), false);
        } else {
            ImageUploadRunnable runnable = new ImageUploadRunnable(this, newPath);
            //上传图片
            MainLooperHandler.instance().postDelayed(runnable, 200L);
        }
    }
}
