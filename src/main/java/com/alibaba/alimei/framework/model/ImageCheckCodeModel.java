package com.alibaba.alimei.framework.model;

/** A picture check code that a mail server asks for at sign-in, as Base64 image data. */
public class ImageCheckCodeModel {

    private final String imgBase64;

    public ImageCheckCodeModel(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public String getImgBase64() {
        return imgBase64;
    }
}
