/*
 * Plain serializable holder for a DingAds style, filled by AdsPositionStyleObject.fromIDLModel;
 * mVersion carries the owning position's version.
 */
package com.alibaba.android.dingtalk.ads.base.models;

import java.io.Serializable;

public class DingAdsStyleObject implements Serializable {

    public String mIconMediaId;
    public String mPicMediaId;
    public String mTitle;
    public String mDescription;
    public String mSubTitle;
    public String mCloseDesc;
    public String mLinkUrl;
    public long mVersion;
    public boolean mIsShowRedDot;
    public boolean mIsShowRedDotOnTab;
}
