/*
 * Sorts a list of IM conversations into up to four display groups: owned by the current user or
 * joined, each split by whether the conversation was last modified more than 30 days ago.
 * handlerData runs the work on a thread obtained from Doraemon. It calls onStart, then wraps each
 * usable conversation as a DingtalkConversation with a string map of member count, tag, cid and
 * age flag, and files it into a GroupComponent. Finally it sorts each group and hands the owned
 * and joined lists to onCallBack. The four groups live in fields of this instance and are created
 * on first need; nothing here clears them between calls.
 */
package com.alibaba.android.dingtalkim.mygroup;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataCenter {
    private static transient IpChange $ipChange;

    /**
     * Receives the progress of handlerData: onStart before any conversation is read, then
     * onCallBack with the owned list first and the joined list second. Each list holds only groups
     * that received at least one conversation, so either list may be empty. If an exception is
     * thrown during grouping, onCallBack is not called after onStart.
     */
    public interface DataListener {
        void onCallBack(List<GroupComponent> list, List<GroupComponent> list2);

        void onStart();
    }

    public DataCenter() {
        // 30 × 24 × 3,600 × 1,000 = 2,592,000,000 ms is the age past which a conversation counts
        // as old.
        this.oldThreshold = 2592000000L; // 30 days
        this.ownedRecentGroup = null;
        this.ownedOldGroup = null;
        this.joinedRecentGroup = null;
        this.joinedOldGroup = null;
    }

    private final long oldThreshold;

    /**
     * Each of the four group fields stays null until the first matching conversation arrives, then
     * holds the same instance for later additions.
     */
    private GroupComponent ownedRecentGroup;

    private GroupComponent ownedOldGroup;

    private GroupComponent joinedRecentGroup;

    private GroupComponent joinedOldGroup;

    /**
     * Returns at once; the grouping runs inside the started runnable. A null list throws inside
     * the try when iterated and is only printed, so onCallBack is never reached.
     */
    public void handlerData(final List<Conversation> list, final DataListener dataListener) {
        IpChange change = $ipChange;
        // When AndroidInstantRuntime.support reports a handler for this key, the call and its
        // arguments go to ipc$dispatch and the body below is skipped; the same guard recurs in the
        // methods and callbacks below.
        if (AndroidInstantRuntime.support(change, "79281")) {
            change.ipc$dispatch("79281", new Object[]{this, list, dataListener});
            return;
        }
        // The grouping and both listener callbacks run inside the runnable given to this Doraemon
        // thread, not on the caller of handlerData.
        final com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "79276")) {
                    change1.ipc$dispatch("79276", new Object[]{this});
                } else {
                    // A null listener is allowed; grouping still runs and fills the fields, but no
                    // one is notified.
                    if (dataListener != null) {
                        dataListener.onStart();
                    }
                    // New output lists are made on every run, but they hold the shared field
                    // groups themselves, not copies.
                    List<GroupComponent> ownedGroups = new ArrayList<GroupComponent>();
                    List<GroupComponent> joinedGroups = new ArrayList<GroupComponent>();
                    try {
                        for (Conversation conversation : list) {
                            // tags 7 and 10 are left out of the group list
                            if (conversation != null && 7L != conversation.tag() && 10L != conversation.tag()) {
                                // castToDisplay may return null, in which case the conversation is
                                // dropped without joining any group.
                                DingtalkConversation imConversation = DingtalkConversation.castToDisplay(conversation, false);
                                if (imConversation != null) {
                                    imConversation.title = conversation.title();
                                    // A new map replaces any earlier one. The adapter later reads
                                    // memberCount and tag back from it, both stored as strings.
                                    imConversation.mConversationMap = new HashMap<String, String>();
                                    imConversation.mConversationMap.put("memberCount", String.valueOf(conversation.totalMembers()));
                                    imConversation.mConversationMap.put("tag", String.valueOf(conversation.tag()));
                                    imConversation.mConversationMap.put("cid", conversation.conversationId());
                                    // Old only when strictly more than the threshold has passed:
                                    // last modified 31 days ago gives 31 − 30 days > 0, so "true";
                                    // exactly 30 days gives 0, so "false".
                                    boolean isOldConversation = System.currentTimeMillis() - conversation.getLastModify() - oldThreshold > 0;
                                    imConversation.mConversationMap.put("old_msg", String.valueOf(isOldConversation));
                                    imConversation.mExtension = (HashMap<String, String>) conversation.extension();
                                    imConversation.mLocalExtra = conversation.localExtras();

                                    // my group
                                    if (conversation.getOwnerId() == UserEngine.getInstance().getCurrentUid()) {
                                        if (isOldConversation) {
                                            if (DataCenter.this.ownedOldGroup == null) {
                                                // Old groups take the
                                                // dt_conversation_group_common_thirty string as
                                                // their title and recent groups take
                                                // dt_conversation_group_common_title, so the owned
                                                // and joined sides share the same two titles.
                                                DataCenter.this.ownedOldGroup = new GroupComponent(DingtalkBase.getInstance().getApplication().getString(R.string.dt_conversation_group_common_thirty));
                                            }
                                            DataCenter.this.ownedOldGroup.addChild(imConversation);
                                        } else {
                                            if (DataCenter.this.ownedRecentGroup == null) {
                                                DataCenter.this.ownedRecentGroup = new GroupComponent(DingtalkBase.getInstance().getApplication().getString(R.string.dt_conversation_group_common_title));
                                            }
                                            DataCenter.this.ownedRecentGroup.addChild(imConversation);
                                        }
                                    }
                                    // joined groups
                                    else {
                                        if (isOldConversation) {
                                            if (DataCenter.this.joinedOldGroup == null) {
                                                DataCenter.this.joinedOldGroup = new GroupComponent(DingtalkBase.getInstance().getApplication().getString(R.string.dt_conversation_group_common_thirty));
                                            }
                                            DataCenter.this.joinedOldGroup.addChild(imConversation);
                                        } else {
                                            if (DataCenter.this.joinedRecentGroup == null) {
                                                DataCenter.this.joinedRecentGroup = new GroupComponent(DingtalkBase.getInstance().getApplication().getString(R.string.dt_conversation_group_common_title));
                                            }
                                            DataCenter.this.joinedRecentGroup.addChild(imConversation);
                                        }
                                    }
                                }
                            }
                        }
                        // sort
                        if (DataCenter.this.ownedRecentGroup != null) {
                            // Each group is sorted in place just before it is added, so the lists
                            // passed on are already ordered by GroupComponentComparator, with the
                            // recent group ahead of the old one.
                            DataCenter.this.ownedRecentGroup.sort();
                            ownedGroups.add(DataCenter.this.ownedRecentGroup);
                        }
                        if (DataCenter.this.ownedOldGroup != null) {
                            DataCenter.this.ownedOldGroup.sort();
                            ownedGroups.add(DataCenter.this.ownedOldGroup);
                        }
                        if (DataCenter.this.joinedRecentGroup != null) {
                            DataCenter.this.joinedRecentGroup.sort();
                            joinedGroups.add(DataCenter.this.joinedRecentGroup);
                        }
                        if (DataCenter.this.joinedOldGroup != null) {
                            DataCenter.this.joinedOldGroup.sort();
                            joinedGroups.add(DataCenter.this.joinedOldGroup);
                        }
                        if (dataListener != null) {
                            dataListener.onCallBack(ownedGroups, joinedGroups);
                        }
                    } catch (Exception e) {
                        // Any failure ends here and is only printed, including one thrown by the
                        // listener's own onCallBack.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
