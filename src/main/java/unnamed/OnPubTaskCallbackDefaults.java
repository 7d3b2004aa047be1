package unnamed;

import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;

import java.util.List;

/**
 * Shared behaviour of OnPubTaskCallback for callers that only want the outcome of a publish task
 * (success or error): the token fetch and the upload progress in between need no reaction, the
 * publish pipeline carries on by itself.
 */
public final class OnPubTaskCallbackDefaults {

    private OnPubTaskCallbackDefaults() {
    }

    public static void onFetchTokenSuccess(OnPubTaskCallback callback, boolean fromRetry, int itemType,
                                           String taskId, List<?> uploadItems) {
        // No progress shown for this task.
    }

    public static void onUpload(OnPubTaskCallback callback, int itemType, String taskId, float uploadProgress) {
        // No progress shown for this task.
    }
}
