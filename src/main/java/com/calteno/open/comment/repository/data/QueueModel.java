/*
 * Keeps a blocking deque of comment entities and reports it full once it holds 100 or more
 * entries.
 */
package com.calteno.open.comment.repository.data;

import com.calteno.open.comment.protocal.CommentEntity;

import java.util.concurrent.LinkedBlockingDeque;

public class QueueModel {
    private LinkedBlockingDeque<CommentEntity> queue = new LinkedBlockingDeque<CommentEntity>();

    public boolean isFull() {
        if (queue.size() >= 100) return true;
        return false;
    }
}
