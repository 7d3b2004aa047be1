/*
 * Static predicates that place a conversation in one of the numbered system categories and decide
 * whether it is hidden from a given category view. isFilter is the main entry point: for a
 * conversation whose category id is 0, it derives a category from its top value, mute state, type
 * and tag in a fixed priority order, using the predicates above it. Otherwise it compares the
 * stored id with the requested one. genDefaultCategorys builds the default list of ids 1 to 6 with
 * their display positions.
 */
package com.alibaba.wukong.im.category;

import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class CategoryTools {
    private static transient IpChange $ipChange;

    public static void fetchConversationLocalNotExist(List<String> conversationIdList) {
        if (AndroidInstantRuntime.support($ipChange, "18149")) {
            $ipChange.ipc$dispatch("18149", new Object[]{conversationIdList});
        } else if (conversationIdList != null && !conversationIdList.isEmpty()) {
        }
    }

    /**
     * Pairs are (id, index): ids 1, 4, 2, 3, 5, 6 get positions 1 to 6 in that order, so id 4 is
     * listed second and id 2 third.
     */
    public static List<CategoryObject> genDefaultCategorys() {
        if (AndroidInstantRuntime.support($ipChange, "18215")) {
            return (List) $ipChange.ipc$dispatch("18215", new Object[0]);
        }
        List<CategoryObject> categorys = new ArrayList();
        categorys.add(new CategoryObject(1, 1));
        categorys.add(new CategoryObject(4, 2));
        categorys.add(new CategoryObject(2, 3));
        categorys.add(new CategoryObject(3, 4));
        categorys.add(new CategoryObject(5, 5));
        categorys.add(new CategoryObject(6, 6));
        return categorys;
    }

    public static boolean isTopConversation(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "18421")) {
            return ((Boolean) $ipChange.ipc$dispatch("18421", new Object[]{conversation})).booleanValue();
        } else if (conversation == null) {
            return false;
        } else {
            // Only a top value above zero counts; 0 or a negative value returns false, and so does
            // a null conversation.
            return conversation.getTop() > 0;
        }
    }

    public static boolean isOAConversation(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "18348")) {
            return ((Boolean) $ipChange.ipc$dispatch("18348", new Object[]{conversation})).booleanValue();
        } else if (conversation == null) {
            return false;
        } else {
            return conversation.tag() == 7;
        }
    }

    public static boolean isMuteConversation(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "18291")) {
            return ((Boolean) $ipChange.ipc$dispatch("18291", new Object[]{conversation})).booleanValue();
        } else if (conversation == null) {
            return false;
        } else {
            // A conversation counts as muted exactly when notifications are disabled on it.
            if (conversation.isNotificationEnabled()) {
                return false;
            }
            return true;
        }
    }

    public static boolean isSystemCategory(long id) {
        if (AndroidInstantRuntime.support($ipChange, "18413")) {
            return ((Boolean) $ipChange.ipc$dispatch("18413", new Object[]{new Long(id)})).booleanValue();
        }
        // Accepts exactly ids 0 through 6; 0 is included even though genDefaultCategorys never
        // creates it.
        return id == 0 || id == 2 || id == 3 || id == 4 || id == 5 || id == 1 || id == 6;
    }

    public static boolean isSingleChat(Conversation conversation) {
        boolean z = false;
        if (AndroidInstantRuntime.support($ipChange, "18400")) {
            return ((Boolean) $ipChange.ipc$dispatch("18400", new Object[]{conversation})).booleanValue();
        } else if (conversation == null) {
            return false;
        } else {
            // Requires type 1 together with tag 0, 4 or 9; type 1 with any other tag returns
            // false.
            if (conversation.type() == 1 && (conversation.tag() == 0 || conversation.tag() == 4 || conversation.tag() == 9)) {
                z = true;
            }
            return z;
        }
    }

    public static boolean isGroupConversation(Conversation conversation) {
        boolean z = false;
        if (AndroidInstantRuntime.support($ipChange, "18278")) {
            return ((Boolean) $ipChange.ipc$dispatch("18278", new Object[]{conversation})).booleanValue();
        } else if (conversation == null) {
            return false;
        } else {
            // Requires type 2 together with tag 0, 2 or 13.
            if (conversation.type() == 2 && (conversation.tag() == 0 || conversation.tag() == 2 || conversation.tag() == 13)) {
                z = true;
            }
            return z;
        }
    }

    /**
     * True for ids of 0 or below and for 7 through 999, false for 1 through 6 and for 1000 and up;
     * for example 0 gives true, 3 false, 500 true and 1000 false.
     */
    public static boolean filterUnSupportSystemCategory(long categoryID) {
        if (AndroidInstantRuntime.support($ipChange, "18160")) {
            return ((Boolean) $ipChange.ipc$dispatch("18160", new Object[]{new Long(categoryID)})).booleanValue();
        }
        if (categoryID <= 0 || (categoryID > 6 && categoryID < 1000)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the conversation should be left out of the view for categoryID; a null
     * conversation returns false.
     */
    public static boolean isFilter(Conversation conversation, boolean isShowSysCategory, long categoryID) {
        boolean z = true;
        boolean z2 = false;
        if (AndroidInstantRuntime.support($ipChange, "18226")) {
            return ((Boolean) $ipChange.ipc$dispatch("18226", new Object[]{conversation, new Boolean(isShowSysCategory), new Long(categoryID)})).booleanValue();
        }
        if (conversation == null) {
            return false;
        }
        if (isShowSysCategory) {
            // A conversation without a category is assigned to a system category by its kind
            if (isSystemCategory(conversation.getCategoryId()) && conversation.getCategoryId() == 0) {
                // Priority order: top value above 0 keeps it only in 1, else muted only in 6,
                // single chat 2, group 3, tag 7 4, anything else 5. For example, a muted single
                // chat with top value 2 and category 0 is shown only in view 1, because the top
                // check wins; each such conversation lands in exactly one view.
                if (conversation.getTop() > 0) {
                    if (categoryID != 1) {
                        z2 = true;
                    }
                    return z2;
                } else if (isMuteConversation(conversation)) {
                    if (categoryID != 6) {
                        z2 = true;
                    }
                    return z2;
                } else if (isSingleChat(conversation)) {
                    if (categoryID != 2) {
                        z2 = true;
                    }
                    return z2;
                } else if (isGroupConversation(conversation)) {
                    if (categoryID != 3) {
                        z2 = true;
                    }
                    return z2;
                } else if (isOAConversation(conversation)) {
                    if (categoryID != 4) {
                        z2 = true;
                    }
                    return z2;
                } else {
                    if (categoryID != 5) {
                        z2 = true;
                    }
                    return z2;
                }
            } else if (isSystemCategory(conversation.getCategoryId()) && conversation.getCategoryId() == categoryID) {
                return false;
            } else {
                return true;
            }
        } else if (categoryID == conversation.getCategoryId()) {
            z = false;
        }
        return z;
    }
}
