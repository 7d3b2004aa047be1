/*
 * Looks up IM Conversation objects by conversation id and caches each successful lookup in
 * conversationMap, so later requests for that id are answered at once. On a cache miss the
 * listener is held in listenerMap under a "<cid>_<position>" key and ConversationService is
 * queried. Each callback posts GET_USER_OK, and handleMessage gives the listener whatever the
 * cache holds for that id, which is null after a failed lookup, then drops the key.
 * clearConversationMap empties both maps and the singleton; a later getConversation recreates the
 * maps.
 */
package com.alibaba.dingtalk.cspace.favorite;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;

public class FavConversationHandler {

    private HashMap<String, Conversation> conversationMap = new HashMap<String, Conversation>();

    private HashMap<String, GetConversationListener> listenerMap = new HashMap<String, GetConversationListener>();

    private ConversationService conversationService;

    public static final int GET_USER_OK = 101;

    /**
     * Set back to null by clearConversationMap, so getInstance then builds a fresh handler with
     * empty maps.
     */
    public static volatile FavConversationHandler mInstance;

    private FavConversationHandler() {
        conversationService = IMEngine.getIMService(ConversationService.class);
    }

    private String buildKey(String cid, int position) {
        DDStringBuilder sb = new DDStringBuilder();
        sb.append(cid);
        sb.append("_");
        sb.append(position);
        return sb.toString();
    }

    private void postGetConversationResult(final String cid, final int position) {
        Message msg = handler.obtainMessage();
        msg.what = GET_USER_OK;
        msg.obj = buildKey(cid, position);
        handler.sendMessage(msg);
    }

    public static FavConversationHandler getInstance() {
        if (mInstance == null) {
            synchronized (FavConversationHandler.class) {
                if (mInstance == null) {
                    mInstance = new FavConversationHandler();
                }
            }
        }
        return mInstance;
    }

    public void clearConversationMap() {
        if (conversationMap != null) {
            conversationMap.clear();
        }
        if (listenerMap != null) {
            listenerMap.clear();
        }
        conversationMap = null;
        listenerMap = null;
        mInstance = null;
    }

    public void getConversation(final String cid, final int position, GetConversationListener listener) {
        if (conversationMap == null) {
            conversationMap = new HashMap<String, Conversation>();
        }

        if (listenerMap == null) {
            listenerMap = new HashMap<String, GetConversationListener>();
        }

        if (listener == null) {
            return;
        }

        if (conversationMap.containsKey(cid)) {
            listener.getConversation(conversationMap.get(cid));
        } else {
            // Stored before the lookup; a second request for the same cid and position while one
            // is pending replaces the earlier listener, which is then never called.
            listenerMap.put(buildKey(cid, position), listener);
            if (!TextUtils.isEmpty(cid)) {
                conversationService.getConversation(new Callback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        // The map is null here if clearConversationMap ran while the lookup was
                        // pending; a null conversation is not cached, so a later call queries
                        // again.
                        if (conversation != null && conversationMap != null) {
                            conversationMap.put(cid, conversation);
                        }
                        postGetConversationResult(cid, position);
                    }

                    @Override
                    public void onProgress(Conversation conversation, int i) {
                        // Progress also posts: the first message for a key delivers to the
                        // listener and removes the key, and later posts for that key are ignored.
                        postGetConversationResult(cid, position);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // The listener then receives null, as for a null conversation.
                        postGetConversationResult(cid, position);
                    }
                }, cid);
            } else {
                // An empty cid is answered at once with null and makes no service call.
                listener.getConversation(null);
            }
        }
    }

    public interface GetConversationListener {

        void getConversation(Conversation conversation);
    }

    /**
     * Created without a Looper, so it uses the Looper of the thread that builds the singleton, and
     * listeners for service lookups run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_USER_OK) {
                // Messages arriving after clearConversationMap are dropped.
                if (listenerMap == null || conversationMap == null) {
                    return;
                }
                String key = (String) msg.obj;
                if (listenerMap.containsKey(key)) {
                    GetConversationListener listener = listenerMap.get(key);
                    if (listener != null) {
                        // key is "<cid>_<position>"
                        String cid = key.substring(0, key.lastIndexOf("_"));
                        // Cutting at the last underscore keeps cids that contain underscores
                        // whole: "a_b_3" gives "a_b".
                        listener.getConversation(conversationMap.get(cid));
                    }
                    listenerMap.remove(key);
                }
            }
        }
    };
}
