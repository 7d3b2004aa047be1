/*
 * Wraps a conversation and builds one-to-one conversation ids from two user ids.
 */
package com.alibaba.aether.base;

import com.alibaba.wukong.im.Conversation;

public class PeerVO {

    private Conversation conversation;


    public PeerVO( Conversation conversation) {
        this.conversation = conversation;
    }


    /**
     * OTO 会话的生成
     */
    public final static String generateOTOCid( long loginUid, long userId) {
        String res = null;
        // The smaller id goes first so both users derive the same id: (7, 3) and (3, 7) both give
        // "3:7"; equal ids leave res null.
        if (loginUid < userId) {
            res = loginUid + ":" + userId;
        } else if(loginUid > userId) {
            res = userId + ":" + loginUid;
        }
        return res;
    }


    public Conversation getConversation() {
        return conversation;
    }
}
