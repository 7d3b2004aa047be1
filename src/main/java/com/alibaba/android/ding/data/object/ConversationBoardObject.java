/*
 * Wraps a conversation board built from its model, sorting boards by their order field while
 * identifying them by boardId alone.
 */
package com.alibaba.android.ding.data.object;

import com.pnf.dex2jar8;

import java.io.Serializable;

import unnamed.ConversationBoardModel;
import unnamed.MessageUtil;

public class ConversationBoardObject implements Serializable,Comparable<ConversationBoardObject>{
    private static final long serialVersionUID = 6601979798791967231L;
    private   String cid;
    private   String name;
    private int order;
    private long boardId;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public long getBoardId() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        return boardId;
    }

    @Override
    public int compareTo(ConversationBoardObject other) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // Ascending by order: order 2 against 5 gives -1, 5 against 2 gives 1, and a null other
        // always gives 1. Boards with equal order compare as 0 even when equals is false because
        // their boardIds differ.
        if(other==null || (order > other.order))
            return 1;
        else if(order < other.order)
            return -1;
        return 0;
    }

    /**
     * Returns null for a null model; order and boardId pass through MessageUtil with 0 as the
     * fallback.
     */
    public static ConversationBoardObject  fromIDLModel(ConversationBoardModel board){
        if(board == null)
            return null;
        ConversationBoardObject object = new ConversationBoardObject();
        object.cid = board.cid;
        object.name = board.name;
        object.order = MessageUtil.intValue(board.order, 0);
        object.boardId = MessageUtil.longValue(board.boardId, 0L);
        return object;
    }

    @Override
    public boolean equals(Object o) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (this == o)
            return true;
        if (!(o instanceof ConversationBoardObject))
            return false;

        ConversationBoardObject that = (ConversationBoardObject) o;

        return getBoardId() == that.getBoardId();

    }

    @Override
    public int hashCode() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // Folds the 64-bit boardId into 32 bits the way Long.hashCode does, which keeps the hash
        // consistent with equals.
        return (int) (getBoardId() ^ (getBoardId() >>> 32));
    }
}
