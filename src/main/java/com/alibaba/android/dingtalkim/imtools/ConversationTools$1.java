/*
 * Collects the user profiles delivered by one asynchronous profile request into a preset array. It
 * then counts down a latch whether the request succeeded or failed, so a thread waiting on the
 * latch can resume in both cases.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ConversationTools$1 implements ApiEventListener<List<UserProfileObject>> {
    UserProfileObject[] results;
    CountDownLatch latch;

    @Override
    public void onProgress(Object data, int progress) {
    }

    @Override
    public void onDataReceived(List<UserProfileObject> objects) {
        int count = 0;
        for (UserProfileObject object : objects) {
            // Precondition: results and latch must be assigned beforehand, and results needs at
            // least as many slots as the received list, starting at index 0.
            this.results[(count++)] = object;
        }
        this.latch.countDown();
    }

    @Override
    public void onException(String errorCode, String message) {
        this.latch.countDown();
    }
}
