package com.alibaba.android.dingtalk.circle.draft;

import java.io.Serializable;
import java.util.Map;

import unnamed.ExtraConverter;

/**
 * The comment a user began on a post and left unsent: its text and, as extra of type 0, the users
 * it mentions (uid to name, as JSON).
 */
public class CommentDraft implements Serializable {

    private static final long serialVersionUID = 1L;

    public String postId;
    public String draftText;
    public int extraType;
    public String extra;

    public CommentDraft(String postId, String draftText, Map<String, String> mentionedUsers) {
        this.postId = postId;
        this.draftText = draftText;
        this.extraType = 0;
        this.extra = ExtraConverter.toJson(mentionedUsers);
    }
}
