package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Profiles of one page of group members arrived: they are converted to member rows and their
 * group nicknames are fetched; ConversationMembersFragment$9$1 then stores the page and asks for
 * the next one.
 */
public class ConversationMembersFragment$9 implements ApiEventListener<List<UserProfileObject>> {
    final ConversationMembersFragment fragment;
    final int val$pageCount;
    final List<List<Long>> val$request;

    ConversationMembersFragment$9(ConversationMembersFragment fragment, int pageCount, List<List<Long>> request) {
        this.fragment = fragment;
        this.val$pageCount = pageCount;
        this.val$request = request;
    }

    @Override
    public void onDataReceived(List<UserProfileObject> data) {
        ArrayList<ConversationUserProfileObject> profiles = new ArrayList<>();
        List<Long> uids = new ArrayList<>();
        if (data != null) {
            for (UserProfileObject profile : data) {
                ConversationUserProfileObject row = profile == null ? null
                        : ConversationUserProfileObject.getFromUserProfile(profile);
                if (row != null) {
                    profiles.add(row);
                    uids.add(profile.uid);
                }
            }
        }
        GroupNickService service = IMEngine.getIMService(GroupNickService.class);
        ConversationMembersFragment$9$1 next = new ConversationMembersFragment$9$1(this, profiles);
        if (service == null || uids.isEmpty()) {
            next.onSuccess(null);
        } else {
            service.listGroupNicks(fragment.mConversationId, uids, next);
        }
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        // the page is skipped; loading goes on with the next one
        new ConversationMembersFragment$9$1(this, new ArrayList<ConversationUserProfileObject>()).onException(errorCode, errorMsg);
    }
}
