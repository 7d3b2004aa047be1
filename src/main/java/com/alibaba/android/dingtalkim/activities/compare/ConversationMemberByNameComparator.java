/*
 * Sorts conversation members with the owner first, then by the letter group of each member's
 * pinyin name, with no-letter names last. compare repeats the same steps for both sides. It takes
 * the stored name pinyin, or else the contact alias pinyin, maps it to a group char, and compares
 * full names only within the same group.
 */
package com.alibaba.android.dingtalkim.activities.compare;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Comparator;

public class ConversationMemberByNameComparator implements Comparator<ConversationUserProfileObject> {
    private static transient IpChange $ipChange;

    protected ConversationUserProfileObject mConversationOwner;

    /**
     * The owner may be null, or may lack a profile; then no member is promoted to the front.
     */
    public ConversationMemberByNameComparator(ConversationUserProfileObject conversationOwner) {
        this.mConversationOwner = conversationOwner;
    }

    @Override
    public int compare(ConversationUserProfileObject lhs, ConversationUserProfileObject rhs) {
        if(AndroidInstantRuntime.support($ipChange, "54827")){
            return ((Integer) $ipChange.ipc$dispatch("54827", new Object[]{this, lhs, rhs})).intValue();
        }
        // Nulls sort after non-null members, and two nulls compare equal.
        if (lhs == null || rhs == null) {
            if (lhs == rhs) {
                return 0;
            } else if (lhs == null) {
                return 1;
            } else {
                return -1;
            }
        }

        String name1 = null;
        if (TextUtils.isEmpty(lhs.mNamePinyin) == false) {
            name1 = lhs.mNamePinyin;
        } else {
            ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
            name1 = contactInterface.getAliasPinyin(lhs.mUserProfile);
        }

        // '#' is the default passed to getAlpha, so it marks a name without a usable letter.
        char char1 = StringUtils.getAlpha(name1, '#');
        if (mConversationOwner != null && mConversationOwner.mUserProfile != null && lhs.mUserProfile != null
                && lhs.mUserProfile.uid == mConversationOwner.mUserProfile.uid) {
            // '\0' sorts below every other char, which puts the owner ahead of all groups.
            char1 = '\0';
        } else if (char1 == '#') {
            // '{' is 123, one past 'z', so no-letter names fall after the letter groups.
            char1 = '{';
        }

        String name2 = null;
        if (TextUtils.isEmpty(rhs.mNamePinyin) == false) {
            name2 = rhs.mNamePinyin;
        } else {
            ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
            name2 = contactInterface.getAliasPinyin(rhs.mUserProfile);
        }
        char char2 = StringUtils.getAlpha(name2, '#');
        if (mConversationOwner != null && mConversationOwner.mUserProfile != null && rhs.mUserProfile != null
                && rhs.mUserProfile.uid == mConversationOwner.mUserProfile.uid) {
            char2 = '\0';
        } else if (char2 == '#') {
            char2 = '{';
        }

        // Same group, so names decide and a null name goes last. Different groups return -1 or 1
        // from the char order; for example, the owner ('\0') against 'b' gives -1.
        if (char1 == char2) {
            if (name1 == null || name2 == null) {
                return name1 == name2 ? 0 : (name1 == null ? 1 : -1);
            }
            return name1.compareTo(name2);
        } else {
            return char1 > char2 ? 1 : -1;
        }
    }
}
