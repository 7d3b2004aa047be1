/*
 * Holds one user's profile and remark data as plain fields read back through the User getters.
 * Instances come either from a ProfileModel, which supplies the profile fields, version and JSON
 * extension, or from an AliasModel, which supplies the open id plus the alias and remark-sound
 * fields. Each factory leaves the other group at defaults. copyFromUser overwrites the profile
 * group from another instance, and toProfileModel turns that same group back into a ProfileModel,
 * while equals and hashCode depend on the open id alone.
 */
package com.alibaba.wukong.im.user;

import com.alibaba.wukong.idl.user.models.AliasModel;
import com.alibaba.wukong.idl.user.models.ProfileModel;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of User.
 *
 */
public class UserImpl implements User, Serializable {
    /**
     * Pinned so Java serialization uses this id instead of computing one from the class structure.
     */
    private static final long serialVersionUID = 168656786478749731L;

    /**
     * Returns null for a null model. The result carries only the open id, alias, alias pinyin,
     * remark sound and remark extension, with every profile field left at its default.
     */
    protected static UserImpl fromAliasModel(AliasModel model) {
        if (model == null) {
            return null;
        } else {
            UserImpl user = new UserImpl();
            user.mOpenId = Utils.longValue(model.openId);
            user.mAlias = model.alias;
            user.mAliasPinyin = model.pinyin;
            user.mRemarkSound = model.audio;
            user.mRemarkExtension = model.extension;
            return user;
        }
    }

    protected static UserImpl fromProfileModel(ProfileModel model) {
        if (model == null) {
            return null;
        } else {
            UserImpl user = new UserImpl();
            user.mOpenId = Utils.longValue(model.openId);

            // The profile's ver becomes mTag, which version() returns and toProfileModel writes
            // back as ver.
            user.mTag = Utils.longValue(model.ver);

            user.mNickname = model.nick;
            user.mNicknamePinyin = model.nickPinyin;
            user.mGender = Utils.intValue(model.gender);
            user.mAvatar = model.avatar;

            user.mRemark = model.remark;

            user.mBirthday = Utils.longValue(model.dob);
            user.mCity = model.city;
            user.mCountryCode = model.stateCode;
            user.mMobile = model.mobile;

            user.mIsActive = model.isActive;

            // The extension arrives as a JSON string and is parsed into a map by the im utils
            // class, not by the Utils imported above.
            user.mExtension = com.alibaba.wukong.im.utils.Utils.fromJson(model.extension);

            return user;
        }
    }

    /**
     * Fields are package-private so same-package code can set them directly, as both factories do.
     */
    String mAlias;

    String mAliasPinyin;

    String mAvatar;

    long mBirthday;

    String mCity;

    String mCountryCode;

    Map<String, String> mExtension;

    int mGender;

    boolean mIsActive;

    String mMobile;

    String mNickname;
    String mNicknamePinyin;

    // user id
    long mOpenId;

    String mRemark;
    Map<String, String> mRemarkExtension;
    String mRemarkSound;

    long mTag;

    @Override
    public String alias() {
        return mAlias;
    }

    @Override
    public String aliasPinyin() {
        return mAliasPinyin;
    }

    @Override
    public String avatar() {
        return mAvatar;
    }

    @Override
    public long birthday() {
        return mBirthday;
    }

    @Override
    public String city() {
        return mCity;
    }

    /**
     * Copy from user.
     *
     * @param user user
     */
    public void copyFromUser(UserImpl user) {
        // Copies exactly the fields fromProfileModel fills. Alias, alias pinyin, remark sound and
        // remark extension keep their current values.
        if (user == null) {
            return;
        }

        mOpenId = user.mOpenId;

        mTag = user.mTag;

        mNickname = user.mNickname;
        mNicknamePinyin = user.mNicknamePinyin;
        mGender = user.mGender;
        mAvatar = user.mAvatar;

        mRemark = user.mRemark;

        mBirthday = user.mBirthday;
        mCity = user.mCity;
        mCountryCode = user.mCountryCode;
        mMobile = user.mMobile;

        mIsActive = user.mIsActive;

        // Copying into a new HashMap means later edits to either instance's extension map do not
        // reach the other.
        mExtension = user.mExtension == null ? null : new HashMap<String, String>(user.mExtension);
    }

    @Override
    public String countryCode() {
        return mCountryCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (!(o instanceof UserImpl)) {
            return false;
        } else {
            // Equality is by open id only, so two instances with the same id but different
            // nicknames are equal, and subclasses of UserImpl also qualify.
            return ((UserImpl)o).openId() == mOpenId;
        }
    }

    @Override
    public String extension(String key) {
        return mExtension == null ? null : mExtension.get(key);
    }

    @Override
    public Map<String, String> extension() {
        // Returns the stored map itself, so callers can modify this user's extension through it.
        return mExtension == null ? null : mExtension;
    }

    @Override
    public int gender() {
        return mGender;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        // Folds the 64-bit id into an int the way Long.hashCode does, which keeps it consistent
        // with equals. For example, id 5 gives 31*17+5 = 532.
        result = prime * result + (int)(mOpenId ^ mOpenId >>> 32);

        return result;
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public String mobile() {
        return mMobile;
    }

    @Override
    public String nickname() {
        return mNickname;
    }

    @Override
    public String nicknamePinyin() {
        return mNicknamePinyin;
    }

    @Override
    public long openId() {
        return mOpenId;
    }

    @Override
    public String remark() {
        return mRemark;
    }

    @Override
    public String remarkExtension(String key) {
        return mRemarkExtension == null ? null : mRemarkExtension.get(key);
    }

    @Override
    public Map<String, String> remarkExtension() {
        return mRemarkExtension == null ? null : mRemarkExtension;
    }

    @Override
    public String remarkSound() {
        return mRemarkSound;
    }

    public ProfileModel toProfileModel() {
        ProfileModel model = new ProfileModel();
        // Non-positive ids, versions, genders and birthdays become null so they are left unset in
        // the model. For example, mGender 0 yields gender null, while 2 stays 2.
        model.openId = mOpenId <= 0 ? null : mOpenId;
        model.ver = mTag <= 0 ? null : mTag;
        model.nick = mNickname;
        model.nickPinyin = mNicknamePinyin;
        model.gender = mGender <= 0 ? null : mGender;
        model.avatar = mAvatar;
        model.remark = mRemark;
        model.dob = mBirthday <= 0 ? null : mBirthday;
        model.city = mCity;
        model.stateCode = mCountryCode;
        model.mobile = mMobile;
        model.isActive = mIsActive;
        // The extension map is serialized back to JSON, the inverse of the parse in
        // fromProfileModel. Alias, alias pinyin, remark sound and remark extension are not
        // written.
        model.extension = com.alibaba.wukong.im.utils.Utils.toJson(mExtension);
        return model;
    }

    @Override
    public long version() {
        return mTag;
    }
}
