/*
 * Orders DingtalkConversation wrappers by passing their mConversation fields to a
 * WkConversationComparator, so wrappers sort exactly like the conversations they wrap.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.util.Comparator;

public class ConversationComparator implements Comparator<DingtalkConversation> {

    public ConversationComparator(){
        super();
    }

    private WkConversationComparator wkComparator = new WkConversationComparator();

    public int compare(DingtalkConversation c1, DingtalkConversation c2){
        return wkComparator.compare(c1.mConversation, c2.mConversation);
    }

}
