package com.alibaba.wukong.im;

/**
 * Share-code details: a link in original and short form plus a QR code, each with its own
 * expiration label.
 */
public interface CodeInfo {
    public String getOriginalLink();

    public String getShortLink();

    public String getQRCode();

    public long getExpires();

    @Deprecated
    public String getCode();
    
    /**
     * get link expiration date label
     * @return the link expiration date label 
     */
    public String getLinkExpirationDateLabel();
    
    /**
     * get qr code expiration date label
     * @return the qr code expiration date label
     */
    public String getQrCodeExpirationDateLabel();
}
