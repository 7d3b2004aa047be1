/*
 * Plain holder that implements CodeInfo from public fields filled in elsewhere. Its getters return
 * those fields unchanged.
 */
package com.alibaba.wukong.im.base;

import com.alibaba.wukong.im.CodeInfo;

public class CodeInfoImpl implements CodeInfo {

    /**
     * Backs both getQRCode and the deprecated getCode.
     */
    public String mCode;
    public String mQrCodeExpirationDateLabel;
    public String mLinkExpirationDateLabel;
    public long mExpires;
    public String mOriginalLink;
    public String mShortLink;

    /**
     * Kept as an alias. New callers should use getQRCode.
     */
    @Override
    @Deprecated
    public String getCode() {
        return getQRCode();
    }

    @Override
    public long getExpires() {
        return mExpires;
    }

    @Override
    public String getLinkExpirationDateLabel() {
        return mLinkExpirationDateLabel;
    }

    @Override
    public String getOriginalLink() {
        return mOriginalLink;
    }

    @Override
    public String getQRCode() {
        return mCode;
    }

    @Override
    public String getQrCodeExpirationDateLabel() {
        return mQrCodeExpirationDateLabel;
    }

    @Override
    public String getShortLink() {
        return mShortLink;
    }

}
