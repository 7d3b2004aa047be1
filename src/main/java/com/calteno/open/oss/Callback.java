/*
 * Receives a task's outcome: failure with its throwable, progress as a float percent, or success
 * with an OssResponse.
 */
package com.calteno.open.oss;

import androidx.annotation.NonNull;

public interface Callback {

    //请求失败
    void onFailure(@NonNull Task task, @NonNull Throwable throwable);

    //进度回调
    void onProgress(@NonNull Task task, float percent);

    //请求成功
    void onSuccess(@NonNull Task task, @NonNull OssResponse response);
}
