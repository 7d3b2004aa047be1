/*
 * Mutable set of options for one upload, read back through getters. The constructor's defaults are
 * not large, not CSpace, isAuth false, NO_AUTH, caching on and media id version V1. The two enum
 * setters ignore null, so they never clear those fields. The strings stay null and expiredTime
 * stays 0 until they are set.
 */
package com.alibaba.wukong.upload;

public class UploadParams {
    public AuthType authType;
    public String bizType;
    public String conversationId;
    public int expiredTime;
    public String filePath;
    public boolean isAuth;
    public boolean isCSpace;
    public boolean isLarge;
    public boolean mIsSupportCache;
    public MediaIdVersion mMediaIdVer;

    public UploadParams() {
        super();
        isLarge = false;
        isCSpace = false;
        isAuth = false;
        authType = AuthType.NO_AUTH;
        mIsSupportCache = true;
        mMediaIdVer = MediaIdVersion.V1;
    }

    /**
     * Always returns null, and the matching setter stores nothing, so a request id set here is
     * never kept.
     */
    @Deprecated
    public String getRequestId() {
        return null;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public MediaIdVersion getMediaIdVersion() {
        return mMediaIdVer;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public boolean isCSpace() {
        return isCSpace;
    }

    public boolean isLarge() {
        return isLarge;
    }

    public boolean isSupportCache() {
        return mIsSupportCache;
    }

    /**
     * Only flips the boolean; authType is a separate field and this call does not change it.
     */
    @Deprecated
    public void setAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }

    public void setAuthType(AuthType authType) {
        if(authType == null)
        {
            return;
        }
        this.authType = authType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Deprecated
    public void setCSpace(boolean isCSpace) {
        this.isCSpace = isCSpace;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    public void setLarge(boolean isLarge) {
        this.isLarge = isLarge;
    }

    public void setMediaIdVersion(MediaIdVersion version) {
        if(version == null)
        {
            return;
        }
        mMediaIdVer = version;
    }

    public void setSupportCache(boolean isSupportCache) {
        mIsSupportCache = isSupportCache;
    }

    @Deprecated
    public void setRequestId(String requestId) {
    }

    /**
     * Each constant carries an int code returned by getValue. The codes skip 5, so CDN_ONLY's
     * value is 6 while its ordinal is 5; use getValue, not ordinal, when the code is needed.
     */
    public enum AuthType {
        NO_AUTH(0),
        STRICT_AUTH(1),
        ONLY_LOGIN_AUTH(2),
        ONLY_INTERNAL_AUTH(3),
        TEMP_AUTH(4),
        CDN_ONLY(6);

        public int value;

        private AuthType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Here the int codes equal the ordinals: V1 is 0, CSPACE is 1, V2 is 2.
     */
    public enum MediaIdVersion {
        V1(0),
        CSPACE(1),
        V2(2);

        public int value;

        private MediaIdVersion(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
