/*
 * Filters a conversation's like-emotion list down to entries whose org ids match the orgs the
 * conversation belongs to, and caches the result. For a type-2 conversation with tag 2, the org id
 * comes from getConversationOid. For a type-1 conversation, the peer profile's orgs are used.
 * Source and filtered results are kept so that a repeat call with either object returns the cache.
 * If the peer profile is not at hand, it is fetched asynchronously, the filter is rerun, and the
 * result goes to PraiseBelongOrgFilterListener. setConversation invalidates the cache.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.models.LikeEmotionObject;
import com.alibaba.android.dingtalkim.models.LikeEmotionResultObject;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PraiseBelongOrgManager {
    /**
     * When AndroidInstantRuntime.support returns true for a method's key, that method passes its
     * arguments to this object, returns its result and skips the body.
     */
    private static transient IpChange $ipChange;
    private Conversation conversation;
    /**
     * Profile of the type-1 peer, reused while its uid still matches; set by the synchronous
     * lookup or the async callback.
     */
    private UserProfileObject userProfile;
    private LikeEmotionResultObject sourceResult;
    private LikeEmotionResultObject filteredResult;
    /**
     * True until a filter run completes and again after the conversation changes; forces
     * shouldFilter to return true.
     */
    private boolean needRefilter;

    public PraiseBelongOrgManager(Conversation conversation) {
        this.conversation = conversation;
        needRefilter = true;
    }

    /**
     * Returns a new list holding entries with no org ids plus entries sharing at least one id with
     * belongOrgIdList. The result is null when there is no conversation or nothing to filter. For
     * type 1, the allowed ids are first narrowed to the current user's orgs: peer [1,2,3] and own
     * [2,5] leave [2], so an entry tagged [3] is dropped and one tagged [2,7] is kept.
     */
    private List<LikeEmotionObject> filterLikeEmotions(List<LikeEmotionObject> sourceList, List<Long> belongOrgIdList) {
        if (AndroidInstantRuntime.support($ipChange, "72603")) {
            return (List<LikeEmotionObject>) $ipChange.ipc$dispatch("72603", new Object[]{this, sourceList, belongOrgIdList});
        }

        if (conversation == null || sourceList == null || sourceList.isEmpty()) {
            return null;
        }

        List<LikeEmotionObject> tempResultList = new ArrayList<LikeEmotionObject>(sourceList.size());
        if (conversation.type() == 1) {
            UserProfileObject currentUserProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            // If either list is null or empty, intersectOrgIds gives null, and every entry that
            // carries org ids is then rejected.
            belongOrgIdList = intersectOrgIds(belongOrgIdList, currentUserProfile != null ? currentUserProfile.orgIdList : null);
        }
        for (LikeEmotionObject curObject : sourceList) {
            List<Long> orgIds = curObject.orgIds;
            //没有orgIds的不需要过滤。
            if (orgIds != null && !orgIds.isEmpty()) {
                if (containsAnyOrgId(orgIds, belongOrgIdList)) {
                    tempResultList.add(curObject);
                }
            } else {
                tempResultList.add(curObject);
            }
        }

        return tempResultList;
    }

    /**
     * Keeps the ids of orgIds2, in its order and with its duplicates, that also occur in orgIds1,
     * using a HashSet for lookups. Returns null if either list is null or empty, and an empty list
     * when nothing overlaps.
     */
    private List<Long> intersectOrgIds(List<Long> orgIds1, List<Long> orgIds2) {
        if (AndroidInstantRuntime.support($ipChange, "72609")) {
            return (List<Long>) $ipChange.ipc$dispatch("72609", new Object[]{this, orgIds1, orgIds2});
        }

        if (orgIds1 == null || orgIds1.isEmpty() || orgIds2 == null || orgIds2.isEmpty()) {
            return null;
        }

        int orgIds1Size = orgIds1.size();
        int orgIds2Size = orgIds2.size();

        List<Long> resultList = new ArrayList<Long>(Math.min(orgIds1Size, orgIds2Size));
        HashSet<Long> orgIdSet = new HashSet<Long>(orgIds1);
        for (Long curOrgId : orgIds2) {
            if (orgIdSet.contains(curOrgId)) {
                resultList.add(curOrgId);
            }
        }

        return resultList;
    }

    /**
     * Nested scan whose cost is the product of the two list sizes. Null ids never match.
     */
    private boolean containsAnyOrgId(List<Long> belongOrgIds, List<Long> userOrgIds) {
        if (AndroidInstantRuntime.support($ipChange, "72616")) {
            return (boolean) $ipChange.ipc$dispatch("72616", new Object[]{this, belongOrgIds, userOrgIds});
        }

        if (belongOrgIds == null || belongOrgIds.isEmpty() || userOrgIds == null || userOrgIds.isEmpty()) {
            return false;
        }

        for (Long orgId : belongOrgIds) {
            for (Long userOrgId : userOrgIds) {
                if (userOrgId != null && userOrgId.equals(orgId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares by reference, so an equal but newly built result object still triggers filtering.
     */
    private boolean shouldFilter(LikeEmotionResultObject likeEmotionResult) {
        if (AndroidInstantRuntime.support($ipChange, "72617")) {
            return (boolean) $ipChange.ipc$dispatch("72617", new Object[]{this, likeEmotionResult});
        }

        if (needRefilter || likeEmotionResult != sourceResult && likeEmotionResult != filteredResult) {
            return true;
        }

        return false;
    }

    /**
     * Returns the new filtered copy, the cached copy when shouldFilter says no, or null for a
     * missing conversation or empty input. For a type-1 peer whose profile is not cached, the
     * immediate result uses null org ids and so drops entries that carry org ids. The listener
     * gets the refilled result later.
     */
    public LikeEmotionResultObject filter(LikeEmotionResultObject likeEmotionResult, PraiseBelongOrgFilterListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "72594")) {
            return (LikeEmotionResultObject) $ipChange.ipc$dispatch("72594", new Object[]{this, likeEmotionResult, listener});
        }

        boolean isNeedFilter = shouldFilter(likeEmotionResult);
        if (!isNeedFilter) {
            TraceUtils.trace("im", null, StringUtils.getAppendString(PraiseBelongOrgManager.class.getSimpleName(), "not need filter"));
            return filteredResult;
        }

        // Returns before any field changes, so needRefilter stays set and the previous cache
        // remains.
        if (conversation == null || likeEmotionResult == null || likeEmotionResult.likeEmotionObjectList == null || likeEmotionResult.likeEmotionObjectList.isEmpty()) {
            return null;
        }

        sourceResult = likeEmotionResult;
        filteredResult = new LikeEmotionResultObject();

        List<Long> belongOrgIdList = null;
        // Other conversation types, and type 2 without tag 2, leave belongOrgIdList null, so
        // entries with org ids are dropped.
        if (conversation.type() == 2) {
            if (conversation.tag() == 2L) {
                long deptId = ConversationUtils.getConversationOid(conversation);
                belongOrgIdList = new ArrayList<Long>(1);
                belongOrgIdList.add(deptId);
            }
        } else if (conversation.type() == 1) {
            // The peer uid is taken from the conversation id; the cached profile is reused only
            // when its uid matches.
            long targetUid = ConversationUtils.getUidFromCid(conversation.conversationId());
            if (userProfile == null || userProfile.uid != targetUid) {
                userProfile = ContactInterface.getInterfaceImpl().getUserProfile(targetUid);
            }

            if (userProfile != null) {
                belongOrgIdList = userProfile.orgIdList;
            } else {

                TraceUtils.trace("im", null, StringUtils.getAppendString(PraiseBelongOrgManager.class.getSimpleName(), "getUserProfile Async"));
                ContactInterface.getInterfaceImpl().getUserProfile(targetUid, new ApiEventListener<UserProfileObject>() {

                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(UserProfileObject userProfileObject) {
                        if (AndroidInstantRuntime.support($ipChange, "72580")) {
                            $ipChange.ipc$dispatch("72580", new Object[]{this, userProfileObject});
                            return;
                        }

                        if (null == userProfileObject) {
                            return;
                        }

                        // Ignores the reply if the current conversation no longer maps to this
                        // uid, for example after setConversation switched to another peer.
                        if (conversation == null || ConversationUtils.getUidFromCid(conversation.conversationId()) != userProfileObject.uid) {
                            return;
                        }

                        userProfile = userProfileObject;
                        // Refills whatever object filteredResult holds now from the stored source,
                        // using the peer's orgs, and passes that object to the listener.
                        filteredResult.likeEmotionObjectList = filterLikeEmotions(sourceResult.likeEmotionObjectList, userProfileObject.orgIdList);
                        filteredResult.version = sourceResult.version;

                        if (listener != null) {
                            listener.onFilter(filteredResult, conversation);
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                        if (AndroidInstantRuntime.support($ipChange, "72587")) {
                            $ipChange.ipc$dispatch("72587", new Object[]{this, o, new Integer(i)});
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                        if (AndroidInstantRuntime.support($ipChange, "72583")) {
                            $ipChange.ipc$dispatch("72583", new Object[]{this, s, s1});
                            return;
                        }

                        // Failures are only traced; the listener is not called, so the earlier
                        // result stays as it was.
                        TraceUtils.trace("im", null, StringUtils.getAppendString(PraiseBelongOrgManager.class.getSimpleName(), "getUserProfile exception error :", s, " msg :", s1));
                    }
                });
            }
        }

        // Runs at once even while the profile fetch is pending; needRefilter is cleared only after
        // this full run.
        filteredResult.likeEmotionObjectList = filterLikeEmotions(likeEmotionResult.likeEmotionObjectList, belongOrgIdList);
        filteredResult.version = likeEmotionResult.version;
        needRefilter = false;

        return filteredResult;
    }

    public Conversation getConversation() {
        if (AndroidInstantRuntime.support($ipChange, "72614")) {
            return (Conversation) $ipChange.ipc$dispatch("72614", new Object[]{this});
        }

        return conversation;
    }

    public void setConversation(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "72621")) {
            $ipChange.ipc$dispatch("72621", new Object[]{this, conversation});
            return;
        }

        // Passing the same reference keeps the cache; any other value, null included, makes the
        // next filter call rebuild.
        if (this.conversation == conversation) {
            return;
        }
        this.conversation = conversation;
        needRefilter = true;
    }

    /**
     * Called only from the async profile callback, with the refiltered result and the current
     * conversation.
     */
    public interface PraiseBelongOrgFilterListener {
        void onFilter(LikeEmotionResultObject resultObject, Conversation conversation);
    }
}
