/*
 * Lazily creates and hands out one shared instance each of the conversation and message caches and
 * RPC helpers and the group-nick data center. The registry itself comes from the holder-class
 * idiom: the JVM initializes SingletonHolder when getInstance first touches it, so getInstance
 * needs no lock. Each component getter is synchronized on the registry and builds its object only
 * while the field is null. Each method defers to ipc$dispatch whenever
 * AndroidInstantRuntime.support accepts its key.
 */
package com.alibaba.wukong.im.context;

import com.alibaba.wukong.im.conversation.ConversationCache;
import com.alibaba.wukong.im.conversation.ConversationRpc;
import com.alibaba.wukong.im.groupnick.GroupNickDataCenter;
import com.alibaba.wukong.im.message.MessageCache;
import com.alibaba.wukong.im.message.MessageRpc;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ModuleCenterV1 {
    private static transient IpChange $ipChange;

    /**
     * An unsynchronized read is enough here, because class initialization runs once and its result
     * is visible to every thread that later reads the holder's field.
     */
    public static ModuleCenterV1 getInstance() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "2521")) {
            return (ModuleCenterV1)ipChange$.ipc$dispatch("2521", new Object[0]);
        } else {
        return SingletonHolder.instance;
        }
    }

    private ModuleCenterV1() {

    }

    /**
     * The check and the assignment run under the registry's monitor, so concurrent first callers
     * share one ConversationCache; the getters below follow the same pattern.
     */
    public synchronized ConversationCache getConversationCache() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "2413")) {
            return (ConversationCache)ipChange$.ipc$dispatch("2413", new Object[] {this });
        } else {
        if (null == conversationCache) {
            conversationCache = new ConversationCache();
        }
        return conversationCache;
        }
    }

    public synchronized ConversationRpc getConversationRpc() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "2425")) {
            return (ConversationRpc)ipChange$.ipc$dispatch("2425", new Object[] {this });
        } else {
        if (null == conversationRpc) {
            conversationRpc = new ConversationRpc();
        }
        return conversationRpc;
        }
    }

    public synchronized GroupNickDataCenter getGroupNickDataCenter() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "2440")) {
            return (GroupNickDataCenter)ipChange$.ipc$dispatch("2440", new Object[] {this });
        } else {
        if (null == groupNickDataCenter) {
            groupNickDataCenter = new GroupNickDataCenter();
        }

        return groupNickDataCenter;
        }
    }

    public synchronized MessageCache getMessageCache() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "2659")) {
            return (MessageCache)ipChange$.ipc$dispatch("2659", new Object[] {this });
        } else {
        if (null == messageCache) {
            messageCache = new MessageCache();
        }
        return messageCache;
        }
    }

    public synchronized MessageRpc getMessageRpc() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "2727")) {
            return (MessageRpc)ipChange$.ipc$dispatch("2727", new Object[] {this });
        } else {
        if (null == messageRpc) {
            messageRpc = new MessageRpc();
        }
        return messageRpc;
        }
    }

    /**
     * Loaded only on first access from getInstance, which delays building the registry until then.
     */
    private static class SingletonHolder {
        private static ModuleCenterV1 instance = new ModuleCenterV1();
    }

    /**
     * Each component field stays null until its getter first runs, and only that getter assigns
     * it.
     */
    private MessageCache messageCache;
    private MessageRpc messageRpc;

    private ConversationCache conversationCache;
    private ConversationRpc conversationRpc;

    private GroupNickDataCenter groupNickDataCenter;
}
