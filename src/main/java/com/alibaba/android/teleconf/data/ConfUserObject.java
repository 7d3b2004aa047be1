/*
 * Holds one conference participant built from either a user identity record or a video-conference
 * member model, and picks display values from whichever source is present. Each static from
 * overload copies uid through ConvertVoUtil plus the fields of its own source. The list variants
 * map every element and return null only when the list itself is null. linkIdentity can later
 * attach an identity to a member built from a model, so both sources coexist. The getShow methods
 * then try identity and conference fields in a fixed priority and fall back to an empty string
 * when neither has text.
 */
package com.alibaba.android.teleconf.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMemberInfoModel;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一的参会人数据类
 */
public class ConfUserObject {
    /**
     * Set by both from overloads and compared with the logged-in user's uid in isSelf.
     */
    public long uid;
    /**
     * 参会身份信息
     */
    public UserIdentityObject userIdentity;

    // from MultiVideoConferenceMemberInfoModel
    public String confUserId;
    public String confUserNick;
    public String avatarMediaId;
    /**
     * Stays 0 for members built from an identity, so isMultiDevice is false for them until a
     * model-based value is set.
     */
    public int deviceType;

    @Nullable
    public static ConfUserObject from(UserIdentityObject identity) {
        if (identity == null) {
            LogUtil.logW("ConfUserObject", "from identity is null");
            return null;
        }

        ConfUserObject confMember = new ConfUserObject();
        confMember.uid = ConvertVoUtil.convertLong(identity.uid);
        confMember.userIdentity = identity;

        return confMember;
    }

    @Nullable
    public static List<ConfUserObject> fromIdentityList(@Nullable List<UserIdentityObject> identityList) {
        if (identityList == null) {
            LogUtil.logW("ConfUserObject", "fromIdentityList identityList is null");
            return null;
        }

        List<ConfUserObject> confMemberList = new ArrayList<>();
        for (UserIdentityObject identity : identityList) {
            // A null element makes from return null and is skipped, so the result can be shorter
            // than the input list.
            ConfUserObject confMember = ConfUserObject.from(identity);
            if (confMember != null) {
                confMemberList.add(confMember);
            }
        }
        return confMemberList;
    }

    @Nullable
    public static ConfUserObject from(MultiVideoConferenceMemberInfoModel model) {
        if (model == null) {
            LogUtil.logW("ConfUserObject", "from model is null");
            return null;
        }

        ConfUserObject confMember = new ConfUserObject();
        confMember.uid = ConvertVoUtil.convertLong(model.uid);
        confMember.confUserId = model.confUserId;
        confMember.confUserNick = model.confUserNick;
        confMember.avatarMediaId = model.avatarMediaId;
        confMember.deviceType = ConvertVoUtil.convertInteger(model.deviceType);

        return confMember;
    }

    @Nullable
    public static List<ConfUserObject> fromModelList(@Nullable List<MultiVideoConferenceMemberInfoModel> modelList) {
        if (modelList == null) {
            LogUtil.logW("ConfUserObject", "fromList modelList is null");
            return null;
        }

        List<ConfUserObject> confMemberList = new ArrayList<>();
        for (MultiVideoConferenceMemberInfoModel model : modelList) {
            ConfUserObject confMember = ConfUserObject.from(model);
            if (confMember != null) {
                confMemberList.add(confMember);
            }
        }
        return confMemberList;
    }

    public String getShowAvatarNick() {
        // Identity nick wins over the conference nick: with an empty identity nick and
        // confUserNick "A", the result is "A".
        if (userIdentity != null && !TextUtils.isEmpty(userIdentity.nick)) {
            return userIdentity.nick;
        } else if (!TextUtils.isEmpty(confUserNick)) {
            return confUserNick;
        }
        return "";
    }

    public String getShowMediaId() {
        // The order here is the reverse of getShowAvatarNick: the conference avatar is tried
        // before the identity's mediaId.
        if (!TextUtils.isEmpty(avatarMediaId)) {
            return avatarMediaId;
        } else if (userIdentity != null && !TextUtils.isEmpty(userIdentity.mediaId)) {
            return userIdentity.mediaId;
        }
        return "";
    }

    public String getShowUserNick() {
        // Tried in order: conference nick for multi-device members, then identity alias,
        // conference nick and identity nick. Example: alias "X" and confUserNick "Y" give "X" when
        // deviceType is 0 and "Y" when it is 1.
        if (isMultiDevice() && !TextUtils.isEmpty(confUserNick)) {
            return confUserNick;
        } else if (userIdentity != null && !TextUtils.isEmpty(userIdentity.alias)) {
            return userIdentity.alias;
        } else if (!TextUtils.isEmpty(confUserNick)) {
            return confUserNick;
        } else if (userIdentity != null && !TextUtils.isEmpty(userIdentity.nick)) {
            return userIdentity.nick;
        }
        return "";
    }

    public boolean isMultiDevice() {
        // Only a deviceType of exactly 1 counts; every other value, including the default 0,
        // returns false.
        return deviceType == 1;
    }

    public boolean isSelf() {
        return UserEngine.getInstance().getCurrentUid() == uid;
    }

    public void linkIdentity(UserIdentityObject identity) {
        // A null identity is ignored and any identity already linked is kept.
        if (identity == null) {
            return;
        }

        // This writes into the passed identity object itself, so anyone else holding that identity
        // sees the changed alias.
        if (isMultiDevice() && !TextUtils.isEmpty(confUserNick)) {
            identity.alias = confUserNick;
        }
        this.userIdentity = identity;
    }

    @Override
    public String toString() {
        // Stays null when no identity is linked, so the output shows userIdentity=null.
        String identityInfo = null;
        if (this.userIdentity != null) {
            identityInfo = "UserIdentityObject{" +
                    "uid=" + this.userIdentity.uid + '\'' +
                    ", alias=" + this.userIdentity.alias + '\'' +
                    ", nick=" + this.userIdentity.nick + '\'' +
                    ", mediaId=" + this.userIdentity.mediaId +
                    '}';
        }

        return "ConfUserObject{" +
                "uid=" + this.uid +
                ", confUserId='" + this.confUserId + '\'' +
                ", confUserNick='" + this.confUserNick + '\'' +
                ", avatarMediaId='" + this.avatarMediaId + '\'' +
                ", deviceType=" + this.deviceType +
                ", userIdentity=" + identityInfo +
                '}';
    }
}
