/*
 * Conversation filter that matches exactly when CampusFeatures.isCampusStudent returns true for
 * the given conversation.
 */
package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.wukong.im.Conversation;

import unnamed.CampusFeatures;

/**
 * 校招学生角色过滤
 */
public class CampusStudentFilter extends BaseConversationFilter {
    @Override protected boolean isFilter(Conversation conversation) {
        return CampusFeatures.isCampusStudent(conversation);
    }
}
