/*
 * Filters incoming messages down to those whose content type is MSG_TYPE_LUCKY_TIME_PLAN and whose
 * status is SENT, and hands them to one registered listener. One shared instance comes from
 * getInstance. setListener must run before messages arrive, because receivers drops everything
 * while no listener is set. receiver wraps a single message in a list and goes through receivers,
 * and remove passes a message straight on to the listener.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.im.message.MessageImpl;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 接受服务端推送的方案消息，并对外提供接口
 *
 */
public class LuckyTimePlanMsgManager {
    public static transient volatile IpChange $ipChange;


    /**
     * The only consumer of filtered messages; each setListener call replaces it, and setting null
     * turns delivery off.
     */
    private LuckyTimePlanMsgListener mLuckyTimePlanMsgListener;
    private static final int MSG_TYPE_LUCKY_TIME_PLAN = 906;
    private static LuckyTimePlanMsgManager mInstance;

    /**
     * Creates the single instance lazily; the method is synchronized so that two first callers
     * cannot build two instances.
     */
    public static synchronized LuckyTimePlanMsgManager getInstance() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (LuckyTimePlanMsgManager) $ipChange.ipc$dispatch("getInstance.()Lcom/alibaba/wukong/im/LuckyTimePlanMsgManager;", new Object[0]);
        }
        if (null == mInstance) {
            mInstance = new LuckyTimePlanMsgManager();
        }
        return mInstance;
    }

    private LuckyTimePlanMsgManager() {

    }

    public void setListener(LuckyTimePlanMsgListener listener) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setListener.(Lcom/alibaba/wukong/im/LuckyTimePlanMsgListener;)V", new Object[]{this, listener});
            return;
        }
        this.mLuckyTimePlanMsgListener = listener;
    }

    public void receiver(MessageImpl message) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("receiver.(Lcom/alibaba/wukong/im/message/MessageImpl;)V", new Object[]{this, message});
            return;
        }
        if (message != null) {
            List<MessageImpl> list = new ArrayList<MessageImpl>();
            list.add(message);
            receivers(list);
        }
    }

    public void receivers(List<MessageImpl> messages) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("receivers.(Ljava/util/List;)V", new Object[]{this, messages});
            return;
        }
        // Null or empty input returns without calling the listener; otherwise, if a listener is
        // set, it is called exactly once, even when nothing matched, and then receives an empty
        // list.
        if (messages != null && !messages.isEmpty()) {
            List<Message> luckyTimePlanMsgs = new ArrayList<Message>();
            if (mLuckyTimePlanMsgListener != null) {
                for (MessageImpl message : messages) {
                    // Example: given three messages, one of type 906 that is SENT, one of type 906
                    // that is not SENT and one of another type, only the first is kept.
                    if (message != null && message.messageContent() != null && message.messageContent().type() == MSG_TYPE_LUCKY_TIME_PLAN
                            && message.status() == Message.MessageStatus.SENT) {
                        luckyTimePlanMsgs.add(message);
                    }
                }
                mLuckyTimePlanMsgListener.receiver(luckyTimePlanMsgs);
            }
        }
    }

    public void remove(Message message) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("remove.(Lcom/alibaba/wukong/im/Message;)V", new Object[]{this, message});
            return;
        }
        if (mLuckyTimePlanMsgListener != null) {
            mLuckyTimePlanMsgListener.remove(message);
        }
    }
}
