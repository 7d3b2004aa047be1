/*
 * Group search result for multi-select lists. It passes the conversation, false and
 * ModelType.GroupChooseMulti to the GroupModel constructor. Its click handler has no behaviour of
 * its own beyond forwarding to an installed runtime replacement.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 多选群模型，点击不做处理
 */

public class GroupChooseMultiModel extends GroupModel {

    private transient static IpChange $ipChange;
    
    public GroupChooseMultiModel(DingtalkConversation groupConversation) {
        super(groupConversation, false, ModelType.GroupChooseMulti);
    }

    @Override
    public void onClick(Activity activity, View view) {
        // Without a registered replacement the method returns without doing anything, so the click
        // causes no navigation or logging here.
        if (AndroidInstantRuntime.support(GroupChooseMultiModel.$ipChange, "46519")) {
            GroupChooseMultiModel.$ipChange.ipc$dispatch("46519", new Object[]{this, activity, view});
        }
    }
}
