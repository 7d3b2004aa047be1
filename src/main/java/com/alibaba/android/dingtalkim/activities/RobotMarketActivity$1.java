/*
 * Stores the result of fetching the guide conversation in the owner's conversation field (null on
 * failure) and, in either case, loads the robot list.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

final class RobotMarketActivity$1 implements Callback<Conversation> {
    final RobotMarketActivity owner;

    RobotMarketActivity$1(RobotMarketActivity activity) {
        owner = activity;
    }

    public void onSuccess(Conversation data) {
        owner.conversation = data;
        owner.loadRobots();
    }

    public void onException(String code, String reason) {
        owner.conversation = null;
        owner.loadRobots();
    }

    public void onProgress(Conversation data, int progress) {
    }
}
