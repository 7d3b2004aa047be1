/*
 * Holds string keys, an action name and a push topic name, plus the integer live status codes
 * shared by the live-stream code.
 */
package com.alibaba.android.livebase.data;

public class LiveStreamConsts {
    public static final String ACTION_PUSH_LIVE_STREAM_CHANGE = "action_push_live_stream_change";
    public static final String INTENT_KEY_GROUP_CHANNEL_RESULT = "intent_key_group_channel_result";
    /**
     * The stored key is the short form ending in cid, not the constant's name.
     */
    public static final String INTENT_KEY_GROUP_CONVERSATION_ID = "intent_key_group_cid";
    public static final String INTENT_KEY_GROUP_RUNNING_RECOVER = "intent_key_group_running_recover";
    public static final String INTENT_KEY_LIVE_BEGIN_TIME = "intent_key_live_begin_time";
    public static final String KEY_PUSH_LIVE_STREAM_OBJECT = "key_push_live_stream_object";
    /**
     * Status codes run from 0 (ready) through 1 (playing) and 2 (pause) to 3 (end); they are
     * declared here in reverse order.
     */
    public static final int LIVE_STATUS_END = 3;
    public static final int LIVE_STATUS_PAUSE = 2;
    public static final int LIVE_STATUS_PLAYING = 1;
    public static final int LIVE_STATUS_READY = 0;
    public static final String PUSH_TOPIC_LIVE_STREAM = "live_stream";
}
