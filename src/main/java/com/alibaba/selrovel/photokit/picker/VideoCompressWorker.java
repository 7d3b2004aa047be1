package com.alibaba.selrovel.photokit.picker;

import android.app.Activity;

import com.alibaba.wukong.Callback;

import java.io.Serializable;

/**
 * Compresses a video picked in the album before it is sent. It travels to the picker in an intent
 * extra, so it is serializable; the result comes back as a {@link PhotoPickResult} of type 1.
 */
public interface VideoCompressWorker extends Serializable {

    /**
     * Compresses the video at path; the second text is the cover picture (or its md5) of the
     * video. The callback receives the result on the activity's UI thread.
     */
    void compress(Activity activity, String path, String picUrl, Callback<PhotoPickResult> callback);

    /** Frees what a compression holds when the picking screen goes away. */
    void onDestroy(Activity activity);
}
