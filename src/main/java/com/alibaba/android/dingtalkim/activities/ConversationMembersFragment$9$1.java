/*
 * Callback for one page of group-nickname lookups while the fragment loads its members page by
 * page. On success the matching profiles in the page take their group nickname. The page's
 * profiles are then added to the fragment's loadedMembers. On the last page loading finishes;
 * otherwise pageIndex is incremented and the next page is fetched with the same request. A failed
 * page is still added, without nicknames, and paging continues, so one error does not stop the
 * remaining pages.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.GroupNickObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ConversationMembersFragment$9$1 implements Callback<List<GroupNickObject>> {
    private static transient IpChange $ipChange;
    final ConversationMembersFragment$9 outer;
    /**
     * Profiles of the current page; onSuccess modifies them in place before they are added.
     */
    final ArrayList val$profiles;

    ConversationMembersFragment$9$1(ConversationMembersFragment$9 outer, ArrayList arrayList) {
        this.outer = outer;
        this.val$profiles = arrayList;
    }

    @Override
    public void onException(String error, String reason) {
        if (AndroidInstantRuntime.support($ipChange, "43522")) {
            $ipChange.ipc$dispatch("43522", new Object[]{this, error, reason});
            return;
        }
        // The HashSet collapses entries that the profile class's equals and hashCode treat as
        // equal before they reach loadedMembers; here they keep their existing names.
        HashSet users = new HashSet<>(this.val$profiles);
        this.outer.fragment.loadedMembers.addAll(users);
        // the last page finishes loading, otherwise the next page is fetched
        if (this.outer.fragment.pageIndex == this.outer.val$pageCount - 1) {
            this.outer.fragment.finishLoading();
            return;
        }
        // Example with val$pageCount 3: the callbacks for pageIndex 0 and 1 each advance the index
        // and fetch the next page, and the callback for pageIndex 2 calls finishLoading. pageIndex
        // is advanced before fetchGroupNicks is called.
        this.outer.fragment.pageIndex++;
        this.outer.fragment.fetchGroupNicks(this.outer.val$request);
    }

    @Override
    public void onSuccess(List<GroupNickObject> data) {
        if (AndroidInstantRuntime.support($ipChange, "43542")) {
            $ipChange.ipc$dispatch("43542", new Object[]{this, data});
            return;
        }
        // Null or empty results skip the nickname matching, but the page is still added and paging
        // continues.
        if (!(data == null || data.isEmpty())) {
            Iterator it = this.val$profiles.iterator();
            while (it.hasNext()) {
                ConversationUserProfileObject user = (ConversationUserProfileObject) it.next();
                for (GroupNickObject nick : data) {
                    // Every nick is compared with every profile, so the work per page is profiles
                    // × nicks. A profile that matches several nicks is updated by each in list
                    // order, so the last match is applied last.
                    if (user.mUserProfile.uid == nick.getOpenId()) {
                        user.modifyFromGroupNickObject(nick);
                    }
                }
            }
        }
        HashSet users = new HashSet<>(this.val$profiles);
        this.outer.fragment.loadedMembers.addAll(users);
        if (this.outer.fragment.pageIndex == this.outer.val$pageCount - 1) {
            this.outer.fragment.finishLoading();
            return;
        }
        this.outer.fragment.pageIndex++;
        this.outer.fragment.fetchGroupNicks(this.outer.val$request);
    }

    @Override
    public void onProgress(List<GroupNickObject> data, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "43533")) {
            $ipChange.ipc$dispatch("43533", new Object[]{this, data, progress});
        }
    }
}
