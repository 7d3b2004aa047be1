package com.alibaba.alimei.sdk.displayer.filter;

import com.alibaba.alimei.sdk.model.MailSnippetModel;

/**
 * Decides which mails a displayer shows when it groups mails into conversations.
 */
public interface ISessionFilter {

    boolean accept(MailSnippetModel mail);
}
