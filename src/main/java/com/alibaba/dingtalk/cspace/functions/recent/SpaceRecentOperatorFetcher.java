/*
 * Looks up display data for recent-file operators and group chats and reports the result only
 * through the caller's listener. fetchOperatorCurrentOrgName picks one of three sources: the
 * current user's locally held profile, returned synchronously; the plain user profile when orgId
 * is 0; or the employee record for the given org. Each asynchronous listener passes errors
 * straight through and reports a missing result as onDataReceived(null). When an activity is
 * given, the callback is wrapped through the event butler with that activity.
 * fetchCurrentGroupName gets a conversation by its numeric id and returns its title.
 */
package com.alibaba.dingtalk.cspace.functions.recent;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.functions.recent.data.SpaceRecentOperator;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

public class SpaceRecentOperatorFetcher {

    /**
     * apiEventListener is dereferenced on every path, so it must not be null.
     */
    public static void fetchOperatorCurrentOrgName(Activity activity, final long operatorUid, final long orgId, final ApiEventListener<SpaceRecentOperator> apiEventListener) {
        // For the current user no request is made and orgId is ignored; only the avatar and nick
        // are filled in.
        if (operatorUid == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
            UserProfileObject myProfile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
            if (myProfile == null) {
                apiEventListener.onDataReceived(null);
            } else {
                SpaceRecentOperator operator = new SpaceRecentOperator();
                operator.avatarMediaId = myProfile.avatarMediaId;
                operator.nickName = myProfile.nick;
                // Both name fields take the nick because this profile path reads no separate name.
                operator.name = myProfile.nick;
                apiEventListener.onDataReceived(operator);
            }

            return;
        }

        // With orgId 0 the result carries only the avatar and names; orgId, operatorId and the org
        // names are left unset.
        if (orgId == 0) {
            ApiEventListener<UserProfileObject> callbackApiParent = new ApiEventListener<UserProfileObject>() {
                @Override
                public void onException(String errCode, String errMsg) {
                    apiEventListener.onException(errCode, errMsg);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                @Override
                public void onDataReceived(UserProfileObject userProfileObject) {
                    if (userProfileObject == null) {
                        apiEventListener.onDataReceived(null);
                    } else {
                        SpaceRecentOperator operator = new SpaceRecentOperator();
                        operator.avatarMediaId = userProfileObject.avatarMediaId;
                        operator.nickName = userProfileObject.nick;
                        operator.name = userProfileObject.nick;
                        apiEventListener.onDataReceived(operator);
                    }
                }
            };

            ApiEventListener<UserProfileObject> callbackApi = callbackApiParent;
            // If activity is null, the unwrapped listener goes straight to the contact lookup.
            if (activity != null) {
                EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                callbackApi = eventButler.newCallback(callbackApiParent, ApiEventListener.class, activity);
            }

            ContactInterface.getInterfaceImpl().getUserProfile(operatorUid, callbackApi);
            return;
        }

        ApiEventListener<UserEmployeeInfoModel> callbackApiParent = new ApiEventListener<UserEmployeeInfoModel>() {
            @Override
            public void onException(String errCode, String errMsg) {
                apiEventListener.onException(errCode, errMsg);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(UserEmployeeInfoModel userEmployeeInfoModel) {
                if (userEmployeeInfoModel == null) {
                    apiEventListener.onDataReceived(null);
                } else {
                    SpaceRecentOperator operator = new SpaceRecentOperator();
                    UserProfileModel userProfileModel = userEmployeeInfoModel.userProfileModel;
                    if (userProfileModel != null) {
                        operator.avatarMediaId = userProfileModel.avatarMediaId;
                        operator.nickName = userProfileModel.nick;
                        // Unlike the two profile paths, name here comes from the profile's name
                        // field rather than its nick.
                        operator.name = userProfileModel.name;
                    }

                    // orgId and operatorId are set even when userProfileModel is null.
                    operator.orgId = orgId;
                    operator.operatorId = operatorUid;
                    OrgEmployeeBaseModel employeeBaseModel = userEmployeeInfoModel.employeeBaseModel;
                    if (employeeBaseModel != null) {
                        long employeeOrgId = employeeBaseModel.orgId;
                        // Org names are copied only when the employee record belongs to the
                        // requested org. For example, with orgId 42 and an employee orgId of 7,
                        // orgUserName and orgUserNick stay unset.
                        if (employeeOrgId == orgId) {
                            operator.orgUserName = employeeBaseModel.name;
                            operator.orgUserNick = employeeBaseModel.name;
                        }
                    }

                    apiEventListener.onDataReceived(operator);
                }
            }
        };

        ApiEventListener<UserEmployeeInfoModel> callbackApi = callbackApiParent;
        if (activity != null) {
            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            callbackApi = eventButler.newCallback(callbackApiParent, ApiEventListener.class, activity);
        }

        ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
        contactInterface.getUserEmployeeInfo(operatorUid, orgId, callbackApi);
    }

    public static final void fetchCurrentGroupName(Activity activity, long groupConversationId, final ApiEventListener<String> apiEventListener) {
        // The numeric id is passed on as its decimal string, so 12345 becomes "12345".
        final String consversationId = String.valueOf(groupConversationId);
        Callback<Conversation> callbackParent = new Callback<Conversation>() {
            @Override
            public void onException(String code, String reason) {
                apiEventListener.onException(code, reason);
            }

            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    apiEventListener.onDataReceived(null);
                } else {
                    // The title is passed on as returned and may be null.
                    apiEventListener.onDataReceived(conversation.title());
                }
            }

            @Override
            public void onProgress(Conversation conversation, int i) {

            }
        };

        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        // Unlike fetchOperatorCurrentOrgName, this always wraps the callback, even when activity
        // is null.
        Callback<Conversation> callback = eventButler.newCallback(callbackParent, Callback.class, activity);

        IMEngine.getIMService(ConversationService.class).getConversation(callback, consversationId, false);
    }
}
