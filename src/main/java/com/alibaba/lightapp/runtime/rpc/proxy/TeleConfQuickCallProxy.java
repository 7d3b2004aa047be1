/*
 * Declares two quick calls started from an Activity: one for a phone number reporting an Integer,
 * one with more call details reporting a QuickCallResult.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import android.app.Activity;

import java.util.List;

import unnamed.DataCallback;
import unnamed.QuickCallResult;

public interface TeleConfQuickCallProxy {
    void quickCall(Activity activity, String phoneNumber, DataCallback<Integer> listener);

    void quickCallList(Activity activity, String phoneNumber, Long uid, String title, String content,
                       String agentId, String corpId, List<Integer> list,
                       DataCallback<QuickCallResult> listener);

}
