/*
 * Builds search-result models from user profiles, conversations, organization nodes, intimacy push
 * objects and message hits, and maps an integer choose mode to the model type those builders
 * switch on. A caller gets the shared instance from getInstance and can pick a type with
 * getModeType, getOrgContactModeType or getRecommendContactModeType. It then passes that type to
 * the matching create method. That method returns null for a null source object; otherwise it
 * constructs the subclass for the type and stores the search keyword on it. Each public method
 * first checks $ipChange, and when it supports that method it returns the dispatched result
 * instead of running the local body.
 */
package com.alibaba.android.search.model;

import com.alibaba.android.dingtalk.search.base.model.MsgNarrowModel;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.ContactSource;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class ModelFactory {
    /**
     * Hook checked at the top of every public method here; while it supports a method's key, the
     * body below that check does not run.
     */
    private static transient IpChange $ipChange;

    /**
     * Returns the one instance held by InstanceHolder. The holder class is initialized on first
     * use, so the factory is created lazily and, under JVM class-initialization rules, only once
     * even with concurrent callers.
     */
    public static ModelFactory getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "47002")) {
            return (ModelFactory) $ipChange.ipc$dispatch("47002", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    /**
     * Private, so instances come only from InstanceHolder.
     */
    private ModelFactory() {
    }

    static class InstanceHolder {
        static ModelFactory instance = new ModelFactory();

        InstanceHolder() {
        }
    }

    /**
     * Chooses between the NonRelationO2O family and the Friend family by source, and within a
     * family by modelType. ChooseSingle and ChooseMulti get their own subclasses, while Friend and
     * any other type get the plain contact model. For example, source NonRelationO2O with
     * FriendChooseMulti yields NonRelationO2OContactMultiModel, and any other source with
     * OrgContact yields FriendModel.
     */
    public BaseModel createModelFromUserProfile(ContactSource source, BaseModel.ModelType modelType, UserProfileObject profileObject, String keyword) {
        BaseModel userModel;
        if (AndroidInstantRuntime.support($ipChange, "46875")) {
            return (BaseModel) $ipChange.ipc$dispatch("46875", new Object[]{this, source, modelType, profileObject, keyword});
        } else if (profileObject == null) {
            return null;
        } else {
            switch (modelType) {
                case Friend:
                    if (source == ContactSource.NonRelationO2O) {
                        userModel = new NonRelationO2OContactModel(profileObject);
                        break;
                    } else {
                        userModel = new FriendModel(profileObject);
                        break;
                    }
                case FriendChooseSingle:
                    if (source == ContactSource.NonRelationO2O) {
                        userModel = new NonRelationO2OContactSingleModel(profileObject);
                        break;
                    } else {
                        userModel = new FriendChooseSingleModel(profileObject);
                        break;
                    }
                case FriendChooseMulti:
                    if (source == ContactSource.NonRelationO2O) {
                        userModel = new NonRelationO2OContactMultiModel(profileObject);
                        break;
                    } else {
                        userModel = new FriendChooseMultiModel(profileObject);
                        break;
                    }
                // Types outside the three friend types fall back to the same choice as Friend
                // rather than failing.
                default:
                    if (source == ContactSource.NonRelationO2O) {
                        userModel = new NonRelationO2OContactModel(profileObject);
                        break;
                    } else {
                        userModel = new FriendModel(profileObject);
                        break;
                    }
            }
            // The keyword is set after construction on whichever subclass was chosen, so every
            // non-null result carries it.
            userModel.setKeyword(keyword);
            return userModel;
        }
    }

    /**
     * Maps Group and any unlisted type to GroupModel, PublicGroup to GroupModel built with the
     * extra true flag, and GroupChooseMulti to GroupChooseMultiModel. A null conversation returns
     * null.
     */
    public BaseModel createModelFromConversation(BaseModel.ModelType type, DingtalkConversation conversation, String keyword) {
        BaseModel groupModel;
        if (AndroidInstantRuntime.support($ipChange, "46751")) {
            return (BaseModel) $ipChange.ipc$dispatch("46751", new Object[]{this, type, conversation, keyword});
        } else if (conversation == null) {
            return null;
        } else {
            switch (type) {
                case Group:
                    groupModel = new GroupModel(conversation);
                    break;
                case PublicGroup:
                    groupModel = new GroupModel(conversation, true);
                    break;
                case GroupChooseMulti:
                    groupModel = new GroupChooseMultiModel(conversation);
                    break;
                default:
                    groupModel = new GroupModel(conversation);
                    break;
            }
            groupModel.setKeyword(keyword);
            return groupModel;
        }
    }

    /**
     * Same pattern for organization nodes: OrgContactChooseSingle and OrgContactChooseMulti get
     * their own subclasses, OrgContact and every other type fall back to OrgContactModel, and a
     * null node returns null.
     */
    public BaseModel createModelFromOrgNodeItemObject(BaseModel.ModelType type, OrgNodeItemObject orgNodeItemObject, String keyword) {
        BaseModel orgContactModel;
        if (AndroidInstantRuntime.support($ipChange, "46762")) {
            return (BaseModel) $ipChange.ipc$dispatch("46762", new Object[]{this, type, orgNodeItemObject, keyword});
        } else if (orgNodeItemObject == null) {
            return null;
        } else {
            switch (type) {
                case OrgContact:
                    orgContactModel = new OrgContactModel(orgNodeItemObject);
                    break;
                case OrgContactChooseSingle:
                    orgContactModel = new OrgContactChooseSingleModel(orgNodeItemObject);
                    break;
                case OrgContactChooseMulti:
                    orgContactModel = new OrgContactChooseMultiModel(orgNodeItemObject);
                    break;
                default:
                    orgContactModel = new OrgContactModel(orgNodeItemObject);
                    break;
            }
            orgContactModel.setKeyword(keyword);
            return orgContactModel;
        }
    }

    /**
     * Unlike the other builders, this one has no null check and no type switch. Every argument,
     * including the keyword and the click flag, goes straight to the MsgModel constructor.
     */
    public BaseModel createMsgModel(DingtalkConversation conversation, Map<Long, Map<String, String>> highlightMap, MsgNarrowModel msgNarrowModel, String keyword, boolean isAllowClick) {
        if (AndroidInstantRuntime.support($ipChange, "46920")) {
            return (BaseModel) $ipChange.ipc$dispatch("46920", new Object[]{this, conversation, highlightMap, msgNarrowModel, keyword, Boolean.valueOf(isAllowClick)});
        }
        return new MsgModel(conversation, highlightMap, msgNarrowModel, keyword, isAllowClick);
    }

    /**
     * Recommended contacts follow the same three-way choice: unlisted types fall back to
     * RecommendContactModel and a null push object returns null.
     */
    public BaseModel createModelFromUserIntimacyPushObject(BaseModel.ModelType type, UserIntimacyPushObject userIntimacyPushObject, String keyword) {
        BaseModel recommendContactModel;
        if (AndroidInstantRuntime.support($ipChange, "46804")) {
            return (BaseModel) $ipChange.ipc$dispatch("46804", new Object[]{this, type, userIntimacyPushObject, keyword});
        } else if (userIntimacyPushObject == null) {
            return null;
        } else {
            switch (type) {
                case RecommendContact:
                    recommendContactModel = new RecommendContactModel(userIntimacyPushObject);
                    break;
                case RecommendContactChooseSingle:
                    recommendContactModel = new RecommendContactChooseSingleModel(userIntimacyPushObject);
                    break;
                case RecommendContactChooseMulti:
                    recommendContactModel = new RecommendContactChooseMultiModel(userIntimacyPushObject);
                    break;
                default:
                    recommendContactModel = new RecommendContactModel(userIntimacyPushObject);
                    break;
            }
            recommendContactModel.setKeyword(keyword);
            return recommendContactModel;
        }
    }

    /**
     * This overload takes no ContactSource and always builds from the Friend family, never the
     * NonRelationO2O classes. It gives the same result as the other overload called with a source
     * other than NonRelationO2O.
     */
    public BaseModel createModelFromUserProfile(BaseModel.ModelType type, UserProfileObject profileObject, String keyword) {
        BaseModel friendModel;
        if (AndroidInstantRuntime.support($ipChange, "46866")) {
            return (BaseModel) $ipChange.ipc$dispatch("46866", new Object[]{this, type, profileObject, keyword});
        } else if (profileObject == null) {
            return null;
        } else {
            switch (type) {
                case Friend:
                    friendModel = new FriendModel(profileObject);
                    break;
                case FriendChooseSingle:
                    friendModel = new FriendChooseSingleModel(profileObject);
                    break;
                case FriendChooseMulti:
                    friendModel = new FriendChooseMultiModel(profileObject);
                    break;
                default:
                    friendModel = new FriendModel(profileObject);
                    break;
            }
            friendModel.setKeyword(keyword);
            return friendModel;
        }
    }

    /**
     * Maps a choose mode to a friend model type: 0 and 3 give FriendChooseMulti, 1 gives
     * FriendChooseSingle, and 2 or any other value, such as -1 or 7, gives Friend. Mode 0 and mode
     * 1 are also the values the multi-select and single-select models in this package pass to
     * setChooseMode.
     */
    public BaseModel.ModelType getModeType(int chooseMode) {
        if (AndroidInstantRuntime.support($ipChange, "47004")) {
            return (BaseModel.ModelType) $ipChange.ipc$dispatch("47004", new Object[]{this, Integer.valueOf(chooseMode)});
        }
        switch (chooseMode) {
            case 0:
            case 3:
                return BaseModel.ModelType.FriendChooseMulti;
            case 1:
                return BaseModel.ModelType.FriendChooseSingle;
            case 2:
            default:
                return BaseModel.ModelType.Friend;
        }
    }

    /**
     * Same mapping as getModeType, onto the organization-contact types, so the result can be
     * passed straight to createModelFromOrgNodeItemObject.
     */
    public BaseModel.ModelType getOrgContactModeType(int chooseMode) {
        if (AndroidInstantRuntime.support($ipChange, "47012")) {
            return (BaseModel.ModelType) $ipChange.ipc$dispatch("47012", new Object[]{this, Integer.valueOf(chooseMode)});
        }
        switch (chooseMode) {
            case 0:
            case 3:
                return BaseModel.ModelType.OrgContactChooseMulti;
            case 1:
                return BaseModel.ModelType.OrgContactChooseSingle;
            case 2:
            default:
                return BaseModel.ModelType.OrgContact;
        }
    }

    /**
     * Same mapping again for recommended contacts, producing the types
     * createModelFromUserIntimacyPushObject switches on.
     */
    public BaseModel.ModelType getRecommendContactModeType(int chooseMode) {
        if (AndroidInstantRuntime.support($ipChange, "47029")) {
            return (BaseModel.ModelType) $ipChange.ipc$dispatch("47029", new Object[]{this, Integer.valueOf(chooseMode)});
        }
        switch (chooseMode) {
            case 0:
            case 3:
                return BaseModel.ModelType.RecommendContactChooseMulti;
            case 1:
                return BaseModel.ModelType.RecommendContactChooseSingle;
            case 2:
            default:
                return BaseModel.ModelType.RecommendContact;
        }
    }
}
