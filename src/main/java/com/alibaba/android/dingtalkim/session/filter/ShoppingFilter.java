/*
 * Conversation filter whose isFilter result is taken straight from NavigationHelper.isShopping for
 * the conversation.
 */
package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.wukong.im.Conversation;

import unnamed.NavigationHelper;

public class ShoppingFilter  extends BaseConversationFilter {

    @Override
    protected boolean isFilter(Conversation conversation) {
        return NavigationHelper.isShopping(conversation);
    }
}
