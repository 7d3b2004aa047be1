/*
 * Orders conversation members for display. The owner comes first, then members of the owner's
 * organization, then other organizations by organization pinyin, then members without an
 * organization (id 0). Within one organization, members are ordered by name pinyin. The owner and
 * the owner's organization id are captured once in the constructor and read on every compare.
 */
package com.alibaba.android.dingtalkim.activities.compare;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Comparator;

public class ConversationMemberByOrgComparator implements Comparator<ConversationUserProfileObject> {
    private static transient IpChange $ipChange;

    private ConversationUserProfileObject owner;
    /**
     * Stays 0 when the owner is null, which switches off the owner-organization rule in compare.
     */
    private long                          ownerOrgId;

    public ConversationMemberByOrgComparator(ConversationUserProfileObject owner) {
        this.owner = owner;

        if (this.owner != null) {
            this.ownerOrgId = this.owner.mOrgId;
        }
    }

    @Override
    public int compare(ConversationUserProfileObject lhs, ConversationUserProfileObject rhs) {
        if(AndroidInstantRuntime.support($ipChange, "54849")){
            return ((Integer) $ipChange.ipc$dispatch("54849", new Object[]{this, lhs, rhs})).intValue();
        }
        if (lhs == null || rhs == null) {
            // A null on either side is treated as equal rather than pushed to one end.
            return 0;
        }

        // owner是第一个
        if (this.owner != null && this.owner.mUserProfile != null) {
            if (lhs.mUserProfile != null && lhs.mUserProfile.uid == this.owner.mUserProfile.uid) {
                return -1;
            }
            if (rhs.mUserProfile != null && rhs.mUserProfile.uid == this.owner.mUserProfile.uid) {
                return 1;
            }
        }

        long lhsOrgId = lhs.mOrgId;
        long rhsOrgId = rhs.mOrgId;

        // 当前组织ID靠前
        if (this.ownerOrgId > 0 && lhsOrgId != rhsOrgId) {
            if (lhsOrgId == this.ownerOrgId) {
                return -1;
            }
            if (rhsOrgId == this.ownerOrgId) {
                return 1;
            }
        }

        // 组织不同时，无组织的靠后
        if (lhsOrgId != rhsOrgId) {
            if (lhsOrgId == 0) {
                return 1;
            }

            if (rhsOrgId == 0) {
                return -1;
            }

            if (TextUtils.isEmpty(lhs.mOrgNamePinyin) == false || TextUtils.isEmpty(rhs.mOrgNamePinyin) == false) {
                // The right side falls back to the plain organization name when it has no pinyin.
                // A left side without organization pinyin returns 1.
                String name2 = rhs.mOrgNamePinyin != null ? rhs.mOrgNamePinyin : rhs.mOrgName;
                return lhs.mOrgNamePinyin != null ? lhs.mOrgNamePinyin.compareTo(name2 != null ? name2 : "") : 1;
            }
        }

        // Reached for members of the same organization, or for different organizations where
        // neither has organization pinyin. Both such cases compare by name pinyin.
        if (TextUtils.isEmpty(lhs.mNamePinyin) == false || TextUtils.isEmpty(rhs.mNamePinyin) == false) {
            String name2 = rhs.mNamePinyin;
            return lhs.mNamePinyin != null ? lhs.mNamePinyin.compareTo(name2 != null ? name2 : "") : 1;
        }


        return 0;
    }

}
