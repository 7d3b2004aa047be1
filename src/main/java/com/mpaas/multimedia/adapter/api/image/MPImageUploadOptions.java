/*
 * Holds the caller's upload settings and converts them into the SDK's APImageUploadOption when
 * MPImageService uploads. Compressed width and height are copied as given, including their default
 * 0, and the Quality enum maps one to one onto the SDK's quality constants. The timeout is not
 * part of the converted option. MPImageService reads it separately and applies it to the request
 * only when it is positive.
 */
package com.mpaas.multimedia.adapter.api.image;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadOption;

public class MPImageUploadOptions {

    public enum Quality {
        /** 原质量 */
        ORIGINAL,
        /** 高 */
        HIGH,
        /** 中 */
        MIDDLE,
        /** 低 */
        LOW,
        /** WebP */
        WEBP,
        /** 默认 */
        DEFAULT
    }

    private Quality quality;
    private int compressedWidth;
    private int compressedHeight;
    /**
     * Zero by default, which MPImageService treats as no timeout override.
     */
    private int timeout;

    APImageUploadOption toApUploadOption(){
        APImageUploadOption option = new APImageUploadOption();
        // Copied without checks; both are zero when never set.
        option.setImage_x(this.compressedWidth);
        option.setImage_y(this.compressedHeight);

        // an unset quality falls back to DEFAULT
        switch (this.quality == null ? Quality.DEFAULT : this.quality){
            case ORIGINAL:
                option.setQua(APImageUploadOption.QUALITITY.ORIGINAL);
                break;
            case LOW:
                option.setQua(APImageUploadOption.QUALITITY.LOW);
                break;
            case MIDDLE:
                option.setQua(APImageUploadOption.QUALITITY.MIDDLE);
                break;
            case HIGH:
                option.setQua(APImageUploadOption.QUALITITY.HIGH);
                break;
            case WEBP:
                option.setQua(APImageUploadOption.QUALITITY.WEBP);
                break;
            default:
                option.setQua(APImageUploadOption.QUALITITY.DEFAULT);
                break;
        }
        return option;
    }

    public int getCompressedHeight() {
        return compressedHeight;
    }

    public int getCompressedWidth() {
        return compressedWidth;
    }

    public Quality getQuality() {
        return quality;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setCompressedHeight(int compressedHeight) {
        this.compressedHeight = compressedHeight;
    }

    public void setCompressedWidth(int compressedWidth) {
        this.compressedWidth = compressedWidth;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

}
