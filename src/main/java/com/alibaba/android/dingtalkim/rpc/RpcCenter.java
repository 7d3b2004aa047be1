/*
 * Hands out one shared implementation per IM RPC interface, creating each on first request and
 * caching it in a field of this singleton.
 */
package com.alibaba.android.dingtalkim.rpc;

public class RpcCenter {

    private static RpcCenter instance;

    private AnnounceAPI announceAPI;
    private ConversationSafeAPI conversationSafeAPI;
    private IIMAPI imAPI;
    private PublicAccountAPI pubAccountAPI;



    private RpcCenter() {
    }

    public static synchronized RpcCenter getInstance() {
        if (instance == null) {
            instance = new RpcCenter();
        }
        return instance;
    }


    public AnnounceAPI getAnnounceAPI() {
        if (announceAPI == null) {
            announceAPI = new AnnounceAPIImpl();
        }
        return announceAPI;
    }

    /**
     * This getter is synchronized, so two threads asking at once receive the same
     * ConversationSafeAPIImpl.
     */
    public synchronized ConversationSafeAPI getConversationSafeAPI() {
       if(conversationSafeAPI == null) {
           conversationSafeAPI = new ConversationSafeAPIImpl();
       }
       return  conversationSafeAPI;
    }


    public IIMAPI getIMAPI() {
        if (imAPI == null) {
            imAPI = new IMApiImpl();
        }
        return imAPI;
    }

    public PublicAccountAPI getPubAccountAPI() {
        if(pubAccountAPI == null) {
            // Delegates to PublicAccountAPIImpl's own singleton, so this field and direct
            // getInstance callers share one object.
            pubAccountAPI = PublicAccountAPIImpl.getInstance();
        }
        return pubAccountAPI;
    }
}
