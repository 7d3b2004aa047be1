/*
 * Operations on the current user's block list. Every call reports its result through a Callback
 * instead of returning it, and change listeners can be registered alongside.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.List;

/**
 * The current user's block list.
 */
public interface BlacklistService {

    void addBlacklistListener(BlacklistListener listener);

    void removeBlacklistListener(BlacklistListener listener);

    void addToBlacklist(long openId, Callback<Blacklist> callback);

    void removeFromBlacklist(long openId, Callback<Blacklist> callback);

    /**
     * Reads one page of the list: count entries starting at offset.
     */
    void blacklist(int offset, int count, Callback<List<Blacklist>> callback);

    void fetchAllBlacklist(Callback<List<Blacklist>> callback);

    /**
     * Reports the block state for the given openId through the callback.
     */
    void getBlacklistStatus(long openId, Callback<Blacklist> callback);
}
