/*
 * Orders IM messages by creation time for sorting message lists.
 */
package com.alibaba.aether.api.impl;

import com.alibaba.wukong.im.Message;

import java.util.Comparator;

public class DingMessageComparator implements Comparator<Message> {
    @Override
    public int compare(Message lhs, Message rhs) {
        // Newer createdAt sorts first. Equal createdAt values compare as 0.
        if (lhs.createdAt() > rhs.createdAt()) {
            return -1;
        } else if (lhs.createdAt() == rhs.createdAt()) {
            // Ties return 0, so a stable sort such as Collections.sort keeps tied messages in
            // their input order.
            return 0;
        } else {
            return 1;
        }
    }
}
