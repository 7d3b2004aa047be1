/*
 * Builds the member list a conversation shows, one ConversationUserProfileObject per user, and
 * hands it to the caller's callback once. Enterprise groups ask the contact service for employee
 * info and take each display name and pinyin from the name cache when one exists. Other
 * conversations first build entries from the given profiles, then ask the group-nick service and
 * patch the entries whose uid matches. Both paths work through the uid list in chunks of up to
 * 500, and each chunk's callback, whether it succeeds or fails, starts the next chunk. As a
 * result, requests run one after another and all of them add to or patch the same result list.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.EventButlerUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationNameUtils {
    //Fetches members in batches of 500, then recurses with the next start index
    private static void fetchEnterpriseBatch(final List<UserProfileObject> models, final int start, final long orgId, final Conversation conversation,
                                             final List<ConversationUserProfileObject> result, final Activity activity, final Callback<List<ConversationUserProfileObject>> callback) {
        // Ends the chain. With 1200 models the chunks start at 0, 500 and 1000, then start becomes
        // 1500, which is at least 1200, so the accumulated result is delivered. An empty model
        // list never gets here, because fetchObjects answers it first.
        if (start >= models.size()) {
            TraceUtils.trace("im", null, "ConversationNameUtils.fetchEnterprise complete");
            callback.onSuccess(result);
            return;
        }

        TraceUtils.trace("im", null, StringUtils.getAppendString("ConversationNameUtils.fetchEnterprise index=", String.valueOf(start)));
        // Takes uids from the range [start, start + 500) clipped to the list size; null models are
        // skipped, so a chunk can hold fewer than 500 uids.
        List<Long> queryUids = collectUids(models, start, start + 500);
        final String cid = conversation.conversationId();
        // The name scheme is worked out once per chunk and used for every cached-name lookup in
        // the response.
        final DingtalkBaseConsts.NAME_SCHEME scheme = ConversationUtils.getNameScheme(conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.MEMBER);
        ApiEventListener rpcListener = new ApiEventListener<List<UserEmployeeInfoModel>>() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onDataReceived(List<UserEmployeeInfoModel> results) {
                if (results != null) {

                    for (UserEmployeeInfoModel e : results) {
                        ConversationUserProfileObject convUserProfile = ConversationUserProfileObject.getFromEmploy(orgId, e);
                        if (convUserProfile == null || convUserProfile.mUserProfile == null) {
                            continue;
                        }

                        // Looks the name up in the cache only; if nothing exists, the entry keeps
                        // the name built from the employee model.
                        NameWrapper nameWrapper = NameInterface.getInterfaceImpl().getNameToShowFromCache(cid, orgId, convUserProfile.mUserProfile.uid, scheme);
                        if (nameWrapper != null && nameWrapper.exist()) {
                            convUserProfile.mName = nameWrapper.getName();
                            convUserProfile.mNamePinyin = nameWrapper.getPinyin();
                        }
                        result.add(convUserProfile);
                    }
                }
                // The next chunk starts only after this response has been handled, so entries are
                // appended in chunk order.
                fetchEnterpriseBatch(models, start + 500, orgId, conversation, result, activity, callback);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                TraceUtils.trace("im", null, StringUtils.getAppendString("fetchNormal, getGroupNick failed, code=", errorCode, ", reason=", errorMsg));
                // A failed chunk adds nothing, so its members are missing from the final list, but
                // the remaining chunks still run.
                fetchEnterpriseBatch(models, start + 500, orgId, conversation, result, activity, callback);
            }
        };

        // When the activity is active, the listener is passed through EventButlerUtil.newCallback
        // with that activity; otherwise the plain listener is used.
        if (AndTools.isActivityActive(activity)) {
            rpcListener = EventButlerUtil.newCallback(rpcListener, ApiEventListener.class, activity);
        }

        ContactInterface.getInterfaceImpl().getUserEmployeeInfos(queryUids, orgId, true, true, true, rpcListener);
    }

    private static void fetchNormalBatch(final List<UserProfileObject> models, final int start, final Conversation conversation,
                                         final List<ConversationUserProfileObject> result, final Activity activity, final Callback<List<ConversationUserProfileObject>> callback) {
        if (start >= models.size()) {
            TraceUtils.trace("im", null, "ConversationNameUtils.fetchNormal complete");
            callback.onSuccess(result);
            return;
        }
        TraceUtils.trace("im", null, StringUtils.getAppendString("ConversationNameUtils.fetchNormal index=", String.valueOf(start)));
        // Chunks the uids the same way as the enterprise path, indexing into models and not into
        // result.
        List<Long> queryUids = collectUids(models, start, start + 500);
        Callback<List<GroupNickObject>> groupNickCallback = new Callback<List<GroupNickObject>>() {
            @Override
            public void onException(String errCode, String reason) {
                TraceUtils.trace("im", null, StringUtils.getAppendString("fetchNormal, getGroupNick failed, code=", errCode, ", reason=", reason));
                // On failure, this chunk's entries stay as built from the base profiles, and the
                // next chunk proceeds.
                fetchNormalBatch(models, start + 500, conversation, result, activity, callback);
            }

            @Override
            public void onProgress(List<GroupNickObject> object, int progress) {
            }

            @Override
            public void onSuccess(List<GroupNickObject> data) {
                if (data != null) {
                    for (GroupNickObject groupNickObject : data) {
                        if (groupNickObject == null) {
                            continue;
                        }
                        // Result already holds entries for all models, built in fetchObjects, so
                        // each returned nick is matched against the whole list, and every entry
                        // with that uid is updated.
                        for (ConversationUserProfileObject convUserProfile : result) {
                            if (convUserProfile.mUserProfile != null && convUserProfile.mUserProfile.uid == groupNickObject.getOpenId()) {
                                convUserProfile.modifyFromGroupNickObject(groupNickObject);
                            }
                        }
                    }
                }
                fetchNormalBatch(models, start + 500, conversation, result, activity, callback);
            }
        };

        if (AndTools.isActivityActive(activity)) {
            groupNickCallback = EventButlerUtil.newCallback(groupNickCallback, Callback.class, activity);
        }
        // The conversation id is non-empty here, because fetchObjects only starts this path after
        // checking it.
        IMEngine.getIMService(GroupNickService.class).getGroupNick(conversation.conversationId(), queryUids, groupNickCallback);
    }

    /**
     * For a list of 1200 with start 1000 and end 1500, the loop reads indices 1000 to 1199.
     */
    private static List<Long> collectUids(List<UserProfileObject> list, int start, int end) {
        List<Long> uids = new ArrayList<>(list.size());
        for(int i = start, l = Math.min(list.size(), end); i < l; i++){
            UserProfileObject model = list.get(i);
            if(model != null) {
                uids.add(model.uid);
            }
        }
        return uids;
    }

    /**
     * Batch get user nick names to show in conversations according to scheme in regard to conversation type.
     * @param orgId cid
     * @param conversation conversation object
     * @param models reference models whose uid and nick name are used
     * @param activity current activity, callbacks are bound to it while it is active
     * @param callback fetching complete callback
     */
    public static void fetchObjects(long orgId, Conversation conversation,
                                                   List<UserProfileObject> models, Activity activity,
                                                   Callback<List<ConversationUserProfileObject>> callback) {
        // Without a callback there is nobody to deliver to, so no requests are made.
        if (callback == null) {
            return;
        }
        if (models == null || models.isEmpty()) {
            // Answers an empty or null model list at once with an immutable empty list.
            callback.onSuccess(Collections.<ConversationUserProfileObject>emptyList());
            return;
        }

        // The single accumulator that every chunk callback adds to or patches before it is
        // delivered.
        List<ConversationUserProfileObject> result = new ArrayList<>(models.size());

        // The enterprise path builds no entries up front; entries come only from the server
        // responses.
        if (ConversationUtils.isEnterpriseGroup(conversation)) {//enterprise
            TraceUtils.trace("im", null, "ConversationNameUtils.fetchEnterprise");
            fetchEnterpriseBatch(models, 0, orgId, conversation, result, activity, callback);
        } else {//normal
            // Builds base entries first so the group-nick responses have entries to patch; models
            // that yield null are left out.
            for (UserProfileObject userProfileObject : models) {
                ConversationUserProfileObject convUserProfile = ConversationUserProfileObject.getFromUserProfile(userProfileObject);
                if (convUserProfile != null) {
                    result.add(convUserProfile);
                }
            }
            // Without a conversation id there is nothing to query nicks for, so the base entries
            // are delivered unchanged.
            if (conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
                callback.onSuccess(result);
            } else {
                fetchNormalBatch(models, 0, conversation, result, activity, callback);
            }
        }
    }
}
