/*
 * Integer codes naming the scheme a conversation follows, from the normal scheme 0 up to 13, with
 * several transfer variants given separate codes. The numbering has a gap, since no constant here
 * uses 3, so code reading these values should not assume a contiguous range.
 */
package com.alibaba.wukong.im.conversation;

public class ConversationConst {
    public final static int CONVERSATION_NORMAL_SCHEME = 0;
    public final static int CONVERSATION_TRANSFER_SCHEME_1 = 1;
    public final static int CONVERSATION_ENTERPRISE_SCHEME = 2;
    public final static int CONVERSATION_BURN_CHAT = 4;
    public final static int CONVERSATION_PUBLIC_SCHEME = 5;
    public final static int CONVERSATION_TRANSFER_SCHEME_2 = 6;
    public final static int CONVERSATION_TRANSFER_SCHEME_OA = 7;        // 转单自OA审批工单
    public final static int CONVERSATION_TRANSFER_SCHEME_CRM = 8;        // 转单自CRM
    public final static int CONVERSATION_ENCRYPT_CHAT_SCHEME = 9;
    public final static int CONVERSATION_TRANSFER_SCHEME_CHANNEL = 10;
    public final static int CONVERSATION_ADVISOR_SCHEMA = 11;
    public final static int CONVERSATION_ROBOT_SCHEMA = 12;
    public final static int CONVERSATION_COOPERATIVE_SCHEME = 13;
}
