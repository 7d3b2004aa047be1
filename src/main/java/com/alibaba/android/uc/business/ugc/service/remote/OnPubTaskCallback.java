/*
 * Receives the progress of one publish task, keyed by item type and task id. The token-result and
 * upload-progress calls have default bodies that pass this instance to
 * unnamed.OnPubTaskCallbackDefaults, so implementers only have to supply the final success and
 * error calls.
 */
package com.alibaba.android.uc.business.ugc.service.remote;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenResultItem;

import java.util.List;

public interface OnPubTaskCallback {
    /**
     * @param fromRetry 是否为自动重试
     */
    default void onFetchTokenSuccess(boolean fromRetry, int itemType, @NonNull String taskId,
                             @NonNull List<FetchTokenResultItem> uploadItems) {
        unnamed.OnPubTaskCallbackDefaults.onFetchTokenSuccess(this, fromRetry, itemType, taskId, uploadItems);
    }

    default void onUpload(int itemType, @NonNull String taskId, float uploadProgress) {
        unnamed.OnPubTaskCallbackDefaults.onUpload(this, itemType, taskId, uploadProgress);
    }

    void onPubSuccess(int itemType, @NonNull String taskId, String extJson);

    void onPubError(int itemType, @NonNull String taskId, int pubStage,
                    String errorCode, String errorMsg);
}
