/*
 * Builds the per-conversation display record for one user, combining a user profile with
 * organization data and choosing the name and pinyin shown and sorted on. The two getFromEmploy
 * and two getFromUserProfile factories fill the fields; modifyFromGroupNickObject must run after
 * one of them, because it reads the mUseAlias, aliasSuffix and orgInfoApplied values they set. The
 * two static list helpers turn a batch of these records back into profile or identity lists for
 * other callers.
 */
package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.GroupNickObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专供会话会利用的UserProfile数据结构
 */
public class ConversationUserProfileObject {

    /**
     * Set by every factory: either the profile passed in, or, for employee data, the cached
     * profile for the uid if one exists.
     */
    public UserProfileObject mUserProfile;

    public long mOrgId;                //使用该Model所在的组织ID

    public String mName;                //该User显示的名字
    public String mNamePinyin;        //用于排序

    public String mOrgNick;            //企业暱称
    public String mOrgNickPinyin;    //企业暱称的拼音

    public String mOrgName;            //企业全称
    public String mOrgNamePinyin;    //企业全称的拼音
    /**
     * True only when the shown name came from the profile's own non-empty alias;
     * modifyFromGroupNickObject then leaves the name alone.
     */
    public boolean mUseAlias;

    /**
     * Set only by getFromEmploy, in the branch that appends the alias to an employee name, in the
     * form " (" + alias + ")"; modifyFromGroupNickObject searches for this exact text to swap it.
     */
    private String aliasSuffix;     // 已备注名结尾
    /**
     * True only when getFromEmploy applied org info; getFromUserProfile and a failed org check
     * leave it false.
     */
    private boolean orgInfoApplied;

    /**
     * Copies the org name and its pinyin from the profile's orgInfo, and does so only when orgInfo
     * exists and ConversationUtils allows showing it. An explicit mOrgId is kept; only 0 is
     * replaced with the org's originalOrgId. If the check fails, the flag is not written at all.
     */
    private void applyOrgInfo(boolean orgInfoApplied){
        if (mUserProfile != null && mUserProfile.orgInfo != null && ConversationUtils.canShowUserOrgInfo(mUserProfile)) {
            if (mOrgId == 0) {
                this.mOrgId = this.mUserProfile.orgInfo.originalOrgId;
            }
            this.mOrgName = this.mUserProfile.orgInfo.orgName;
            this.mOrgNamePinyin = SpaceInterface.getInterfaceImpl().hanziToPinyin(this.mOrgName);
            this.orgInfoApplied = orgInfoApplied;
        }
    }

    public static ConversationUserProfileObject getFromEmploy(long oid, UserEmployeeInfoModel userEmployeeInfoModel){
        return getFromEmploy(oid, userEmployeeInfoModel, true);
    }

