/*
 * Performs no compression and reports the input unchanged. compress builds a PhotoPickResult
 * marked as compressed, with url and originUrl both set to the given path, attaches a VideoInfo
 * carrying the md5 in picUrl, and delivers the result to the callback on the activity's UI thread.
 */
package com.alibaba.android.dingtalkbase.video;

import android.app.Activity;

import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.photokit.picker.VideoCompressWorker;
import com.alibaba.wukong.Callback;

public class DefaultVideoCompressWorker implements VideoCompressWorker {
    private static final long serialVersionUID = 4623743725489615527L;

    @Override
    public void compress(Activity activity, String path, String md5, final Callback<PhotoPickResult> callback) {
        final PhotoPickResult result = new PhotoPickResult();
        result.isCompressed = true;
        result.originUrl = path;
        result.url = path;
        result.type = 1;
        VideoInfo extension = new VideoInfo();
        extension.picUrl = md5;
        result.extension = extension;

        // With a null activity the callback is never invoked.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
