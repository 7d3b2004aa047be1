/*
 * Contract for a comment queue: configure it, attach an adapter and data callback, then put
 * fetched responses or clear it.
 */
package com.calteno.open.comment.repository.data;

import com.calteno.open.comment.adapter.CommentConfig;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;

public interface IQueue {
    void clearQueue();

    void put(CommentRespModel fetchModel);

    void setConfig(CommentConfig config);

    void setAdapter(ICommentWallAdapter manager);

    void setDataCallback(IDataFetchProtocol.IDataCallback dataCallback);
}
