/*
 * Stand-in for the mPaaS multimedia API (com.alipay.android.phone.mobilecommon.multimedia, the maker's SDK; a host, not served):
 * how an image is uploaded: its size and quality.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

public class APImageUploadOption {

    public enum QUALITITY {
        ORIGINAL, HIGH, MIDDLE, LOW, WEBP, DEFAULT
    }

    private int image_x;
    private int image_y;
    private QUALITITY qua = QUALITITY.DEFAULT;

    public void setImage_x(int imageX) {
        this.image_x = imageX;
    }

    public void setImage_y(int imageY) {
        this.image_y = imageY;
    }

    public void setQua(QUALITITY qua) {
        this.qua = qua;
    }
}
