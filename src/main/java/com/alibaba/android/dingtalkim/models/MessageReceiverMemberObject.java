/*
 * Plain data holder that pairs a public int time with a public list of ReceiverMemberProfile
 * entries.
 */
package com.alibaba.android.dingtalkim.models;

import java.util.List;

public class MessageReceiverMemberObject {

    public int time;
    public List<ReceiverMemberProfile> memberList;

    public MessageReceiverMemberObject() {
    }
}