    /**
     * Returns null when there is no profile model or uid. Name order: first the profile alias
     * (when tryGetAlias is set). Then, if the org forces real names, the employee name, or else
     * the alias or nick. Otherwise the employee name with the alias appended, e.g. "Li Lei" with
     * alias text "LL" becomes "Li Lei (LL)". With tryGetAlias false, this last branch ends by
     * replacing any employee name with the profile nick.
     */
    public static ConversationUserProfileObject getFromEmploy(long oid , UserEmployeeInfoModel userEmployeeInfoModel, boolean tryGetAlias){
        if (userEmployeeInfoModel == null || userEmployeeInfoModel.userProfileModel == null || userEmployeeInfoModel.userProfileModel.uid == null) {
            return null;
        }

        ConversationUserProfileObject cpuProfileObject = new ConversationUserProfileObject();

        // The org nick is taken from the employee record only; it stays null when that record is
        // absent.
        if (userEmployeeInfoModel.employeeBaseModel != null) {
            cpuProfileObject.mOrgNick = userEmployeeInfoModel.employeeBaseModel.nick;
            cpuProfileObject.mOrgNickPinyin = userEmployeeInfoModel.employeeBaseModel.nickPinyin;
        }

        // 优先使用内存缓存中的用户资料
        UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getUserProfileFromCache(userEmployeeInfoModel.userProfileModel.uid);
        if(userProfileObject != null){
            cpuProfileObject.mUserProfile = userProfileObject;
        }else{
            cpuProfileObject.mUserProfile = UserProfileObject.fromIDLModel(userEmployeeInfoModel.userProfileModel);
        }

        // oid is set before applyOrgInfo, so a non-zero oid overrides the profile's originalOrgId.
        cpuProfileObject.mOrgId = oid;
        cpuProfileObject.applyOrgInfo(true);

        ContactInterface.getInterfaceImpl().getGroupMembersViewObject(oid, cpuProfileObject.mUserProfile.uid);

        OrganizationSettingsObject settingsObject = UserEngine.getInstance().getOrganizationSetting(oid);
        // 优选显示alias
        if (tryGetAlias && !TextUtils.isEmpty(cpuProfileObject.mUserProfile.alias)) {
            cpuProfileObject.mUseAlias = true;
            cpuProfileObject.mName = ContactInterface.getInterfaceImpl().getAlias(cpuProfileObject.mUserProfile);
            cpuProfileObject.mNamePinyin = ContactInterface.getInterfaceImpl().getAliasPinyin(cpuProfileObject.mUserProfile);
        }else if(settingsObject != null && settingsObject.groupRealName){ // 强制使用真名
            if(userEmployeeInfoModel.employeeBaseModel != null){
                cpuProfileObject.mName = userEmployeeInfoModel.employeeBaseModel.name;
                cpuProfileObject.mNamePinyin = userEmployeeInfoModel.employeeBaseModel.namePinyin;
            }else{
                if(tryGetAlias){
                    cpuProfileObject.mName = ContactInterface.getInterfaceImpl().getAlias(cpuProfileObject.mUserProfile);
                    cpuProfileObject.mNamePinyin = ContactInterface.getInterfaceImpl().getAliasPinyin(cpuProfileObject.mUserProfile);
                }else{
                    cpuProfileObject.mName = cpuProfileObject.mUserProfile.nick;
                    cpuProfileObject.mNamePinyin = cpuProfileObject.mUserProfile.nickPinyin;
                }
            }
        }else{
            if(userEmployeeInfoModel.employeeBaseModel != null){
                cpuProfileObject.mName = userEmployeeInfoModel.employeeBaseModel.name;
                cpuProfileObject.mNamePinyin = userEmployeeInfoModel.employeeBaseModel.namePinyin;
            }

            // 当name为空时 强行使用alias
            if(tryGetAlias && !TextUtils.isEmpty(cpuProfileObject.mName)){
                cpuProfileObject.aliasSuffix = StringUtils.getAppendString(" (", ContactInterface.getInterfaceImpl().getAlias(cpuProfileObject.mUserProfile), ")");
                cpuProfileObject.mName = StringUtils.getAppendString(cpuProfileObject.mName, cpuProfileObject.aliasSuffix);
            }else if(tryGetAlias){
                cpuProfileObject.mName = ContactInterface.getInterfaceImpl().getAlias(cpuProfileObject.mUserProfile);
                cpuProfileObject.mNamePinyin = ContactInterface.getInterfaceImpl().getAliasPinyin(cpuProfileObject.mUserProfile);
            }else{
                cpuProfileObject.mName = cpuProfileObject.mUserProfile.nick;
                cpuProfileObject.mNamePinyin = cpuProfileObject.mUserProfile.nickPinyin;
            }
        }

        return cpuProfileObject;
    }

    public static ConversationUserProfileObject getFromUserProfile(UserProfileObject userProfileObject){
        return getFromUserProfile(userProfileObject, true);
    }

