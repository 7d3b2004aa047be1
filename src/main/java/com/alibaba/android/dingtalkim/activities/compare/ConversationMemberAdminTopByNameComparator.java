/*
 * Orders conversation members so the owner comes first, admins second, then everyone else by the
 * letter group of their pinyin sort name, with members whose name yields no letter last. The
 * constructor keeps the owner and copies the admin id list into a set. compare gets each side's
 * name from getSortName and passes it to getSortGroup, which turns it into a group char; full
 * names are compared only when both groups match. Group values 0 and 1 sort below any letter and
 * 123 sorts above both 'Z' and 'z', which gives the order owner, admins, lettered names, then the
 * rest.
 */
package com.alibaba.android.dingtalkim.activities.compare;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationMemberAdminTopByNameComparator implements Comparator<ConversationUserProfileObject> {
    private static transient IpChange $ipChange;

    protected ConversationUserProfileObject mConversationOwner;
    /**
     * Stays null when the constructor receives a null list; then nobody is treated as admin.
     */
    protected Set<Long>                     mAdminIdSet;

    public static final int COMPARE_ALPHA_OWNER   = 0;
    public static final int COMPARE_ALPHA_ADMIN   = 1;
    /**
     * 123 is one past 'z' (122), so the no-letter group sorts after every letter group.
     */
    public static final int COMPARE_ALPHA_UNKNOWN = 123;

    public ConversationMemberAdminTopByNameComparator(ConversationUserProfileObject conversationOwner, List<Long> adminIdList) {
        this.mConversationOwner = conversationOwner;
        if (adminIdList != null) {
            this.mAdminIdSet = new HashSet<Long>(adminIdList);
        }
    }

    private char getSortGroup(ConversationUserProfileObject user, String sortName) {
        if(AndroidInstantRuntime.support($ipChange, "54645")){
            return ((Character) $ipChange.ipc$dispatch("54645", new Object[]{this, user, sortName})).charValue();
        }
        // '#' is passed as the default, and that value is mapped to COMPARE_ALPHA_UNKNOWN below.
        char alpha = StringUtils.getAlpha(sortName, '#');

        // 群主排第一，管理员其次
        if (mConversationOwner != null
                && mConversationOwner.mUserProfile != null
                && user.mUserProfile != null
                && user.mUserProfile.uid == mConversationOwner.mUserProfile.uid) {
            // The owner check runs before the admin check, so an owner who also appears in the
            // admin list still gets group 0.
            alpha = COMPARE_ALPHA_OWNER;
        } else if (user.mUserProfile != null && mAdminIdSet != null && mAdminIdSet.contains(user.mUserProfile.uid)) {
            alpha = COMPARE_ALPHA_ADMIN;
        } else if (alpha == '#') {
            alpha = COMPARE_ALPHA_UNKNOWN;
        }

        return alpha;
    }

    private String getSortName(ConversationUserProfileObject user) {
        if(AndroidInstantRuntime.support($ipChange, "54655")){
            return (String) $ipChange.ipc$dispatch("54655", new Object[]{this, user});
        }
        String result = null;
        if (user == null) {
            return result;
        }

        // Stored pinyin is used first; otherwise the alias pinyin is looked up through the contact
        // interface. compare copes with a null result.
        if (TextUtils.isEmpty(user.mNamePinyin) == false) {
            result = user.mNamePinyin;
        } else {
            ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
            result = contactInterface.getAliasPinyin(user.mUserProfile);
        }


        return result;
    }

    @Override
    public int compare(ConversationUserProfileObject lhs, ConversationUserProfileObject rhs) {
        if(AndroidInstantRuntime.support($ipChange, "54637")){
            return ((Integer) $ipChange.ipc$dispatch("54637", new Object[]{this, lhs, rhs})).intValue();
        }
        // Null members sort after non-null ones; two nulls are equal.
        if (lhs == null || rhs == null) {
            if (lhs == rhs) {
                return 0;
            } else if (lhs == null) {
                return 1;
            } else {
                return -1;
            }
        }


        String name1 = getSortName(lhs);
        String name2 = getSortName(rhs);

        char char1 = getSortGroup(lhs, name1);
        char char2 = getSortGroup(rhs, name2);

        // Same group, so the names decide and a null name goes last. For example, admins "li" and
        // "wang" are both in group 1, and "li" sorts first.
        if (char1 == char2) {
            if (name1 == null || name2 == null) {
                return name1 == name2 ? 0 : (name1 == null ? 1 : -1);
            } else {
                return name1.compareTo(name2);
            }
        } else {
            // Different groups decide without looking at the names. For example, owner (0) against
            // admin (1) returns -1, so the owner comes first.
            return char1 > char2 ? 1 : -1;
        }
    }
}
