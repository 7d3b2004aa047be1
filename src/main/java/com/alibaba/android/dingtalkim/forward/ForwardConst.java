/*
 * Holds the keys used for click statistics on the mail-to-chat and chat-to-mail paths, plus int
 * error codes for forward failures.
 */
package com.alibaba.android.dingtalkim.forward;

public class ForwardConst {


    public static final String STAT_CTRLCLICKED_MAIL_2CHAT_RECENT = "mail_2chat_recentchat";
    public static final String STAT_CTRLCLICKED_MAIL_2CHAT_CREATE = "mail_2chat_creatnew";
    public static final String STAT_CTRLCLICKED_MAIL_2CHAT_PART = "mail_2chat_part";
    public static final String STAT_CTRLCLICKED_MAIL_CHAT2_RECENT = "mail_chat2_recentchat";
    public static final String STAT_CTRLCLICKED_MAIL_CHAT2_CREATE = "mail_chat2_creatnew";
    public static final String STAT_CTRLCLICKED_MAIL_CHAT2_CMAIL = "mail_chat2_cmail";
    public static final String STAT_CTRLCLICKED_MAIL_CHAT2_GROUP = "mail_chat2_selectgroup";

    /**
     * Error codes for failed forwards. One marks invalid forward parameters and the other marks an
     * invalid forward target.
     */
    public static class ErrorCode {
        public static final int ERROR_CODE_PARAM_INVALIDATE = 1001;
        public static final int ERROR_CODE_FORWARD_TARGET_INVALIDATE = 1003;
    }
}
