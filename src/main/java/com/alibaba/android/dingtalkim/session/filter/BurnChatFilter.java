/*
 * Conversation filter whose isFilter answer comes directly from FeatureSwitch.isBurnChat for the
 * given conversation.
 */
package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.wukong.im.Conversation;

import unnamed.FeatureSwitch;

public class BurnChatFilter extends BaseConversationFilter {
    @Override protected boolean isFilter(Conversation conversation) {
        return FeatureSwitch.isBurnChat(conversation);
    }
}