    /**
     * Returns null for a null profile. The name comes from the contact alias lookup when
     * tryGetAlias is set, or from the plain nick otherwise. mUseAlias turns on only if the
     * profile's own alias field is non-empty.
     */
    public static ConversationUserProfileObject getFromUserProfile(UserProfileObject userProfileObject, boolean tryGetAlias){
        ConversationUserProfileObject cpuProfileObject = null;
        if (userProfileObject != null) {
            cpuProfileObject = new ConversationUserProfileObject();
            cpuProfileObject.mUserProfile = userProfileObject;

            cpuProfileObject.applyOrgInfo(false);

            if(tryGetAlias){
                cpuProfileObject.mName = ContactInterface.getInterfaceImpl().getAlias(userProfileObject);
                cpuProfileObject.mNamePinyin = ContactInterface.getInterfaceImpl().getAliasPinyin(userProfileObject);

                if(!TextUtils.isEmpty(userProfileObject.alias)){
                    cpuProfileObject.mUseAlias = true;
                }
            }else{
                cpuProfileObject.mName = userProfileObject.nick;
                cpuProfileObject.mNamePinyin = userProfileObject.nickPinyin;
            }
        }
        return cpuProfileObject;
    }

    /**
     * Does nothing for a null or empty group nick, or when an alias is shown. For employee records
     * with applied org info, only the alias suffix is replaced: "Li Lei (LL)" with group nick
     * "Lei" becomes "Li Lei (Lei)", and the pinyin is not changed. If there is no suffix, the name
     * stays the same. In every other case the whole name becomes the group nick, and the pinyin
     * changes only if a group pinyin is present.
     */
    public void modifyFromGroupNickObject(GroupNickObject nickObject){
        if(nickObject != null && !mUseAlias && !TextUtils.isEmpty(nickObject.getGroupNick())){
            if(orgInfoApplied && mOrgId > 0){
                if(!TextUtils.isEmpty(aliasSuffix)){
                    mName = mName.replace(aliasSuffix, StringUtils.getAppendString(" (", nickObject.getGroupNick(), ")"));
                }
            }else{
                mName = nickObject.getGroupNick();
                if(!TextUtils.isEmpty(nickObject.getGroupNickPinyin())){
                    mNamePinyin = nickObject.getGroupNickPinyin();
                }
            }
        }
    }

    /**
     * A null list gives null; null items or items without a profile are skipped, so the result can
     * be shorter than the input.
     */
    public static ArrayList<UserProfileObject> getUserProfileList(List<ConversationUserProfileObject> conversationUserProfileObjects){
        if (conversationUserProfileObjects == null) {
            return null;
        }

        ArrayList<UserProfileObject> userProfileObjects = new ArrayList<>();
        for (ConversationUserProfileObject item : conversationUserProfileObjects) {
            if (item != null && item.mUserProfile != null) {
                userProfileObjects.add(item.mUserProfile);
            }
        }

        return userProfileObjects;
    }

    /**
     * A null list gives null. Each profile is changed in place to take the chosen name and pinyin,
     * and only when both are non-empty. Those profiles may be the cached objects taken in
     * getFromEmploy, so the change is visible to every holder. The identity's oid is then
     * overwritten with this record's org id.
     */
    public static ArrayList<UserIdentityObject> getUserIdentifyList(List<ConversationUserProfileObject> conversationUserProfileObjects){
        if (conversationUserProfileObjects == null) {
            return null;
        }

        ArrayList<UserIdentityObject> userIdentityObjects = new ArrayList<>();
        for (ConversationUserProfileObject item : conversationUserProfileObjects) {
            if (item != null && item.mUserProfile != null) {
                if(!TextUtils.isEmpty(item.mName) && !TextUtils.isEmpty(item.mNamePinyin)) {
                    // 将ConversationUserProfileObject的mName赋值给userProfileObject，添加到人在群中的信息中
                    item.mUserProfile.nick = item.mName;
                    item.mUserProfile.nickPinyin = item.mNamePinyin;
                }
                UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(item.mUserProfile);
                if (userIdentityObject != null) {
                    userIdentityObject.oid = item.mOrgId;
                    userIdentityObjects.add(userIdentityObject);
                }
            }
        }
        return userIdentityObjects;
    }



}
