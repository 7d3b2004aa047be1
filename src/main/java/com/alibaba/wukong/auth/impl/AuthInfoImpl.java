/*
 * Mutable holder for one session's auth state: identity, tokens, profile strings, status and a
 * loaded flag. It is filled partly from a TokenParam or wholly from another instance, reset by
 * clear(), and read through the AuthInfo getters, which return the fields as stored. Fields are
 * public, so other code may also write them directly. Each method first checks the $ipChange hook
 * and returns right after dispatching, so only one of the hook and the local body runs.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.TokenParam;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AuthInfoImpl implements AuthInfo {
    private static transient IpChange $ipChange;

    public long mOpenId;
    public String mDomain;
    public String mNickname;
    public String mMobile;
    /**
     * Starts OFFLINE and is reset to OFFLINE by clear(). Here only copyFrom(AuthInfoImpl) or a
     * direct write changes it.
     */
    public AuthStatus mStatus = AuthStatus.OFFLINE;
    public String mAToken;
    public String mRToken;
    /**
     * Set from the loaded argument of copyFrom(TokenParam), copied by copyFrom(AuthInfoImpl), and
     * reset to false by clear().
     */
    public boolean mLoaded = false;

    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11881")) {
            change.ipc$dispatch("11881", new Object[]{this});
            return;
        }
        // Writes the same values a fresh instance starts with, so a cleared object matches a newly
        // built one.
        mOpenId = 0L;
        mDomain = null;
        mNickname = null;
        mMobile = null;
        mStatus = AuthStatus.OFFLINE;
        mAToken = null;
        mRToken = null;
        mLoaded = false;
    }

    public void copyFrom(TokenParam param, boolean loaded) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11973")) {
            change.ipc$dispatch("11973", new Object[]{this, param, loaded});
            return;
        }
        // A null param leaves every field as it was instead of clearing it.
        if (param == null) {
            return;
        }
        // Nickname, mobile and status are left alone. For example, after clear() and then
        // copyFrom(param, true), the status is still OFFLINE while the open id, domain and both
        // tokens come from param.
        mOpenId = param.openId;
        mDomain = param.domain;
        mAToken = param.accessToken;
        mRToken = param.refreshToken;
        mLoaded = loaded;
    }

    public void copyFrom(AuthInfoImpl auth) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11922")) {
            change.ipc$dispatch("11922", new Object[]{this, auth});
            return;
        }
        if (auth == null) {
            return;
        }
        // Copies all eight fields. The Strings and the enum are immutable, so sharing their
        // references means later writes to auth's fields do not reach this copy.
        mOpenId = auth.mOpenId;
        mDomain = auth.mDomain;
        mNickname = auth.mNickname;
        mMobile = auth.mMobile;
        mStatus = auth.mStatus;
        mAToken = auth.mAToken;
        mRToken = auth.mRToken;
        mLoaded = auth.mLoaded;
    }

    @Override
    public String getAccessToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12012")) {
            return (String) change.ipc$dispatch("12012", new Object[]{this});
        }
        return mAToken;
    }

    @Override
    public String getDomain() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12055")) {
            return (String) change.ipc$dispatch("12055", new Object[]{this});
        }
        return mDomain;
    }

    @Override
    public String getMobile() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12150")) {
            return (String) change.ipc$dispatch("12150", new Object[]{this});
        }
        return mMobile;
    }

    @Override
    public String getNickname() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12205")) {
            return (String) change.ipc$dispatch("12205", new Object[]{this});
        }
        return mNickname;
    }

    @Override
    public long getOpenId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12267")) {
            // The hook's result is unboxed from Long to the primitive return type.
            return (Long) change.ipc$dispatch("12267", new Object[]{this});
        }
        return mOpenId;
    }

    @Override
    public String getRefreshToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12357")) {
            return (String) change.ipc$dispatch("12357", new Object[]{this});
        }
        return mRToken;
    }

    @Override
    public AuthStatus getStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12390")) {
            return (AuthStatus) change.ipc$dispatch("12390", new Object[]{this});
        }
        return mStatus;
    }
}
