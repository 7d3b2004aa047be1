/*
 * Declares the tag operations of one mail account. Most methods report through an ApiCallback, but
 * startSyncTags takes no callback and one hasMoreHistoryMail overload returns a boolean directly.
 * The default addTag wraps the ApiCallback form so that an SdkCallback learns only whether a tag
 * came back.
 */
package com.alibaba.alimei.sdk.api;

import com.alibaba.alimei.sdk.model.MailTagModel;
import java.util.List;
import unnamed.ApiCallback;

/**
 * TagApi: mail tags (labels) of one account: sync, query, add, rename, remove, and the history
 * paging state of the mails under a tag.
 */
public interface TagApi {

    void startSyncTags(boolean fullSync);

    void queryAllTags(ApiCallback<List<MailTagModel>> listener);

    /**
     * Returns its answer to the caller directly instead of through a listener.
     */
    boolean hasMoreHistoryMail(long id, String labelId);

    void hasMoreHistoryMail(long id, String labelId,ApiCallback<Boolean> listener);

    void queryTagNewMailCounts(String tag_id,boolean isConversation, ApiCallback<Integer> listener);

    void updateHistoryStatus(String tagId, long timeStamp, boolean hasMore, ApiCallback<Integer> listener);

    void queryTagModel(String tagId, ApiCallback<MailTagModel> listener);

    void updateLastestSyncTime(String tagId, ApiCallback<ApiCallback.VoidResult> listener);

    void addTag(String tagName, String color, ApiCallback<MailTagModel> listener);

    /** Adds a tag; the callback hears only whether the server created it. */
    default void addTag(String tagName, String color, final unnamed.SdkCallback<Boolean> listener) {
        // Delegates to the abstract addTag; a null tag in onSuccess reaches the listener as false,
        // not as an exception.
        addTag(tagName, color, new ApiCallback<MailTagModel>() {
            @Override
            public void onSuccess(MailTagModel tag) {
                // A null listener is allowed; results and exceptions are then dropped.
                if (listener != null) {
                    listener.onSuccess(tag != null);
                }
            }

            @Override
            public void onException(com.alibaba.alimei.framework.exception.AlimeiSdkException exception) {
                if (listener != null) {
                    listener.onException(exception);
                }
            }
        });
    }

    void updateTag(String tagId, String tagName, String color, ApiCallback<Boolean> listener);

    void removeTag(String tagId, ApiCallback<Boolean> listener);

    void updateLastVisitTime(String tagId, ApiCallback<ApiCallback.VoidResult> listener);

}
