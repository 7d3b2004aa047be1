package com.alibaba.android.search.datasource;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.datasource.entry.CommonConversationEntry;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 * The store of frequently used conversations the search ranks groups by: conversations are
 * merged in as they are used, and the most used ones are read back.
 */
public interface CommonConversationSource {

    /** Merges one conversation; returns the rows written. */
    int merge(Conversation conversation, int from);

    /** Merges one app-side conversation; returns the rows written. */
    int merge(DingtalkConversation conversation, int from);

    /** The stored entries, at most limit of them. */
    List<CommonConversationEntry> queryEntries(int limit);
}
