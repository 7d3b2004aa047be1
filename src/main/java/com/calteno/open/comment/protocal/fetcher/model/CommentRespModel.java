/*
 * Holds one fetch result as it passes from the data fetcher through the repository and comment
 * queue to the outer listener. The repository reads success, mListComment, queueBroken, addCount,
 * requestType and requestTrigger, and may overwrite mListComment and set showNewMsgAlert before
 * forwarding it.
 */
package com.calteno.open.comment.protocal.fetcher.model;

import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.repository.fetcher.RequestType;

import java.util.List;

public class CommentRespModel {
    public boolean hasMore;
    /**
     * Private unlike the other fields; read through success() and written through setSuccess.
     */
    private boolean success;
    public int responseCount;
    public int addCount;
    public List<CommentEntity> mListComment;
    public int requestCount;
    public String msg;
    public String roomId;
    public long timeFirst;
    public long timeEnd;
    public RequestType requestType;
    public RequestTrigger requestTrigger;
    public boolean showNewMsgAlert;
    public boolean queueBroken;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
