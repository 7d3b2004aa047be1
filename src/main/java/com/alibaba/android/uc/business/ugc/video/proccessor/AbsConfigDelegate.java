package com.alibaba.android.uc.business.ugc.video.proccessor;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.Callback;

/**
 * Contract of a video processor: takes the picked video (its info string) and reports the
 * processed result, or the failure, through the callback.
 */
public interface AbsConfigDelegate {

    void process(@NonNull Activity activity, @NonNull String videoInfo, @NonNull Callback<PhotoPickResult> callback);
}
