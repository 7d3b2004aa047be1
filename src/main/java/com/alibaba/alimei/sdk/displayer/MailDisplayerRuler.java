package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.sdk.model.FolderModel;

import unnamed.AccountProvider;
import unnamed.SdkConfig;

/**
 * When the mail list groups mails into conversations: only while the user's list setting is
 * "conversations" ({@link SdkConfig#SHOWN_TYPE_CONVERSATION}) and only in folders where a thread
 * makes sense (inbox, custom folders, sent, and the conversations folder). Drafts, outbox, trash
 * and junk stay single mails.
 */
public class MailDisplayerRuler {

    public static boolean isSessionable(FolderModel folder) {
        if (folder == null) {
            return false;
        }
        SdkConfig config = AccountProvider.getConfig();
        if (config != null && config.mailShownType != SdkConfig.SHOWN_TYPE_CONVERSATION) {
            return false;
        }
        int type = folder.type;
        return type == 0 || type == 1 || type == 5 || type == 11;
    }

    /**
     * Whether the loader merges this folder's mails into conversation objects.
     */
    public static boolean isAggregationable(FolderModel folder) {
        return isSessionable(folder);
    }
}
