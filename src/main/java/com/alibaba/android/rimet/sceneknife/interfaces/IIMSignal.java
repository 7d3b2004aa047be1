/*
 * Declares IM maintenance actions a scene signal can invoke: resetting the DID, reloading
 * conversations, messages, cloud settings and friends from the server, and clearing local cached
 * data.
 */
package com.alibaba.android.rimet.sceneknife.interfaces;

public interface IIMSignal {

    /**
     * reset DID
     */
    void resetDid(String did);

    void reloadConversationFromServer(String conversationID);

    void reloadMsgFromServer(String conversationID, long time);

    void clearAndReloadCloudSettings();

    void clearAndReloadAllFriends();

    void clearSpaceToken();

    void clearLocalGroupIcons();

    void clearPtsTriggerToolong2();
}
