/*
 * Holds the integer sync type codes shared by the handlers, which compare data.type against them
 * and register them in their type filters. Its constructor creates one instance of each of the
 * eight sync handlers and adds four sync event listeners to the SyncService obtained from
 * IMModule.
 */
package com.alibaba.wukong.im.sync;

import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.im.groupnick.GroupNickSyncHandler;
import com.alibaba.wukong.im.relation.BlacklistReceiveHandler;
import com.alibaba.wukong.im.relation.BlacklistServiceImpl;
import com.alibaba.wukong.im.relation.FollowReceiveHandler;
import com.alibaba.wukong.im.relation.FollowServiceImpl;
import com.alibaba.wukong.im.user.AliasReceiveHandler;
import com.alibaba.wukong.im.user.UserServiceImpl;
import com.alibaba.wukong.im.user.UserTagReceiverHandler;
import com.alibaba.wukong.sync.SyncService;

/**
 * All the type values here are distinct. A handler's filter registration and its branch tests must
 * use the same constant for an entry to be routed and handled.
 */
public class IMSync {
    // conversation
    public static final int CONVERSATION_NOTIFICATION_TYPE     = 1016; // conversation
    public static final int CONVERSATION_NOTIFICATION_OFF_TYPE = 1012; // conversation notice off
    public static final int CONVERSATION_SORT_TYPE             = 1013; // conversation sort
    public static final int CONVERSATION_BANWORDS_TYPE         = 1018; // conversation ban change
    public static final int CONVERSATION_HIDE_CHANGE           = 1019; // conversation hide change
    public static final int CONVERSATION_PRIVATE_EXTENSION     = 1026; // notify of conversation private extension change
    public static final int CONVERSATION_MEMBER_ROLE_CHANGE    = 1028; // notify of conversation member's role change

    // message
    public static final int MESSAGE_ADD_TYPE        = 1000;
    public static final int MESSAGE_RECALL_TYPE     = 1001;
    public static final int MESSAGE_DELETE_TYPE     = 1002;
    public static final int MESSAGE_EXTENSION_TYPE  = 1003;
    public static final int MESSAGE_PRIVATE_TAG_TYPE = 1004;
    public static final int MESSAGE_PRIVATE_EXTENSION_TYPE = 1005;
    public static final int CONVERSATION_CLEAR_TYPE = 1006;
    public static final int MESSAGE_RECEIVER_READ_TYPE = 1007;
    public static final int MESSAGE_SENDER_READ_TYPE = 1008;
    public static final int MESSAGE_PRIVATE_TAG_EXTENSION_TYPE = 1009;
    public static final int CONVERSATION_CLEAR_HIDE_TYPE           = 1010;
    public static final int CONVERSATION_HIDE_TYPE = 1011;
    public static final int MESSAGE_RECEIVER_VIEW_TYPE = 1015;
    public static final int MESSAGE_AT_STATUS_TYPE = 1024;

    // user
    public static final int USER_TAG_CHANGE = 1021;

    // category
    public static final int CATEGORY_CHANGE_TYPE = 1023; // 会话文件夹
    public static final int AT_ME_VERSION_CHANGE = 1022;   // at
    public static final int AT_LIST_CLEAR_TYPE   = 1025;   // clear at list

    // friend flow
    public static final int GROUP_NICK_CHANGE_MODEL_TYPE = 1017; // group nick change

    public static final int ALIAS_MODEL_TYPE = 2501; // alias change

    public static final int FOLLOW_MODEL_TYPE = 2503;

    public static final int BLACKLIST_MODEL_TYPE = 2504;

    /**
     * The handler instances are not kept, so whatever setup they need must happen in their own
     * constructors.
     */
    public IMSync() {
        // Any order dependency among these constructions is not visible here; each one is a
        // separate statement.
        new CategorySyncHandler();
        new MessageSyncHandler();
        new ConversationSyncHandler();
        new FollowReceiveHandler();
        new AliasReceiveHandler();
        new BlacklistReceiveHandler();
        new GroupNickSyncHandler();
        new UserTagReceiverHandler();
        // The service is looked up again for each of the four listeners, which are added one by
        // one in the order shown.
        IMModule.getInstance().getService(SyncService.class).addSyncEventListener(new ConversationServiceImpl.ConversationSyncListener());
        IMModule.getInstance().getService(SyncService.class).addSyncEventListener(new UserServiceImpl.UserRemarkSyncListener());
        IMModule.getInstance().getService(SyncService.class).addSyncEventListener(new FollowServiceImpl.FollowRemarkSyncListener());
        IMModule.getInstance().getService(SyncService.class).addSyncEventListener(new BlacklistServiceImpl.BlacklistSyncListener());
    }

}
