/*
 * Handles the profile fetch for a new group chat. On success it requests a group icon built from
 * up to four selected users and passes the profiles on to GroupIconCallback, which creates the
 * conversation. On failure it re-enables the activity's OK button, closes the loading dialog and
 * shows the error.
 */
package com.alibaba.android.user.contact.organization.view;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

public class GroupIconListener implements ApiEventListener<List<UserProfileObject>> {

    final UserContactActivity activity;
    final ArrayList selectedUsers;

    GroupIconListener(final UserContactActivity activity, ArrayList selectedUsers) {
        this.activity = activity;
        this.selectedUsers = selectedUsers;
    }

    @Override
    public void onProgress(Object object, int value) {
    }

    @Override
    public void onException(String errorCode, String errorMessage) {
        activity.okButton.setEnabled(true);
        AndTools.showErrorToast(errorCode, errorMessage);
        activity.dismissLoadingDialog();
    }

    @Override
    public void onDataReceived(final List<UserProfileObject> profiles) {
        // Works on a copy, so the subList view below does not share the selectedUsers list; e.g.
        // seven selected users give users 0 to 3, and three give all three.
        final List allUsers = new ArrayList<>(selectedUsers);
        // 最多取前四个用户生成群头像
        List iconUsers = allUsers.size() > 4 ? allUsers.subList(0, 4) : allUsers;
        IMEngine.getIMService(ConversationService.class).generateGroupIcon(iconUsers,
                DoraemonTools.newCallback(new GroupIconCallback(this, profiles), Callback.class, activity));
    }

}
