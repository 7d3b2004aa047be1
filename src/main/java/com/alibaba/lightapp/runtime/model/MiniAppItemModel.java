/*
 * Serializable bean for one mini app entry in a list, holding logo, name, jump URL, description,
 * appearance time, pinned state and id, each exposed through a plain getter and setter pair.
 */
package com.alibaba.lightapp.runtime.model;

import java.io.Serializable;

/**
 * class for a item
 */
public class MiniAppItemModel implements Serializable {

    private String mLogo;
    private String mMiniAppName;
    private String mJumpUrl;
    private String mDesc;
    /**
     * Boxed Long, so an unset appearance time reads back as null rather than zero.
     */
    private Long mAppearTime;
    private boolean mStickyStatus; //是否置顶
    private String mMiniAppId;

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public String getMiniAppName() {
        return mMiniAppName;
    }

    public void setMiniAppName(String miniAppName) {
        mMiniAppName = miniAppName;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }

    public void setDesc(String miniAppDesc) {
        mDesc = miniAppDesc;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setAppearTime(Long appearTime) {
        mAppearTime = appearTime;
    }

    public Long getAppearTime() {
        return mAppearTime;
    }

    public void setStickyStatus(boolean stickyStatus) {
        mStickyStatus = stickyStatus;
    }

    /**
     * Returns false until set, since the field is a primitive boolean.
     */
    public boolean getStickyStatus() {
        return mStickyStatus;
    }

    public void setMiniAppId(String id) {
        mMiniAppId = id;
    }

    public String getMiniAppId() {
        return mMiniAppId;
    }
}
