/*
 * Conversation filter that matches exactly when CampusFeatures.isCampusHr returns true for the
 * given conversation.
 */
package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.wukong.im.Conversation;

import unnamed.CampusFeatures;

/**
 * 校招Hr角色过滤
 */
public class CampusHrFilter extends BaseConversationFilter {
    @Override protected boolean isFilter(Conversation conversation) {
        return CampusFeatures.isCampusHr(conversation);
    }
}
