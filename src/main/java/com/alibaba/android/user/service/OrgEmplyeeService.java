/*
 * Resolves a company's staff ids into user identity objects through three chained asynchronous
 * calls: staff ids to uids, uids to profiles, then profiles enriched with aliases before
 * conversion. Each step's success callback starts the next step. Exceptions in the first two steps
 * are forwarded to the caller's listener as exceptions. An empty uid list yields null, and so does
 * an alias failure. Only the successful result is posted to the main thread; the other outcomes
 * arrive on whatever thread the failing callback runs on.
 */
package com.alibaba.android.user.service;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.api.rpc.UserAliasRPC;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;

public class OrgEmplyeeService {

    /**
     * Expects a non-empty uidList and a non-null listener, both of which
     * queryUserIdentityObjectList ensures before calling.
     */
    private static void loadIdentityObjects(final List<Long> uidList, final ApiEventListener<List<UserIdentityObject>> listener) {
        ContactInterface.getInterfaceImpl().getUserProfileList(uidList, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                listener.onException(errorCode, errorMsg);
            }

            @Override
            public void onDataReceived(final List<UserProfileObject> userProfileObjects) {
                UserAliasRPC.getInstance().getAllAlias(userProfileObjects, new ApiEventListener<List<UserProfileObject>>() {
                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        // An alias failure is reported as a null result rather than an exception,
                        // so callers cannot tell it apart from a lookup that matched no one.
                        listener.onDataReceived(null);
                    }

                    @Override
                    public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                        final List userIdentityObjectList = UserIdentityObject.getUserIdentityObjectList(userProfileObjects);
                        // Posting to the main looper lets the listener update UI directly on
                        // success.
                        MainLooperHandler.instance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDataReceived(userIdentityObjectList);
                            }
                        });
                    }

                    @Override
                    public void onProgress(Object progress, int index) {

                    }
                });
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * 通过工号、识别企业查询用户的身份标识及标签信息
     */
    public static void queryUserIdentityObjectList(String corpId, final List<String> staffIdList, final ApiEventListener<List<UserIdentityObject>> listener) {
        // With no listener there is nowhere to deliver results, so no request is started.
        if (listener == null) {
            return;
        }
        ContactInterface.getInterfaceImpl().getUidListByCorpIdAndStaffId(corpId, staffIdList, new ApiEventListener<List<Long>>() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                listener.onException(errorCode, errorMsg);
            }

            @Override
            public void onDataReceived(List<Long> uidList) {
                // Example: a staff list that matches no users gives a null or empty uid list, and
                // the listener gets null without any profile request.
                if (uidList != null && uidList.size() > 0) {
                    loadIdentityObjects(uidList, listener);
                } else {

                    listener.onDataReceived(null);
                }
            }

            @Override
            public void onProgress(Object progress, int progressPercent) {

            }
        });
    }

}
