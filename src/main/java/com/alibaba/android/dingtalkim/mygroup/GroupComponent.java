/*
 * Holds one titled section of conversations for the group list. DataCenter appends to it with
 * addChild and orders it with sort, and the adapter reads it back through getChild, getChildSize
 * and the public title field. The list is mutable and shared: getConversations returns the same
 * list object, and setConversations swaps in the caller's own list.
 */
package com.alibaba.android.dingtalkim.mygroup;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupComponent {
    private static transient IpChange $ipChange;

    /**
     * Starts empty; it becomes null only if setConversations is given null.
     */
    private List<DingtalkConversation> conversations = new ArrayList<DingtalkConversation>();
    public String title;

    public GroupComponent(String title) {
        this.title = title;
    }

    public void addChild(DingtalkConversation conversation) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79345")) {
            change.ipc$dispatch("79345", new Object[]{this, conversation});
        } else {
            conversations.add(conversation);
        }
    }

    public DingtalkConversation getChild(int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79346")) {
            return (DingtalkConversation) change.ipc$dispatch("79346", new Object[]{this, position});
        }
        // Positions at or above the size give null instead of throwing, while a negative position
        // still throws from ArrayList.get. Example: with size 3, position 3 gives null.
        return conversations.size() > position ? conversations.get(position) : null;
    }

    public int getChildSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79348")) {
            return (int) change.ipc$dispatch("79348", new Object[]{this});
        }
        return conversations.size();
    }

    public List<DingtalkConversation> getConversations() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79350")) {
            return (List) change.ipc$dispatch("79350", new Object[]{this});
        }
        // Returns the live list, so changes the caller makes to it change this section directly.
        return conversations;
    }

    public void setConversations(List<DingtalkConversation> conversations) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79351")) {
            change.ipc$dispatch("79351", new Object[]{this, conversations});
        } else {
            this.conversations = conversations;
        }
    }

    public void setTitle(String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79352")) {
            change.ipc$dispatch("79352", new Object[]{this, title});
        } else {
            this.title = title;
        }
    }

    public void sort() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79353")) {
            change.ipc$dispatch("79353", new Object[]{this});
        } else {
            // Sorts in place with GroupComponentComparator. Because Collections.sort is stable,
            // conversations with equal converted titles keep the order in which they were added.
            Collections.sort(conversations, new GroupComponentComparator());
        }
    }
}
