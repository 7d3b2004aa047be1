/*
 * Defines a publish–subscribe contract: listeners register with an event center and receive each
 * MessageEvent posted to it. A MessageEvent carries an integer code in what, plus a free-form data
 * object, an int and a string whose meaning depends on that code. The code constants fall into
 * separate groups that reuse values, for example SUCCESS_MESSAGE and MESSAGE_MEDIA_UPLOAD_FINISHED
 * are both 1, so a listener can only read what correctly if it knows which group the sender used.
 */
package com.alibaba.android.dingtalkbase.event;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public interface EventCenterAPI {
    /**
     * Registering the same listener twice should not lead to duplicate delivery in an
     * implementation.
     */
    void registerListener(EventListener listener);
    void unregisterListener(EventListener listener);
    void postEvent(MessageEvent data);
    /**
     * Number of listeners currently registered.
     */
    int getListenerCount();
    interface EventListener {
        /**
         * Receives each posted event; the same event object may be passed to several listeners in
         * turn.
         */
        void onEvent(MessageEvent data);
    }
    /**
     * A plain mutable holder with no constructor arguments: create it, then set what and the
     * needed fields before posting it.
     */
    public class MessageEvent {
        private static transient IpChange $ipChange;

        /**
         * Status codes; 1 overlaps MESSAGE_MEDIA_UPLOAD_FINISHED, so the value alone does not tell
         * the two apart.
         */
        public final static int SUCCESS_MESSAGE = 1;
        public final static int FAILED_MESSAGE = -1;
        public final static int STATUS_CALL_SMS_CHANGED = 201;
        public final static int MESSAGE_CREATE_NEW_DATA = 301;
        /** 发送成功*/
        public final static int MESSAGE_SEND_SUCCESS = 302;
        /** 发送失败*/
        public final static int MESSAGE_SEND_FAILURE = 303;
        /** 删除消息*/
        public final static int MESSAGE_DELETE = 304;
        /** 收到推送消息消息*/
        public final static int MESSAGE_PUSH_ARRIVED = 305;
        /**其它人读了该消息*/
        public final static int MESSAGE_READED_BY_OTHER = 306;
        /**自己读了该消息*/
        public final static int MESSAGE_READED_BY_SELF = 307;
        /**加载消息实体完成*/
        public final static int MESSAGE_LOADED = 308;
        /**成功建立好友关系*/
        public final static int MESSAGE_FRIEND_ACCEPT = 309;
        //media file upload success
        public final static int MESSAGE_MEDIA_UPLOAD_FINISHED = 1;

        //media file upload progress
        public final static int MESSAGE_MEDIA_UPLOAD_PROGRESS = 2;

        //media file upload fail
        public final static int MESSAGE_MEDIA_UPLOAD_FAIL = 3;

        /**本地数据发生变化*/
        public final static int DATAChanged = 5;

        /**离职通知*/
        public final static int ORG_LEAVED = 401;
        /** 数据操作*/
        public final static int DATA_LOAD = 100;
        /**
         * The data-operation codes run contiguously from DATA_LOAD at 100 up to DATA_UPDATE_DRAFT
         * at 107.
         */
        public final static int DATA_ADD = 101;
        public final static int DATA_UPDATE = 102;
        public final static int DATA_DELETE = 103;
        public final static int DATA_RELOAD = 104;
        public final static int DATA_NOTIFICATION = 105;
        public final static int DATA_CLEAR = 106;
        public final static int DATA_UPDATE_DRAFT = 107;

        /**
         * Nothing checks that this holds one of the constants above; any int is accepted.
         */
        public int what;
        public Object data;// 自定义对象
        public int param1;// 自定义变量1
        public String param2;// 自定义变量2

        @Override
        public String toString() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "32244")) {
                return (String) change.ipc$dispatch("32244", new Object[] { this });
            }
            // Prints all four payload fields; data is shown through its own toString, or null.
            return "MessageEvent [data=" + data + ", what=" + what + ", param1="
                    + param1 + ", param2=" + param2 + "]";
        }

    }
}
