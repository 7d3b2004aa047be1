/*
 * Gives the photo picker a video result without changing the file: the result keeps the original
 * url as its url and is marked compressed. compress fills the fixed fields at once. A background
 * thread then reads the file's duration, width and height into a VideoExtendObject and hands the
 * result to the callback on the activity's UI thread. onDestroy has nothing to release.
 */
package com.alibaba.android.dingtalkim.video;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.photokit.picker.VideoCompressWorker;
import com.alibaba.wukong.Callback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VideoCompressWorkImpl implements VideoCompressWorker {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.selrovel.photokit.picker.VideoCompressWorker
    public void onDestroy(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81743")) {
            ipChange.ipc$dispatch("81743", new Object[]{this, activity});
        }
    }

    @Override // com.alibaba.selrovel.photokit.picker.VideoCompressWorker
    public void compress(final Activity activity, final String originUrl, final String picUrl, final Callback<PhotoPickResult> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81740")) {
            ipChange.ipc$dispatch("81740", new Object[]{this, activity, originUrl, picUrl, callback});
            return;
        }
        // The result is shared between the two runnables. The background thread sets extension
        // before it posts the UI runnable, so the callback sees the extension filled.
        final PhotoPickResult result = new PhotoPickResult();
        result.isCompressed = true;
        result.originUrl = originUrl;
        // url equals originUrl, so the picked file itself is what gets sent.
        result.url = originUrl;
        result.type = 1;
        // Reading the video info runs off the calling thread, on a thread named after this class.
        AndTools.createThread(VideoCompressWorkImpl.class.getSimpleName()).start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override // java.lang.Runnable
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81738")) {
                    ipChange.ipc$dispatch("81738", new Object[]{this});
                    return;
                }
                VideoExtendObject extend = new VideoExtendObject();
                VideoInfo videoInfo = FileUtil.getVideoInfo(originUrl);
                extend.duration = videoInfo.duration;
                extend.width = videoInfo.width;
                extend.height = videoInfo.height;
                extend.picUrl = picUrl;
                result.extension = extend;
                // With a null activity there is no UI thread to post to, and the callback is never
                // called.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override // java.lang.Runnable
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "81737")) {
                                ipChange.ipc$dispatch("81737", new Object[]{this});
                            } else if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                }
            }
        });
    }
}
