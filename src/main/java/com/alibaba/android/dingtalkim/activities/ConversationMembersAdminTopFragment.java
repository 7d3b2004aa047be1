/*
 * Lists conversation members and, when mSortType is 1, pins admins to the top of the list; any
 * other sort type orders members by organisation. The sort override picks the comparator from
 * mSortType, and the letter-position override moves the first index letter below the admin block.
 * The refresh listener set on memberAdapter hides letter headers on admin rows and shows the
 * divider above an admin row. All of these read the shared mSortType and admin ids, and the
 * listener needs memberAdapter to be non-null once super.onActivityCreated returns.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.activities.compare.ConversationMemberAdminTopByNameComparator;
import com.alibaba.android.dingtalkim.activities.compare.ConversationMemberByOrgComparator;
import com.alibaba.android.dingtalkim.adapters.MemberAdapter;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ConversationMembersAdminTopFragment extends ConversationMembersFragment {

    /**
     * Each method first asks AndroidInstantRuntime whether a handler exists for its key; if so,
     * the call goes to this hook and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Returns null when there is no adapter or the item at that position is not a
     * ConversationUserProfileObject, so both listener callbacks must null-check the result.
     */
    private ConversationUserProfileObject getMemberAt(int position) {
        if (AndroidInstantRuntime.support($ipChange, "42195")) {
            return (ConversationUserProfileObject) $ipChange.ipc$dispatch("42195", new Object[]{this, Integer.valueOf(position)});
        } else if (this.memberAdapter == null) {
            return null;
        } else {
            Object item = this.memberAdapter.getItem(position);
            if (item == null || !(item instanceof ConversationUserProfileObject)) {
                return null;
            }
            return (ConversationUserProfileObject) item;
        }
    }

    @Override
    protected int filterDisplayLetterStartPosition(ArrayList<ConversationUserProfileObject> list) {
        if (AndroidInstantRuntime.support($ipChange, "42183")) {
            return ((Integer) $ipChange.ipc$dispatch("42183", new Object[]{this, list})).intValue();
        } else if (list == null) {
            return super.filterDisplayLetterStartPosition(list);
        } else {
            // With admins pinned to the top, letters start after the admin block
            if (mSortType == 1 && this.mAdminIds != null) {
                // For example, three admin ids give 4, while every other sort type, or a null
                // admin set, gives 1.
                return this.mAdminIds.size() + 1;
            }
            return 1;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "42208")) {
            $ipChange.ipc$dispatch("42208", new Object[]{this, savedInstanceState});
            return;
        }
        super.onActivityCreated(savedInstanceState);
        this.memberAdapter.setViewHolderRefreshListener(new MemberAdapter.ViewHolderRefreshListener() {

            // The anonymous listener has its own hook, so its callbacks can be redirected
            // separately from the fragment's.
            private static transient IpChange $ipChange;

            @Override
            public void onRefreshDividerLine(View dividerLine, int position) {
                HashSet<Long> admins;
                ConversationUserProfileObject next;
                UserProfileObject profileObject;
                if (AndroidInstantRuntime.support($ipChange, "42111")) {
                    $ipChange.ipc$dispatch("42111", new Object[]{this, dividerLine, Integer.valueOf(position)});
                } else if (dividerLine != null && position >= 0 && position < ConversationMembersAdminTopFragment.this.memberAdapter.getCount() - 1 && (admins = ConversationMembersAdminTopFragment.this.memberAdapter.getAdmins()) != null && (next = ConversationMembersAdminTopFragment.this.getMemberAt(position + 1)) != null && ConversationMembersAdminTopFragment.this.mSortType == 1 && (profileObject = next.mUserProfile) != null && admins.contains(Long.valueOf(profileObject.uid))) {
                    dividerLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRefreshItemLetter(TextView letter, int position) {
                HashSet<Long> admins;
                ConversationUserProfileObject next;
                UserProfileObject profileObject;
                if (AndroidInstantRuntime.support($ipChange, "42120")) {
                    $ipChange.ipc$dispatch("42120", new Object[]{this, letter, Integer.valueOf(position)});
                    return;
                }
                // The default letter handling runs first, and admin rows under sort type 1 then
                // override it to GONE, so admins carry no index letter.
                super.onRefreshItemLetter(letter, position);
                if (letter != null && position >= 0 && position < ConversationMembersAdminTopFragment.this.memberAdapter.getCount() && (admins = ConversationMembersAdminTopFragment.this.memberAdapter.getAdmins()) != null && (next = ConversationMembersAdminTopFragment.this.getMemberAt(position)) != null && ConversationMembersAdminTopFragment.this.mSortType == 1 && (profileObject = next.mUserProfile) != null && admins.contains(Long.valueOf(profileObject.uid))) {
                    letter.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void sort(List<ConversationUserProfileObject> members) {
        if (AndroidInstantRuntime.support($ipChange, "42215")) {
            $ipChange.ipc$dispatch("42215", new Object[]{this, members});
            return;
        }
        try {
            // Sort type 1 orders members with the admin-first name comparator, built from the
            // owner and admin ids; any other value orders them by organisation, with only the
            // owner passed in.
            Collections.sort(members, mSortType == 1 ? new ConversationMemberAdminTopByNameComparator(mConversationOwner, mAdminIds) : new ConversationMemberByOrgComparator(mConversationOwner));
        } catch (Exception error) {
            error.printStackTrace();
            TraceUtils.trace("im", null, StringUtils.getAppendString("member sort error:", error.getMessage(), " cid:", this.mConversationId));
        }
    }
}
