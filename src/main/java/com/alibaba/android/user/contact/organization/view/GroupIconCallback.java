/*
 * Receives the result of group icon generation and, on success or failure alike, asks the activity
 * to create the group conversation from the fetched profiles and the listener's selected users.
 */
package com.alibaba.android.user.contact.organization.view;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.wukong.Callback;

import java.util.List;

public class GroupIconCallback implements Callback<String> {

    final GroupIconListener listener;
    final List profiles;

    GroupIconCallback(GroupIconListener listener, List profiles) {
        this.listener = listener;
        this.profiles = profiles;
    }

    @Override
    public void onException(final String code, final String errMsg) {
        UserTraceUtil.errorOnce("user_ct", null, StringUtils.getAppendString("generateGroupIcon error,code:", code, ",errMsg:", errMsg));
        // A failed icon does not stop group creation; the conversation is made with a null icon
        // URL.
        listener.activity.createGroupConversation(profiles, listener.selectedUsers, null);
    }

    @Override
    public void onSuccess(final String url) {
        listener.activity.createGroupConversation(profiles, listener.selectedUsers, url);
    }

    @Override
    public void onProgress(String data, int progress) {
        // do nothing
    }
}
