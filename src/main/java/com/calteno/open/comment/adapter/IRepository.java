/*
 * Declares what a comment repository offers beyond IQueue: entering and leaving a room, refreshing
 * the queue, fetching on a trigger, foreground and background changes, and sending.
 */
package com.calteno.open.comment.adapter;

import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.protocal.fetcher.model.CommentSendRequestModel;
import com.calteno.open.comment.repository.data.IQueue;

public interface IRepository extends IQueue {

    void enterRoom();

    void exitRoom();

    void refreshQueue();

    void fetch(RequestTrigger requestTrigger);

    void enterForeground();

    void enterBackground();

    void send(CommentSendRequestModel model);
}
